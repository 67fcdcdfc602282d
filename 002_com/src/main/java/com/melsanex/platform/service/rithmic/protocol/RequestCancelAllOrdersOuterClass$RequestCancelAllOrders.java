package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public  final class RequestCancelAllOrdersOuterClass$RequestCancelAllOrders extends
    GeneratedMessageLite<
        RequestCancelAllOrdersOuterClass$RequestCancelAllOrders, 
        RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder> implements
    // @@protoc_insertion_point(message_implements:RequestCancelAllOrders)
    RequestCancelAllOrdersOuterClass$RequestCancelAllOrdersOrBuilder {
  private RequestCancelAllOrdersOuterClass$RequestCancelAllOrders() {
    userMsg_ = emptyProtobufList();
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
    manualOrAuto_ = 1;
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
  @SuppressWarnings("serial")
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

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private java.lang.String fcmId_;
  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000002) != 0);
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
   */
  final void setFcmId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000002;
    fcmId_ = value;
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000002);
    fcmId_ = getDefaultInstance().getFcmId();
  }
  /**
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
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000004) != 0);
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
   */
  final void setIbId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000004;
    ibId_ = value;
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   */
  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    ibId_ = getDefaultInstance().getIbId();
  }
  /**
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
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000008) != 0);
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
   */
  final void setAccountId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000008;
    accountId_ = value;
  }
  /**
   * <code>optional string account_id = 154008;</code>
   */
  final void clearAccountId() {
    bitField0_ = (bitField0_ & ~0x00000008);
    accountId_ = getDefaultInstance().getAccountId();
  }
  /**
   * <code>optional string account_id = 154008;</code>
   */
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int USER_TYPE_FIELD_NUMBER = 154036;
  private int userType_;
  /**
   * <code>optional .RequestCancelAllOrders.UserType user_type = 154036;</code>
   */
  @java.lang.Override
  public boolean hasUserType() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * <code>optional .RequestCancelAllOrders.UserType user_type = 154036;</code>
   */
  @java.lang.Override
  public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType getUserType() {
    RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType result = RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType.forNumber(userType_);
    return result == null ? RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType.USER_TYPE_ADMIN : result;
  }
  /**
   * <code>optional .RequestCancelAllOrders.UserType user_type = 154036;</code>
   */
  final void setUserType(RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType value) {
    userType_ = value.getNumber();
    bitField0_ |= 0x00000010;
  }
  /**
   * <code>optional .RequestCancelAllOrders.UserType user_type = 154036;</code>
   */
  final void clearUserType() {
    bitField0_ = (bitField0_ & ~0x00000010);
    userType_ = 0;
  }

  public static final int MANUAL_OR_AUTO_FIELD_NUMBER = 154710;
  private int manualOrAuto_;
  /**
   * <code>optional .RequestCancelAllOrders.OrderPlacement manual_or_auto = 154710;</code>
   */
  @java.lang.Override
  public boolean hasManualOrAuto() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  /**
   * <code>optional .RequestCancelAllOrders.OrderPlacement manual_or_auto = 154710;</code>
   */
  @java.lang.Override
  public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement getManualOrAuto() {
    RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement result = RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement.forNumber(manualOrAuto_);
    return result == null ? RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement.MANUAL : result;
  }
  /**
   * <code>optional .RequestCancelAllOrders.OrderPlacement manual_or_auto = 154710;</code>
   */
  final void setManualOrAuto(RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement value) {
    manualOrAuto_ = value.getNumber();
    bitField0_ |= 0x00000020;
  }
  /**
   * <code>optional .RequestCancelAllOrders.OrderPlacement manual_or_auto = 154710;</code>
   */
  final void clearManualOrAuto() {
    bitField0_ = (bitField0_ & ~0x00000020);
    manualOrAuto_ = 1;
  }

  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder newBuilder() {
    return (RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder newBuilder(RequestCancelAllOrdersOuterClass$RequestCancelAllOrders prototype) {
    return (RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestCancelAllOrdersOuterClass$RequestCancelAllOrders();
      }
      case NEW_BUILDER: {
        return new RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "userMsg_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "userType_",
            RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType.internalGetVerifier(),
            "templateId_",
            "manualOrAuto_",
            RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement.internalGetVerifier(),
          };
          java.lang.String info =
              "\u0001\u0007\0\u0001\ue698\u0010\ufc56\u0012\u0007\0\u0001\u0001\ue698\u0010\u001a\uf998\u0012" +
              "\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\uf9b4\u0012\u180c\u0004\ufb63\u0012" +
              "\u1504\0\ufc56\u0012\u180c\u0005";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestCancelAllOrdersOuterClass$RequestCancelAllOrders> parser = PARSER;
        if (parser == null) {
          synchronized (RequestCancelAllOrdersOuterClass$RequestCancelAllOrders.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestCancelAllOrdersOuterClass$RequestCancelAllOrders>(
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
  // @@protoc_insertion_point(class_scope:RequestCancelAllOrders)
  static final RequestCancelAllOrdersOuterClass$RequestCancelAllOrders DEFAULT_INSTANCE;
  static {
    RequestCancelAllOrdersOuterClass$RequestCancelAllOrders defaultInstance = new RequestCancelAllOrdersOuterClass$RequestCancelAllOrders();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      RequestCancelAllOrdersOuterClass$RequestCancelAllOrders.class, defaultInstance);
  }

  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestCancelAllOrdersOuterClass$RequestCancelAllOrders> PARSER;

  public static com.google.protobuf.Parser<RequestCancelAllOrdersOuterClass$RequestCancelAllOrders> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
