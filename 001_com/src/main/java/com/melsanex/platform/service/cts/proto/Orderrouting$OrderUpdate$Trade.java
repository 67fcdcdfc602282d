package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

public final
class Orderrouting$OrderUpdate$Trade extends
    GeneratedMessageLite<
        Orderrouting$OrderUpdate$Trade, Orderrouting$OrderUpdate$Trade$Builder> implements
    Orderrouting$OrderUpdate$TradeOrBuilder {
  // Presence bits: 0x1 price, 0x2 time, 0x4 exchangeTime.
  private int bitField0_;
  private Orderrouting$OrderUpdate$Trade() {
    exchangeTradeId_ = "";
    contraTrader_ = "";
    contraBroker_ = "";
  }
  public static final int SEQUENCE_ORDER_FIELD_NUMBER = 1;
  private int sequenceOrder_;
  @java.lang.Override
  public int getSequenceOrder() {
    return sequenceOrder_;
  }
  final void setSequenceOrder(int value) {

    sequenceOrder_ = value;
  }
  final void clearSequenceOrder() {

    sequenceOrder_ = 0;
  }

  public static final int VOLUME_FIELD_NUMBER = 2;
  private int volume_;
  @java.lang.Override
  public int getVolume() {
    return volume_;
  }
  final void setVolume(int value) {

    volume_ = value;
  }
  final void clearVolume() {

    volume_ = 0;
  }

  public static final int PRICE_FIELD_NUMBER = 3;
  private PriceOuterClass$Price price_;
  @java.lang.Override
  public boolean hasPrice() {
    return ((bitField0_ & 0x1) != 0);
  }
  @java.lang.Override
  public PriceOuterClass$Price getPrice() {
    return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
  }
  final void setPrice(PriceOuterClass$Price value) {
    value.getClass();
  price_ = value;
    bitField0_ |= 0x1;
    }
  @SuppressWarnings("ReferenceEquality")
  final void mergePrice(PriceOuterClass$Price value) {
    value.getClass();
  if (price_ != null &&
        price_ != PriceOuterClass$Price.getDefaultInstance()) {
      price_ =
        PriceOuterClass$Price.newBuilder(price_).mergeFrom(value).buildPartial();
    } else {
      price_ = value;
    }
    bitField0_ |= 0x1;
  }
  final void clearPrice() {  price_ = null;
    bitField0_ = (bitField0_ & ~0x1);
  }

  public static final int RESIDUAL_VOLUME_FIELD_NUMBER = 4;
  private int residualVolume_;
  @java.lang.Override
  public int getResidualVolume() {
    return residualVolume_;
  }
  final void setResidualVolume(int value) {

    residualVolume_ = value;
  }
  final void clearResidualVolume() {

    residualVolume_ = 0;
  }

  public static final int TIME_FIELD_NUMBER = 5;
  private Timestamp time_;
  @java.lang.Override
  public boolean hasTime() {
    return ((bitField0_ & 0x2) != 0);
  }
  @java.lang.Override
  public Timestamp getTime() {
    return time_ == null ? Timestamp.getDefaultInstance() : time_;
  }
  final void setTime(Timestamp value) {
    value.getClass();
  time_ = value;
    bitField0_ |= 0x2;
    }
  @SuppressWarnings("ReferenceEquality")
  final void mergeTime(Timestamp value) {
    value.getClass();
  if (time_ != null &&
        time_ != Timestamp.getDefaultInstance()) {
      time_ =
        Timestamp.newBuilder(time_).mergeFrom(value).buildPartial();
    } else {
      time_ = value;
    }
    bitField0_ |= 0x2;
  }
  final void clearTime() {  time_ = null;
    bitField0_ = (bitField0_ & ~0x2);
  }

  public static final int EXCHANGE_TRADE_ID_FIELD_NUMBER = 6;
  private String exchangeTradeId_;
  @java.lang.Override
  public String getExchangeTradeId() {
    return exchangeTradeId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeTradeIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchangeTradeId_);
  }
  final void setExchangeTradeId(
      String value) {
    value.getClass();
  
    exchangeTradeId_ = value;
  }
  final void clearExchangeTradeId() {
    
    exchangeTradeId_ = getDefaultInstance().getExchangeTradeId();
  }
  final void setExchangeTradeIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    exchangeTradeId_ = value.toStringUtf8();
    
  }

  public static final int EXCHANGE_TIME_FIELD_NUMBER = 7;
  private Timestamp exchangeTime_;
  @java.lang.Override
  public boolean hasExchangeTime() {
    return ((bitField0_ & 0x4) != 0);
  }
  @java.lang.Override
  public Timestamp getExchangeTime() {
    return exchangeTime_ == null ? Timestamp.getDefaultInstance() : exchangeTime_;
  }
  final void setExchangeTime(Timestamp value) {
    value.getClass();
  exchangeTime_ = value;
    bitField0_ |= 0x4;
    }
  @SuppressWarnings("ReferenceEquality")
  final void mergeExchangeTime(Timestamp value) {
    value.getClass();
  if (exchangeTime_ != null &&
        exchangeTime_ != Timestamp.getDefaultInstance()) {
      exchangeTime_ =
        Timestamp.newBuilder(exchangeTime_).mergeFrom(value).buildPartial();
    } else {
      exchangeTime_ = value;
    }
    bitField0_ |= 0x4;
  }
  final void clearExchangeTime() {  exchangeTime_ = null;
    bitField0_ = (bitField0_ & ~0x4);
  }

  public static final int CONTRA_TRADER_FIELD_NUMBER = 8;
  private String contraTrader_;
  @java.lang.Override
  public String getContraTrader() {
    return contraTrader_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraTraderBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contraTrader_);
  }
  final void setContraTrader(
      String value) {
    value.getClass();
  
    contraTrader_ = value;
  }
  final void clearContraTrader() {
    
    contraTrader_ = getDefaultInstance().getContraTrader();
  }
  final void setContraTraderBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    contraTrader_ = value.toStringUtf8();
    
  }

  public static final int CONTRA_BROKER_FIELD_NUMBER = 9;
  private String contraBroker_;
  @java.lang.Override
  public String getContraBroker() {
    return contraBroker_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraBrokerBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contraBroker_);
  }
  final void setContraBroker(
      String value) {
    value.getClass();
  
    contraBroker_ = value;
  }
  final void clearContraBroker() {
    
    contraBroker_ = getDefaultInstance().getContraBroker();
  }
  final void setContraBrokerBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    contraBroker_ = value.toStringUtf8();
    
  }

  public static final int TRADE_DATE_FIELD_NUMBER = 10;
  private long tradeDate_;
  @java.lang.Override
  public long getTradeDate() {
    return tradeDate_;
  }
  final void setTradeDate(long value) {

    tradeDate_ = value;
  }
  final void clearTradeDate() {

    tradeDate_ = 0L;
  }

  public static Orderrouting$OrderUpdate$Trade parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdate$Trade parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdate$Trade parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdate$Trade parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdate$Trade parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdate$Trade parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdate$Trade parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdate$Trade parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderUpdate$Trade parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdate$Trade parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderUpdate$Trade parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdate$Trade parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$OrderUpdate$Trade$Builder newBuilder() {
    return (Orderrouting$OrderUpdate$Trade$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$OrderUpdate$Trade$Builder newBuilder(Orderrouting$OrderUpdate$Trade prototype) {
    return (Orderrouting$OrderUpdate$Trade$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$OrderUpdate$Trade();
      }
      case NEW_BUILDER: {
        return new Orderrouting$OrderUpdate$Trade$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "sequenceOrder_",
            "volume_",
            "price_",
            "residualVolume_",
            "time_",
            "exchangeTradeId_",
            "exchangeTime_",
            "contraTrader_",
            "contraBroker_",
            "tradeDate_",
          };
          String info =
              "\u0000\n\u0000\u0001\u0001\n\n\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u1009"
              + "\u0000\u0004\u0004\u0005\u1009\u0001\u0006\u0208\u0007\u1009\u0002\b\u0208\t\u0208"
              + "\n\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Orderrouting$OrderUpdate$Trade> parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$OrderUpdate$Trade.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Orderrouting$OrderUpdate$Trade>(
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


  static final Orderrouting$OrderUpdate$Trade DEFAULT_INSTANCE;
  static {
    Orderrouting$OrderUpdate$Trade defaultInstance = new Orderrouting$OrderUpdate$Trade();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$OrderUpdate$Trade.class, defaultInstance);
  }

  public static Orderrouting$OrderUpdate$Trade getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Orderrouting$OrderUpdate$Trade> PARSER;

  public static com.google.protobuf.Parser<Orderrouting$OrderUpdate$Trade> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
