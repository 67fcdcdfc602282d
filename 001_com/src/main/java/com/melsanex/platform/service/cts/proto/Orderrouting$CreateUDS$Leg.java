package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class Orderrouting$CreateUDS$Leg extends
    GeneratedMessageLite implements
    Orderrouting$CreateUDS$LegOrBuilder {
  private Orderrouting$CreateUDS$Leg() {
    exchangeId_ = "";
    contractId_ = "";
    marketId_ = "";
  }
  private int bitField0_;
  public static final int EXCHANGE_ID_FIELD_NUMBER = 1;
  private String exchangeId_;
  @java.lang.Override
  public String getExchangeId() {
    return exchangeId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchangeId_);
  }
  final void setExchangeId(
      String value) {
    value.getClass();
  
    exchangeId_ = value;
  }
  final void clearExchangeId() {
    
    exchangeId_ = getDefaultInstance().getExchangeId();
  }
  final void setExchangeIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    exchangeId_ = value.toStringUtf8();
    
  }

  public static final int CONTRACT_ID_FIELD_NUMBER = 2;
  private String contractId_;
  @java.lang.Override
  public String getContractId() {
    return contractId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContractIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contractId_);
  }
  final void setContractId(
      String value) {
    value.getClass();
  
    contractId_ = value;
  }
  final void clearContractId() {
    
    contractId_ = getDefaultInstance().getContractId();
  }
  final void setContractIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    contractId_ = value.toStringUtf8();
    
  }

  public static final int MARKET_ID_FIELD_NUMBER = 3;
  private String marketId_;
  @java.lang.Override
  public String getMarketId() {
    return marketId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(marketId_);
  }
  final void setMarketId(
      String value) {
    value.getClass();
  
    marketId_ = value;
  }
  final void clearMarketId() {
    
    marketId_ = getDefaultInstance().getMarketId();
  }
  final void setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();
    
  }

  public static final int BUY_SELL_FIELD_NUMBER = 4;
  private int buySell_;
  @java.lang.Override
  public int getBuySellValue() {
    return buySell_;
  }
  @java.lang.Override
  public Enums$BuySell getBuySell() {
    Enums$BuySell result = Enums$BuySell.forNumber(buySell_);
    return result == null ? Enums$BuySell.UNRECOGNIZED : result;
  }
  final void setBuySellValue(int value) {
      buySell_ = value;
  }
  final void setBuySell(Enums$BuySell value) {
    buySell_ = value.getNumber();
    
  }
  final void clearBuySell() {
    
    buySell_ = 0;
  }

  public static final int VOLUME_FIELD_NUMBER = 5;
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

  public static final int PRICE_FIELD_NUMBER = 6;
  private PriceOuterClass$Price price_;
  @java.lang.Override
  public boolean hasPrice() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @java.lang.Override
  public PriceOuterClass$Price getPrice() {
    return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
  }
  final void setPrice(PriceOuterClass$Price value) {
    value.getClass();
  price_ = value;
    bitField0_ |= 0x00000001;
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  final void mergePrice(PriceOuterClass$Price value) {
    value.getClass();
  if (price_ != null &&
        price_ != PriceOuterClass$Price.getDefaultInstance()) {
      price_ =
        (PriceOuterClass$Price) ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(price_).mergeFrom(value)).buildPartial();
    } else {
      price_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  final void clearPrice() {  price_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int DELTA_FIELD_NUMBER = 7;
  private PriceOuterClass$Decimal delta_;
  @java.lang.Override
  public boolean hasDelta() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public PriceOuterClass$Decimal getDelta() {
    return delta_ == null ? PriceOuterClass$Decimal.getDefaultInstance() : delta_;
  }
  final void setDelta(PriceOuterClass$Decimal value) {
    value.getClass();
  delta_ = value;
    bitField0_ |= 0x00000002;
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  final void mergeDelta(PriceOuterClass$Decimal value) {
    value.getClass();
  if (delta_ != null &&
        delta_ != PriceOuterClass$Decimal.getDefaultInstance()) {
      delta_ =
        (PriceOuterClass$Decimal) ((PriceOuterClass$Decimal$Builder) PriceOuterClass$Decimal.newBuilder(delta_).mergeFrom(value)).buildPartial();
    } else {
      delta_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  final void clearDelta() {  delta_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static Orderrouting$CreateUDS$Leg parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$CreateUDS$Leg parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$CreateUDS$Leg parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$CreateUDS$Leg parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$CreateUDS$Leg parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$CreateUDS$Leg parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$CreateUDS$Leg parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$CreateUDS$Leg parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$CreateUDS$Leg parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS$Leg) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$CreateUDS$Leg parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS$Leg) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$CreateUDS$Leg parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$CreateUDS$Leg parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS$Leg) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$CreateUDS$Leg$Builder newBuilder() {
    return (Orderrouting$CreateUDS$Leg$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$CreateUDS$Leg$Builder newBuilder(Orderrouting$CreateUDS$Leg prototype) {
    return (Orderrouting$CreateUDS$Leg$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object firstArg, Object secondArg) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$CreateUDS$Leg();
      }
      case NEW_BUILDER: {
        return new Orderrouting$CreateUDS$Leg$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "exchangeId_",
            "contractId_",
            "marketId_",
            "buySell_",
            "volume_",
            "price_",
            "delta_",
          };
          // Encoded field layout read by the lite runtime
          String info =
              "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\f\u0005\u0004\u0006\u1009\u0000\u0007\u1009\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$CreateUDS$Leg.class) {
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
    default:
      throw null;
    }
  }


  static final Orderrouting$CreateUDS$Leg DEFAULT_INSTANCE;
  static {
    Orderrouting$CreateUDS$Leg defaultInstance = new Orderrouting$CreateUDS$Leg();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$CreateUDS$Leg.class, defaultInstance);
  }

  public static Orderrouting$CreateUDS$Leg getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser PARSER;

  public static com.google.protobuf.Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
