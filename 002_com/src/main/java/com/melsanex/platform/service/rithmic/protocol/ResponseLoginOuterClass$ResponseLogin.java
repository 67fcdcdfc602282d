package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ResponseLoginOuterClass$ResponseLogin extends GeneratedMessageLite<ResponseLoginOuterClass$ResponseLogin, ResponseLoginOuterClass$ResponseLogin$Builder> implements ResponseLoginOuterClass$ResponseLoginOrBuilder
{
  private int bitField0_;

  private ResponseLoginOuterClass$ResponseLogin() {
  }

  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @Override
  public boolean hasTemplateId() {
    return (this.bitField0_ & 1) != 0;
  }

  @Override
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

  public static final int TEMPLATE_VERSION_FIELD_NUMBER = 153634;
  private String templateVersion_ = "";
  @Override
  public boolean hasTemplateVersion() {
    return (this.bitField0_ & 2) != 0;
  }

  @Override
  public String getTemplateVersion() {
    return this.templateVersion_;
  }

  @Override
  public ByteString getTemplateVersionBytes() {
    return ByteString.copyFromUtf8(this.templateVersion_);
  }

  final void setTemplateVersion(String value) {
    value.getClass();
    this.bitField0_ |= 2;
    this.templateVersion_ = value;
  }

  final void clearTemplateVersion() {
    this.bitField0_ &= -3;
    this.templateVersion_ = getDefaultInstance().getTemplateVersion();
  }

  final void setTemplateVersionBytes(ByteString value) {
    this.templateVersion_ = value.toStringUtf8();
    this.bitField0_ |= 2;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private Internal.ProtobufList<String> userMsg_ = GeneratedMessageLite.emptyProtobufList();
  @Override
  public List getUserMsgList() {
    return this.userMsg_;
  }

  @Override
  public int getUserMsgCount() {
    return this.userMsg_.size();
  }

  @Override
  public String getUserMsg(int index) {
    return this.userMsg_.get(index);
  }

  @Override
  public ByteString getUserMsgBytes(int index) {
    return ByteString.copyFromUtf8(this.userMsg_.get(index));
  }

  private void ensureUserMsgIsMutable() {
    Internal.ProtobufList<String> tmp = this.userMsg_;
    if (!tmp.isModifiable())
      this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
  }

  final void setUserMsg(int index, String value) {
    value.getClass();
    ensureUserMsgIsMutable();
    this.userMsg_.set(index, value);
  }

  final void addUserMsg(String value) {
    value.getClass();
    ensureUserMsgIsMutable();
    this.userMsg_.add(value);
  }

  final void addAllUserMsg(Iterable<String> values) {
    ensureUserMsgIsMutable();
    AbstractMessageLite.addAll(values, this.userMsg_);
  }

  final void clearUserMsg() {
    this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
  }

  final void addUserMsgBytes(ByteString value) {
    ensureUserMsgIsMutable();
    this.userMsg_.add(value.toStringUtf8());
  }

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private Internal.ProtobufList<String> rpCode_ = GeneratedMessageLite.emptyProtobufList();
  @Override
  public List getRpCodeList() {
    return this.rpCode_;
  }

  @Override
  public int getRpCodeCount() {
    return this.rpCode_.size();
  }

  @Override
  public String getRpCode(int index) {
    return this.rpCode_.get(index);
  }

  @Override
  public ByteString getRpCodeBytes(int index) {
    return ByteString.copyFromUtf8(this.rpCode_.get(index));
  }

  private void ensureRpCodeIsMutable() {
    Internal.ProtobufList<String> tmp = this.rpCode_;
    if (!tmp.isModifiable())
      this.rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
  }

  final void setRpCode(int index, String value) {
    value.getClass();
    ensureRpCodeIsMutable();
    this.rpCode_.set(index, value);
  }

  final void addRpCode(String value) {
    value.getClass();
    ensureRpCodeIsMutable();
    this.rpCode_.add(value);
  }

  final void addAllRpCode(Iterable<String> values) {
    ensureRpCodeIsMutable();
    AbstractMessageLite.addAll(values, this.rpCode_);
  }

  final void clearRpCode() {
    this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
  }

  final void addRpCodeBytes(ByteString value) {
    ensureRpCodeIsMutable();
    this.rpCode_.add(value.toStringUtf8());
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private String fcmId_ = "";
  @Override
  public boolean hasFcmId() {
    return (this.bitField0_ & 4) != 0;
  }

  @Override
  public String getFcmId() {
    return this.fcmId_;
  }

  @Override
  public ByteString getFcmIdBytes() {
    return ByteString.copyFromUtf8(this.fcmId_);
  }

  final void setFcmId(String value) {
    value.getClass();
    this.bitField0_ |= 4;
    this.fcmId_ = value;
  }

  final void clearFcmId() {
    this.bitField0_ &= -5;
    this.fcmId_ = getDefaultInstance().getFcmId();
  }

  final void setFcmIdBytes(ByteString value) {
    this.fcmId_ = value.toStringUtf8();
    this.bitField0_ |= 4;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private String ibId_ = "";
  @Override
  public boolean hasIbId() {
    return (this.bitField0_ & 8) != 0;
  }

  @Override
  public String getIbId() {
    return this.ibId_;
  }

  @Override
  public ByteString getIbIdBytes() {
    return ByteString.copyFromUtf8(this.ibId_);
  }

  final void setIbId(String value) {
    value.getClass();
    this.bitField0_ |= 8;
    this.ibId_ = value;
  }

  final void clearIbId() {
    this.bitField0_ &= -9;
    this.ibId_ = getDefaultInstance().getIbId();
  }

  final void setIbIdBytes(ByteString value) {
    this.ibId_ = value.toStringUtf8();
    this.bitField0_ |= 8;
  }

  public static final int COUNTRY_CODE_FIELD_NUMBER = 154712;
  private String countryCode_ = "";
  @Override
  public boolean hasCountryCode() {
    return (this.bitField0_ & 16) != 0;
  }

  @Override
  public String getCountryCode() {
    return this.countryCode_;
  }

  @Override
  public ByteString getCountryCodeBytes() {
    return ByteString.copyFromUtf8(this.countryCode_);
  }

  final void setCountryCode(String value) {
    value.getClass();
    this.bitField0_ |= 16;
    this.countryCode_ = value;
  }

  final void clearCountryCode() {
    this.bitField0_ &= -17;
    this.countryCode_ = getDefaultInstance().getCountryCode();
  }

  final void setCountryCodeBytes(ByteString value) {
    this.countryCode_ = value.toStringUtf8();
    this.bitField0_ |= 16;
  }

  public static final int STATE_CODE_FIELD_NUMBER = 154713;
  private String stateCode_ = "";
  @Override
  public boolean hasStateCode() {
    return (this.bitField0_ & 32) != 0;
  }

  @Override
  public String getStateCode() {
    return this.stateCode_;
  }

  @Override
  public ByteString getStateCodeBytes() {
    return ByteString.copyFromUtf8(this.stateCode_);
  }

  final void setStateCode(String value) {
    value.getClass();
    this.bitField0_ |= 32;
    this.stateCode_ = value;
  }

  final void clearStateCode() {
    this.bitField0_ &= -33;
    this.stateCode_ = getDefaultInstance().getStateCode();
  }

  final void setStateCodeBytes(ByteString value) {
    this.stateCode_ = value.toStringUtf8();
    this.bitField0_ |= 32;
  }

  public static final int UNIQUE_USER_ID_FIELD_NUMBER = 153428;
  private String uniqueUserId_ = "";
  @Override
  public boolean hasUniqueUserId() {
    return (this.bitField0_ & 64) != 0;
  }

  @Override
  public String getUniqueUserId() {
    return this.uniqueUserId_;
  }

  @Override
  public ByteString getUniqueUserIdBytes() {
    return ByteString.copyFromUtf8(this.uniqueUserId_);
  }

  final void setUniqueUserId(String value) {
    value.getClass();
    this.bitField0_ |= 64;
    this.uniqueUserId_ = value;
  }

  final void clearUniqueUserId() {
    this.bitField0_ &= -65;
    this.uniqueUserId_ = getDefaultInstance().getUniqueUserId();
  }

  final void setUniqueUserIdBytes(ByteString value) {
    this.uniqueUserId_ = value.toStringUtf8();
    this.bitField0_ |= 64;
  }

  public static final int HEARTBEAT_INTERVAL_FIELD_NUMBER = 153633;
  private double heartbeatInterval_;
  @Override
  public boolean hasHeartbeatInterval() {
    return (this.bitField0_ & 128) != 0;
  }

  @Override
  public double getHeartbeatInterval() {
    return this.heartbeatInterval_;
  }

  final void setHeartbeatInterval(double value) {
    this.bitField0_ |= 128;
    this.heartbeatInterval_ = value;
  }

  final void clearHeartbeatInterval() {
    this.bitField0_ &= -129;
    this.heartbeatInterval_ = 0.0D;
  }
  public static ResponseLoginOuterClass$ResponseLogin parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException
  {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
  {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
  {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
  {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseFrom(InputStream input) throws IOException {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
  {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseDelimitedFrom(InputStream input) throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
  {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseFrom(CodedInputStream input) throws IOException {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static ResponseLoginOuterClass$ResponseLogin parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
  {
    return (ResponseLoginOuterClass$ResponseLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseLoginOuterClass$ResponseLogin$Builder newBuilder() throws java.io.IOException {
    return (ResponseLoginOuterClass$ResponseLogin$Builder)DEFAULT_INSTANCE.createBuilder(); } 
  public static ResponseLoginOuterClass$ResponseLogin$Builder newBuilder(ResponseLoginOuterClass$ResponseLogin prototype) { return (ResponseLoginOuterClass$ResponseLogin$Builder)DEFAULT_INSTANCE.createBuilder(prototype); }


  static final ResponseLoginOuterClass$ResponseLogin DEFAULT_INSTANCE;


  
  public static ResponseLoginOuterClass$ResponseLogin getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private byte memoizedIsInitialized = 2;
  private static volatile Parser<ResponseLoginOuterClass$ResponseLogin> PARSER;

  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new ResponseLoginOuterClass$ResponseLogin();
      case NEW_BUILDER:
        return new ResponseLoginOuterClass$ResponseLogin$Builder();
      case BUILD_MESSAGE_INFO:
        Object[] objects = { "bitField0_", "userMsg_", "rpCode_", "uniqueUserId_", "heartbeatInterval_", "templateVersion_", "fcmId_", "ibId_", "templateId_", "countryCode_", "stateCode_" };

        
        return newMessageInfo(DEFAULT_INSTANCE, "\u0001\n\0\u0001\ue698\u0010\ufc59\u0012\n\0\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\uf754\u0012\u1008\u0006\uf821\u0012\u1000\u0007\uf822\u0012\u1008\u0001\uf99d\u0012\u1008\u0002\uf99e\u0012\u1008\u0003\ufb63\u0012\u1504\0\ufc58\u0012\u1008\u0004\ufc59\u0012\u1008\u0005", objects);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        if (PARSER == null) {
          synchronized (ResponseLoginOuterClass$ResponseLogin.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          } 
        }
        return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED:
        return Byte.valueOf(this.memoizedIsInitialized);
      case SET_MEMOIZED_IS_INITIALIZED:
        this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
        return null;
    } 
    throw new UnsupportedOperationException();
  }

  
  public static Parser<ResponseLoginOuterClass$ResponseLogin> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  static {
    ResponseLoginOuterClass$ResponseLogin defaultInstance = new ResponseLoginOuterClass$ResponseLogin();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(ResponseLoginOuterClass$ResponseLogin.class, defaultInstance);
  }
}
