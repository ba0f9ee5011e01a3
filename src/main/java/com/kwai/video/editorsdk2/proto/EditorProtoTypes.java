package com.kwai.video.editorsdk2.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protocol buffer nano messages used by the editor.
 */
public interface EditorProtoTypes {
/**
 * Fields 1 (x) and 2 (y) are fixed 64-bit values and field 3 (time) is a varint. An instance with
 * all three at zero encodes to no field bytes.
 */
final class Point2D extends MessageNano {
  private static volatile Point2D[] emptyCache;
  /**
   * Shares one zero-length array as the default for repeated Point2D fields, so each new message
   * does not allocate its own. The volatile read skips the lock once the array is set, and the
   * second check inside the lock stops two threads from each creating one.
   */
  public static Point2D[] emptyArray() {
    if (emptyCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (emptyCache == null) {
          emptyCache = new Point2D[0];
        }
      }
    }
    return emptyCache;
  }

  public Point2D() {
    // cachedSize -1 marks the serialized size as not yet computed. Every constructor here sets it,
    // directly or through clear().
    cachedSize = -1;
  }

  public double x;

  public double y;

  public long time;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    // This compares raw bits rather than using !=. As a result, -0.0 and NaN count as non-zero and
    // are written; only +0.0 is skipped. Every double check in this file behaves the same way.
    if (Double.doubleToLongBits(x)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(1, x);
    }
    if (Double.doubleToLongBits(y)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(2, y);
    }
    if (time != 0L) {
      output.writeInt64(3, time);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    // This starts from the base size and adds the fields under the same conditions as writeTo. A
    // field added to one method must be added to the other.
    int size = super.computeSerializedSize();
    if (Double.doubleToLongBits(x)
        != Double.doubleToLongBits(0)) {
      // A double costs its tag plus a fixed 8 bytes. Under the protobuf wire format, tags for
      // fields 1 to 15 fit in one byte, so this adds 9.
      size += CodedOutputByteBufferNano.computeTagSize(1)
          + 8;
    }
    if (Double.doubleToLongBits(y)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(2)
          + 8;
    }
    if (time != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(3, time);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 ends the merge and returns this message as filled so far.
        case 0:
          return this;
        // Tags not listed below land here, and a false result stops the merge early. The position
        // of default among the cases has no effect on which case matches.
        default: {
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 9 is field 1 with wire type 1 (64-bit): (1 << 3) | 1.
        case 9: {
          x = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        // Tag 17 is field 2 with wire type 1: (2 << 3) | 1.
        case 17: {
          y = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        // Tag 24 is field 3 with wire type 0 (varint): 3 << 3.
        case 24: {
          // A repeated field 3 overwrites time, so the last occurrence wins; this holds for every
          // scalar field in this file.
          time = input.readRawVarint64();
          break;
        }
      }
    }
  }
}

/**
 * Eight doubles on fields 1 to 8, in the order m00, m01, m02, m03, m10, m11, m12, m13, each a
 * fixed 64-bit value.
 */
final class Transform3D extends MessageNano {
  public double m00;

  public double m01;

  public double m02;

  public double m03;

  public double m10;

  public double m11;

  public double m12;

  public double m13;

  public Transform3D() {
    cachedSize = -1;
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (Double.doubleToLongBits(m00)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(1, m00);
    }
    if (Double.doubleToLongBits(m01)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(2, m01);
    }
    if (Double.doubleToLongBits(m02)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(3, m02);
    }
    if (Double.doubleToLongBits(m03)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(4, m03);
    }
    if (Double.doubleToLongBits(m10)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(5, m10);
    }
    if (Double.doubleToLongBits(m11)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(6, m11);
    }
    if (Double.doubleToLongBits(m12)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(7, m12);
    }
    if (Double.doubleToLongBits(m13)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(8, m13);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (Double.doubleToLongBits(m00)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(1)
          + 8;
    }
    if (Double.doubleToLongBits(m01)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(2)
          + 8;
    }
    if (Double.doubleToLongBits(m02)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(3)
          + 8;
    }
    if (Double.doubleToLongBits(m03)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(4)
          + 8;
    }
    if (Double.doubleToLongBits(m10)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(5)
          + 8;
    }
    if (Double.doubleToLongBits(m11)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(6)
          + 8;
    }
    if (Double.doubleToLongBits(m12)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(7)
          + 8;
    }
    if (Double.doubleToLongBits(m13)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(8)
          + 8;
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // Tags 9 to 65 step by 8 because each field number adds 1 << 3 while the wire type stays
        // 1. For example, field 8 gives (8 << 3) | 1 = 65.
        case 9: {
          m00 = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 17: {
          m01 = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 25: {
          m02 = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 33: {
          m03 = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 41: {
          m10 = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 49: {
          m11 = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 57: {
          m12 = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 65: {
          m13 = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
      }
    }
  }
}

/**
 * Holds a nested TimeRange on field 1, three varint ints on fields 2 to 4, and a restricted format
 * value on field 5.
 */
final class RenderConfig extends MessageNano {
  /**
   * Builds a fresh RenderConfig from one complete encoded message. Malformed input raises
   * InvalidProtocolBufferNanoException instead of returning a partial object.
   */
  public static RenderConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new RenderConfig(), data);
  }

  public RenderConfig() {
    cachedSize = -1;
  }

  public TimeRange origin = null;

  public int startFrame;

  public int endFrame;

  public int loop;

  public int format;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    // A null origin is omitted. A non-null one is written even when all of its fields are zero, so
    // a reader then creates an empty TimeRange rather than leaving the field null.
    if (origin != null) {
      output.writeMessage(1, origin);
    }
    if (startFrame != 0) {
      output.writeUInt32(2, startFrame);
    }
    if (endFrame != 0) {
      output.writeUInt32(3, endFrame);
    }
    if (loop != 0) {
      output.writeUInt32(4, loop);
    }
    // Any int set on format is written as is; the 0 to 4 range is applied only when reading.
    if (format != 0) {
      output.writeInt32(5, format);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (origin != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, origin);
    }
    if (startFrame != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(2, startFrame);
    }
    if (endFrame != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(3, endFrame);
    }
    if (loop != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(4, loop);
    }
    if (format != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(5, format);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // An existing origin is kept and merged into, so a second field 1 in the input updates the
        // same TimeRange instead of replacing it.
        case 10: {
          if (origin == null) {
            origin = new TimeRange();
          }
          input.readMessage(origin);
          break;
        }
        case 16: {
          startFrame = input.readRawVarint32();
          break;
        }
        case 24: {
          endFrame = input.readRawVarint32();
          break;
        }
        case 32: {
          loop = input.readRawVarint32();
          break;
        }
        // Tag 40 is field 5, varint. Only 0 through 4 are accepted; any other value is dropped and
        // format keeps its previous value.
        case 40: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
              format = value;
              break;
          }
          break;
        }
      }
    }
  }
}

final class EffectNode extends MessageNano {
  private static volatile EffectNode[] emptyCache;
  /**
   * This is the same lazily created, shared empty array as Point2D.emptyArray, here for
   * EffectNode.
   */
  public static EffectNode[] emptyArray() {
    if (emptyCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (emptyCache == null) {
          emptyCache = new EffectNode[0];
        }
      }
    }
    return emptyCache;
  }

  public EffectNode() {
    cachedSize = -1;
  }

  public int kind;

  public Point2D mesh = null;

  public ParamSample[] nodes = ParamSample.emptyArray();

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (kind != 0) {
      output.writeInt32(1, kind);
    }
    if (mesh != null) {
      output.writeMessage(2, mesh);
    }
    // A null array is treated as empty and null elements are skipped. The remaining elements are
    // written in array order, each under field 3.
    if (nodes != null && nodes.length > 0) {
      for (int i = 0; i < nodes.length; i++) {
        ParamSample element = nodes[i];
        if (element != null) {
          output.writeMessage(3, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (kind != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
    }
    if (mesh != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, mesh);
    }
    if (nodes != null && nodes.length > 0) {
      for (int i = 0; i < nodes.length; i++) {
        ParamSample element = nodes[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, element);
        }
      }
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // Tag 8 is field 1. Only 0 through 12 are stored in kind; other values leave it unchanged.
        case 8: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
              kind = value;
              break;
          }
          break;
        }
        // Tag 18 is field 2. An existing mesh is reused, so repeated field 2 entries merge into
        // one Point2D.
        case 18: {
          if (mesh == null) {
            mesh = new Point2D();
          }
          input.readMessage(mesh);
          break;
        }
        // Tag 26 is field 3, length-delimited. A run of field 3 entries is appended after the
        // elements already in nodes, so merging twice keeps both sets.
        case 26: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
          // A null array counts as empty, so filling starts at index 0.
          int i = nodes == null ? 0 : nodes.length;
          ParamSample[] newArray = new ParamSample[i + arrayLength];
          if (i != 0) {
            System.arraycopy(nodes, 0, newArray, 0, i);
          }
          // The loop stops one slot short and the last slot is filled below it, so each earlier
          // element is followed by one extra call and the last is not. For example, 2 existing
          // nodes and a run of 3 give a 5-slot array: slots 2 and 3 are filled in the loop and
          // slot 4 after it.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new ParamSample();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new ParamSample();
          input.readMessage(newArray[i]);
          // The array is replaced only after every new element has been read, so nodes never holds
          // unfilled slots.
          nodes = newArray;
          break;
        }
      }
    }
  }
}

