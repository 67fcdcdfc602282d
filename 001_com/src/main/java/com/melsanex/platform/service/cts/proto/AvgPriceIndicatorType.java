/*
 * Converts the three integer codes of an average-price indicator, 0 to 2, to enum constants and
 * back for the protobuf lite runtime. forNumber is the one decoding table, used by the deprecated
 * valueOf, the value map and the verifier. getNumber returns the stored code and throws for
 * UNRECOGNIZED, which no code decodes to.
 */
package com.melsanex.platform.service.cts.proto;

public enum AvgPriceIndicatorType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>AVG_PRICE_INDICATOR_TYPE_NONE = 0;</code>
   */
  AVG_PRICE_INDICATOR_TYPE_NONE(0),
  /**
   * <code>AVG_PRICE_INDICATOR_TYPE_AVERAGE_PRICE_GROUP = 1;</code>
   */
  AVG_PRICE_INDICATOR_TYPE_AVERAGE_PRICE_GROUP(1),
  /**
   * <code>AVG_PRICE_INDICATOR_TYPE_NOTIONAL_VALUE_AVERAGE = 2;</code>
   */
  AVG_PRICE_INDICATOR_TYPE_NOTIONAL_VALUE_AVERAGE(2),
  /**
   * Carries -1, which forNumber does not map, so decoding never produces this constant.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>AVG_PRICE_INDICATOR_TYPE_NONE = 0;</code>
   */
  public static final int AVG_PRICE_INDICATOR_TYPE_NONE_VALUE = 0;
  /**
   * <code>AVG_PRICE_INDICATOR_TYPE_AVERAGE_PRICE_GROUP = 1;</code>
   */
  public static final int AVG_PRICE_INDICATOR_TYPE_AVERAGE_PRICE_GROUP_VALUE = 1;
  /**
   * <code>AVG_PRICE_INDICATOR_TYPE_NOTIONAL_VALUE_AVERAGE = 2;</code>
   */
  public static final int AVG_PRICE_INDICATOR_TYPE_NOTIONAL_VALUE_AVERAGE_VALUE = 2;


  public final int getNumber() {
    // Refuses to give UNRECOGNIZED a number and throws IllegalArgumentException rather than return
    // its -1.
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
  public static AvgPriceIndicatorType valueOf(int value) {
    return forNumber(value);
  }

  public static AvgPriceIndicatorType forNumber(int value) {
    switch (value) {
      case 0: return AVG_PRICE_INDICATOR_TYPE_NONE;
      case 1: return AVG_PRICE_INDICATOR_TYPE_AVERAGE_PRICE_GROUP;
      case 2: return AVG_PRICE_INDICATOR_TYPE_NOTIONAL_VALUE_AVERAGE;
      // Any code other than 0, 1 or 2, for example 3 or -1, returns null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<AvgPriceIndicatorType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Single stateless instance that forwards to forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      AvgPriceIndicatorType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<AvgPriceIndicatorType>() {
          public AvgPriceIndicatorType findValueByNumber(int number) {
            return AvgPriceIndicatorType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return AvgPriceIndicatorTypeVerifier.INSTANCE;
  }

  private static final class AvgPriceIndicatorTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AvgPriceIndicatorTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // True only for 0, 1 and 2, since those are the only codes forNumber maps.
            return AvgPriceIndicatorType.forNumber(number) != null;
          }
        };

  /**
   * Code assigned once by the constructor.
   */
  private final int value;

  private AvgPriceIndicatorType(int value) {
    this.value = value;
  }
}
