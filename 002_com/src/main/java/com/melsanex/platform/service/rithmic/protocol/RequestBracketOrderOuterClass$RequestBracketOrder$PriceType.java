package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code RequestBracketOrder.PriceType}
 */
public enum RequestBracketOrderOuterClass$RequestBracketOrder$PriceType
    implements Internal.EnumLite {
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
   * This is the wire number, not the ordinal, so LIMIT gives 1 while its ordinal is 0.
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
  public static RequestBracketOrderOuterClass$RequestBracketOrder$PriceType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestBracketOrderOuterClass$RequestBracketOrder$PriceType forNumber(int value) {
    // Only 1 to 6 map to a constant, so 0 and 7 return null.
    switch (value) {
      case 1: return LIMIT;
      case 2: return MARKET;
      case 3: return STOP_LIMIT;
      case 4: return STOP_MARKET;
      case 5: return MARKET_IF_TOUCHED;
      case 6: return LIMIT_IF_TOUCHED;
      // Unknown wire numbers return null instead of throwing, so callers must check before using
      // the result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$PriceType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The lookup map delegates to forNumber, so it and the switch cannot disagree.
   */
  private static final Internal.EnumLiteMap<
      RequestBracketOrderOuterClass$RequestBracketOrder$PriceType> internalValueMap =
        new Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$PriceType>() {
          @Override
          public RequestBracketOrderOuterClass$RequestBracketOrder$PriceType findValueByNumber(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return PriceTypeVerifier.INSTANCE;
  }

  /**
   * The verifier counts a number as in range exactly when forNumber maps it to a constant, so 1 to
   * 6 pass.
   */
  private static final class PriceTypeVerifier implements
       Internal.EnumVerifier { 
          static final Internal.EnumVerifier           INSTANCE = new PriceTypeVerifier();

          @Override
          public boolean isInRange(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestBracketOrderOuterClass$RequestBracketOrder$PriceType(int value) {
    this.value = value;
  }
}
