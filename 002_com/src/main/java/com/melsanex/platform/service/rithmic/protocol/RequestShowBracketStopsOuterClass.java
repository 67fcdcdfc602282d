package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

final public class RequestShowBracketStopsOuterClass {
  private RequestShowBracketStopsOuterClass() {
  }

  static public void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  public interface RequestShowBracketStopsOrBuilder extends MessageLiteOrBuilder {
    boolean hasTemplateId();

    int getTemplateId();

    List<String> getUserMsgList();

    int getUserMsgCount();

    String getUserMsg(int index);

    ByteString getUserMsgBytes(int index);

    boolean hasFcmId();

    String getFcmId();

    ByteString getFcmIdBytes();

    boolean hasIbId();

    String getIbId();

    ByteString getIbIdBytes();

    boolean hasAccountId();

    String getAccountId();

    ByteString getAccountIdBytes();
  }

  final static public class RequestShowBracketStops extends GeneratedMessageLite implements RequestShowBracketStopsOrBuilder {
    private int bitField0_;
    final static public int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    final static public int USER_MSG_FIELD_NUMBER = 132760;
    private ProtobufList userMsg_;
    final static public int FCM_ID_FIELD_NUMBER = 154013;
    private String fcmId_;
    final static public int IB_ID_FIELD_NUMBER = 154014;
    private String ibId_;
    final static public int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private String accountId_;

    private RequestShowBracketStops() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
      this.fcmId_ = "";
      this.ibId_ = "";
      this.accountId_ = "";
    }

    public boolean hasTemplateId() {
      return (this.bitField0_ & 1) != 0;
    }

    public int getTemplateId() {
      return this.templateId_;
    }

    final void setTemplateId(int value) {
      this.bitField0_ |= 1;
      this.templateId_ = value;
    }

    final void clearTemplateId() {
      this.bitField0_ &= -2;
      this.templateId_ = 0;
    }

    public List<String> getUserMsgList() {
      return this.userMsg_;
    }

    public int getUserMsgCount() {
      return this.userMsg_.size();
    }

    public String getUserMsg(int index) {
      return (String)this.userMsg_.get(index);
    }

