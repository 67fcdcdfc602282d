package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

/**
 * Response to a show order history request, carrying echoed user messages and response codes.
 */
public final class ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory
extends GeneratedMessageLite<ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory,
    ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder> implements
    ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistoryOrBuilder {
  private ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory() {
    userMsg_ = emptyProtobufList();
    rpCode_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public boolean hasTemplateId()
	 {
    return ((bitField0_ & 0x000001) != 0);
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public int getTemplateId()
	 {
    return templateId_;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  final void setTemplateId(int templateId)
	 {
      bitField0_ |= 0x1;
    templateId_ = templateId;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  final void clearTemplateId()
	 {
      bitField0_ &= ~0x1;
      templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private Internal.ProtobufList userMsg_;
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.util.List getUserMsgList()
	 {
    return userMsg_;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public int getUserMsgCount()
	 {
    return userMsg_.size();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public String getUserMsg(int index)
	 {
    return (String) userMsg_.get(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index)
	 {
    return com.google.protobuf.ByteString.copyFromUtf8(
        (String) userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable()
	 {
    Internal.ProtobufList tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void setUserMsg(
      int index, String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void addUserMsg(
      String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void addAllUserMsg(
      Iterable values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void clearUserMsg()
	 {
    userMsg_ = emptyProtobufList();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private Internal.ProtobufList rpCode_;
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public java.util.List getRpCodeList()
	 {
    return rpCode_;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public int getRpCodeCount()
	 {
    return rpCode_.size();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public String getRpCode(int index)
	 {
    return (String) rpCode_.get(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index)
	 {
    return com.google.protobuf.ByteString.copyFromUtf8(
        (String) rpCode_.get(index));
  }
  private void ensureRpCodeIsMutable()
	 {
    Internal.ProtobufList tmp = rpCode_;
    if (!tmp.isModifiable()) {
      rpCode_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void setRpCode(
      int index, String value) {
    value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void addRpCode(
      String value) {
    value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void addAllRpCode(
      Iterable values) {
    ensureRpCodeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, rpCode_);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void clearRpCode()
	 {
    rpCode_ = emptyProtobufList();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRpCodeIsMutable();
    rpCode_.add(value.toStringUtf8());
  }

  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder newBuilder()
	 {
    return (ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder newBuilder(ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory prototype)
	 {
    return (ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;
  /**
   * Answers the protobuf runtime's per-type requests (instances, builders, schema, parser).
   */
  @java.lang.Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1)
      {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory();
      }
      case NEW_BUILDER: {
        return new ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userMsg_",
            "rpCode_",
            "templateId_",
          };
          String info =
              "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698\u0010\u001a\ue69e"
              + "\u0010\u001a\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser parser = PARSER;
        if (parser == null) {
          synchronized (ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return memoizedIsInitialized;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  static final ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory DEFAULT_INSTANCE;
  static {
    ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory defaultInstance = new ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory.class, defaultInstance);
  }

  public static ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory getDefaultInstance()
	 {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser PARSER;

  public static com.google.protobuf.Parser parser()
	 {
    return DEFAULT_INSTANCE.getParserForType();
  }

}
