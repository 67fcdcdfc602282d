package com.melsanex.platform.service.rithmic.protocol;

public final class ResponsePnlPositionUpdates$ResponsePnLPositionUpdates extends
    com.google.protobuf.GeneratedMessageLite<
        ResponsePnlPositionUpdates$ResponsePnLPositionUpdates, ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder> implements
    ResponsePnlPositionUpdates$ResponsePnLPositionUpdatesOrBuilder {
  private ResponsePnlPositionUpdates$ResponsePnLPositionUpdates() {
    userMsg_ = emptyProtobufList();
    rpCode_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * @return Whether the templateId field is set.
   */
  @Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * @return The templateId.
   */
  @Override
  public int getTemplateId() {
    return templateId_;
  }
  /**
   * @param value The templateId to set.
   */
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  @Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  @Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @Override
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
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   */
  final void setUserMsg(
      int index, java.lang.String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      java.lang.String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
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
   * @param value The bytes of the userMsg to add.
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
   * @return A list containing the rpCode.
   */
  @Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    return rpCode_;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return The count of rpCode.
   */
  @Override
  public int getRpCodeCount() {
    return rpCode_.size();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  @Override
  public java.lang.String getRpCode(int index) {
    return rpCode_.get(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
   */
  @Override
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
   * @param index The index to set the value at.
   * @param value The rpCode to set.
   */
  final void setRpCode(
      int index, java.lang.String value) {
    value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param value The rpCode to add.
   */
  final void addRpCode(
      java.lang.String value) {
    value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param values The rpCode to add.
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
   * @param value The bytes of the rpCode to add.
   */
  final void addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRpCodeIsMutable();
    rpCode_.add(value.toStringUtf8());
  }

  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder newBuilder() {
    return (ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder newBuilder(ResponsePnlPositionUpdates$ResponsePnLPositionUpdates prototype) {
    return (ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ResponsePnlPositionUpdates$ResponsePnLPositionUpdates();
      }
      case NEW_BUILDER: {
        return new ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userMsg_",
            "rpCode_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698\u0010\u001a"
              + "\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ResponsePnlPositionUpdates$ResponsePnLPositionUpdates> parser = PARSER;
        if (parser == null) {
          synchronized (ResponsePnlPositionUpdates$ResponsePnLPositionUpdates.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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


  static final ResponsePnlPositionUpdates$ResponsePnLPositionUpdates DEFAULT_INSTANCE;
  static {
    ResponsePnlPositionUpdates$ResponsePnLPositionUpdates defaultInstance = new ResponsePnlPositionUpdates$ResponsePnLPositionUpdates();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ResponsePnlPositionUpdates$ResponsePnLPositionUpdates.class, defaultInstance);
  }

  public static ResponsePnlPositionUpdates$ResponsePnLPositionUpdates getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ResponsePnlPositionUpdates$ResponsePnLPositionUpdates> PARSER;

  public static com.google.protobuf.Parser<ResponsePnlPositionUpdates$ResponsePnLPositionUpdates> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
