package com.melsanex.platform.service.rithmic.protocol;

@SuppressWarnings("all")
public final class TradeStatisticsOuterClass$TradeStatistics extends
    com.google.protobuf.GeneratedMessageLite<
        TradeStatisticsOuterClass$TradeStatistics, TradeStatisticsOuterClass$TradeStatistics$Builder> implements
    TradeStatisticsOuterClass$TradeStatisticsOrBuilder {
  private TradeStatisticsOuterClass$TradeStatistics() {
    symbol_ = "";
    exchange_ = "";
  }
  // One presence bit per optional field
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
  private java.lang.String symbol_;
  @java.lang.Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public java.lang.String getSymbol() {
    return symbol_;
  }
  @java.lang.Override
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
  @java.lang.Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @java.lang.Override
  public java.lang.String getExchange() {
    return exchange_;
  }
  @java.lang.Override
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

  public static final int OPEN_PRICE_FIELD_NUMBER = 100019;
  private double openPrice_;
  @java.lang.Override
  public boolean hasOpenPrice() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @java.lang.Override
  public double getOpenPrice() {
    return openPrice_;
  }
  final void setOpenPrice(double value) {
    bitField0_ |= 0x00000040;
    openPrice_ = value;
  }
  final void clearOpenPrice() {
    bitField0_ = (bitField0_ & ~0x00000040);
    openPrice_ = 0D;
  }

  public static final int HIGH_PRICE_FIELD_NUMBER = 100012;
  private double highPrice_;
  @java.lang.Override
  public boolean hasHighPrice() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @java.lang.Override
  public double getHighPrice() {
    return highPrice_;
  }
  final void setHighPrice(double value) {
    bitField0_ |= 0x00000080;
    highPrice_ = value;
  }
  final void clearHighPrice() {
    bitField0_ = (bitField0_ & ~0x00000080);
    highPrice_ = 0D;
  }

  public static final int LOW_PRICE_FIELD_NUMBER = 100013;
  private double lowPrice_;
  @java.lang.Override
  public boolean hasLowPrice() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  @java.lang.Override
  public double getLowPrice() {
    return lowPrice_;
  }
  final void setLowPrice(double value) {
    bitField0_ |= 0x00000100;
    lowPrice_ = value;
  }
  final void clearLowPrice() {
    bitField0_ = (bitField0_ & ~0x00000100);
    lowPrice_ = 0D;
  }

  public static final int SSBOE_FIELD_NUMBER = 150100;
  private int ssboe_;
  @java.lang.Override
  public boolean hasSsboe() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  @java.lang.Override
  public int getSsboe() {
    return ssboe_;
  }
  final void setSsboe(int value) {
    bitField0_ |= 0x00000200;
    ssboe_ = value;
  }
  final void clearSsboe() {
    bitField0_ = (bitField0_ & ~0x00000200);
    ssboe_ = 0;
  }

  public static final int USECS_FIELD_NUMBER = 150101;
  private int usecs_;
  @java.lang.Override
  public boolean hasUsecs() {
    return ((bitField0_ & 0x00000400) != 0);
  }
  @java.lang.Override
  public int getUsecs() {
    return usecs_;
  }
  final void setUsecs(int value) {
    bitField0_ |= 0x00000400;
    usecs_ = value;
  }
  final void clearUsecs() {
    bitField0_ = (bitField0_ & ~0x00000400);
    usecs_ = 0;
  }

  public static final int SOURCE_SSBOE_FIELD_NUMBER = 150400;
  private int sourceSsboe_;
  @java.lang.Override
  public boolean hasSourceSsboe() {
    return ((bitField0_ & 0x00000800) != 0);
  }
  @java.lang.Override
  public int getSourceSsboe() {
    return sourceSsboe_;
  }
  final void setSourceSsboe(int value) {
    bitField0_ |= 0x00000800;
    sourceSsboe_ = value;
  }
  final void clearSourceSsboe() {
    bitField0_ = (bitField0_ & ~0x00000800);
    sourceSsboe_ = 0;
  }

  public static final int SOURCE_USECS_FIELD_NUMBER = 150401;
  private int sourceUsecs_;
  @java.lang.Override
  public boolean hasSourceUsecs() {
    return ((bitField0_ & 0x00001000) != 0);
  }
  @java.lang.Override
  public int getSourceUsecs() {
    return sourceUsecs_;
  }
  final void setSourceUsecs(int value) {
    bitField0_ |= 0x00001000;
    sourceUsecs_ = value;
  }
  final void clearSourceUsecs() {
    bitField0_ = (bitField0_ & ~0x00001000);
    sourceUsecs_ = 0;
  }

  public static final int SOURCE_NSECS_FIELD_NUMBER = 150404;
  private int sourceNsecs_;
  @java.lang.Override
  public boolean hasSourceNsecs() {
    return ((bitField0_ & 0x00002000) != 0);
  }
  @java.lang.Override
  public int getSourceNsecs() {
    return sourceNsecs_;
  }
  final void setSourceNsecs(int value) {
    bitField0_ |= 0x00002000;
    sourceNsecs_ = value;
  }
  final void clearSourceNsecs() {
    bitField0_ = (bitField0_ & ~0x00002000);
    sourceNsecs_ = 0;
  }

  public static final int JOP_SSBOE_FIELD_NUMBER = 150600;
  private int jopSsboe_;
  @java.lang.Override
  public boolean hasJopSsboe() {
    return ((bitField0_ & 0x00004000) != 0);
  }
  @java.lang.Override
  public int getJopSsboe() {
    return jopSsboe_;
  }
  final void setJopSsboe(int value) {
    bitField0_ |= 0x00004000;
    jopSsboe_ = value;
  }
  final void clearJopSsboe() {
    bitField0_ = (bitField0_ & ~0x00004000);
    jopSsboe_ = 0;
  }

  public static final int JOP_NSECS_FIELD_NUMBER = 150604;
  private int jopNsecs_;
  @java.lang.Override
  public boolean hasJopNsecs() {
    return ((bitField0_ & 0x00008000) != 0);
  }
  @java.lang.Override
  public int getJopNsecs() {
    return jopNsecs_;
  }
  final void setJopNsecs(int value) {
    bitField0_ |= 0x00008000;
    jopNsecs_ = value;
  }
  final void clearJopNsecs() {
    bitField0_ = (bitField0_ & ~0x00008000);
    jopNsecs_ = 0;
  }

  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static TradeStatisticsOuterClass$TradeStatistics parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static TradeStatisticsOuterClass$TradeStatistics$Builder newBuilder() {
    return (TradeStatisticsOuterClass$TradeStatistics$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static TradeStatisticsOuterClass$TradeStatistics$Builder newBuilder(TradeStatisticsOuterClass$TradeStatistics prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // 2 until the initialization check has run; then 0 or 1
  private byte memoizedIsInitialized = 2;

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new TradeStatisticsOuterClass$TradeStatistics();
      }
      case NEW_BUILDER: {
        return new TradeStatisticsOuterClass$TradeStatistics$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          // Field names in the order the encoded schema below refers to them
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "highPrice_",
            "lowPrice_",
            "openPrice_",
            "symbol_",
            "exchange_",
            "isSnapshot_",
            "presenceBits_",
            "ssboe_",
            "usecs_",
            "sourceSsboe_",
            "sourceUsecs_",
            "sourceNsecs_",
            "jopSsboe_",
            "jopNsecs_",
            "templateId_",
            "clearBits_",
          };
          java.lang.String info =
              "\u0001\u0010\u0000\u0001\ue6ac\f\ufbcb\u0012\u0010\u0000\u0000\u0001\ue6ac"
              + "\f\u1000\u0007\ue6ad\f\u1000\b\ue6b3\f\u1000\u0006\uee14\r\u1008\u0001\uee15"
              + "\r\u1008\u0002\uee29\r\u1007\u0005\ue692\u0012\u100b\u0003\uea54\u0012\u1004"
              + "\t\uea55\u0012\u1004\n\ueb80\u0012\u1004\u000b\ueb81\u0012\u1004\f\ueb84\u0012"
              + "\u1004\r\uec48\u0012\u1004\u000e\uec4c\u0012\u1004\u000f\ufb63\u0012\u1504\u0000"
              + "\ufbcb\u0012\u100b\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<TradeStatisticsOuterClass$TradeStatistics> parser = PARSER;
        if (parser == null) {
          synchronized (TradeStatisticsOuterClass$TradeStatistics.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<TradeStatisticsOuterClass$TradeStatistics>(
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


  static final TradeStatisticsOuterClass$TradeStatistics DEFAULT_INSTANCE;
  static {
    TradeStatisticsOuterClass$TradeStatistics defaultInstance = new TradeStatisticsOuterClass$TradeStatistics();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      TradeStatisticsOuterClass$TradeStatistics.class, defaultInstance);
  }

  public static TradeStatisticsOuterClass$TradeStatistics getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<TradeStatisticsOuterClass$TradeStatistics> PARSER;

  public static com.google.protobuf.Parser<TradeStatisticsOuterClass$TradeStatistics> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
