/*
 * Read-only view of the order-activation message, in which each field's getter is paired with a
 * has-method reading that field's presence bit, so an unset field can be told apart from one set
 * to its default.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

public interface Orderrouting$OrderActivationOrBuilder extends
    MessageLiteOrBuilder {

  boolean hasSubmitTime();
  Timestamp getSubmitTime();

  boolean hasSubmitDelayMs();
  long getSubmitDelayMs();

  boolean hasCancelTime();
  Timestamp getCancelTime();

  boolean hasCancelDelayMs();
  long getCancelDelayMs();

  boolean hasActivationCancelTime();
  Timestamp getActivationCancelTime();

  boolean hasActivationCancelDelayMs();
  long getActivationCancelDelayMs();

  boolean hasMode();
  /**
   * Raw stored number; unlike getMode, it keeps numbers the enum does not know rather than mapping
   * them to UNRECOGNIZED.
   */
  int getModeValue();
  Enums$MarketMode getMode();

  boolean hasPrice();
  PriceOuterClass$Price getPrice();

  boolean hasVolume();
  int getVolume();

  boolean hasBidOffer();
  int getBidOfferValue();
  Enums$BidOffer getBidOffer();

  boolean hasImplied();
  boolean getImplied();

  boolean hasQueueSubmit();
  boolean getQueueSubmit();
}
