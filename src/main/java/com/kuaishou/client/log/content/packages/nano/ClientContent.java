package com.kuaishou.client.log.content.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nano protobuf messages that describe the content a client log event is about.
 */
public interface ClientContent {
  final class PhotoPackage extends MessageNano {

    private static volatile PhotoPackage[] _emptyArray;

    public static PhotoPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PhotoPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public String identity;
    public long authorId;
    public String expTag;
    public int index;
    public String llsid;

    public PhotoPackage() {
      clear();
    }

    public final PhotoPackage clear() {
      type = 0;
      identity = "";
      authorId = 0L;
      expTag = "";
      index = 0;
      llsid = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (!this.identity.equals("")) {
        output.writeString(2, this.identity);
      }
      if (this.authorId != 0) {
        output.writeInt64(3, this.authorId);
      }
      if (!this.expTag.equals("")) {
        output.writeString(4, this.expTag);
      }
      if (this.index != 0) {
        output.writeInt32(5, this.index);
      }
      if (!this.llsid.equals("")) {
        output.writeString(6, this.llsid);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (!this.identity.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.identity);
      }
      if (this.authorId != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.authorId);
      }
      if (!this.expTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.expTag);
      }
      if (this.index != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.index);
      }
      if (!this.llsid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.llsid);
      }
      return size;
    }

    @Override
    public final PhotoPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.identity = input.readString();
            break;
          }
          case 24: {
            this.authorId = input.readInt64();
            break;
          }
          case 34: {
            this.expTag = input.readString();
            break;
          }
          case 40: {
            this.index = input.readInt32();
            break;
          }
          case 50: {
            this.llsid = input.readString();
            break;
          }
        }
      }
    }

    public static PhotoPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PhotoPackage(), data);
    }

    public static PhotoPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new PhotoPackage().mergeFrom(input);
    }
  }

  final class ProfilePackage extends MessageNano {

    private static volatile ProfilePackage[] _emptyArray;

    public static ProfilePackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProfilePackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String visitedUid;
    public int tab;
    public int style;

    public ProfilePackage() {
      clear();
    }

    public final ProfilePackage clear() {
      visitedUid = "";
      tab = 0;
      style = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.visitedUid.equals("")) {
        output.writeString(1, this.visitedUid);
      }
      if (this.tab != 0) {
        output.writeInt32(2, this.tab);
      }
      if (this.style != 0) {
        output.writeInt32(3, this.style);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.visitedUid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.visitedUid);
      }
      if (this.tab != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.tab);
      }
      if (this.style != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.style);
      }
      return size;
    }

    @Override
    public final ProfilePackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.visitedUid = input.readString();
            break;
          }
          case 16: {
            this.tab = input.readInt32();
            break;
          }
          case 24: {
            this.style = input.readInt32();
            break;
          }
        }
      }
    }

    public static ProfilePackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProfilePackage(), data);
    }

    public static ProfilePackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ProfilePackage().mergeFrom(input);
    }
  }

  /**
   * replyIdentity is null for a comment that replies to no one.
   */
  final class CommentPackage extends MessageNano {

    private static volatile CommentPackage[] _emptyArray;

    public static CommentPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CommentPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String identity;
    public String replyIdentity;
    public boolean pasted;

    public CommentPackage() {
      clear();
    }

    public final CommentPackage clear() {
      identity = "";
      replyIdentity = "";
      pasted = false;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.identity.equals("")) {
        output.writeString(1, this.identity);
      }
      if (this.replyIdentity != null && !this.replyIdentity.equals("")) {
        output.writeString(2, this.replyIdentity);
      }
      if (this.pasted != false) {
        output.writeBool(3, this.pasted);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.identity.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.identity);
      }
      if (this.replyIdentity != null && !this.replyIdentity.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.replyIdentity);
      }
      if (this.pasted != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(3, this.pasted);
      }
      return size;
    }

    @Override
    public final CommentPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.identity = input.readString();
            break;
          }
          case 18: {
            this.replyIdentity = input.readString();
            break;
          }
          case 24: {
            this.pasted = input.readBool();
            break;
          }
        }
      }
    }

    public static CommentPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CommentPackage(), data);
    }

    public static CommentPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new CommentPackage().mergeFrom(input);
    }
  }

  final class SearchResultPackage extends MessageNano {

    private static volatile SearchResultPackage[] _emptyArray;

    public static SearchResultPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SearchResultPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public int contentType;
    public String contentId;
    public String name;
    public int position;
    public String keyword;
    public String expTag;
    public String llsid;

    public SearchResultPackage() {
      clear();
    }

    public final SearchResultPackage clear() {
      type = 0;
      contentType = 0;
      contentId = "";
      name = "";
      position = 0;
      keyword = "";
      expTag = "";
      llsid = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (this.contentType != 0) {
        output.writeInt32(2, this.contentType);
      }
      if (!this.contentId.equals("")) {
        output.writeString(3, this.contentId);
      }
      if (!this.name.equals("")) {
        output.writeString(4, this.name);
      }
      if (this.position != 0) {
        output.writeInt32(5, this.position);
      }
      if (!this.keyword.equals("")) {
        output.writeString(6, this.keyword);
      }
      if (!this.expTag.equals("")) {
        output.writeString(7, this.expTag);
      }
      if (!this.llsid.equals("")) {
        output.writeString(8, this.llsid);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (this.contentType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.contentType);
      }
      if (!this.contentId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.contentId);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.name);
      }
      if (this.position != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.position);
      }
      if (!this.keyword.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.keyword);
      }
      if (!this.expTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.expTag);
      }
      if (!this.llsid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.llsid);
      }
      return size;
    }

    @Override
    public final SearchResultPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.contentType = input.readInt32();
            break;
          }
          case 26: {
            this.contentId = input.readString();
            break;
          }
          case 34: {
            this.name = input.readString();
            break;
          }
          case 40: {
            this.position = input.readInt32();
            break;
          }
          case 50: {
            this.keyword = input.readString();
            break;
          }
          case 58: {
            this.expTag = input.readString();
            break;
          }
          case 66: {
            this.llsid = input.readString();
            break;
          }
        }
      }
    }

    public static SearchResultPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SearchResultPackage(), data);
    }

    public static SearchResultPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SearchResultPackage().mergeFrom(input);
    }
  }

  final class BannerPackage extends MessageNano {

    private static volatile BannerPackage[] _emptyArray;

    public static BannerPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BannerPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String identity;

    public BannerPackage() {
      clear();
    }

    public final BannerPackage clear() {
      identity = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.identity.equals("")) {
        output.writeString(1, this.identity);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.identity.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.identity);
      }
      return size;
    }

    @Override
    public final BannerPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.identity = input.readString();
            break;
          }
        }
      }
    }

    public static BannerPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new BannerPackage(), data);
    }

    public static BannerPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new BannerPackage().mergeFrom(input);
    }
  }

  final class TagPackage extends MessageNano {

    private static volatile TagPackage[] _emptyArray;

    public static TagPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TagPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public String identity;
    public String name;
    public int index;
    public String expTag;
    public String llsid;

    public TagPackage() {
      clear();
    }

    public final TagPackage clear() {
      type = 0;
      identity = "";
      name = "";
      index = 0;
      expTag = "";
      llsid = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (!this.identity.equals("")) {
        output.writeString(2, this.identity);
      }
      if (!this.name.equals("")) {
        output.writeString(3, this.name);
      }
      if (this.index != 0) {
        output.writeInt32(4, this.index);
      }
      if (!this.expTag.equals("")) {
        output.writeString(5, this.expTag);
      }
      if (!this.llsid.equals("")) {
        output.writeString(6, this.llsid);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (!this.identity.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.identity);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.name);
      }
      if (this.index != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.index);
      }
      if (!this.expTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.expTag);
      }
      if (!this.llsid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.llsid);
      }
      return size;
    }

    @Override
    public final TagPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.identity = input.readString();
            break;
          }
          case 26: {
            this.name = input.readString();
            break;
          }
          case 32: {
            this.index = input.readInt32();
            break;
          }
          case 42: {
            this.expTag = input.readString();
            break;
          }
          case 50: {
            this.llsid = input.readString();
            break;
          }
        }
      }
    }

    public static TagPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TagPackage(), data);
    }

    public static TagPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new TagPackage().mergeFrom(input);
    }
  }

  final class MusicDetailPackage extends MessageNano {

    private static volatile MusicDetailPackage[] _emptyArray;

    public static MusicDetailPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicDetailPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String identity;
    public String name;
    public int index;

    public MusicDetailPackage() {
      clear();
    }

    public final MusicDetailPackage clear() {
      identity = "";
      name = "";
      index = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.identity.equals("")) {
        output.writeString(1, this.identity);
      }
      if (!this.name.equals("")) {
        output.writeString(2, this.name);
      }
      if (this.index != 0) {
        output.writeInt32(3, this.index);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.identity.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.identity);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
      }
      if (this.index != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.index);
      }
      return size;
    }

    @Override
    public final MusicDetailPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.identity = input.readString();
            break;
          }
          case 18: {
            this.name = input.readString();
            break;
          }
          case 24: {
            this.index = input.readInt32();
            break;
          }
        }
      }
    }

    public static MusicDetailPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicDetailPackage(), data);
    }

    public static MusicDetailPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new MusicDetailPackage().mergeFrom(input);
    }
  }

  final class SingerDetailPackage extends MessageNano {

    private static volatile SingerDetailPackage[] _emptyArray;

    public static SingerDetailPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SingerDetailPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String identity;
    public String name;
    public int index;

    public SingerDetailPackage() {
      clear();
    }

    public final SingerDetailPackage clear() {
      identity = "";
      name = "";
      index = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.identity.equals("")) {
        output.writeString(1, this.identity);
      }
      if (!this.name.equals("")) {
        output.writeString(2, this.name);
      }
      if (this.index != 0) {
        output.writeInt32(3, this.index);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.identity.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.identity);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
      }
      if (this.index != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.index);
      }
      return size;
    }

    @Override
    public final SingerDetailPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.identity = input.readString();
            break;
          }
          case 18: {
            this.name = input.readString();
            break;
          }
          case 24: {
            this.index = input.readInt32();
            break;
          }
        }
      }
    }

    public static SingerDetailPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SingerDetailPackage(), data);
    }

    public static SingerDetailPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SingerDetailPackage().mergeFrom(input);
    }
  }

  final class EffectPackage extends MessageNano {

    private static volatile EffectPackage[] _emptyArray;

    public static EffectPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new EffectPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String location;
    public String name;
    public String duration;

    public EffectPackage() {
      clear();
    }

    public final EffectPackage clear() {
      location = "";
      name = "";
      duration = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.location.equals("")) {
        output.writeString(1, this.location);
      }
      if (!this.name.equals("")) {
        output.writeString(2, this.name);
      }
      if (!this.duration.equals("")) {
        output.writeString(3, this.duration);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.location.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.location);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
      }
      if (!this.duration.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.duration);
      }
      return size;
    }

    @Override
    public final EffectPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.location = input.readString();
            break;
          }
          case 18: {
            this.name = input.readString();
            break;
          }
          case 26: {
            this.duration = input.readString();
            break;
          }
        }
      }
    }

    public static EffectPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new EffectPackage(), data);
    }

    public static EffectPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new EffectPackage().mergeFrom(input);
    }
  }

  final class LocalMusicPackage extends MessageNano {

    private static volatile LocalMusicPackage[] _emptyArray;

    public static LocalMusicPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LocalMusicPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String title;
    public String artist;
    public String album;
    public String filePath;
    public long duration;
    public long fileSize;

    public LocalMusicPackage() {
      clear();
    }

    public final LocalMusicPackage clear() {
      title = "";
      artist = "";
      album = "";
      filePath = "";
      duration = 0L;
      fileSize = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.title.equals("")) {
        output.writeString(1, this.title);
      }
      if (!this.artist.equals("")) {
        output.writeString(2, this.artist);
      }
      if (!this.album.equals("")) {
        output.writeString(3, this.album);
      }
      if (!this.filePath.equals("")) {
        output.writeString(4, this.filePath);
      }
      if (this.duration != 0) {
        output.writeInt64(5, this.duration);
      }
      if (this.fileSize != 0) {
        output.writeInt64(6, this.fileSize);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.title.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
      }
      if (!this.artist.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.artist);
      }
      if (!this.album.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.album);
      }
      if (!this.filePath.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.filePath);
      }
      if (this.duration != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(5, this.duration);
      }
      if (this.fileSize != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(6, this.fileSize);
      }
      return size;
    }

    @Override
    public final LocalMusicPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.title = input.readString();
            break;
          }
          case 18: {
            this.artist = input.readString();
            break;
          }
          case 26: {
            this.album = input.readString();
            break;
          }
          case 34: {
            this.filePath = input.readString();
            break;
          }
          case 40: {
            this.duration = input.readInt64();
            break;
          }
          case 48: {
            this.fileSize = input.readInt64();
            break;
          }
        }
      }
    }

    public static LocalMusicPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LocalMusicPackage(), data);
    }

    public static LocalMusicPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new LocalMusicPackage().mergeFrom(input);
    }
  }

  final class VideoPackage extends MessageNano {

    private static volatile VideoPackage[] _emptyArray;

    public static VideoPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new VideoPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String filePath;
    public long fileSize;
    public long duration;
    public float bitrate;
    public int codec;

    public VideoPackage() {
      clear();
    }

    public final VideoPackage clear() {
      filePath = "";
      fileSize = 0L;
      duration = 0L;
      bitrate = 0.0F;
      codec = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.filePath.equals("")) {
        output.writeString(1, this.filePath);
      }
      if (this.fileSize != 0) {
        output.writeInt64(2, this.fileSize);
      }
      if (this.duration != 0) {
        output.writeInt64(3, this.duration);
      }
      if (Float.floatToIntBits(this.bitrate) != Float.floatToIntBits(0.0F)) {
        output.writeFloat(4, this.bitrate);
      }
      if (this.codec != 0) {
        output.writeInt32(5, this.codec);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.filePath.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.filePath);
      }
      if (this.fileSize != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.fileSize);
      }
      if (this.duration != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.duration);
      }
      if (Float.floatToIntBits(this.bitrate) != Float.floatToIntBits(0.0F)) {
        size += CodedOutputByteBufferNano.computeFloatSize(4, this.bitrate);
      }
      if (this.codec != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.codec);
      }
      return size;
    }

    @Override
    public final VideoPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.filePath = input.readString();
            break;
          }
          case 16: {
            this.fileSize = input.readInt64();
            break;
          }
          case 24: {
            this.duration = input.readInt64();
            break;
          }
          case 37: {
            this.bitrate = input.readFloat();
            break;
          }
          case 40: {
            this.codec = input.readInt32();
            break;
          }
        }
      }
    }

    public static VideoPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new VideoPackage(), data);
    }

    public static VideoPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new VideoPackage().mergeFrom(input);
    }
  }

  final class VideoEditOperationPackage extends MessageNano {

    private static volatile VideoEditOperationPackage[] _emptyArray;

    public static VideoEditOperationPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new VideoEditOperationPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int type;
    public String subType;
    public String name;

    public VideoEditOperationPackage() {
      clear();
    }

    public final VideoEditOperationPackage clear() {
      type = 0;
      subType = "";
      name = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (!this.subType.equals("")) {
        output.writeString(2, this.subType);
      }
      if (!this.name.equals("")) {
        output.writeString(3, this.name);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (!this.subType.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.subType);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.name);
      }
      return size;
    }

    @Override
    public final VideoEditOperationPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.subType = input.readString();
            break;
          }
          case 26: {
            this.name = input.readString();
            break;
          }
        }
      }
    }

    public static VideoEditOperationPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new VideoEditOperationPackage(), data);
    }

    public static VideoEditOperationPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new VideoEditOperationPackage().mergeFrom(input);
    }
  }

  final class VideoEditFeaturesStatusPackage extends MessageNano {

    private static volatile VideoEditFeaturesStatusPackage[] _emptyArray;

    public static VideoEditFeaturesStatusPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new VideoEditFeaturesStatusPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public String[] filter;
    public String[] effect;
    public String[] magic;
    public String[] music;
    public String[] sticker;

    public VideoEditFeaturesStatusPackage() {
      clear();
    }

    public final VideoEditFeaturesStatusPackage clear() {
      filter = WireFormatNano.EMPTY_STRING_ARRAY;
      effect = WireFormatNano.EMPTY_STRING_ARRAY;
      magic = WireFormatNano.EMPTY_STRING_ARRAY;
      music = WireFormatNano.EMPTY_STRING_ARRAY;
      sticker = WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.filter != null && this.filter.length > 0) {
        for (int i = 0; i < this.filter.length; i++) {
          String element = this.filter[i];
          if (element != null) {
            output.writeString(1, element);
          }
        }
      }
      if (this.effect != null && this.effect.length > 0) {
        for (int i = 0; i < this.effect.length; i++) {
          String element = this.effect[i];
          if (element != null) {
            output.writeString(2, element);
          }
        }
      }
      if (this.magic != null && this.magic.length > 0) {
        for (int i = 0; i < this.magic.length; i++) {
          String element = this.magic[i];
          if (element != null) {
            output.writeString(3, element);
          }
        }
      }
      if (this.music != null && this.music.length > 0) {
        for (int i = 0; i < this.music.length; i++) {
          String element = this.music[i];
          if (element != null) {
            output.writeString(4, element);
          }
        }
      }
      if (this.sticker != null && this.sticker.length > 0) {
        for (int i = 0; i < this.sticker.length; i++) {
          String element = this.sticker[i];
          if (element != null) {
            output.writeString(5, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.filter != null && this.filter.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.filter.length; i++) {
          String element = this.filter[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
          }
        }
        size += dataSize + 1 * dataCount;
      }
      if (this.effect != null && this.effect.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.effect.length; i++) {
          String element = this.effect[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
          }
        }
        size += dataSize + 1 * dataCount;
      }
      if (this.magic != null && this.magic.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.magic.length; i++) {
          String element = this.magic[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
          }
        }
        size += dataSize + 1 * dataCount;
      }
      if (this.music != null && this.music.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.music.length; i++) {
          String element = this.music[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
          }
        }
        size += dataSize + 1 * dataCount;
      }
      if (this.sticker != null && this.sticker.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.sticker.length; i++) {
          String element = this.sticker[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
          }
        }
        size += dataSize + 1 * dataCount;
      }
      return size;
    }

    @Override
    public final VideoEditFeaturesStatusPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            int i = this.filter == null ? 0 : this.filter.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.filter, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            newArray[i] = input.readString();
            this.filter = newArray;
            break;
          }
          case 18: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            int i = this.effect == null ? 0 : this.effect.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.effect, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            newArray[i] = input.readString();
            this.effect = newArray;
            break;
          }
          case 26: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            int i = this.magic == null ? 0 : this.magic.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.magic, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            newArray[i] = input.readString();
            this.magic = newArray;
            break;
          }
          case 34: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
            int i = this.music == null ? 0 : this.music.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.music, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            newArray[i] = input.readString();
            this.music = newArray;
            break;
          }
          case 42: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
            int i = this.sticker == null ? 0 : this.sticker.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.sticker, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            newArray[i] = input.readString();
            this.sticker = newArray;
            break;
          }
        }
      }
    }

    public static VideoEditFeaturesStatusPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new VideoEditFeaturesStatusPackage(), data);
    }

    public static VideoEditFeaturesStatusPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new VideoEditFeaturesStatusPackage().mergeFrom(input);
    }
  }

  final class ThirdPartyBindPackage extends MessageNano {

    private static volatile ThirdPartyBindPackage[] _emptyArray;

    public static ThirdPartyBindPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ThirdPartyBindPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public int platform;

    public ThirdPartyBindPackage() {
      clear();
    }

    public final ThirdPartyBindPackage clear() {
      platform = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.platform != 0) {
        output.writeInt32(1, this.platform);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.platform != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.platform);
      }
      return size;
    }

    @Override
    public final ThirdPartyBindPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.platform = input.readInt32();
            break;
          }
        }
      }
    }

    public static ThirdPartyBindPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ThirdPartyBindPackage(), data);
    }

    public static ThirdPartyBindPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ThirdPartyBindPackage().mergeFrom(input);
    }
  }

  final class ContentPackage extends MessageNano {

    private static volatile ContentPackage[] _emptyArray;

    public static ContentPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ContentPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public PhotoPackage photoPackage;
    public ProfilePackage profilePackage;
    public CommentPackage commentPackage;
    public SearchResultPackage searchResultPackage;
    public BannerPackage bannerPackage;
    public TagPackage tagPackage;
    public MusicDetailPackage musicDetailPackage;
    public SingerDetailPackage singerDetailPackage;
    public EffectPackage effectPackage;
    public LocalMusicPackage localMusicPackage;
    public VideoPackage videoPackage;
    public VideoEditOperationPackage videoEditOperationPackage;

    public ContentPackage() {
      clear();
    }

    public final ContentPackage clear() {
      photoPackage = null;
      profilePackage = null;
      commentPackage = null;
      searchResultPackage = null;
      bannerPackage = null;
      tagPackage = null;
      musicDetailPackage = null;
      singerDetailPackage = null;
      effectPackage = null;
      localMusicPackage = null;
      videoPackage = null;
      videoEditOperationPackage = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.photoPackage != null) {
        output.writeMessage(1, this.photoPackage);
      }
      if (this.profilePackage != null) {
        output.writeMessage(2, this.profilePackage);
      }
      if (this.commentPackage != null) {
        output.writeMessage(3, this.commentPackage);
      }
      if (this.searchResultPackage != null) {
        output.writeMessage(4, this.searchResultPackage);
      }
      if (this.bannerPackage != null) {
        output.writeMessage(5, this.bannerPackage);
      }
      if (this.tagPackage != null) {
        output.writeMessage(6, this.tagPackage);
      }
      if (this.musicDetailPackage != null) {
        output.writeMessage(7, this.musicDetailPackage);
      }
      if (this.singerDetailPackage != null) {
        output.writeMessage(8, this.singerDetailPackage);
      }
      if (this.effectPackage != null) {
        output.writeMessage(9, this.effectPackage);
      }
      if (this.localMusicPackage != null) {
        output.writeMessage(10, this.localMusicPackage);
      }
      if (this.videoPackage != null) {
        output.writeMessage(11, this.videoPackage);
      }
      if (this.videoEditOperationPackage != null) {
        output.writeMessage(12, this.videoEditOperationPackage);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.photoPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.photoPackage);
      }
      if (this.profilePackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.profilePackage);
      }
      if (this.commentPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.commentPackage);
      }
      if (this.searchResultPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.searchResultPackage);
      }
      if (this.bannerPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.bannerPackage);
      }
      if (this.tagPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.tagPackage);
      }
      if (this.musicDetailPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.musicDetailPackage);
      }
      if (this.singerDetailPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.singerDetailPackage);
      }
      if (this.effectPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, this.effectPackage);
      }
      if (this.localMusicPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, this.localMusicPackage);
      }
      if (this.videoPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(11, this.videoPackage);
      }
      if (this.videoEditOperationPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(12, this.videoEditOperationPackage);
      }
      return size;
    }

    @Override
    public final ContentPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            if (this.photoPackage == null) {
              this.photoPackage = new PhotoPackage();
            }
            input.readMessage(this.photoPackage);
            break;
          }
          case 18: {
            if (this.profilePackage == null) {
              this.profilePackage = new ProfilePackage();
            }
            input.readMessage(this.profilePackage);
            break;
          }
          case 26: {
            if (this.commentPackage == null) {
              this.commentPackage = new CommentPackage();
            }
            input.readMessage(this.commentPackage);
            break;
          }
          case 34: {
            if (this.searchResultPackage == null) {
              this.searchResultPackage = new SearchResultPackage();
            }
            input.readMessage(this.searchResultPackage);
            break;
          }
          case 42: {
            if (this.bannerPackage == null) {
              this.bannerPackage = new BannerPackage();
            }
            input.readMessage(this.bannerPackage);
            break;
          }
          case 50: {
            if (this.tagPackage == null) {
              this.tagPackage = new TagPackage();
            }
            input.readMessage(this.tagPackage);
            break;
          }
          case 58: {
            if (this.musicDetailPackage == null) {
              this.musicDetailPackage = new MusicDetailPackage();
            }
            input.readMessage(this.musicDetailPackage);
            break;
          }
          case 66: {
            if (this.singerDetailPackage == null) {
              this.singerDetailPackage = new SingerDetailPackage();
            }
            input.readMessage(this.singerDetailPackage);
            break;
          }
          case 74: {
            if (this.effectPackage == null) {
              this.effectPackage = new EffectPackage();
            }
            input.readMessage(this.effectPackage);
            break;
          }
          case 82: {
            if (this.localMusicPackage == null) {
              this.localMusicPackage = new LocalMusicPackage();
            }
            input.readMessage(this.localMusicPackage);
            break;
          }
          case 90: {
            if (this.videoPackage == null) {
              this.videoPackage = new VideoPackage();
            }
            input.readMessage(this.videoPackage);
            break;
          }
          case 98: {
            if (this.videoEditOperationPackage == null) {
              this.videoEditOperationPackage = new VideoEditOperationPackage();
            }
            input.readMessage(this.videoEditOperationPackage);
            break;
          }
        }
      }
    }

    public static ContentPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ContentPackage(), data);
    }

    public static ContentPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ContentPackage().mergeFrom(input);
    }
  }
}
