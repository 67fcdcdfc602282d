/*
 * Encodes the six price types of the new-order request, from LIMIT to LIMIT_IF_TOUCHED, as
 * constants numbered 1 to 6 for protobuf lite. The constant list, the matching _VALUE fields and
 * the forNumber switch each repeat the same number per type and must be kept in step. The value
 * map and the verifier hold no data of their own and answer through forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestNewOrderOuterClass$RequestNewOrder$PriceType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>LIMIT = 1;</code>
   */
  LIMIT(1),
  /**
   * <code>MARKET = 2;</code>
   */
  MARKET(2),
  /**
   * <code>STOP_LIMIT = 3;</code>
   */
  STOP_LIMIT(3),
  /**
   * <code>STOP_MARKET = 4;</code>
   */
  STOP_MARKET(4),
  /**
   * <code>MARKET_IF_TOUCHED = 5;</code>
   */
  MARKET_IF_TOUCHED(5),
  /**
   * <code>LIMIT_IF_TOUCHED = 6;</code>
   */
  LIMIT_IF_TOUCHED(6),
  /**
   * Ends the six constants; the six _VALUE ints below duplicate their numbers for use as
   * compile-time constants.
   */
  ;

  /**
   * <code>LIMIT = 1;</code>
   */
  public static final int LIMIT_VALUE = 1;
  /**
   * <code>MARKET = 2;</code>
   */
  public static final int MARKET_VALUE = 2;
  /**
   * <code>STOP_LIMIT = 3;</code>
   */
  public static final int STOP_LIMIT_VALUE = 3;
  /**
   * <code>STOP_MARKET = 4;</code>
   */
  public static final int STOP_MARKET_VALUE = 4;
  /**
   * <code>MARKET_IF_TOUCHED = 5;</code>
   */
  public static final int MARKET_IF_TOUCHED_VALUE = 5;
  /**
   * <code>LIMIT_IF_TOUCHED = 6;</code>
   */
  public static final int LIMIT_IF_TOUCHED_VALUE = 6;


  /**
   * STOP_MARKET returns 4; the value comes from the constructor argument, not from ordinal().
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestNewOrderOuterClass$RequestNewOrder$PriceType valueOf(int value) {
    // Delegates straight to forNumber, so it also returns null for an unknown number.
    return forNumber(value);
  }

  public static RequestNewOrderOuterClass$RequestNewOrder$PriceType forNumber(int value) {
    switch (value) {
      case 1: return LIMIT;
      case 2: return MARKET;
      case 3: return STOP_LIMIT;
      case 4: return STOP_MARKET;
      case 5: return MARKET_IF_TOUCHED;
      case 6: return LIMIT_IF_TOUCHED;
      // Numbers outside 1 to 6 give null; forNumber(6) is LIMIT_IF_TOUCHED but forNumber(7) is
      // null, which the verifier reports as out of range.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$PriceType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Shared stateless map whose findValueByNumber returns exactly what forNumber returns.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestNewOrderOuterClass$RequestNewOrder$PriceType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$PriceType>() {
          public RequestNewOrderOuterClass$RequestNewOrder$PriceType findValueByNumber(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$PriceType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return NewOrderPriceTypeVerifier.INSTANCE;
  }

  /**
   * The singleton reports true for 1 to 6 only, because it tests forNumber for a non-null result.
   */
  private static final class NewOrderPriceTypeVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new NewOrderPriceTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$PriceType.forNumber(number) != null;
          }
        };

  /**
   * Final wire number, one per constant.
   */
  private final int value;

  private RequestNewOrderOuterClass$RequestNewOrder$PriceType(int value) {
    this.value = value;
  }
}
