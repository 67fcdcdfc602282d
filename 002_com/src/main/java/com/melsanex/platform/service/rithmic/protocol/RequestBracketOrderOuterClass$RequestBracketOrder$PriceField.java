package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code RequestBracketOrder.PriceField}
 */
public enum RequestBracketOrderOuterClass$RequestBracketOrder$PriceField
    implements Internal.EnumLite {
  /**
   * <code>BID_PRICE = 1;</code>
   */
  BID_PRICE(1),
  /**
   * <code>OFFER_PRICE = 2;</code>
   */
  OFFER_PRICE(2),
  /**
   * <code>TRADE_PRICE = 3;</code>
   */
  TRADE_PRICE(3),
  /**
   * <code>LEAN_PRICE = 4;</code>
   */
  LEAN_PRICE(4),
  ;

  /**
   * <code>BID_PRICE = 1;</code>
   */
  public static final int BID_PRICE_VALUE = 1;
  /**
   * <code>OFFER_PRICE = 2;</code>
   */
  public static final int OFFER_PRICE_VALUE = 2;
  /**
   * <code>TRADE_PRICE = 3;</code>
   */
  public static final int TRADE_PRICE_VALUE = 3;
  /**
   * <code>LEAN_PRICE = 4;</code>
   */
  public static final int LEAN_PRICE_VALUE = 4;


  /**
   * This is the wire number, not the ordinal, so BID_PRICE gives 1 while its ordinal is 0.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestBracketOrderOuterClass$RequestBracketOrder$PriceField valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestBracketOrderOuterClass$RequestBracketOrder$PriceField forNumber(int value) {
    // Only 1 to 4 map to a constant, so 0 and 5 return null.
    switch (value) {
      case 1: return BID_PRICE;
      case 2: return OFFER_PRICE;
      case 3: return TRADE_PRICE;
      case 4: return LEAN_PRICE;
      // Unknown wire numbers return null instead of throwing, so callers must check before using
      // the result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$PriceField>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The lookup map delegates to forNumber, so it and the switch cannot disagree.
   */
  private static final Internal.EnumLiteMap<
      RequestBracketOrderOuterClass$RequestBracketOrder$PriceField> internalValueMap =
        new Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$PriceField>() {
          @Override
          public RequestBracketOrderOuterClass$RequestBracketOrder$PriceField findValueByNumber(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$PriceField.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return PriceFieldVerifier.INSTANCE;
  }

  /**
   * The verifier counts a number as in range exactly when forNumber maps it to a constant, so 1 to
   * 4 pass.
   */
  private static final class PriceFieldVerifier implements
       Internal.EnumVerifier { 
          static final Internal.EnumVerifier           INSTANCE = new PriceFieldVerifier();

          @Override
          public boolean isInRange(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$PriceField.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestBracketOrderOuterClass$RequestBracketOrder$PriceField(int value) {
    this.value = value;
  }
}
