package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public  final class Market$MarketByOrderUpdate$Update extends
        GeneratedMessageLite<
            Market$MarketByOrderUpdate$Update,
            Market$MarketByOrderUpdate$Update$Builder> implements
        Market$MarketByOrderUpdate$UpdateOrBuilder {
  private Market$MarketByOrderUpdate$Update() {
  }
  private int bitField0_;
  public static final int UPDATE_TYPE_FIELD_NUMBER = 1;
  private int updateType_;
  public int getUpdateTypeValue() {
    return updateType_;
  }
  public Market$MarketByOrderUpdate$UpdateType getUpdateType() {
    Market$MarketByOrderUpdate$UpdateType result = Market$MarketByOrderUpdate$UpdateType.forNumber(updateType_);
    return result == null ? Market$MarketByOrderUpdate$UpdateType.UNRECOGNIZED : result;
  }
  final void setUpdateTypeValue(int value) {
    updateType_ = value;
  }
  final void setUpdateType(Market$MarketByOrderUpdate$UpdateType value) {
    updateType_ = value.getNumber();
  }
  final void clearUpdateType() {
    updateType_ = 0;
  }

  public static final int ORDER_ID_FIELD_NUMBER = 2;
  private long orderId_;
  public long getOrderId() {
    return orderId_;
  }
  final void setOrderId(long value) {
    orderId_ = value;
  }
  final void clearOrderId() {
    orderId_ = 0L;
  }

  public static final int BID_OFFER_FIELD_NUMBER = 3;
  private int bidOffer_;
  public int getBidOfferValue() {
    return bidOffer_;
  }
  public Enums$BidOffer getBidOffer() {
    Enums$BidOffer result = Enums$BidOffer.forNumber(bidOffer_);
    return result == null ? Enums$BidOffer.UNRECOGNIZED : result;
  }
  final void setBidOfferValue(int value) {
    bidOffer_ = value;
  }
  final void setBidOffer(Enums$BidOffer value) {
    bidOffer_ = value.getNumber();
  }
  final void clearBidOffer() {
    bidOffer_ = 0;
  }

  public static final int PRICE_FIELD_NUMBER = 4;
  private PriceOuterClass$Price price_;
  public boolean hasPrice() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  public PriceOuterClass$Price getPrice() {
    return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
  }
  final void setPrice(PriceOuterClass$Price value) {
    value.getClass();
    price_ = value;
    bitField0_ |= 0x00000001;
  }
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
  final void clearPrice() {
    price_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int VOLUME_FIELD_NUMBER = 5;
  private int volume_;
  public int getVolume() {
    return volume_;
  }
  final void setVolume(int value) {
    volume_ = value;
  }
  final void clearVolume() {
    volume_ = 0;
  }

  public static final int PRIORITY_FIELD_NUMBER = 6;
  private long priority_;
  public long getPriority() {
    return priority_;
  }
  final void setPriority(long value) {
    priority_ = value;
  }
  final void clearPriority() {
    priority_ = 0L;
  }

  public static Market$MarketByOrderUpdate$Update parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderUpdate$Update parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate$Update parseFrom(ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderUpdate$Update parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate$Update parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderUpdate$Update parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate$Update parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderUpdate$Update parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate$Update parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderUpdate$Update parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate$Update parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderUpdate$Update parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketByOrderUpdate$Update$Builder newBuilder() {
    return (Market$MarketByOrderUpdate$Update$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketByOrderUpdate$Update$Builder newBuilder(Market$MarketByOrderUpdate$Update prototype) {
    return (Market$MarketByOrderUpdate$Update$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketByOrderUpdate$Update();
      }
      case NEW_BUILDER: {
        return new Market$MarketByOrderUpdate$Update$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "updateType_",
            "orderId_",
            "bidOffer_",
            "price_",
            "volume_",
            "priority_",
          };
          // Schema read by the protobuf runtime: field numbers, wire types and has-bits
          String info =
              "\u0000\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0000\u0000\u0001\f\u0002" +
              "\u0003\u0003\f\u0004\u1009\u0000\u0005\u0004\u0006\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Market$MarketByOrderUpdate$Update> parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketByOrderUpdate$Update.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Market$MarketByOrderUpdate$Update>(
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


  static final Market$MarketByOrderUpdate$Update DEFAULT_INSTANCE;
  static {
    Market$MarketByOrderUpdate$Update defaultInstance = new Market$MarketByOrderUpdate$Update();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Market$MarketByOrderUpdate$Update.class, defaultInstance);
  }

  public static Market$MarketByOrderUpdate$Update getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Market$MarketByOrderUpdate$Update> PARSER;

  public static Parser<Market$MarketByOrderUpdate$Update> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
