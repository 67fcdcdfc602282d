/*
 * Builds a market depth subscribe reject message, which holds a market ID string, a Timestamp time
 * that can be present or absent, and a market mode enum. Every getter reads from the builder's
 * current instance. Every mutator first calls copyOnWrite, then hands the change to the message's
 * own setter or clearer, and returns this so calls can be chained.
 */
package com.melsanex.platform.service.cts.proto;

public final class Market$MarketDepthSubscribeReject$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Market$MarketDepthSubscribeReject, Market$MarketDepthSubscribeReject$Builder>
    implements
    Market$MarketDepthSubscribeRejectOrBuilder {
  /**
   * Starts from the shared default instance. The first mutation's copyOnWrite swaps it for a
   * private copy, so the default itself is not changed.
   */
  Market$MarketDepthSubscribeReject$Builder() {
    super(Market$MarketDepthSubscribeReject.DEFAULT_INSTANCE);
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
  public Market$MarketDepthSubscribeReject$Builder setMarketId(
      java.lang.String value) {
    // copyOnWrite must run before the delegate call. Otherwise a message already returned by
    // build(), or the shared default, would be changed in place.
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }
  public Market$MarketDepthSubscribeReject$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  public Market$MarketDepthSubscribeReject$Builder setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  /**
   * Presence check for the time field, separate from getTime.
   */
  @java.lang.Override
  public boolean hasTime() {
    return instance.hasTime();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getTime() {
    return instance.getTime();
  }
  public Market$MarketDepthSubscribeReject$Builder setTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setTime(value);
    return this;
  }
  public Market$MarketDepthSubscribeReject$Builder setTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    copyOnWrite();
    // build() takes a snapshot of the timestamp at this point, so later edits to builderForValue
    // do not reach this message.
    instance.setTime(builderForValue.build());
    return this;
  }
  public Market$MarketDepthSubscribeReject$Builder mergeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.mergeTime(value);
    return this;
  }
  public Market$MarketDepthSubscribeReject$Builder clearTime() {
    copyOnWrite();
    instance.clearTime();
    return this;
  }

  @java.lang.Override
  public int getModeValue() {
    return instance.getModeValue();
  }
  /**
   * Takes the raw enum number rather than an Enums$MarketMode constant.
   */
  public Market$MarketDepthSubscribeReject$Builder setModeValue(int value) {
    copyOnWrite();
    instance.setModeValue(value);
    return this;
  }
  @java.lang.Override
  public Enums$MarketMode getMode() {
    return instance.getMode();
  }
  public Market$MarketDepthSubscribeReject$Builder setMode(Enums$MarketMode value) {
    copyOnWrite();
    instance.setMode(value);
    return this;
  }
  public Market$MarketDepthSubscribeReject$Builder clearMode() {
    copyOnWrite();
    instance.clearMode();
    return this;
  }
}
