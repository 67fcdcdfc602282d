package com.melsanex.platform.service.cts.proto;

public final class Market$MarketDepthSubscribe extends
    com.google.protobuf.GeneratedMessageLite<
        Market$MarketDepthSubscribe, Market$MarketDepthSubscribe$Builder> implements
    Market$MarketDepthSubscribeOrBuilder {
  private Market$MarketDepthSubscribe()  {
    exchangeId_ = "";
    contractId_ = "";
    marketId_ = "";
    buffer_ = 0;
    depthLevels_ = 0;
  }
  public static final int EXCHANGE_ID_FIELD_NUMBER = 1;
  private java.lang.String exchangeId_;
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getExchangeId() {
    return exchangeId_;
  }
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchangeId_);
  }
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  final void setExchangeId(
      java.lang.String value) {
    value.getClass();
  
    exchangeId_ = value;
  }
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  final void clearExchangeId() {

    exchangeId_ = getDefaultInstance().getExchangeId();
  }
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  final void setExchangeIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    exchangeId_ = value.toStringUtf8();

  }

  public static final int CONTRACT_ID_FIELD_NUMBER = 2;
  private java.lang.String contractId_;
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  @java.lang.Override
  public java.lang.String getContractId() {
    return contractId_;
  }
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContractIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contractId_);
  }
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  final void setContractId(
      java.lang.String value) {
    value.getClass();
  
    contractId_ = value;
  }
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  final void clearContractId() {

    contractId_ = getDefaultInstance().getContractId();
  }
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  final void setContractIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    contractId_ = value.toStringUtf8();

  }

  public static final int MARKET_ID_FIELD_NUMBER = 3;
  private java.lang.String marketId_;
  /**
   * <code>string market_id = 3;</code>
   */
  @java.lang.Override
  public java.lang.String getMarketId() {
    return marketId_;
  }
  /**
   * <code>string market_id = 3;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(marketId_);
  }
  /**
   * <code>string market_id = 3;</code>
   */
  final void setMarketId(
      java.lang.String value) {
    value.getClass();
  
    marketId_ = value;
  }
  /**
   * <code>string market_id = 3;</code>
   */
  final void clearMarketId() {

    marketId_ = getDefaultInstance().getMarketId();
  }
  /**
   * <code>string market_id = 3;</code>
   */
  final void setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();

  }

  public static final int BUFFER_FIELD_NUMBER = 4;
  private int buffer_;
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  @java.lang.Override
  public int getBufferValue() {
    return buffer_;
  }
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  @java.lang.Override
  public Enums$DepthBuffer getBuffer() {
    Enums$DepthBuffer result = Enums$DepthBuffer.forNumber(buffer_);
    return result == null ? Enums$DepthBuffer.UNRECOGNIZED : result;
  }
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  final void setBufferValue(int value) {
      buffer_ = value;
  }
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  final void setBuffer(Enums$DepthBuffer value) {
    buffer_ = value.getNumber();
    
  }
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  final void clearBuffer() {
    
    buffer_ = 0;
  }

  public static final int DEPTH_LEVELS_FIELD_NUMBER = 5;
  private int depthLevels_;
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  @java.lang.Override
  public int getDepthLevelsValue() {
    return depthLevels_;
  }
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  @java.lang.Override
  public Enums$DepthLevels getDepthLevels() {
    Enums$DepthLevels result = Enums$DepthLevels.forNumber(depthLevels_);
    return result == null ? Enums$DepthLevels.UNRECOGNIZED : result;
  }
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  final void setDepthLevelsValue(int value) {
      depthLevels_ = value;
  }
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  final void setDepthLevels(Enums$DepthLevels value) {
    depthLevels_ = value.getNumber();
    
  }
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  final void clearDepthLevels() {
    
    depthLevels_ = 0;
  }

  public static Market$MarketDepthSubscribe parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketDepthSubscribe parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketDepthSubscribe parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketDepthSubscribe parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketDepthSubscribe parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketDepthSubscribe parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketDepthSubscribe parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketDepthSubscribe parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketDepthSubscribe parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketDepthSubscribe parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketDepthSubscribe parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketDepthSubscribe parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketDepthSubscribe$Builder newBuilder() {
    return (Market$MarketDepthSubscribe$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketDepthSubscribe$Builder newBuilder(Market$MarketDepthSubscribe prototype) {
    return (Market$MarketDepthSubscribe$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketDepthSubscribe();
      }
      case NEW_BUILDER: {
        return new Market$MarketDepthSubscribe$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "exchangeId_",
            "contractId_",
            "marketId_",
            "buffer_",
            "depthLevels_",
          };
          java.lang.String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\f\u0005\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Market$MarketDepthSubscribe> parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketDepthSubscribe.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Market$MarketDepthSubscribe>(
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


  static final Market$MarketDepthSubscribe DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Market$MarketDepthSubscribe();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Market$MarketDepthSubscribe.class, DEFAULT_INSTANCE);
  }

  public static Market$MarketDepthSubscribe getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Market$MarketDepthSubscribe> PARSER;

  public static com.google.protobuf.Parser<Market$MarketDepthSubscribe> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
