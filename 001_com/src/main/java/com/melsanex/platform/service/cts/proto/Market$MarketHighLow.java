package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code MarketHighLow}
 */
public final class Market$MarketHighLow extends
    GeneratedMessageLite<
        Market$MarketHighLow, Market$MarketHighLow$Builder> implements
    Market$MarketHighLowOrBuilder {
  private Market$MarketHighLow() {
    marketId_ = "";
  }
  private int bitField0_;
  public static final int MARKET_ID_FIELD_NUMBER = 1;
  private String marketId_;
  /**
   * <code>string market_id = 1;</code>
   */
  @Override
  public String getMarketId() {
    return marketId_;
  }
  /**
   * <code>string market_id = 1;</code>
   */
  @Override
  public ByteString
      getMarketIdBytes() {
    return ByteString.copyFromUtf8(marketId_);
  }
  /**
   * <code>string market_id = 1;</code>
   */
  final void setMarketId(
      String value) {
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
   */
  final void setMarketIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();
    
  }

  public static final int OPEN_PRICE_FIELD_NUMBER = 2;
  private PriceOuterClass$Price openPrice_;
  /**
   * <code>.Price open_price = 2;</code>
   */
  @Override
  public boolean hasOpenPrice() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.Price open_price = 2;</code>
   */
  @Override
  public PriceOuterClass$Price getOpenPrice() {
    return openPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : openPrice_;
  }
  /**
   * <code>.Price open_price = 2;</code>
   */
  final void setOpenPrice(PriceOuterClass$Price value) {
    value.getClass();
  openPrice_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>.Price open_price = 2;</code>
   */
  final void mergeOpenPrice(PriceOuterClass$Price value) {
    value.getClass();
  if (openPrice_ != null &&
        openPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
      openPrice_ =
        PriceOuterClass$Price.newBuilder(openPrice_).mergeFrom(value).buildPartial();
    } else {
      openPrice_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>.Price open_price = 2;</code>
   */
  final void clearOpenPrice() {  openPrice_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int HIGH_PRICE_FIELD_NUMBER = 3;
  private PriceOuterClass$Price highPrice_;
  /**
   * <code>.Price high_price = 3;</code>
   */
  @Override
  public boolean hasHighPrice() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>.Price high_price = 3;</code>
   */
  @Override
  public PriceOuterClass$Price getHighPrice() {
    return highPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : highPrice_;
  }
  /**
   * <code>.Price high_price = 3;</code>
   */
  final void setHighPrice(PriceOuterClass$Price value) {
    value.getClass();
  highPrice_ = value;
    bitField0_ |= 0x00000002;
    }
  /**
   * <code>.Price high_price = 3;</code>
   */
  final void mergeHighPrice(PriceOuterClass$Price value) {
    value.getClass();
  if (highPrice_ != null &&
        highPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
      highPrice_ =
        PriceOuterClass$Price.newBuilder(highPrice_).mergeFrom(value).buildPartial();
    } else {
      highPrice_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  /**
   * <code>.Price high_price = 3;</code>
   */
  final void clearHighPrice() {  highPrice_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int LOW_PRICE_FIELD_NUMBER = 4;
  private PriceOuterClass$Price lowPrice_;
  /**
   * <code>.Price low_price = 4;</code>
   */
  @Override
  public boolean hasLowPrice() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>.Price low_price = 4;</code>
   */
  @Override
  public PriceOuterClass$Price getLowPrice() {
    return lowPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : lowPrice_;
  }
  /**
   * <code>.Price low_price = 4;</code>
   */
  final void setLowPrice(PriceOuterClass$Price value) {
    value.getClass();
  lowPrice_ = value;
    bitField0_ |= 0x00000004;
    }
  /**
   * <code>.Price low_price = 4;</code>
   */
  final void mergeLowPrice(PriceOuterClass$Price value) {
    value.getClass();
  if (lowPrice_ != null &&
        lowPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
      lowPrice_ =
        PriceOuterClass$Price.newBuilder(lowPrice_).mergeFrom(value).buildPartial();
    } else {
      lowPrice_ = value;
    }
    bitField0_ |= 0x00000004;
  }
  /**
   * <code>.Price low_price = 4;</code>
   */
  final void clearLowPrice() {  lowPrice_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }

  public static final int TRADE_DATE_FIELD_NUMBER = 5;
  private long tradeDate_;
  /**
   * <code>int64 trade_date = 5;</code>
   */
  @Override
  public long getTradeDate() {
    return tradeDate_;
  }
  /**
   * <code>int64 trade_date = 5;</code>
   */
  final void setTradeDate(long value) {
    
    tradeDate_ = value;
  }
  /**
   * <code>int64 trade_date = 5;</code>
   */
  final void clearTradeDate() {

    tradeDate_ = 0L;
  }

  public static final int TIME_FIELD_NUMBER = 6;
  private Timestamp time_;
  /**
   * <code>.google.protobuf.Timestamp time = 6;</code>
   */
  @Override
  public boolean hasTime() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <code>.google.protobuf.Timestamp time = 6;</code>
   */
  @Override
  public Timestamp getTime() {
    return time_ == null ? Timestamp.getDefaultInstance() : time_;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 6;</code>
   */
  final void setTime(Timestamp value) {
    value.getClass();
  time_ = value;
    bitField0_ |= 0x00000008;
    }
  /**
   * <code>.google.protobuf.Timestamp time = 6;</code>
   */
  final void mergeTime(Timestamp value) {
    value.getClass();
  if (time_ != null &&
        time_ != Timestamp.getDefaultInstance()) {
      time_ =
        Timestamp.newBuilder(time_).mergeFrom(value).buildPartial();
    } else {
      time_ = value;
    }
    bitField0_ |= 0x00000008;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 6;</code>
   */
  final void clearTime() {  time_ = null;
    bitField0_ = (bitField0_ & ~0x00000008);
  }

  public static final int DELAYED_FIELD_NUMBER = 7;
  private boolean delayed_;
  /**
   * <code>bool delayed = 7;</code>
   */
  @Override
  public boolean getDelayed() {
    return delayed_;
  }
  /**
   * <code>bool delayed = 7;</code>
   */
  final void setDelayed(boolean value) {
    
    delayed_ = value;
  }
  /**
   * <code>bool delayed = 7;</code>
   */
  final void clearDelayed() {

    delayed_ = false;
  }

  public static Market$MarketHighLow parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Market$MarketHighLow parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketHighLow parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Market$MarketHighLow parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketHighLow parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Market$MarketHighLow parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketHighLow parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketHighLow parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketHighLow parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketHighLow parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketHighLow parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketHighLow parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketHighLow$Builder newBuilder() {
    return (Market$MarketHighLow$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketHighLow$Builder newBuilder(Market$MarketHighLow prototype) {
    return (Market$MarketHighLow$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketHighLow();
      }
      case NEW_BUILDER: {
        return new Market$MarketHighLow$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "marketId_",
            "openPrice_",
            "highPrice_",
            "lowPrice_",
            "tradeDate_",
            "time_",
            "delayed_",
          };
          String info =
              "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u1009\u0000\u0003\u1009\u0001\u0004\u1009\u0002\u0005\u0002\u0006\u1009\u0003" +
              "\u0007\u0007";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Market$MarketHighLow> parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketHighLow.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Market$MarketHighLow>(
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


  static final Market$MarketHighLow DEFAULT_INSTANCE;
  static {
    Market$MarketHighLow defaultInstance = new Market$MarketHighLow();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Market$MarketHighLow.class, defaultInstance);
  }

  public static Market$MarketHighLow getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Market$MarketHighLow> PARSER;

  public static com.google.protobuf.Parser<Market$MarketHighLow> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
