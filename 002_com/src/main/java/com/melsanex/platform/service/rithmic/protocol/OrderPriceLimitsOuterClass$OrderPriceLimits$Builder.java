/*
 * Builds OrderPriceLimits protobuf-lite messages by working on a copy of the message held in the
 * inherited instance field. The has and get methods read that copy directly. Every set and clear
 * method first calls copyOnWrite, so the shared default instance or an already built message is
 * copied before it changes. Each mutator returns this, so calls can be chained and then finished
 * with the inherited build method.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Implements the OrBuilder interface, so code that only reads fields can accept either a finished
 * message or a builder that is still being filled.
 */
public final class OrderPriceLimitsOuterClass$OrderPriceLimits$Builder extends
    GeneratedMessageLite.Builder<OrderPriceLimitsOuterClass$OrderPriceLimits, OrderPriceLimitsOuterClass$OrderPriceLimits$Builder> implements
    OrderPriceLimitsOuterClass$OrderPriceLimitsOrBuilder {
  /**
   * Package-private. It starts from DEFAULT_INSTANCE, so the first mutation triggers a copy rather
   * than altering the shared default.
   */
  OrderPriceLimitsOuterClass$OrderPriceLimits$Builder() {
    super(OrderPriceLimitsOuterClass$OrderPriceLimits.DEFAULT_INSTANCE);
  }


  @Override
  public boolean hasTemplateId() {
    // Reads use the current working copy without copying it, so they reflect every set and clear
    // call made so far on this builder.
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getTemplateId();
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setTemplateId(int value) {
    // copyOnWrite must come before the write. Otherwise a message already returned by build could
    // be changed through this builder.
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setTemplateId(value);
    return this;
  }
  /**
   * Clearing also copies first, because it changes the working message just as a set does.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearTemplateId() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearTemplateId();
    return this;
  }

  @Override
  public boolean hasSymbol() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasSymbol();
  }
  @Override
  public java.lang.String getSymbol() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getSymbol();
  }
  /**
   * The Bytes form of getSymbol returns the field as a ByteString instead of a String.
   */
  @Override
  public ByteString
      getSymbolBytes() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getSymbolBytes();
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setSymbol(value);
    return this;
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearSymbol() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearSymbol();
    return this;
  }
  /**
   * Sets the symbol from a ByteString, for callers that already hold encoded bytes. The same
   * copy-before-write step applies.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setSymbolBytes(
      ByteString value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setSymbolBytes(value);
    return this;
  }

  @Override
  public boolean hasExchange() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasExchange();
  }
  @Override
  public java.lang.String getExchange() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getExchange();
  }
  @Override
  public ByteString
      getExchangeBytes() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getExchangeBytes();
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setExchange(value);
    return this;
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearExchange() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearExchange();
    return this;
  }
  /**
   * Same ByteString path as setSymbolBytes, but for the exchange.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setExchangeBytes(
      ByteString value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setExchangeBytes(value);
    return this;
  }

  @Override
  public boolean hasPresenceBits() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasPresenceBits();
  }
  @Override
  public int getPresenceBits() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getPresenceBits();
  }
  /**
   * Takes a raw int and passes it through unchanged. This builder does not check it against the
   * PresenceBits enum numbers, which are 1 for HIGH_PRICE_LIMIT and 2 for LOW_PRICE_LIMIT.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setPresenceBits(int value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setPresenceBits(value);
    return this;
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearPresenceBits() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearPresenceBits();
    return this;
  }

  @java.lang.Override
  public boolean hasClearBits() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasClearBits();
  }
  @java.lang.Override
  public int getClearBits() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getClearBits();
  }
  /**
   * Like setPresenceBits, the builder passes this int through as given.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setClearBits(int value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setClearBits(value);
    return this;
  }
  /**
   * The name joins the clear prefix and the ClearBits field name. It removes only the clear-bits
   * value, not the presence bits.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearClearBits() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearClearBits();
    return this;
  }

  @Override
  public boolean hasIsSnapshot() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasIsSnapshot();
  }
  @Override
  public boolean getIsSnapshot() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getIsSnapshot();
  }
  /**
   * Stores a boolean. hasIsSnapshot is the way to tell an unset flag from an explicit false.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setIsSnapshot(boolean value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setIsSnapshot(value);
    return this;
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearIsSnapshot() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearIsSnapshot();
    return this;
  }

  @Override
  public boolean hasHighPriceLimit() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasHighPriceLimit();
  }
  @Override
  public double getHighPriceLimit() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getHighPriceLimit();
  }
  /**
   * The limit is stored as the double passed in. This builder checks no range and no ordering
   * between the high and low limits.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setHighPriceLimit(double value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setHighPriceLimit(value);
    return this;
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearHighPriceLimit() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearHighPriceLimit();
    return this;
  }

  @Override
  public boolean hasLowPriceLimit() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasLowPriceLimit();
  }
  @Override
  public double getLowPriceLimit() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getLowPriceLimit();
  }
  /**
   * Set independently of setHighPriceLimit, so a caller may set only one of the two limits.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setLowPriceLimit(double value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setLowPriceLimit(value);
    return this;
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearLowPriceLimit() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearLowPriceLimit();
    return this;
  }

  @Override
  public boolean hasSsboe() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasSsboe();
  }
  @Override
  public int getSsboe() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getSsboe();
  }
  /**
   * ssboe and usecs are separate int fields, each set and cleared on its own with the same
   * copy-before-write step.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setSsboe(int value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setSsboe(value);
    return this;
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearSsboe() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearSsboe();
    return this;
  }

  @Override
  public boolean hasUsecs() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).hasUsecs();
  }
  @Override
  public int getUsecs() {
    return ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).getUsecs();
  }
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder setUsecs(int value) {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).setUsecs(value);
    return this;
  }
  /**
   * Removes usecs only; ssboe keeps whatever value it already has.
   */
  public OrderPriceLimitsOuterClass$OrderPriceLimits$Builder clearUsecs() {
    copyOnWrite();
    ((OrderPriceLimitsOuterClass$OrderPriceLimits) instance).clearUsecs();
    return this;
  }
}
