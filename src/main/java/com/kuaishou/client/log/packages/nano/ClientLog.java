/*
 * Defines four protocol buffer nano messages for batched client log reports. A batch message holds
 * a repeated field 1 of report events, and each report event carries two timestamps, an increment
 * id, host, locale and session strings, and three nested packages. The raw pair and the plain pair
 * use the same field numbers and the same code paths, and differ only in the nested event and stat
 * package types. Each message follows one cycle: the constructor calls clear to set defaults, and
 * writeTo and computeSerializedSize walk the fields in the same order with the same skip rules.
 * mergeFrom reads tags until end of input and fills the fields, and the static parseFrom methods
 * merge into a fresh instance.
 */
package com.kuaishou.client.log.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;

import java.io.IOException;

/**
 * Serves only as a container for the nested message classes and declares no methods of its own.
 */
public interface ClientLog {
    /**
     * Wraps a list of RawReportEvent entries under field number 1, and its wire form is just those
     * entries, each written as a length-delimited sub-message.
     */
    public static final class RawBatchReportEvent extends MessageNano {
        /**
         * Shared zero-length array created on first request; volatile so that the double-checked
         * null test in emptyArray sees a fully published array.
         */
        private static volatile RawBatchReportEvent[] _emptyArray;
        /**
         * Set to the shared empty array by clear, yet writeTo, computeSerializedSize and mergeFrom
         * also accept a null array.
         */
        public RawReportEvent[] event;

