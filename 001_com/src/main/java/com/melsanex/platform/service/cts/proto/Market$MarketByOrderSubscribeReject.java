package com.melsanex.platform.service.cts.proto;

public final  class Market$MarketByOrderSubscribeReject extends
    com.google.protobuf.GeneratedMessageLite<
        Market$MarketByOrderSubscribeReject, Market$MarketByOrderSubscribeReject$Builder> implements
    Market$MarketByOrderSubscribeRejectOrBuilder {
  private Market$MarketByOrderSubscribeReject() {
    marketId_ = "";
  }
  private int bitField0_;
  public static final int MARKET_ID_FIELD_NUMBER = 1;
  private java.lang.String marketId_;
  /**
   * <code>string market_id = 1;</code>
   * @return The marketId.
   */
  @java.lang.Override
  public java.lang.String getMarketId() {
    return marketId_;
  }
  /**
   * <code>string market_id = 1;</code>
   * @return The bytes for marketId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(marketId_);
  }
  /**
   * <code>string market_id = 1;</code>
   * @param value The marketId to set.
   */
  final void setMarketId(
      java.lang.String value) {
    // throws NullPointerException for a null value
    value.getClass();
  
    marketId_ = value;
  }
  /**
   * <code>string market_id = 1;</code>
   */
  final void clearMarketId() {
    
    marketId_ = getDefaultInstance().getMarketId();
  }
  /**
   * <code>string market_id = 1;</code>
   * @param value The bytes for marketId to set.
   */
  final void setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();
    
  }

  public static final int TIME_FIELD_NUMBER = 2;
  private com.google.protobuf.Timestamp time_;
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  @java.lang.Override
  public boolean hasTime() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getTime() {
    return time_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : time_;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  final void setTime(com.google.protobuf.Timestamp value) {
    value.getClass();
    time_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  final void mergeTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  if (time_ != null &&
        time_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      time_ =
        com.google.protobuf.Timestamp.newBuilder(time_).mergeFrom(value).buildPartial();
    } else {
      time_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  final void clearTime() {  time_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int MODE_FIELD_NUMBER = 3;
  private int mode_;
  /**
   * <code>MarketMode mode = 3;</code>
   * @return The enum numeric value on the wire for mode.
   */
  @java.lang.Override
  public int getModeValue() {
    return mode_;
  }
  /**
   * <code>MarketMode mode = 3;</code>
   * @return The mode.
   */
  @java.lang.Override
  public Enums$MarketMode getMode() {
    Enums$MarketMode result = Enums$MarketMode.forNumber(mode_);
    return result == null ? Enums$MarketMode.UNRECOGNIZED : result;
  }
  /**
   * <code>MarketMode mode = 3;</code>
   * @param value The enum numeric value on the wire for mode to set.
   */
  final void setModeValue(int value) {
      mode_ = value;
  }
  /**
   * <code>MarketMode mode = 3;</code>
   * @param value The mode to set.
   */
  final void setMode(Enums$MarketMode value) {
    mode_ = value.getNumber();
    
  }
  /**
   * <code>MarketMode mode = 3;</code>
   */
  final void clearMode() {
    mode_ = 0;
  }

  public static Market$MarketByOrderSubscribeReject parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSubscribeReject parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribeReject parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSubscribeReject parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribeReject parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSubscribeReject parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribeReject parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSubscribeReject parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribeReject parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSubscribeReject parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribeReject parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSubscribeReject parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketByOrderSubscribeReject$Builder newBuilder() {
    return (Market$MarketByOrderSubscribeReject$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketByOrderSubscribeReject$Builder newBuilder(Market$MarketByOrderSubscribeReject prototype) {
    return (Market$MarketByOrderSubscribeReject$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketByOrderSubscribeReject();
      }
      case NEW_BUILDER: {
        return new Market$MarketByOrderSubscribeReject$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "marketId_",
            "time_",
            "mode_",
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u1009" +
              "\u0000\u0003\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Market$MarketByOrderSubscribeReject> parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketByOrderSubscribeReject.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Market$MarketByOrderSubscribeReject>(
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
    }
    throw null;
  }


  static final Market$MarketByOrderSubscribeReject DEFAULT_INSTANCE;
  static {
    Market$MarketByOrderSubscribeReject defaultInstance = new Market$MarketByOrderSubscribeReject();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Market$MarketByOrderSubscribeReject.class, defaultInstance);
  }

  public static Market$MarketByOrderSubscribeReject getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Market$MarketByOrderSubscribeReject> PARSER;

  public static com.google.protobuf.Parser<Market$MarketByOrderSubscribeReject> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