final class ParamSample extends MessageNano {
  private static volatile ParamSample[] emptyCache;
  public static ParamSample[] emptyArray() {
    if (emptyCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (emptyCache == null) {
          emptyCache = new ParamSample[0];
        }
      }
    }
    return emptyCache;
  }

  public ParamSample() {
    cachedSize = -1;
  }

  public double timeOffset;

  public float valueX;

  public float valueY;

  public int interpolation;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    // Float fields use the same bit comparison, so -0.0f is written and only +0.0f is omitted.
    if (Double.doubleToLongBits(timeOffset)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(1, timeOffset);
    }
    if (Float.floatToIntBits(valueX)
        != Float.floatToIntBits(0)) {
      output.writeFloat(2, valueX);
    }
    if (Float.floatToIntBits(valueY)
        != Float.floatToIntBits(0)) {
      output.writeFloat(3, valueY);
    }
    if (interpolation != 0) {
      output.writeInt32(4, interpolation);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (Double.doubleToLongBits(timeOffset)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(1)
          + 8;
    }
    if (Float.floatToIntBits(valueX)
        != Float.floatToIntBits(0)) {
      // A float costs its tag plus a fixed 4 bytes, so field 2 adds 5.
      size += CodedOutputByteBufferNano.computeTagSize(2)
          + 4;
    }
    if (Float.floatToIntBits(valueY)
        != Float.floatToIntBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(3)
          + 4;
    }
    if (interpolation != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(4, interpolation);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        case 9: {
          timeOffset = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        // Tag 21 is field 2 with wire type 5 (32-bit): (2 << 3) | 5.
        case 21: {
          valueX = Float.intBitsToFloat(input.readRawLittleEndian32());
          break;
        }
        // Tag 29 is field 3, also 32-bit, for valueY.
        case 29: {
          valueY = Float.intBitsToFloat(input.readRawLittleEndian32());
          break;
        }
        // interpolation is stored without a range check, unlike the restricted fields elsewhere in
        // this file.
        case 32: {
          interpolation = input.readRawVarint32();
          break;
        }
      }
    }
  }
}

final class Keyframe2 extends MessageNano {
  public Keyframe2() {
    cachedSize = -1;
  }

  public Point2D origin = null;

  public int type;

  public long duration;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (origin != null) {
      output.writeMessage(1, origin);
    }
    if (type != 0) {
      output.writeInt32(2, type);
    }
    if (duration != 0L) {
      output.writeInt64(3, duration);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (origin != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, origin);
    }
    if (type != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, type);
    }
    if (duration != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(3, duration);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          if (origin == null) {
            origin = new Point2D();
          }
          input.readMessage(origin);
          break;
        }
        // Tag 16 is field 2. Only 0 through 12 are stored in type; other values leave it
        // unchanged.
        case 16: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
              type = value;
              break;
          }
          break;
        }
        case 24: {
          duration = input.readRawVarint64();
          break;
        }
      }
    }
  }
}

final class MediaAsset extends MessageNano {
  private static volatile MediaAsset[] emptyCache;
  public static MediaAsset[] emptyArray() {
    if (emptyCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (emptyCache == null) {
          emptyCache = new MediaAsset[0];
        }
      }
    }
    return emptyCache;
  }

  public MediaAsset() {
    cachedSize = -1;
  }

  public long id;

  public String name = "";

  public ClipInfo location = null;

  public Transform3D matrix = null;

  public boolean visible;

  public Point2D source = null;

  public String path = "";

  public long size;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (id != 0L) {
      output.writeInt64(1, id);
    }
    // name and path must be non-null when writing, because equals is called on them here and again
    // in computeSerializedSize.
    if (!name.equals("")) {
      output.writeString(2, name);
    }
    if (location != null) {
      output.writeMessage(3, location);
    }
    if (matrix != null) {
      output.writeMessage(4, matrix);
    }
    if (visible) {
      output.writeBool(5, visible);
    }
    if (source != null) {
      output.writeMessage(6, source);
    }
    if (!path.equals("")) {
      output.writeString(7, path);
    }
    if (size != 0L) {
      output.writeInt64(8, size);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (id != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, id);
    }
    if (!name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, name);
    }
    if (location != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(3, location);
    }
    if (matrix != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(4, matrix);
    }
    if (visible) {
      // A true boolean costs its tag plus one byte; a false one is omitted entirely.
      size += CodedOutputByteBufferNano.computeTagSize(5)
          + 1;
    }
    if (source != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(6, source);
    }
    if (!path.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, path);
    }
    // The local int size declared at the top of this method shadows the long field of the same
    // name. The field must therefore be read as this.size; a bare size here would test the running
    // total instead.
    if (this.size != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(8, this.size);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          id = input.readRawVarint64();
          break;
        }
        case 18: {
          name = input.readString();
          break;
        }
        case 26: {
          if (location == null) {
            location = new ClipInfo();
          }
          input.readMessage(location);
          break;
        }
        case 34: {
          if (matrix == null) {
            matrix = new Transform3D();
          }
          input.readMessage(matrix);
          break;
        }
        // Tag 40 is field 5 with wire type 0, holding visible.
        case 40: {
          visible = input.readBool();
          break;
        }
        // Tag 50 is field 6, length-delimited. An existing source is reused and merged into.
        case 50: {
          if (source == null) {
            source = new Point2D();
          }
          input.readMessage(source);
          break;
        }
        case 58: {
          path = input.readString();
          break;
        }
        case 64: {
          // No local size exists in mergeFrom, so this assigns the long field.
          size = input.readRawVarint64();
          break;
        }
      }
    }
  }
}

