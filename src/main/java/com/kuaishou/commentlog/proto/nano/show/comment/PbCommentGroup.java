package com.kuaishou.commentlog.proto.nano.show.comment;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The shown comments of one photo.
 */
public final class PbCommentGroup extends MessageNano {

  private static volatile PbCommentGroup[] _emptyArray;

  public static PbCommentGroup[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new PbCommentGroup[0];
        }
      }
    }
    return _emptyArray;
  }

  public long photoId;
  public long authorId;
  public String serverExpTag;
  public PbCommentEvent[] events;

  public PbCommentGroup() {
    clear();
  }

  public final PbCommentGroup clear() {
    photoId = 0L;
    authorId = 0L;
    serverExpTag = "";
    events = PbCommentEvent.emptyArray();
    cachedSize = -1;
    return this;
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.photoId != 0) {
      output.writeInt64(1, this.photoId);
    }
    if (this.authorId != 0) {
      output.writeInt64(2, this.authorId);
    }
    if (!this.serverExpTag.equals("")) {
      output.writeString(3, this.serverExpTag);
    }
    if (this.events != null && this.events.length > 0) {
      for (int i = 0; i < this.events.length; i++) {
        PbCommentEvent element = this.events[i];
        if (element != null) {
          output.writeMessage(4, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.photoId != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, this.photoId);
    }
    if (this.authorId != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(2, this.authorId);
    }
    if (!this.serverExpTag.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.serverExpTag);
    }
    if (this.events != null && this.events.length > 0) {
      for (int i = 0; i < this.events.length; i++) {
        PbCommentEvent element = this.events[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, element);
        }
      }
    }
    return size;
  }

  @Override
  public final PbCommentGroup mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          this.photoId = input.readInt64();
          break;
        }
        case 16: {
          this.authorId = input.readInt64();
          break;
        }
        case 26: {
          this.serverExpTag = input.readString();
          break;
        }
        case 34: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
          int i = this.events == null ? 0 : this.events.length;
          PbCommentEvent[] newArray = new PbCommentEvent[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.events, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new PbCommentEvent();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new PbCommentEvent();
          input.readMessage(newArray[i]);
          this.events = newArray;
          break;
        }
      }
    }
  }

  public static PbCommentGroup parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new PbCommentGroup(), data);
  }

  public static PbCommentGroup parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new PbCommentGroup().mergeFrom(input);
  }
}
