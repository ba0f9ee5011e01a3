package com.kuaishou.client.log.stat.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nano protobuf messages of client log statistics: CDN loads, device state, Wi-Fi scans and IDC speed tests.
 */
public interface ClientStat {
  final class CdnResourceLoadStatEvent extends MessageNano {

    private static volatile CdnResourceLoadStatEvent[] _emptyArray;

    public static CdnResourceLoadStatEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CdnResourceLoadStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public String url;
    public String host;
    public String ip;
    public int resourceType;
    public int loadSource;
    public int loadStatus;
    public float ratio;
    public long downloadedSize;
    public long expectedSize;
    public long totalCost;
    public long networkCost;
    public long dnsCost;
    public long connectCost;
    public long requestCost;
    public long queueCost;
    public int cdnSuccessCount;
    public int cdnFailCount;
    public boolean lastUrl;
    public int rank;
    public long videoDuration;
    public String extraMessage;

    public CdnResourceLoadStatEvent() {
      clear();
    }

    public final CdnResourceLoadStatEvent clear() {
      url = "";
      host = "";
      ip = "";
      resourceType = 0;
      loadSource = 0;
      loadStatus = 0;
      ratio = 0.0F;
      downloadedSize = 0L;
      expectedSize = 0L;
      totalCost = 0L;
      networkCost = 0L;
      dnsCost = 0L;
      connectCost = 0L;
      requestCost = 0L;
      queueCost = 0L;
      cdnSuccessCount = 0;
      cdnFailCount = 0;
      lastUrl = false;
      rank = 0;
      videoDuration = 0L;
      extraMessage = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.url.equals("")) {
        output.writeString(1, this.url);
      }
      if (!this.host.equals("")) {
        output.writeString(2, this.host);
      }
      if (!this.ip.equals("")) {
        output.writeString(3, this.ip);
      }
      if (this.resourceType != 0) {
        output.writeInt32(4, this.resourceType);
      }
      if (this.loadSource != 0) {
        output.writeInt32(5, this.loadSource);
      }
      if (this.loadStatus != 0) {
        output.writeInt32(6, this.loadStatus);
      }
      if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0.0F)) {
        output.writeFloat(7, this.ratio);
      }
      if (this.downloadedSize != 0) {
        output.writeInt64(8, this.downloadedSize);
      }
      if (this.expectedSize != 0) {
        output.writeInt64(9, this.expectedSize);
      }
      if (this.totalCost != 0) {
        output.writeInt64(10, this.totalCost);
      }
      if (this.networkCost != 0) {
        output.writeInt64(11, this.networkCost);
      }
      if (this.dnsCost != 0) {
        output.writeInt64(12, this.dnsCost);
      }
      if (this.connectCost != 0) {
        output.writeInt64(13, this.connectCost);
      }
      if (this.requestCost != 0) {
        output.writeInt64(14, this.requestCost);
      }
      if (this.queueCost != 0) {
        output.writeInt64(15, this.queueCost);
      }
      if (this.cdnSuccessCount != 0) {
        output.writeInt32(16, this.cdnSuccessCount);
      }
      if (this.cdnFailCount != 0) {
        output.writeInt32(17, this.cdnFailCount);
      }
      if (this.lastUrl != false) {
        output.writeBool(18, this.lastUrl);
      }
      if (this.rank != 0) {
        output.writeInt32(19, this.rank);
      }
      if (this.videoDuration != 0) {
        output.writeInt64(20, this.videoDuration);
      }
      if (!this.extraMessage.equals("")) {
        output.writeString(21, this.extraMessage);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.url.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
      }
      if (!this.host.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.host);
      }
      if (!this.ip.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.ip);
      }
      if (this.resourceType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.resourceType);
      }
      if (this.loadSource != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.loadSource);
      }
      if (this.loadStatus != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.loadStatus);
      }
      if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0.0F)) {
        size += CodedOutputByteBufferNano.computeFloatSize(7, this.ratio);
      }
      if (this.downloadedSize != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(8, this.downloadedSize);
      }
      if (this.expectedSize != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(9, this.expectedSize);
      }
      if (this.totalCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(10, this.totalCost);
      }
      if (this.networkCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(11, this.networkCost);
      }
      if (this.dnsCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(12, this.dnsCost);
      }
      if (this.connectCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(13, this.connectCost);
      }
      if (this.requestCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(14, this.requestCost);
      }
      if (this.queueCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(15, this.queueCost);
      }
      if (this.cdnSuccessCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(16, this.cdnSuccessCount);
      }
      if (this.cdnFailCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(17, this.cdnFailCount);
      }
      if (this.lastUrl != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(18, this.lastUrl);
      }
      if (this.rank != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(19, this.rank);
      }
      if (this.videoDuration != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(20, this.videoDuration);
      }
      if (!this.extraMessage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(21, this.extraMessage);
      }
      return size;
    }

    @Override
    public final CdnResourceLoadStatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.url = input.readString();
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
            this.resourceType = input.readInt32();
            break;
          }
          case 40: {
            this.loadSource = input.readInt32();
            break;
          }
          case 48: {
            this.loadStatus = input.readInt32();
            break;
          }
          case 61: {
            this.ratio = input.readFloat();
            break;
          }
          case 64: {
            this.downloadedSize = input.readInt64();
            break;
          }
          case 72: {
            this.expectedSize = input.readInt64();
            break;
          }
          case 80: {
            this.totalCost = input.readInt64();
            break;
          }
          case 88: {
            this.networkCost = input.readInt64();
            break;
          }
          case 96: {
            this.dnsCost = input.readInt64();
            break;
          }
          case 104: {
            this.connectCost = input.readInt64();
            break;
          }
          case 112: {
            this.requestCost = input.readInt64();
            break;
          }
          case 120: {
            this.queueCost = input.readInt64();
            break;
          }
          case 128: {
            this.cdnSuccessCount = input.readInt32();
            break;
          }
          case 136: {
            this.cdnFailCount = input.readInt32();
            break;
          }
          case 144: {
            this.lastUrl = input.readBool();
            break;
          }
          case 152: {
            this.rank = input.readInt32();
            break;
          }
          case 160: {
            this.videoDuration = input.readInt64();
            break;
          }
          case 170: {
            this.extraMessage = input.readString();
            break;
          }
        }
      }
    }

    public static CdnResourceLoadStatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CdnResourceLoadStatEvent(), data);
    }

    public static CdnResourceLoadStatEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new CdnResourceLoadStatEvent().mergeFrom(input);
    }
  }

  final class NotificationSettingPackage extends MessageNano {

    private static volatile NotificationSettingPackage[] _emptyArray;

    public static NotificationSettingPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new NotificationSettingPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int notificationSwitcher;

    public NotificationSettingPackage() {
      clear();
    }

    public final NotificationSettingPackage clear() {
      notificationSwitcher = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.notificationSwitcher != 0) {
        output.writeInt32(1, this.notificationSwitcher);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.notificationSwitcher != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.notificationSwitcher);
      }
      return size;
    }

    @Override
    public final NotificationSettingPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.notificationSwitcher = input.readInt32();
            break;
          }
        }
      }
    }

    public static NotificationSettingPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new NotificationSettingPackage(), data);
    }

    public static NotificationSettingPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new NotificationSettingPackage().mergeFrom(input);
    }
  }

  final class DeviceStatEvent extends MessageNano {

    private static volatile DeviceStatEvent[] _emptyArray;

    public static DeviceStatEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DeviceStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public String osVersion;
    public String model;
    public int cpuCores;
    public int memory;
    public int densityDpi;
    public int screenWidth;
    public int screenHeight;
    public int batteryTemperature;
    public double cpuUsage;
    public double memoryUsage;
    public int battery;
    public boolean charging;
    public float volume;
    public float brightness;
    public boolean usingEarphone;
    public int diskAll;
    public int diskFree;
    public long appDiskUsed;
    public String imei;
    public String imsi;
    public NotificationSettingPackage notificationSetting;

    public DeviceStatEvent() {
      clear();
    }

    public final DeviceStatEvent clear() {
      osVersion = "";
      model = "";
      cpuCores = 0;
      memory = 0;
      densityDpi = 0;
      screenWidth = 0;
      screenHeight = 0;
      batteryTemperature = 0;
      cpuUsage = 0.0D;
      memoryUsage = 0.0D;
      battery = 0;
      charging = false;
      volume = 0.0F;
      brightness = 0.0F;
      usingEarphone = false;
      diskAll = 0;
      diskFree = 0;
      appDiskUsed = 0L;
      imei = "";
      imsi = "";
      notificationSetting = null;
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
      if (this.cpuCores != 0) {
        output.writeInt32(3, this.cpuCores);
      }
      if (this.memory != 0) {
        output.writeInt32(4, this.memory);
      }
      if (this.densityDpi != 0) {
        output.writeInt32(5, this.densityDpi);
      }
      if (this.screenWidth != 0) {
        output.writeInt32(6, this.screenWidth);
      }
      if (this.screenHeight != 0) {
        output.writeInt32(7, this.screenHeight);
      }
      if (this.batteryTemperature != 0) {
        output.writeInt32(8, this.batteryTemperature);
      }
      if (Double.doubleToLongBits(this.cpuUsage) != Double.doubleToLongBits(0.0D)) {
        output.writeDouble(9, this.cpuUsage);
      }
      if (Double.doubleToLongBits(this.memoryUsage) != Double.doubleToLongBits(0.0D)) {
        output.writeDouble(10, this.memoryUsage);
      }
      if (this.battery != 0) {
        output.writeInt32(11, this.battery);
      }
      if (this.charging != false) {
        output.writeBool(12, this.charging);
      }
      if (Float.floatToIntBits(this.volume) != Float.floatToIntBits(0.0F)) {
        output.writeFloat(13, this.volume);
      }
      if (Float.floatToIntBits(this.brightness) != Float.floatToIntBits(0.0F)) {
        output.writeFloat(14, this.brightness);
      }
      if (this.usingEarphone != false) {
        output.writeBool(15, this.usingEarphone);
      }
      if (this.diskAll != 0) {
        output.writeInt32(16, this.diskAll);
      }
      if (this.diskFree != 0) {
        output.writeInt32(17, this.diskFree);
      }
      if (this.appDiskUsed != 0) {
        output.writeInt64(18, this.appDiskUsed);
      }
      if (!this.imei.equals("")) {
        output.writeString(19, this.imei);
      }
      if (!this.imsi.equals("")) {
        output.writeString(20, this.imsi);
      }
      if (this.notificationSetting != null) {
        output.writeMessage(21, this.notificationSetting);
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
      if (this.cpuCores != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.cpuCores);
      }
      if (this.memory != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.memory);
      }
      if (this.densityDpi != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.densityDpi);
      }
      if (this.screenWidth != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.screenWidth);
      }
      if (this.screenHeight != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.screenHeight);
      }
      if (this.batteryTemperature != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(8, this.batteryTemperature);
      }
      if (Double.doubleToLongBits(this.cpuUsage) != Double.doubleToLongBits(0.0D)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(9, this.cpuUsage);
      }
      if (Double.doubleToLongBits(this.memoryUsage) != Double.doubleToLongBits(0.0D)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(10, this.memoryUsage);
      }
      if (this.battery != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(11, this.battery);
      }
      if (this.charging != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(12, this.charging);
      }
      if (Float.floatToIntBits(this.volume) != Float.floatToIntBits(0.0F)) {
        size += CodedOutputByteBufferNano.computeFloatSize(13, this.volume);
      }
      if (Float.floatToIntBits(this.brightness) != Float.floatToIntBits(0.0F)) {
        size += CodedOutputByteBufferNano.computeFloatSize(14, this.brightness);
      }
      if (this.usingEarphone != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(15, this.usingEarphone);
      }
      if (this.diskAll != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(16, this.diskAll);
      }
      if (this.diskFree != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(17, this.diskFree);
      }
      if (this.appDiskUsed != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(18, this.appDiskUsed);
      }
      if (!this.imei.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(19, this.imei);
      }
      if (!this.imsi.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(20, this.imsi);
      }
      if (this.notificationSetting != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(21, this.notificationSetting);
      }
      return size;
    }

    @Override
    public final DeviceStatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          case 24: {
            this.cpuCores = input.readInt32();
            break;
          }
          case 32: {
            this.memory = input.readInt32();
            break;
          }
          case 40: {
            this.densityDpi = input.readInt32();
            break;
          }
          case 48: {
            this.screenWidth = input.readInt32();
            break;
          }
          case 56: {
            this.screenHeight = input.readInt32();
            break;
          }
          case 64: {
            this.batteryTemperature = input.readInt32();
            break;
          }
          case 73: {
            this.cpuUsage = input.readDouble();
            break;
          }
          case 81: {
            this.memoryUsage = input.readDouble();
            break;
          }
          case 88: {
            this.battery = input.readInt32();
            break;
          }
          case 96: {
            this.charging = input.readBool();
            break;
          }
          case 109: {
            this.volume = input.readFloat();
            break;
          }
          case 117: {
            this.brightness = input.readFloat();
            break;
          }
          case 120: {
            this.usingEarphone = input.readBool();
            break;
          }
          case 128: {
            this.diskAll = input.readInt32();
            break;
          }
          case 136: {
            this.diskFree = input.readInt32();
            break;
          }
          case 144: {
            this.appDiskUsed = input.readInt64();
            break;
          }
          case 154: {
            this.imei = input.readString();
            break;
          }
          case 162: {
            this.imsi = input.readString();
            break;
          }
          case 170: {
            if (this.notificationSetting == null) {
              this.notificationSetting = new NotificationSettingPackage();
            }
            input.readMessage(this.notificationSetting);
            break;
          }
        }
      }
    }

    public static DeviceStatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new DeviceStatEvent(), data);
    }

    public static DeviceStatEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new DeviceStatEvent().mergeFrom(input);
    }
  }

  final class WiFiPackage extends MessageNano {

    private static volatile WiFiPackage[] _emptyArray;

    public static WiFiPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new WiFiPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String ssid;
    public String bssid;
    public String capabilities;
    public int level;
    public int frequency;
    public boolean connected;
    public long timestamp;

    public WiFiPackage() {
      clear();
    }

    public final WiFiPackage clear() {
      ssid = "";
      bssid = "";
      capabilities = "";
      level = 0;
      frequency = 0;
      connected = false;
      timestamp = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.ssid.equals("")) {
        output.writeString(1, this.ssid);
      }
      if (!this.bssid.equals("")) {
        output.writeString(2, this.bssid);
      }
      if (!this.capabilities.equals("")) {
        output.writeString(3, this.capabilities);
      }
      if (this.level != 0) {
        output.writeInt32(4, this.level);
      }
      if (this.frequency != 0) {
        output.writeInt32(5, this.frequency);
      }
      if (this.connected != false) {
        output.writeBool(6, this.connected);
      }
      if (this.timestamp != 0) {
        output.writeInt64(7, this.timestamp);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.ssid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.ssid);
      }
      if (!this.bssid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.bssid);
      }
      if (!this.capabilities.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.capabilities);
      }
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.level);
      }
      if (this.frequency != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.frequency);
      }
      if (this.connected != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(6, this.connected);
      }
      if (this.timestamp != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(7, this.timestamp);
      }
      return size;
    }

    @Override
    public final WiFiPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.ssid = input.readString();
            break;
          }
          case 18: {
            this.bssid = input.readString();
            break;
          }
          case 26: {
            this.capabilities = input.readString();
            break;
          }
          case 32: {
            this.level = input.readInt32();
            break;
          }
          case 40: {
            this.frequency = input.readInt32();
            break;
          }
          case 48: {
            this.connected = input.readBool();
            break;
          }
          case 56: {
            this.timestamp = input.readInt64();
            break;
          }
        }
      }
    }

    public static WiFiPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new WiFiPackage(), data);
    }

    public static WiFiPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new WiFiPackage().mergeFrom(input);
    }
  }

  final class WiFiStatEvent extends MessageNano {

    private static volatile WiFiStatEvent[] _emptyArray;

    public static WiFiStatEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new WiFiStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public WiFiPackage[] wifi;

    public WiFiStatEvent() {
      clear();
    }

    public final WiFiStatEvent clear() {
      wifi = WiFiPackage.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.wifi != null && this.wifi.length > 0) {
        for (int i = 0; i < this.wifi.length; i++) {
          WiFiPackage element = this.wifi[i];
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
      if (this.wifi != null && this.wifi.length > 0) {
        for (int i = 0; i < this.wifi.length; i++) {
          WiFiPackage element = this.wifi[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public final WiFiStatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            int i = this.wifi == null ? 0 : this.wifi.length;
            WiFiPackage[] newArray = new WiFiPackage[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.wifi, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new WiFiPackage();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new WiFiPackage();
            input.readMessage(newArray[i]);
            this.wifi = newArray;
            break;
          }
        }
      }
    }

    public static WiFiStatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new WiFiStatEvent(), data);
    }

    public static WiFiStatEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new WiFiStatEvent().mergeFrom(input);
    }
  }

  /**
   * One tested host: its latency in ms, error code, speed code, success and error message.
   */
  final class IdcSpeedResult extends MessageNano {

    private static volatile IdcSpeedResult[] _emptyArray;

    public static IdcSpeedResult[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new IdcSpeedResult[0];
          }
        }
      }
      return _emptyArray;
    }

    public String host;
    public long latency;
    public int errorCode;
    public String speedCode;
    public boolean success;
    public String error;

    public IdcSpeedResult() {
      clear();
    }

    public final IdcSpeedResult clear() {
      host = "";
      latency = 0L;
      errorCode = 0;
      speedCode = "";
      success = false;
      error = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.host.equals("")) {
        output.writeString(1, this.host);
      }
      if (this.latency != 0) {
        output.writeInt64(2, this.latency);
      }
      if (this.errorCode != 0) {
        output.writeInt32(3, this.errorCode);
      }
      if (!this.speedCode.equals("")) {
        output.writeString(4, this.speedCode);
      }
      if (this.success != false) {
        output.writeBool(5, this.success);
      }
      if (!this.error.equals("")) {
        output.writeString(6, this.error);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.host.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.host);
      }
      if (this.latency != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.latency);
      }
      if (this.errorCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.errorCode);
      }
      if (!this.speedCode.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.speedCode);
      }
      if (this.success != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(5, this.success);
      }
      if (!this.error.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.error);
      }
      return size;
    }

    @Override
    public final IdcSpeedResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.host = input.readString();
            break;
          }
          case 16: {
            this.latency = input.readInt64();
            break;
          }
          case 24: {
            this.errorCode = input.readInt32();
            break;
          }
          case 34: {
            this.speedCode = input.readString();
            break;
          }
          case 40: {
            this.success = input.readBool();
            break;
          }
          case 50: {
            this.error = input.readString();
            break;
          }
        }
      }
    }

    public static IdcSpeedResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new IdcSpeedResult(), data);
    }

    public static IdcSpeedResult parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new IdcSpeedResult().mergeFrom(input);
    }
  }

  /**
   * A speed test of one route type's hosts, with the elapsed time and the error that stopped it.
   */
  final class IdcSpeedStatEvent extends MessageNano {

    private static volatile IdcSpeedStatEvent[] _emptyArray;

    public static IdcSpeedStatEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new IdcSpeedStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public String type;
    public long latencyThreshold;
    public long timeout;
    public long elapsed;
    public String error;
    public IdcSpeedResult[] results;

    public IdcSpeedStatEvent() {
      clear();
    }

    public final IdcSpeedStatEvent clear() {
      type = "";
      latencyThreshold = 0L;
      timeout = 0L;
      elapsed = 0L;
      error = "";
      results = IdcSpeedResult.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.type.equals("")) {
        output.writeString(1, this.type);
      }
      if (this.latencyThreshold != 0) {
        output.writeInt64(2, this.latencyThreshold);
      }
      if (this.timeout != 0) {
        output.writeInt64(3, this.timeout);
      }
      if (this.elapsed != 0) {
        output.writeInt64(4, this.elapsed);
      }
      if (!this.error.equals("")) {
        output.writeString(5, this.error);
      }
      if (this.results != null && this.results.length > 0) {
        for (int i = 0; i < this.results.length; i++) {
          IdcSpeedResult element = this.results[i];
          if (element != null) {
            output.writeMessage(6, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.type.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
      }
      if (this.latencyThreshold != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.latencyThreshold);
      }
      if (this.timeout != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.timeout);
      }
      if (this.elapsed != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.elapsed);
      }
      if (!this.error.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.error);
      }
      if (this.results != null && this.results.length > 0) {
        for (int i = 0; i < this.results.length; i++) {
          IdcSpeedResult element = this.results[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
          }
        }
      }
      return size;
    }

    @Override
    public final IdcSpeedStatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.type = input.readString();
            break;
          }
          case 16: {
            this.latencyThreshold = input.readInt64();
            break;
          }
          case 24: {
            this.timeout = input.readInt64();
            break;
          }
          case 32: {
            this.elapsed = input.readInt64();
            break;
          }
          case 42: {
            this.error = input.readString();
            break;
          }
          case 50: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            int i = this.results == null ? 0 : this.results.length;
            IdcSpeedResult[] newArray = new IdcSpeedResult[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.results, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new IdcSpeedResult();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new IdcSpeedResult();
            input.readMessage(newArray[i]);
            this.results = newArray;
            break;
          }
        }
      }
    }

    public static IdcSpeedStatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new IdcSpeedStatEvent(), data);
    }

    public static IdcSpeedStatEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new IdcSpeedStatEvent().mergeFrom(input);
    }
  }

  final class StatPackage extends MessageNano {

    private static volatile StatPackage[] _emptyArray;

    public static StatPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new StatPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public CdnResourceLoadStatEvent cdnResourceLoadStatEvent;
    public DeviceStatEvent deviceStatEvent;
    public WiFiStatEvent wifiStatEvent;
    public IdcSpeedStatEvent idcSpeedStatEvent;

    public StatPackage() {
      clear();
    }

    public final StatPackage clear() {
      cdnResourceLoadStatEvent = null;
      deviceStatEvent = null;
      wifiStatEvent = null;
      idcSpeedStatEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.cdnResourceLoadStatEvent != null) {
        output.writeMessage(1, this.cdnResourceLoadStatEvent);
      }
      if (this.deviceStatEvent != null) {
        output.writeMessage(2, this.deviceStatEvent);
      }
      if (this.wifiStatEvent != null) {
        output.writeMessage(3, this.wifiStatEvent);
      }
      if (this.idcSpeedStatEvent != null) {
        output.writeMessage(4, this.idcSpeedStatEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.cdnResourceLoadStatEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.cdnResourceLoadStatEvent);
      }
      if (this.deviceStatEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.deviceStatEvent);
      }
      if (this.wifiStatEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.wifiStatEvent);
      }
      if (this.idcSpeedStatEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.idcSpeedStatEvent);
      }
      return size;
    }

    @Override
    public final StatPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            if (this.cdnResourceLoadStatEvent == null) {
              this.cdnResourceLoadStatEvent = new CdnResourceLoadStatEvent();
            }
            input.readMessage(this.cdnResourceLoadStatEvent);
            break;
          }
          case 18: {
            if (this.deviceStatEvent == null) {
              this.deviceStatEvent = new DeviceStatEvent();
            }
            input.readMessage(this.deviceStatEvent);
            break;
          }
          case 26: {
            if (this.wifiStatEvent == null) {
              this.wifiStatEvent = new WiFiStatEvent();
            }
            input.readMessage(this.wifiStatEvent);
            break;
          }
          case 34: {
            if (this.idcSpeedStatEvent == null) {
              this.idcSpeedStatEvent = new IdcSpeedStatEvent();
            }
            input.readMessage(this.idcSpeedStatEvent);
            break;
          }
        }
      }
    }

    public static StatPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new StatPackage(), data);
    }

    public static StatPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new StatPackage().mergeFrom(input);
    }
  }

  /**
   * A stat package kept as received; it carries no known fields.
   */
  final class RawStatPackage extends MessageNano {

    private static volatile RawStatPackage[] _emptyArray;

    public static RawStatPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RawStatPackage[0];
          }
        }
      }
      return _emptyArray;
    }


    public RawStatPackage() {
      clear();
    }

    public final RawStatPackage clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public final RawStatPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
        }
      }
    }

    public static RawStatPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new RawStatPackage(), data);
    }

    public static RawStatPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new RawStatPackage().mergeFrom(input);
    }
  }
}
