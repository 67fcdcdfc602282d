/*
 * Builder for the market-by-order trade message: each mutator calls copyOnWrite() and then
 * forwards the change to the wrapped message instance, while each getter reads that instance
 * directly. The fields it handles are the market id string, the time and trade price sub-messages
 * (both with presence checks), the trade volume, the aggressor side enum, the sequence number and
 * a repeated list of order details. Every mutator returns this, so calls can be chained before
 * build() is invoked.
 */
package com.melsanex.platform.service.cts.proto;

public final class Market$MarketByOrderTrade$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Market$MarketByOrderTrade, Market$MarketByOrderTrade$Builder> implements
    Market$MarketByOrderTradeOrBuilder {
  // Construct using Market$MarketByOrderTrade.newBuilder()
  Market$MarketByOrderTrade$Builder() {
    // The builder starts out wrapping the shared default instance, so the first mutation must copy
    // it rather than change it in place.
    super(Market$MarketByOrderTrade.DEFAULT_INSTANCE);
  }


  @java.lang.Override
  public java.lang.String getMarketId() {
    // Getters read the current instance without copying, so they see every change made so far
    // through this builder.
    return instance.getMarketId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }
  public Market$MarketByOrderTrade$Builder setMarketId(
      java.lang.String value) {
    // copyOnWrite() gives the builder its own mutable copy before the change, so messages already
    // returned by build() keep their values.
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }
  public Market$MarketByOrderTrade$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  public Market$MarketByOrderTrade$Builder setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // The bytes form is forwarded unchanged, so any UTF-8 check belongs to the message's own
    // setter.
    instance.setMarketIdBytes(value);
    return this;
  }

  /**
   * @return Whether the time field is set.
   */
  @java.lang.Override
  public boolean hasTime() {
    // Presence is reported separately from getTime(), so a caller can tell whether time was ever
    // set.
    return instance.hasTime();
  }
  /**
   * @return The time.
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getTime() {
    return instance.getTime();
  }
  public Market$MarketByOrderTrade$Builder setTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setTime(value);
    return this;
    }
  public Market$MarketByOrderTrade$Builder setTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    copyOnWrite();
    // The nested builder is built at this point, so later edits to builderForValue do not reach
    // the stored time.
    instance.setTime(builderForValue.build());
    return this;
  }
  public Market$MarketByOrderTrade$Builder mergeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    // Combining the new value with any existing time is left to the message's own mergeTime.
    instance.mergeTime(value);
    return this;
  }
  public Market$MarketByOrderTrade$Builder clearTime() {  copyOnWrite();
    instance.clearTime();
    return this;
  }

  /**
   * @return Whether the tradePrice field is set.
   */
  @java.lang.Override
  public boolean hasTradePrice() {
    // As with time, presence of the trade price sits apart from its value and is reset by
    // clearTradePrice().
    return instance.hasTradePrice();
  }
  /**
   * @return The tradePrice.
   */
  @java.lang.Override
  public PriceOuterClass$Price getTradePrice() {
    return instance.getTradePrice();
  }
  public Market$MarketByOrderTrade$Builder setTradePrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setTradePrice(value);
    return this;
    }
  public Market$MarketByOrderTrade$Builder setTradePrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    // The price is built from builderForValue when this call runs, so the stored value is a
    // snapshot.
    instance.setTradePrice(builderForValue.build());
    return this;
  }
  public Market$MarketByOrderTrade$Builder mergeTradePrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeTradePrice(value);
    return this;
  }
  public Market$MarketByOrderTrade$Builder clearTradePrice() {  copyOnWrite();
    instance.clearTradePrice();
    return this;
  }

  /**
   * @return The tradeVolume.
   */
  @java.lang.Override
  public int getTradeVolume() {
    return instance.getTradeVolume();
  }
  /**
   * @param value The tradeVolume to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$Builder setTradeVolume(int value) {
    copyOnWrite();
    // The trade volume is a plain int with no presence check, so clearing it and setting it to
    // zero cannot be told apart through getTradeVolume().
    instance.setTradeVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$Builder clearTradeVolume() {
    copyOnWrite();
    instance.clearTradeVolume();
    return this;
  }

  /**
   * @return The enum numeric value on the wire for aggressorSide.
   */
  @java.lang.Override
  public int getAggressorSideValue() {
    return instance.getAggressorSideValue();
  }
  /**
   * @param value The enum numeric value on the wire for aggressorSide to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$Builder setAggressorSideValue(int value) {
    copyOnWrite();
    // The raw wire number is stored as given, so it may hold a value with no matching
    // Enums$BidOffer constant.
    instance.setAggressorSideValue(value);
    return this;
  }
  /**
   * @return The aggressorSide.
   */
  @java.lang.Override
  public Enums$BidOffer getAggressorSide() {
    return instance.getAggressorSide();
  }
  /**
   * @param value The aggressorSide to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$Builder setAggressorSide(Enums$BidOffer value) {
    copyOnWrite();
    instance.setAggressorSide(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$Builder clearAggressorSide() {
    copyOnWrite();
    instance.clearAggressorSide();
    return this;
  }

  /**
   * @return The sequence.
   */
  @java.lang.Override
  public long getSequence() {
    return instance.getSequence();
  }
  /**
   * @param value The sequence to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$Builder setSequence(long value) {
    copyOnWrite();
    // The sequence is a 64-bit field; this builder applies no ordering or range check to it.
    instance.setSequence(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$Builder clearSequence() {
    copyOnWrite();
    instance.clearSequence();
    return this;
  }

  @java.lang.Override
  public java.util.List<Market$MarketByOrderTrade$OrderDetail> getOrdersList() {
    // Callers get a read-only view, so the list can only change through the set, add, remove and
    // clear methods, each of which copies first.
    return java.util.Collections.unmodifiableList(
        instance.getOrdersList());
  }
  @java.lang.Override
  public int getOrdersCount() {
    return instance.getOrdersCount();
  }
  @java.lang.Override
  public Market$MarketByOrderTrade$OrderDetail getOrders(int index) {
    return instance.getOrders(index);
  }
  public Market$MarketByOrderTrade$Builder setOrders(
      int index, Market$MarketByOrderTrade$OrderDetail value) {
    copyOnWrite();
    instance.setOrders(index, value);
    return this;
  }
  public Market$MarketByOrderTrade$Builder setOrders(
      int index, Market$MarketByOrderTrade$OrderDetail$Builder builderForValue) {
    copyOnWrite();
    // The order detail is built here, at the time of the call, and then placed at the given index.
    instance.setOrders(index,
        builderForValue.build());
    return this;
  }
  public Market$MarketByOrderTrade$Builder addOrders(Market$MarketByOrderTrade$OrderDetail value) {
    copyOnWrite();
    instance.addOrders(value);
    return this;
  }
  public Market$MarketByOrderTrade$Builder addOrders(
      int index, Market$MarketByOrderTrade$OrderDetail value) {
    copyOnWrite();
    instance.addOrders(index, value);
    return this;
  }
  public Market$MarketByOrderTrade$Builder addOrders(
      Market$MarketByOrderTrade$OrderDetail$Builder builderForValue) {
    copyOnWrite();
    // Each builder-taking overload calls build() before the add, so only finished OrderDetail
    // values go into the list.
    instance.addOrders(builderForValue.build());
    return this;
  }
  public Market$MarketByOrderTrade$Builder addOrders(
      int index, Market$MarketByOrderTrade$OrderDetail$Builder builderForValue) {
    copyOnWrite();
    instance.addOrders(index,
        builderForValue.build());
    return this;
  }
  public Market$MarketByOrderTrade$Builder addAllOrders(
      java.lang.Iterable<? extends Market$MarketByOrderTrade$OrderDetail> values) {
    copyOnWrite();
    // A single copyOnWrite() covers the whole iterable, because the copy happens once before
    // instance.addAllOrders takes in all the values.
    instance.addAllOrders(values);
    return this;
  }
  public Market$MarketByOrderTrade$Builder clearOrders() {
    copyOnWrite();
    instance.clearOrders();
    return this;
  }
  public Market$MarketByOrderTrade$Builder removeOrders(int index) {
    copyOnWrite();
    // Like every other list mutator, removal works on the builder's private copy, so lists in
    // messages built earlier keep their length.
    instance.removeOrders(index);
    return this;
  }
}
