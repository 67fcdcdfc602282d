/*
 * Gives the named int values BID (1), ASK (2) and LEAN_PRICE (4) for use with the protobuf lite
 * runtime. Each constant stores its number, and getNumber returns it. forNumber maps a number back
 * to a constant and is shared by the deprecated valueOf, the value map and the verifier, so all of
 * them accept the same three numbers.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum BestBidOfferOuterClass$BestBidOffer$PresenceBits
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>BID = 1;</code>
   */
  BID(1),
  /**
   * <code>ASK = 2;</code>
   */
  ASK(2),
  /**
   * <code>LEAN_PRICE = 4;</code>
   */
  LEAN_PRICE(4),
  ;

  /**
   * <code>BID = 1;</code>
   */
  public static final int BID_VALUE = 1;
  /**
   * <code>ASK = 2;</code>
   */
  public static final int ASK_VALUE = 2;
  /**
   * <code>LEAN_PRICE = 4;</code>
   */
  public static final int LEAN_PRICE_VALUE = 4;


  @java.lang.Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static BestBidOfferOuterClass$BestBidOffer$PresenceBits valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Only single values match. For example, 3 (BID | ASK) or 0 falls to the default case and
   * returns null, so callers must check for null.
   */
  public static BestBidOfferOuterClass$BestBidOffer$PresenceBits forNumber(int value) {
    switch (value) {
      case 1: return BID;
      case 2: return ASK;
      case 4: return LEAN_PRICE;
      default: return null;
    }
  }

  /**
   * Lookups through this map end in forNumber and so also give null for unknown numbers.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<BestBidOfferOuterClass$BestBidOffer$PresenceBits>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      BestBidOfferOuterClass$BestBidOffer$PresenceBits> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<BestBidOfferOuterClass$BestBidOffer$PresenceBits>() {
          public BestBidOfferOuterClass$BestBidOffer$PresenceBits findValueByNumber(int number) {
            return BestBidOfferOuterClass$BestBidOffer$PresenceBits.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return BestBidOfferOuterClass$BestBidOffer$PresenceBitsVerifier.INSTANCE;
  }

  /**
   * A single shared instance tells the runtime whether a number is known: true only for 1, 2 and
   * 4.
   */
  private static final class BestBidOfferOuterClass$BestBidOffer$PresenceBitsVerifier
       implements com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier
              INSTANCE = new BestBidOfferOuterClass$BestBidOffer$PresenceBitsVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return BestBidOfferOuterClass$BestBidOffer$PresenceBits.forNumber(number) != null;
          }
        };

  /**
   * Set once in the constructor and returned by getNumber.
   */
  private final int value;

  private BestBidOfferOuterClass$BestBidOffer$PresenceBits(int value) {
    this.value = value;
  }
}
