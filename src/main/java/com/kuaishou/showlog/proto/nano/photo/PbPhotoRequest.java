package com.kuaishou.showlog.proto.nano.photo;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PbPhotoRequest extends MessageNano {

  private static volatile PbPhotoRequest[] _emptyArray;

  public static PbPhotoRequest[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new PbPhotoRequest[0];
        }
      }
    }
    return _emptyArray;
  }

  public PbPhotoGroup[] groups;

  public PbPhotoRequest() {
    clear();
  }

  public final PbPhotoRequest clear() {
    groups = PbPhotoGroup.emptyArray();
    cachedSize = -1;
    return this;
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.groups != null && this.groups.length > 0) {
      for (int i = 0; i < this.groups.length; i++) {
        PbPhotoGroup element = this.groups[i];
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
        PbPhotoGroup element = this.groups[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, element);
        }
      }
    }
    return size;
  }

  @Override
  public final PbPhotoRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          PbPhotoGroup[] newArray = new PbPhotoGroup[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.groups, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new PbPhotoGroup();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new PbPhotoGroup();
          input.readMessage(newArray[i]);
          this.groups = newArray;
          break;
        }
      }
    }
  }

  public static PbPhotoRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new PbPhotoRequest(), data);
  }

  public static PbPhotoRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new PbPhotoRequest().mergeFrom(input);
  }
}
