package com.melsanex.platform.service.cts.proto;

public final class Market$MarketByOrderTrade extends com.google.protobuf.GeneratedMessageLite implements
    Market$MarketByOrderTradeOrBuilder {
  private Market$MarketByOrderTrade() {
  }
  private int bitField0_;
  public static final int MARKET_ID_FIELD_NUMBER = 1;
  private java.lang.String marketId_ = "";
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
    java.util.Objects.requireNonNull(value);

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

  public static final int TRADE_PRICE_FIELD_NUMBER = 3;
  private PriceOuterClass$Price tradePrice_;
  /**
   * <code>.Price trade_price = 3;</code>
   */
  @java.lang.Override
  public boolean hasTradePrice() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>.Price trade_price = 3;</code>
   */
  @java.lang.Override
  public PriceOuterClass$Price getTradePrice() {
    return tradePrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : tradePrice_;
  }
  /**
   * <code>.Price trade_price = 3;</code>
   */
  final void setTradePrice(PriceOuterClass$Price value) {
    value.getClass();
  tradePrice_ = value;
    bitField0_ |= 0x00000002;
    }
  /**
   * <code>.Price trade_price = 3;</code>
   */
  final void mergeTradePrice(PriceOuterClass$Price value) {
    value.getClass();
  if (tradePrice_ != null &&
        tradePrice_ != PriceOuterClass$Price.getDefaultInstance()) {
      tradePrice_ =
        (PriceOuterClass$Price) ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(tradePrice_).mergeFrom(value)).buildPartial();
    } else {
      tradePrice_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  /**
   * <code>.Price trade_price = 3;</code>
   */
  final void clearTradePrice() {  tradePrice_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int TRADE_VOLUME_FIELD_NUMBER = 4;
  private int tradeVolume_;
  /**
   * <code>uint32 trade_volume = 4;</code>
   * @return The tradeVolume.
   */
  @java.lang.Override
  public int getTradeVolume() {
    return tradeVolume_;
  }
  /**
   * <code>uint32 trade_volume = 4;</code>
   * @param value The tradeVolume to set.
   */
  final void setTradeVolume(int value) {

    tradeVolume_ = value;
  }
  /**
   * <code>uint32 trade_volume = 4;</code>
   */
  final void clearTradeVolume() {

    tradeVolume_ = 0;
  }

  public static final int AGGRESSOR_SIDE_FIELD_NUMBER = 5;
  private int aggressorSide_;
  /**
   * <code>.BidOffer aggressor_side = 5;</code>
   * @return The enum numeric value on the wire for aggressorSide.
   */
  @java.lang.Override
  public int getAggressorSideValue() {
    return aggressorSide_;
  }
  /**
   * <code>.BidOffer aggressor_side = 5;</code>
   * @return The aggressorSide.
   */
  @java.lang.Override
  public Enums$BidOffer getAggressorSide() {
    Enums$BidOffer result = Enums$BidOffer.forNumber(aggressorSide_);
    return result == null ? Enums$BidOffer.UNRECOGNIZED : result;
  }
  /**
   * <code>.BidOffer aggressor_side = 5;</code>
   * @param value The enum numeric value on the wire for aggressorSide to set.
   */
  final void setAggressorSideValue(int value) {
    aggressorSide_ = value;
  }
  /**
   * <code>.BidOffer aggressor_side = 5;</code>
   * @param value The aggressorSide to set.
   */
  final void setAggressorSide(Enums$BidOffer value) {
    aggressorSide_ = value.getNumber();

  }
  /**
   * <code>.BidOffer aggressor_side = 5;</code>
   */
  final void clearAggressorSide() {

    aggressorSide_ = 0;
  }

  public static final int SEQUENCE_FIELD_NUMBER = 6;
  private long sequence_;
  /**
   * <code>uint64 sequence = 6;</code>
   * @return The sequence.
   */
  @java.lang.Override
  public long getSequence() {
    return sequence_;
  }
  /**
   * <code>uint64 sequence = 6;</code>
   * @param value The sequence to set.
   */
  final void setSequence(long value) {

    sequence_ = value;
  }
  /**
   * <code>uint64 sequence = 6;</code>
   */
  final void clearSequence() {

    sequence_ = 0L;
  }

  public static final int ORDERS_FIELD_NUMBER = 7;
  private com.google.protobuf.Internal.ProtobufList orders_ =
      emptyProtobufList();
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  @java.lang.Override
  public java.util.List getOrdersList() {
    return orders_;
  }
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  public java.util.List
      getOrdersOrBuilderList() {
    return orders_;
  }
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  @java.lang.Override
  public int getOrdersCount() {
    return orders_.size();
  }
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  @java.lang.Override
  public Market$MarketByOrderTrade$OrderDetail getOrders(int index) {
    return (Market$MarketByOrderTrade$OrderDetail) orders_.get(index);
  }
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  public Market$MarketByOrderTrade$OrderDetailOrBuilder getOrdersOrBuilder(
      int index) {
    return (Market$MarketByOrderTrade$OrderDetailOrBuilder) orders_.get(index);
  }
  private void ensureOrdersIsMutable() {
    com.google.protobuf.Internal.ProtobufList tmp = orders_;
    if (!tmp.isModifiable()) {
      orders_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  final void setOrders(
      int index, Market$MarketByOrderTrade$OrderDetail value) {
    value.getClass();
  ensureOrdersIsMutable();
    orders_.set(index, value);
  }
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  final void addOrders(Market$MarketByOrderTrade$OrderDetail value) {
    value.getClass();
  ensureOrdersIsMutable();
    orders_.add(value);
  }
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  final void addOrders(
      int index, Market$MarketByOrderTrade$OrderDetail value) {
    value.getClass();
  ensureOrdersIsMutable();
    orders_.add(index, value);
  }
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  final void addAllOrders(
      java.lang.Iterable values) {
    ensureOrdersIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, orders_);
  }
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  final void clearOrders() {
    orders_ = emptyProtobufList();
  }
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  final void removeOrders(int index) {
    ensureOrdersIsMutable();
    orders_.remove(index);
  }

  public static Market$MarketByOrderTrade parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderTrade parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderTrade parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderTrade parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderTrade parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderTrade parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderTrade parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderTrade parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderTrade parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderTrade parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderTrade parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderTrade parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketByOrderTrade$Builder newBuilder() {
    return (Market$MarketByOrderTrade$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketByOrderTrade$Builder newBuilder(Market$MarketByOrderTrade prototype) {
    return (Market$MarketByOrderTrade$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketByOrderTrade();
      }
      case NEW_BUILDER: {
        return new Market$MarketByOrderTrade$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "marketId_",
            "time_",
            "tradePrice_",
            "tradeVolume_",
            "aggressorSide_",
            "sequence_",
            "orders_",
            Market$MarketByOrderTrade$OrderDetail.class,
          };
          java.lang.String info =
              "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0001\u0000\u0001\u0208\u0002\u1009" +
              "\u0000\u0003\u1009\u0001\u0004\u0004\u0005\f\u0006\u0003\u0007\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketByOrderTrade.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser(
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
    default: {
      throw null;
    }
    }
  }


  static final Market$MarketByOrderTrade DEFAULT_INSTANCE;
  static {
    Market$MarketByOrderTrade defaultInstance = new Market$MarketByOrderTrade();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Market$MarketByOrderTrade.class, defaultInstance);
  }

  public static Market$MarketByOrderTrade getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser PARSER;

  public static com.google.protobuf.Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
