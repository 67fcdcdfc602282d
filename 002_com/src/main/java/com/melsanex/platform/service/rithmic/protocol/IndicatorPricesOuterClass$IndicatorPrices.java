package com.melsanex.platform.service.rithmic.protocol;


public final class IndicatorPricesOuterClass$IndicatorPrices extends
    com.google.protobuf.GeneratedMessageLite<
        IndicatorPricesOuterClass$IndicatorPrices, IndicatorPricesOuterClass$IndicatorPrices$Builder> implements
    IndicatorPricesOuterClass$IndicatorPricesOrBuilder {
  private IndicatorPricesOuterClass$IndicatorPrices() {
    symbol_ = "";
    exchange_ = "";
  }
  // One presence bit per field, in declaration order.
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
    bitField0_ &= ~0x00000001;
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
    bitField0_ &= ~0x00000008;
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
    bitField0_ &= ~0x00000010;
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
    bitField0_ &= ~0x00000020;
    isSnapshot_ = false;
  }

  public static final int OPENING_INDICATOR_FIELD_NUMBER = 154522;
  private double openingIndicator_;
  @java.lang.Override
  public boolean hasOpeningIndicator() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @java.lang.Override
  public double getOpeningIndicator() {
    return openingIndicator_;
  }
  final void setOpeningIndicator(double value) {
    bitField0_ |= 0x00000040;
    openingIndicator_ = value;
  }
  final void clearOpeningIndicator() {
    bitField0_ &= ~0x00000040;
    openingIndicator_ = 0D;
  }

  public static final int CLOSING_INDICATOR_FIELD_NUMBER = 154064;
  private double closingIndicator_;
  @java.lang.Override
  public boolean hasClosingIndicator() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @java.lang.Override
  public double getClosingIndicator() {
    return closingIndicator_;
  }
  final void setClosingIndicator(double value) {
    bitField0_ |= 0x00000080;
    closingIndicator_ = value;
  }
  final void clearClosingIndicator() {
    bitField0_ &= ~0x00000080;
    closingIndicator_ = 0D;
  }

  public static final int SSBOE_FIELD_NUMBER = 150100;
  private int ssboe_;
  @java.lang.Override
  public boolean hasSsboe() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  @java.lang.Override
  public int getSsboe() {
    return ssboe_;
  }
  final void setSsboe(int value) {
    bitField0_ |= 0x00000100;
    ssboe_ = value;
  }
  final void clearSsboe() {
    bitField0_ &= ~0x00000100;
    ssboe_ = 0;
  }

  public static final int USECS_FIELD_NUMBER = 150101;
  private int usecs_;
  @java.lang.Override
  public boolean hasUsecs() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  @java.lang.Override
  public int getUsecs() {
    return usecs_;
  }
  final void setUsecs(int value) {
    bitField0_ |= 0x00000200;
    usecs_ = value;
  }
  final void clearUsecs() {
    bitField0_ &= ~0x00000200;
    usecs_ = 0;
  }

  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static IndicatorPricesOuterClass$IndicatorPrices$Builder newBuilder() {
    return (IndicatorPricesOuterClass$IndicatorPrices$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static IndicatorPricesOuterClass$IndicatorPrices$Builder newBuilder(com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices prototype) {
    return (IndicatorPricesOuterClass$IndicatorPrices$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices();
      }
      case NEW_BUILDER: {
        return new IndicatorPricesOuterClass$IndicatorPrices$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "symbol_",
            "exchange_",
            "isSnapshot_",
            "presenceBits_",
            "ssboe_",
            "usecs_",
            "closingIndicator_",
            "templateId_",
            "openingIndicator_",
            "clearBits_",
          };
          // Encoded field layout read by the lite runtime.
          java.lang.String info =
              "\u0001\n\u0000\u0001\uee14\r\ufbcb\u0012\n\u0000\u0000\u0001\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uee29\r\u1007\u0005\ue692\u0012\u100b\u0003\uea54\u0012\u1004\b\uea55\u0012\u1004\t\uf9d0\u0012\u1000\u0007\ufb63\u0012\u1504\u0000\ufb9a\u0012\u1000\u0006\ufbcb\u0012\u100b\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices> parser = PARSER;
        if (parser == null) {
          synchronized (com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices>(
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


  static final com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices DEFAULT_INSTANCE;
  static {
    IndicatorPricesOuterClass$IndicatorPrices defaultInstance = new IndicatorPricesOuterClass$IndicatorPrices();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        IndicatorPricesOuterClass$IndicatorPrices.class, defaultInstance);
  }

  public static com.melsanex.platform.service.rithmic.protocol.IndicatorPricesOuterClass$IndicatorPrices getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<IndicatorPricesOuterClass$IndicatorPrices> PARSER;

  public static com.google.protobuf.Parser<IndicatorPricesOuterClass$IndicatorPrices> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
