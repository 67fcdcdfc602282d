package com.melsanex.platform.service.rithmic.protocol;

public final class RequestReferenceDataOuterClass {
  private RequestReferenceDataOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public interface RequestReferenceDataOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>required int32 template_id = 154467;</code>
     */
    boolean hasTemplateId();
    /**
     * <code>required int32 template_id = 154467;</code>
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
     * <code>optional string symbol = 110100;</code>
     */
    boolean hasSymbol();
    /**
     * <code>optional string symbol = 110100;</code>
     */
    java.lang.String getSymbol();
    /**
     * <code>optional string symbol = 110100;</code>
     */
    com.google.protobuf.ByteString
        getSymbolBytes();

    /**
     * <code>optional string exchange = 110101;</code>
     */
    boolean hasExchange();
    /**
     * <code>optional string exchange = 110101;</code>
     */
    java.lang.String getExchange();
    /**
     * <code>optional string exchange = 110101;</code>
     */
    com.google.protobuf.ByteString
        getExchangeBytes();
  }

  /**
   * <pre>
   * Reference Data
   * </pre>
   */
  public static final class RequestReferenceData extends
      com.google.protobuf.GeneratedMessageLite<
          RequestReferenceData, RequestReferenceData.Builder> implements
      RequestReferenceDataOrBuilder {
    private RequestReferenceData() {
      userMsg_ = emptyProtobufList();
      symbol_ = "";
      exchange_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * <code>required int32 template_id = 154467;</code>
     */
    @Override
    public boolean hasTemplateId() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     */
    @Override
    public int getTemplateId() {
      return templateId_;
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     */
    final void setTemplateId(int value) {
      bitField0_ |= 0x00000001;
      templateId_ = value;
    }
    /**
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
    @Override
    public java.util.List<java.lang.String>
        getUserMsgList() {
      return userMsg_;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public int getUserMsgCount() {
      return userMsg_.size();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public java.lang.String getUserMsg(int index) {
      return userMsg_.get(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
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

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private java.lang.String symbol_;
    /**
     * <code>optional string symbol = 110100;</code>
     */
    @Override
    public boolean hasSymbol() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     */
    @Override
    public java.lang.String getSymbol() {
      return symbol_;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     */
    final void setSymbol(
        java.lang.String value) {
      value.getClass();
    bitField0_ |= 0x00000002;
      symbol_ = value;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     */
    final void clearSymbol() {
      bitField0_ = (bitField0_ & ~0x00000002);
      symbol_ = getDefaultInstance().getSymbol();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     */
    final void setSymbolBytes(
        com.google.protobuf.ByteString value) {
      symbol_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private java.lang.String exchange_;
    /**
     * <code>optional string exchange = 110101;</code>
     */
    @Override
    public boolean hasExchange() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     */
    @Override
    public java.lang.String getExchange() {
      return exchange_;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     */
    final void setExchange(
        java.lang.String value) {
      value.getClass();
    bitField0_ |= 0x00000004;
      exchange_ = value;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     */
    final void clearExchange() {
      bitField0_ = (bitField0_ & ~0x00000004);
      exchange_ = getDefaultInstance().getExchange();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     */
    final void setExchangeBytes(
        com.google.protobuf.ByteString value) {
      exchange_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static RequestReferenceData parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestReferenceData parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestReferenceData parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestReferenceData parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestReferenceData parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestReferenceData parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestReferenceData parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestReferenceData parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestReferenceData parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RequestReferenceData parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestReferenceData parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestReferenceData parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(RequestReferenceData prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * Reference Data
     * </pre>
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          RequestReferenceData, Builder> implements
        com.melsanex.platform.service.rithmic.protocol.RequestReferenceDataOuterClass.RequestReferenceDataOrBuilder {
      Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required int32 template_id = 154467;</code>
       */
      @Override
      public boolean hasTemplateId() {
        return instance.hasTemplateId();
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       */
      @Override
      public int getTemplateId() {
        return instance.getTemplateId();
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       */
      public Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       */
      public Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      @Override
      public java.util.List<java.lang.String>
          getUserMsgList() {
        return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      @Override
      public int getUserMsgCount() {
        return instance.getUserMsgCount();
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      @Override
      public java.lang.String getUserMsg(int index) {
        return instance.getUserMsg(index);
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       */
      @Override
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
       * <code>optional string symbol = 110100;</code>
       */
      @Override
      public boolean hasSymbol() {
        return instance.hasSymbol();
      }
      /**
       * <code>optional string symbol = 110100;</code>
       */
      @Override
      public java.lang.String getSymbol() {
        return instance.getSymbol();
      }
      /**
       * <code>optional string symbol = 110100;</code>
       */
      @Override
      public com.google.protobuf.ByteString
          getSymbolBytes() {
        return instance.getSymbolBytes();
      }
      /**
       * <code>optional string symbol = 110100;</code>
       */
      public Builder setSymbol(
          java.lang.String value) {
        copyOnWrite();
        instance.setSymbol(value);
        return this;
      }
      /**
       * <code>optional string symbol = 110100;</code>
       */
      public Builder clearSymbol() {
        copyOnWrite();
        instance.clearSymbol();
        return this;
      }
      /**
       * <code>optional string symbol = 110100;</code>
       */
      public Builder setSymbolBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSymbolBytes(value);
        return this;
      }

      /**
       * <code>optional string exchange = 110101;</code>
       */
      @Override
      public boolean hasExchange() {
        return instance.hasExchange();
      }
      /**
       * <code>optional string exchange = 110101;</code>
       */
      @Override
      public java.lang.String getExchange() {
        return instance.getExchange();
      }
      /**
       * <code>optional string exchange = 110101;</code>
       */
      @Override
      public com.google.protobuf.ByteString
          getExchangeBytes() {
        return instance.getExchangeBytes();
      }
      /**
       * <code>optional string exchange = 110101;</code>
       */
      public Builder setExchange(
          java.lang.String value) {
        copyOnWrite();
        instance.setExchange(value);
        return this;
      }
      /**
       * <code>optional string exchange = 110101;</code>
       */
      public Builder clearExchange() {
        copyOnWrite();
        instance.clearExchange();
        return this;
      }
      /**
       * <code>optional string exchange = 110101;</code>
       */
      public Builder setExchangeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setExchangeBytes(value);
        return this;
      }
    }
    // 2 until the initialization state has been memoized as 0 or 1
    private byte memoizedIsInitialized = 2;
    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new RequestReferenceData();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "bitField0_",
              "symbol_",
              "exchange_",
              "userMsg_",
              "templateId_",
            };
            java.lang.String info =
                "\u0001\u0004\u0000\u0001\uee14\r\ufb63\u0012\u0004\u0000\u0001\u0001" +
                "\uee14\r\u1008\u0001\uee15\r\u1008\u0002\ue698\u0010\u001a\ufb63\u0012" +
                "\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<RequestReferenceData> parser = PARSER;
          if (parser == null) {
            synchronized (RequestReferenceData.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<RequestReferenceData>(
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


    static final RequestReferenceData DEFAULT_INSTANCE;
    static {
      RequestReferenceData defaultInstance = new RequestReferenceData();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        RequestReferenceData.class, defaultInstance);
    }

    public static RequestReferenceData getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestReferenceData> PARSER;

    public static com.google.protobuf.Parser<RequestReferenceData> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
