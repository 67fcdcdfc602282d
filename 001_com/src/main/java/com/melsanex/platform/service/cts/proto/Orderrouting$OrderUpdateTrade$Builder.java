/*
 * Builds order-trade update messages on the protobuf lite runtime by passing every read and write
 * to a message instance held by the base class. Getters read that instance directly, while each
 * setter, clear and merge first calls copyOnWrite, so a message already returned by build(), or
 * the shared default instance, is never changed by later edits. Every mutator returns this, so
 * calls can be chained, and build() at the end yields the finished message. The fields cover
 * identifiers, two timestamps, order change and status enums, several volume counts, a nested
 * price, counterparty text, a trade date and a sequence number.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.Timestamp$Builder;

public final class Orderrouting$OrderUpdateTrade$Builder extends
    GeneratedMessageLite$Builder<
    Orderrouting$OrderUpdateTrade, Orderrouting$OrderUpdateTrade$Builder> implements
    Orderrouting$OrderUpdateTradeOrBuilder {
  /**
   * The constructor is package-private, so callers get a builder through the message class.
   * Starting from DEFAULT_INSTANCE means every field begins unset: strings are empty, numbers are
   * zero and messages are absent.
   */
  Orderrouting$OrderUpdateTrade$Builder() {
    super(Orderrouting$OrderUpdateTrade.DEFAULT_INSTANCE);
  }


  /**
   * Getters skip copyOnWrite because reading cannot change the instance, so they stay cheap even
   * after build().
   */
  @java.lang.Override
  public java.lang.String getUniqueId() {
    return instance.getUniqueId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUniqueIdBytes() {
    return instance.getUniqueIdBytes();
  }
  public Orderrouting$OrderUpdateTrade$Builder setUniqueId(
      java.lang.String value) {
    // copyOnWrite must run before the instance is touched. Without it, a message returned by an
    // earlier build(), or the shared default, would change under whoever holds it.
    copyOnWrite();
    instance.setUniqueId(value);
    return this;
  }

  /**
   * Resets the field to the empty string, the same state as a new builder, not to null.
   */
  public Orderrouting$OrderUpdateTrade$Builder clearUniqueId() {
    copyOnWrite();
    instance.clearUniqueId();
    return this;
  }
  /**
   * Stores the given bytes as the field's UTF-8 encoding; getUniqueId later decodes them, so they
   * should be valid UTF-8 text.
   */
  public Orderrouting$OrderUpdateTrade$Builder setUniqueIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUniqueIdBytes(value);
    return this;
  }

  @java.lang.Override
  public java.lang.String getAccountId() {
    return instance.getAccountId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  public Orderrouting$OrderUpdateTrade$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }

  public Orderrouting$OrderUpdateTrade$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  @java.lang.Override
  public java.lang.String getMarketId() {
    return instance.getMarketId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }
  public Orderrouting$OrderUpdateTrade$Builder setMarketId(
      java.lang.String value) {
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }

  public Orderrouting$OrderUpdateTrade$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasTime() {
    return instance.hasTime();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getTime() {
    return instance.getTime();
  }
  /**
   * Replaces the whole timestamp, so nothing of a previously set time is kept, unlike mergeTime.
   */
  public Orderrouting$OrderUpdateTrade$Builder setTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setTime(value);
    return this;
    }
  /**
   * Calls build() on the passed builder at once and stores that snapshot, so edits made to
   * builderForValue afterward do not reach this message.
   */
  public Orderrouting$OrderUpdateTrade$Builder setTime(
      Timestamp$Builder builderForValue) {
    copyOnWrite();
    instance.setTime(builderForValue.build());
    return this;
  }
  /**
   * Merges by protobuf rules instead of replacing. When a time is already present, fields set to
   * non-zero in value overwrite the current ones and zero fields keep the current content. For
   * example, seconds=10, nanos=5 merged with seconds=20 gives seconds=20, nanos=5. When no time is
   * present, the value is simply stored.
   */
  public Orderrouting$OrderUpdateTrade$Builder mergeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.mergeTime(value);
    return this;
  }
  /**
   * Leaves hasTime false, and getTime then returns the default Timestamp.
   */
  public Orderrouting$OrderUpdateTrade$Builder clearTime() {
    copyOnWrite();
    instance.clearTime();
    return this;
  }

  @java.lang.Override
  public boolean hasExchangeTime() {
    return instance.hasExchangeTime();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getExchangeTime() {
    return instance.getExchangeTime();
  }
  public Orderrouting$OrderUpdateTrade$Builder setExchangeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setExchangeTime(value);
    return this;
    }
  public Orderrouting$OrderUpdateTrade$Builder setExchangeTime(
      Timestamp$Builder builderForValue) {
    copyOnWrite();
    instance.setExchangeTime(builderForValue.build());
    return this;
  }
  /**
   * Follows the same merge rules as mergeTime, applied to the exchange timestamp.
   */
  public Orderrouting$OrderUpdateTrade$Builder mergeExchangeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.mergeExchangeTime(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearExchangeTime() {
    copyOnWrite();
    instance.clearExchangeTime();
    return this;
  }

  @java.lang.Override
  public int getChangeValue() {
    return instance.getChangeValue();
  }
  /**
   * Takes the raw number, so a value with no OrderChange constant can be stored and round-trips
   * through getChangeValue, while getChange reports it as UNRECOGNIZED. There is no
   * clearChangeValue; clearChange serves both forms.
   */
  public Orderrouting$OrderUpdateTrade$Builder setChangeValue(int value) {
    copyOnWrite();
    instance.setChangeValue(value);
    return this;
  }

  @java.lang.Override
  public com.melsanex.platform.service.cts.proto.Enums$OrderChange getChange() {
    return instance.getChange();
  }
  public Orderrouting$OrderUpdateTrade$Builder setChange(com.melsanex.platform.service.cts.proto.Enums$OrderChange value) {
    copyOnWrite();
    instance.setChange(value);
    return this;
  }
  /**
   * Sets the stored number back to zero, whichever enum constant that number maps to.
   */
  public Orderrouting$OrderUpdateTrade$Builder clearChange() {
    copyOnWrite();
    instance.clearChange();
    return this;
  }

  @java.lang.Override
  public int getStatusValue() {
    return instance.getStatusValue();
  }
  /**
   * Like setChangeValue, accepts any int for the status field, including numbers the OrderStatus
   * enum does not define.
   */
  public Orderrouting$OrderUpdateTrade$Builder setStatusValue(int value) {
    copyOnWrite();
    instance.setStatusValue(value);
    return this;
  }

  @java.lang.Override
  public com.melsanex.platform.service.cts.proto.Enums$OrderStatus getStatus() {
    return instance.getStatus();
  }
  public Orderrouting$OrderUpdateTrade$Builder setStatus(com.melsanex.platform.service.cts.proto.Enums$OrderStatus value) {
    copyOnWrite();
    instance.setStatus(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearStatus() {
    copyOnWrite();
    instance.clearStatus();
    return this;
  }

  @java.lang.Override
  public java.lang.String getStatusDetail() {
    return instance.getStatusDetail();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStatusDetailBytes() {
    return instance.getStatusDetailBytes();
  }
  public Orderrouting$OrderUpdateTrade$Builder setStatusDetail(
      java.lang.String value) {
    copyOnWrite();
    instance.setStatusDetail(value);
    return this;
  }

  public Orderrouting$OrderUpdateTrade$Builder clearStatusDetail() {
    copyOnWrite();
    instance.clearStatusDetail();
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder setStatusDetailBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setStatusDetailBytes(value);
    return this;
  }

  @java.lang.Override
  public int getResponsePendingValue() {
    return instance.getResponsePendingValue();
  }
  public Orderrouting$OrderUpdateTrade$Builder setResponsePendingValue(int value) {
    copyOnWrite();
    instance.setResponsePendingValue(value);
    return this;
  }

  @java.lang.Override
  public com.melsanex.platform.service.cts.proto.Enums$ResponsePending getResponsePending() {
    return instance.getResponsePending();
  }
  public Orderrouting$OrderUpdateTrade$Builder setResponsePending(com.melsanex.platform.service.cts.proto.Enums$ResponsePending value) {
    copyOnWrite();
    instance.setResponsePending(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearResponsePending() {
    copyOnWrite();
    instance.clearResponsePending();
    return this;
  }

  @java.lang.Override
  public int getTotalFillVolume() {
    return instance.getTotalFillVolume();
  }
  /**
   * Adds no range check of its own before passing the int to the message. After
   * clearTotalFillVolume, getTotalFillVolume returns 0, which cannot be told apart from an
   * explicit zero.
   */
  public Orderrouting$OrderUpdateTrade$Builder setTotalFillVolume(int value) {
    copyOnWrite();
    instance.setTotalFillVolume(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearTotalFillVolume() {
    copyOnWrite();
    instance.clearTotalFillVolume();
    return this;
  }

  @java.lang.Override
  public int getWorkingVolume() {
    return instance.getWorkingVolume();
  }
  public Orderrouting$OrderUpdateTrade$Builder setWorkingVolume(int value) {
    copyOnWrite();
    instance.setWorkingVolume(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearWorkingVolume() {
    copyOnWrite();
    instance.clearWorkingVolume();
    return this;
  }

  @java.lang.Override
  public int getVolume() {
    return instance.getVolume();
  }
  public Orderrouting$OrderUpdateTrade$Builder setVolume(int value) {
    copyOnWrite();
    instance.setVolume(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearVolume() {
    copyOnWrite();
    instance.clearVolume();
    return this;
  }

  /**
   * Unlike the volume fields, price is a nested message, so hasPrice tells an absent price from
   * one whose content is all defaults.
   */
  @java.lang.Override
  public boolean hasPrice() {
    return instance.hasPrice();
  }
  @java.lang.Override
  public com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getPrice() {
    return instance.getPrice();
  }
  public Orderrouting$OrderUpdateTrade$Builder setPrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setPrice(value);
    return this;
    }
  /**
   * Builds builderForValue immediately, so later changes to that builder are not seen here; use
   * mergePrice to combine with a price already set.
   */
  public Orderrouting$OrderUpdateTrade$Builder setPrice(
      com.melsanex.platform.service.cts.proto.PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    instance.setPrice(builderForValue.build());
    return this;
  }
  /**
   * Combines value into a present price field by field under protobuf merge rules, or stores it as
   * given when no price is set yet.
   */
  public Orderrouting$OrderUpdateTrade$Builder mergePrice(com.melsanex.platform.service.cts.proto.PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergePrice(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearPrice() {
    copyOnWrite();
    instance.clearPrice();
    return this;
  }

  @java.lang.Override
  public int getResidualVolume() {
    return instance.getResidualVolume();
  }
  public Orderrouting$OrderUpdateTrade$Builder setResidualVolume(int value) {
    copyOnWrite();
    instance.setResidualVolume(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearResidualVolume() {
    copyOnWrite();
    instance.clearResidualVolume();
    return this;
  }

  @java.lang.Override
  public java.lang.String getExchangeTradeId() {
    return instance.getExchangeTradeId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeTradeIdBytes() {
    return instance.getExchangeTradeIdBytes();
  }
  public Orderrouting$OrderUpdateTrade$Builder setExchangeTradeId(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchangeTradeId(value);
    return this;
  }

  public Orderrouting$OrderUpdateTrade$Builder clearExchangeTradeId() {
    copyOnWrite();
    instance.clearExchangeTradeId();
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder setExchangeTradeIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeTradeIdBytes(value);
    return this;
  }

  @java.lang.Override
  public java.lang.String getContraTrader() {
    return instance.getContraTrader();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraTraderBytes() {
    return instance.getContraTraderBytes();
  }
  public Orderrouting$OrderUpdateTrade$Builder setContraTrader(
      java.lang.String value) {
    copyOnWrite();
    instance.setContraTrader(value);
    return this;
  }

  public Orderrouting$OrderUpdateTrade$Builder clearContraTrader() {
    copyOnWrite();
    instance.clearContraTrader();
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder setContraTraderBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setContraTraderBytes(value);
    return this;
  }

  @java.lang.Override
  public java.lang.String getContraBroker() {
    return instance.getContraBroker();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraBrokerBytes() {
    return instance.getContraBrokerBytes();
  }
  public Orderrouting$OrderUpdateTrade$Builder setContraBroker(
      java.lang.String value) {
    copyOnWrite();
    instance.setContraBroker(value);
    return this;
  }

  public Orderrouting$OrderUpdateTrade$Builder clearContraBroker() {
    copyOnWrite();
    instance.clearContraBroker();
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder setContraBrokerBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setContraBrokerBytes(value);
    return this;
  }

  /**
   * The trade date is a 64-bit number; this builder neither interprets nor checks it, and
   * clearTradeDate resets it to zero.
   */
  @java.lang.Override
  public long getTradeDate() {
    return instance.getTradeDate();
  }
  public Orderrouting$OrderUpdateTrade$Builder setTradeDate(long value) {
    copyOnWrite();
    instance.setTradeDate(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearTradeDate() {
    copyOnWrite();
    instance.clearTradeDate();
    return this;
  }

  /**
   * Reads the instance like the other getters, so a cleared or never-set sequence reads as 0.
   */
  @java.lang.Override
  public int getSequenceOrder() {
    return instance.getSequenceOrder();
  }
  public Orderrouting$OrderUpdateTrade$Builder setSequenceOrder(int value) {
    copyOnWrite();
    instance.setSequenceOrder(value);
    return this;
  }
  public Orderrouting$OrderUpdateTrade$Builder clearSequenceOrder() {
    copyOnWrite();
    instance.clearSequenceOrder();
    return this;
  }
}
