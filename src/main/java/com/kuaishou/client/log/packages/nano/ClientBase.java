/*
 * Defines protocol buffer nano message classes that carry client context for logging: experiment
 * name and value pairs, time sync data, app package info, location, network state, device model
 * and user identity, plus two int constant sets for sharing platforms and leave actions. Each
 * message keeps its data in public fields that clear() resets to defaults. writeTo and
 * computeSerializedSize walk the same fields in field-number order and skip default values, so the
 * two must change together. mergeFrom reads tags until the input ends and overwrites only the
 * fields it finds. parseFrom builds a fresh instance and hands it to mergeFrom.
 */
package com.kuaishou.client.log.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Nested classes and annotations declared here are implicitly public and static, so callers refer
 * to them as ClientBase.Experiment, ClientBase.TimePackage and so on, with no outer instance.
 */
public interface ClientBase {

  /**
   * 实验信息
   */
  final class Experiment extends MessageNano {

    /**
     * Shared zero-length array, created on first request; volatile so the double-checked test in
     * emptyArray sees a fully built array.
     */
    private static volatile Experiment[] _emptyArray;

    /**
     * Returns the same zero-length array on every call. The first check avoids locking once the
     * array exists; the second, inside the lock shared by nano messages, stops two threads from
     * each creating one.
     */
    public static Experiment[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Experiment[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Both strings must stay non-null: writeTo and computeSerializedSize call equals on them
     * directly, so null throws NullPointerException.
     */
    public String name;
    public String value;

    public Experiment() {
      clear();
    }

    /**
     * Resets every field to its proto3 default so that nothing is written until a field is set;
     * the constructor calls it, and callers can call it to reuse an instance.
     */
    public final Experiment clear() {
      name = "";
      value = "";
      // A value of -1 marks the cached serialized size as stale, so the next size request runs
      // computeSerializedSize again.
      cachedSize = -1;
      return this;
    }

    /**
     * Writes field 1 then field 2 as length-delimited strings, leaving out empty ones; an
     * all-empty message writes zero bytes.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.name.equals("")) {
        output.writeString(1, this.name);
      }
      if (!this.value.equals("")) {
        output.writeString(2, this.value);
      }
      // Lets the base class add whatever it writes; its size is counted at the start of
      // computeSerializedSize, so the two stay in step.
      super.writeTo(output);
    }

    /**
     * Must add exactly the bytes writeTo emits. For name "ab" that is one tag byte, one length
     * byte and two data bytes, 4 in all; an empty value adds nothing.
     */
    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
      }
      if (!this.value.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
      }
      return size;
    }

    /**
     * Merges into the current values rather than replacing them: fields absent from the input keep
     * what they held, and a field repeated in the input ends with its last value.
     */
    @Override
    public final Experiment mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 is what readTag reports at the end of the input, so the loop ends with every
          // field read.
          case 0:
            return this;
          // Unrecognised tags are skipped and not stored, so re-serializing drops them; if
          // skipping reports false, parsing stops and keeps what it has.
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2 (length-delimited), since a tag is the field number
          // shifted left 3 bits OR the wire type; tag 18 is field 2 the same way.
          case 10: {
            this.name = input.readString();
            break;
          }
          case 18: {
            this.value = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Malformed or truncated bytes surface as InvalidProtocolBufferNanoException, not as a partly
     * filled result.
     */
    public static Experiment parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Experiment(), data);
    }

