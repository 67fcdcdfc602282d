package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class ResponseModifyOrderOuterClass$ResponseModifyOrder extends
    GeneratedMessageLite<ResponseModifyOrderOuterClass$ResponseModifyOrder,
        ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder> implements
    ResponseModifyOrderOuterClass$ResponseModifyOrderOrBuilder {
  private ResponseModifyOrderOuterClass$ResponseModifyOrder() {
    userMsg_ = emptyProtobufList();
    rqHandlerRpCode_ = emptyProtobufList();
    rpCode_ = emptyProtobufList();
    basketId_ = "";
  }
  // Presence bits: 1 = templateId, 2 = basketId, 4 = ssboe, 8 = usecs
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @java.lang.Override
  public int getTemplateId() {
    return templateId_;
  }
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
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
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
  final void setUserMsg(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  final void addUserMsg(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  final void addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> rqHandlerRpCode_;
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRqHandlerRpCodeList() {
    return rqHandlerRpCode_;
  }
  @java.lang.Override
  public int getRqHandlerRpCodeCount() {
    return rqHandlerRpCode_.size();
  }
  @java.lang.Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return rqHandlerRpCode_.get(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(rqHandlerRpCode_.get(index));
  }
  private void ensureRqHandlerRpCodeIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rqHandlerRpCode_;
    if (!tmp.isModifiable()) {
      rqHandlerRpCode_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  final void setRqHandlerRpCode(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.set(index, value);
  }
  final void addRqHandlerRpCode(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.add(value);
  }
  final void addAllRqHandlerRpCode(
      java.lang.Iterable<java.lang.String> values) {
    ensureRqHandlerRpCodeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, rqHandlerRpCode_);
  }
  final void clearRqHandlerRpCode() {
    rqHandlerRpCode_ = emptyProtobufList();
  }
  final void addRqHandlerRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.add(value.toStringUtf8());
  }

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> rpCode_;
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    return rpCode_;
  }
  @java.lang.Override
  public int getRpCodeCount() {
    return rpCode_.size();
  }
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return rpCode_.get(index);
  }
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
  final void setRpCode(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  final void addRpCode(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  final void addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    ensureRpCodeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, rpCode_);
  }
  final void clearRpCode() {
    rpCode_ = emptyProtobufList();
  }
  final void addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRpCodeIsMutable();
    rpCode_.add(value.toStringUtf8());
  }

  public static final int BASKET_ID_FIELD_NUMBER = 110300;
  private java.lang.String basketId_;
  @java.lang.Override
  public boolean hasBasketId() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public java.lang.String getBasketId() {
    return basketId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBasketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(basketId_);
  }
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
  final void setBasketIdBytes(
      com.google.protobuf.ByteString value) {
    basketId_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int SSBOE_FIELD_NUMBER = 150100;
  private int ssboe_;
  @java.lang.Override
  public boolean hasSsboe() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @java.lang.Override
  public int getSsboe() {
    return ssboe_;
  }
  final void setSsboe(int value) {
    bitField0_ |= 0x00000004;
    ssboe_ = value;
  }
  final void clearSsboe() {
    bitField0_ = (bitField0_ & ~0x00000004);
    ssboe_ = 0;
  }

  public static final int USECS_FIELD_NUMBER = 150101;
  private int usecs_;
  @java.lang.Override
  public boolean hasUsecs() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @java.lang.Override
  public int getUsecs() {
    return usecs_;
  }
  final void setUsecs(int value) {
    bitField0_ |= 0x00000008;
    usecs_ = value;
  }
  final void clearUsecs() {
    bitField0_ = (bitField0_ & ~0x00000008);
    usecs_ = 0;
  }

  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder newBuilder() {
    return (ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder newBuilder(ResponseModifyOrderOuterClass$ResponseModifyOrder prototype) {
    return (ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // 2 = not yet computed, otherwise 0 or 1
  private byte memoizedIsInitialized = 2;

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ResponseModifyOrderOuterClass$ResponseModifyOrder();
      }
      case NEW_BUILDER: {
        return new ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "basketId_",
            "userMsg_",
            "rqHandlerRpCode_",
            "rpCode_",
            "ssboe_",
            "usecs_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\u0007\0\u0001\ueedc\r\ufb63\u0012\u0007\0\u0003\u0001\ueedc\r\u1008\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uea54\u0012\u1004\u0002\uea55\u0012\u1004\u0003\ufb63\u0012\u1504\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ResponseModifyOrderOuterClass$ResponseModifyOrder> parser = PARSER;
        if (parser == null) {
          synchronized (ResponseModifyOrderOuterClass$ResponseModifyOrder.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ResponseModifyOrderOuterClass$ResponseModifyOrder>(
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
      memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  static final ResponseModifyOrderOuterClass$ResponseModifyOrder DEFAULT_INSTANCE;
  static {
    ResponseModifyOrderOuterClass$ResponseModifyOrder defaultInstance = new ResponseModifyOrderOuterClass$ResponseModifyOrder();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ResponseModifyOrderOuterClass$ResponseModifyOrder.class, defaultInstance);
  }

  public static ResponseModifyOrderOuterClass$ResponseModifyOrder getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ResponseModifyOrderOuterClass$ResponseModifyOrder> PARSER;

  public static com.google.protobuf.Parser<ResponseModifyOrderOuterClass$ResponseModifyOrder> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
