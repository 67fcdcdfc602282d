package com.melsanex.platform.service.cts.proto;

/**
 * Read access to one order of a trade. Unsigned orderId and volume read negative above the signed
 * maximum; an unknown bid_offer number maps to UNRECOGNIZED.
 */
public interface Market$MarketByOrderTrade$OrderDetailOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>uint64 order_id = 1;</code>
   * @return The orderId.
   */
  long getOrderId();

  /**
   * <code>uint32 volume = 2;</code>
   * @return The volume.
   */
  int getVolume();

  /**
   * <code>.BidOffer bid_offer = 3;</code>
   * @return The enum numeric value on the wire for bidOffer.
   */
  int getBidOfferValue();
  /**
   * <code>.BidOffer bid_offer = 3;</code>
   * @return The bidOffer.
   */
  Enums$BidOffer getBidOffer();
}
