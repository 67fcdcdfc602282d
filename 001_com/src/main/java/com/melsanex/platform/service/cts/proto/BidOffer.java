/*
 * Maps the three integer codes of a bid/offer side, 1, -1 and 0, to enum constants and back for
 * the protobuf lite runtime. forNumber decodes and is reused by the deprecated valueOf, the value
 * map and the verifier. getNumber encodes and throws for UNRECOGNIZED.
 */
package com.melsanex.platform.service.cts.proto;

public enum BidOffer
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>BID_OFFER_UNDEFINED = 0;</code>
   */
  BID_OFFER_UNDEFINED(0),
  /**
   * <code>BID_OFFER_BID = 1;</code>
   */
  BID_OFFER_BID(1),
  /**
   * <code>BID_OFFER_OFFER = -1;</code>
   */
  BID_OFFER_OFFER(-1),
  /**
   * Shares -1 with BID_OFFER_OFFER, but forNumber(-1) returns BID_OFFER_OFFER, so decoding never
   * yields this constant.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>BID_OFFER_UNDEFINED = 0;</code>
   */
  public static final int BID_OFFER_UNDEFINED_VALUE = 0;
  /**
   * <code>BID_OFFER_BID = 1;</code>
   */
  public static final int BID_OFFER_BID_VALUE = 1;
  /**
   * <code>BID_OFFER_OFFER = -1;</code>
   */
  public static final int BID_OFFER_OFFER_VALUE = -1;


  public final int getNumber() {
    // Without this check, UNRECOGNIZED would encode as -1 and read back as BID_OFFER_OFFER.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static BidOffer valueOf(int value) {
    return forNumber(value);
  }

  public static BidOffer forNumber(int value) {
    switch (value) {
      case 0: return BID_OFFER_UNDEFINED;
      case 1: return BID_OFFER_BID;
      // -1 is a valid side here and decodes to BID_OFFER_OFFER; it does not signal a missing
      // value.
      case -1: return BID_OFFER_OFFER;
      // Codes other than -1, 0 and 1, for example 2 or -2, return null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<BidOffer>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      BidOffer> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<BidOffer>() {
          public BidOffer findValueByNumber(int number) {
            return BidOffer.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return BidOfferVerifier.INSTANCE;
  }

  private static final class BidOfferVerifier implements 
       com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new BidOfferVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // Accepts -1, 0 and 1 only, the three codes forNumber maps.
            return BidOffer.forNumber(number) != null;
          }
        };

  private final int value;

  private BidOffer(int value) {
    this.value = value;
  }
}
