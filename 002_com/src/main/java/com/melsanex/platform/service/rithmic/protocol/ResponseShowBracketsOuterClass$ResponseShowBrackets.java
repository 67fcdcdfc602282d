package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseShowBracketsOuterClass$ResponseShowBrackets extends
    com.google.protobuf.GeneratedMessageLite<
        ResponseShowBracketsOuterClass$ResponseShowBrackets, ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder> implements
    ResponseShowBracketsOuterClass$ResponseShowBracketsOrBuilder {
  private ResponseShowBracketsOuterClass$ResponseShowBrackets() {
    userMsg_ = emptyProtobufList();
    rqHandlerRpCode_ = emptyProtobufList();
    rpCode_ = emptyProtobufList();
    basketId_ = "";
    targetQuantity_ = "";
    targetQuantityReleased_ = "";
    targetTicks_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * @return The templateId.
   */
  @java.lang.Override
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
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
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
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   */
  final void setUserMsg(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * @param values The userMsg to add.
   */
  final void addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  /**
   * @param value The bytes of the userMsg to add.
   */
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> rqHandlerRpCode_;
  /**
   * @return A list containing the rqHandlerRpCode.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRqHandlerRpCodeList() {
    return rqHandlerRpCode_;
  }
  /**
   * @return The count of rqHandlerRpCode.
   */
  @java.lang.Override
  public int getRqHandlerRpCodeCount() {
    return rqHandlerRpCode_.size();
  }
  /**
   * @param index The index of the element to return.
   * @return The rqHandlerRpCode at the given index.
   */
  @java.lang.Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return rqHandlerRpCode_.get(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the rqHandlerRpCode at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        rqHandlerRpCode_.get(index));
  }
  private void ensureRqHandlerRpCodeIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rqHandlerRpCode_;
    if (!tmp.isModifiable()) {
      rqHandlerRpCode_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * @param index The index to set the value at.
   * @param value The rqHandlerRpCode to set.
   */
  final void setRqHandlerRpCode(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.set(index, value);
  }
  /**
   * @param value The rqHandlerRpCode to add.
   */
  final void addRqHandlerRpCode(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.add(value);
  }
  /**
   * @param values The rqHandlerRpCode to add.
   */
  final void addAllRqHandlerRpCode(
      java.lang.Iterable<java.lang.String> values) {
    ensureRqHandlerRpCodeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, rqHandlerRpCode_);
  }
  final void clearRqHandlerRpCode() {
    rqHandlerRpCode_ = emptyProtobufList();
  }
  /**
   * @param value The bytes of the rqHandlerRpCode to add.
   */
  final void addRqHandlerRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.add(value.toStringUtf8());
  }

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> rpCode_;
  /**
   * @return A list containing the rpCode.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    return rpCode_;
  }
  /**
   * @return The count of rpCode.
   */
  @java.lang.Override
  public int getRpCodeCount() {
    return rpCode_.size();
  }
  /**
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return rpCode_.get(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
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
   * @param index The index to set the value at.
   * @param value The rpCode to set.
   */
  final void setRpCode(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  /**
   * @param value The rpCode to add.
   */
  final void addRpCode(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  /**
   * @param values The rpCode to add.
   */
  final void addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    ensureRpCodeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, rpCode_);
  }
  final void clearRpCode() {
    rpCode_ = emptyProtobufList();
  }
  /**
   * @param value The bytes of the rpCode to add.
   */
  final void addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRpCodeIsMutable();
    rpCode_.add(value.toStringUtf8());
  }

  public static final int BASKET_ID_FIELD_NUMBER = 110300;
  private java.lang.String basketId_;
  /**
   * @return Whether the basketId field is set.
   */
  @java.lang.Override
  public boolean hasBasketId() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * @return The basketId.
   */
  @java.lang.Override
  public java.lang.String getBasketId() {
    return basketId_;
  }
  /**
   * @return The bytes for basketId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBasketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(basketId_);
  }
  /**
   * @param value The basketId to set.
   */
  final void setBasketId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000002;
    basketId_ = value;
  }
  final void clearBasketId() {
    bitField0_ = (bitField0_ & ~0x00000002);
    basketId_ = getDefaultInstance().getBasketId();
  }
  /**
   * @param value The bytes for basketId to set.
   */
  final void setBasketIdBytes(
      com.google.protobuf.ByteString value) {
    basketId_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int TARGET_QUANTITY_FIELD_NUMBER = 154457;
  private java.lang.String targetQuantity_;
  /**
   * @return Whether the targetQuantity field is set.
   */
  @java.lang.Override
  public boolean hasTargetQuantity() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * @return The targetQuantity.
   */
  @java.lang.Override
  public java.lang.String getTargetQuantity() {
    return targetQuantity_;
  }
  /**
   * @return The bytes for targetQuantity.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTargetQuantityBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(targetQuantity_);
  }
  /**
   * @param value The targetQuantity to set.
   */
  final void setTargetQuantity(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000004;
    targetQuantity_ = value;
  }
  final void clearTargetQuantity() {
    bitField0_ = (bitField0_ & ~0x00000004);
    targetQuantity_ = getDefaultInstance().getTargetQuantity();
  }
  /**
   * @param value The bytes for targetQuantity to set.
   */
  final void setTargetQuantityBytes(
      com.google.protobuf.ByteString value) {
    targetQuantity_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int TARGET_QUANTITY_RELEASED_FIELD_NUMBER = 154460;
  private java.lang.String targetQuantityReleased_;
  /**
   * @return Whether the targetQuantityReleased field is set.
   */
  @java.lang.Override
  public boolean hasTargetQuantityReleased() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * @return The targetQuantityReleased.
   */
  @java.lang.Override
  public java.lang.String getTargetQuantityReleased() {
    return targetQuantityReleased_;
  }
  /**
   * @return The bytes for targetQuantityReleased.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTargetQuantityReleasedBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(targetQuantityReleased_);
  }
  /**
   * @param value The targetQuantityReleased to set.
   */
  final void setTargetQuantityReleased(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000008;
    targetQuantityReleased_ = value;
  }
  final void clearTargetQuantityReleased() {
    bitField0_ = (bitField0_ & ~0x00000008);
    targetQuantityReleased_ = getDefaultInstance().getTargetQuantityReleased();
  }
  /**
   * @param value The bytes for targetQuantityReleased to set.
   */
  final void setTargetQuantityReleasedBytes(
      com.google.protobuf.ByteString value) {
    targetQuantityReleased_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int TARGET_TICKS_FIELD_NUMBER = 154456;
  private java.lang.String targetTicks_;
  /**
   * @return Whether the targetTicks field is set.
   */
  @java.lang.Override
  public boolean hasTargetTicks() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * @return The targetTicks.
   */
  @java.lang.Override
  public java.lang.String getTargetTicks() {
    return targetTicks_;
  }
  /**
   * @return The bytes for targetTicks.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTargetTicksBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(targetTicks_);
  }
  /**
   * @param value The targetTicks to set.
   */
  final void setTargetTicks(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000010;
    targetTicks_ = value;
  }
  final void clearTargetTicks() {
    bitField0_ = (bitField0_ & ~0x00000010);
    targetTicks_ = getDefaultInstance().getTargetTicks();
  }
  /**
   * @param value The bytes for targetTicks to set.
   */
  final void setTargetTicksBytes(
      com.google.protobuf.ByteString value) {
    targetTicks_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder newBuilder() {
    return (ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder newBuilder(com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets prototype) {
    return (ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets();
      }
      case NEW_BUILDER: {
        return new ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "basketId_",
            "userMsg_",
            "rqHandlerRpCode_",
            "rpCode_",
            "targetTicks_",
            "targetQuantity_",
            "targetQuantityReleased_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\b\0\u0001\ueedc\r\ufb63\u0012\b\0\u0003\u0001\ueedc\r\u1008\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\ufb58\u0012\u1008\u0004\ufb59\u0012\u1008\u0002\ufb5c\u0012\u1008\u0003\ufb63\u0012\u1504\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets> parser = PARSER;
        if (parser == null) {
          synchronized (com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets>(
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


  static final com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets DEFAULT_INSTANCE;
  static {
    com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets defaultInstance =
        new com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ResponseShowBracketsOuterClass$ResponseShowBrackets.class, defaultInstance);
  }

  public static com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets> PARSER;

  public static com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
