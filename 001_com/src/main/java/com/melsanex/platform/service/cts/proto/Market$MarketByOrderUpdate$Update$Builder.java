/*
 * Builds a single per-order entry holding an update type, order id, bid or offer side, price,
 * volume and priority. Getters read the wrapped Update; each mutator calls copyOnWrite, then one
 * of Update's package-private setters, which write the backing fields directly. Only price tracks
 * presence, through bit 0x1 of bitField0_, and the scalar and enum fields count as unset when
 * zero.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;

public  final class Market$MarketByOrderUpdate$Update$Builder extends
        GeneratedMessageLite.Builder<
          Market$MarketByOrderUpdate$Update, Market$MarketByOrderUpdate$Update$Builder> implements
        Market$MarketByOrderUpdate$UpdateOrBuilder {
  /**
   * Created by Update's dynamicMethod for NEW_BUILDER, which newBuilder() reaches through
   * createBuilder.
   */
  Market$MarketByOrderUpdate$Update$Builder() {
    super(Market$MarketByOrderUpdate$Update.DEFAULT_INSTANCE);
  }

  public int getUpdateTypeValue() {
    return instance.getUpdateTypeValue();
  }
  public Market$MarketByOrderUpdate$Update$Builder setUpdateTypeValue(int value) {
    copyOnWrite();
    instance.setUpdateTypeValue(value);
    return this;
  }
  /**
   * Numbers outside 0 to 2 make forNumber return null, which Update turns into UNRECOGNIZED. For
   * example, a stored 7 gives UNRECOGNIZED here while getUpdateTypeValue still returns 7.
   */
  public Market$MarketByOrderUpdate$UpdateType getUpdateType() {
    return instance.getUpdateType();
  }
  /**
   * Passing UNRECOGNIZED throws IllegalArgumentException from getNumber.
   */
  public Market$MarketByOrderUpdate$Update$Builder setUpdateType(Market$MarketByOrderUpdate$UpdateType value) {
    copyOnWrite();
    instance.setUpdateType(value);
    return this;
  }
  /**
   * Resets to 0, which reads back as UPDATE_TYPE_ADD_OR_UPDATE.
   */
  public Market$MarketByOrderUpdate$Update$Builder clearUpdateType() {
    copyOnWrite();
    instance.clearUpdateType();
    return this;
  }

  public long getOrderId() {
    return instance.getOrderId();
  }
  public Market$MarketByOrderUpdate$Update$Builder setOrderId(long value) {
    copyOnWrite();
    instance.setOrderId(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Update$Builder clearOrderId() {
    copyOnWrite();
    instance.clearOrderId();
    return this;
  }

  public int getBidOfferValue() {
    return instance.getBidOfferValue();
  }
  public Market$MarketByOrderUpdate$Update$Builder setBidOfferValue(int value) {
    copyOnWrite();
    instance.setBidOfferValue(value);
    return this;
  }
  public Enums$BidOffer getBidOffer() {
    return instance.getBidOffer();
  }
  public Market$MarketByOrderUpdate$Update$Builder setBidOffer(Enums$BidOffer value) {
    copyOnWrite();
    instance.setBidOffer(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Update$Builder clearBidOffer() {
    copyOnWrite();
    instance.clearBidOffer();
    return this;
  }

  public boolean hasPrice() {
    return instance.hasPrice();
  }
  public PriceOuterClass$Price getPrice() {
    return instance.getPrice();
  }
  /**
   * Sets the has-bit, so hasPrice turns true even for a default price. A null value throws
   * NullPointerException from value.getClass().
   */
  public Market$MarketByOrderUpdate$Update$Builder setPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setPrice(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Update$Builder setPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    instance.setPrice(builderForValue.build());
    return this;
  }
  /**
   * If a non-default price is already held, the value's fields are merged into a copy of it;
   * otherwise value replaces it. Either way the has-bit is set.
   */
  public Market$MarketByOrderUpdate$Update$Builder mergePrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergePrice(value);
    return this;
  }
  /**
   * Nulls the price and clears the has-bit, after which getPrice returns the default Price
   * instance rather than null.
   */
  public Market$MarketByOrderUpdate$Update$Builder clearPrice() {
    copyOnWrite();
    instance.clearPrice();
    return this;
  }

  public int getVolume() {
    return instance.getVolume();
  }
  public Market$MarketByOrderUpdate$Update$Builder setVolume(int value) {
    copyOnWrite();
    instance.setVolume(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Update$Builder clearVolume() {
    copyOnWrite();
    instance.clearVolume();
    return this;
  }

  public long getPriority() {
    return instance.getPriority();
  }
  public Market$MarketByOrderUpdate$Update$Builder setPriority(long value) {
    copyOnWrite();
    instance.setPriority(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Update$Builder clearPriority() {
    copyOnWrite();
    instance.clearPriority();
    return this;
  }
}
