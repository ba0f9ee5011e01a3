package com.kuaishou.client.log.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nano protobuf messages common to every client log report: the app and the shared common package.
 */
public interface ClientCommon {
  /**
   * 应用信息
   */
  final class AppPackage extends MessageNano {

    private static volatile AppPackage[] _emptyArray;

    public static AppPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AppPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int product;
    public int platform;
    public String language;
    public String channel;
    public String versionName;
    public int versionCode;
    public String packageName;

    public AppPackage() {
      clear();
    }

    public final AppPackage clear() {
      product = 0;
      platform = 0;
      language = "";
      channel = "";
      versionName = "";
      versionCode = 0;
      packageName = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.product != 0) {
        output.writeInt32(1, this.product);
      }
      if (this.platform != 0) {
        output.writeInt32(2, this.platform);
      }
      if (!this.language.equals("")) {
        output.writeString(3, this.language);
      }
      if (!this.channel.equals("")) {
        output.writeString(4, this.channel);
      }
      if (!this.versionName.equals("")) {
        output.writeString(5, this.versionName);
      }
      if (this.versionCode != 0) {
        output.writeInt32(6, this.versionCode);
      }
      if (!this.packageName.equals("")) {
        output.writeString(7, this.packageName);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.product != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.product);
      }
      if (this.platform != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.platform);
      }
      if (!this.language.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.language);
      }
      if (!this.channel.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.channel);
      }
      if (!this.versionName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.versionName);
      }
      if (this.versionCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.versionCode);
      }
      if (!this.packageName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.packageName);
      }
      return size;
    }

    @Override
    public final AppPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.product = input.readInt32();
            break;
          }
          case 16: {
            this.platform = input.readInt32();
            break;
          }
          case 26: {
            this.language = input.readString();
            break;
          }
          case 34: {
            this.channel = input.readString();
            break;
          }
          case 42: {
            this.versionName = input.readString();
            break;
          }
          case 48: {
            this.versionCode = input.readInt32();
            break;
          }
          case 58: {
            this.packageName = input.readString();
            break;
          }
        }
      }
    }

    public static AppPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new AppPackage(), data);
    }

    public static AppPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new AppPackage().mergeFrom(input);
    }
  }

  /**
   * Identity, app, device, network, location, experiments and time of the reporting client.
   */
  final class CommonPackage extends MessageNano {

    private static volatile CommonPackage[] _emptyArray;

    public static CommonPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CommonPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public ClientBase.IdentityPackage identityPackage;
    public AppPackage appPackage;
    public ClientBase.DevicePackage devicePackage;
    public ClientBase.NetworkPackage networkPackage;
    public ClientBase.LocationPackage locationPackage;
    public ClientBase.Experiment[] experiment;
    public ClientBase.TimePackage timePackage;

    public CommonPackage() {
      clear();
    }

    public final CommonPackage clear() {
      identityPackage = null;
      appPackage = null;
      devicePackage = null;
      networkPackage = null;
      locationPackage = null;
      experiment = ClientBase.Experiment.emptyArray();
      timePackage = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.identityPackage != null) {
        output.writeMessage(1, this.identityPackage);
      }
      if (this.appPackage != null) {
        output.writeMessage(2, this.appPackage);
      }
      if (this.devicePackage != null) {
        output.writeMessage(3, this.devicePackage);
      }
      if (this.networkPackage != null) {
        output.writeMessage(4, this.networkPackage);
      }
      if (this.locationPackage != null) {
        output.writeMessage(5, this.locationPackage);
      }
      if (this.experiment != null && this.experiment.length > 0) {
        for (int i = 0; i < this.experiment.length; i++) {
          ClientBase.Experiment element = this.experiment[i];
          if (element != null) {
            output.writeMessage(6, element);
          }
        }
      }
      if (this.timePackage != null) {
        output.writeMessage(7, this.timePackage);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.identityPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.identityPackage);
      }
      if (this.appPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.appPackage);
      }
      if (this.devicePackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.devicePackage);
      }
      if (this.networkPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.networkPackage);
      }
      if (this.locationPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.locationPackage);
      }
      if (this.experiment != null && this.experiment.length > 0) {
        for (int i = 0; i < this.experiment.length; i++) {
          ClientBase.Experiment element = this.experiment[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
          }
        }
      }
      if (this.timePackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.timePackage);
      }
      return size;
    }

    @Override
    public final CommonPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            if (this.identityPackage == null) {
              this.identityPackage = new ClientBase.IdentityPackage();
            }
            input.readMessage(this.identityPackage);
            break;
          }
          case 18: {
            if (this.appPackage == null) {
              this.appPackage = new AppPackage();
            }
            input.readMessage(this.appPackage);
            break;
          }
          case 26: {
            if (this.devicePackage == null) {
              this.devicePackage = new ClientBase.DevicePackage();
            }
            input.readMessage(this.devicePackage);
            break;
          }
          case 34: {
            if (this.networkPackage == null) {
              this.networkPackage = new ClientBase.NetworkPackage();
            }
            input.readMessage(this.networkPackage);
            break;
          }
          case 42: {
            if (this.locationPackage == null) {
              this.locationPackage = new ClientBase.LocationPackage();
            }
            input.readMessage(this.locationPackage);
            break;
          }
          case 50: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            int i = this.experiment == null ? 0 : this.experiment.length;
            ClientBase.Experiment[] newArray = new ClientBase.Experiment[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.experiment, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ClientBase.Experiment();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new ClientBase.Experiment();
            input.readMessage(newArray[i]);
            this.experiment = newArray;
            break;
          }
          case 58: {
            if (this.timePackage == null) {
              this.timePackage = new ClientBase.TimePackage();
            }
            input.readMessage(this.timePackage);
            break;
          }
        }
      }
    }

    public static CommonPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CommonPackage(), data);
    }

    public static CommonPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new CommonPackage().mergeFrom(input);
    }
  }
}
