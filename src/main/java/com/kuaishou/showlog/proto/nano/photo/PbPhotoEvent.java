package com.kuaishou.showlog.proto.nano.photo;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A shown photo or live stream, with how its cover was decoded.
 */
public final class PbPhotoEvent extends MessageNano {

  private static volatile PbPhotoEvent[] _emptyArray;

  public static PbPhotoEvent[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new PbPhotoEvent[0];
        }
      }
    }
    return _emptyArray;
  }

  public int contentType;
  public long photoId;
  public String liveStreamId;
  public long authorId;
  public long expTag;
  public int index;
  public String serverExpTag;
  public long decodeConsumeMs;
  public String decodeFormat;
  public String bitmapSize;

  public PbPhotoEvent() {
    clear();
  }

  public final PbPhotoEvent clear() {
    contentType = 0;
    photoId = 0L;
    liveStreamId = "";
    authorId = 0L;
    expTag = 0L;
    index = 0;
    serverExpTag = "";
    decodeConsumeMs = 0L;
    decodeFormat = "";
    bitmapSize = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.contentType != 0) {
      output.writeInt32(1, this.contentType);
    }
    if (this.photoId != 0) {
      output.writeInt64(2, this.photoId);
    }
    if (!this.liveStreamId.equals("")) {
      output.writeString(3, this.liveStreamId);
    }
    if (this.authorId != 0) {
      output.writeInt64(4, this.authorId);
    }
    if (this.expTag != 0) {
      output.writeInt64(5, this.expTag);
    }
    if (this.index != 0) {
      output.writeInt32(6, this.index);
    }
    if (!this.serverExpTag.equals("")) {
      output.writeString(7, this.serverExpTag);
    }
    if (this.decodeConsumeMs != 0) {
      output.writeInt64(8, this.decodeConsumeMs);
    }
    if (!this.decodeFormat.equals("")) {
      output.writeString(9, this.decodeFormat);
    }
    if (!this.bitmapSize.equals("")) {
      output.writeString(10, this.bitmapSize);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.contentType != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.contentType);
    }
    if (this.photoId != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(2, this.photoId);
    }
    if (!this.liveStreamId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.liveStreamId);
    }
    if (this.authorId != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(4, this.authorId);
    }
    if (this.expTag != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(5, this.expTag);
    }
    if (this.index != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(6, this.index);
    }
    if (!this.serverExpTag.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.serverExpTag);
    }
    if (this.decodeConsumeMs != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(8, this.decodeConsumeMs);
    }
    if (!this.decodeFormat.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(9, this.decodeFormat);
    }
    if (!this.bitmapSize.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(10, this.bitmapSize);
    }
    return size;
  }

  @Override
  public final PbPhotoEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          this.contentType = input.readInt32();
          break;
        }
        case 16: {
          this.photoId = input.readInt64();
          break;
        }
        case 26: {
          this.liveStreamId = input.readString();
          break;
        }
        case 32: {
          this.authorId = input.readInt64();
          break;
        }
        case 40: {
          this.expTag = input.readInt64();
          break;
        }
        case 48: {
          this.index = input.readInt32();
          break;
        }
        case 58: {
          this.serverExpTag = input.readString();
          break;
        }
        case 64: {
          this.decodeConsumeMs = input.readInt64();
          break;
        }
        case 74: {
          this.decodeFormat = input.readString();
          break;
        }
        case 82: {
          this.bitmapSize = input.readString();
          break;
        }
      }
    }
  }

  public static PbPhotoEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new PbPhotoEvent(), data);
  }

  public static PbPhotoEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new PbPhotoEvent().mergeFrom(input);
  }
}
