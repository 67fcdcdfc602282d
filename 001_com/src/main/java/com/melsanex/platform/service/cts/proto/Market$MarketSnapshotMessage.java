package com.melsanex.platform.service.cts.proto;

  /**
   * Protobuf type {@code cts.MarketSnapshotMessage}
   */
  
  
  public  final class Market$MarketSnapshotMessage extends
      com.google.protobuf.GeneratedMessageLite<
          Market$MarketSnapshotMessage, Market$MarketSnapshotMessage$Builder> implements
      Market$MarketSnapshotMessageOrBuilder {
    private Market$MarketSnapshotMessage() {
    }
    private int payloadCase_ = 0;
    private java.lang.Object payload_;
    public com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage$PayloadCase
        getPayloadCase() {
      return com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage$PayloadCase.forNumber(
          payloadCase_);
    }

    final void clearPayload() {
      payloadCase_ = 0;
      payload_ = null;
    }

    public static final int MARKET_DEPTH_FIELD_NUMBER = 3;
    /**
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    public boolean hasMarketDepth() {
      return payloadCase_ == 3;
    }
    /**
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    public com.melsanex.platform.service.cts.proto.Market$MarketDepth getMarketDepth() {
      if (payloadCase_ == 3) {
         return (com.melsanex.platform.service.cts.proto.Market$MarketDepth) payload_;
      }
      return com.melsanex.platform.service.cts.proto.Market$MarketDepth.getDefaultInstance();
    }
    /**
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    final void setMarketDepth(com.melsanex.platform.service.cts.proto.Market$MarketDepth value) {
      value.getClass();
  payload_ = value;
      payloadCase_ = 3;
    }
    /**
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    final void mergeMarketDepth(com.melsanex.platform.service.cts.proto.Market$MarketDepth value) {
      value.getClass();
  if (payloadCase_ == 3
            && payload_ != com.melsanex.platform.service.cts.proto.Market$MarketDepth.getDefaultInstance()) {
          payload_ = com.melsanex.platform.service.cts.proto.Market$MarketDepth.newBuilder((com.melsanex.platform.service.cts.proto.Market$MarketDepth) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        payloadCase_ = 3;
    }
    /**
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    final void clearMarketDepth() {
      if (payloadCase_ == 3) {
        payloadCase_ = 0;
        payload_ = null;
      }
    }

    public static final int MARKET_DEPTH_TRADE_FIELD_NUMBER = 4;
    /**
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    public boolean hasMarketDepthTrade() {
      return payloadCase_ == 4;
    }
    /**
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    public com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade getMarketDepthTrade() {
      if (payloadCase_ == 4) {
         return (com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade) payload_;
      }
      return com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade.getDefaultInstance();
    }
    /**
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    final void setMarketDepthTrade(com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade value) {
      value.getClass();
  payload_ = value;
      payloadCase_ = 4;
    }
    /**
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    final void mergeMarketDepthTrade(com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade value) {
      value.getClass();
  if (payloadCase_ == 4
            && payload_ != com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade.getDefaultInstance()) {
          payload_ = com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade.newBuilder((com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        payloadCase_ = 4;
    }
    /**
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    final void clearMarketDepthTrade() {
      if (payloadCase_ == 4) {
        payloadCase_ = 0;
        payload_ = null;
      }
    }

    public static final int MARKET_HIGH_LOW_FIELD_NUMBER = 5;
    /**
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    public boolean hasMarketHighLow() {
      return payloadCase_ == 5;
    }
    /**
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    public com.melsanex.platform.service.cts.proto.Market$MarketHighLow getMarketHighLow() {
      if (payloadCase_ == 5) {
         return (com.melsanex.platform.service.cts.proto.Market$MarketHighLow) payload_;
      }
      return com.melsanex.platform.service.cts.proto.Market$MarketHighLow.getDefaultInstance();
    }
    /**
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    final void setMarketHighLow(com.melsanex.platform.service.cts.proto.Market$MarketHighLow value) {
      value.getClass();
  payload_ = value;
      payloadCase_ = 5;
    }
    /**
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    final void mergeMarketHighLow(com.melsanex.platform.service.cts.proto.Market$MarketHighLow value) {
      value.getClass();
  if (payloadCase_ == 5
            && payload_ != com.melsanex.platform.service.cts.proto.Market$MarketHighLow.getDefaultInstance()) {
          payload_ = com.melsanex.platform.service.cts.proto.Market$MarketHighLow.newBuilder((com.melsanex.platform.service.cts.proto.Market$MarketHighLow) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        payloadCase_ = 5;
    }
    /**
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    final void clearMarketHighLow() {
      if (payloadCase_ == 5) {
        payloadCase_ = 0;
        payload_ = null;
      }
    }

    public static final int MARKET_PRICE_LIMITS_FIELD_NUMBER = 6;
    /**
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    public boolean hasMarketPriceLimits() {
      return payloadCase_ == 6;
    }
    /**
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    public com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits getMarketPriceLimits() {
      if (payloadCase_ == 6) {
         return (com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits) payload_;
      }
      return com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits.getDefaultInstance();
    }
    /**
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    final void setMarketPriceLimits(com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits value) {
      value.getClass();
  payload_ = value;
      payloadCase_ = 6;
    }
    /**
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    final void mergeMarketPriceLimits(com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits value) {
      value.getClass();
  if (payloadCase_ == 6
            && payload_ != com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits.getDefaultInstance()) {
          payload_ = com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits.newBuilder((com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        payloadCase_ = 6;
    }
    /**
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    final void clearMarketPriceLimits() {
      if (payloadCase_ == 6) {
        payloadCase_ = 0;
        payload_ = null;
      }
    }

    public static final int MARKET_SETTLEMENT_FIELD_NUMBER = 7;
    /**
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    public boolean hasMarketSettlement() {
      return payloadCase_ == 7;
    }
    /**
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    public com.melsanex.platform.service.cts.proto.Market$MarketSettlement getMarketSettlement() {
      if (payloadCase_ == 7) {
         return (com.melsanex.platform.service.cts.proto.Market$MarketSettlement) payload_;
      }
      return com.melsanex.platform.service.cts.proto.Market$MarketSettlement.getDefaultInstance();
    }
    /**
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    final void setMarketSettlement(com.melsanex.platform.service.cts.proto.Market$MarketSettlement value) {
      value.getClass();
  payload_ = value;
      payloadCase_ = 7;
    }
    /**
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    final void mergeMarketSettlement(com.melsanex.platform.service.cts.proto.Market$MarketSettlement value) {
      value.getClass();
  if (payloadCase_ == 7
            && payload_ != com.melsanex.platform.service.cts.proto.Market$MarketSettlement.getDefaultInstance()) {
          payload_ = com.melsanex.platform.service.cts.proto.Market$MarketSettlement.newBuilder((com.melsanex.platform.service.cts.proto.Market$MarketSettlement) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        payloadCase_ = 7;
    }
    /**
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    final void clearMarketSettlement() {
      if (payloadCase_ == 7) {
        payloadCase_ = 0;
        payload_ = null;
      }
    }

    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Market$MarketSnapshotMessage$Builder newBuilder() {
      return (Market$MarketSnapshotMessage$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Market$MarketSnapshotMessage$Builder newBuilder(com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage prototype) {
      return (Market$MarketSnapshotMessage$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage();
        }
        case NEW_BUILDER: {
          return new Market$MarketSnapshotMessage$Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "payload_",
              "payloadCase_",
              com.melsanex.platform.service.cts.proto.Market$MarketDepth.class,
              com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade.class,
              com.melsanex.platform.service.cts.proto.Market$MarketHighLow.class,
              com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits.class,
              com.melsanex.platform.service.cts.proto.Market$MarketSettlement.class,
            };
            java.lang.String info =
                "\u0000\u0005\u0001\u0000\u0003\u0007\u0005\u0000\u0000\u0000\u0003<\u0000\u0004<\u0000" +
                "\u0005<\u0000\u0006<\u0000\u0007<\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage> parser = PARSER;
          if (parser == null) {
            synchronized (com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        default:
          throw null;
      }
    }


    static final com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage DEFAULT_INSTANCE;
    static {
      Market$MarketSnapshotMessage defaultInstance = new Market$MarketSnapshotMessage();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Market$MarketSnapshotMessage.class, defaultInstance);
    }

    public static com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage> PARSER;

    public static com.google.protobuf.Parser<com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
