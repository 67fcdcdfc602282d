package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

import java.util.Collections;
import java.util.List;

/**
 * Builder for MarketByOrderSnapshot. Every mutator calls copyOnWrite first, so messages already
 * returned by build() never see later changes.
 */
public final class Market$MarketByOrderSnapshot$Builder extends
    GeneratedMessageLite.Builder<
      Market$MarketByOrderSnapshot, Market$MarketByOrderSnapshot$Builder> implements
    Market$MarketByOrderSnapshotOrBuilder {
  Market$MarketByOrderSnapshot$Builder() {
    // Starts from the shared default instance. copyOnWrite copies it before the first write, so
    // the default itself is never mutated.
    super(Market$MarketByOrderSnapshot.DEFAULT_INSTANCE);
  }


  /**
   * <pre>
   * The market ID
   * </pre>
   */
  @java.lang.Override
  public java.lang.String getMarketId() {
    return instance.getMarketId();
  }
  /**
   * <pre>
   * The market ID
   * </pre>
   */
  @java.lang.Override
  public ByteString
      getMarketIdBytes() {
    // The market ID string as UTF-8 bytes.
    return instance.getMarketIdBytes();
  }
  /**
   * <pre>
   * The market ID
   * </pre>
   *
   * @param value The marketId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Builder setMarketId(
      java.lang.String value) {
    // Must run before the write; without it the change would reach a message already built from
    // this builder.
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }
  /**
   * <pre>
   * The market ID
   * </pre>
   *
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  /**
   * <pre>
   * The market ID
   * </pre>
   *
   * @param value The bytes for marketId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Builder setMarketIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * The timestamp of the data
   * </pre>
   */
  @java.lang.Override
  public boolean hasTime() {
    // Time is a message field, so unlike the scalar fields it records whether it was set. getTime
    // gives a default Timestamp when it was not.
    return instance.hasTime();
  }
  /**
   * <pre>
   * The timestamp of the data
   * </pre>
   */
  @java.lang.Override
  public Timestamp getTime() {
    return instance.getTime();
  }
  /**
   * <pre>
   * The timestamp of the data
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder setTime(Timestamp value) {
    copyOnWrite();
    instance.setTime(value);
    return this;
  }
  /**
   * <pre>
   * The timestamp of the data
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder setTime(
      Timestamp.Builder builderForValue) {
    copyOnWrite();
    // The passed builder is built now, so later changes to it do not affect this snapshot.
    instance.setTime(builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * The timestamp of the data
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder mergeTime(Timestamp value) {
    copyOnWrite();
    // Merges into any existing time: fields set in value overwrite, the others are kept, and the
    // time counts as set.
    instance.mergeTime(value);
    return this;
  }
  /**
   * <pre>
   * The timestamp of the data
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder clearTime() {  copyOnWrite();
    instance.clearTime();
    return this;
  }

  /**
   * <pre>
   * The market mode
   * </pre>
   */
  @java.lang.Override
  public int getModeValue() {
    return instance.getModeValue();
  }
  /**
   * <pre>
   * The market mode
   * </pre>
   *
   * @param value The enum numeric value on the wire for mode to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Builder setModeValue(int value) {
    // Accepts any int, including numbers with no Enums$MarketMode constant, and stores it as
    // given.
    copyOnWrite();
    instance.setModeValue(value);
    return this;
  }
  /**
   * <pre>
   * The market mode
   * </pre>
   *
   * @return The mode.
   */
  @java.lang.Override
  public Enums$MarketMode getMode() {
    return instance.getMode();
  }
  /**
   * <pre>
   * The market mode
   * </pre>
   *
   * @param value The enum to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Builder setMode(Enums$MarketMode value) {
    copyOnWrite();
    instance.setMode(value);
    return this;
  }
  /**
   * <pre>
   * The market mode
   * </pre>
   *
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Builder clearMode() {  copyOnWrite();
    instance.clearMode();
    return this;
  }

  /**
   * <pre>
   * The last sequence number
   * </pre>
   */
  @java.lang.Override
  public long getLastSequence() {
    // Zero is both the default and the cleared value, and there is no has method to tell them
    // apart.
    return instance.getLastSequence();
  }
  /**
   * <pre>
   * The last sequence number
   * </pre>
   *
   * @param value The lastSequence to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Builder setLastSequence(long value) {
    copyOnWrite();
    instance.setLastSequence(value);
    return this;
  }
  /**
   * <pre>
   * The last sequence number
   * </pre>
   *
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Builder clearLastSequence() {  copyOnWrite();
    instance.clearLastSequence();
    return this;
  }

  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  @java.lang.Override
  public List<Market$MarketByOrderSnapshot$Order> getOrdersList() {
    // A read-only view, so callers cannot change the orders without going through copyOnWrite.
    return Collections.unmodifiableList(
        instance.getOrdersList());
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  @java.lang.Override
  public int getOrdersCount() {
    return instance.getOrdersCount();
  }/**
   * <pre>
   * The list of orders
   * </pre>
   */
  @java.lang.Override
  public Market$MarketByOrderSnapshot$Order getOrders(int index) {
    return instance.getOrders(index);
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder setOrders(
      int index, Market$MarketByOrderSnapshot$Order value) {
    copyOnWrite();
    instance.setOrders(index, value);
    return this;
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder setOrders(
      int index, Market$MarketByOrderSnapshot$Order$Builder builderForValue) {
    copyOnWrite();
    // The order is built at call time, so later edits to builderForValue are not seen.
    instance.setOrders(index, builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder addOrders(Market$MarketByOrderSnapshot$Order value) {
    copyOnWrite();
    instance.addOrders(value);
    return this;
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder addOrders(
      int index, Market$MarketByOrderSnapshot$Order value) {
    copyOnWrite();
    // index may equal getOrdersCount() to append; the element at index and those after it shift
    // right.
    instance.addOrders(index, value);
    return this;
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder addOrders(
      Market$MarketByOrderSnapshot$Order$Builder builderForValue) {
    copyOnWrite();
    instance.addOrders(builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder addOrders(
      int index, Market$MarketByOrderSnapshot$Order$Builder builderForValue) {
    copyOnWrite();
    instance.addOrders(index, builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder addAllOrders(
      java.lang.Iterable<? extends Market$MarketByOrderSnapshot$Order> values) {
    copyOnWrite();
    // Appends in iteration order and keeps the existing orders.
    instance.addAllOrders(values);
    return this;
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder clearOrders() {
    copyOnWrite();
    // Empties the list, so getOrdersCount() then returns 0.
    instance.clearOrders();
    return this;
  }
  /**
   * <pre>
   * The list of orders
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Builder removeOrders(int index) {
    copyOnWrite();
    // Later orders shift down one index.
    instance.removeOrders(index);
    return this;
  }
}
