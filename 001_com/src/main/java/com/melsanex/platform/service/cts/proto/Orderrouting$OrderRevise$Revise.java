package com.melsanex.platform.service.cts.proto;

/**
 * Lite protobuf message holding the revisable fields of an order.
 */
public final class Orderrouting$OrderRevise$Revise extends
    com.google.protobuf.GeneratedMessageLite<
        Orderrouting$OrderRevise$Revise, Orderrouting$OrderRevise$Revise$Builder> implements
    Orderrouting$OrderRevise$ReviseOrBuilder {
  private Orderrouting$OrderRevise$Revise() {
    uniqueId_ = "";
    tag_ = "";
  }
  // presence bits of the optional fields, one per field from volume to activationData
  private int bitField0_;
  public static final int UNIQUE_ID_FIELD_NUMBER = 1;
  private java.lang.String uniqueId_;
  @java.lang.Override
  public java.lang.String getUniqueId() {
    return uniqueId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUniqueIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(uniqueId_);
  }
  final void setUniqueId(
      java.lang.String value) {
    value.getClass();
    uniqueId_ = value;
  }
  final void clearUniqueId() {

    uniqueId_ = getDefaultInstance().getUniqueId();
  }
  final void setUniqueIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    uniqueId_ = value.toStringUtf8();

  }

  public static final int VOLUME_FIELD_NUMBER = 2;
  private int volume_;
  @java.lang.Override
  public boolean hasVolume() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @java.lang.Override
  public int getVolume() {
    return volume_;
  }
  final void setVolume(int value) {
    bitField0_ |= 0x00000001;
    volume_ = value;
  }
  final void clearVolume() {
    bitField0_ = (bitField0_ & ~0x00000001);
    volume_ = 0;
  }

  public static final int MAX_SHOW_FIELD_NUMBER = 3;
  private int maxShow_;
  @java.lang.Override
  public boolean hasMaxShow() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public int getMaxShow() {
    return maxShow_;
  }
  final void setMaxShow(int value) {
    bitField0_ |= 0x00000002;
    maxShow_ = value;
  }
  final void clearMaxShow() {
    bitField0_ = (bitField0_ & ~0x00000002);
    maxShow_ = 0;
  }

  public static final int MAX_VOLUME_FIELD_NUMBER = 4;
  private int maxVolume_;
  @java.lang.Override
  public boolean hasMaxVolume() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @java.lang.Override
  public int getMaxVolume() {
    return maxVolume_;
  }
  final void setMaxVolume(int value) {
    bitField0_ |= 0x00000004;
    maxVolume_ = value;
  }
  final void clearMaxVolume() {
    bitField0_ = (bitField0_ & ~0x00000004);
    maxVolume_ = 0;
  }

  public static final int LIMIT_PRICE_FIELD_NUMBER = 5;
  private PriceOuterClass$Price limitPrice_;

  @java.lang.Override
  public boolean hasLimitPrice() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @java.lang.Override
  public PriceOuterClass$Price getLimitPrice() {
    return limitPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : limitPrice_;
  }
  final void setLimitPrice(PriceOuterClass$Price value) {
    value.getClass();
  limitPrice_ = value;
    bitField0_ |= 0x00000008;
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  final void mergeLimitPrice(PriceOuterClass$Price value) {
    value.getClass();
  if (limitPrice_ != null &&
        limitPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
      limitPrice_ =
        PriceOuterClass$Price.newBuilder(limitPrice_).mergeFrom(value).buildPartial();
    } else {
      limitPrice_ = value;
    }
    bitField0_ |= 0x00000008;
  }
  final void clearLimitPrice() {  limitPrice_ = null;
    bitField0_ = (bitField0_ & ~0x00000008);
  }

  public static final int STOP_PRICE_FIELD_NUMBER = 6;
  private PriceOuterClass$Price stopPrice_;
  @java.lang.Override
  public boolean hasStopPrice() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @java.lang.Override
  public PriceOuterClass$Price getStopPrice() {
    return stopPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : stopPrice_;
  }
  final void setStopPrice(PriceOuterClass$Price value) {
    value.getClass();
  stopPrice_ = value;
    bitField0_ |= 0x00000010;
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  final void mergeStopPrice(PriceOuterClass$Price value) {
    value.getClass();
  if (stopPrice_ != null &&
        stopPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
      stopPrice_ =
        PriceOuterClass$Price.newBuilder(stopPrice_).mergeFrom(value).buildPartial();
    } else {
      stopPrice_ = value;
    }
    bitField0_ |= 0x00000010;
  }
  final void clearStopPrice() {  stopPrice_ = null;
    bitField0_ = (bitField0_ & ~0x00000010);
  }

  public static final int TRAIL_PRICE_FIELD_NUMBER = 7;
  private PriceOuterClass$Price trailPrice_;
  @java.lang.Override
  public boolean hasTrailPrice() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @java.lang.Override
  public PriceOuterClass$Price getTrailPrice() {
    return trailPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : trailPrice_;
  }
  final void setTrailPrice(PriceOuterClass$Price value) {
    value.getClass();
  trailPrice_ = value;
    bitField0_ |= 0x00000020;
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  final void mergeTrailPrice(PriceOuterClass$Price value) {
    value.getClass();
  if (trailPrice_ != null &&
        trailPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
      trailPrice_ =
        PriceOuterClass$Price.newBuilder(trailPrice_).mergeFrom(value).buildPartial();
    } else {
      trailPrice_ = value;
    }
    bitField0_ |= 0x00000020;
  }
  final void clearTrailPrice() {  trailPrice_ = null;
    bitField0_ = (bitField0_ & ~0x00000020);
  }

  public static final int TAG_FIELD_NUMBER = 8;
  private java.lang.String tag_;
  @java.lang.Override
  public boolean hasTag() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @java.lang.Override
  public java.lang.String getTag() {
    return tag_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTagBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(tag_);
  }
  final void setTag(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000040;
    tag_ = value;
  }
  final void clearTag() {
    bitField0_ = (bitField0_ & ~0x00000040);
    tag_ = getDefaultInstance().getTag();
  }
  final void setTagBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    tag_ = value.toStringUtf8();
    bitField0_ |= 0x00000040;
  }

  public static final int ACTIVATION_DATA_FIELD_NUMBER = 9;
  private Orderrouting$OrderActivation activationData_;
  @java.lang.Override
  public boolean hasActivationData() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @java.lang.Override
  public Orderrouting$OrderActivation getActivationData() {
    return activationData_ == null ? Orderrouting$OrderActivation.getDefaultInstance() : activationData_;
  }
  final void setActivationData(Orderrouting$OrderActivation value) {
    value.getClass();
  activationData_ = value;
    bitField0_ |= 0x00000080;
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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

  public static Orderrouting$OrderRevise$Revise parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderRevise$Revise parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderRevise$Revise parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderRevise$Revise parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderRevise$Revise parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderRevise$Revise parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderRevise$Revise parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderRevise$Revise parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderRevise$Revise parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderRevise$Revise parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderRevise$Revise parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderRevise$Revise parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$OrderRevise$Revise$Builder newBuilder() {
    return (Orderrouting$OrderRevise$Revise$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$OrderRevise$Revise$Builder newBuilder(Orderrouting$OrderRevise$Revise prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$OrderRevise$Revise();
      }
      case NEW_BUILDER: {
        return new Orderrouting$OrderRevise$Revise$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "uniqueId_",
            "volume_",
            "maxShow_",
            "maxVolume_",
            "limitPrice_",
            "stopPrice_",
            "trailPrice_",
            "tag_",
            "activationData_",
          };
          java.lang.String info =
              "\u0000\t\u0000\u0001\u0001\t\t\u0000\u0000\u0000\u0001\u0208\u0002\u1004\u0000\u0003" +
              "\u1004\u0001\u0004\u1004\u0002\u0005\u1009\u0003\u0006\u1009\u0004\u0007\u1009\u0005\b" +
              "\u1208\u0006\t\u1009\u0007";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Orderrouting$OrderRevise$Revise> parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$OrderRevise$Revise.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Orderrouting$OrderRevise$Revise>(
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


  static final Orderrouting$OrderRevise$Revise DEFAULT_INSTANCE;
  static {
    Orderrouting$OrderRevise$Revise defaultInstance = new Orderrouting$OrderRevise$Revise();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$OrderRevise$Revise.class, defaultInstance);
  }

  public static Orderrouting$OrderRevise$Revise getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Orderrouting$OrderRevise$Revise> PARSER;

  public static com.google.protobuf.Parser<Orderrouting$OrderRevise$Revise> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
