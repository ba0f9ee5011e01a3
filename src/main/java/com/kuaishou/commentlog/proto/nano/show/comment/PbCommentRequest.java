package com.kuaishou.commentlog.proto.nano.show.comment;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PbCommentRequest extends MessageNano {

  private static volatile PbCommentRequest[] _emptyArray;

  public static PbCommentRequest[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new PbCommentRequest[0];
        }
      }
    }
    return _emptyArray;
  }

  public PbCommentGroup[] groups;

  public PbCommentRequest() {
    clear();
  }

  public final PbCommentRequest clear() {
    groups = PbCommentGroup.emptyArray();
    cachedSize = -1;
    return this;
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.groups != null && this.groups.length > 0) {
      for (int i = 0; i < this.groups.length; i++) {
        PbCommentGroup element = this.groups[i];
        if (element != null) {
          output.writeMessage(1, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.groups != null && this.groups.length > 0) {
      for (int i = 0; i < this.groups.length; i++) {
        PbCommentGroup element = this.groups[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, element);
        }
      }
    }
    return size;
  }

  @Override
  public final PbCommentRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
          int i = this.groups == null ? 0 : this.groups.length;
          PbCommentGroup[] newArray = new PbCommentGroup[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.groups, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new PbCommentGroup();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new PbCommentGroup();
          input.readMessage(newArray[i]);
          this.groups = newArray;
          break;
        }
      }
    }
  }

  public static PbCommentRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new PbCommentRequest(), data);
  }

  public static PbCommentRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new PbCommentRequest().mergeFrom(input);
  }
}
