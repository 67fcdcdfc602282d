/*
 * Builds quote statistics messages by holding one working message (the inherited field instance)
 * and forwarding every read and write to it. Reads go straight to that instance. Each setter and
 * clearer first calls copyOnWrite, then changes the instance and returns this, so calls can be
 * chained. The fields are the template id, the symbol and exchange (each settable as text or raw
 * bytes), the presence bits and clear bits integers, the snapshot flag, the highest bid and lowest
 * ask prices, and the ssboe and usecs integers.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for {@link QuoteStatisticsOuterClass$QuoteStatistics}; each change copies the
 * underlying message first.
 */
public final class QuoteStatisticsOuterClass$QuoteStatistics$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      QuoteStatisticsOuterClass$QuoteStatistics, QuoteStatisticsOuterClass$QuoteStatistics$Builder>
    implements
    QuoteStatisticsOuterClass$QuoteStatisticsOrBuilder {
  /**
   * The constructor is package-private, so only code in this package can create the builder
   * directly. The default instance passed here is the template the library builder works from.
   */
  QuoteStatisticsOuterClass$QuoteStatistics$Builder() {
    super(QuoteStatisticsOuterClass$QuoteStatistics.DEFAULT_INSTANCE);
  }

  @Override
  public boolean hasTemplateId() {
    // The has and get methods read the current instance without copying it. They therefore reflect
    // every set and clear call made on this builder so far.
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setTemplateId(int value) {
    // copyOnWrite must run before the change. Once build() has returned the current instance,
    // writing to it without the copy would also change the message already handed out.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Clearing goes through the same copy step. What a cleared field reads back as is decided by the
   * message's own clear method.
   */
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @Override
  public boolean hasSymbol() {
    return instance.hasSymbol();
  }
  @Override
  public String getSymbol() {
    return instance.getSymbol();
  }
  @Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setSymbol(
      String value) {
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  /**
   * This is the raw-byte alternative to setSymbol, with the same copy-then-write order.
   */
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  @Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  @Override
  public String getExchange() {
    return instance.getExchange();
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setExchange(
      String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  /**
   * This is the raw-byte alternative to setExchange, with the same copy-then-write order.
   */
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  @Override
  public boolean hasPresenceBits() {
    return instance.hasPresenceBits();
  }
  @Override
  public int getPresenceBits() {
    return instance.getPresenceBits();
  }
  /**
   * The builder passes any int straight on and does not check it against the PresenceBits numbers.
   */
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setPresenceBits(int value) {
    copyOnWrite();
    instance.setPresenceBits(value);
    return this;
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearPresenceBits() {
    copyOnWrite();
    instance.clearPresenceBits();
    return this;
  }

  @Override
  public boolean hasClearBits() {
    return instance.hasClearBits();
  }
  @Override
  public int getClearBits() {
    return instance.getClearBits();
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setClearBits(int value) {
    copyOnWrite();
    instance.setClearBits(value);
    return this;
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearClearBits() {
    copyOnWrite();
    instance.clearClearBits();
    return this;
  }

  @Override
  public boolean hasIsSnapshot() {
    return instance.hasIsSnapshot();
  }
  @Override
  public boolean getIsSnapshot() {
    return instance.getIsSnapshot();
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setIsSnapshot(boolean value) {
    copyOnWrite();
    instance.setIsSnapshot(value);
    return this;
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearIsSnapshot() {
    copyOnWrite();
    instance.clearIsSnapshot();
    return this;
  }

  @Override
  public boolean hasHighestBidPrice() {
    return instance.hasHighestBidPrice();
  }
  @Override
  public double getHighestBidPrice() {
    return instance.getHighestBidPrice();
  }
  /**
   * The price is handed to the instance exactly as given, and the builder itself applies no range
   * or NaN check.
   */
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setHighestBidPrice(double value) {
    copyOnWrite();
    instance.setHighestBidPrice(value);
    return this;
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearHighestBidPrice() {
    copyOnWrite();
    instance.clearHighestBidPrice();
    return this;
  }

  @Override
  public boolean hasLowestAskPrice() {
    return instance.hasLowestAskPrice();
  }
  @Override
  public double getLowestAskPrice() {
    return instance.getLowestAskPrice();
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setLowestAskPrice(double value) {
    copyOnWrite();
    instance.setLowestAskPrice(value);
    return this;
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearLowestAskPrice() {
    copyOnWrite();
    instance.clearLowestAskPrice();
    return this;
  }

  @Override
  public boolean hasSsboe() {
    return instance.hasSsboe();
  }
  @Override
  public int getSsboe() {
    return instance.getSsboe();
  }
  /**
   * Like every setter here, this copies before writing, so repeated calls on one builder leave
   * earlier built messages unchanged.
   */
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setSsboe(int value) {
    copyOnWrite();
    instance.setSsboe(value);
    return this;
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearSsboe() {
    copyOnWrite();
    instance.clearSsboe();
    return this;
  }

  @Override
  public boolean hasUsecs() {
    return instance.hasUsecs();
  }
  @Override
  public int getUsecs() {
    return instance.getUsecs();
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder setUsecs(int value) {
    copyOnWrite();
    instance.setUsecs(value);
    return this;
  }
  public QuoteStatisticsOuterClass$QuoteStatistics$Builder clearUsecs() {
    copyOnWrite();
    instance.clearUsecs();
    return this;
  }
}