    /**
     * Reads from the stream's current position until it reports end of input or an end-group tag.
     */
    public static Experiment parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new Experiment().mergeFrom(input);
    }
  }

  /**
   * 与时间相关
   */
  final class TimePackage extends MessageNano {

    /**
     * Source-only int constants for syncStatus; mergeFrom accepts only these two values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncStatus {
      int UNSYNCHROIZED = 0;
      int SYNCHROIZED = 1;
    }

    private static volatile TimePackage[] _emptyArray;

    public static TimePackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TimePackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Holds a SyncStatus value; the default 0 is UNSYNCHROIZED and is never written.
     */
    public int syncStatus;
    /**
     * Written as int64, so a negative value takes 10 varint bytes plus its tag.
     */
    public long clientTimeDiff;
    public String timeZone;
    /**
     * Written as uint64 on field 4, but kept in a signed long; a negative value is sent as its
     * two's-complement bit pattern and reads back unchanged.
     */
    public long clientTimeDifference;

    public TimePackage() {
      clear();
    }

    public final TimePackage clear() {
      syncStatus = 0;
      clientTimeDiff = 0L;
      timeZone = "";
      clientTimeDifference = 0L;
      cachedSize = -1;
      return this;
    }

    /**
     * Fields go out in order 1 to 4, each only when it differs from its default, so a message with
     * only timeZone "UTC" writes tag 26, length 3 and three bytes.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.syncStatus != 0) {
        output.writeInt32(1, this.syncStatus);
      }
      if (this.clientTimeDiff != 0L) {
        output.writeInt64(2, this.clientTimeDiff);
      }
      if (!this.timeZone.equals("")) {
        output.writeString(3, this.timeZone);
      }
      if (this.clientTimeDifference != 0L) {
        output.writeUInt64(4, this.clientTimeDifference);
      }
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo field for field; for clientTimeDiff 300 the cost is one tag byte plus two
     * varint bytes, 3 in all.
     */
    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.syncStatus != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.syncStatus);
      }
      if (this.clientTimeDiff != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.clientTimeDiff);
      }
      if (!this.timeZone.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.timeZone);
      }
      if (this.clientTimeDifference != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(4, this.clientTimeDifference);
      }
      return size;
    }

    /**
     * Each case reads the value type that writeTo used for that field number, so a round trip
     * gives back the same fields.
     */
    @Override
    public final TimePackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // Values other than 0 or 1 are read and then dropped, so syncStatus keeps its prior
            // value instead of taking an undefined constant.
            int value = input.readRawVarint32();
            switch (value) {
              case SyncStatus.UNSYNCHROIZED:
              case SyncStatus.SYNCHROIZED:
                this.syncStatus = value;
                break;
            }
            break;
          }
          case 16: {
            this.clientTimeDiff = input.readRawVarint64();
            break;
          }
          case 26: {
            this.timeZone = input.readString();
            break;
          }
          // Tag 32 is field 4 as a varint; the same raw 64-bit read serves both the int64 and
          // uint64 fields.
          case 32: {
            this.clientTimeDifference = input.readRawVarint64();
            break;
          }
        }
      }
    }

    public static TimePackage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TimePackage(), data);
    }

    public static TimePackage parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new TimePackage().mergeFrom(input);
    }
  }

  /**
   * 应用包
   */
  final class ApplicationPackage extends MessageNano {

    private static volatile ApplicationPackage[] _emptyArray;

    public static ApplicationPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ApplicationPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * The three strings must stay non-null for writeTo and computeSerializedSize; the booleans are
     * written only when true.
     */
    public String packageName;
    public String name;
    public String versionName;
    public int versionCode;
    public boolean system;
    public boolean running;

    public ApplicationPackage() {
      clear();
    }

    public final ApplicationPackage clear() {
      packageName = "";
      name = "";
      versionName = "";
      versionCode = 0;
      system = false;
      running = false;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.packageName.equals("")) {
        output.writeString(1, this.packageName);
      }
      if (!this.name.equals("")) {
        output.writeString(2, this.name);
      }
      if (!this.versionName.equals("")) {
        output.writeString(3, this.versionName);
      }
      if (this.versionCode != 0) {
        output.writeInt32(4, this.versionCode);
      }
      // A false flag is the default and is left out, so a reader cannot tell false from absent.
      if (this.system != false) {
        output.writeBool(5, this.system);
      }
      if (this.running != false) {
        output.writeBool(6, this.running);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.packageName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.packageName);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
      }
      if (!this.versionName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.versionName);
      }
      if (this.versionCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.versionCode);
      }
      // A bool field costs its tag plus a single varint byte; for fields 5 and 6 the tag is one
      // byte, so each true flag adds 2.
      if (this.system != false) {
        size += CodedOutputByteBufferNano.computeTagSize(5) + 1;
      }
      if (this.running != false) {
        size += CodedOutputByteBufferNano.computeTagSize(6) + 1;
      }
      return size;
    }

    @Override
    public final ApplicationPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.packageName = input.readString();
            break;
          }
          case 18: {
            this.name = input.readString();
            break;
          }
          case 26: {
            this.versionName = input.readString();
            break;
          }
          // Read as a 32-bit varint; a negative versionCode, written as a 10-byte sign-extended
          // varint, comes back truncated to the same int.
          case 32: {
            this.versionCode = input.readRawVarint32();
            break;
          }
          // Tags 40 and 48 are fields 5 and 6 as varints; readBool treats any nonzero value as
          // true.
          case 40: {
            this.system = input.readBool();
            break;
          }
          case 48: {
            this.running = input.readBool();
            break;
          }
        }
      }
    }

    public static ApplicationPackage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ApplicationPackage(), data);
    }

    public static ApplicationPackage parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new ApplicationPackage().mergeFrom(input);
    }
  }

  /**
   * 位置相关包
   */
  final class LocationPackage extends MessageNano {

    private static volatile LocationPackage[] _emptyArray;

    public static LocationPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LocationPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * The six strings must stay non-null; latitude and longitude are doubles that are written only
     * when not 0.0.
     */
    public String unnormalized;
    public String country;
    public String province;
    public String city;
    public String county;
    public String street;
    public double latitude;
    public double longitude;

    public LocationPackage() {
      clear();
    }

    public final LocationPackage clear() {
      unnormalized = "";
      country = "";
      province = "";
      city = "";
      county = "";
      street = "";
      latitude = 0.0D;
      longitude = 0.0D;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.unnormalized.equals("")) {
        output.writeString(1, this.unnormalized);
      }
      if (!this.country.equals("")) {
        output.writeString(2, this.country);
      }
      if (!this.province.equals("")) {
        output.writeString(3, this.province);
      }
      if (!this.city.equals("")) {
        output.writeString(4, this.city);
      }
      if (!this.county.equals("")) {
        output.writeString(5, this.county);
      }
      if (!this.street.equals("")) {
        output.writeString(6, this.street);
      }
      // Compares bit patterns, not values: -0.0 has different bits from 0.0, so it is written, and
      // NaN is written too, while only positive zero is left out.
      if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(0.0D)) {
        output.writeDouble(7, this.latitude);
      }
      if (Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(0.0D)) {
        output.writeDouble(8, this.longitude);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.unnormalized.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.unnormalized);
      }
      if (!this.country.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.country);
      }
      if (!this.province.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.province);
      }
      if (!this.city.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.city);
      }
      if (!this.county.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.county);
      }
      if (!this.street.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.street);
      }
      if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(0.0D)) {
        // A double is a fixed 8 bytes plus its tag, so a nonzero latitude adds 1 + 8 = 9 bytes.
        size += CodedOutputByteBufferNano.computeTagSize(7) + 8;
      }
      if (Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(0.0D)) {
        size += CodedOutputByteBufferNano.computeTagSize(8) + 8;
      }
      return size;
    }

    @Override
    public final LocationPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.unnormalized = input.readString();
            break;
          }
          case 18: {
            this.country = input.readString();
            break;
          }
          case 26: {
            this.province = input.readString();
            break;
          }
          case 34: {
            this.city = input.readString();
            break;
          }
          case 42: {
            this.county = input.readString();
            break;
          }
          case 50: {
            this.street = input.readString();
            break;
          }
          // Tag 57 is field 7 with wire type 1 (fixed 64-bit): 7 shifted left 3 is 56, plus 1. The
          // eight little-endian bytes are turned back into a double by bit pattern, so -0.0 and
          // NaN round-trip exactly.
          case 57: {
            this.latitude = Double.longBitsToDouble(input.readRawLittleEndian64());
            break;
          }
          // Tag 65 is field 8 with wire type 1, read the same way as latitude.
          case 65: {
            this.longitude = Double.longBitsToDouble(input.readRawLittleEndian64());
            break;
          }
        }
      }
    }

    public static LocationPackage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LocationPackage(), data);
    }

    public static LocationPackage parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new LocationPackage().mergeFrom(input);
    }
  }

  /**
   * 网络状态相关
   */
  final class NetworkPackage extends MessageNano {

    /**
     * Source-only int constants for the network type field, 0 to 6; mergeFrom accepts only these.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
      int UNKNOWN1 = 0;
      int NOT_CONNECTED = 1;
      int WIFI = 2;
      int MOBILE_4G = 3;
      int MOBILE_3G = 4;
      int MOBILE_2G = 5;
      int MOBILE_UNKNOWN = 6;
    }

    private static volatile NetworkPackage[] _emptyArray;

    public static NetworkPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new NetworkPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Holds a Type value; 0 (UNKNOWN1) is the default and is never written.
     */
    public int type;
    public String isp;
    public String ip;
    public String dnsServers;

    public NetworkPackage() {
      clear();
    }

    public final NetworkPackage clear() {
      type = 0;
      isp = "";
      ip = "";
      dnsServers = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (!this.isp.equals("")) {
        output.writeString(2, this.isp);
      }
      if (!this.ip.equals("")) {
        output.writeString(3, this.ip);
      }
      if (!this.dnsServers.equals("")) {
        output.writeString(4, this.dnsServers);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (!this.isp.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.isp);
      }
      if (!this.ip.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.ip);
      }
      if (!this.dnsServers.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.dnsServers);
      }
      return size;
    }

    @Override
    public final NetworkPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // Any value outside 0 to 6 is consumed and ignored, leaving type as it was, so an
            // unknown network kind from a newer writer does not overwrite a known one.
            int value = input.readRawVarint32();
            switch (value) {
              case Type.UNKNOWN1:
              case Type.NOT_CONNECTED:
              case Type.WIFI:
              case Type.MOBILE_4G:
              case Type.MOBILE_3G:
              case Type.MOBILE_2G:
              case Type.MOBILE_UNKNOWN:
                this.type = value;
                break;
            }
            break;
          }
          case 18: {
            this.isp = input.readString();
            break;
          }
          case 26: {
            this.ip = input.readString();
            break;
          }
          case 34: {
            this.dnsServers = input.readString();
            break;
          }
        }
      }
    }

    public static NetworkPackage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new NetworkPackage(), data);
    }

    public static NetworkPackage parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new NetworkPackage().mergeFrom(input);
    }
  }

  /**
   * 设备包
   */
  final class DevicePackage extends MessageNano {

    private static volatile DevicePackage[] _emptyArray;

    public static DevicePackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DevicePackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Both strings must stay non-null for writeTo and computeSerializedSize; an empty value is
     * left off the wire.
     */
    public String osVersion;
    public String model;

    public DevicePackage() {
      clear();
    }

    public final DevicePackage clear() {
      osVersion = "";
      model = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.osVersion.equals("")) {
        output.writeString(1, this.osVersion);
      }
      if (!this.model.equals("")) {
        output.writeString(2, this.model);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.osVersion.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.osVersion);
      }
      if (!this.model.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.model);
      }
      return size;
    }

    @Override
    public final DevicePackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.osVersion = input.readString();
            break;
          }
          case 18: {
            this.model = input.readString();
            break;
          }
        }
      }
    }

    public static DevicePackage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new DevicePackage(), data);
    }

    public static DevicePackage parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new DevicePackage().mergeFrom(input);
    }
  }

  /**
   * Source-only int constants with codes 0 to 24; they are not listed in numeric order, since
   * WHATS_APP is 10 and MESSENGER is 11.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface ThirdPartyPlatform {
    int UNKNOWN1 = 0;
    int EMAIL = 1;
    int PHONE = 2;
    int WECHAT_TIMELINE = 3;
    int QQ_ZONE = 4;
    int WECHAT = 5;
    int QQ = 6;
    int SINA_WEIBO = 7;
    int FACEBOOK = 8;
    int TWITTER = 9;
    int MESSENGER = 11;
    int WHATS_APP = 10;
    int YOUTUBE = 12;
    int PINTEREST = 13;
    int KAKAOTALK = 14;
    int KIK = 15;
    int INSTAGRAM = 16;
    int VK = 17;
    int VIBER = 18;
    int LINE = 19;
    int BBM = 20;
    int GOOGLE = 21;
    int NAVER = 22;
    int COPY_LINK = 23;
    int IM_FRIEND = 24;
  }

  /**
   * Source-only int constants with codes 0 to 6; none of the messages here read or write them.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface LeaveAction {
    int UNKNOWN3 = 0;
    int SWIPE_TO_RIGHT = 1;
    int SWIPE_TO_LEFT = 2;
    int DROP_DOWN = 3;
    int BACK = 4;
    int SWIPE_FROM_LEFT_EDGE = 5;
    int HOME = 6;
  }

  /**
   * 用户身份信息
   */
  final class IdentityPackage extends MessageNano {

    private static volatile IdentityPackage[] _emptyArray;

    public static IdentityPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new IdentityPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * The strings must stay non-null; userId is a signed 64-bit id that is written only when
     * nonzero.
     */
    public String deviceId;
    public long userId;
    public String iuId;
    public String sUserId;

    public IdentityPackage() {
      clear();
    }

    public final IdentityPackage clear() {
      deviceId = "";
      userId = 0L;
      iuId = "";
      sUserId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.deviceId.equals("")) {
        output.writeString(1, this.deviceId);
      }
      // Written as int64, so a negative userId costs 10 varint bytes plus its one-byte tag.
      if (this.userId != 0L) {
        output.writeInt64(2, this.userId);
      }
      if (!this.iuId.equals("")) {
        output.writeString(3, this.iuId);
      }
      if (!this.sUserId.equals("")) {
        output.writeString(4, this.sUserId);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.deviceId);
      }
      if (this.userId != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.userId);
      }
      if (!this.iuId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.iuId);
      }
      if (!this.sUserId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.sUserId);
      }
      return size;
    }

    @Override
    public final IdentityPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.deviceId = input.readString();
            break;
          }
          // Tag 16 is field 2 as a varint, read as a raw 64-bit value so the full signed long
          // comes back.
          case 16: {
            this.userId = input.readRawVarint64();
            break;
          }
          case 26: {
            this.iuId = input.readString();
            break;
          }
          case 34: {
            this.sUserId = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Builds a new IdentityPackage and fills it from the bytes; fields missing from the data keep
     * their clear() defaults.
     */
    public static IdentityPackage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new IdentityPackage(), data);
    }

    public static IdentityPackage parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new IdentityPackage().mergeFrom(input);
    }
  }
}
