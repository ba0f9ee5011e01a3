package com.kuaishou.client.log.event.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;


import java.io.IOException;

/**
 * Nano protobuf messages of client log events: clicks, shows, tasks, searches, shares, logins, launches and exceptions.
 */
public interface ClientEvent {
  /**
   * 页面信息: the page category, page id, sub page url, its params and identity.
   */
  final class UrlPackage extends MessageNano {

    private static volatile UrlPackage[] _emptyArray;

    public static UrlPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new UrlPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int category;
    public int page;
    public String subPages;
    public String params;
    public String identity;

    public UrlPackage() {
      clear();
    }

    public final UrlPackage clear() {
      category = 0;
      page = 0;
      subPages = "";
      params = "";
      identity = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.category != 0) {
        output.writeInt32(1, this.category);
      }
      if (this.page != 0) {
        output.writeInt32(2, this.page);
      }
      if (!this.subPages.equals("")) {
        output.writeString(3, this.subPages);
      }
      if (!this.params.equals("")) {
        output.writeString(4, this.params);
      }
      if (!this.identity.equals("")) {
        output.writeString(5, this.identity);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.category != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.category);
      }
      if (this.page != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.page);
      }
      if (!this.subPages.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.subPages);
      }
      if (!this.params.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.params);
      }
      if (!this.identity.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.identity);
      }
      return size;
    }

    @Override
    public final UrlPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.category = input.readInt32();
            break;
          }
          case 16: {
            this.page = input.readInt32();
            break;
          }
          case 26: {
            this.subPages = input.readString();
            break;
          }
          case 34: {
            this.params = input.readString();
            break;
          }
          case 42: {
            this.identity = input.readString();
            break;
          }
        }
      }
    }

    public static UrlPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new UrlPackage(), data);
    }

    public static UrlPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new UrlPackage().mergeFrom(input);
    }
  }

  /**
   * 元素信息: the element a user acted on.
   */
  final class ElementPackage extends MessageNano {

    private static volatile ElementPackage[] _emptyArray;

    public static ElementPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ElementPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public String name;
    public int action;
    public int index;
    public double value;
    public int status;

    public ElementPackage() {
      clear();
    }

    public final ElementPackage clear() {
      type = 0;
      name = "";
      action = 0;
      index = 0;
      value = 0.0D;
      status = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (!this.name.equals("")) {
        output.writeString(2, this.name);
      }
      if (this.action != 0) {
        output.writeInt32(3, this.action);
      }
      if (this.index != 0) {
        output.writeInt32(4, this.index);
      }
      if (Double.doubleToLongBits(this.value) != Double.doubleToLongBits(0.0D)) {
        output.writeDouble(5, this.value);
      }
      if (this.status != 0) {
        output.writeInt32(6, this.status);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
      }
      if (this.action != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.action);
      }
      if (this.index != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.index);
      }
      if (Double.doubleToLongBits(this.value) != Double.doubleToLongBits(0.0D)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(5, this.value);
      }
      if (this.status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.status);
      }
      return size;
    }

    @Override
    public final ElementPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          case 18: {
            this.name = input.readString();
            break;
          }
          case 24: {
            this.action = input.readInt32();
            break;
          }
          case 32: {
            this.index = input.readInt32();
            break;
          }
          case 41: {
            this.value = input.readDouble();
            break;
          }
          case 48: {
            this.status = input.readInt32();
            break;
          }
        }
      }
    }

    public static ElementPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ElementPackage(), data);
    }

    public static ElementPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ElementPackage().mergeFrom(input);
    }
  }

  final class ClickEvent extends MessageNano {

    private static volatile ClickEvent[] _emptyArray;

    public static ClickEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ClickEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public UrlPackage urlPackage;
    public UrlPackage referUrlPackage;
    public ElementPackage elementPackage;
    public ElementPackage referElementPackage;
    public ClientContent.ContentPackage contentPackage;
    public String extraMessage;

    public ClickEvent() {
      clear();
    }

    public final ClickEvent clear() {
      type = 0;
      urlPackage = null;
      referUrlPackage = null;
      elementPackage = null;
      referElementPackage = null;
      contentPackage = null;
      extraMessage = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (this.urlPackage != null) {
        output.writeMessage(2, this.urlPackage);
      }
      if (this.referUrlPackage != null) {
        output.writeMessage(3, this.referUrlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(4, this.elementPackage);
      }
      if (this.referElementPackage != null) {
        output.writeMessage(5, this.referElementPackage);
      }
      if (this.contentPackage != null) {
        output.writeMessage(6, this.contentPackage);
      }
      if (!this.extraMessage.equals("")) {
        output.writeString(7, this.extraMessage);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (this.urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.urlPackage);
      }
      if (this.referUrlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.referUrlPackage);
      }
      if (this.elementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.elementPackage);
      }
      if (this.referElementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.referElementPackage);
      }
      if (this.contentPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.contentPackage);
      }
      if (!this.extraMessage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.extraMessage);
      }
      return size;
    }

    @Override
    public final ClickEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          case 18: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 26: {
            if (this.referUrlPackage == null) {
              this.referUrlPackage = new UrlPackage();
            }
            input.readMessage(this.referUrlPackage);
            break;
          }
          case 34: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 42: {
            if (this.referElementPackage == null) {
              this.referElementPackage = new ElementPackage();
            }
            input.readMessage(this.referElementPackage);
            break;
          }
          case 50: {
            if (this.contentPackage == null) {
              this.contentPackage = new ClientContent.ContentPackage();
            }
            input.readMessage(this.contentPackage);
            break;
          }
          case 58: {
            this.extraMessage = input.readString();
            break;
          }
        }
      }
    }

    public static ClickEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ClickEvent(), data);
    }

    public static ClickEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ClickEvent().mergeFrom(input);
    }
  }

  final class ShowEvent extends MessageNano {

    private static volatile ShowEvent[] _emptyArray;

    public static ShowEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShowEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public int action;
    public int status;
    public UrlPackage urlPackage;
    public UrlPackage referUrlPackage;
    public ElementPackage elementPackage;
    public ElementPackage referElementPackage;
    public ClientContent.ContentPackage contentPackage;
    public long timeCost;
    public long stayLength;

    public ShowEvent() {
      clear();
    }

    public final ShowEvent clear() {
      type = 0;
      action = 0;
      status = 0;
      urlPackage = null;
      referUrlPackage = null;
      elementPackage = null;
      referElementPackage = null;
      contentPackage = null;
      timeCost = 0L;
      stayLength = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (this.action != 0) {
        output.writeInt32(2, this.action);
      }
      if (this.status != 0) {
        output.writeInt32(3, this.status);
      }
      if (this.urlPackage != null) {
        output.writeMessage(4, this.urlPackage);
      }
      if (this.referUrlPackage != null) {
        output.writeMessage(5, this.referUrlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(6, this.elementPackage);
      }
      if (this.referElementPackage != null) {
        output.writeMessage(7, this.referElementPackage);
      }
      if (this.contentPackage != null) {
        output.writeMessage(8, this.contentPackage);
      }
      if (this.timeCost != 0) {
        output.writeInt64(9, this.timeCost);
      }
      if (this.stayLength != 0) {
        output.writeInt64(10, this.stayLength);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (this.action != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.action);
      }
      if (this.status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.status);
      }
      if (this.urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.urlPackage);
      }
      if (this.referUrlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.referUrlPackage);
      }
      if (this.elementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.elementPackage);
      }
      if (this.referElementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.referElementPackage);
      }
      if (this.contentPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.contentPackage);
      }
      if (this.timeCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(9, this.timeCost);
      }
      if (this.stayLength != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(10, this.stayLength);
      }
      return size;
    }

    @Override
    public final ShowEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.action = input.readInt32();
            break;
          }
          case 24: {
            this.status = input.readInt32();
            break;
          }
          case 34: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 42: {
            if (this.referUrlPackage == null) {
              this.referUrlPackage = new UrlPackage();
            }
            input.readMessage(this.referUrlPackage);
            break;
          }
          case 50: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 58: {
            if (this.referElementPackage == null) {
              this.referElementPackage = new ElementPackage();
            }
            input.readMessage(this.referElementPackage);
            break;
          }
          case 66: {
            if (this.contentPackage == null) {
              this.contentPackage = new ClientContent.ContentPackage();
            }
            input.readMessage(this.contentPackage);
            break;
          }
          case 72: {
            this.timeCost = input.readInt64();
            break;
          }
          case 80: {
            this.stayLength = input.readInt64();
            break;
          }
        }
      }
    }

    public static ShowEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ShowEvent(), data);
    }

    public static ShowEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ShowEvent().mergeFrom(input);
    }
  }

  /**
   * 任务结果
   */
  final class ResultPackage extends MessageNano {

    private static volatile ResultPackage[] _emptyArray;

    public static ResultPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ResultPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int domain;
    public int code;
    public String message;
    public long timeCost;

    public ResultPackage() {
      clear();
    }

    public final ResultPackage clear() {
      domain = 0;
      code = 0;
      message = "";
      timeCost = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.domain != 0) {
        output.writeInt32(1, this.domain);
      }
      if (this.code != 0) {
        output.writeInt32(2, this.code);
      }
      if (!this.message.equals("")) {
        output.writeString(3, this.message);
      }
      if (this.timeCost != 0) {
        output.writeInt64(4, this.timeCost);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.domain != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.domain);
      }
      if (this.code != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
      }
      if (!this.message.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
      }
      if (this.timeCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.timeCost);
      }
      return size;
    }

    @Override
    public final ResultPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.domain = input.readInt32();
            break;
          }
          case 16: {
            this.code = input.readInt32();
            break;
          }
          case 26: {
            this.message = input.readString();
            break;
          }
          case 32: {
            this.timeCost = input.readInt64();
            break;
          }
        }
      }
    }

    public static ResultPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ResultPackage(), data);
    }

    public static ResultPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ResultPackage().mergeFrom(input);
    }
  }

  final class TaskEvent extends MessageNano {

    private static volatile TaskEvent[] _emptyArray;

    public static TaskEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TaskEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public int action;
    public int status;
    public int trigger;
    public String sessionId;
    public UrlPackage urlPackage;
    public ElementPackage elementPackage;
    public ClientContent.ContentPackage contentPackage;
    public ResultPackage resultPackage;
    public ClientTaskDetail.TaskDetailPackage taskDetailPackage;

    public TaskEvent() {
      clear();
    }

    public final TaskEvent clear() {
      action = 0;
      status = 0;
      trigger = 0;
      sessionId = "";
      urlPackage = null;
      elementPackage = null;
      contentPackage = null;
      resultPackage = null;
      taskDetailPackage = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.action != 0) {
        output.writeInt32(1, this.action);
      }
      if (this.status != 0) {
        output.writeInt32(2, this.status);
      }
      if (this.trigger != 0) {
        output.writeInt32(3, this.trigger);
      }
      if (!this.sessionId.equals("")) {
        output.writeString(4, this.sessionId);
      }
      if (this.urlPackage != null) {
        output.writeMessage(5, this.urlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(6, this.elementPackage);
      }
      if (this.contentPackage != null) {
        output.writeMessage(7, this.contentPackage);
      }
      if (this.resultPackage != null) {
        output.writeMessage(8, this.resultPackage);
      }
      if (this.taskDetailPackage != null) {
        output.writeMessage(9, this.taskDetailPackage);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.action != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.action);
      }
      if (this.status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
      }
      if (this.trigger != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.trigger);
      }
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.sessionId);
      }
      if (this.urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.urlPackage);
      }
      if (this.elementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.elementPackage);
      }
      if (this.contentPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.contentPackage);
      }
      if (this.resultPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.resultPackage);
      }
      if (this.taskDetailPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, this.taskDetailPackage);
      }
      return size;
    }

    @Override
    public final TaskEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.action = input.readInt32();
            break;
          }
          case 16: {
            this.status = input.readInt32();
            break;
          }
          case 24: {
            this.trigger = input.readInt32();
            break;
          }
          case 34: {
            this.sessionId = input.readString();
            break;
          }
          case 42: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 50: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 58: {
            if (this.contentPackage == null) {
              this.contentPackage = new ClientContent.ContentPackage();
            }
            input.readMessage(this.contentPackage);
            break;
          }
          case 66: {
            if (this.resultPackage == null) {
              this.resultPackage = new ResultPackage();
            }
            input.readMessage(this.resultPackage);
            break;
          }
          case 74: {
            if (this.taskDetailPackage == null) {
              this.taskDetailPackage = new ClientTaskDetail.TaskDetailPackage();
            }
            input.readMessage(this.taskDetailPackage);
            break;
          }
        }
      }
    }

    public static TaskEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TaskEvent(), data);
    }

    public static TaskEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new TaskEvent().mergeFrom(input);
    }
  }

  final class SearchEvent extends MessageNano {

    private static volatile SearchEvent[] _emptyArray;

    public static SearchEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SearchEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public int source;
    public String keyword;
    public UrlPackage urlPackage;
    public ClientContent.SearchResultPackage[] searchResultPackage;

    public SearchEvent() {
      clear();
    }

    public final SearchEvent clear() {
      type = 0;
      source = 0;
      keyword = "";
      urlPackage = null;
      searchResultPackage = ClientContent.SearchResultPackage.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (this.source != 0) {
        output.writeInt32(2, this.source);
      }
      if (!this.keyword.equals("")) {
        output.writeString(3, this.keyword);
      }
      if (this.urlPackage != null) {
        output.writeMessage(4, this.urlPackage);
      }
      if (this.searchResultPackage != null && this.searchResultPackage.length > 0) {
        for (int i = 0; i < this.searchResultPackage.length; i++) {
          ClientContent.SearchResultPackage element = this.searchResultPackage[i];
          if (element != null) {
            output.writeMessage(5, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (this.source != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.source);
      }
      if (!this.keyword.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.keyword);
      }
      if (this.urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.urlPackage);
      }
      if (this.searchResultPackage != null && this.searchResultPackage.length > 0) {
        for (int i = 0; i < this.searchResultPackage.length; i++) {
          ClientContent.SearchResultPackage element = this.searchResultPackage[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, element);
          }
        }
      }
      return size;
    }

    @Override
    public final SearchEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.source = input.readInt32();
            break;
          }
          case 26: {
            this.keyword = input.readString();
            break;
          }
          case 34: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 42: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
            int i = this.searchResultPackage == null ? 0 : this.searchResultPackage.length;
            ClientContent.SearchResultPackage[] newArray = new ClientContent.SearchResultPackage[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.searchResultPackage, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ClientContent.SearchResultPackage();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new ClientContent.SearchResultPackage();
            input.readMessage(newArray[i]);
            this.searchResultPackage = newArray;
            break;
          }
        }
      }
    }

    public static SearchEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SearchEvent(), data);
    }

    public static SearchEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SearchEvent().mergeFrom(input);
    }
  }

  /**
   * Its string fields may be null, which the share reporters use for an absent value.
   */
  final class ShareEvent extends MessageNano {

    private static volatile ShareEvent[] _emptyArray;

    public static ShareEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShareEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public int status;
    public int platform;
    public int source;
    public int contentType;
    public String photoId;
    public String authorId;
    public String expTag;
    public String expTag0;
    public String url;
    public String failureReason;

    public ShareEvent() {
      clear();
    }

    public final ShareEvent clear() {
      status = 0;
      platform = 0;
      source = 0;
      contentType = 0;
      photoId = "";
      authorId = "";
      expTag = "";
      expTag0 = "";
      url = "";
      failureReason = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.status != 0) {
        output.writeInt32(1, this.status);
      }
      if (this.platform != 0) {
        output.writeInt32(2, this.platform);
      }
      if (this.source != 0) {
        output.writeInt32(3, this.source);
      }
      if (this.contentType != 0) {
        output.writeInt32(4, this.contentType);
      }
      if (this.photoId != null && !this.photoId.equals("")) {
        output.writeString(5, this.photoId);
      }
      if (this.authorId != null && !this.authorId.equals("")) {
        output.writeString(6, this.authorId);
      }
      if (this.expTag != null && !this.expTag.equals("")) {
        output.writeString(7, this.expTag);
      }
      if (this.expTag0 != null && !this.expTag0.equals("")) {
        output.writeString(8, this.expTag0);
      }
      if (this.url != null && !this.url.equals("")) {
        output.writeString(9, this.url);
      }
      if (this.failureReason != null && !this.failureReason.equals("")) {
        output.writeString(10, this.failureReason);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.status);
      }
      if (this.platform != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.platform);
      }
      if (this.source != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.source);
      }
      if (this.contentType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.contentType);
      }
      if (this.photoId != null && !this.photoId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.photoId);
      }
      if (this.authorId != null && !this.authorId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.authorId);
      }
      if (this.expTag != null && !this.expTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.expTag);
      }
      if (this.expTag0 != null && !this.expTag0.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.expTag0);
      }
      if (this.url != null && !this.url.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.url);
      }
      if (this.failureReason != null && !this.failureReason.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(10, this.failureReason);
      }
      return size;
    }

    @Override
    public final ShareEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.status = input.readInt32();
            break;
          }
          case 16: {
            this.platform = input.readInt32();
            break;
          }
          case 24: {
            this.source = input.readInt32();
            break;
          }
          case 32: {
            this.contentType = input.readInt32();
            break;
          }
          case 42: {
            this.photoId = input.readString();
            break;
          }
          case 50: {
            this.authorId = input.readString();
            break;
          }
          case 58: {
            this.expTag = input.readString();
            break;
          }
          case 66: {
            this.expTag0 = input.readString();
            break;
          }
          case 74: {
            this.url = input.readString();
            break;
          }
          case 82: {
            this.failureReason = input.readString();
            break;
          }
        }
      }
    }

    public static ShareEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ShareEvent(), data);
    }

    public static ShareEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ShareEvent().mergeFrom(input);
    }
  }

  final class LoginEvent extends MessageNano {

    private static volatile LoginEvent[] _emptyArray;

    public static LoginEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LoginEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public String id;
    public int status;
    public int actionType;
    public int platform;
    public int source;
    public int stayTime;
    public String extraMessage;

    public LoginEvent() {
      clear();
    }

    public final LoginEvent clear() {
      id = "";
      status = 0;
      actionType = 0;
      platform = 0;
      source = 0;
      stayTime = 0;
      extraMessage = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.id.equals("")) {
        output.writeString(1, this.id);
      }
      if (this.status != 0) {
        output.writeInt32(2, this.status);
      }
      if (this.actionType != 0) {
        output.writeInt32(3, this.actionType);
      }
      if (this.platform != 0) {
        output.writeInt32(4, this.platform);
      }
      if (this.source != 0) {
        output.writeInt32(5, this.source);
      }
      if (this.stayTime != 0) {
        output.writeInt32(6, this.stayTime);
      }
      if (!this.extraMessage.equals("")) {
        output.writeString(7, this.extraMessage);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
      }
      if (this.status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
      }
      if (this.actionType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.actionType);
      }
      if (this.platform != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.platform);
      }
      if (this.source != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.source);
      }
      if (this.stayTime != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.stayTime);
      }
      if (!this.extraMessage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.extraMessage);
      }
      return size;
    }

    @Override
    public final LoginEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.id = input.readString();
            break;
          }
          case 16: {
            this.status = input.readInt32();
            break;
          }
          case 24: {
            this.actionType = input.readInt32();
            break;
          }
          case 32: {
            this.platform = input.readInt32();
            break;
          }
          case 40: {
            this.source = input.readInt32();
            break;
          }
          case 48: {
            this.stayTime = input.readInt32();
            break;
          }
          case 58: {
            this.extraMessage = input.readString();
            break;
          }
        }
      }
    }

    public static LoginEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LoginEvent(), data);
    }

    public static LoginEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new LoginEvent().mergeFrom(input);
    }
  }

  final class LaunchEvent extends MessageNano {

    private static volatile LaunchEvent[] _emptyArray;

    public static LaunchEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LaunchEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public int source;
    public boolean cold;
    public boolean useCache;
    public int coldLaunchCount;
    public long timeCost;
    public long frameworkCost;
    public long launchHomeActivityCost;
    public long fetchDataCost;
    public long allVisibleCost;
    public String target;
    public String detail;
    public String pushId;

    public LaunchEvent() {
      clear();
    }

    public final LaunchEvent clear() {
      source = 0;
      cold = false;
      useCache = false;
      coldLaunchCount = 0;
      timeCost = 0L;
      frameworkCost = 0L;
      launchHomeActivityCost = 0L;
      fetchDataCost = 0L;
      allVisibleCost = 0L;
      target = "";
      detail = "";
      pushId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.source != 0) {
        output.writeInt32(1, this.source);
      }
      if (this.cold != false) {
        output.writeBool(2, this.cold);
      }
      if (this.useCache != false) {
        output.writeBool(3, this.useCache);
      }
      if (this.coldLaunchCount != 0) {
        output.writeInt32(4, this.coldLaunchCount);
      }
      if (this.timeCost != 0) {
        output.writeInt64(5, this.timeCost);
      }
      if (this.frameworkCost != 0) {
        output.writeInt64(6, this.frameworkCost);
      }
      if (this.launchHomeActivityCost != 0) {
        output.writeInt64(7, this.launchHomeActivityCost);
      }
      if (this.fetchDataCost != 0) {
        output.writeInt64(8, this.fetchDataCost);
      }
      if (this.allVisibleCost != 0) {
        output.writeInt64(9, this.allVisibleCost);
      }
      if (!this.target.equals("")) {
        output.writeString(10, this.target);
      }
      if (!this.detail.equals("")) {
        output.writeString(11, this.detail);
      }
      if (!this.pushId.equals("")) {
        output.writeString(12, this.pushId);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.source != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.source);
      }
      if (this.cold != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(2, this.cold);
      }
      if (this.useCache != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(3, this.useCache);
      }
      if (this.coldLaunchCount != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.coldLaunchCount);
      }
      if (this.timeCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(5, this.timeCost);
      }
      if (this.frameworkCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(6, this.frameworkCost);
      }
      if (this.launchHomeActivityCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(7, this.launchHomeActivityCost);
      }
      if (this.fetchDataCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(8, this.fetchDataCost);
      }
      if (this.allVisibleCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(9, this.allVisibleCost);
      }
      if (!this.target.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(10, this.target);
      }
      if (!this.detail.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(11, this.detail);
      }
      if (!this.pushId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(12, this.pushId);
      }
      return size;
    }

    @Override
    public final LaunchEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.source = input.readInt32();
            break;
          }
          case 16: {
            this.cold = input.readBool();
            break;
          }
          case 24: {
            this.useCache = input.readBool();
            break;
          }
          case 32: {
            this.coldLaunchCount = input.readInt32();
            break;
          }
          case 40: {
            this.timeCost = input.readInt64();
            break;
          }
          case 48: {
            this.frameworkCost = input.readInt64();
            break;
          }
          case 56: {
            this.launchHomeActivityCost = input.readInt64();
            break;
          }
          case 64: {
            this.fetchDataCost = input.readInt64();
            break;
          }
          case 72: {
            this.allVisibleCost = input.readInt64();
            break;
          }
          case 82: {
            this.target = input.readString();
            break;
          }
          case 90: {
            this.detail = input.readString();
            break;
          }
          case 98: {
            this.pushId = input.readString();
            break;
          }
        }
      }
    }

    public static LaunchEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LaunchEvent(), data);
    }

    public static LaunchEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new LaunchEvent().mergeFrom(input);
    }
  }

  /**
   * An exception the app caught or crashed with: type 1 is a crash, 2 a caught exception; message holds the stack trace.
   */
  final class ExceptionEvent extends MessageNano {

    private static volatile ExceptionEvent[] _emptyArray;

    public static ExceptionEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ExceptionEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public String message;

    public ExceptionEvent() {
      clear();
    }

    public final ExceptionEvent clear() {
      type = 0;
      message = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (!this.message.equals("")) {
        output.writeString(2, this.message);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (!this.message.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
      }
      return size;
    }

    @Override
    public final ExceptionEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          case 18: {
            this.message = input.readString();
            break;
          }
        }
      }
    }

    public static ExceptionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ExceptionEvent(), data);
    }

    public static ExceptionEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ExceptionEvent().mergeFrom(input);
    }
  }

  /**
   * Exactly one of its events is set per report.
   */
  final class EventPackage extends MessageNano {

    private static volatile EventPackage[] _emptyArray;

    public static EventPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new EventPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public ClickEvent clickEvent;
    public ShowEvent showEvent;
    public TaskEvent taskEvent;
    public SearchEvent searchEvent;
    public ShareEvent shareEvent;
    public LoginEvent loginEvent;
    public LaunchEvent launchEvent;
    public ExceptionEvent exceptionEvent;

    public EventPackage() {
      clear();
    }

    public final EventPackage clear() {
      clickEvent = null;
      showEvent = null;
      taskEvent = null;
      searchEvent = null;
      shareEvent = null;
      loginEvent = null;
      launchEvent = null;
      exceptionEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.clickEvent != null) {
        output.writeMessage(1, this.clickEvent);
      }
      if (this.showEvent != null) {
        output.writeMessage(2, this.showEvent);
      }
      if (this.taskEvent != null) {
        output.writeMessage(3, this.taskEvent);
      }
      if (this.searchEvent != null) {
        output.writeMessage(4, this.searchEvent);
      }
      if (this.shareEvent != null) {
        output.writeMessage(5, this.shareEvent);
      }
      if (this.loginEvent != null) {
        output.writeMessage(6, this.loginEvent);
      }
      if (this.launchEvent != null) {
        output.writeMessage(7, this.launchEvent);
      }
      if (this.exceptionEvent != null) {
        output.writeMessage(8, this.exceptionEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.clickEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.clickEvent);
      }
      if (this.showEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.showEvent);
      }
      if (this.taskEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.taskEvent);
      }
      if (this.searchEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.searchEvent);
      }
      if (this.shareEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.shareEvent);
      }
      if (this.loginEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.loginEvent);
      }
      if (this.launchEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.launchEvent);
      }
      if (this.exceptionEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.exceptionEvent);
      }
      return size;
    }

    @Override
    public final EventPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            if (this.clickEvent == null) {
              this.clickEvent = new ClickEvent();
            }
            input.readMessage(this.clickEvent);
            break;
          }
          case 18: {
            if (this.showEvent == null) {
              this.showEvent = new ShowEvent();
            }
            input.readMessage(this.showEvent);
            break;
          }
          case 26: {
            if (this.taskEvent == null) {
              this.taskEvent = new TaskEvent();
            }
            input.readMessage(this.taskEvent);
            break;
          }
          case 34: {
            if (this.searchEvent == null) {
              this.searchEvent = new SearchEvent();
            }
            input.readMessage(this.searchEvent);
            break;
          }
          case 42: {
            if (this.shareEvent == null) {
              this.shareEvent = new ShareEvent();
            }
            input.readMessage(this.shareEvent);
            break;
          }
          case 50: {
            if (this.loginEvent == null) {
              this.loginEvent = new LoginEvent();
            }
            input.readMessage(this.loginEvent);
            break;
          }
          case 58: {
            if (this.launchEvent == null) {
              this.launchEvent = new LaunchEvent();
            }
            input.readMessage(this.launchEvent);
            break;
          }
          case 66: {
            if (this.exceptionEvent == null) {
              this.exceptionEvent = new ExceptionEvent();
            }
            input.readMessage(this.exceptionEvent);
            break;
          }
        }
      }
    }

    public static EventPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new EventPackage(), data);
    }

    public static EventPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new EventPackage().mergeFrom(input);
    }
  }

  /**
   * An event package kept as received; it carries no known fields.
   */
  final class RawEventPackage extends MessageNano {

    private static volatile RawEventPackage[] _emptyArray;

    public static RawEventPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RawEventPackage[0];
          }
        }
      }
      return _emptyArray;
    }


    public RawEventPackage() {
      clear();
    }

    public final RawEventPackage clear() {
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
    public final RawEventPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

    public static RawEventPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new RawEventPackage(), data);
    }

    public static RawEventPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new RawEventPackage().mergeFrom(input);
    }
  }
}
