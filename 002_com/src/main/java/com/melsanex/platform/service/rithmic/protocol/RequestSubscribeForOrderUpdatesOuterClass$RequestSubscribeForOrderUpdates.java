package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code RequestSubscribeForOrderUpdates}
 */
public  final class RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates extends
    GeneratedMessageLite<
        RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates, RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder> implements
    RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdatesOrBuilder {
  private RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates() {
    userMsg_ = emptyProtobufList();
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  public int getTemplateId() {
    return templateId_;
  }
  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private com.google.protobuf.Internal.ProtobufList<String> userMsg_;
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public java.util.List<String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable() {
    com.google.protobuf.Internal.ProtobufList<String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          mutableCopy(tmp);
     }
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  final void setUserMsg(
      int index, String value) {
    value.getClass();
ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  final void addUserMsg(
      String value) {
    value.getClass();
ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  final void addAllUserMsg(
      Iterable<String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private String fcmId_;
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  public String getFcmId() {
    return fcmId_;
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  final void setFcmId(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000002;
    fcmId_ = value;
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000002);
    fcmId_ = getDefaultInstance().getFcmId();
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  final void setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private String ibId_;
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  public String getIbId() {
    return ibId_;
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  final void setIbId(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000004;
    ibId_ = value;
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    ibId_ = getDefaultInstance().getIbId();
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  final void setIbIdBytes(
      com.google.protobuf.ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
  private String accountId_;
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  public String getAccountId() {
    return accountId_;
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  final void setAccountId(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000008;
    accountId_ = value;
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  final void clearAccountId() {
    bitField0_ = (bitField0_ & ~0x00000008);
    accountId_ = getDefaultInstance().getAccountId();
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder newBuilder() {
    return (RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder newBuilder(RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates prototype) {
    return (RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates();
      }
      case NEW_BUILDER: {
        return new RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userMsg_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "templateId_",
          };
          String info =
              "\u0001\u0005\u0000\u0001\ue698\u0010\ufb63\u0012\u0005\u0000\u0001\u0001\ue698" +
              "\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008" +
              "\u0002\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates> parser = PARSER;
        if (parser == null) {
          synchronized (RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates>(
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


  static final RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates DEFAULT_INSTANCE;
  static {
    RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates defaultInstance = new RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates.class, defaultInstance);
  }

  public static RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates> PARSER;

  public static com.google.protobuf.Parser<RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
