/*
 * Maps the price source codes 1 to 4 of the new-order request to constants; the if-touched price
 * field of that request uses this type. getNumber encodes a constant, and forNumber decodes a
 * number. forNumber holds the one switch that the deprecated valueOf, the value map and the
 * verifier all reuse.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestNewOrderOuterClass$RequestNewOrder$PriceField
    implements com.google.protobuf.Internal.EnumLite {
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
   * For example TRADE_PRICE returns 3, the value passed to its constructor.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestNewOrderOuterClass$RequestNewOrder$PriceField valueOf(int value) {
    return forNumber(value);
  }

  public static RequestNewOrderOuterClass$RequestNewOrder$PriceField forNumber(int value) {
    switch (value) {
      case 1: return BID_PRICE;
      case 2: return OFFER_PRICE;
      case 3: return TRADE_PRICE;
      case 4: return LEAN_PRICE;
      // No constant exists for 0 or for any number above 4, so forNumber(0) returns null; callers
      // get null instead of an exception.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$PriceField>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Holds no data of its own; every lookup is passed on to forNumber, so it cannot disagree with
   * the switch.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestNewOrderOuterClass$RequestNewOrder$PriceField> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$PriceField>() {
          public RequestNewOrderOuterClass$RequestNewOrder$PriceField findValueByNumber(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$PriceField.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return NewOrderPriceFieldVerifier.INSTANCE;
  }

  /**
   * A number passes only when forNumber returns a constant, so LEAN_PRICE's 4 passes and 5 fails.
   */
  private static final class NewOrderPriceFieldVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new NewOrderPriceFieldVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$PriceField.forNumber(number) != null;
          }
        };

  /**
   * Encoded number for this constant, fixed by the constructor.
   */
  private final int value;

  private RequestNewOrderOuterClass$RequestNewOrder$PriceField(int value) {
    this.value = value;
  }
}
