package com.melsanex.platform.service.rithmic.protocol;

public final class SymbolMarginRateOuterClass {
  private SymbolMarginRateOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public interface SymbolMarginRateOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>required int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    boolean hasTemplateId();
    /**
     * <code>required int32 template_id = 154467;</code>
     * @return The templateId.
     */
    int getTemplateId();

    /**
     * <code>optional string symbol = 110100;</code>
     * @return Whether the symbol field is set.
     */
    boolean hasSymbol();
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The symbol.
     */
    java.lang.String getSymbol();
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    com.google.protobuf.ByteString
        getSymbolBytes();

    /**
     * <code>optional string exchange = 110101;</code>
     * @return Whether the exchange field is set.
     */
    boolean hasExchange();
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The exchange.
     */
    java.lang.String getExchange();
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    com.google.protobuf.ByteString
        getExchangeBytes();

    /**
     * <code>optional bool is_snapshot = 110121;</code>
     * @return Whether the isSnapshot field is set.
     */
    boolean hasIsSnapshot();
    /**
     * <code>optional bool is_snapshot = 110121;</code>
     * @return The isSnapshot.
     */
    boolean getIsSnapshot();

    /**
     * <code>optional double margin_rate = 154103;</code>
     * @return Whether the marginRate field is set.
     */
    boolean hasMarginRate();
    /**
     * <code>optional double margin_rate = 154103;</code>
     * @return The marginRate.
     */
    double getMarginRate();
  }

  public static final class SymbolMarginRate extends
      com.google.protobuf.GeneratedMessageLite<
          SymbolMarginRate, SymbolMarginRate.Builder> implements
      SymbolMarginRateOrBuilder {
    private SymbolMarginRate() {
      symbol_ = "";
      exchange_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * <code>required int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    @java.lang.Override
    public boolean hasTemplateId() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     * @return The templateId.
     */
    @java.lang.Override
    public int getTemplateId() {
      return templateId_;
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     * @param value The templateId to set.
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

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private java.lang.String symbol_;
    /**
     * <code>optional string symbol = 110100;</code>
     * @return Whether the symbol field is set.
     */
    @java.lang.Override
    public boolean hasSymbol() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The symbol.
     */
    @java.lang.Override
    public java.lang.String getSymbol() {
      return symbol_;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The symbol to set.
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
     * @param value The bytes for symbol to set.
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
     * @return Whether the exchange field is set.
     */
    @java.lang.Override
    public boolean hasExchange() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The exchange.
     */
    @java.lang.Override
    public java.lang.String getExchange() {
      return exchange_;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The exchange to set.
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
     * @param value The bytes for exchange to set.
     */
    final void setExchangeBytes(
        com.google.protobuf.ByteString value) {
      exchange_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
    private boolean isSnapshot_;
    /**
     * <code>optional bool is_snapshot = 110121;</code>
     * @return Whether the isSnapshot field is set.
     */
    @java.lang.Override
    public boolean hasIsSnapshot() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional bool is_snapshot = 110121;</code>
     * @return The isSnapshot.
     */
    @java.lang.Override
    public boolean getIsSnapshot() {
      return isSnapshot_;
    }
    /**
     * <code>optional bool is_snapshot = 110121;</code>
     * @param value The isSnapshot to set.
     */
    final void setIsSnapshot(boolean value) {
      bitField0_ |= 0x00000008;
      isSnapshot_ = value;
    }
    /**
     * <code>optional bool is_snapshot = 110121;</code>
     */
    final void clearIsSnapshot() {
      bitField0_ = (bitField0_ & ~0x00000008);
      isSnapshot_ = false;
    }

    public static final int MARGIN_RATE_FIELD_NUMBER = 154103;
    private double marginRate_;
    /**
     * <code>optional double margin_rate = 154103;</code>
     * @return Whether the marginRate field is set.
     */
    @java.lang.Override
    public boolean hasMarginRate() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>optional double margin_rate = 154103;</code>
     * @return The marginRate.
     */
    @java.lang.Override
    public double getMarginRate() {
      return marginRate_;
    }
    /**
     * <code>optional double margin_rate = 154103;</code>
     * @param value The marginRate to set.
     */
    final void setMarginRate(double value) {
      bitField0_ |= 0x00000010;
      marginRate_ = value;
    }
    /**
     * <code>optional double margin_rate = 154103;</code>
     */
    final void clearMarginRate() {
      bitField0_ = (bitField0_ & ~0x00000010);
      marginRate_ = 0D;
    }

    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate, Builder> implements
        com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRateOrBuilder {
      // Construct using com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate.newBuilder()
      Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required int32 template_id = 154467;</code>
       * @return Whether the templateId field is set.
       */
      @java.lang.Override
      public boolean hasTemplateId() {
        return instance.hasTemplateId();
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       * @return The templateId.
       */
      @java.lang.Override
      public int getTemplateId() {
        return instance.getTemplateId();
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       * @param value The templateId to set.
       * @return This builder for chaining.
       */
      public Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       * @return This builder for chaining.
       */
      public Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      /**
       * <code>optional string symbol = 110100;</code>
       * @return Whether the symbol field is set.
       */
      @java.lang.Override
      public boolean hasSymbol() {
        return instance.hasSymbol();
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @return The symbol.
       */
      @java.lang.Override
      public java.lang.String getSymbol() {
        return instance.getSymbol();
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @return The bytes for symbol.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSymbolBytes() {
        return instance.getSymbolBytes();
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @param value The symbol to set.
       * @return This builder for chaining.
       */
      public Builder setSymbol(
          java.lang.String value) {
        copyOnWrite();
        instance.setSymbol(value);
        return this;
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @return This builder for chaining.
       */
      public Builder clearSymbol() {
        copyOnWrite();
        instance.clearSymbol();
        return this;
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @param value The bytes for symbol to set.
       * @return This builder for chaining.
       */
      public Builder setSymbolBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSymbolBytes(value);
        return this;
      }

      /**
       * <code>optional string exchange = 110101;</code>
       * @return Whether the exchange field is set.
       */
      @java.lang.Override
      public boolean hasExchange() {
        return instance.hasExchange();
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @return The exchange.
       */
      @java.lang.Override
      public java.lang.String getExchange() {
        return instance.getExchange();
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @return The bytes for exchange.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getExchangeBytes() {
        return instance.getExchangeBytes();
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @param value The exchange to set.
       * @return This builder for chaining.
       */
      public Builder setExchange(
          java.lang.String value) {
        copyOnWrite();
        instance.setExchange(value);
        return this;
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @return This builder for chaining.
       */
      public Builder clearExchange() {
        copyOnWrite();
        instance.clearExchange();
        return this;
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @param value The bytes for exchange to set.
       * @return This builder for chaining.
       */
      public Builder setExchangeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setExchangeBytes(value);
        return this;
      }

      /**
       * <code>optional bool is_snapshot = 110121;</code>
       * @return Whether the isSnapshot field is set.
       */
      @java.lang.Override
      public boolean hasIsSnapshot() {
        return instance.hasIsSnapshot();
      }
      /**
       * <code>optional bool is_snapshot = 110121;</code>
       * @return The isSnapshot.
       */
      @java.lang.Override
      public boolean getIsSnapshot() {
        return instance.getIsSnapshot();
      }
      /**
       * <code>optional bool is_snapshot = 110121;</code>
       * @param value The isSnapshot to set.
       * @return This builder for chaining.
       */
      public Builder setIsSnapshot(boolean value) {
        copyOnWrite();
        instance.setIsSnapshot(value);
        return this;
      }
      /**
       * <code>optional bool is_snapshot = 110121;</code>
       * @return This builder for chaining.
       */
      public Builder clearIsSnapshot() {
        copyOnWrite();
        instance.clearIsSnapshot();
        return this;
      }

      /**
       * <code>optional double margin_rate = 154103;</code>
       * @return Whether the marginRate field is set.
       */
      @java.lang.Override
      public boolean hasMarginRate() {
        return instance.hasMarginRate();
      }
      /**
       * <code>optional double margin_rate = 154103;</code>
       * @return The marginRate.
       */
      @java.lang.Override
      public double getMarginRate() {
        return instance.getMarginRate();
      }
      /**
       * <code>optional double margin_rate = 154103;</code>
       * @param value The marginRate to set.
       * @return This builder for chaining.
       */
      public Builder setMarginRate(double value) {
        copyOnWrite();
        instance.setMarginRate(value);
        return this;
      }
      /**
       * <code>optional double margin_rate = 154103;</code>
       * @return This builder for chaining.
       */
      public Builder clearMarginRate() {
        copyOnWrite();
        instance.clearMarginRate();
        return this;
      }
    }
    // 2 until the result of the required-field check has been memoized
    private byte memoizedIsInitialized = 2;
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "bitField0_",
              "symbol_",
              "exchange_",
              "isSnapshot_",
              "marginRate_",
              "templateId_",
            };
            java.lang.String info =
                "\u0001\u0005\u0000\u0001\uee14\r\ufb63\u0012\u0005\u0000\u0000\u0001\uee14\r\u1008\u0001" +
                "\uee15\r\u1008\u0002\uee29\r\u1007\u0003\uf9f7\u0012\u1000\u0004\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate> parser = PARSER;
          if (parser == null) {
            synchronized (com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate>(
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


    static final com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate DEFAULT_INSTANCE;
    static {
      SymbolMarginRate defaultInstance = new SymbolMarginRate();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        SymbolMarginRate.class, defaultInstance);
    }

    public static com.melsanex.platform.service.rithmic.protocol.SymbolMarginRateOuterClass.SymbolMarginRate getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<SymbolMarginRate> PARSER;

    public static com.google.protobuf.Parser<SymbolMarginRate> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
