/*
 * Read-only accessors shared by Update and its builder, so code can read an entry's fields from
 * either one without knowing which it holds.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public  interface Market$MarketByOrderUpdate$UpdateOrBuilder extends
    MessageLiteOrBuilder {

  int getUpdateTypeValue();
  Market$MarketByOrderUpdate$UpdateType getUpdateType();

  long getOrderId();

  int getBidOfferValue();
  Enums$BidOffer getBidOffer();

  boolean hasPrice();
  PriceOuterClass$Price getPrice();

  int getVolume();

  long getPriority();
}
