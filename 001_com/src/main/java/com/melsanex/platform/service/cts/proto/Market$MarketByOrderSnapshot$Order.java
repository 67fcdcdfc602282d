package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Market$MarketByOrderSnapshot$Order extends
    GeneratedMessageLite<
        Market$MarketByOrderSnapshot$Order, Market$MarketByOrderSnapshot$Order$Builder> implements
    Market$MarketByOrderSnapshot$OrderOrBuilder {
  private Market$MarketByOrderSnapshot$Order() {
  }
  private int bitField0_;
  public static final int ORDER_ID_FIELD_NUMBER = 1;
  private long orderId_;
  /**
   * <pre>
   * The order ID
   * </pre>
   */
  @java.lang.Override
  public long getOrderId() {
    return orderId_;
  }
  /**
   * <pre>
   * The order ID
   * </pre>
   *
   * @param value The orderId to set.
   */
  final void setOrderId(long value) {
    
    orderId_ = value;
  }
  /**
   * <pre>
   * The order ID
   * </pre>
   */
  final void clearOrderId() {

    orderId_ = 0L;
  }

  public static final int BID_OFFER_FIELD_NUMBER = 2;
  private int bidOffer_;
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   */
  @java.lang.Override
  public int getBidOfferValue() {
    return bidOffer_;
  }
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   *
   * @return The bidOffer.
   */
  @java.lang.Override
  public Enums$BidOffer getBidOffer() {
    Enums$BidOffer result = Enums$BidOffer.forNumber(bidOffer_);
    return result == null ? Enums$BidOffer.UNRECOGNIZED : result;
  }
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   *
   * @param value The enum numeric value on the wire for bidOffer to set.
   */
  final void setBidOfferValue(int value) {
      bidOffer_ = value;
  }
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   *
   * @param value The bidOffer to set.
   */
  final void setBidOffer(Enums$BidOffer value) {
    bidOffer_ = value.getNumber();

  }
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   */
  final void clearBidOffer() {

    bidOffer_ = 0;
  }

  public static final int PRICE_FIELD_NUMBER = 3;
  private PriceOuterClass$Price price_;
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  @java.lang.Override
  public boolean hasPrice() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  @java.lang.Override
  public PriceOuterClass$Price getPrice() {
    return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
  }
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  final void setPrice(PriceOuterClass$Price value) {
    value.getClass();
  price_ = value;
      bitField0_ |= 0x00000001;
    }
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  final void mergePrice(PriceOuterClass$Price value) {
    value.getClass();
    if (price_ != null &&
        price_ != PriceOuterClass$Price.getDefaultInstance()) {
      price_ =
        PriceOuterClass$Price.newBuilder(price_).mergeFrom(value).buildPartial();
    } else {
      price_ = value;
    }
      bitField0_ |= 0x00000001;
  }
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  final void clearPrice() {  price_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int VOLUME_FIELD_NUMBER = 4;
  private int volume_;
  /**
   * <pre>
   * The volume of the order
   * </pre>
   */
  @java.lang.Override
  public int getVolume() {
    return volume_;
  }
  /**
   * <pre>
   * The volume of the order
   * </pre>
   *
   * @param value The volume to set.
   */
  final void setVolume(int value) {
    
    volume_ = value;
  }
  /**
   * <pre>
   * The volume of the order
   * </pre>
   */
  final void clearVolume() {

    volume_ = 0;
  }

  public static final int PRIORITY_FIELD_NUMBER = 5;
  private long priority_;
  /**
   * <pre>
   * The priority of the order
   * </pre>
   */
  @java.lang.Override
  public long getPriority() {
    return priority_;
  }
  /**
   * <pre>
   * The priority of the order
   * </pre>
   *
   * @param value The priority to set.
   */
  final void setPriority(long value) {
    
    priority_ = value;
  }
  /**
   * <pre>
   * The priority of the order
   * </pre>
   */
  final void clearPriority() {

    priority_ = 0L;
  }

  public static Market$MarketByOrderSnapshot$Order parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSnapshot$Order parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot$Order parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSnapshot$Order parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot$Order parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSnapshot$Order parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot$Order parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSnapshot$Order parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot$Order parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSnapshot$Order parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot$Order parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSnapshot$Order parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketByOrderSnapshot$Order$Builder newBuilder() {
    return (Market$MarketByOrderSnapshot$Order$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketByOrderSnapshot$Order$Builder newBuilder(Market$MarketByOrderSnapshot$Order prototype) {
    return (Market$MarketByOrderSnapshot$Order$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @SuppressWarnings({"unchecked"})
  protected final java.lang.Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketByOrderSnapshot$Order();
      }
      case NEW_BUILDER: {
        return new Market$MarketByOrderSnapshot$Order$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "orderId_",
            "bidOffer_",
            "price_",
            "volume_",
            "priority_",
          };
          java.lang.String info =
              "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0003\u0002" +
              "\f\u0003\u1009\u0000\u0004\u0004\u0005\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Market$MarketByOrderSnapshot$Order> parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketByOrderSnapshot$Order.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Market$MarketByOrderSnapshot$Order>(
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


  static final Market$MarketByOrderSnapshot$Order DEFAULT_INSTANCE;
  static {
    Market$MarketByOrderSnapshot$Order defaultInstance = new Market$MarketByOrderSnapshot$Order();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Market$MarketByOrderSnapshot$Order.class, defaultInstance);
  }

  public static Market$MarketByOrderSnapshot$Order getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Market$MarketByOrderSnapshot$Order> PARSER;

  public static Parser<Market$MarketByOrderSnapshot$Order> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
