package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;

/**
 * Builder for one depth level. It has the same copy-on-write rule as the market depth builder:
 * copy before every write.
 */
public final class Market$MarketDepth$DepthLine$Builder extends GeneratedMessageLite$Builder
    implements Market$MarketDepth$DepthLineOrBuilder {
  Market$MarketDepth$DepthLine$Builder() {
    super(Market$MarketDepth$DepthLine.DEFAULT_INSTANCE);
  }


  /**
   * <pre>
   * Price
   * </pre>
   */
  @Override
  public boolean hasPrice() {
    // Only presence tells an unset price apart from a default price.
    return ((Market$MarketDepth$DepthLine) instance).hasPrice();
  }
  /**
   * <pre>
   * Price
   * </pre>
   */
  @Override
  public PriceOuterClass$Price getPrice() {
    return ((Market$MarketDepth$DepthLine) instance).getPrice();
  }
  /**
   * <pre>
   * Price
   * </pre>
   */
  public Market$MarketDepth$DepthLine$Builder setPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Market$MarketDepth$DepthLine) instance).setPrice(value);
    return this;
    }
  /**
   * <pre>
   * Price
   * </pre>
   */
  public Market$MarketDepth$DepthLine$Builder setPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    // The price builder is built at call time, so changes made to it afterwards are not seen.
    copyOnWrite();
    ((Market$MarketDepth$DepthLine) instance).setPrice((PriceOuterClass$Price) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Price
   * </pre>
   */
  public Market$MarketDepth$DepthLine$Builder mergePrice(PriceOuterClass$Price value) {
    // Merges into the current price instead of overwriting it.
    copyOnWrite();
    ((Market$MarketDepth$DepthLine) instance).mergePrice(value);
    return this;
  }
  /**
   * <pre>
   * Price
   * </pre>
   */
  public Market$MarketDepth$DepthLine$Builder clearPrice() {
    copyOnWrite();
    ((Market$MarketDepth$DepthLine) instance).clearPrice();
    return this;
  }

  /**
   * <pre>
   * Total volume for the level
   * </pre>
   */
  @Override
  public int getVolume() {
    return ((Market$MarketDepth$DepthLine) instance).getVolume();
  }
  /**
   * <pre>
   * Total volume for the level
   * </pre>
   */
  public Market$MarketDepth$DepthLine$Builder setVolume(int value) {
    // Stored as given. Nothing here rejects negative volumes.
    copyOnWrite();
    ((Market$MarketDepth$DepthLine) instance).setVolume(value);
    return this;
  }
  /**
   * <pre>
   * Total volume for the level
   * </pre>
   */
  public Market$MarketDepth$DepthLine$Builder clearVolume() {
    copyOnWrite();
    ((Market$MarketDepth$DepthLine) instance).clearVolume();
    return this;
  }

  /**
   * <pre>
   * The number of orders at this level
   * </pre>
   */
  @Override
  public int getNumOrders() {
    return ((Market$MarketDepth$DepthLine) instance).getNumOrders();
  }
  /**
   * <pre>
   * The number of orders at this level
   * </pre>
   */
  public Market$MarketDepth$DepthLine$Builder setNumOrders(int value) {
    // Stored as given, with no check that it is positive or consistent with the volume.
    copyOnWrite();
    ((Market$MarketDepth$DepthLine) instance).setNumOrders(value);
    return this;
  }
  /**
   * <pre>
   * The number of orders at this level
   * </pre>
   */
  public Market$MarketDepth$DepthLine$Builder clearNumOrders() {
    copyOnWrite();
    ((Market$MarketDepth$DepthLine) instance).clearNumOrders();
    return this;
  }
}