final class ClipInfo extends MessageNano {
  public ClipInfo() {
    cachedSize = -1;
  }

  public String name = "";

  public String description = "";

  public int width;

  public int height;

  public LayerInfo[] points = LayerInfo.emptyArray();

  public double scale;

  public int cropX;

  public int cropY;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!name.equals("")) {
      output.writeString(1, name);
    }
    if (!description.equals("")) {
      output.writeString(2, description);
    }
    if (width != 0) {
      output.writeInt32(3, width);
    }
    if (height != 0) {
      output.writeInt32(4, height);
    }
    if (points != null && points.length > 0) {
      for (int i = 0; i < points.length; i++) {
        LayerInfo element = points[i];
        if (element != null) {
          output.writeMessage(5, element);
        }
      }
    }
    if (Double.doubleToLongBits(scale)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(6, scale);
    }
    if (cropX != 0) {
      output.writeInt32(7, cropX);
    }
    if (cropY != 0) {
      output.writeInt32(8, cropY);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, name);
    }
    if (!description.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, description);
    }
    if (width != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(3, width);
    }
    if (height != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(4, height);
    }
    if (points != null && points.length > 0) {
      for (int i = 0; i < points.length; i++) {
        LayerInfo element = points[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(5, element);
        }
      }
    }
    if (Double.doubleToLongBits(scale)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(6)
          + 8;
    }
    if (cropX != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(7, cropX);
    }
    if (cropY != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(8, cropY);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          name = input.readString();
          break;
        }
        case 18: {
          description = input.readString();
          break;
        }
        case 24: {
          width = input.readRawVarint32();
          break;
        }
        case 32: {
          height = input.readRawVarint32();
          break;
        }
        // Tag 42 is field 5, length-delimited. LayerInfo entries are appended after the existing
        // points, with the same counting as EffectNode.nodes.
        case 42: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
          int i = points == null ? 0 : points.length;
          LayerInfo[] newArray = new LayerInfo[i + arrayLength];
          if (i != 0) {
            System.arraycopy(points, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new LayerInfo();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new LayerInfo();
          input.readMessage(newArray[i]);
          points = newArray;
          break;
        }
        // Tag 49 is field 6 with wire type 1: (6 << 3) | 1.
        case 49: {
          scale = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 56: {
          cropX = input.readRawVarint32();
          break;
        }
        case 64: {
          cropY = input.readRawVarint32();
          break;
        }
      }
    }
  }
}

final class LayerInfo extends MessageNano {
  private static volatile LayerInfo[] emptyCache;
  public static LayerInfo[] emptyArray() {
    if (emptyCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (emptyCache == null) {
          emptyCache = new LayerInfo[0];
        }
      }
    }
    return emptyCache;
  }

  public LayerInfo() {
    cachedSize = -1;
  }

  public int trackIndex;

  public int layerIndex;

  public String label = "";

  public TimeSpan start = null;

  public TimeSpan end = null;

  public long duration;

  public int order;

  public TimeSpan fromRange = null;

  public Dimensions meta = null;

  public int flags;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (trackIndex != 0) {
      output.writeInt32(1, trackIndex);
    }
    if (layerIndex != 0) {
      output.writeInt32(2, layerIndex);
    }
    if (!label.equals("")) {
      output.writeString(3, label);
    }
    if (start != null) {
      output.writeMessage(4, start);
    }
    if (end != null) {
      output.writeMessage(5, end);
    }
    if (duration != 0L) {
      output.writeUInt64(6, duration);
    }
    if (order != 0) {
      output.writeInt32(7, order);
    }
    if (fromRange != null) {
      output.writeMessage(8, fromRange);
    }
    if (meta != null) {
      output.writeMessage(9, meta);
    }
    if (flags != 0) {
      output.writeInt32(10, flags);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (trackIndex != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, trackIndex);
    }
    if (layerIndex != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, layerIndex);
    }
    if (!label.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, label);
    }
    if (start != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(4, start);
    }
    if (end != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(5, end);
    }
    if (duration != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(6, duration);
    }
    if (order != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(7, order);
    }
    if (fromRange != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(8, fromRange);
    }
    if (meta != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(9, meta);
    }
    if (flags != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(10, flags);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          trackIndex = input.readRawVarint32();
          break;
        }
        case 16: {
          layerIndex = input.readRawVarint32();
          break;
        }
        case 26: {
          label = input.readString();
          break;
        }
        case 34: {
          if (start == null) {
            start = new TimeSpan();
          }
          input.readMessage(start);
          break;
        }
        case 42: {
          if (end == null) {
            end = new TimeSpan();
          }
          input.readMessage(end);
          break;
        }
        // Tag 48 is field 6 with wire type 0.
        case 48: {
          duration = input.readRawVarint64();
          break;
        }
        case 56: {
          order = input.readRawVarint32();
          break;
        }
        // Tag 66 is field 8. fromRange is a separate TimeSpan from start and end, each reused on
        // repeat.
        case 66: {
          if (fromRange == null) {
            fromRange = new TimeSpan();
          }
          input.readMessage(fromRange);
          break;
        }
        case 74: {
          if (meta == null) {
            meta = new Dimensions();
          }
          input.readMessage(meta);
          break;
        }
        // Tag 80 is field 10, varint: 10 << 3.
        case 80: {
          flags = input.readRawVarint32();
          break;
        }
      }
    }
  }
}

final class Dimensions extends MessageNano {
  public Dimensions() {
    cachedSize = -1;
  }

  public int left;

  public int top;

  public int right;

  public int bottom;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (left != 0) {
      output.writeInt32(1, left);
    }
    if (top != 0) {
      output.writeInt32(2, top);
    }
    if (right != 0) {
      output.writeInt32(3, right);
    }
    if (bottom != 0) {
      output.writeInt32(4, bottom);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (left != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, left);
    }
    if (top != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, top);
    }
    if (right != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(3, right);
    }
    if (bottom != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(4, bottom);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          left = input.readRawVarint32();
          break;
        }
        case 16: {
          top = input.readRawVarint32();
          break;
        }
        case 24: {
          right = input.readRawVarint32();
          break;
        }
        case 32: {
          bottom = input.readRawVarint32();
          break;
        }
      }
    }
  }
}

final class TimeSpan extends MessageNano {
  public TimeSpan() {
    cachedSize = -1;
  }

  public long start;

  public long end;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (start != 0L) {
      output.writeUInt64(1, start);
    }
    if (end != 0L) {
      output.writeUInt64(2, end);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (start != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(1, start);
    }
    if (end != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(2, end);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          start = input.readRawVarint64();
          break;
        }
        case 16: {
          end = input.readRawVarint64();
          break;
        }
      }
    }
  }
}

