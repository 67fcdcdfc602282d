package com.melsanex.platform.service.cts.proto;

public final class Market$MarketByOrderTrade$OrderDetail extends com.google.protobuf.GeneratedMessageLite implements
    Market$MarketByOrderTrade$OrderDetailOrBuilder {
  private Market$MarketByOrderTrade$OrderDetail() {
  }
  public static final int ORDER_ID_FIELD_NUMBER = 1;
  private long orderId_;
  /**
   * <code>uint64 order_id = 1;</code>
   * @return The orderId.
   */
  @java.lang.Override
  public long getOrderId() {
    return orderId_;
  }
  /**
   * <code>uint64 order_id = 1;</code>
   * @param value The orderId to set.
   */
  final void setOrderId(long value) {

    orderId_ = value;
  }
  /**
   * <code>uint64 order_id = 1;</code>
   */
  final void clearOrderId() {

    orderId_ = 0L;
  }

  public static final int VOLUME_FIELD_NUMBER = 2;
  private int volume_;
  /**
   * <code>uint32 volume = 2;</code>
   * @return The volume.
   */
  @java.lang.Override
  public int getVolume() {
    return volume_;
  }
  /**
   * <code>uint32 volume = 2;</code>
   * @param value The volume to set.
   */
  final void setVolume(int value) {

    volume_ = value;
  }
  /**
   * <code>uint32 volume = 2;</code>
   */
  final void clearVolume() {

    volume_ = 0;
  }

  public static final int BID_OFFER_FIELD_NUMBER = 3;
  private int bidOffer_;
  /**
   * <code>.BidOffer bid_offer = 3;</code>
   * @return The enum numeric value on the wire for bidOffer.
   */
  @java.lang.Override
  public int getBidOfferValue() {
    return bidOffer_;
  }
  /**
   * <code>.BidOffer bid_offer = 3;</code>
   * @return The bidOffer.
   */
  @java.lang.Override
  public Enums$BidOffer getBidOffer() {
    Enums$BidOffer result = Enums$BidOffer.forNumber(bidOffer_);
    return result == null ? Enums$BidOffer.UNRECOGNIZED : result;
  }
  /**
   * <code>.BidOffer bid_offer = 3;</code>
   * @param value The enum numeric value on the wire for bidOffer to set.
   */
  final void setBidOfferValue(int value) {
    bidOffer_ = value;
  }
  /**
   * <code>.BidOffer bid_offer = 3;</code>
   * @param value The bidOffer to set.
   */
  final void setBidOffer(Enums$BidOffer value) {
    bidOffer_ = value.getNumber();

  }
  /**
   * <code>.BidOffer bid_offer = 3;</code>
   */
  final void clearBidOffer() {

    bidOffer_ = 0;
  }

  public static Market$MarketByOrderTrade$OrderDetail parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade$OrderDetail) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade$OrderDetail) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderTrade$OrderDetail parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Market$MarketByOrderTrade$OrderDetail) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketByOrderTrade$OrderDetail$Builder newBuilder() {
    return (Market$MarketByOrderTrade$OrderDetail$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketByOrderTrade$OrderDetail$Builder newBuilder(Market$MarketByOrderTrade$OrderDetail prototype) {
    return (Market$MarketByOrderTrade$OrderDetail$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketByOrderTrade$OrderDetail();
      }
      case NEW_BUILDER: {
        return new Market$MarketByOrderTrade$OrderDetail$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "orderId_",
            "volume_",
            "bidOffer_",
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0003\u0002\u0004" +
              "\u0003\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketByOrderTrade$OrderDetail.class) {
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


  static final Market$MarketByOrderTrade$OrderDetail DEFAULT_INSTANCE;
  static {
    Market$MarketByOrderTrade$OrderDetail defaultInstance = new Market$MarketByOrderTrade$OrderDetail();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Market$MarketByOrderTrade$OrderDetail.class, defaultInstance);
  }

  public static Market$MarketByOrderTrade$OrderDetail getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser PARSER;

  public static com.google.protobuf.Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
