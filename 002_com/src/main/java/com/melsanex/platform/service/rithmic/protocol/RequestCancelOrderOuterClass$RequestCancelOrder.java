package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class RequestCancelOrderOuterClass$RequestCancelOrder extends
    GeneratedMessageLite<
        RequestCancelOrderOuterClass$RequestCancelOrder, RequestCancelOrderOuterClass$RequestCancelOrder$Builder> implements
    RequestCancelOrderOuterClass$RequestCancelOrderOrBuilder {
  private RequestCancelOrderOuterClass$RequestCancelOrder() {
    userMsg_ = emptyProtobufList();
    windowName_ = "";
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
    basketId_ = "";
    manualOrAuto_ = 1;
  }
  // Presence bits of the optional fields
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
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
  private Internal.ProtobufList<java.lang.String> userMsg_;
  @Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  @Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  @Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable() {
    Internal.ProtobufList<java.lang.String> tmp = userMsg_;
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

  public static final int WINDOW_NAME_FIELD_NUMBER = 154629;
  private java.lang.String windowName_;
  @Override
  public boolean hasWindowName() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @Override
  public java.lang.String getWindowName() {
    return windowName_;
  }
  @Override
  public com.google.protobuf.ByteString
      getWindowNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(windowName_);
  }
  final void setWindowName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000002;
    windowName_ = value;
  }
  final void clearWindowName() {
    bitField0_ = (bitField0_ & ~0x00000002);
    windowName_ = getDefaultInstance().getWindowName();
  }
  final void setWindowNameBytes(
      com.google.protobuf.ByteString value) {
    windowName_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private java.lang.String fcmId_;
  @Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @Override
  public java.lang.String getFcmId() {
    return fcmId_;
  }
  @Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }
  final void setFcmId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000004;
    fcmId_ = value;
  }
  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    fcmId_ = getDefaultInstance().getFcmId();
  }
  final void setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private java.lang.String ibId_;
  @Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @Override
  public java.lang.String getIbId() {
    return ibId_;
  }
  @Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }
  final void setIbId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000008;
    ibId_ = value;
  }
  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000008);
    ibId_ = getDefaultInstance().getIbId();
  }
  final void setIbIdBytes(
      com.google.protobuf.ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
  private java.lang.String accountId_;
  @Override
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @Override
  public java.lang.String getAccountId() {
    return accountId_;
  }
  @Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  final void setAccountId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000010;
    accountId_ = value;
  }
  final void clearAccountId() {
    bitField0_ = (bitField0_ & ~0x00000010);
    accountId_ = getDefaultInstance().getAccountId();
  }
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static final int BASKET_ID_FIELD_NUMBER = 110300;
  private java.lang.String basketId_;
  @Override
  public boolean hasBasketId() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @Override
  public java.lang.String getBasketId() {
    return basketId_;
  }
  @Override
  public com.google.protobuf.ByteString
      getBasketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(basketId_);
  }
  final void setBasketId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000020;
    basketId_ = value;
  }
  final void clearBasketId() {
    bitField0_ = (bitField0_ & ~0x00000020);
    basketId_ = getDefaultInstance().getBasketId();
  }
  final void setBasketIdBytes(
      com.google.protobuf.ByteString value) {
    basketId_ = value.toStringUtf8();
    bitField0_ |= 0x00000020;
  }

  public static final int MANUAL_OR_AUTO_FIELD_NUMBER = 154710;
  private int manualOrAuto_;
  @Override
  public boolean hasManualOrAuto() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  // Unknown enum numbers fall back to MANUAL
  @Override
  public RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement getManualOrAuto() {
    RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement result = RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement.forNumber(manualOrAuto_);
    return result == null ? RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement.MANUAL : result;
  }
  final void setManualOrAuto(RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement value) {
    manualOrAuto_ = value.getNumber();
    bitField0_ |= 0x00000040;
  }
  final void clearManualOrAuto() {
    bitField0_ = (bitField0_ & ~0x00000040);
    manualOrAuto_ = 1;
  }

  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestCancelOrderOuterClass$RequestCancelOrder parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestCancelOrderOuterClass$RequestCancelOrder$Builder newBuilder() {
    return (RequestCancelOrderOuterClass$RequestCancelOrder$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestCancelOrderOuterClass$RequestCancelOrder$Builder newBuilder(RequestCancelOrderOuterClass$RequestCancelOrder prototype) {
    return (RequestCancelOrderOuterClass$RequestCancelOrder$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // 2 = not yet computed, otherwise 0 or 1
  private byte memoizedIsInitialized = 2;

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestCancelOrderOuterClass$RequestCancelOrder();
      }
      case NEW_BUILDER: {
        return new RequestCancelOrderOuterClass$RequestCancelOrder$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "basketId_",
            "userMsg_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "templateId_",
            "windowName_",
            "manualOrAuto_",
            RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement.internalGetVerifier(),
          };
          // Encoded field layout read by the protobuf runtime
          java.lang.String info =
              "\u0001\b\u0000\u0001\ueedc\r\ufc56\u0012\b\u0000\u0001\u0001\ueedc\r\u1008\u0005\ue698\u0010" +
              "\u001a\uf998\u0012\u1008\u0004\uf99d\u0012\u1008\u0002\uf99e\u0012\u1008\u0003\ufb63" +
              "\u0012\u1504\u0000\ufc05\u0012\u1008\u0001\ufc56\u0012\u180c\u0006";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestCancelOrderOuterClass$RequestCancelOrder> parser = PARSER;
        if (parser == null) {
          synchronized (RequestCancelOrderOuterClass$RequestCancelOrder.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<RequestCancelOrderOuterClass$RequestCancelOrder>(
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


  static final RequestCancelOrderOuterClass$RequestCancelOrder DEFAULT_INSTANCE;
  static {
    RequestCancelOrderOuterClass$RequestCancelOrder defaultInstance = new RequestCancelOrderOuterClass$RequestCancelOrder();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      RequestCancelOrderOuterClass$RequestCancelOrder.class, defaultInstance);
  }

  public static RequestCancelOrderOuterClass$RequestCancelOrder getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestCancelOrderOuterClass$RequestCancelOrder> PARSER;

  public static com.google.protobuf.Parser<RequestCancelOrderOuterClass$RequestCancelOrder> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
