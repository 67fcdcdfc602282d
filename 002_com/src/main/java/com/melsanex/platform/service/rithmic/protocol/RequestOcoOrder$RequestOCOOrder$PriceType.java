/*
 * Encodes the price types of the one-cancels-other request as four constants numbered 1 to 4 for
 * protobuf lite. The constant list, the _VALUE fields and the forNumber switch repeat each number
 * and must stay in step. The value map and the verifier answer through forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestOcoOrder$RequestOCOOrder$PriceType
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
   * STOP_LIMIT returns 3, the value passed to its constructor.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestOcoOrder$RequestOCOOrder$PriceType valueOf(int value) {
    return forNumber(value);
  }

  public static RequestOcoOrder$RequestOCOOrder$PriceType forNumber(int value) {
    switch (value) {
      case 1: return LIMIT;
      case 2: return MARKET;
      case 3: return STOP_LIMIT;
      case 4: return STOP_MARKET;
      // Unlike the new-order price type, this one stops at 4, so 5 and 6 give null here and fail
      // the verifier.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$PriceType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Shared map with no state of its own, returning whatever forNumber returns.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestOcoOrder$RequestOCOOrder$PriceType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$PriceType>() {
          public RequestOcoOrder$RequestOCOOrder$PriceType findValueByNumber(int number) {
            return RequestOcoOrder$RequestOCOOrder$PriceType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OcoPriceTypeVerifier.INSTANCE;
  }

  /**
   * Singleton whose isInRange is true for 1 to 4 only.
   */
  private static final class OcoPriceTypeVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new OcoPriceTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestOcoOrder$RequestOCOOrder$PriceType.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestOcoOrder$RequestOCOOrder$PriceType(int value) {
    this.value = value;
  }
}
