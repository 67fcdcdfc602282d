package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for one order in a snapshot. Like the snapshot builder, it copies before each write, so
 * built orders stay unchanged.
 */
public final class Market$MarketByOrderSnapshot$Order$Builder extends
    GeneratedMessageLite.Builder<
      Market$MarketByOrderSnapshot$Order, Market$MarketByOrderSnapshot$Order$Builder> implements
    Market$MarketByOrderSnapshot$OrderOrBuilder {
  Market$MarketByOrderSnapshot$Order$Builder() {
    // Starts from the shared default order, which copyOnWrite copies before any change.
    super(Market$MarketByOrderSnapshot$Order.DEFAULT_INSTANCE);
  }


  /**
   * <pre>
   * The order ID
   * </pre>
   */
  @java.lang.Override
  public long getOrderId() {
    return instance.getOrderId();
  }
  /**
   * <pre>
   * The order ID
   * </pre>
   *
   * @param value The orderId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Order$Builder setOrderId(long value) {
    copyOnWrite();
    instance.setOrderId(value);
    return this;
  }
  /**
   * <pre>
   * The order ID
   * </pre>
   *
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Order$Builder clearOrderId() {  copyOnWrite();
    instance.clearOrderId();
    return this;
  }

  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   */
  @java.lang.Override
  public int getBidOfferValue() {
    // The raw side number, kept even when Enums$BidOffer has no constant for it.
    return instance.getBidOfferValue();
  }
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   *
   * @param value The enum numeric value on the wire for bidOffer to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Order$Builder setBidOfferValue(int value) {
    copyOnWrite();
    instance.setBidOfferValue(value);
    return this;
  }
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   *
   * @return The bidOffer.
   */
  @java.lang.Override
  public Enums$BidOffer getBidOffer() {
    // Numbers without a constant come back as UNRECOGNIZED, never null.
    return instance.getBidOffer();
  }
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   *
   * @param value The enum to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Order$Builder setBidOffer(Enums$BidOffer value) {
    copyOnWrite();
    // A null side throws NullPointerException, because its number is read.
    instance.setBidOffer(value);
    return this;
  }
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   *
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Order$Builder clearBidOffer() {  copyOnWrite();
    instance.clearBidOffer();
    return this;
  }

  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  @java.lang.Override
  public boolean hasPrice() {
    // Only price records presence; the other fields cannot tell zero from unset.
    return instance.hasPrice();
  }
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  @java.lang.Override
  public PriceOuterClass$Price getPrice() {
    // Returns the default price, never null, when none is set.
    return instance.getPrice();
  }
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Order$Builder setPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    // A null price throws NullPointerException, because the instance checks it before storing.
    instance.setPrice(value);
    return this;
  }
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Order$Builder setPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    instance.setPrice(builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Order$Builder mergePrice(PriceOuterClass$Price value) {
    copyOnWrite();
    // If a non-default price is already set, the fields of value are merged into it; otherwise
    // value replaces it. The price counts as set either way.
    instance.mergePrice(value);
    return this;
  }
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  public Market$MarketByOrderSnapshot$Order$Builder clearPrice() {  copyOnWrite();
    // Also clears presence, so hasPrice() turns false and getPrice() gives the default.
    instance.clearPrice();
    return this;
  }

  /**
   * <pre>
   * The volume of the order
   * </pre>
   */
  @java.lang.Override
  public int getVolume() {
    return instance.getVolume();
  }
  /**
   * <pre>
   * The volume of the order
   * </pre>
   *
   * @param value The volume to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Order$Builder setVolume(int value) {
    copyOnWrite();
    instance.setVolume(value);
    return this;
  }
  /**
   * <pre>
   * The volume of the order
   * </pre>
   *
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Order$Builder clearVolume() {  copyOnWrite();
    instance.clearVolume();
    return this;
  }

  /**
   * <pre>
   * The priority of the order
   * </pre>
   */
  @java.lang.Override
  public long getPriority() {
    return instance.getPriority();
  }
  /**
   * <pre>
   * The priority of the order
   * </pre>
   *
   * @param value The priority to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Order$Builder setPriority(long value) {
    copyOnWrite();
    instance.setPriority(value);
    return this;
  }
  /**
   * <pre>
   * The priority of the order
   * </pre>
   *
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSnapshot$Order$Builder clearPriority() {  copyOnWrite();
    instance.clearPriority();
    return this;
  }
}
