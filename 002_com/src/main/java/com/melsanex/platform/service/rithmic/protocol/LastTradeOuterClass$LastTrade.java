package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.nio.ByteBuffer;

public final class LastTradeOuterClass$LastTrade extends
    GeneratedMessageLite<
        LastTradeOuterClass$LastTrade, LastTradeOuterClass$LastTrade$Builder> implements
    LastTradeOuterClass$LastTradeOrBuilder {
  private LastTradeOuterClass$LastTrade() {
    symbol_ = "";
    exchange_ = "";
    aggressor_ = 1;
    exchangeOrderId_ = "";
    aggressorExchangeOrderId_ = "";
    tradeTime_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @java.lang.Override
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
  private String symbol_;
  @java.lang.Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public String getSymbol() {
    return symbol_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  final void setSymbol(
      String value) {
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
  private String exchange_;
  @java.lang.Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @java.lang.Override
  public String getExchange() {
    return exchange_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  final void setExchange(
      String value) {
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

  public static final int PRESENCE_BITS_FIELD_NUMBER = 149138;
  private int presenceBits_;
  @java.lang.Override
  public boolean hasPresenceBits() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @java.lang.Override
  public int getPresenceBits() {
    return presenceBits_;
  }
  final void setPresenceBits(int value) {
    bitField0_ |= 0x00000008;
    presenceBits_ = value;
  }
  final void clearPresenceBits() {
    bitField0_ = (bitField0_ & ~0x00000008);
    presenceBits_ = 0;
  }

  public static final int CLEAR_BITS_FIELD_NUMBER = 154571;
  private int clearBits_;
  @java.lang.Override
  public boolean hasClearBits() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @java.lang.Override
  public int getClearBits() {
    return clearBits_;
  }
  final void setClearBits(int value) {
    bitField0_ |= 0x00000010;
    clearBits_ = value;
  }
  final void clearClearBits() {
    bitField0_ = (bitField0_ & ~0x00000010);
    clearBits_ = 0;
  }

  public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
  private boolean isSnapshot_;
  @java.lang.Override
  public boolean hasIsSnapshot() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @java.lang.Override
  public boolean getIsSnapshot() {
    return isSnapshot_;
  }
  final void setIsSnapshot(boolean value) {
    bitField0_ |= 0x00000020;
    isSnapshot_ = value;
  }
  final void clearIsSnapshot() {
    bitField0_ = (bitField0_ & ~0x00000020);
    isSnapshot_ = false;
  }

  public static final int TRADE_PRICE_FIELD_NUMBER = 100006;
  private double tradePrice_;
  @java.lang.Override
  public boolean hasTradePrice() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @java.lang.Override
  public double getTradePrice() {
    return tradePrice_;
  }
  final void setTradePrice(double value) {
    bitField0_ |= 0x00000040;
    tradePrice_ = value;
  }
  final void clearTradePrice() {
    bitField0_ = (bitField0_ & ~0x00000040);
    tradePrice_ = 0D;
  }

  public static final int TRADE_SIZE_FIELD_NUMBER = 100178;
  private int tradeSize_;
  @java.lang.Override
  public boolean hasTradeSize() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @java.lang.Override
  public int getTradeSize() {
    return tradeSize_;
  }
  final void setTradeSize(int value) {
    bitField0_ |= 0x00000080;
    tradeSize_ = value;
  }
  final void clearTradeSize() {
    bitField0_ = (bitField0_ & ~0x00000080);
    tradeSize_ = 0;
  }

  public static final int AGGRESSOR_FIELD_NUMBER = 112003;
  private int aggressor_;
  @java.lang.Override
  public boolean hasAggressor() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  @java.lang.Override
  public LastTradeOuterClass$LastTrade$TransactionType getAggressor() {
    LastTradeOuterClass$LastTrade$TransactionType result = LastTradeOuterClass$LastTrade$TransactionType.forNumber(aggressor_);
    return result == null ? LastTradeOuterClass$LastTrade$TransactionType.BUY : result;
  }
  final void setAggressor(LastTradeOuterClass$LastTrade$TransactionType value) {
    aggressor_ = value.getNumber();
    bitField0_ |= 0x00000100;
  }
  final void clearAggressor() {
    bitField0_ = (bitField0_ & ~0x00000100);
    aggressor_ = 1;
  }

  public static final int EXCHANGE_ORDER_ID_FIELD_NUMBER = 149238;
  private String exchangeOrderId_;
  @java.lang.Override
  public boolean hasExchangeOrderId() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  @java.lang.Override
  public String getExchangeOrderId() {
    return exchangeOrderId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeOrderIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchangeOrderId_);
  }
  final void setExchangeOrderId(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000200;
    exchangeOrderId_ = value;
  }
  final void clearExchangeOrderId() {
    bitField0_ = (bitField0_ & ~0x00000200);
    exchangeOrderId_ = getDefaultInstance().getExchangeOrderId();
  }
  final void setExchangeOrderIdBytes(
      com.google.protobuf.ByteString value) {
    exchangeOrderId_ = value.toStringUtf8();
    bitField0_ |= 0x00000200;
  }

  public static final int AGGRESSOR_EXCHANGE_ORDER_ID_FIELD_NUMBER = 154641;
  private String aggressorExchangeOrderId_;
  @java.lang.Override
  public boolean hasAggressorExchangeOrderId() {
    return ((bitField0_ & 0x00000400) != 0);
  }
  @java.lang.Override
  public String getAggressorExchangeOrderId() {
    return aggressorExchangeOrderId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAggressorExchangeOrderIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(aggressorExchangeOrderId_);
  }
  final void setAggressorExchangeOrderId(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000400;
    aggressorExchangeOrderId_ = value;
  }
  final void clearAggressorExchangeOrderId() {
    bitField0_ = (bitField0_ & ~0x00000400);
    aggressorExchangeOrderId_ = getDefaultInstance().getAggressorExchangeOrderId();
  }
  final void setAggressorExchangeOrderIdBytes(
      com.google.protobuf.ByteString value) {
    aggressorExchangeOrderId_ = value.toStringUtf8();
    bitField0_ |= 0x00000400;
  }

  public static final int NET_CHANGE_FIELD_NUMBER = 100011;
  private double netChange_;
  @java.lang.Override
  public boolean hasNetChange() {
    return ((bitField0_ & 0x00000800) != 0);
  }
  @java.lang.Override
  public double getNetChange() {
    return netChange_;
  }
  final void setNetChange(double value) {
    bitField0_ |= 0x00000800;
    netChange_ = value;
  }
  final void clearNetChange() {
    bitField0_ = (bitField0_ & ~0x00000800);
    netChange_ = 0D;
  }

  public static final int PERCENT_CHANGE_FIELD_NUMBER = 100056;
  private double percentChange_;
  @java.lang.Override
  public boolean hasPercentChange() {
    return ((bitField0_ & 0x00001000) != 0);
  }
  @java.lang.Override
  public double getPercentChange() {
    return percentChange_;
  }
  final void setPercentChange(double value) {
    bitField0_ |= 0x00001000;
    percentChange_ = value;
  }
  final void clearPercentChange() {
    bitField0_ = (bitField0_ & ~0x00001000);
    percentChange_ = 0D;
  }

  public static final int VOLUME_FIELD_NUMBER = 100032;
  private long volume_;
  @java.lang.Override
  public boolean hasVolume() {
    return ((bitField0_ & 0x00002000) != 0);
  }
  @java.lang.Override
  public long getVolume() {
    return volume_;
  }
  final void setVolume(long value) {
    bitField0_ |= 0x00002000;
    volume_ = value;
  }
  final void clearVolume() {
    bitField0_ = (bitField0_ & ~0x00002000);
    volume_ = 0L;
  }

  public static final int VWAP_FIELD_NUMBER = 101379;
  private double vwap_;
  @java.lang.Override
  public boolean hasVwap() {
    return ((bitField0_ & 0x00004000) != 0);
  }
  @java.lang.Override
  public double getVwap() {
    return vwap_;
  }
  final void setVwap(double value) {
    bitField0_ |= 0x00004000;
    vwap_ = value;
  }
  final void clearVwap() {
    bitField0_ = (bitField0_ & ~0x00004000);
    vwap_ = 0D;
  }

  public static final int TRADE_TIME_FIELD_NUMBER = 100379;
  private String tradeTime_;
  @java.lang.Override
  public boolean hasTradeTime() {
    return ((bitField0_ & 0x00008000) != 0);
  }
  @java.lang.Override
  public String getTradeTime() {
    return tradeTime_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTradeTimeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(tradeTime_);
  }
  final void setTradeTime(
      String value) {
    value.getClass();
    bitField0_ |= 0x00008000;
    tradeTime_ = value;
  }
  final void clearTradeTime() {
    bitField0_ = (bitField0_ & ~0x00008000);
    tradeTime_ = getDefaultInstance().getTradeTime();
  }
  final void setTradeTimeBytes(
      com.google.protobuf.ByteString value) {
    tradeTime_ = value.toStringUtf8();
    bitField0_ |= 0x00008000;
  }

  public static final int SSBOE_FIELD_NUMBER = 150100;
  private int ssboe_;
  @java.lang.Override
  public boolean hasSsboe() {
    return ((bitField0_ & 0x00010000) != 0);
  }
  @java.lang.Override
  public int getSsboe() {
    return ssboe_;
  }
  final void setSsboe(int value) {
    bitField0_ |= 0x00010000;
    ssboe_ = value;
  }
  final void clearSsboe() {
    bitField0_ = (bitField0_ & ~0x00010000);
    ssboe_ = 0;
  }

  public static final int USECS_FIELD_NUMBER = 150101;
  private int usecs_;
  @java.lang.Override
  public boolean hasUsecs() {
    return ((bitField0_ & 0x00020000) != 0);
  }
  @java.lang.Override
  public int getUsecs() {
    return usecs_;
  }
  final void setUsecs(int value) {
    bitField0_ |= 0x00020000;
    usecs_ = value;
  }
  final void clearUsecs() {
    bitField0_ = (bitField0_ & ~0x00020000);
    usecs_ = 0;
  }

  public static final int SOURCE_SSBOE_FIELD_NUMBER = 150400;
  private int sourceSsboe_;
  @java.lang.Override
  public boolean hasSourceSsboe() {
    return ((bitField0_ & 0x00040000) != 0);
  }
  @java.lang.Override
  public int getSourceSsboe() {
    return sourceSsboe_;
  }
  final void setSourceSsboe(int value) {
    bitField0_ |= 0x00040000;
    sourceSsboe_ = value;
  }
  final void clearSourceSsboe() {
    bitField0_ = (bitField0_ & ~0x00040000);
    sourceSsboe_ = 0;
  }

  public static final int SOURCE_USECS_FIELD_NUMBER = 150401;
  private int sourceUsecs_;
  @java.lang.Override
  public boolean hasSourceUsecs() {
    return ((bitField0_ & 0x00080000) != 0);
  }
  @java.lang.Override
  public int getSourceUsecs() {
    return sourceUsecs_;
  }
  final void setSourceUsecs(int value) {
    bitField0_ |= 0x00080000;
    sourceUsecs_ = value;
  }
  final void clearSourceUsecs() {
    bitField0_ = (bitField0_ & ~0x00080000);
    sourceUsecs_ = 0;
  }

  public static final int SOURCE_NSECS_FIELD_NUMBER = 150404;
  private int sourceNsecs_;
  @java.lang.Override
  public boolean hasSourceNsecs() {
    return ((bitField0_ & 0x00100000) != 0);
  }
  @java.lang.Override
  public int getSourceNsecs() {
    return sourceNsecs_;
  }
  final void setSourceNsecs(int value) {
    bitField0_ |= 0x00100000;
    sourceNsecs_ = value;
  }
  final void clearSourceNsecs() {
    bitField0_ = (bitField0_ & ~0x00100000);
    sourceNsecs_ = 0;
  }

  public static final int JOP_SSBOE_FIELD_NUMBER = 150600;
  private int jopSsboe_;
  @java.lang.Override
  public boolean hasJopSsboe() {
    return ((bitField0_ & 0x00200000) != 0);
  }
  @java.lang.Override
  public int getJopSsboe() {
    return jopSsboe_;
  }
  final void setJopSsboe(int value) {
    bitField0_ |= 0x00200000;
    jopSsboe_ = value;
  }
  final void clearJopSsboe() {
    bitField0_ = (bitField0_ & ~0x00200000);
    jopSsboe_ = 0;
  }

  public static final int JOP_NSECS_FIELD_NUMBER = 150604;
  private int jopNsecs_;
  @java.lang.Override
  public boolean hasJopNsecs() {
    return ((bitField0_ & 0x00400000) != 0);
  }
  @java.lang.Override
  public int getJopNsecs() {
    return jopNsecs_;
  }
  final void setJopNsecs(int value) {
    bitField0_ |= 0x00400000;
    jopNsecs_ = value;
  }
  final void clearJopNsecs() {
    bitField0_ = (bitField0_ & ~0x00400000);
    jopNsecs_ = 0;
  }

  public static LastTradeOuterClass$LastTrade parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LastTradeOuterClass$LastTrade parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LastTradeOuterClass$LastTrade parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LastTradeOuterClass$LastTrade parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LastTradeOuterClass$LastTrade parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LastTradeOuterClass$LastTrade parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LastTradeOuterClass$LastTrade parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static LastTradeOuterClass$LastTrade parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LastTradeOuterClass$LastTrade parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static LastTradeOuterClass$LastTrade parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LastTradeOuterClass$LastTrade parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static LastTradeOuterClass$LastTrade parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static LastTradeOuterClass$LastTrade$Builder newBuilder() {
    return (LastTradeOuterClass$LastTrade$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static LastTradeOuterClass$LastTrade$Builder newBuilder(LastTradeOuterClass$LastTrade prototype) {
    return (LastTradeOuterClass$LastTrade$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new LastTradeOuterClass$LastTrade();
      }
      case NEW_BUILDER: {
        return new LastTradeOuterClass$LastTrade$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "tradePrice_",
            "netChange_",
            "volume_",
            "percentChange_",
            "tradeSize_",
            "tradeTime_",
            "vwap_",
            "symbol_",
            "exchange_",
            "isSnapshot_",
            "aggressor_",
            LastTradeOuterClass$LastTrade$TransactionType.internalGetVerifier(),
            "presenceBits_",
            "exchangeOrderId_",
            "ssboe_",
            "usecs_",
            "sourceSsboe_",
            "sourceUsecs_",
            "sourceNsecs_",
            "jopSsboe_",
            "jopNsecs_",
            "templateId_",
            "clearBits_",
            "aggressorExchangeOrderId_",
          };
          String info =
              "\u0001\u0017\u0000\u0001\ue6a6\f\ufc11\u0012\u0017\u0000\u0000\u0001\ue6a6\f" +
              "\u1000\u0006\ue6ab\f\u1000\u000b\ue6c0\f\u1003\r\ue6d8\f\u1000\f\ue752\f\u1004\u0007" +
              "\ue81b\f\u1008\u000f\uec03\f\u1000\u000e\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uee29" +
              "\r\u1007\u0005\uf583\r\u180c\b\ue692\u0012\u100b\u0003\ue6f6\u0012\u1008\t\uea54\u0012" +
              "\u1004\u0010\uea55\u0012\u1004\u0011\ueb80\u0012\u1004\u0012\ueb81\u0012\u1004\u0013" +
              "\ueb84\u0012\u1004\u0014\uec48\u0012\u1004\u0015\uec4c\u0012\u1004\u0016\ufb63\u0012" +
              "\u1504\u0000\ufbcb\u0012\u100b\u0004\ufc11\u0012\u1008\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<LastTradeOuterClass$LastTrade> parser = PARSER;
        if (parser == null) {
          synchronized (LastTradeOuterClass$LastTrade.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<LastTradeOuterClass$LastTrade>(
                      DEFAULT_INSTANCE);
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

  static final LastTradeOuterClass$LastTrade DEFAULT_INSTANCE;
  static {
    LastTradeOuterClass$LastTrade defaultInstance = new LastTradeOuterClass$LastTrade();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      LastTradeOuterClass$LastTrade.class, defaultInstance);
  }

  public static LastTradeOuterClass$LastTrade getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<LastTradeOuterClass$LastTrade> PARSER;

  public static com.google.protobuf.Parser<LastTradeOuterClass$LastTrade> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
