package com.melsanex.platform.service.rithmic.protocol;

/**
 * Whether an order was placed manually or automatically.
 */
public enum RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement
  implements com.google.protobuf.Internal.EnumLite
{
  /**
   * <code>MANUAL = 1;</code>
   */
  MANUAL(1),
  /**
   * <code>AUTO = 2;</code>
   */
  AUTO(2),
  ;

  /**
   * <code>MANUAL = 1;</code>
   */
  public static final int MANUAL_VALUE = 1;
  /**
   * <code>AUTO = 2;</code>
   */
  public static final int AUTO_VALUE = 2;


  /**
   * The wire number, not ordinal(): MANUAL is 1 here while its ordinal is 0, so ordinal must never
   * be sent.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement forNumber(int value) {
    // Maps wire numbers back to entries; any number outside 1 and 2, including 0, yields null
    // rather than an exception, so callers must check for null.
    switch (value) {
      case 1: return MANUAL;
      case 2: return AUTO;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Lookup handed to the protobuf runtime; it defers to forNumber, so unknown numbers resolve to
   * null there as well.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement>() {
          public RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement findValueByNumber(int number) {
            return RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OrderPlacementVerifier.INSTANCE;
  }

  /**
   * The runtime asks this verifier whether a parsed number belongs to the enum; it accepts exactly
   * the numbers forNumber maps, 1 and 2.
   */
  private static final class OrderPlacementVerifier 
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new OrderPlacementVerifier();
          public boolean isInRange(int number) {
      return RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement.forNumber(number) != null;
    }
  };

  /**
   * Fixed wire number for this entry, assigned once in the constructor and kept in step with the
   * MANUAL_VALUE and AUTO_VALUE constants.
   */
  private final int value;

  private RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement(int value) {
    this.value = value;
  }
}
