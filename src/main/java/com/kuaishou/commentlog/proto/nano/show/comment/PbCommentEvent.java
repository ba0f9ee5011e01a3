package com.kuaishou.commentlog.proto.nano.show.comment;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PbCommentEvent extends MessageNano {

  private static volatile PbCommentEvent[] _emptyArray;

  public static PbCommentEvent[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new PbCommentEvent[0];
        }
      }
    }
    return _emptyArray;
  }

  public long commentId;
  public long userId;

  public PbCommentEvent() {
    clear();
  }

  public final PbCommentEvent clear() {
    commentId = 0L;
    userId = 0L;
    cachedSize = -1;
    return this;
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.commentId != 0) {
      output.writeInt64(1, this.commentId);
    }
    if (this.userId != 0) {
      output.writeInt64(2, this.userId);
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.commentId != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, this.commentId);
    }
    if (this.userId != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(2, this.userId);
    }
    return size;
  }

  @Override
  public final PbCommentEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          this.commentId = input.readInt64();
          break;
        }
        case 16: {
          this.userId = input.readInt64();
          break;
        }
      }
    }
  }

  public static PbCommentEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new PbCommentEvent(), data);
  }

  public static PbCommentEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new PbCommentEvent().mergeFrom(input);
  }
}
