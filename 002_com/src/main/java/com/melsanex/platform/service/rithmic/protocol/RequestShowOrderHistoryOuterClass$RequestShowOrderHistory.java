package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code RequestShowOrderHistory}
 */
public  final class RequestShowOrderHistoryOuterClass$RequestShowOrderHistory extends
        GeneratedMessageLite<
          RequestShowOrderHistoryOuterClass$RequestShowOrderHistory, RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder> implements
        RequestShowOrderHistoryOuterClass$RequestShowOrderHistoryOrBuilder {
  private RequestShowOrderHistoryOuterClass$RequestShowOrderHistory() {
      userMsg_ = emptyProtobufList();
      fcmId_ = "";
      ibId_ = "";
      accountId_ = "";
      basketId_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public int getTemplateId() {
    return templateId_;
  }
  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
   */
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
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
    value.getClass();
ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void addUserMsg(
      java.lang.String value) {
    value.getClass();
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

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private java.lang.String fcmId_;
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public java.lang.String getFcmId() {
    return fcmId_;
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  final void setFcmId(
      java.lang.String value) {
    value.getClass();
bitField0_ |= 0x00000002;
    fcmId_ = value;
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000002);
    fcmId_ = getDefaultInstance().getFcmId();
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  final void setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private java.lang.String ibId_;
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public java.lang.String getIbId() {
    return ibId_;
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  final void setIbId(
      java.lang.String value) {
    value.getClass();
bitField0_ |= 0x00000004;
    ibId_ = value;
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    ibId_ = getDefaultInstance().getIbId();
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  final void setIbIdBytes(
      com.google.protobuf.ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
  private java.lang.String accountId_;
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    return accountId_;
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  final void setAccountId(
      java.lang.String value) {
    value.getClass();
bitField0_ |= 0x00000008;
    accountId_ = value;
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  final void clearAccountId() {
    bitField0_ = (bitField0_ & ~0x00000008);
    accountId_ = getDefaultInstance().getAccountId();
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int BASKET_ID_FIELD_NUMBER = 110300;
  private java.lang.String basketId_;
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  @java.lang.Override
  public boolean hasBasketId() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  @java.lang.Override
  public java.lang.String getBasketId() {
    return basketId_;
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBasketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(basketId_);
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  final void setBasketId(
      java.lang.String value) {
    value.getClass();
bitField0_ |= 0x00000010;
    basketId_ = value;
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  final void clearBasketId() {
    bitField0_ = (bitField0_ & ~0x00000010);
    basketId_ = getDefaultInstance().getBasketId();
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  final void setBasketIdBytes(
      com.google.protobuf.ByteString value) {
    basketId_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder newBuilder() {
    return (RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder newBuilder(RequestShowOrderHistoryOuterClass$RequestShowOrderHistory prototype) {
    return (RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;
  static final RequestShowOrderHistoryOuterClass$RequestShowOrderHistory DEFAULT_INSTANCE;
  static {
    RequestShowOrderHistoryOuterClass$RequestShowOrderHistory defaultInstance = new RequestShowOrderHistoryOuterClass$RequestShowOrderHistory();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      RequestShowOrderHistoryOuterClass$RequestShowOrderHistory.class, defaultInstance);
  }

  public static RequestShowOrderHistoryOuterClass$RequestShowOrderHistory getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestShowOrderHistoryOuterClass$RequestShowOrderHistory> PARSER;

  public static com.google.protobuf.Parser<RequestShowOrderHistoryOuterClass$RequestShowOrderHistory> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestShowOrderHistoryOuterClass$RequestShowOrderHistory();
      }
      case NEW_BUILDER: {
        return new RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "basketId_",
            "userMsg_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\u0006\0\u0001\ueedc\r\ufb63\u0012\u0006\0\u0001\u0001\ueedc\r\u1008\u0004\ue698\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012\u1504\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestShowOrderHistoryOuterClass$RequestShowOrderHistory> parser = PARSER;
        if (parser == null) {
          synchronized (RequestShowOrderHistoryOuterClass$RequestShowOrderHistory.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestShowOrderHistoryOuterClass$RequestShowOrderHistory>(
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


}
