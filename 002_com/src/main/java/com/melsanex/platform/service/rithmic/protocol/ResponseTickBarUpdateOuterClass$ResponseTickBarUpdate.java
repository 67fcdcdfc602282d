package com.melsanex.platform.service.rithmic.protocol;


/**
 * Protobuf type {@code ResponseTickBarUpdate}
 */
public final class ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate extends
    com.google.protobuf.GeneratedMessageLite<
        ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate, ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder> implements
    ResponseTickBarUpdateOuterClass$ResponseTickBarUpdateOrBuilder {
  private ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate() {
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
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  final void clearTemplateId() {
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
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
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
  final void setUserMsg(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void addUserMsg(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void clearUserMsg() {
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
    return com.google.protobuf.ByteString.copyFromUtf8(
        rpCode_.get(index));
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
  final void setRpCode(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void addRpCode(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    ensureRpCodeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, rpCode_);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void clearRpCode() {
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

  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder newBuilder() {
    return (ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder newBuilder(ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate prototype) {
    return (ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate();
      }
      case NEW_BUILDER: {
        return new ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder();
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
        com.google.protobuf.Parser<ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate> parser = PARSER;
        if (parser == null) {
          synchronized (ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate>(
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
      memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private byte memoizedIsInitialized = 2;
  static final ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate DEFAULT_INSTANCE;
  static {
    ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate defaultInstance = new ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate.class, defaultInstance);
  }

  public static ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate> PARSER;

  public static com.google.protobuf.Parser<ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
