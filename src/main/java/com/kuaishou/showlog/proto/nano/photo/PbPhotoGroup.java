package com.kuaishou.showlog.proto.nano.photo;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PbPhotoGroup extends MessageNano {

  private static volatile PbPhotoGroup[] _emptyArray;

  public static PbPhotoGroup[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new PbPhotoGroup[0];
        }
      }
    }
    return _emptyArray;
  }

  public long id;
  public PbPhotoEvent[] events;

  public PbPhotoGroup() {
    clear();
  }

  public final PbPhotoGroup clear() {
    id = 0L;
    events = PbPhotoEvent.emptyArray();
    cachedSize = -1;
    return this;
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.id != 0) {
      output.writeInt64(1, this.id);
    }
    if (this.events != null && this.events.length > 0) {
      for (int i = 0; i < this.events.length; i++) {
        PbPhotoEvent element = this.events[i];
        if (element != null) {
          output.writeMessage(2, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.id != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
    }
    if (this.events != null && this.events.length > 0) {
      for (int i = 0; i < this.events.length; i++) {
        PbPhotoEvent element = this.events[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, element);
        }
      }
    }
    return size;
  }

  @Override
  public final PbPhotoGroup mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          this.id = input.readInt64();
          break;
        }
        case 18: {
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
          int i = this.events == null ? 0 : this.events.length;
          PbPhotoEvent[] newArray = new PbPhotoEvent[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.events, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new PbPhotoEvent();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new PbPhotoEvent();
          input.readMessage(newArray[i]);
          this.events = newArray;
          break;
        }
      }
    }
  }

  public static PbPhotoGroup parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new PbPhotoGroup(), data);
  }

  public static PbPhotoGroup parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new PbPhotoGroup().mergeFrom(input);
  }
}
