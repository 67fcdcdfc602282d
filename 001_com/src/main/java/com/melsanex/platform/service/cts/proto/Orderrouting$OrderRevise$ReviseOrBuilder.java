/*
 * Read-only accessors for the revisable fields of an order, implemented by
 * Orderrouting$OrderRevise$Revise; each optional field pairs a has method that reports its
 * presence bit with a getter.
 */
package com.melsanex.platform.service.cts.proto;

public interface Orderrouting$OrderRevise$ReviseOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Has no presence check, so an empty id cannot be told apart from an unset one.
   */
  java.lang.String getUniqueId();
  com.google.protobuf.ByteString
      getUniqueIdBytes();

  boolean hasVolume();
  int getVolume();

  boolean hasMaxShow();
  int getMaxShow();

  boolean hasMaxVolume();
  int getMaxVolume();

  boolean hasLimitPrice();
  /**
   * Unset message fields come back as the default instance, not null, so check hasLimitPrice
   * first.
   */
  PriceOuterClass$Price getLimitPrice();

  boolean hasStopPrice();
  PriceOuterClass$Price getStopPrice();

  boolean hasTrailPrice();
  PriceOuterClass$Price getTrailPrice();

  boolean hasTag();
  java.lang.String getTag();
  com.google.protobuf.ByteString
      getTagBytes();

  boolean hasActivationData();
  Orderrouting$OrderActivation getActivationData();
}
