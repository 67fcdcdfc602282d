package com.melsanex.platform.service.cts.proto;

public  final class Orderrouting$OrderSubmit$Order extends
    com.google.protobuf.GeneratedMessageLite<
        Orderrouting$OrderSubmit$Order, Orderrouting$OrderSubmit$Order$Builder> implements
    Orderrouting$OrderSubmit$OrderOrBuilder {
  private Orderrouting$OrderSubmit$Order() {
    tag_ = "";
  }
  // Presence bits of the optional fields
  private int bitField0_;
  public static final int BUY_SELL_FIELD_NUMBER = 1;
  private int buySell_;
  @Override
  public int getBuySellValue() {
    return buySell_;
  }
  @Override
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

  public static final int PRICE_TYPE_FIELD_NUMBER = 2;
  private int priceType_;
  @Override
  public int getPriceTypeValue() {
    return priceType_;
  }
  @Override
  public Enums$PriceType getPriceType() {
    Enums$PriceType result = Enums$PriceType.forNumber(priceType_);
    return result == null ? Enums$PriceType.UNRECOGNIZED : result;
  }
  final void setPriceTypeValue(int value) {
    priceType_ = value;
  }
  final void setPriceType(Enums$PriceType value) {
    priceType_ = value.getNumber();
    
  }
  final void clearPriceType() {
    
    priceType_ = 0;
  }

  public static final int TIME_TYPE_FIELD_NUMBER = 3;
  private int timeType_;
  @Override
  public int getTimeTypeValue() {
    return timeType_;
  }
  @Override
  public Enums$TimeType getTimeType() {
    Enums$TimeType result = Enums$TimeType.forNumber(timeType_);
    return result == null ? Enums$TimeType.UNRECOGNIZED : result;
  }
  final void setTimeTypeValue(int value) {
    timeType_ = value;
  }
  final void setTimeType(Enums$TimeType value) {
    timeType_ = value.getNumber();
    
  }
  final void clearTimeType() {
    
    timeType_ = 0;
  }

  public static final int VOLUME_FIELD_NUMBER = 4;
  private int volume_;
  @Override
  public int getVolume() {
    return volume_;
  }
  final void setVolume(int value) {

    volume_ = value;
  }
  final void clearVolume() {

    volume_ = 0;
  }

  public static final int MAX_SHOW_FIELD_NUMBER = 5;
  private int maxShow_;
  @Override
  public boolean hasMaxShow() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
  public int getMaxShow() {
    return maxShow_;
  }
  final void setMaxShow(int value) {
    bitField0_ |= 0x00000001;
    maxShow_ = value;
  }
  final void clearMaxShow() {
    bitField0_ = (bitField0_ & ~0x00000001);
    maxShow_ = 0;
  }

  public static final int MAX_VOLUME_FIELD_NUMBER = 6;
  private int maxVolume_;
  @Override
  public boolean hasMaxVolume() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @Override
  public int getMaxVolume() {
    return maxVolume_;
  }
  final void setMaxVolume(int value) {
    bitField0_ |= 0x00000002;
    maxVolume_ = value;
  }
  final void clearMaxVolume() {
    bitField0_ = (bitField0_ & ~0x00000002);
    maxVolume_ = 0;
  }

  public static final int LIMIT_PRICE_FIELD_NUMBER = 7;
  private PriceOuterClass$Price limitPrice_;
  @Override
  public boolean hasLimitPrice() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @Override
  public PriceOuterClass$Price getLimitPrice() {
    return limitPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : limitPrice_;
  }
  final void setLimitPrice(PriceOuterClass$Price value) {
    value.getClass();
  limitPrice_ = value;
    bitField0_ |= 0x00000004;
  }
  final void mergeLimitPrice(PriceOuterClass$Price value) {
    value.getClass();
  if (limitPrice_ != null &&
        limitPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
      limitPrice_ =
      PriceOuterClass$Price.newBuilder(limitPrice_).mergeFrom(value).buildPartial();
    } else {
      limitPrice_ = value;
    }
    bitField0_ |= 0x00000004;
  }
  final void clearLimitPrice() {  limitPrice_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }

  public static final int STOP_PRICE_FIELD_NUMBER = 8;
  private PriceOuterClass$Price stopPrice_;
  @Override
  public boolean hasStopPrice() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @Override
  public PriceOuterClass$Price getStopPrice() {
    return stopPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : stopPrice_;
  }
  final void setStopPrice(PriceOuterClass$Price value) {
    value.getClass();
  stopPrice_ = value;
    bitField0_ |= 0x00000008;
  }
  final void mergeStopPrice(PriceOuterClass$Price value) {
    value.getClass();
  if (stopPrice_ != null &&
        stopPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
      stopPrice_ =
      PriceOuterClass$Price.newBuilder(stopPrice_).mergeFrom(value).buildPartial();
    } else {
      stopPrice_ = value;
    }
    bitField0_ |= 0x00000008;
  }
  final void clearStopPrice() {  stopPrice_ = null;
    bitField0_ = (bitField0_ & ~0x00000008);
  }

  public static final int TRAIL_DISTANCE_FIELD_NUMBER = 9;
  private PriceOuterClass$Price trailDistance_;
  @Override
  public boolean hasTrailDistance() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @Override
  public PriceOuterClass$Price getTrailDistance() {
    return trailDistance_ == null ? PriceOuterClass$Price.getDefaultInstance() : trailDistance_;
  }
  final void setTrailDistance(PriceOuterClass$Price value) {
    value.getClass();
  trailDistance_ = value;
    bitField0_ |= 0x00000010;
  }
  final void mergeTrailDistance(PriceOuterClass$Price value) {
    value.getClass();
  if (trailDistance_ != null &&
        trailDistance_ != PriceOuterClass$Price.getDefaultInstance()) {
      trailDistance_ =
      PriceOuterClass$Price.newBuilder(trailDistance_).mergeFrom(value).buildPartial();
    } else {
      trailDistance_ = value;
    }
    bitField0_ |= 0x00000010;
  }
  final void clearTrailDistance() {  trailDistance_ = null;
    bitField0_ = (bitField0_ & ~0x00000010);
  }

  public static final int TAG_FIELD_NUMBER = 10;
  private String tag_;
  @Override
  public boolean hasTag() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @Override
  public String getTag() {
    return tag_;
  }
  @Override
  public com.google.protobuf.ByteString
      getTagBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(tag_);
  }
  final void setTag(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000020;
    tag_ = value;
  }
  final void clearTag() {
    bitField0_ = (bitField0_ & ~0x00000020);
    tag_ = getDefaultInstance().getTag();
  }
  final void setTagBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    tag_ = value.toStringUtf8();
    bitField0_ |= 0x00000020;
  }

  public static final int ACTIVATION_TYPE_FIELD_NUMBER = 11;
  private int activationType_;
  @Override
  public boolean hasActivationType() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @Override
  public int getActivationTypeValue() {
    return activationType_;
  }
  @Override
  public Enums$ActivationType getActivationType() {
    Enums$ActivationType result = Enums$ActivationType.forNumber(activationType_);
    return result == null ? Enums$ActivationType.UNRECOGNIZED : result;
  }
  final void setActivationTypeValue(int value) {
    bitField0_ |= 0x00000040;
    activationType_ = value;
  }
  final void setActivationType(Enums$ActivationType value) {
    activationType_ = value.getNumber();
    bitField0_ |= 0x00000040;
  }
  final void clearActivationType() {
    bitField0_ = (bitField0_ & ~0x00000040);
    activationType_ = 0;
  }

  public static final int ACTIVATION_DATA_FIELD_NUMBER = 12;
  private Orderrouting$OrderActivation activationData_;
  @Override
  public boolean hasActivationData() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @Override
  public Orderrouting$OrderActivation getActivationData() {
    return activationData_ == null ? Orderrouting$OrderActivation.getDefaultInstance() : activationData_;
  }
  final void setActivationData(Orderrouting$OrderActivation value) {
    value.getClass();
  activationData_ = value;
    bitField0_ |= 0x00000080;
  }
  final void mergeActivationData(Orderrouting$OrderActivation value) {
    value.getClass();
  if (activationData_ != null &&
        activationData_ != Orderrouting$OrderActivation.getDefaultInstance()) {
      activationData_ =
      Orderrouting$OrderActivation.newBuilder(activationData_).mergeFrom(value).buildPartial();
    } else {
      activationData_ = value;
    }
    bitField0_ |= 0x00000080;
  }
  final void clearActivationData() {  activationData_ = null;
    bitField0_ = (bitField0_ & ~0x00000080);
  }

  public static Orderrouting$OrderSubmit$Order parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderSubmit$Order parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit$Order parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderSubmit$Order parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit$Order parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderSubmit$Order parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit$Order parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderSubmit$Order parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit$Order parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderSubmit$Order parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit$Order parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderSubmit$Order parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$OrderSubmit$Order$Builder newBuilder() {
    return (Orderrouting$OrderSubmit$Order$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$OrderSubmit$Order$Builder newBuilder(Orderrouting$OrderSubmit$Order prototype) {
    return (Orderrouting$OrderSubmit$Order$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  @SuppressWarnings({"unchecked"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$OrderSubmit$Order();
      }
      case NEW_BUILDER: {
        return new Orderrouting$OrderSubmit$Order$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "buySell_",
            "priceType_",
            "timeType_",
            "volume_",
            "maxShow_",
            "maxVolume_",
            "limitPrice_",
            "stopPrice_",
            "trailDistance_",
            "tag_",
            "activationType_",
            "activationData_",
          };
          // Encoded field layout read by the lite runtime, paired with the field names above
          String info =
              "\u0000\f\u0000\u0001\u0001\f\f\u0000\u0000\u0000\u0001\f\u0002\f\u0003\f\u0004\u0004" +
              "\u0005\u1004\u0000\u0006\u1004\u0001\u0007\u1009\u0002\b\u1009\u0003\t\u1009\u0004\n" +
              "\u1208\u0005\u000b\u100c\u0006\f\u1009\u0007";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Orderrouting$OrderSubmit$Order> parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$OrderSubmit$Order.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Orderrouting$OrderSubmit$Order>(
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


  static final Orderrouting$OrderSubmit$Order DEFAULT_INSTANCE;
  static {
    Orderrouting$OrderSubmit$Order defaultInstance = new Orderrouting$OrderSubmit$Order();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$OrderSubmit$Order.class, defaultInstance);
  }

  public static Orderrouting$OrderSubmit$Order getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Orderrouting$OrderSubmit$Order> PARSER;

  public static com.google.protobuf.Parser<Orderrouting$OrderSubmit$Order> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
