package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData
    extends GeneratedMessageLite<RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData, RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder>
    implements RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceDataOrBuilder {
  private RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData() {
    userMsg_ = emptyProtobufList();
    userTag_ = "";
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
    basketId_ = "";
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
   * @param value The userMsg to set.
   */
  final void setUserMsg(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
    ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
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

  public static final int USER_TAG_FIELD_NUMBER = 154119;
  private java.lang.String userTag_;
  /**
   * <code>optional string user_tag = 154119;</code>
   */
  @java.lang.Override
  public boolean hasUserTag() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional string user_tag = 154119;</code>
   */
  @java.lang.Override
  public java.lang.String getUserTag() {
    return userTag_;
  }
  /**
   * <code>optional string user_tag = 154119;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserTagBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(userTag_);
  }
  /**
   * <code>optional string user_tag = 154119;</code>
   * @param value The userTag to set.
   */
  final void setUserTag(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000002;
    userTag_ = value;
  }
  /**
   * <code>optional string user_tag = 154119;</code>
   */
  final void clearUserTag() {
    bitField0_ = (bitField0_ & ~0x00000002);
    userTag_ = getDefaultInstance().getUserTag();
  }
  /**
   * <code>optional string user_tag = 154119;</code>
   * @param value The bytes for userTag to set.
   */
  final void setUserTagBytes(
      com.google.protobuf.ByteString value) {
    userTag_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private java.lang.String fcmId_;
  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public java.lang.String getFcmId() {
    return fcmId_;
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @param value The fcmId to set.
   */
  final void setFcmId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000004;
    fcmId_ = value;
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    fcmId_ = getDefaultInstance().getFcmId();
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @param value The bytes for fcmId to set.
   */
  final void setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private java.lang.String ibId_;
  /**
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public java.lang.String getIbId() {
    return ibId_;
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @param value The ibId to set.
   */
  final void setIbId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000008;
    ibId_ = value;
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   */
  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000008);
    ibId_ = getDefaultInstance().getIbId();
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @param value The bytes for ibId to set.
   */
  final void setIbIdBytes(
      com.google.protobuf.ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
  private java.lang.String accountId_;
  /**
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    return accountId_;
  }
  /**
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  /**
   * <code>optional string account_id = 154008;</code>
   * @param value The accountId to set.
   */
  final void setAccountId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000010;
    accountId_ = value;
  }
  /**
   * <code>optional string account_id = 154008;</code>
   */
  final void clearAccountId() {
    bitField0_ = (bitField0_ & ~0x00000010);
    accountId_ = getDefaultInstance().getAccountId();
  }
  /**
   * <code>optional string account_id = 154008;</code>
   * @param value The bytes for accountId to set.
   */
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static final int BASKET_ID_FIELD_NUMBER = 110300;
  private java.lang.String basketId_;
  /**
   * <code>optional string basket_id = 110300;</code>
   */
  @java.lang.Override
  public boolean hasBasketId() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  /**
   * <code>optional string basket_id = 110300;</code>
   */
  @java.lang.Override
  public java.lang.String getBasketId() {
    return basketId_;
  }
  /**
   * <code>optional string basket_id = 110300;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBasketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(basketId_);
  }
  /**
   * <code>optional string basket_id = 110300;</code>
   * @param value The basketId to set.
   */
  final void setBasketId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000020;
    basketId_ = value;
  }
  /**
   * <code>optional string basket_id = 110300;</code>
   */
  final void clearBasketId() {
    bitField0_ = (bitField0_ & ~0x00000020);
    basketId_ = getDefaultInstance().getBasketId();
  }
  /**
   * <code>optional string basket_id = 110300;</code>
   * @param value The bytes for basketId to set.
   */
  final void setBasketIdBytes(
      com.google.protobuf.ByteString value) {
    basketId_ = value.toStringUtf8();
    bitField0_ |= 0x00000020;
  }

  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder newBuilder() {
    return (RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder newBuilder(RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData prototype) {
    return (RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData();
      }
      case NEW_BUILDER: {
        return new RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "basketId_",
            "userMsg_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "userTag_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\u0007\u0000\u0001\ueedc\r\ufb63\u0012\u0007\u0000\u0001\u0001\ueedc\r\u1008\u0005\ue698\u0010" +
              "\u001a\uf998\u0012\u1008\u0004\uf99d\u0012\u1008\u0002\uf99e\u0012\u1008\u0003\ufa07\u0012\u1008\u0001" +
              "\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData> parser = PARSER;
        if (parser == null) {
          synchronized (RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData>(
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


  static final RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData DEFAULT_INSTANCE;
  static {
    RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData defaultInstance = new RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData.class, defaultInstance);
  }

  public static RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData> PARSER;

  public static com.google.protobuf.Parser<RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
