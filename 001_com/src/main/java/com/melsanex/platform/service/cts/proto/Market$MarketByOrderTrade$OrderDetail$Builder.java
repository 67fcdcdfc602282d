package com.melsanex.platform.service.cts.proto;

/**
 * Builder for a single OrderDetail entry. Each mutator calls copyOnWrite before delegating, so an
 * OrderDetail already built stays unchanged when this builder is edited.
 */
public final class Market$MarketByOrderTrade$OrderDetail$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Market$MarketByOrderTrade$OrderDetail, Market$MarketByOrderTrade$OrderDetail$Builder> implements
    Market$MarketByOrderTrade$OrderDetailOrBuilder {
  // Construct using Market$MarketByOrderTrade$OrderDetail.newBuilder()
  Market$MarketByOrderTrade$OrderDetail$Builder() {
    // Starts from the shared default instance, which the first write copies rather than alters.
    super(Market$MarketByOrderTrade$OrderDetail.DEFAULT_INSTANCE);
  }


  /**
   * @return The orderId.
   */
  @java.lang.Override
  public long getOrderId() {
    return instance.getOrderId();
  }
  /**
   * @param value The orderId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$OrderDetail$Builder setOrderId(long value) {
    copyOnWrite();
    instance.setOrderId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$OrderDetail$Builder clearOrderId() {
    copyOnWrite();
    instance.clearOrderId();
    return this;
  }

  /**
   * @return The volume.
   */
  @java.lang.Override
  public int getVolume() {
    return instance.getVolume();
  }
  /**
   * @param value The volume to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$OrderDetail$Builder setVolume(int value) {
    copyOnWrite();
    instance.setVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$OrderDetail$Builder clearVolume() {
    copyOnWrite();
    instance.clearVolume();
    return this;
  }

  /**
   * @return The enum numeric value on the wire for bidOffer.
   */
  @java.lang.Override
  public int getBidOfferValue() {
    return instance.getBidOfferValue();
  }
  /**
   * @param value The enum numeric value on the wire for bidOffer to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$OrderDetail$Builder setBidOfferValue(int value) {
    copyOnWrite();
    // Stores the raw wire number without mapping it through Enums$BidOffer. setBidOffer takes a
    // defined constant instead.
    instance.setBidOfferValue(value);
    return this;
  }
  /**
   * @return The bidOffer.
   */
  @java.lang.Override
  public Enums$BidOffer getBidOffer() {
    return instance.getBidOffer();
  }
  /**
   * @param value The bidOffer to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$OrderDetail$Builder setBidOffer(Enums$BidOffer value) {
    copyOnWrite();
    instance.setBidOffer(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Market$MarketByOrderTrade$OrderDetail$Builder clearBidOffer() {
    copyOnWrite();
    instance.clearBidOffer();
    return this;
  }
}
