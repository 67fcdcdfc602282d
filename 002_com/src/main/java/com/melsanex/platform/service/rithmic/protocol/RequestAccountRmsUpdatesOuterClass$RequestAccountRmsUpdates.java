package com.melsanex.platform.service.rithmic.protocol;

public final class RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates extends
    com.google.protobuf.GeneratedMessageLite<
        RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates,
        RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder> implements
    RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdatesOrBuilder {
private RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates() {
  userMsg_ = emptyProtobufList();
  fcmId_ = "";
  ibId_ = "";
  accountId_ = "";
  request_ = "";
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
    public java.util.List<java.lang.String> getUserMsgList() {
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
      value.getClass();

      ensureUserMsgIsMutable();
      userMsg_.set(index, value);
    }
    /**
     * @param value The userMsg to add.
     */
    final void addUserMsg(
        java.lang.String value) {
      value.getClass();

      ensureUserMsgIsMutable();
      userMsg_.add(value);
    }
    /**
     * @param values The userMsg to add.
     */
    final void addAllUserMsg(
        java.lang.Iterable<? extends java.lang.String> values) {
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

    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private java.lang.String fcmId_;
    /**
     * @return Whether the fcmId field is set.
     */
    @java.lang.Override
    public boolean hasFcmId() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * @return The fcmId.
     */
    @java.lang.Override
    public java.lang.String getFcmId() {
      return fcmId_;
    }
    /**
     * @return The bytes for fcmId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFcmIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
    }
    /**
     * @param value The fcmId to set.
     */
    final void setFcmId(
        java.lang.String value) {
      value.getClass();
  bitField0_ |= 0x00000002;
      fcmId_ = value;
    }
    final void clearFcmId() {
      bitField0_ = (bitField0_ & ~0x00000002);
      fcmId_ = getDefaultInstance().getFcmId();
    }
    /**
     * @param value The bytes for fcmId to set.
     */
    final void setFcmIdBytes(
        com.google.protobuf.ByteString value) {
      fcmId_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;
    }

    public static final int IB_ID_FIELD_NUMBER = 154014;
    private java.lang.String ibId_;
    /**
     * @return Whether the ibId field is set.
     */
    @java.lang.Override
    public boolean hasIbId() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * @return The ibId.
     */
    @java.lang.Override
    public java.lang.String getIbId() {
      return ibId_;
    }
    /**
     * @return The bytes for ibId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getIbIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
    }
    /**
     * @param value The ibId to set.
     */
    final void setIbId(
        java.lang.String value) {
      value.getClass();
  bitField0_ |= 0x00000004;
      ibId_ = value;
    }
    final void clearIbId() {
      bitField0_ = (bitField0_ & ~0x00000004);
      ibId_ = getDefaultInstance().getIbId();
    }
    /**
     * @param value The bytes for ibId to set.
     */
    final void setIbIdBytes(
        com.google.protobuf.ByteString value) {
      ibId_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private java.lang.String accountId_;
    /**
     * @return Whether the accountId field is set.
     */
    @java.lang.Override
    public boolean hasAccountId() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * @return The accountId.
     */
    @java.lang.Override
    public java.lang.String getAccountId() {
      return accountId_;
    }
    /**
     * @return The bytes for accountId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccountIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
    }
    /**
     * @param value The accountId to set.
     */
    final void setAccountId(
        java.lang.String value) {
      value.getClass();
  bitField0_ |= 0x00000008;
      accountId_ = value;
    }
    final void clearAccountId() {
      bitField0_ = (bitField0_ & ~0x00000008);
      accountId_ = getDefaultInstance().getAccountId();
    }
    /**
     * @param value The bytes for accountId to set.
     */
    final void setAccountIdBytes(
        com.google.protobuf.ByteString value) {
      accountId_ = value.toStringUtf8();
      bitField0_ |= 0x00000008;
    }

    public static final int REQUEST_FIELD_NUMBER = 100000;
    private java.lang.String request_;
    /**
     * @return Whether the request field is set.
     */
    @java.lang.Override
    public boolean hasRequest() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * @return The request.
     */
    @java.lang.Override
    public java.lang.String getRequest() {
      return request_;
    }
    /**
     * @return The bytes for request.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRequestBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(request_);
    }
    /**
     * @param value The request to set.
     */
    final void setRequest(
        java.lang.String value) {
      value.getClass();
  bitField0_ |= 0x00000010;
      request_ = value;
    }
    final void clearRequest() {
      bitField0_ = (bitField0_ & ~0x00000010);
      request_ = getDefaultInstance().getRequest();
    }
    /**
     * @param value The bytes for request to set.
     */
    final void setRequestBytes(
        com.google.protobuf.ByteString value) {
      request_ = value.toStringUtf8();
      bitField0_ |= 0x00000010;
    }

    public static final int UPDATE_BITS_FIELD_NUMBER = 154211;
    private int updateBits_;
    /**
     * @return Whether the updateBits field is set.
     */
    @java.lang.Override
    public boolean hasUpdateBits() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * @return The updateBits.
     */
    @java.lang.Override
    public int getUpdateBits() {
      return updateBits_;
    }
    /**
     * @param value The updateBits to set.
     */
    final void setUpdateBits(int value) {
      bitField0_ |= 0x00000020;
      updateBits_ = value;
    }
    final void clearUpdateBits() {
      bitField0_ = (bitField0_ & ~0x00000020);
      updateBits_ = 0;
    }

  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder newBuilder() {
    return (RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder newBuilder(RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates prototype) {
    return (RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates();
      }
      case NEW_BUILDER: {
        return new RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "request_",
            "userMsg_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "updateBits_",
            "templateId_",
          };
          java.lang.String info =
            "\u0001\u0007\0\u0001\ue6a0\f\ufb63\u0012\u0007\0\u0001\u0001\ue6a0\f\u1008\u0004\ue698\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufa63\u0012\u1004\u0005\ufb63\u0012\u1504\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates> parser = PARSER;
        if (parser == null) {
          synchronized (RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates>(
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

  static final RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates DEFAULT_INSTANCE;
  static {
    RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates defaultInstance = new RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates.class, defaultInstance);
  }

  public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates> PARSER;

  public static com.google.protobuf.Parser<RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
