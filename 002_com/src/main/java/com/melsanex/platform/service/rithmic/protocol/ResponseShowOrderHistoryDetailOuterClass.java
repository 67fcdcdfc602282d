package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf type {@code ResponseShowOrderHistoryDetail}
 */
public final class ResponseShowOrderHistoryDetailOuterClass {
  private ResponseShowOrderHistoryDetailOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public interface ResponseShowOrderHistoryDetailOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    boolean hasTemplateId();
    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    int getTemplateId();

    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    java.util.List<java.lang.String>
        getUserMsgList();
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    int getUserMsgCount();
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    java.lang.String getUserMsg(int index);
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    com.google.protobuf.ByteString
        getUserMsgBytes(int index);

    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    java.util.List<java.lang.String>
        getRpCodeList();
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    int getRpCodeCount();
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    java.lang.String getRpCode(int index);
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    com.google.protobuf.ByteString
        getRpCodeBytes(int index);
  }

  /**
   * Protobuf type {@code ResponseShowOrderHistoryDetail}
   */
  public  static final class ResponseShowOrderHistoryDetail extends
      com.google.protobuf.GeneratedMessageLite<
          ResponseShowOrderHistoryDetail, ResponseShowOrderHistoryDetail.Builder> implements
      ResponseShowOrderHistoryDetailOrBuilder {
    private ResponseShowOrderHistoryDetail() {
      userMsg_ = emptyProtobufList();
      rpCode_ = emptyProtobufList();
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    @java.lang.Override
    public boolean hasTemplateId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    @java.lang.Override
    public int getTemplateId() {
      return templateId_;
    }
    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    final void setTemplateId(int value) {
      bitField0_ |= 0x00000001;
      templateId_ = value;
    }
    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    final void clearTemplateId() {
      bitField0_ = (bitField0_ & ~0x00000001);
      templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getUserMsgList() {
      return userMsg_;
    }
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public int getUserMsgCount() {
      return userMsg_.size();
    }
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public java.lang.String getUserMsg(int index) {
      return userMsg_.get(index);
    }
    /**
     * <pre>
     * 132760
     * </pre>
     *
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
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void setUserMsg(
        int index, java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
      userMsg_.set(index, value);
    }
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addUserMsg(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
      userMsg_.add(value);
    }
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addAllUserMsg(
        java.lang.Iterable<java.lang.String> values) {
      ensureUserMsgIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, userMsg_);
    }
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void clearUserMsg() {
      userMsg_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
    }

    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> rpCode_;
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getRpCodeList() {
      return rpCode_;
    }
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    @java.lang.Override
    public int getRpCodeCount() {
      return rpCode_.size();
    }
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    @java.lang.Override
    public java.lang.String getRpCode(int index) {
      return rpCode_.get(index);
    }
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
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
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    final void setRpCode(
        int index, java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
      rpCode_.set(index, value);
    }
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    final void addRpCode(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
      rpCode_.add(value);
    }
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    final void addAllRpCode(
        java.lang.Iterable<java.lang.String> values) {
      ensureRpCodeIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, rpCode_);
    }
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    final void clearRpCode() {
      rpCode_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 132766
     * </pre>
     *
     * <code>repeated string rp_code = 132766;</code>
     */
    final void addRpCodeBytes(
        com.google.protobuf.ByteString value) {
      ensureRpCodeIsMutable();
      rpCode_.add(value.toStringUtf8());
    }

    public static ResponseShowOrderHistoryDetail parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseShowOrderHistoryDetail parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseShowOrderHistoryDetail parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseShowOrderHistoryDetail parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseShowOrderHistoryDetail parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseShowOrderHistoryDetail parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseShowOrderHistoryDetail parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseShowOrderHistoryDetail parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseShowOrderHistoryDetail parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ResponseShowOrderHistoryDetail parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseShowOrderHistoryDetail parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseShowOrderHistoryDetail parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ResponseShowOrderHistoryDetail prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code ResponseShowOrderHistoryDetail}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ResponseShowOrderHistoryDetail, Builder> implements
        ResponseShowOrderHistoryDetailOrBuilder {
      // Construct using ResponseShowOrderHistoryDetailOuterClass.ResponseShowOrderHistoryDetail.newBuilder()
      Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 154467
       * </pre>
       *
       * <code>optional int32 template_id = 154467;</code>
       */
      @java.lang.Override
      public boolean hasTemplateId() {
        return instance.hasTemplateId();
      }
      /**
       * <pre>
       * 154467
       * </pre>
       *
       * <code>optional int32 template_id = 154467;</code>
       */
      @java.lang.Override
      public int getTemplateId() {
        return instance.getTemplateId();
      }
      /**
       * <pre>
       * 154467
       * </pre>
       *
       * <code>optional int32 template_id = 154467;</code>
       */
      public Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      /**
       * <pre>
       * 154467
       * </pre>
       *
       * <code>optional int32 template_id = 154467;</code>
       */
      public Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      /**
       * <pre>
       * 132760
       * </pre>
       *
       * <code>repeated string user_msg = 132760;</code>
       */
      @java.lang.Override
      public java.util.List<java.lang.String>
          getUserMsgList() {
        return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
      }
      /**
       * <pre>
       * 132760
       * </pre>
       *
       * <code>repeated string user_msg = 132760;</code>
       */
      @java.lang.Override
      public int getUserMsgCount() {
        return instance.getUserMsgCount();
      }
      /**
       * <pre>
       * 132760
       * </pre>
       *
       * <code>repeated string user_msg = 132760;</code>
       */
      @java.lang.Override
      public java.lang.String getUserMsg(int index) {
        return instance.getUserMsg(index);
      }
      /**
       * <pre>
       * 132760
       * </pre>
       *
       * <code>repeated string user_msg = 132760;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUserMsgBytes(int index) {
        return instance.getUserMsgBytes(index);
      }
      /**
       * <pre>
       * 132760
       * </pre>
       *
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder setUserMsg(
          int index, java.lang.String value) {
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
      }
      /**
       * <pre>
       * 132760
       * </pre>
       *
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder addUserMsg(
          java.lang.String value) {
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
      }
      /**
       * <pre>
       * 132760
       * </pre>
       *
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder addAllUserMsg(
          java.lang.Iterable<java.lang.String> values) {
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
      }
      /**
       * <pre>
       * 132760
       * </pre>
       *
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder clearUserMsg() {
        copyOnWrite();
        instance.clearUserMsg();
        return this;
      }
      /**
       * <pre>
       * 132760
       * </pre>
       *
       * <code>repeated string user_msg = 132760;</code>
       */
      public Builder addUserMsgBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
      }

      /**
       * <pre>
       * 132766
       * </pre>
       *
       * <code>repeated string rp_code = 132766;</code>
       */
      @java.lang.Override
      public java.util.List<java.lang.String>
          getRpCodeList() {
        return java.util.Collections.unmodifiableList(
            instance.getRpCodeList());
      }
      /**
       * <pre>
       * 132766
       * </pre>
       *
       * <code>repeated string rp_code = 132766;</code>
       */
      @java.lang.Override
      public int getRpCodeCount() {
        return instance.getRpCodeCount();
      }
      /**
       * <pre>
       * 132766
       * </pre>
       *
       * <code>repeated string rp_code = 132766;</code>
       */
      @java.lang.Override
      public java.lang.String getRpCode(int index) {
        return instance.getRpCode(index);
      }
      /**
       * <pre>
       * 132766
       * </pre>
       *
       * <code>repeated string rp_code = 132766;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getRpCodeBytes(int index) {
        return instance.getRpCodeBytes(index);
      }
      /**
       * <pre>
       * 132766
       * </pre>
       *
       * <code>repeated string rp_code = 132766;</code>
       */
      public Builder setRpCode(
          int index, java.lang.String value) {
        copyOnWrite();
        instance.setRpCode(index, value);
        return this;
      }
      /**
       * <pre>
       * 132766
       * </pre>
       *
       * <code>repeated string rp_code = 132766;</code>
       */
      public Builder addRpCode(
          java.lang.String value) {
        copyOnWrite();
        instance.addRpCode(value);
        return this;
      }
      /**
       * <pre>
       * 132766
       * </pre>
       *
       * <code>repeated string rp_code = 132766;</code>
       */
      public Builder addAllRpCode(
          java.lang.Iterable<java.lang.String> values) {
        copyOnWrite();
        instance.addAllRpCode(values);
        return this;
      }
      /**
       * <pre>
       * 132766
       * </pre>
       *
       * <code>repeated string rp_code = 132766;</code>
       */
      public Builder clearRpCode() {
        copyOnWrite();
        instance.clearRpCode();
        return this;
      }
      /**
       * <pre>
       * 132766
       * </pre>
       *
       * <code>repeated string rp_code = 132766;</code>
       */
      public Builder addRpCodeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addRpCodeBytes(value);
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
          return new ResponseShowOrderHistoryDetail();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "bitField0_",
              "userMsg_",
              "rpCode_",
              "templateId_",
            };
            java.lang.String info =
                "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ResponseShowOrderHistoryDetail> parser = PARSER;
          if (parser == null) {
            synchronized (ResponseShowOrderHistoryDetail.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<ResponseShowOrderHistoryDetail>(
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


    static final ResponseShowOrderHistoryDetail DEFAULT_INSTANCE;
    static {
      ResponseShowOrderHistoryDetail defaultInstance = new ResponseShowOrderHistoryDetail();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        ResponseShowOrderHistoryDetail.class, defaultInstance);
    }

    public static ResponseShowOrderHistoryDetail getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ResponseShowOrderHistoryDetail> PARSER;

    public static com.google.protobuf.Parser<ResponseShowOrderHistoryDetail> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
