package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class TimeBarOuterClass$TimeBar extends GeneratedMessageLite<TimeBarOuterClass$TimeBar, TimeBarOuterClass$TimeBar$Builder>
    implements
    TimeBarOuterClass$TimeBarOrBuilder
{
  private TimeBarOuterClass$TimeBar()
  {
    symbol_ = "";
    exchange_ = "";
    type_ = 1;
    period_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @Override
  public boolean hasTemplateId()
  {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
  public int getTemplateId() {
    return templateId_;
  }
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private java.lang.String symbol_;
  @Override
  public boolean hasSymbol()
  {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @Override
  public java.lang.String getSymbol() {
    return symbol_;
  }
  @Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  final void setSymbol(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000002;
    symbol_ = value;
  }
  final void clearSymbol() {
    bitField0_ = (bitField0_ & ~0x00000002);
    symbol_ = getDefaultInstance().getSymbol();
  }
  final void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    symbol_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private java.lang.String exchange_;
  @Override
  public boolean hasExchange()
  {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @Override
  public java.lang.String getExchange() {
    return exchange_;
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  final void setExchange(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000004;
    exchange_ = value;
  }
  final void clearExchange() {
    bitField0_ = (bitField0_ & ~0x00000004);
    exchange_ = getDefaultInstance().getExchange();
  }
  final void setExchangeBytes(
      com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int TYPE_FIELD_NUMBER = 119200;
  private int type_;
  @Override
  public boolean hasType()
  {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @Override
  public TimeBarOuterClass$TimeBar$BarType getType() {
    TimeBarOuterClass$TimeBar$BarType result = TimeBarOuterClass$TimeBar$BarType.forNumber(type_);
    return result == null ? TimeBarOuterClass$TimeBar$BarType.SECOND_BAR : result;
  }
  final void setType(TimeBarOuterClass$TimeBar$BarType value) {
    type_ = value.getNumber();
    bitField0_ |= 0x00000008;
  }
  final void clearType() {
    bitField0_ = (bitField0_ & ~0x00000008);
    type_ = 1;
  }

  public static final int PERIOD_FIELD_NUMBER = 119112;
  private java.lang.String period_;
  @Override
  public boolean hasPeriod()
  {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @Override
  public java.lang.String getPeriod() {
    return period_;
  }
  @Override
  public com.google.protobuf.ByteString
      getPeriodBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(period_);
  }
  final void setPeriod(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000010;
    period_ = value;
  }
  final void clearPeriod() {
    bitField0_ = (bitField0_ & ~0x00000010);
    period_ = getDefaultInstance().getPeriod();
  }
  final void setPeriodBytes(
      com.google.protobuf.ByteString value) {
    period_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static final int MARKER_FIELD_NUMBER = 119100;
  private int marker_;
  @Override
  public boolean hasMarker()
  {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @Override
  public int getMarker() {
    return marker_;
  }
  final void setMarker(int value) {
    bitField0_ |= 0x00000020;
    marker_ = value;
  }
  final void clearMarker() {
    bitField0_ = (bitField0_ & ~0x00000020);
    marker_ = 0;
  }

  public static final int NUM_TRADES_FIELD_NUMBER = 119109;
  private long numTrades_;
  @Override
  public boolean hasNumTrades()
  {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @Override
  public long getNumTrades() {
    return numTrades_;
  }
  final void setNumTrades(long value) {
    bitField0_ |= 0x00000040;
    numTrades_ = value;
  }
  final void clearNumTrades() {
    bitField0_ = (bitField0_ & ~0x00000040);
    numTrades_ = 0L;
  }

  public static final int VOLUME_FIELD_NUMBER = 119110;
  private long volume_;
  @Override
  public boolean hasVolume()
  {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @Override
  public long getVolume() {
    return volume_;
  }
  final void setVolume(long value) {
    bitField0_ |= 0x00000080;
    volume_ = value;
  }
  final void clearVolume() {
    bitField0_ = (bitField0_ & ~0x00000080);
    volume_ = 0L;
  }

  public static final int BID_VOLUME_FIELD_NUMBER = 119117;
  private long bidVolume_;
  @Override
  public boolean hasBidVolume()
  {
    return ((bitField0_ & 0x00000100) != 0);
  }
  @Override
  public long getBidVolume() {
    return bidVolume_;
  }
  final void setBidVolume(long value) {
    bitField0_ |= 0x00000100;
    bidVolume_ = value;
  }
  final void clearBidVolume() {
    bitField0_ = (bitField0_ & ~0x00000100);
    bidVolume_ = 0L;
  }

  public static final int ASK_VOLUME_FIELD_NUMBER = 119118;
  private long askVolume_;
  @Override
  public boolean hasAskVolume()
  {
    return ((bitField0_ & 0x00000200) != 0);
  }
  @Override
  public long getAskVolume() {
    return askVolume_;
  }
  final void setAskVolume(long value) {
    bitField0_ |= 0x00000200;
    askVolume_ = value;
  }
  final void clearAskVolume() {
    bitField0_ = (bitField0_ & ~0x00000200);
    askVolume_ = 0L;
  }

  public static final int OPEN_PRICE_FIELD_NUMBER = 100019;
  private double openPrice_;
  @Override
  public boolean hasOpenPrice()
  {
    return ((bitField0_ & 0x00000400) != 0);
  }
  @Override
  public double getOpenPrice() {
    return openPrice_;
  }
  final void setOpenPrice(double value) {
    bitField0_ |= 0x00000400;
    openPrice_ = value;
  }
  final void clearOpenPrice() {
    bitField0_ = (bitField0_ & ~0x00000400);
    openPrice_ = 0D;
  }

  public static final int CLOSE_PRICE_FIELD_NUMBER = 100021;
  private double closePrice_;
  @Override
  public boolean hasClosePrice()
  {
    return ((bitField0_ & 0x00000800) != 0);
  }
  @Override
  public double getClosePrice() {
    return closePrice_;
  }
  final void setClosePrice(double value) {
    bitField0_ |= 0x00000800;
    closePrice_ = value;
  }
  final void clearClosePrice() {
    bitField0_ = (bitField0_ & ~0x00000800);
    closePrice_ = 0D;
  }

  public static final int HIGH_PRICE_FIELD_NUMBER = 100012;
  private double highPrice_;
  @Override
  public boolean hasHighPrice()
  {
    return ((bitField0_ & 0x00001000) != 0);
  }
  @Override
  public double getHighPrice() {
    return highPrice_;
  }
  final void setHighPrice(double value) {
    bitField0_ |= 0x00001000;
    highPrice_ = value;
  }
  final void clearHighPrice() {
    bitField0_ = (bitField0_ & ~0x00001000);
    highPrice_ = 0D;
  }

  public static final int LOW_PRICE_FIELD_NUMBER = 100013;
  private double lowPrice_;
  @Override
  public boolean hasLowPrice()
  {
    return ((bitField0_ & 0x00002000) != 0);
  }
  @Override
  public double getLowPrice() {
    return lowPrice_;
  }
  final void setLowPrice(double value) {
    bitField0_ |= 0x00002000;
    lowPrice_ = value;
  }
  final void clearLowPrice() {
    bitField0_ = (bitField0_ & ~0x00002000);
    lowPrice_ = 0D;
  }

  public static final int SETTLEMENT_PRICE_FIELD_NUMBER = 100070;
  private double settlementPrice_;
  @Override
  public boolean hasSettlementPrice()
  {
    return ((bitField0_ & 0x00004000) != 0);
  }
  @Override
  public double getSettlementPrice() {
    return settlementPrice_;
  }
  final void setSettlementPrice(double value) {
    bitField0_ |= 0x00004000;
    settlementPrice_ = value;
  }
  final void clearSettlementPrice() {
    bitField0_ = (bitField0_ & ~0x00004000);
    settlementPrice_ = 0D;
  }

  public static final int HAS_SETTLEMENT_PRICE_FIELD_NUMBER = 149138;
  private boolean hasSettlementPrice_;
  @Override
  public boolean hasHasSettlementPrice()
  {
    return ((bitField0_ & 0x00008000) != 0);
  }
  @Override
  public boolean getHasSettlementPrice() {
    return hasSettlementPrice_;
  }
  final void setHasSettlementPrice(boolean value) {
    bitField0_ |= 0x00008000;
    hasSettlementPrice_ = value;
  }
  final void clearHasSettlementPrice() {
    bitField0_ = (bitField0_ & ~0x00008000);
    hasSettlementPrice_ = false;
  }

  public static final int MUST_CLEAR_SETTLEMENT_PRICE_FIELD_NUMBER = 154571;
  private boolean mustClearSettlementPrice_;
  @Override
  public boolean hasMustClearSettlementPrice()
  {
    return ((bitField0_ & 0x00010000) != 0);
  }
  @Override
  public boolean getMustClearSettlementPrice() {
    return mustClearSettlementPrice_;
  }
  final void setMustClearSettlementPrice(boolean value) {
    bitField0_ |= 0x00010000;
    mustClearSettlementPrice_ = value;
  }
  final void clearMustClearSettlementPrice() {
    bitField0_ = (bitField0_ & ~0x00010000);
    mustClearSettlementPrice_ = false;
  }

  public static TimeBarOuterClass$TimeBar parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static TimeBarOuterClass$TimeBar parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static TimeBarOuterClass$TimeBar parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static TimeBarOuterClass$TimeBar parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static TimeBarOuterClass$TimeBar parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static TimeBarOuterClass$TimeBar parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static TimeBarOuterClass$TimeBar parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static TimeBarOuterClass$TimeBar parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static TimeBarOuterClass$TimeBar parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (TimeBarOuterClass$TimeBar) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static TimeBarOuterClass$TimeBar parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (TimeBarOuterClass$TimeBar) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static TimeBarOuterClass$TimeBar parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static TimeBarOuterClass$TimeBar parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (TimeBarOuterClass$TimeBar) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static TimeBarOuterClass$TimeBar$Builder newBuilder() {
    return (TimeBarOuterClass$TimeBar$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static TimeBarOuterClass$TimeBar$Builder newBuilder(TimeBarOuterClass$TimeBar prototype) {
    return (TimeBarOuterClass$TimeBar$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  @java.lang.Override
  protected final java.lang.Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new TimeBarOuterClass$TimeBar();
      }
      case NEW_BUILDER: {
        return new TimeBarOuterClass$TimeBar$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "highPrice_",
            "lowPrice_",
            "openPrice_",
            "closePrice_",
            "settlementPrice_",
            "symbol_",
            "exchange_",
            "marker_",
            "numTrades_",
            "volume_",
            "period_",
            "bidVolume_",
            "askVolume_",
            "type_",
            TimeBarOuterClass$TimeBar$BarType.internalGetVerifier(),
            "hasSettlementPrice_",
            "templateId_",
            "mustClearSettlementPrice_",
          };
          java.lang.String info =
              "\u0001\u0011\0\u0001\ue6ac\f\ufbcb\u0012\u0011\0\0\u0001\ue6ac\f\u1000\f\ue6ad\f\u1000\r\ue6b3\f\u1000\n\ue6b5\f\u1000\u000b\ue6e6\f\u1000\u000e\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uf13c\u000e\u1004\u0005\uf145\u000e\u1003\u0006\uf146\u000e\u1003\u0007\uf148\u000e\u1008\u0004\uf14d\u000e\u1003\b\uf14e\u000e\u1003\t\uf1a0\u000e\u180c\u0003\ue692\u0012\u1007\u000f\ufb63\u0012\u1504\0\ufbcb\u0012\u1007\u0010";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<TimeBarOuterClass$TimeBar> parser = PARSER;
        if (parser == null) {
          synchronized (TimeBarOuterClass$TimeBar.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return memoizedIsInitialized;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }

  private byte memoizedIsInitialized = 2;

  static final TimeBarOuterClass$TimeBar DEFAULT_INSTANCE;
  static {
    TimeBarOuterClass$TimeBar defaultInstance = new TimeBarOuterClass$TimeBar();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      TimeBarOuterClass$TimeBar.class, defaultInstance);
  }

  public static TimeBarOuterClass$TimeBar getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<TimeBarOuterClass$TimeBar> PARSER;

  public static com.google.protobuf.Parser<TimeBarOuterClass$TimeBar> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
