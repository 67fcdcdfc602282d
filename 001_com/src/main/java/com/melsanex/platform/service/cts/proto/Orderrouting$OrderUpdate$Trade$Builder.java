package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

/**
 * Mutable front for a Trade message. Reads go straight to the wrapped instance, so they show
 * pending edits. Every write first calls copyOnWrite, so a message already returned by build() is
 * not changed afterwards.
 */
public final class Orderrouting$OrderUpdate$Trade$Builder extends
    GeneratedMessageLite.Builder implements
    Orderrouting$OrderUpdate$TradeOrBuilder {
  Orderrouting$OrderUpdate$Trade$Builder() {
    // Seeded from the Trade default instance, so every field reads as its default until set.
    super(Orderrouting$OrderUpdate$Trade.DEFAULT_INSTANCE);
  }


  /**
   * @return The sequenceOrder.
   */
  @Override
  public int getSequenceOrder() {
    // No presence check exists, so an unset sequenceOrder and one set to 0 read the same.
    return ((Orderrouting$OrderUpdate$Trade) instance).getSequenceOrder();
  }
  /**
   * @param value The sequenceOrder to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setSequenceOrder(int value) {
    // Must run before the write. Without it, edits made after build() would leak into the message
    // already handed out.
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setSequenceOrder(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder clearSequenceOrder() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearSequenceOrder();
    return this;
  }

  /**
   * @return The volume.
   */
  @Override
  public int getVolume() {
    // Volume and residualVolume likewise have no presence check, so 0 means both zero and not set.
    return ((Orderrouting$OrderUpdate$Trade) instance).getVolume();
  }
  /**
   * @param value The volume to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setVolume(int value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder clearVolume() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearVolume();
    return this;
  }

  /**
   * @return Whether the price field is set.
   */
  @Override
  public boolean hasPrice() {
    // Price is a message field with its own presence check, so a default-valued price can still be
    // told apart from no price.
    return ((Orderrouting$OrderUpdate$Trade) instance).hasPrice();
  }
  /**
   * @return The price.
   */
  @Override
  public PriceOuterClass$Price getPrice() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getPrice();
  }
  public Orderrouting$OrderUpdate$Trade$Builder setPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setPrice(value);
    return this;
  }
  public Orderrouting$OrderUpdate$Trade$Builder setPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    // The builder is built at call time, so later changes to builderForValue do not reach this
    // trade.
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setPrice((PriceOuterClass$Price) builderForValue.build());
    return this;
  }
  public Orderrouting$OrderUpdate$Trade$Builder mergePrice(PriceOuterClass$Price value) {
    // Combines value with any price already held, while setPrice replaces it outright.
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).mergePrice(value);
    return this;
  }
  /**
   * After this, hasPrice() reports false.
   */
  public Orderrouting$OrderUpdate$Trade$Builder clearPrice() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearPrice();
    return this;
  }

  /**
   * @return The residualVolume.
   */
  @Override
  public int getResidualVolume() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getResidualVolume();
  }
  /**
   * @param value The residualVolume to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setResidualVolume(int value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setResidualVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder clearResidualVolume() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearResidualVolume();
    return this;
  }

  /**
   * @return Whether the time field is set.
   */
  @Override
  public boolean hasTime() {
    return ((Orderrouting$OrderUpdate$Trade) instance).hasTime();
  }
  /**
   * @return The time.
   */
  @Override
  public Timestamp getTime() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getTime();
  }
  public Orderrouting$OrderUpdate$Trade$Builder setTime(Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setTime(value);
    return this;
  }
  public Orderrouting$OrderUpdate$Trade$Builder setTime(
      Timestamp.Builder builderForValue) {
    // Same snapshot rule as setPrice: the Timestamp builder is built now, and later edits to it
    // are not seen.
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setTime(builderForValue.build());
    return this;
  }
  public Orderrouting$OrderUpdate$Trade$Builder mergeTime(Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).mergeTime(value);
    return this;
  }
  public Orderrouting$OrderUpdate$Trade$Builder clearTime() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearTime();
    return this;
  }

  /**
   * @return The exchangeTradeId.
   */
  @Override
  public String getExchangeTradeId() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getExchangeTradeId();
  }
  /**
   * @return The bytes for exchangeTradeId.
   */
  @Override
  public com.google.protobuf.ByteString
      getExchangeTradeIdBytes() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getExchangeTradeIdBytes();
  }
  /**
   * @param value The exchangeTradeId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setExchangeTradeId(
      String value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setExchangeTradeId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder clearExchangeTradeId() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearExchangeTradeId();
    return this;
  }
  /**
   * @param value The bytes for exchangeTradeId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setExchangeTradeIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setExchangeTradeIdBytes(value);
    return this;
  }

  /**
   * @return Whether the exchangeTime field is set.
   */
  @Override
  public boolean hasExchangeTime() {
    return ((Orderrouting$OrderUpdate$Trade) instance).hasExchangeTime();
  }
  /**
   * @return The exchangeTime.
   */
  @Override
  public Timestamp getExchangeTime() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getExchangeTime();
  }
  public Orderrouting$OrderUpdate$Trade$Builder setExchangeTime(Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setExchangeTime(value);
    return this;
  }
  public Orderrouting$OrderUpdate$Trade$Builder setExchangeTime(
      Timestamp.Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setExchangeTime(builderForValue.build());
    return this;
  }
  public Orderrouting$OrderUpdate$Trade$Builder mergeExchangeTime(Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).mergeExchangeTime(value);
    return this;
  }
  public Orderrouting$OrderUpdate$Trade$Builder clearExchangeTime() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearExchangeTime();
    return this;
  }

  /**
   * @return The contraTrader.
   */
  @Override
  public String getContraTrader() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getContraTrader();
  }
  /**
   * @return The bytes for contraTrader.
   */
  @Override
  public com.google.protobuf.ByteString
      getContraTraderBytes() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getContraTraderBytes();
  }
  /**
   * @param value The contraTrader to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setContraTrader(
      String value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setContraTrader(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder clearContraTrader() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearContraTrader();
    return this;
  }
  /**
   * @param value The bytes for contraTrader to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setContraTraderBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setContraTraderBytes(value);
    return this;
  }

  /**
   * @return The contraBroker.
   */
  @Override
  public String getContraBroker() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getContraBroker();
  }
  /**
   * @return The bytes for contraBroker.
   */
  @Override
  public com.google.protobuf.ByteString
      getContraBrokerBytes() {
    return ((Orderrouting$OrderUpdate$Trade) instance).getContraBrokerBytes();
  }
  /**
   * @param value The contraBroker to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setContraBroker(
      String value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setContraBroker(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder clearContraBroker() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearContraBroker();
    return this;
  }
  /**
   * @param value The bytes for contraBroker to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setContraBrokerBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setContraBrokerBytes(value);
    return this;
  }

  /**
   * @return The tradeDate.
   */
  @Override
  public long getTradeDate() {
    // tradeDate is a plain long with no presence check, so 0 reads the same as unset.
    return ((Orderrouting$OrderUpdate$Trade) instance).getTradeDate();
  }
  /**
   * @param value The tradeDate to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder setTradeDate(long value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).setTradeDate(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdate$Trade$Builder clearTradeDate() {
    copyOnWrite();
    ((Orderrouting$OrderUpdate$Trade) instance).clearTradeDate();
    return this;
  }
}