/**
 * This is the top-level project message, and parseFrom below decodes it. Field numbers run 1, 5 to
 * 14 and 16 to 24; the repeated ones (5 to 9 and 23) append on merge.
 */
final class ProjectData extends MessageNano {
  public ProjectData() {
    cachedSize = -1;
  }

  public long version;

  public VideoSegment[] tracks = VideoSegment.emptyArray();

  public MediaAsset[] audioAssets = MediaAsset.emptyArray();

  public TextClip[] subtitles = TextClip.emptyArray();

  public Point2D[] effects = Point2D.emptyArray();

  public Attachment[] stickers = Attachment.emptyArray();

  public Transition canvas = null;

  public TagList background = null;

  public TimeRange filter = null;

  public int frameRate;

  public double volume;

  public boolean muted;

  public FloatBounds colorGrade = null;

  public FloatBounds colorCorrection = null;

  public Keyframe2 transform = null;

  public Region2 speed = null;

  public int startOffset;

  public int endOffset;

  public EffectNode[] keyframes = EffectNode.emptyArray();

  public boolean looping;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    // Fields are written in ascending number; the arrays on fields 5 to 9 come before the singular
    // fields 10 onward.
    if (version != 0L) {
      output.writeUInt64(1, version);
    }
    if (tracks != null && tracks.length > 0) {
      for (int i = 0; i < tracks.length; i++) {
        VideoSegment element = tracks[i];
        if (element != null) {
          output.writeMessage(5, element);
        }
      }
    }
    if (audioAssets != null && audioAssets.length > 0) {
      for (int i = 0; i < audioAssets.length; i++) {
        MediaAsset element = audioAssets[i];
        if (element != null) {
          output.writeMessage(6, element);
        }
      }
    }
    if (subtitles != null && subtitles.length > 0) {
      for (int i = 0; i < subtitles.length; i++) {
        TextClip element = subtitles[i];
        if (element != null) {
          output.writeMessage(7, element);
        }
      }
    }
    if (effects != null && effects.length > 0) {
      for (int i = 0; i < effects.length; i++) {
        Point2D element = effects[i];
        if (element != null) {
          output.writeMessage(8, element);
        }
      }
    }
    if (stickers != null && stickers.length > 0) {
      for (int i = 0; i < stickers.length; i++) {
        Attachment element = stickers[i];
        if (element != null) {
          output.writeMessage(9, element);
        }
      }
    }
    if (canvas != null) {
      output.writeMessage(10, canvas);
    }
    if (background != null) {
      output.writeMessage(11, background);
    }
    if (filter != null) {
      output.writeMessage(12, filter);
    }
    if (frameRate != 0) {
      output.writeUInt32(13, frameRate);
    }
    if (Double.doubleToLongBits(volume)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(14, volume);
    }
    if (muted) {
      output.writeBool(16, muted);
    }
    if (colorGrade != null) {
      output.writeMessage(17, colorGrade);
    }
    if (colorCorrection != null) {
      output.writeMessage(18, colorCorrection);
    }
    if (transform != null) {
      output.writeMessage(19, transform);
    }
    if (speed != null) {
      output.writeMessage(20, speed);
    }
    if (startOffset != 0) {
      output.writeInt32(21, startOffset);
    }
    if (endOffset != 0) {
      output.writeInt32(22, endOffset);
    }
    if (keyframes != null && keyframes.length > 0) {
      for (int i = 0; i < keyframes.length; i++) {
        EffectNode element = keyframes[i];
        if (element != null) {
          output.writeMessage(23, element);
        }
      }
    }
    if (looping) {
      output.writeBool(24, looping);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (version != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(1, version);
    }
    if (tracks != null && tracks.length > 0) {
      for (int i = 0; i < tracks.length; i++) {
        VideoSegment element = tracks[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(5, element);
        }
      }
    }
    if (audioAssets != null && audioAssets.length > 0) {
      for (int i = 0; i < audioAssets.length; i++) {
        MediaAsset element = audioAssets[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(6, element);
        }
      }
    }
    if (subtitles != null && subtitles.length > 0) {
      for (int i = 0; i < subtitles.length; i++) {
        TextClip element = subtitles[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(7, element);
        }
      }
    }
    if (effects != null && effects.length > 0) {
      for (int i = 0; i < effects.length; i++) {
        Point2D element = effects[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(8, element);
        }
      }
    }
    if (stickers != null && stickers.length > 0) {
      for (int i = 0; i < stickers.length; i++) {
        Attachment element = stickers[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(9, element);
        }
      }
    }
    if (canvas != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(10, canvas);
    }
    if (background != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(11, background);
    }
    if (filter != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(12, filter);
    }
    if (frameRate != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(13, frameRate);
    }
    if (Double.doubleToLongBits(volume)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(14)
          + 8;
    }
    if (muted) {
      // Field 16 is the first field whose tag, 16 << 3 = 128, no longer fits in seven bits. It
      // therefore takes two varint bytes, and this boolean entry is 3 bytes on the wire.
      size += CodedOutputByteBufferNano.computeTagSize(16)
          + 1;
    }
    if (colorGrade != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(17, colorGrade);
    }
    if (colorCorrection != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(18, colorCorrection);
    }
    if (transform != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(19, transform);
    }
    if (speed != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(20, speed);
    }
    if (startOffset != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(21, startOffset);
    }
    if (endOffset != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(22, endOffset);
    }
    if (keyframes != null && keyframes.length > 0) {
      for (int i = 0; i < keyframes.length; i++) {
        EffectNode element = keyframes[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(23, element);
        }
      }
    }
    if (looping) {
      size += CodedOutputByteBufferNano.computeTagSize(24)
          + 1;
    }
    return size;
  }

