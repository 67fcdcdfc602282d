package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf type {@code ResponseUpdateStopBracketLevel}
 */
public final class ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel extends
    com.google.protobuf.GeneratedMessageLite<
        ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel,
        ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder> implements
    ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevelOrBuilder {
  private ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel() {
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
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public int getTemplateId() {
    return templateId_;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  void setUserMsg(
      int index, java.lang.String value) {
    value.getClass();
    ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  void addUserMsg(
      java.lang.String value) {
    value.getClass();
    ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  void addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> rpCode_;
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    return rpCode_;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public int getRpCodeCount() {
    return rpCode_.size();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return rpCode_.get(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(rpCode_.get(index));
  }
  private void ensureRpCodeIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rpCode_;
    if (!tmp.isModifiable()) {
      rpCode_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  void setRpCode(
      int index, java.lang.String value) {
    value.getClass();
    ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  void addRpCode(
      java.lang.String value) {
    value.getClass();
    ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  void addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    ensureRpCodeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, rpCode_);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  void clearRpCode() {
    rpCode_ = emptyProtobufList();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  void addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRpCodeIsMutable();
    rpCode_.add(value.toStringUtf8());
  }

  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder newBuilder() {
    return (ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder newBuilder(ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel prototype) {
    return (ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object argument, java.lang.Object secondArgument) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel();
      }
      case NEW_BUILDER: {
        return new ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "userMsg_",
            "rpCode_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698" +
              "\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel> parser = PARSER;
        if (parser == null) {
          synchronized (ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel>(
                      DEFAULT_INSTANCE);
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
        memoizedIsInitialized = (byte) (argument == null ? 0 : 1);
        return null;
      }
      default:
        throw new java.lang.UnsupportedOperationException();
    }
  }

  static final ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel DEFAULT_INSTANCE;
  static {
    ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel defaultInstance = new ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel.class, defaultInstance);
  }

  public static ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel> PARSER;

  public static com.google.protobuf.Parser<ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