    public ByteString getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
    }

    private void ensureUserMsgIsMutable() {
      ProtobufList tmp = this.userMsg_;
      if (!tmp.isModifiable()) {
        this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
      }
    }

    final void setUserMsg(int index, String value) {
      value.getClass();
      this.ensureUserMsgIsMutable();
      this.userMsg_.set(index, value);
    }

    final void addUserMsg(String value) {
      value.getClass();
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value);
    }

    final void addAllUserMsg(Iterable value) {
      this.ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(value, this.userMsg_);
    }

    final void clearUserMsg() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
    }

    public boolean hasFcmId() {
      return (this.bitField0_ & 0x2) != 0;
    }

    public String getFcmId() {
      return this.fcmId_;
    }

    public ByteString getFcmIdBytes() {
      return ByteString.copyFromUtf8(this.fcmId_);
    }

    final void setFcmId(String value) {
      value.getClass();
      this.bitField0_ |= 2;
      this.fcmId_ = value;
    }

    final void clearFcmId() {
      this.bitField0_ &= -3;
      this.fcmId_ = getDefaultInstance().getFcmId();
    }

    final void setFcmIdBytes(ByteString value) {
      this.fcmId_ = value.toStringUtf8();
      this.bitField0_ |= 2;
    }

    public boolean hasIbId() {
      return (this.bitField0_ & 0x4) != 0;
    }

    public String getIbId() {
      return this.ibId_;
    }

    public ByteString getIbIdBytes() {
      return ByteString.copyFromUtf8(this.ibId_);
    }

    final void setIbId(String value) {
      value.getClass();
      this.bitField0_ |= 4;
      this.ibId_ = value;
    }

    final void clearIbId() {
      this.bitField0_ &= -5;
      this.ibId_ = getDefaultInstance().getIbId();
    }

    final void setIbIdBytes(ByteString value) {
      this.ibId_ = value.toStringUtf8();
      this.bitField0_ |= 4;
    }

    public boolean hasAccountId() {
      return (this.bitField0_ & 0x8) != 0;
    }

    public String getAccountId() {
      return this.accountId_;
    }

    public ByteString getAccountIdBytes() {
      return ByteString.copyFromUtf8(this.accountId_);
    }

    final void setAccountId(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.accountId_ = value;
    }

    final void clearAccountId() {
      this.bitField0_ &= -9;
      this.accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(ByteString value) {
      this.accountId_ = value.toStringUtf8();
      this.bitField0_ |= 8;
    }

    static public RequestShowBracketStops parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    static public RequestShowBracketStops parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    static public RequestShowBracketStops parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    static public RequestShowBracketStops parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    static public RequestShowBracketStops parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    static public RequestShowBracketStops parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    static public RequestShowBracketStops parseFrom(InputStream input) throws java.io.IOException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    static public RequestShowBracketStops parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static public RequestShowBracketStops parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (RequestShowBracketStops)parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    static public RequestShowBracketStops parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestShowBracketStops)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static public RequestShowBracketStops parseFrom(CodedInputStream input) throws java.io.IOException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    static public RequestShowBracketStops parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static public Builder newBuilder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    static public Builder newBuilder(RequestShowBracketStops prototype) {
      return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new RequestShowBracketStops();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO:
          Object[] objects = new Object[]{"bitField0_", "userMsg_", "accountId_", "fcmId_", "ibId_", "templateId_"};
          return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\ue698\u0010\ufb63\u0012\u0005\u0000\u0001\u0001\ue698\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012\u1504\u0000", objects);
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          Parser tmp = PARSER;
          if (tmp == null) {
            synchronized(RequestShowBracketStops.class) {
              tmp = PARSER;
              if (tmp == null) {
                tmp = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                PARSER = tmp;
              }
            }
          }

          return tmp;
        case GET_MEMOIZED_IS_INITIALIZED:
          return this.memoizedIsInitialized;
        case SET_MEMOIZED_IS_INITIALIZED:
          this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
          return null;
        default:
          throw new UnsupportedOperationException();
      }
    }

    private byte memoizedIsInitialized = 2;
    final static RequestShowBracketStops DEFAULT_INSTANCE;
    static private volatile Parser PARSER = null;

    static {
      GeneratedMessageLite.registerDefaultInstance(RequestShowBracketStops.class, DEFAULT_INSTANCE = new RequestShowBracketStops());
    }

    static public RequestShowBracketStops getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    static public Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    final static public class Builder extends GeneratedMessageLite.Builder implements RequestShowBracketStopsOrBuilder {
      Builder() {
        super(RequestShowBracketStops.DEFAULT_INSTANCE);
      }

      public boolean hasTemplateId() {
        return ((RequestShowBracketStops)this.instance).hasTemplateId();
      }

      public int getTemplateId() {
        return ((RequestShowBracketStops)this.instance).getTemplateId();
      }

      public Builder setTemplateId(int val) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).setTemplateId(val);
        return this;
      }

      public Builder clearTemplateId() {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).clearTemplateId();
        return this;
      }

      public List getUserMsgList() {
        return Collections.unmodifiableList(((RequestShowBracketStops)this.instance).getUserMsgList());
      }

      public int getUserMsgCount() {
        return ((RequestShowBracketStops)this.instance).getUserMsgCount();
      }

      public String getUserMsg(int index) {
        return ((RequestShowBracketStops)this.instance).getUserMsg(index);
      }

      public ByteString getUserMsgBytes(int index) {
        return ((RequestShowBracketStops)this.instance).getUserMsgBytes(index);
      }

      public Builder setUserMsg(int index, String val) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).setUserMsg(index, val);
        return this;
      }

      public Builder addUserMsg(String val) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).addUserMsg(val);
        return this;
      }

      public Builder addAllUserMsg(Iterable val) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).addAllUserMsg(val);
        return this;
      }

      public Builder clearUserMsg() {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).clearUserMsg();
        return this;
      }

      public Builder addUserMsgBytes(ByteString value) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).addUserMsgBytes(value);
        return this;
      }

      public boolean hasFcmId() {
        return ((RequestShowBracketStops)this.instance).hasFcmId();
      }

      public String getFcmId() {
        return ((RequestShowBracketStops)this.instance).getFcmId();
      }

      public ByteString getFcmIdBytes() {
        return ((RequestShowBracketStops)this.instance).getFcmIdBytes();
      }

      public Builder setFcmId(String val) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).setFcmId(val);
        return this;
      }

      public Builder clearFcmId() {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).clearFcmId();
        return this;
      }

      public Builder setFcmIdBytes(ByteString value) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).setFcmIdBytes(value);
        return this;
      }

      public boolean hasIbId() {
        return ((RequestShowBracketStops)this.instance).hasIbId();
      }

      public String getIbId() {
        return ((RequestShowBracketStops)this.instance).getIbId();
      }

      public ByteString getIbIdBytes() {
        return ((RequestShowBracketStops)this.instance).getIbIdBytes();
      }

      public Builder setIbId(String val) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).setIbId(val);
        return this;
      }

      public Builder clearIbId() {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).clearIbId();
        return this;
      }

      public Builder setIbIdBytes(ByteString value) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).setIbIdBytes(value);
        return this;
      }

      public boolean hasAccountId() {
        return ((RequestShowBracketStops)this.instance).hasAccountId();
      }

      public String getAccountId() {
        return ((RequestShowBracketStops)this.instance).getAccountId();
      }

      public ByteString getAccountIdBytes() {
        return ((RequestShowBracketStops)this.instance).getAccountIdBytes();
      }

      public Builder setAccountId(String val) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).setAccountId(val);
        return this;
      }

      public Builder clearAccountId() {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).clearAccountId();
        return this;
      }

      public Builder setAccountIdBytes(ByteString value) {
        this.copyOnWrite();
        ((RequestShowBracketStops)this.instance).setAccountIdBytes(value);
        return this;
      }
    }
  }
}