  /**
   * Decodes into a fresh ProjectData, so arrays start from their shared empty defaults and nothing
   * from an earlier object carries over.
   */
  public static ProjectData parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new ProjectData(), data);
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          version = input.readRawVarint64();
          break;
        }
        // Tag 42 is field 5, length-delimited: (5 << 3) | 2.
        case 42: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
          int i = tracks == null ? 0 : tracks.length;
          VideoSegment[] newArray = new VideoSegment[i + arrayLength];
          if (i != 0) {
            System.arraycopy(tracks, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new VideoSegment();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new VideoSegment();
          input.readMessage(newArray[i]);
          tracks = newArray;
          break;
        }
        // Tags 50, 58, 66 and 74 are fields 6 to 9, each appended to its own array with the same
        // loop.
        case 50: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
          int i = audioAssets == null ? 0 : audioAssets.length;
          MediaAsset[] newArray = new MediaAsset[i + arrayLength];
          if (i != 0) {
            System.arraycopy(audioAssets, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new MediaAsset();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new MediaAsset();
          input.readMessage(newArray[i]);
          audioAssets = newArray;
          break;
        }
        case 58: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
          int i = subtitles == null ? 0 : subtitles.length;
          TextClip[] newArray = new TextClip[i + arrayLength];
          if (i != 0) {
            System.arraycopy(subtitles, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new TextClip();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new TextClip();
          input.readMessage(newArray[i]);
          subtitles = newArray;
          break;
        }
        case 66: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
          int i = effects == null ? 0 : effects.length;
          Point2D[] newArray = new Point2D[i + arrayLength];
          if (i != 0) {
            System.arraycopy(effects, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new Point2D();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new Point2D();
          input.readMessage(newArray[i]);
          effects = newArray;
          break;
        }
        case 74: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
          int i = stickers == null ? 0 : stickers.length;
          Attachment[] newArray = new Attachment[i + arrayLength];
          if (i != 0) {
            System.arraycopy(stickers, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new Attachment();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new Attachment();
          input.readMessage(newArray[i]);
          stickers = newArray;
          break;
        }
        // Tag 82 is field 10, length-delimited. An existing canvas is reused and merged into.
        case 82: {
          if (canvas == null) {
            canvas = new Transition();
          }
          input.readMessage(canvas);
          break;
        }
        case 90: {
          if (background == null) {
            background = new TagList();
          }
          input.readMessage(background);
          break;
        }
        case 98: {
          if (filter == null) {
            filter = new TimeRange();
          }
          input.readMessage(filter);
          break;
        }
        case 104: {
          frameRate = input.readRawVarint32();
          break;
        }
        // Tag 113 is field 14 with wire type 1: (14 << 3) | 1.
        case 113: {
          volume = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        // Tag 128 is field 16 with wire type 0: 16 << 3.
        case 128: {
          muted = input.readBool();
          break;
        }
        // Tags 138 and 146 are fields 17 and 18. Each has its own FloatBounds, so the two never
        // share an instance.
        case 138: {
          if (colorGrade == null) {
            colorGrade = new FloatBounds();
          }
          input.readMessage(colorGrade);
          break;
        }
        case 146: {
          if (colorCorrection == null) {
            colorCorrection = new FloatBounds();
          }
          input.readMessage(colorCorrection);
          break;
        }
        case 154: {
          if (transform == null) {
            transform = new Keyframe2();
          }
          input.readMessage(transform);
          break;
        }
        case 162: {
          if (speed == null) {
            speed = new Region2();
          }
          input.readMessage(speed);
          break;
        }
        // Tags 168 and 176 are fields 21 and 22, both varint.
        case 168: {
          startOffset = input.readRawVarint32();
          break;
        }
        case 176: {
          endOffset = input.readRawVarint32();
          break;
        }
        // Tag 186 is field 23, length-delimited: (23 << 3) | 2.
        case 186: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 186);
          int i = keyframes == null ? 0 : keyframes.length;
          EffectNode[] newArray = new EffectNode[i + arrayLength];
          if (i != 0) {
            System.arraycopy(keyframes, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new EffectNode();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new EffectNode();
          input.readMessage(newArray[i]);
          keyframes = newArray;
          break;
        }
        // Tag 192 is field 24 with wire type 0.
        case 192: {
          looping = input.readBool();
          break;
        }
      }
    }
  }
}

final class TagList extends MessageNano {
  public int kind;

  public double weight;

  public long time;

  public String[] tags;

  public TagList() {
    // Defaults are set in clear(), so construction and a later reset share one path.
    clear();
  }

  /**
   * Resets every field to its default, marks the size as not yet computed, and returns this for
   * chaining.
   */
  public final TagList clear() {
    kind = 0;
    weight = 0D;
    time = 0L;
    tags = WireFormatNano.EMPTY_STRING_ARRAY;
    cachedSize = -1;
    return this;
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (kind != 0) {
      output.writeInt32(1, kind);
    }
    if (Double.doubleToLongBits(weight)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(2, weight);
    }
    if (time != 0L) {
      output.writeInt64(3, time);
    }
    if (tags != null && tags.length > 0) {
      for (int i = 0; i < tags.length; i++) {
        String element = tags[i];
        if (element != null) {
          output.writeString(4, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (kind != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
    }
    if (Double.doubleToLongBits(weight)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(2)
          + 8;
    }
    if (time != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(3, time);
    }
    if (tags != null && tags.length > 0) {
      int dataCount = 0;
      int dataSize = 0;
      for (int i = 0; i < tags.length; i++) {
        String element = tags[i];
        if (element != null) {
          dataCount++;
          dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
      size += dataSize;
      // Field 4's tag, 34, fits in one byte, so each non-null string adds exactly one tag byte on
      // top of the size counted above. Null entries are neither counted nor written.
      size += 1 * dataCount;
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // Tag 8 is field 1. Only 0 through 6 are stored in kind; other values leave it unchanged.
        case 8: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              kind = value;
              break;
          }
          break;
        }
        case 17: {
          weight = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 24: {
          time = input.readRawVarint64();
          break;
        }
        // Tag 34 is field 4, length-delimited. Strings are appended after the existing tags using
        // the same one-short loop as the message arrays.
        case 34: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
          int i = tags == null ? 0 : tags.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(tags, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          tags = newArray;
          break;
        }
      }
    }
  }
}

/**
 * Fields 5 and 6 (startX, startY) are plain 64-bit doubles, while style and shadow are separate
 * nested Point2D messages.
 */
final class TextClip extends MessageNano {
  private static volatile TextClip[] emptyCache;
  public static TextClip[] emptyArray() {
    if (emptyCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (emptyCache == null) {
          emptyCache = new TextClip[0];
        }
      }
    }
    return emptyCache;
  }

  public TextClip() {
    cachedSize = -1;
  }

  public long id;

  public String label = "";

  public ClipInfo bounds = null;

  public Point2D style = null;

  public double startX;

  public double startY;

  public Point2D shadow = null;

  public boolean locked;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (id != 0L) {
      output.writeInt64(1, id);
    }
    if (!label.equals("")) {
      output.writeString(2, label);
    }
    if (bounds != null) {
      output.writeMessage(3, bounds);
    }
    if (style != null) {
      output.writeMessage(4, style);
    }
    if (Double.doubleToLongBits(startX)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(5, startX);
    }
    if (Double.doubleToLongBits(startY)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(6, startY);
    }
    if (shadow != null) {
      output.writeMessage(7, shadow);
    }
    if (locked) {
      output.writeBool(8, locked);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (id != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, id);
    }
    if (!label.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, label);
    }
    if (bounds != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(3, bounds);
    }
    if (style != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(4, style);
    }
    if (Double.doubleToLongBits(startX)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(5)
          + 8;
    }
    if (Double.doubleToLongBits(startY)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(6)
          + 8;
    }
    if (shadow != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(7, shadow);
    }
    if (locked) {
      size += CodedOutputByteBufferNano.computeTagSize(8)
          + 1;
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          id = input.readRawVarint64();
          break;
        }
        case 18: {
          label = input.readString();
          break;
        }
        case 26: {
          if (bounds == null) {
            bounds = new ClipInfo();
          }
          input.readMessage(bounds);
          break;
        }
        case 34: {
          if (style == null) {
            style = new Point2D();
          }
          input.readMessage(style);
          break;
        }
        // Tag 41 is field 5 with wire type 1: (5 << 3) | 1.
        case 41: {
          startX = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 49: {
          startY = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        // Tag 58 is field 7. shadow is allocated independently of style.
        case 58: {
          if (shadow == null) {
            shadow = new Point2D();
          }
          input.readMessage(shadow);
          break;
        }
        case 64: {
          locked = input.readBool();
          break;
        }
      }
    }
  }
}

final class Transition extends MessageNano {
  public Transition() {
    cachedSize = -1;
  }

  public Point2D source = null;

  public int mode;

  public double amount;

  public int steps;

  public long delay;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (source != null) {
      output.writeMessage(1, source);
    }
    if (mode != 0) {
      output.writeInt32(2, mode);
    }
    if (Double.doubleToLongBits(amount)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(3, amount);
    }
    if (steps != 0) {
      output.writeInt32(4, steps);
    }
    if (delay != 0L) {
      output.writeInt64(5, delay);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (source != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, source);
    }
    if (mode != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, mode);
    }
    if (Double.doubleToLongBits(amount)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(3)
          + 8;
    }
    if (steps != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(4, steps);
    }
    if (delay != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(5, delay);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          if (source == null) {
            source = new Point2D();
          }
          input.readMessage(source);
          break;
        }
        // Tag 16 is field 2. Only 0 through 3 are stored in mode; other values leave it unchanged.
        case 16: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              mode = value;
              break;
          }
          break;
        }
        // Tag 25 is field 3 with wire type 1.
        case 25: {
          amount = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 32: {
          steps = input.readRawVarint32();
          break;
        }
        case 40: {
          delay = input.readRawVarint64();
          break;
        }
      }
    }
  }
}