        /**
         * Returns one zero-length array shared by all callers; a zero-length array cannot be
         * changed, so sharing it saves an allocation per cleared message.
         */
        public static RawBatchReportEvent[] emptyArray() {
            if (_emptyArray == null) {
                // The lock is the library-wide lazy-init lock, and the second null test inside it
                // keeps two racing threads from each creating an array.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RawBatchReportEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RawBatchReportEvent() {
            // Starts every new message from its defaults, so a fresh batch has no entries and
            // writes no fields.
            clear();
        }

        public final RawBatchReportEvent clear() {
            this.event = RawReportEvent.emptyArray();
            // -1 marks the cached size as stale, so the next size query recomputes it instead of
            // reusing a value from before the reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null element becomes its own field-1 entry, so N entries produce N
            // tag-and-length prefixes; null slots are dropped, so a reparsed batch can hold fewer
            // entries than the array that was written.
            if (this.event != null && this.event.length > 0) {
                for (int i = 0; i < this.event.length; i++) {
                    RawReportEvent element = this.event[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Must add exactly what writeTo emits, with the same null checks; a mismatch would
            // give a wrong length prefix whenever this message is nested inside another.
            int size = super.computeSerializedSize();
            if (this.event != null && this.event.length > 0) {
                for (int i = 0; i < this.event.length; i++) {
                    RawReportEvent element = this.event[i];
                    if (element != null) {
                        // computeMessageSize counts the one-byte tag, the varint length prefix and
                        // the element's own serialized size.
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public final RawBatchReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at end of input, and case 0 then ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the length-delimited form
                    // in which writeTo emits each event.
                    case 10:
                        // Counts the run of field-1 entries that follow one another from here,
                        // including the one whose tag was just read, so the array grows once per
                        // run rather than once per entry.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Existing entries are kept and new ones appended, so merging two inputs
                        // concatenates their lists. Example: 2 existing events and a run of 3 give
                        // i = 2 and a new array of length 5; slots 2 and 3 are filled in the loop
                        // and slot 4 after it.
                        int i = this.event == null ? 0 : this.event.length;
                        RawReportEvent[] newArray = new RawReportEvent[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.event, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by an extra input.readTag() call.
                        // The last one is filled after the loop without it, so there is one call
                        // fewer than new elements.
                        while (i < newArray.length - 1) {
                            newArray[i] = new RawReportEvent();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new RawReportEvent();
                        input.readMessage(newArray[i]);
                        // The field is replaced only after the whole run has been read, so if
                        // readMessage throws partway, this.event still refers to the old array.
                        this.event = newArray;
                        break;
                    default:
                        // Any other tag, including fields this class does not know, is skipped; a
                        // false result stops parsing and returns what has been read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses one complete byte array; malformed data is reported as
         * InvalidProtocolBufferNanoException.
         */
        public static RawBatchReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RawBatchReportEvent(), data);
        }

        /**
         * Reads until the stream reports end of input, so a caller whose stream holds more than
         * this message must limit it to this message's bytes first.
         */
        public static RawBatchReportEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RawBatchReportEvent().mergeFrom(input);
        }
    }

    /**
     * Mirrors RawBatchReportEvent line for line, except that its field-1 entries are ReportEvent
     * messages.
     */
    public static final class BatchReportEvent extends MessageNano {
        private static volatile BatchReportEvent[] _emptyArray;
        public ReportEvent[] event;

        public static BatchReportEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchReportEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public BatchReportEvent() {
            clear();
        }

        public final BatchReportEvent clear() {
            // Uses ReportEvent's shared empty array, so cleared batches of this type hold no
            // per-instance allocation.
            this.event = ReportEvent.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Same output rule as the raw batch: one field-1 entry per non-null element, in array
            // order.
            if (this.event != null && this.event.length > 0) {
                for (int i = 0; i < this.event.length; i++) {
                    ReportEvent element = this.event[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Sums the same entries writeTo emits; the two loops must keep matching null checks.
            int size = super.computeSerializedSize();
            if (this.event != null && this.event.length > 0) {
                for (int i = 0; i < this.event.length; i++) {
                    ReportEvent element = this.event[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public final BatchReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // The count covers only consecutive field-1 entries; entries split by
                        // another field arrive as separate runs, and each run is appended in turn.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.event == null ? 0 : this.event.length;
                        ReportEvent[] newArray = new ReportEvent[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.event, 0, newArray, 0, i);
                        }
                        // The extra input.readTag() runs only between elements, never after the
                        // last one, so the final slot is filled below the loop.
                        while (i < newArray.length - 1) {
                            newArray[i] = new ReportEvent();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new ReportEvent();
                        input.readMessage(newArray[i]);
                        // Assigning only after the run completes leaves the old array in place if
                        // a nested read fails.
                        this.event = newArray;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Fresh instance plus whole-array merge, so the result holds only what the bytes contain.
         */
        public static BatchReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchReportEvent(), data);
        }

        public static BatchReportEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BatchReportEvent().mergeFrom(input);
        }
    }

    /**
     * One log report with nine optional fields numbered 1 to 9: three int64 values, three strings
     * and three nested messages, whose event and stat types are the raw variants.
     */
    public static final class RawReportEvent extends MessageNano {
        private static volatile RawReportEvent[] _emptyArray;
        public long clientIncrementId;
        public long clientTimestamp;
        public ClientCommon.CommonPackage commonPackage;
        public ClientEvent.RawEventPackage eventPackage;
        /**
         * String fields default to "" and must stay non-null, because writeTo and
         * computeSerializedSize call equals on them.
         */
        public String exploreLocale;
        public String serverHostname;
        public long serverTimestamp;
        public String sessionId;
        public ClientStat.RawStatPackage statPackage;

        public static RawReportEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RawReportEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RawReportEvent() {
            clear();
        }

        /**
         * These defaults match the skip tests in writeTo, so a cleared report writes no field at
         * all.
         */
        public final RawReportEvent clear() {
            this.clientTimestamp = 0;
            this.clientIncrementId = 0;
            this.serverHostname = "";
            this.serverTimestamp = 0;
            this.commonPackage = null;
            this.eventPackage = null;
            this.statPackage = null;
            this.exploreLocale = "";
            this.sessionId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in ascending field-number order, and any field equal to its default
            // (0, "" or null) is omitted, so a value set to 0 or "" reads back the same as an
            // unset one.
            if (this.clientTimestamp != 0) {
                // writeInt64 uses varint encoding, so a negative value takes ten bytes while small
                // positive values take one or two.
                output.writeInt64(1, this.clientTimestamp);
            }
            if (this.clientIncrementId != 0) {
                output.writeInt64(2, this.clientIncrementId);
            }
            if (!this.serverHostname.equals("")) {
                output.writeString(3, this.serverHostname);
            }
            if (this.serverTimestamp != 0) {
                output.writeInt64(4, this.serverTimestamp);
            }
            if (this.commonPackage != null) {
                // A nested package is written whenever it is non-null, even if empty; an empty one
                // still costs two bytes, the tag 42 and a zero length.
                output.writeMessage(5, this.commonPackage);
            }
            if (this.eventPackage != null) {
                output.writeMessage(6, this.eventPackage);
            }
            if (this.statPackage != null) {
                output.writeMessage(7, this.statPackage);
            }
            if (!this.exploreLocale.equals("")) {
                output.writeString(8, this.exploreLocale);
            }
            if (!this.sessionId.equals("")) {
                output.writeString(9, this.sessionId);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Mirrors writeTo field by field; a field added to one method needs the same term in
            // the other, or the cached size will disagree with the bytes written.
            int size = super.computeSerializedSize();
            if (this.clientTimestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.clientTimestamp);
            }
            if (this.clientIncrementId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.clientIncrementId);
            }
            if (!this.serverHostname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.serverHostname);
            }
            if (this.serverTimestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.serverTimestamp);
            }
            if (this.commonPackage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.commonPackage);
            }
            if (this.eventPackage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.eventPackage);
            }
            if (this.statPackage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.statPackage);
            }
            if (!this.exploreLocale.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.exploreLocale);
            }
            // The last field is folded into the return: an empty sessionId returns the running
            // total, otherwise the tag, length and UTF-8 bytes of field 9 are added.
            if (this.sessionId.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(9, this.sessionId);
        }

        @Override
        public final RawReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Each case value is the full tag, field number << 3 | wire type: 8, 16 and 32 are
                // varint fields 1, 2 and 4; 26, 66 and 74 are length-delimited strings 3, 8 and 9;
                // 42, 50 and 58 are nested messages 5, 6 and 7.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // readRawVarint64 pairs with writeInt64, so negative values round-trip
                        // through the ten-byte form.
                        this.clientTimestamp = input.readRawVarint64();
                        break;
                    case 16:
                        this.clientIncrementId = input.readRawVarint64();
                        break;
                    case 26:
                        // For scalar and string fields a repeated tag overwrites the earlier
                        // value, so the last occurrence in the input wins.
                        this.serverHostname = input.readString();
                        break;
                    case 32:
                        this.serverTimestamp = input.readRawVarint64();
                        break;
                    case 42:
                        // An existing package is merged into rather than replaced, so two
                        // occurrences of field 5 combine; a new instance is created only on first
                        // sight.
                        if (this.commonPackage == null) {
                            this.commonPackage = new ClientCommon.CommonPackage();
                        }
                        input.readMessage(this.commonPackage);
                        break;
                    case 50:
                        if (this.eventPackage == null) {
                            this.eventPackage = new ClientEvent.RawEventPackage();
                        }
                        input.readMessage(this.eventPackage);
                        break;
                    case 58:
                        if (this.statPackage == null) {
                            this.statPackage = new ClientStat.RawStatPackage();
                        }
                        input.readMessage(this.statPackage);
                        break;
                    case 66:
                        this.exploreLocale = input.readString();
                        break;
                    case 74:
                        this.sessionId = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped and not stored, so writing this message again
                        // drops them.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Returns a new report holding only what the bytes contain, with every absent field left
         * at its cleared default.
         */
        public static RawReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RawReportEvent(), data);
        }

        public static RawReportEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RawReportEvent().mergeFrom(input);
        }
    }

    /**
     * Same nine fields, numbers and order as RawReportEvent; only the event and stat package types
     * differ, so the int64, string and common-package fields are read and written identically.
     */
    public static final class ReportEvent extends MessageNano {
        private static volatile ReportEvent[] _emptyArray;
        public long clientIncrementId;
        public long clientTimestamp;
        public ClientCommon.CommonPackage commonPackage;
        /**
         * Tag 50 is decoded into this type, where the raw class uses the raw event package.
         */
        public ClientEvent.EventPackage eventPackage;
        public String exploreLocale;
        public String serverHostname;
        public long serverTimestamp;
        public String sessionId;
        /**
         * Tag 58 is decoded into this type, where the raw class uses the raw stat package.
         */
        public ClientStat.StatPackage statPackage;

        public static ReportEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReportEvent() {
            clear();
        }

        /**
         * Resets every field, including nested packages to null, so a reused instance drops all
         * earlier content before another merge.
         */
        public final ReportEvent clear() {
            this.clientTimestamp = 0;
            this.clientIncrementId = 0;
            this.serverHostname = "";
            this.serverTimestamp = 0;
            this.commonPackage = null;
            this.eventPackage = null;
            this.statPackage = null;
            this.exploreLocale = "";
            this.sessionId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Same order and default-skipping rules as the raw report's writeTo.
            if (this.clientTimestamp != 0) {
                output.writeInt64(1, this.clientTimestamp);
            }
            if (this.clientIncrementId != 0) {
                output.writeInt64(2, this.clientIncrementId);
            }
            if (!this.serverHostname.equals("")) {
                output.writeString(3, this.serverHostname);
            }
            if (this.serverTimestamp != 0) {
                output.writeInt64(4, this.serverTimestamp);
            }
            if (this.commonPackage != null) {
                output.writeMessage(5, this.commonPackage);
            }
            if (this.eventPackage != null) {
                output.writeMessage(6, this.eventPackage);
            }
            if (this.statPackage != null) {
                output.writeMessage(7, this.statPackage);
            }
            if (!this.exploreLocale.equals("")) {
                output.writeString(8, this.exploreLocale);
            }
            if (!this.sessionId.equals("")) {
                output.writeString(9, this.sessionId);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Must stay in step with writeTo above; the size feeds the length prefix when a batch
            // nests this report.
            int size = super.computeSerializedSize();
            if (this.clientTimestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.clientTimestamp);
            }
            if (this.clientIncrementId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.clientIncrementId);
            }
            if (!this.serverHostname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.serverHostname);
            }
            if (this.serverTimestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.serverTimestamp);
            }
            if (this.commonPackage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.commonPackage);
            }
            if (this.eventPackage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.eventPackage);
            }
            if (this.statPackage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.statPackage);
            }
            if (!this.exploreLocale.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.exploreLocale);
            }
            if (this.sessionId.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(9, this.sessionId);
        }

        @Override
        public final ReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Same tag table as the raw report; only the nested types made for tags 50 and 58
                // differ.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.clientTimestamp = input.readRawVarint64();
                        break;
                    case 16:
                        this.clientIncrementId = input.readRawVarint64();
                        break;
                    case 26:
                        this.serverHostname = input.readString();
                        break;
                    case 32:
                        this.serverTimestamp = input.readRawVarint64();
                        break;
                    case 42:
                        if (this.commonPackage == null) {
                            this.commonPackage = new ClientCommon.CommonPackage();
                        }
                        input.readMessage(this.commonPackage);
                        break;
                    case 50:
                        // Merges repeated occurrences of field 6 into one package instead of
                        // keeping the last.
                        if (this.eventPackage == null) {
                            this.eventPackage = new ClientEvent.EventPackage();
                        }
                        input.readMessage(this.eventPackage);
                        break;
                    case 58:
                        if (this.statPackage == null) {
                            this.statPackage = new ClientStat.StatPackage();
                        }
                        input.readMessage(this.statPackage);
                        break;
                    case 66:
                        this.exploreLocale = input.readString();
                        break;
                    case 74:
                        this.sessionId = input.readString();
                        break;
                    default:
                        // A false result ends parsing early and returns the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportEvent(), data);
        }

        /**
         * The stream must be bounded to this message, since reading continues until readTag
         * returns 0.
         */
        public static ReportEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReportEvent().mergeFrom(input);
        }
    }
}
