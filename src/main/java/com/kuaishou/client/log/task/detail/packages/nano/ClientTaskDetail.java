package com.kuaishou.client.log.task.detail.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nano protobuf messages with the details of a client log task event.
 */
public interface ClientTaskDetail {
  final class FetchFeedListDetailPackage extends MessageNano {

    private static volatile FetchFeedListDetailPackage[] _emptyArray;

    public static FetchFeedListDetailPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FetchFeedListDetailPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public long cost;
    public boolean firstPage;
    public boolean prefetch;
    public boolean coldStart;
    public String llsid;

    public FetchFeedListDetailPackage() {
      clear();
    }

    public final FetchFeedListDetailPackage clear() {
      cost = 0L;
      firstPage = false;
      prefetch = false;
      coldStart = false;
      llsid = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.cost != 0) {
        output.writeInt64(1, this.cost);
      }
      if (this.firstPage != false) {
        output.writeBool(2, this.firstPage);
      }
      if (this.prefetch != false) {
        output.writeBool(3, this.prefetch);
      }
      if (this.coldStart != false) {
        output.writeBool(4, this.coldStart);
      }
      if (!this.llsid.equals("")) {
        output.writeString(5, this.llsid);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.cost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.cost);
      }
      if (this.firstPage != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(2, this.firstPage);
      }
      if (this.prefetch != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(3, this.prefetch);
      }
      if (this.coldStart != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(4, this.coldStart);
      }
      if (!this.llsid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.llsid);
      }
      return size;
    }

    @Override
    public final FetchFeedListDetailPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.cost = input.readInt64();
            break;
          }
          case 16: {
            this.firstPage = input.readBool();
            break;
          }
          case 24: {
            this.prefetch = input.readBool();
            break;
          }
          case 32: {
            this.coldStart = input.readBool();
            break;
          }
          case 42: {
            this.llsid = input.readString();
            break;
          }
        }
      }
    }

    public static FetchFeedListDetailPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new FetchFeedListDetailPackage(), data);
    }

    public static FetchFeedListDetailPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new FetchFeedListDetailPackage().mergeFrom(input);
    }
  }

  final class RequestSegmentInfoDetailPackage extends MessageNano {

    private static volatile RequestSegmentInfoDetailPackage[] _emptyArray;

    public static RequestSegmentInfoDetailPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RequestSegmentInfoDetailPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public long encodeConfigId;
    public String host;
    public String ip;
    public long crcCost;
    public long requestCost;

    public RequestSegmentInfoDetailPackage() {
      clear();
    }

    public final RequestSegmentInfoDetailPackage clear() {
      encodeConfigId = 0L;
      host = "";
      ip = "";
      crcCost = 0L;
      requestCost = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.encodeConfigId != 0) {
        output.writeInt64(1, this.encodeConfigId);
      }
      if (!this.host.equals("")) {
        output.writeString(2, this.host);
      }
      if (!this.ip.equals("")) {
        output.writeString(3, this.ip);
      }
      if (this.crcCost != 0) {
        output.writeInt64(4, this.crcCost);
      }
      if (this.requestCost != 0) {
        output.writeInt64(5, this.requestCost);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.encodeConfigId != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.encodeConfigId);
      }
      if (!this.host.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.host);
      }
      if (!this.ip.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.ip);
      }
      if (this.crcCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.crcCost);
      }
      if (this.requestCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(5, this.requestCost);
      }
      return size;
    }

    @Override
    public final RequestSegmentInfoDetailPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.encodeConfigId = input.readInt64();
            break;
          }
          case 18: {
            this.host = input.readString();
            break;
          }
          case 26: {
            this.ip = input.readString();
            break;
          }
          case 32: {
            this.crcCost = input.readInt64();
            break;
          }
          case 40: {
            this.requestCost = input.readInt64();
            break;
          }
        }
      }
    }

    public static RequestSegmentInfoDetailPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new RequestSegmentInfoDetailPackage(), data);
    }

    public static RequestSegmentInfoDetailPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new RequestSegmentInfoDetailPackage().mergeFrom(input);
    }
  }

  /**
   * sourceApp is null when the sharing app gave no package name.
   */
  final class ShareFromOtherAppDetailPackage extends MessageNano {

    private static volatile ShareFromOtherAppDetailPackage[] _emptyArray;

    public static ShareFromOtherAppDetailPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShareFromOtherAppDetailPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String sourceApp;

    public ShareFromOtherAppDetailPackage() {
      clear();
    }

    public final ShareFromOtherAppDetailPackage clear() {
      sourceApp = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.sourceApp != null && !this.sourceApp.equals("")) {
        output.writeString(1, this.sourceApp);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.sourceApp != null && !this.sourceApp.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sourceApp);
      }
      return size;
    }

    @Override
    public final ShareFromOtherAppDetailPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.sourceApp = input.readString();
            break;
          }
        }
      }
    }

    public static ShareFromOtherAppDetailPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ShareFromOtherAppDetailPackage(), data);
    }

    public static ShareFromOtherAppDetailPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ShareFromOtherAppDetailPackage().mergeFrom(input);
    }
  }

  final class UploadDetailPackage extends MessageNano {

    private static volatile UploadDetailPackage[] _emptyArray;

    public static UploadDetailPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new UploadDetailPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int fileType;
    public long fileLength;
    public long completedLength;
    public String host;
    public String ip;
    public long encodeConfigId;
    public int segments;
    public int failedSegments;

    public UploadDetailPackage() {
      clear();
    }

    public final UploadDetailPackage clear() {
      fileType = 0;
      fileLength = 0L;
      completedLength = 0L;
      host = "";
      ip = "";
      encodeConfigId = 0L;
      segments = 0;
      failedSegments = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.fileType != 0) {
        output.writeInt32(1, this.fileType);
      }
      if (this.fileLength != 0) {
        output.writeInt64(2, this.fileLength);
      }
      if (this.completedLength != 0) {
        output.writeInt64(3, this.completedLength);
      }
      if (!this.host.equals("")) {
        output.writeString(4, this.host);
      }
      if (!this.ip.equals("")) {
        output.writeString(5, this.ip);
      }
      if (this.encodeConfigId != 0) {
        output.writeInt64(6, this.encodeConfigId);
      }
      if (this.segments != 0) {
        output.writeInt32(7, this.segments);
      }
      if (this.failedSegments != 0) {
        output.writeInt32(8, this.failedSegments);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.fileType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.fileType);
      }
      if (this.fileLength != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.fileLength);
      }
      if (this.completedLength != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.completedLength);
      }
      if (!this.host.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.host);
      }
      if (!this.ip.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.ip);
      }
      if (this.encodeConfigId != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(6, this.encodeConfigId);
      }
      if (this.segments != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.segments);
      }
      if (this.failedSegments != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(8, this.failedSegments);
      }
      return size;
    }

    @Override
    public final UploadDetailPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.fileType = input.readInt32();
            break;
          }
          case 16: {
            this.fileLength = input.readInt64();
            break;
          }
          case 24: {
            this.completedLength = input.readInt64();
            break;
          }
          case 34: {
            this.host = input.readString();
            break;
          }
          case 42: {
            this.ip = input.readString();
            break;
          }
          case 48: {
            this.encodeConfigId = input.readInt64();
            break;
          }
          case 56: {
            this.segments = input.readInt32();
            break;
          }
          case 64: {
            this.failedSegments = input.readInt32();
            break;
          }
        }
      }
    }

    public static UploadDetailPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new UploadDetailPackage(), data);
    }

    public static UploadDetailPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new UploadDetailPackage().mergeFrom(input);
    }
  }

  final class UploadAtlasDetailPackage extends MessageNano {

    private static volatile UploadAtlasDetailPackage[] _emptyArray;

    public static UploadAtlasDetailPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new UploadAtlasDetailPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public long encodeConfigId;
    public long fileLength;
    public long completedLength;
    public int elementCount;
    public int failedElementCount;
    public int pictureCount;
    public String host;
    public String ip;

    public UploadAtlasDetailPackage() {
      clear();
    }

    public final UploadAtlasDetailPackage clear() {
      type = 0;
      encodeConfigId = 0L;
      fileLength = 0L;
      completedLength = 0L;
      elementCount = 0;
      failedElementCount = 0;
      pictureCount = 0;
      host = "";
      ip = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (this.encodeConfigId != 0) {
        output.writeInt64(2, this.encodeConfigId);
      }
      if (this.fileLength != 0) {
        output.writeInt64(3, this.fileLength);
      }
      if (this.completedLength != 0) {
        output.writeInt64(4, this.completedLength);
      }
      if (this.elementCount != 0) {
        output.writeInt32(5, this.elementCount);
      }
      if (this.failedElementCount != 0) {
        output.writeInt32(6, this.failedElementCount);
      }
      if (this.pictureCount != 0) {
        output.writeInt32(7, this.pictureCount);
      }
      if (!this.host.equals("")) {
        output.writeString(8, this.host);
      }
      if (!this.ip.equals("")) {
        output.writeString(9, this.ip);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (this.encodeConfigId != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.encodeConfigId);
      }
      if (this.fileLength != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.fileLength);
      }
      if (this.completedLength != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.completedLength);
      }
      if (this.elementCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.elementCount);
      }
      if (this.failedElementCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.failedElementCount);
      }
      if (this.pictureCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.pictureCount);
      }
      if (!this.host.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.host);
      }
      if (!this.ip.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.ip);
      }
      return size;
    }

    @Override
    public final UploadAtlasDetailPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.type = input.readInt32();
            break;
          }
          case 16: {
            this.encodeConfigId = input.readInt64();
            break;
          }
          case 24: {
            this.fileLength = input.readInt64();
            break;
          }
          case 32: {
            this.completedLength = input.readInt64();
            break;
          }
          case 40: {
            this.elementCount = input.readInt32();
            break;
          }
          case 48: {
            this.failedElementCount = input.readInt32();
            break;
          }
          case 56: {
            this.pictureCount = input.readInt32();
            break;
          }
          case 66: {
            this.host = input.readString();
            break;
          }
          case 74: {
            this.ip = input.readString();
            break;
          }
        }
      }
    }

    public static UploadAtlasDetailPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new UploadAtlasDetailPackage(), data);
    }

    public static UploadAtlasDetailPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new UploadAtlasDetailPackage().mergeFrom(input);
    }
  }

  final class TaskDetailPackage extends MessageNano {

    private static volatile TaskDetailPackage[] _emptyArray;

    public static TaskDetailPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TaskDetailPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public UploadDetailPackage uploadDetailPackage;
    public UploadAtlasDetailPackage uploadAtlasDetailPackage;
    public FetchFeedListDetailPackage fetchFeedListDetailPackage;
    public RequestSegmentInfoDetailPackage requestSegmentInfoDetailPackage;
    public ShareFromOtherAppDetailPackage shareFromOtherAppDetailPackage;

    public TaskDetailPackage() {
      clear();
    }

    public final TaskDetailPackage clear() {
      uploadDetailPackage = null;
      uploadAtlasDetailPackage = null;
      fetchFeedListDetailPackage = null;
      requestSegmentInfoDetailPackage = null;
      shareFromOtherAppDetailPackage = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.uploadDetailPackage != null) {
        output.writeMessage(1, this.uploadDetailPackage);
      }
      if (this.uploadAtlasDetailPackage != null) {
        output.writeMessage(2, this.uploadAtlasDetailPackage);
      }
      if (this.fetchFeedListDetailPackage != null) {
        output.writeMessage(3, this.fetchFeedListDetailPackage);
      }
      if (this.requestSegmentInfoDetailPackage != null) {
        output.writeMessage(4, this.requestSegmentInfoDetailPackage);
      }
      if (this.shareFromOtherAppDetailPackage != null) {
        output.writeMessage(5, this.shareFromOtherAppDetailPackage);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.uploadDetailPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.uploadDetailPackage);
      }
      if (this.uploadAtlasDetailPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.uploadAtlasDetailPackage);
      }
      if (this.fetchFeedListDetailPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.fetchFeedListDetailPackage);
      }
      if (this.requestSegmentInfoDetailPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.requestSegmentInfoDetailPackage);
      }
      if (this.shareFromOtherAppDetailPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.shareFromOtherAppDetailPackage);
      }
      return size;
    }

    @Override
    public final TaskDetailPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            if (this.uploadDetailPackage == null) {
              this.uploadDetailPackage = new UploadDetailPackage();
            }
            input.readMessage(this.uploadDetailPackage);
            break;
          }
          case 18: {
            if (this.uploadAtlasDetailPackage == null) {
              this.uploadAtlasDetailPackage = new UploadAtlasDetailPackage();
            }
            input.readMessage(this.uploadAtlasDetailPackage);
            break;
          }
          case 26: {
            if (this.fetchFeedListDetailPackage == null) {
              this.fetchFeedListDetailPackage = new FetchFeedListDetailPackage();
            }
            input.readMessage(this.fetchFeedListDetailPackage);
            break;
          }
          case 34: {
            if (this.requestSegmentInfoDetailPackage == null) {
              this.requestSegmentInfoDetailPackage = new RequestSegmentInfoDetailPackage();
            }
            input.readMessage(this.requestSegmentInfoDetailPackage);
            break;
          }
          case 42: {
            if (this.shareFromOtherAppDetailPackage == null) {
              this.shareFromOtherAppDetailPackage = new ShareFromOtherAppDetailPackage();
            }
            input.readMessage(this.shareFromOtherAppDetailPackage);
            break;
          }
        }
      }
    }

    public static TaskDetailPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TaskDetailPackage(), data);
    }

    public static TaskDetailPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new TaskDetailPackage().mergeFrom(input);
    }
  }
}