/**
 * Field numbers run 1 to 11 and then 13; origin and pivot are separate ClipInfo instances.
 */
final class VideoSegment extends MessageNano {
  private static volatile VideoSegment[] emptyCache;
  public static VideoSegment[] emptyArray() {
    if (emptyCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (emptyCache == null) {
          emptyCache = new VideoSegment[0];
        }
      }
    }
    return emptyCache;
  }

  public VideoSegment() {
    cachedSize = -1;
  }

  public long id;

  public String name = "";

  public ClipInfo origin = null;

  public Point2D size = null;

  public double rotation;

  public double scale;

  public TagList motion = null;

  public TimeRange effect = null;

  public String tag = "";

  public ClipInfo pivot = null;

  public ClipRef crop = null;

  public int layer;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (id != 0L) {
      output.writeInt64(1, id);
    }
    if (!name.equals("")) {
      output.writeString(2, name);
    }
    if (origin != null) {
      output.writeMessage(3, origin);
    }
    if (size != null) {
      output.writeMessage(4, size);
    }
    if (Double.doubleToLongBits(rotation)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(5, rotation);
    }
    if (Double.doubleToLongBits(scale)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(6, scale);
    }
    if (motion != null) {
      output.writeMessage(7, motion);
    }
    if (effect != null) {
      output.writeMessage(8, effect);
    }
    // No local variable shadows the field in writeTo, so tag here is the String field.
    if (!tag.equals("")) {
      output.writeString(9, tag);
    }
    if (pivot != null) {
      output.writeMessage(10, pivot);
    }
    if (crop != null) {
      output.writeMessage(11, crop);
    }
    if (layer != 0) {
      output.writeInt32(13, layer);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (id != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, id);
    }
    if (!name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, name);
    }
    if (origin != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(3, origin);
    }
    // The local int size shadows the Point2D field here, so the field is reached only through
    // this.size.
    if (this.size != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(4, this.size);
    }
    if (Double.doubleToLongBits(rotation)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(5)
          + 8;
    }
    if (Double.doubleToLongBits(scale)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(6)
          + 8;
    }
    if (motion != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(7, motion);
    }
    if (effect != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(8, effect);
    }
    if (!tag.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(9, tag);
    }
    if (pivot != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(10, pivot);
    }
    if (crop != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(11, crop);
    }
    if (layer != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(13, layer);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          id = input.readRawVarint64();
          break;
        }
        case 18: {
          name = input.readString();
          break;
        }
        case 26: {
          if (origin == null) {
            origin = new ClipInfo();
          }
          input.readMessage(origin);
          break;
        }
        case 34: {
          if (size == null) {
            size = new Point2D();
          }
          input.readMessage(size);
          break;
        }
        case 41: {
          rotation = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 49: {
          scale = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 58: {
          if (motion == null) {
            motion = new TagList();
          }
          input.readMessage(motion);
          break;
        }
        case 66: {
          if (effect == null) {
            effect = new TimeRange();
          }
          input.readMessage(effect);
          break;
        }
        case 74: {
          // The loop's local int tag shadows the String field, so the field is assigned through
          // this.tag. A bare tag would refer to the loop variable.
          this.tag = input.readString();
          break;
        }
        case 82: {
          if (pivot == null) {
            pivot = new ClipInfo();
          }
          input.readMessage(pivot);
          break;
        }
        case 90: {
          if (crop == null) {
            crop = new ClipRef();
          }
          input.readMessage(crop);
          break;
        }
        // Tag 104 is field 13, varint: 13 << 3.
        case 104: {
          layer = input.readRawVarint32();
          break;
        }
      }
    }
  }
}

final class ClipRef extends MessageNano {
  public ClipRef() {
    cachedSize = -1;
  }

  public TimeSpan region = null;

  public int index;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (region != null) {
      output.writeMessage(1, region);
    }
    if (index != 0) {
      output.writeInt32(2, index);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (region != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, region);
    }
    if (index != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, index);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // Tag 10 is field 1, length-delimited. An existing region is reused and merged into.
        case 10: {
          if (region == null) {
            region = new TimeSpan();
          }
          input.readMessage(region);
          break;
        }
        case 16: {
          index = input.readRawVarint32();
          break;
        }
      }
    }
  }
}

final class TimeRange extends MessageNano {
  public TimeRange() {
    // Defaults are set in clear(), shared by construction and reset.
    clear();
  }

  public int type;

  public int start;

  public int length;

  public long id;

  public final TimeRange clear() {
    type = 0;
    start = 0;
    length = 0;
    id = 0L;
    cachedSize = -1;
    return this;
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (type != 0) {
      output.writeInt32(1, type);
    }
    if (start != 0) {
      output.writeUInt32(2, start);
    }
    if (length != 0) {
      output.writeUInt32(3, length);
    }
    if (id != 0L) {
      output.writeInt64(4, id);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (type != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, type);
    }
    if (start != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(2, start);
    }
    if (length != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(3, length);
    }
    if (id != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(4, id);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // Tag 8 is field 1. Only 0 and 1 are stored in type; any other value leaves it unchanged.
        case 8: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
              type = value;
              break;
          }
          break;
        }
        case 16: {
          start = input.readRawVarint32();
          break;
        }
        case 24: {
          length = input.readRawVarint32();
          break;
        }
        case 32: {
          id = input.readRawVarint64();
          break;
        }
      }
    }
  }
}

