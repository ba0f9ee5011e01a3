/*
 * Defines four protobuf-nano messages, each wrapping one EditorProtoTypes payload in field 1
 * together with an int version in field 2. Each class reads fields in mergeFrom and skips unknown
 * tags. writeTo writes only the fields that differ from their defaults, and computeSerializedSize
 * reports the matching byte count. Only ClipMessage offers a static parseFrom. Being nested in an
 * interface, all four classes are implicitly public and static.
 */
package com.kwai.video.editorsdk2.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface EditorMessages {


   /**
    * Wraps a VideoSegment as field 1.
    */
   final class ClipMessage extends MessageNano {
        public EditorProtoTypes.VideoSegment clip;
        public int version;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads tags until the input ends or a tag cannot be skipped.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 marks the end of the input.
                    case 0:
                        return this;
                    // A tag is the field number shifted left three bits plus the wire type. So 10
                    // is field 1 with type 2, a length-delimited message, and 16 below is field 2
                    // with type 0, a varint.
                    case 10:
                        // An existing clip is reused, so repeated occurrences of field 1 merge
                        // into one object.
                        if (clip == null) {
                            clip = new EditorProtoTypes.VideoSegment();
                        }
                        input.readMessage(clip);
                        continue;
                    case 16:
                        version = input.readRawVarint32();
                        continue;
                    default:
                        // Unknown fields are skipped; a false result, as for an end-group tag,
                        // stops parsing and keeps what was read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public ClipMessage() {
            clip = null;
            version = 0;
            // -1 marks the cached size as not yet computed.
            cachedSize = -1;
        }

        public final void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (clip != null) {
                output.writeMessage(1, clip);
            }
            // A zero version is not written, so after parsing, an explicit zero and an absent
            // version look the same.
            if (version != 0) {
                // For example, version 3 is written as the tag byte 16 followed by 3, two bytes in
                // all.
                output.writeInt32(2, version);
            }
            // Appends whatever the base class writes after the known fields.
            super.writeTo(output);
        }

        /**
         * Must count exactly the bytes writeTo emits, so each condition mirrors the one there.
         */
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (clip != null) {
                // Counts the tag byte, the length varint and the nested message's own size.
                size += CodedOutputByteBufferNano.computeMessageSize(1, clip);
            }
            if (version != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, version);
            }
            return size;
        }

        public static ClipMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Merges the bytes into a fresh instance; malformed data raises
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new ClipMessage(), data);
        }
    }

    /**
     * Same layout as ClipMessage, with a MediaAsset in field 1; it has no parseFrom of its own.
     */
    static final class SceneMessage extends MessageNano {
        public EditorProtoTypes.MediaAsset scene;
        public int version;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Reused if already set, so a repeated field 1 merges into the same
                        // MediaAsset.
                        if (scene == null) {
                            scene = new EditorProtoTypes.MediaAsset();
                        }
                        input.readMessage(scene);
                        continue;
                    case 16:
                        version = input.readRawVarint32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public SceneMessage() {
            scene = null;
            version = 0;
            cachedSize = -1;
        }

        public final void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (scene != null) {
                output.writeMessage(1, scene);
            }
            // Skipped when zero, matching the check in computeSerializedSize.
            if (version != 0) {
                output.writeInt32(2, version);
            }
            super.writeTo(output);
        }

        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (scene != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, scene);
            }
            if (version != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, version);
            }
            return size;
        }
    }

    /**
     * Same layout again, with a TextClip in field 1.
     */
    static final class ProjectMessage extends MessageNano {

        public EditorProtoTypes.TextClip project;
        public int version;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        // Reused if already set, so repeated occurrences of field 1 merge into one
                        // TextClip.
                        if(project == null) {
                            project = new EditorProtoTypes.TextClip();
                        }

                        input.readMessage(project);
                        continue;
                    case 16:
                        version = input.readRawVarint32();
                        continue;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public ProjectMessage() {
            project = null;
            version = 0;
            cachedSize = -1;
        }

        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(project != null) {
                output.writeMessage(1, project);
            }

            if(version != 0) {
                output.writeInt32(2, version);
            }

            super.writeTo(output);
        }

        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(project != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, project);
            }

            // Zero adds nothing here, just as writeTo writes nothing for it.
            if(version != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, version);
            }

            return size;
        }
    }

    /**
     * Same layout, with a ProjectData in field 1.
     */
    public static final class TimelineMessage extends MessageNano {
        public EditorProtoTypes.ProjectData timeline;
        public int version;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Reused if already set, so repeated occurrences of field 1 merge into one
                        // ProjectData.
                        if (timeline == null) {
                            timeline = new EditorProtoTypes.ProjectData();
                        }
                        input.readMessage(timeline);
                        continue;
                    case 16:
                        version = input.readRawVarint32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public TimelineMessage() {
            timeline = null;
            version = 0;
            cachedSize = -1;
        }

        public final void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (timeline != null) {
                output.writeMessage(1, timeline);
            }
            // As in the other messages, a zero version is left out of the output.
            if (version != 0) {
                output.writeInt32(2, version);
            }
            super.writeTo(output);
        }

        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (timeline != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, timeline);
            }
            if (version != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, version);
            }
            return size;
        }


    }

}
