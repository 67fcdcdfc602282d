package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by Order and its builder, so reading code can take either. On a builder, the
 * values include edits not yet built.
 */
public interface Market$MarketByOrderSnapshot$OrderOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <pre>
   * The order ID
   * </pre>
   */
  long getOrderId();

  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   */
  int getBidOfferValue();
  /**
   * <pre>
   * The bid/offer side of the order
   * </pre>
   *
   * @return The bidOffer.
   */
  Enums$BidOffer getBidOffer();

  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  boolean hasPrice();
  /**
   * <pre>
   * The price of the order
   * </pre>
   */
  PriceOuterClass$Price getPrice();

  /**
   * <pre>
   * The volume of the order
   * </pre>
   */
  int getVolume();

  /**
   * <pre>
   * The priority of the order
   * </pre>
   */
  long getPriority();
}