final class Attachment extends MessageNano {
  private static volatile Attachment[] emptyCache;
  public static Attachment[] emptyArray() {
    if (emptyCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (emptyCache == null) {
          emptyCache = new Attachment[0];
        }
      }
    }
    return emptyCache;
  }

  public Attachment() {
    cachedSize = -1;
  }

  public Point2D anchor = null;

  public int align;

  public long offset;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (anchor != null) {
      output.writeMessage(1, anchor);
    }
    if (align != 0) {
      output.writeInt32(2, align);
    }
    if (offset != 0L) {
      output.writeInt64(3, offset);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (anchor != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, anchor);
    }
    if (align != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, align);
    }
    if (offset != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(3, offset);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          if (anchor == null) {
            anchor = new Point2D();
          }
          input.readMessage(anchor);
          break;
        }
        // Tag 16 is field 2. Only 0 through 12 are stored in align; other values leave it
        // unchanged.
        case 16: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
              align = value;
              break;
          }
          break;
        }
        case 24: {
          offset = input.readRawVarint64();
          break;
        }
      }
    }
  }
}

final class Curve extends MessageNano {
  public Curve() {
    cachedSize = -1;
  }

  public int kind;

  public double speed;

  public TimeStamp[] points = TimeStamp.emptyArray();

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (kind != 0) {
      output.writeInt32(1, kind);
    }
    if (Double.doubleToLongBits(speed)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(2, speed);
    }
    if (points != null && points.length > 0) {
      for (int i = 0; i < points.length; i++) {
        TimeStamp element = points[i];
        if (element != null) {
          output.writeMessage(3, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (kind != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
    }
    if (Double.doubleToLongBits(speed)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(2)
          + 8;
    }
    if (points != null && points.length > 0) {
      for (int i = 0; i < points.length; i++) {
        TimeStamp element = points[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, element);
        }
      }
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // Tag 8 is field 1. Only 0 through 3 are stored in kind; other values leave it unchanged.
        case 8: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              kind = value;
              break;
          }
          break;
        }
        case 17: {
          speed = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        // Tag 26 is field 3, length-delimited. TimeStamp entries are appended after the existing
        // points.
        case 26: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
          int i = points == null ? 0 : points.length;
          TimeStamp[] newArray = new TimeStamp[i + arrayLength];
          if (i != 0) {
            System.arraycopy(points, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new TimeStamp();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new TimeStamp();
          input.readMessage(newArray[i]);
          points = newArray;
          break;
        }
      }
    }
  }
}

final class TimeStamp extends MessageNano {
  private static volatile TimeStamp[] emptyCache;
  public static TimeStamp[] emptyArray() {
    if (emptyCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (emptyCache == null) {
          emptyCache = new TimeStamp[0];
        }
      }
    }
    return emptyCache;
  }

  public TimeStamp() {
    cachedSize = -1;
  }

  public long time;

  public int frame;

  public int index;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (time != 0L) {
      output.writeInt64(1, time);
    }
    if (frame != 0) {
      output.writeInt32(2, frame);
    }
    if (index != 0) {
      output.writeInt32(3, index);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (time != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, time);
    }
    if (frame != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, frame);
    }
    if (index != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(3, index);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          time = input.readRawVarint64();
          break;
        }
        case 16: {
          frame = input.readRawVarint32();
          break;
        }
        case 24: {
          index = input.readRawVarint32();
          break;
        }
      }
    }
  }
}

final class TimeSeries extends MessageNano {
  public TimeSeries() {
    cachedSize = -1;
  }

  public int kind;

  public double value;

  public long[] times = WireFormatNano.EMPTY_LONG_ARRAY;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (kind != 0) {
      output.writeInt32(1, kind);
    }
    if (Double.doubleToLongBits(value)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(2, value);
    }
    if (times != null && times.length > 0) {
      for (int i = 0; i < times.length; i++) {
        // Every element is written, including zeros, because the zero check applies only to
        // singular fields.
        output.writeInt64(3, times[i]);
      }
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (kind != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
    }
    if (Double.doubleToLongBits(value)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(2)
          + 8;
    }
    if (times != null && times.length > 0) {
      int dataSize = 0;
      for (int i = 0; i < times.length; i++) {
        dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(times[i]);
      }
      size += dataSize;
      // Each long element adds a one-byte tag, because field 3's tag, 24, is below 128. Primitive
      // entries cannot be null, so every element is counted.
      size += 1 * times.length;
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // Tag 8 is field 1. Only 0 through 10 are stored in kind; other values leave it unchanged.
        case 8: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
              kind = value;
              break;
          }
          break;
        }
        case 17: {
          // The int value declared inside the case 8 block is out of scope here, so this assigns
          // the double field.
          value = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        // Tag 24 is field 3 with wire type 0, one value per tag. Each run of such tags is appended
        // after the existing times.
        case 24: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
          int i = times == null ? 0 : times.length;
          long[] newArray = new long[i + arrayLength];
          if (i != 0) {
            System.arraycopy(times, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readRawVarint64();
            input.readTag();
          }
          newArray[i] = input.readRawVarint64();
          times = newArray;
          break;
        }
        // Tag 26 is field 3 again, but length-delimited (packed). Tag 24 above carries the same
        // field one value per tag. Both cases append to times, so input that mixes the two keeps
        // arrival order.
        case 26: {
          // Packed encoding: count the values first, then rewind and read them.
          int limit = input.pushLimit(input.readRawVarint32());
          int startPos = input.getPosition();
          int arrayLength = 0;
          while (input.getBytesUntilLimit() > 0) {
            input.readRawVarint64();
            arrayLength++;
          }
          input.rewindToPosition(startPos);
          // Counted values go after the existing entries. For example, 3 existing times plus 4
          // packed values give a 7-element array.
          int i = times == null ? 0 : times.length;
          long[] newArray = new long[i + arrayLength];
          if (i != 0) {
            System.arraycopy(times, 0, newArray, 0, i);
          }
          // Unlike the unpacked case, every counted value is read back to back, with no other call
          // between them, and the loop runs to the full length.
          for (; i < newArray.length; i++) {
            newArray[i] = input.readRawVarint64();
          }
          times = newArray;
          input.popLimit(limit);
          break;
        }
      }
    }
  }
}

final class TrackMarker extends MessageNano {
  public TrackMarker() {
    cachedSize = -1;
  }

  public int mode;

  public String label = "";

  public int level;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (mode != 0) {
      output.writeInt32(1, mode);
    }
    if (!label.equals("")) {
      output.writeString(2, label);
    }
    if (level != 0) {
      output.writeInt32(3, level);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (mode != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, mode);
    }
    if (!label.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, label);
    }
    if (level != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(3, level);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // mode is stored without a range check, while level below accepts only 0 through 4.
        case 8: {
          mode = input.readRawVarint32();
          break;
        }
        case 18: {
          label = input.readString();
          break;
        }
        // Tag 24 is field 3. A level outside 0 to 4 is dropped and level keeps its previous value.
        case 24: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
              level = value;
              break;
          }
          break;
        }
      }
    }
  }
}

final class MediaDetails extends MessageNano {
  public MediaDetails() {
    cachedSize = -1;
  }

  public int type;

  public int index;

  public long startTime;

  public int flags;

  public String name = "";

  public String path = "";

  public TimeSpan range = null;

  public long duration;

  public int width;

  public int height;

  public long fileSize;

  public int mode;

