/*
 * Builds TradeLeg messages in the protobuf lite builder style, holding no state of its own beyond
 * the inherited instance message. Every getter reads straight from that instance. Every setter,
 * merger and clearer first calls copyOnWrite, then hands the change to the message's matching
 * mutator and returns this so calls can be chained. Because the builder keeps nothing else, the
 * values set here are exactly what build returns.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Timestamp;

public final
class Orderrouting$OrderUpdate$TradeLeg$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Orderrouting$OrderUpdate$TradeLeg, Orderrouting$OrderUpdate$TradeLeg$Builder> implements
    Orderrouting$OrderUpdate$TradeLegOrBuilder {
  /**
   * The builder starts from the shared DEFAULT_INSTANCE. Before the first change, copyOnWrite
   * swaps in a mutable copy, so the shared default is never altered.
   */
  Orderrouting$OrderUpdate$TradeLeg$Builder() {
    super(Orderrouting$OrderUpdate$TradeLeg.DEFAULT_INSTANCE);
  }


  /**
   * Getters skip copyOnWrite because reading cannot disturb a message already returned by build.
   */
  @java.lang.Override
  public int getSequenceOrder() {
    return instance.getSequenceOrder();
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setSequenceOrder(int value) {
    // copyOnWrite must run before the mutation. Without it, a setter called after build would
    // change the message already handed out instead of a fresh copy.
    copyOnWrite();
    instance.setSequenceOrder(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearSequenceOrder() {
    copyOnWrite();
    instance.clearSequenceOrder();
    return this;
  }

  /**
   * The leg index follows the same set and clear pattern as the other int fields. Clearing always
   * goes through the message, so the value is whatever the message treats as its default.
   */
  @java.lang.Override
  public int getLegIndex() {
    return instance.getLegIndex();
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setLegIndex(int value) {
    copyOnWrite();
    instance.setLegIndex(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearLegIndex() {
    copyOnWrite();
    instance.clearLegIndex();
    return this;
  }

  @java.lang.Override
  public int getVolume() {
    return instance.getVolume();
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setVolume(int value) {
    copyOnWrite();
    instance.setVolume(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearVolume() {
    copyOnWrite();
    instance.clearVolume();
    return this;
  }

  @java.lang.Override
  public boolean hasPrice() {
    return instance.hasPrice();
  }
  @java.lang.Override
  public PriceOuterClass$Price getPrice() {
    return instance.getPrice();
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setPrice(value);
    return this;
    }
  /**
   * builderForValue.build() runs at call time, so the stored price is a snapshot. Later edits to
   * that Price builder do not reach this leg.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder setPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    instance.setPrice(builderForValue.build());
    return this;
  }
  /**
   * mergePrice differs from setPrice: it hands the value to the message's merge mutator, which may
   * combine it with a price already set rather than replace it outright.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder mergePrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergePrice(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearPrice() {  copyOnWrite();
    instance.clearPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasTime() {
    return instance.hasTime();
  }
  @java.lang.Override
  public Timestamp getTime() {
    return instance.getTime();
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setTime(Timestamp value) {
    copyOnWrite();
    instance.setTime(value);
    return this;
    }
  /**
   * Like the Price overload, this builds the Timestamp once at call time, so later changes to the
   * builder are not seen here.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder setTime(
      Timestamp.Builder builderForValue) {
    copyOnWrite();
    instance.setTime(builderForValue.build());
    return this;
  }
  /**
   * This gives the time field the same merge-versus-replace choice as price.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder mergeTime(Timestamp value) {
    copyOnWrite();
    instance.mergeTime(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearTime() {  copyOnWrite();
    instance.clearTime();
    return this;
  }

  @java.lang.Override
  public String getExchangeTradeId() {
    return instance.getExchangeTradeId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeTradeIdBytes() {
    return instance.getExchangeTradeIdBytes();
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setExchangeTradeId(
      String value) {
    copyOnWrite();
    instance.setExchangeTradeId(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearExchangeTradeId() {
    copyOnWrite();
    instance.clearExchangeTradeId();
    return this;
  }
  /**
   * This is the byte-string form of setExchangeTradeId. Decoding the bytes to text is left to the
   * message's own mutator.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder setExchangeTradeIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeTradeIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasExchangeTime() {
    return instance.hasExchangeTime();
  }
  @java.lang.Override
  public Timestamp getExchangeTime() {
    return instance.getExchangeTime();
  }
  /**
   * Exchange time is a separate Timestamp field from time. It has its own presence check, setters,
   * merge and clear.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder setExchangeTime(Timestamp value) {
    copyOnWrite();
    instance.setExchangeTime(value);
    return this;
    }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setExchangeTime(
      Timestamp.Builder builderForValue) {
    copyOnWrite();
    instance.setExchangeTime(builderForValue.build());
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder mergeExchangeTime(Timestamp value) {
    copyOnWrite();
    instance.mergeExchangeTime(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearExchangeTime() {  copyOnWrite();
    instance.clearExchangeTime();
    return this;
  }

  @java.lang.Override
  public String getContraTrader() {
    return instance.getContraTrader();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraTraderBytes() {
    return instance.getContraTraderBytes();
  }
  /**
   * The contra trader and contra broker string fields each offer a String setter and a ByteString
   * setter. Both paths end in the same message field.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder setContraTrader(
      String value) {
    copyOnWrite();
    instance.setContraTrader(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearContraTrader() {
    copyOnWrite();
    instance.clearContraTrader();
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setContraTraderBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setContraTraderBytes(value);
    return this;
  }

  @java.lang.Override
  public String getContraBroker() {
    return instance.getContraBroker();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraBrokerBytes() {
    return instance.getContraBrokerBytes();
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setContraBroker(
      String value) {
    copyOnWrite();
    instance.setContraBroker(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearContraBroker() {
    copyOnWrite();
    instance.clearContraBroker();
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder setContraBrokerBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setContraBrokerBytes(value);
    return this;
  }

  @java.lang.Override
  public int getResidualVolume() {
    return instance.getResidualVolume();
  }
  /**
   * Residual volume is a plain int with no presence check. Setting it to zero cannot be told apart
   * from clearing it by reading getResidualVolume.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder setResidualVolume(int value) {
    copyOnWrite();
    instance.setResidualVolume(value);
    return this;
  }
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearResidualVolume() {
    copyOnWrite();
    instance.clearResidualVolume();
    return this;
  }

  @java.lang.Override
  public long getTradeDate() {
    return instance.getTradeDate();
  }
  /**
   * The trade date is held as a long. The builder passes the value through without any range
   * check.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder setTradeDate(long value) {
    copyOnWrite();
    instance.setTradeDate(value);
    return this;
  }
  /**
   * Like every clearer here, this copies first and then resets the field on the message. A builder
   * reused after build keeps the earlier message unchanged.
   */
  public Orderrouting$OrderUpdate$TradeLeg$Builder clearTradeDate() {
    copyOnWrite();
    instance.clearTradeDate();
    return this;
  }
}
