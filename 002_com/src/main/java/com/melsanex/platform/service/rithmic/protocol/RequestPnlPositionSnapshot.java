package com.melsanex.platform.service.rithmic.protocol;


public final class RequestPnlPositionSnapshot {
  private RequestPnlPositionSnapshot() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public interface RequestPnLPositionSnapshotOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    boolean hasTemplateId();
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    int getTemplateId();

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    java.util.List<java.lang.String>
        getUserMsgList();
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    int getUserMsgCount();
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    java.lang.String getUserMsg(int index);
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    com.google.protobuf.ByteString
        getUserMsgBytes(int index);

    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    boolean hasFcmId();
    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    java.lang.String getFcmId();
    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    com.google.protobuf.ByteString
        getFcmIdBytes();

    /**
     * <code>optional string ib_id = 154014;</code>
     */
    boolean hasIbId();
    /**
     * <code>optional string ib_id = 154014;</code>
     */
    java.lang.String getIbId();
    /**
     * <code>optional string ib_id = 154014;</code>
     */
    com.google.protobuf.ByteString
        getIbIdBytes();

    /**
     * <code>optional string account_id = 154008;</code>
     */
    boolean hasAccountId();
    /**
     * <code>optional string account_id = 154008;</code>
     */
    java.lang.String getAccountId();
    /**
     * <code>optional string account_id = 154008;</code>
     */
    com.google.protobuf.ByteString
        getAccountIdBytes();
  }

  public static final class RequestPnLPositionSnapshot extends
      com.google.protobuf.GeneratedMessageLite<
          RequestPnLPositionSnapshot, RequestPnLPositionSnapshot.Builder> implements
      RequestPnLPositionSnapshotOrBuilder {
    private RequestPnLPositionSnapshot() {
      userMsg_ = emptyProtobufList();
      fcmId_ = "";
      ibId_ = "";
      accountId_ = "";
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

    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot, Builder> implements
        com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshotOrBuilder {
      // Construct using RequestPnLPositionSnapshot.newBuilder()
      Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>optional int32 template_id = 154467;</code>
       */
      @java.lang.Override
      public boolean hasTemplateId() {
        return instance.hasTemplateId();
      }
      /**
       * <code>optional int32 template_id = 154467;</code>
       */
      @java.lang.Override
      public int getTemplateId() {
        return instance.getTemplateId();
      }
      /**
       * <code>optional int32 template_id = 154467;</code>
       */
      public Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      /**
       * <code>optional int32 template_id = 154467;</code>
       */
      public Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      @java.lang.Override
      public java.util.List<java.lang.String>
          getUserMsgList() {
        return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      @java.lang.Override
      public int getUserMsgCount() {
        return instance.getUserMsgCount();
      }/**
       * <code>repeated string user_msg = 132760;</code>
       */
      @java.lang.Override
      public java.lang.String getUserMsg(int index) {
        return instance.getUserMsg(index);
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUserMsgBytes(int index) {
        return instance.getUserMsgBytes(index);
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder setUserMsg(
          int index, java.lang.String value) {
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder addUserMsg(
          java.lang.String value) {
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder addAllUserMsg(
          java.lang.Iterable<java.lang.String> values) {
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder clearUserMsg() {
        copyOnWrite();
        instance.clearUserMsg();
        return this;
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder addUserMsgBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
      }

      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      @java.lang.Override
      public boolean hasFcmId() {
        return instance.hasFcmId();
      }
      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      @java.lang.Override
      public java.lang.String getFcmId() {
        return instance.getFcmId();
      }
      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getFcmIdBytes() {
        return instance.getFcmIdBytes();
      }
      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      public Builder setFcmId(
          java.lang.String value) {
        copyOnWrite();
        instance.setFcmId(value);
        return this;
      }
      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      public Builder clearFcmId() {
        copyOnWrite();
        instance.clearFcmId();
        return this;
      }
      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      public Builder setFcmIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFcmIdBytes(value);
        return this;
      }

      /**
       * <code>optional string ib_id = 154014;</code>
       */
      @java.lang.Override
      public boolean hasIbId() {
        return instance.hasIbId();
      }
      /**
       * <code>optional string ib_id = 154014;</code>
       */
      @java.lang.Override
      public java.lang.String getIbId() {
        return instance.getIbId();
      }
      /**
       * <code>optional string ib_id = 154014;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getIbIdBytes() {
        return instance.getIbIdBytes();
      }
      /**
       * <code>optional string ib_id = 154014;</code>
       */
      public Builder setIbId(
          java.lang.String value) {
        copyOnWrite();
        instance.setIbId(value);
        return this;
      }
      /**
       * <code>optional string ib_id = 154014;</code>
       */
      public Builder clearIbId() {
        copyOnWrite();
        instance.clearIbId();
        return this;
      }
      /**
       * <code>optional string ib_id = 154014;</code>
       */
      public Builder setIbIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setIbIdBytes(value);
        return this;
      }

      /**
       * <code>optional string account_id = 154008;</code>
       */
      @java.lang.Override
      public boolean hasAccountId() {
        return instance.hasAccountId();
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      @java.lang.Override
      public java.lang.String getAccountId() {
        return instance.getAccountId();
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAccountIdBytes() {
        return instance.getAccountIdBytes();
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      public Builder setAccountId(
          java.lang.String value) {
        copyOnWrite();
        instance.setAccountId(value);
        return this;
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      public Builder clearAccountId() {
        copyOnWrite();
        instance.clearAccountId();
        return this;
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      public Builder setAccountIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAccountIdBytes(value);
        return this;
      }
    }

    private byte memoizedIsInitialized = 2;

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "bitField0_",
              "userMsg_",
              "accountId_",
              "fcmId_",
              "ibId_",
              "templateId_",
            };
            java.lang.String info =
                "\u0001\u0005\u0000\u0001\ue698\u0010\ufb63\u0012\u0005\u0000\u0001\u0001\ue698\u0010" +
                "\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012" +
                "\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot> parser = PARSER;
          if (parser == null) {
            synchronized (com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot>(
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


    static final com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot DEFAULT_INSTANCE;
    static {
      RequestPnLPositionSnapshot defaultInstance = new RequestPnLPositionSnapshot();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        RequestPnLPositionSnapshot.class, defaultInstance);
    }

    public static com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestPnLPositionSnapshot> PARSER;

    public static com.google.protobuf.Parser<RequestPnLPositionSnapshot> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