  public String label = "";

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    // Field 4 is neither written nor read, so the numbers jump from 3 to 5.
    if (type != 0) {
      output.writeInt32(1, type);
    }
    if (index != 0) {
      output.writeInt32(2, index);
    }
    if (startTime != 0L) {
      output.writeUInt64(3, startTime);
    }
    if (flags != 0) {
      output.writeInt32(5, flags);
    }
    if (!name.equals("")) {
      output.writeString(6, name);
    }
    if (!path.equals("")) {
      output.writeString(7, path);
    }
    if (range != null) {
      output.writeMessage(8, range);
    }
    if (duration != 0L) {
      output.writeUInt64(9, duration);
    }
    if (width != 0) {
      output.writeInt32(10, width);
    }
    if (height != 0) {
      output.writeInt32(11, height);
    }
    if (fileSize != 0L) {
      output.writeInt64(12, fileSize);
    }
    if (mode != 0) {
      output.writeInt32(13, mode);
    }
    if (!label.equals("")) {
      output.writeString(14, label);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (type != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, type);
    }
    if (index != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, index);
    }
    if (startTime != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(3, startTime);
    }
    if (flags != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(5, flags);
    }
    if (!name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, name);
    }
    if (!path.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, path);
    }
    if (range != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(8, range);
    }
    if (duration != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(9, duration);
    }
    if (width != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(10, width);
    }
    if (height != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(11, height);
    }
    if (fileSize != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(12, fileSize);
    }
    if (mode != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(13, mode);
    }
    if (!label.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(14, label);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          type = input.readRawVarint32();
          break;
        }
        case 16: {
          index = input.readRawVarint32();
          break;
        }
        case 24: {
          startTime = input.readRawVarint64();
          break;
        }
        case 40: {
          flags = input.readRawVarint32();
          break;
        }
        case 50: {
          name = input.readString();
          break;
        }
        case 58: {
          path = input.readString();
          break;
        }
        case 66: {
          if (range == null) {
            range = new TimeSpan();
          }
          input.readMessage(range);
          break;
        }
        case 72: {
          duration = input.readRawVarint64();
          break;
        }
        case 80: {
          width = input.readRawVarint32();
          break;
        }
        case 88: {
          height = input.readRawVarint32();
          break;
        }
        case 96: {
          fileSize = input.readRawVarint64();
          break;
        }
        // Tag 104 is field 13. Only 0 through 3 are stored in mode; other values leave it
        // unchanged.
        case 104: {
          int value = input.readRawVarint32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              mode = value;
              break;
          }
          break;
        }
        // Tag 114 is field 14, length-delimited: (14 << 3) | 2.
        case 114: {
          label = input.readString();
          break;
        }
      }
    }
  }
}

final class NamedTransform extends MessageNano {
  public NamedTransform() {
    cachedSize = -1;
  }

  public String name = "";

  public double x;

  public double y;

  public double width;

  public double height;

  public double rotation;

  public double scale;

  public int order;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!name.equals("")) {
      output.writeString(1, name);
    }
    if (Double.doubleToLongBits(x)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(2, x);
    }
    if (Double.doubleToLongBits(y)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(3, y);
    }
    if (Double.doubleToLongBits(width)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(4, width);
    }
    if (Double.doubleToLongBits(height)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(5, height);
    }
    if (Double.doubleToLongBits(rotation)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(6, rotation);
    }
    if (Double.doubleToLongBits(scale)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(7, scale);
    }
    if (order != 0) {
      output.writeUInt32(8, order);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, name);
    }
    if (Double.doubleToLongBits(x)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(2)
          + 8;
    }
    if (Double.doubleToLongBits(y)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(3)
          + 8;
    }
    if (Double.doubleToLongBits(width)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(4)
          + 8;
    }
    if (Double.doubleToLongBits(height)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(5)
          + 8;
    }
    if (Double.doubleToLongBits(rotation)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(6)
          + 8;
    }
    if (Double.doubleToLongBits(scale)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(7)
          + 8;
    }
    if (order != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(8, order);
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          name = input.readString();
          break;
        }
        // Tag 17 is field 2 with wire type 1, so x follows name (field 1, tag 10).
        case 17: {
          x = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 25: {
          y = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 33: {
          width = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 41: {
          height = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 49: {
          rotation = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 57: {
          scale = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 64: {
          order = input.readRawVarint32();
          break;
        }
      }
    }
  }
}

final class Region2 extends MessageNano {
  public Region2() {
    cachedSize = -1;
  }

  public int startIndex;

  public int endIndex;

  public double startTime;

  public double endTime;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (startIndex != 0) {
      output.writeInt32(1, startIndex);
    }
    if (endIndex != 0) {
      output.writeInt32(2, endIndex);
    }
    if (Double.doubleToLongBits(startTime)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(3, startTime);
    }
    if (Double.doubleToLongBits(endTime)
        != Double.doubleToLongBits(0)) {
      output.writeDouble(4, endTime);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (startIndex != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, startIndex);
    }
    if (endIndex != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, endIndex);
    }
    if (Double.doubleToLongBits(startTime)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(3)
          + 8;
    }
    if (Double.doubleToLongBits(endTime)
        != Double.doubleToLongBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(4)
          + 8;
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
          startIndex = input.readRawVarint32();
          break;
        }
        case 16: {
          endIndex = input.readRawVarint32();
          break;
        }
        // Tag 25 is field 3 with wire type 1: (3 << 3) | 1.
        case 25: {
          startTime = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
        case 33: {
          endTime = Double.longBitsToDouble(input.readRawLittleEndian64());
          break;
        }
      }
    }
  }
}

/**
 * Four floats on fields 1 to 4, each a fixed 32-bit value adding 5 bytes when non-zero.
 */
final class FloatBounds extends MessageNano {
  public FloatBounds() {
    cachedSize = -1;
  }

  public float left;

  public float top;

  public float right;

  public float bottom;

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (Float.floatToIntBits(left)
        != Float.floatToIntBits(0)) {
      output.writeFloat(1, left);
    }
    if (Float.floatToIntBits(top)
        != Float.floatToIntBits(0)) {
      output.writeFloat(2, top);
    }
    if (Float.floatToIntBits(right)
        != Float.floatToIntBits(0)) {
      output.writeFloat(3, right);
    }
    if (Float.floatToIntBits(bottom)
        != Float.floatToIntBits(0)) {
      output.writeFloat(4, bottom);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (Float.floatToIntBits(left)
        != Float.floatToIntBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(1)
          + 4;
    }
    if (Float.floatToIntBits(top)
        != Float.floatToIntBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(2)
          + 4;
    }
    if (Float.floatToIntBits(right)
        != Float.floatToIntBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(3)
          + 4;
    }
    if (Float.floatToIntBits(bottom)
        != Float.floatToIntBits(0)) {
      size += CodedOutputByteBufferNano.computeTagSize(4)
          + 4;
    }
    return size;
  }

  @Override
  public final MessageNano mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // Tag 13 is field 1 with wire type 5 (32-bit): (1 << 3) | 5.
        case 13: {
          left = Float.intBitsToFloat(input.readRawLittleEndian32());
          break;
        }
        case 21: {
          top = Float.intBitsToFloat(input.readRawLittleEndian32());
          break;
        }
        case 29: {
          right = Float.intBitsToFloat(input.readRawLittleEndian32());
          break;
        }
        case 37: {
          bottom = Float.intBitsToFloat(input.readRawLittleEndian32());
          break;
        }
      }
    }
  }
}
}
