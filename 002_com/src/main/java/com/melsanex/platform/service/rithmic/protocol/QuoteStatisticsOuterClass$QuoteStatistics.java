package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class QuoteStatisticsOuterClass$QuoteStatistics extends GeneratedMessageLite<QuoteStatisticsOuterClass$QuoteStatistics, QuoteStatisticsOuterClass$QuoteStatistics$Builder> implements QuoteStatisticsOuterClass$QuoteStatisticsOrBuilder {
  // Presence flags of the optional fields; the field names below are looked up by newMessageInfo
  private int bitField0_;

  private QuoteStatisticsOuterClass$QuoteStatistics() {
    symbol_ = "";
    exchange_ = "";
  }
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;

  @Override
  public boolean hasTemplateId() {
    return (bitField0_ & 1) != 0;
  }

  @Override
  public int getTemplateId() {
    return this.templateId_;
  }

  final void setTemplateId(int value) {
    bitField0_ |= 1;
    this.templateId_ = value;
  }

  final void clearTemplateId() {
    bitField0_ &= ~1;
    this.templateId_ = 0;
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private String symbol_;

  @Override
  public boolean hasSymbol() {
    return (bitField0_ & 2) != 0;
  }

  @Override
  public String getSymbol() {
    return this.symbol_;
  }

  @Override
  public ByteString getSymbolBytes() {
    return ByteString.copyFromUtf8(this.symbol_);
  }

  final void setSymbol(String value) {
    value.getClass();
    bitField0_ |= 2;
    this.symbol_ = value;
  }

  final void clearSymbol() {
    bitField0_ &= ~2;
    this.symbol_ = getDefaultInstance().getSymbol();
  }

  final void setSymbolBytes(ByteString value) {
    this.symbol_ = value.toStringUtf8();
    bitField0_ |= 2;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private String exchange_;

  @Override
  public boolean hasExchange() {
    return (bitField0_ & 4) != 0;
  }

  @Override
  public String getExchange() {
    return this.exchange_;
  }

  @Override
  public ByteString getExchangeBytes() {
    return ByteString.copyFromUtf8(this.exchange_);
  }

  final void setExchange(String value) {
    value.getClass();
    bitField0_ |= 4;
    this.exchange_ = value;
  }

  final void clearExchange() {
    bitField0_ &= ~4;
    this.exchange_ = getDefaultInstance().getExchange();
  }

  final void setExchangeBytes(ByteString value) {
    this.exchange_ = value.toStringUtf8();
    bitField0_ |= 4;
  }

  public static final int PRESENCE_BITS_FIELD_NUMBER = 149138;
  private int presenceBits_;

  @Override
  public boolean hasPresenceBits() {
    return (bitField0_ & 8) != 0;
  }

  @Override
  public int getPresenceBits() {
    return this.presenceBits_;
  }

  final void setPresenceBits(int value) {
    bitField0_ |= 8;
    this.presenceBits_ = value;
  }

  final void clearPresenceBits() {
    bitField0_ &= ~8;
    this.presenceBits_ = 0;
  }

  public static final int CLEAR_BITS_FIELD_NUMBER = 154571;
  private int clearBits_;

  @Override
  public boolean hasClearBits() {
    return (bitField0_ & 0x10) != 0;
  }

  @Override
  public int getClearBits() {
    return this.clearBits_;
  }

  final void setClearBits(int value) {
    bitField0_ |= 0x10;
    this.clearBits_ = value;
  }

  final void clearClearBits() {
    bitField0_ &= ~0x10;
    this.clearBits_ = 0;
  }

  public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
  private boolean isSnapshot_;

  @Override
  public boolean hasIsSnapshot() {
    return (bitField0_ & 0x20) != 0;
  }

  @Override
  public boolean getIsSnapshot() {
    return this.isSnapshot_;
  }

  final void setIsSnapshot(boolean value) {
    bitField0_ |= 0x20;
    this.isSnapshot_ = value;
  }

  final void clearIsSnapshot() {
    bitField0_ &= ~0x20;
    this.isSnapshot_ = false;
  }

  public static final int HIGHEST_BID_PRICE_FIELD_NUMBER = 154195;
  private double highestBidPrice_;

  @Override
  public boolean hasHighestBidPrice() {
    return (bitField0_ & 0x40) != 0;
  }

  @Override
  public double getHighestBidPrice() {
    return this.highestBidPrice_;
  }

  final void setHighestBidPrice(double value) {
    bitField0_ |= 0x40;
    this.highestBidPrice_ = value;
  }

  final void clearHighestBidPrice() {
    bitField0_ &= ~0x40;
    this.highestBidPrice_ = 0.0;
  }

  public static final int LOWEST_ASK_PRICE_FIELD_NUMBER = 154197;
  private double lowestAskPrice_;

  @Override
  public boolean hasLowestAskPrice() {
    return (bitField0_ & 0x80) != 0;
  }

  @Override
  public double getLowestAskPrice() {
    return this.lowestAskPrice_;
  }

  final void setLowestAskPrice(double value) {
    bitField0_ |= 0x80;
    this.lowestAskPrice_ = value;
  }

  final void clearLowestAskPrice() {
    bitField0_ &= ~0x80;
    this.lowestAskPrice_ = 0.0;
  }

  public static final int SSBOE_FIELD_NUMBER = 150100;
  private int ssboe_;

  @Override
  public boolean hasSsboe() {
    return (bitField0_ & 0x100) != 0;
  }

  @Override
  public int getSsboe() {
    return this.ssboe_;
  }

  final void setSsboe(int value) {
    bitField0_ |= 0x100;
    this.ssboe_ = value;
  }

  final void clearSsboe() {
    bitField0_ &= ~0x100;
    this.ssboe_ = 0;
  }

  public static final int USECS_FIELD_NUMBER = 150101;
  private int usecs_;

  @Override
  public boolean hasUsecs() {
    return (bitField0_ & 0x200) != 0;
  }

  @Override
  public int getUsecs() {
    return this.usecs_;
  }

  final void setUsecs(int value) {
    bitField0_ |= 0x200;
    this.usecs_ = value;
  }

  final void clearUsecs() {
    bitField0_ &= ~0x200;
    this.usecs_ = 0;
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, data);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, data);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, data);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(InputStream input) throws IOException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, input);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseDelimitedFrom(InputStream input) throws IOException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(CodedInputStream input) throws IOException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, input);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (QuoteStatisticsOuterClass$QuoteStatistics)GeneratedMessageLite.<QuoteStatisticsOuterClass$QuoteStatistics>parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics$Builder newBuilder() {
    return (QuoteStatisticsOuterClass$QuoteStatistics$Builder)DEFAULT_INSTANCE.createBuilder();
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics$Builder newBuilder(QuoteStatisticsOuterClass$QuoteStatistics prototype) {
    return (QuoteStatisticsOuterClass$QuoteStatistics$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2; static final QuoteStatisticsOuterClass$QuoteStatistics DEFAULT_INSTANCE; private static volatile Parser<QuoteStatisticsOuterClass$QuoteStatistics> PARSER;

  static {
    QuoteStatisticsOuterClass$QuoteStatistics defaultInstance = new QuoteStatisticsOuterClass$QuoteStatistics();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(QuoteStatisticsOuterClass$QuoteStatistics.class, defaultInstance);
  }

  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new QuoteStatisticsOuterClass$QuoteStatistics();
      case NEW_BUILDER:
        return new QuoteStatisticsOuterClass$QuoteStatistics$Builder();
      case BUILD_MESSAGE_INFO:
        return newMessageInfo(DEFAULT_INSTANCE, "\u0001\n\0\u0001\uee14\r\ufbcb\u0012\n\0\0\u0001\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uee29\r\u1007\u0005\ue692\u0012\u100b\u0003\uea54\u0012\u1004\b\uea55\u0012\u1004\t\ufa53\u0012\u1000\u0006\ufa55\u0012\u1000\u0007\ufb63\u0012\u1504\0\ufbcb\u0012\u100b\u0004", new Object[] { "bitField0_", "symbol_", "exchange_", "isSnapshot_", "presenceBits_", "ssboe_", "usecs_", "highestBidPrice_", "lowestAskPrice_", "templateId_", "clearBits_" });
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER: {
        Parser<QuoteStatisticsOuterClass$QuoteStatistics> parser = PARSER;
        if (parser == null)
          synchronized (QuoteStatisticsOuterClass$QuoteStatistics.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser<QuoteStatisticsOuterClass$QuoteStatistics>(DEFAULT_INSTANCE);
              PARSER = parser;
            } 
          }  
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED:
        return memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
        memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
        return null;
      default:
        throw new UnsupportedOperationException();
    } 
  }

  public static QuoteStatisticsOuterClass$QuoteStatistics getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser<QuoteStatisticsOuterClass$QuoteStatistics> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
