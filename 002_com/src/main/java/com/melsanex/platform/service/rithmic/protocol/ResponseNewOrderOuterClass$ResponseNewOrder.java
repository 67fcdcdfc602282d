package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseNewOrderOuterClass$ResponseNewOrder extends
    com.google.protobuf.GeneratedMessageLite<
        ResponseNewOrderOuterClass$ResponseNewOrder, ResponseNewOrderOuterClass$ResponseNewOrder$Builder> implements
    ResponseNewOrderOuterClass$ResponseNewOrderOrBuilder {
  private ResponseNewOrderOuterClass$ResponseNewOrder() {
    userMsg_ = emptyProtobufList();
    userTag_ = "";
    rqHandlerRpCode_ = emptyProtobufList();
    rpCode_ = emptyProtobufList();
    basketId_ = "";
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
  private com.google.protobuf.Internal.ProtobufList<String> userMsg_;
  /**
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<String>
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
  public String getUserMsg(int index) {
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
    com.google.protobuf.Internal.ProtobufList<String> tmp = userMsg_;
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
      int index, String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * @param values The userMsg to add.
   */
  final void addAllUserMsg(
      Iterable<String> values) {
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

  public static final int USER_TAG_FIELD_NUMBER = 154119;
  private String userTag_;
  /**
   * @return Whether the userTag field is set.
   */
  @java.lang.Override
  public boolean hasUserTag() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * @return The userTag.
   */
  @java.lang.Override
  public String getUserTag() {
    return userTag_;
  }
  /**
   * @return The bytes for userTag.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserTagBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(userTag_);
  }
  /**
   * @param value The userTag to set.
   */
  final void setUserTag(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000002;
    userTag_ = value;
  }
  final void clearUserTag() {
    bitField0_ = (bitField0_ & ~0x00000002);
    userTag_ = getDefaultInstance().getUserTag();
  }
  /**
   * @param value The bytes for userTag to set.
   */
  final void setUserTagBytes(
      com.google.protobuf.ByteString value) {
    userTag_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
  private com.google.protobuf.Internal.ProtobufList<String> rqHandlerRpCode_;
  /**
   * @return A list containing the rqHandlerRpCode.
   */
  @java.lang.Override
  public java.util.List<String>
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
  public String getRqHandlerRpCode(int index) {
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
    com.google.protobuf.Internal.ProtobufList<String> tmp = rqHandlerRpCode_;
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
      int index, String value) {
    value.getClass();
  ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.set(index, value);
  }
  /**
   * @param value The rqHandlerRpCode to add.
   */
  final void addRqHandlerRpCode(
      String value) {
    value.getClass();
  ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.add(value);
  }
  /**
   * @param values The rqHandlerRpCode to add.
   */
  final void addAllRqHandlerRpCode(
      Iterable<String> values) {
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
  private com.google.protobuf.Internal.ProtobufList<String> rpCode_;
  /**
   * @return A list containing the rpCode.
   */
  @java.lang.Override
  public java.util.List<String>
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
  public String getRpCode(int index) {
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
    com.google.protobuf.Internal.ProtobufList<String> tmp = rpCode_;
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
      int index, String value) {
    value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  /**
   * @param value The rpCode to add.
   */
  final void addRpCode(
      String value) {
    value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  /**
   * @param values The rpCode to add.
   */
  final void addAllRpCode(
      Iterable<String> values) {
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
  private String basketId_;
  /**
   * @return Whether the basketId field is set.
   */
  @java.lang.Override
  public boolean hasBasketId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * @return The basketId.
   */
  @java.lang.Override
  public String getBasketId() {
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
      String value) {
    value.getClass();
  bitField0_ |= 0x00000004;
    basketId_ = value;
  }
  final void clearBasketId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    basketId_ = getDefaultInstance().getBasketId();
  }
  /**
   * @param value The bytes for basketId to set.
   */
  final void setBasketIdBytes(
      com.google.protobuf.ByteString value) {
    basketId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int SSBOE_FIELD_NUMBER = 150100;
  private int ssboe_;
  /**
   * @return Whether the ssboe field is set.
   */
  @java.lang.Override
  public boolean hasSsboe() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * @return The ssboe.
   */
  @java.lang.Override
  public int getSsboe() {
    return ssboe_;
  }
  /**
   * @param value The ssboe to set.
   */
  final void setSsboe(int value) {
    bitField0_ |= 0x00000008;
    ssboe_ = value;
  }
  final void clearSsboe() {
    bitField0_ = (bitField0_ & ~0x00000008);
    ssboe_ = 0;
  }

  public static final int USECS_FIELD_NUMBER = 150101;
  private int usecs_;
  /**
   * @return Whether the usecs field is set.
   */
  @java.lang.Override
  public boolean hasUsecs() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * @return The usecs.
   */
  @java.lang.Override
  public int getUsecs() {
    return usecs_;
  }
  /**
   * @param value The usecs to set.
   */
  final void setUsecs(int value) {
    bitField0_ |= 0x00000010;
    usecs_ = value;
  }
  final void clearUsecs() {
    bitField0_ = (bitField0_ & ~0x00000010);
    usecs_ = 0;
  }

  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseNewOrderOuterClass$ResponseNewOrder$Builder newBuilder() {
    return (ResponseNewOrderOuterClass$ResponseNewOrder$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponseNewOrderOuterClass$ResponseNewOrder$Builder newBuilder(ResponseNewOrderOuterClass$ResponseNewOrder prototype) {
    return (ResponseNewOrderOuterClass$ResponseNewOrder$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // 2 = not yet known, 0 = not initialized, 1 = initialized
  private byte memoizedIsInitialized = 2;

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ResponseNewOrderOuterClass$ResponseNewOrder();
      }
      case NEW_BUILDER: {
        return new ResponseNewOrderOuterClass$ResponseNewOrder$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "basketId_",
            "userMsg_",
            "rqHandlerRpCode_",
            "rpCode_",
            "ssboe_",
            "usecs_",
            "userTag_",
            "templateId_",
          };
          String info =
              "\u0001\b\0\u0001\ueedc\r\ufb63\u0012\b\0\u0003\u0001\ueedc\r\u1008\u0002\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uea54\u0012\u1004\u0003\uea55\u0012\u1004\u0004\ufa07\u0012\u1008\u0001\ufb63\u0012\u1504\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ResponseNewOrderOuterClass$ResponseNewOrder> parser = PARSER;
        if (parser == null) {
          synchronized (ResponseNewOrderOuterClass$ResponseNewOrder.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ResponseNewOrderOuterClass$ResponseNewOrder>(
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


  static final ResponseNewOrderOuterClass$ResponseNewOrder DEFAULT_INSTANCE;
  static {
    ResponseNewOrderOuterClass$ResponseNewOrder defaultInstance = new ResponseNewOrderOuterClass$ResponseNewOrder();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ResponseNewOrderOuterClass$ResponseNewOrder.class, defaultInstance);
  }

  public static ResponseNewOrderOuterClass$ResponseNewOrder getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ResponseNewOrderOuterClass$ResponseNewOrder> PARSER;

  public static com.google.protobuf.Parser<ResponseNewOrderOuterClass$ResponseNewOrder> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
