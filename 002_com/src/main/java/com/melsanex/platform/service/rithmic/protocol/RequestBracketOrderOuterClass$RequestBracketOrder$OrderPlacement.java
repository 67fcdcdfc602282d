package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code RequestBracketOrder.OrderPlacement}
 */
public enum RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement
    implements Internal.EnumLite {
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
   * This is the wire number, not the ordinal, so MANUAL gives 1 while its ordinal is 0.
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
  public static RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement forNumber(int value) {
    // Only 1 and 2 map to a constant, so 0 returns null.
    switch (value) {
      case 1: return MANUAL;
      case 2: return AUTO;
      // Unknown wire numbers return null instead of throwing, so callers must check before using
      // the result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The lookup map delegates to forNumber, so it and the switch cannot disagree.
   */
  private static final Internal.EnumLiteMap<
      RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement> internalValueMap =
        new Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement>() {
          @Override
          public RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement findValueByNumber(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return OrderPlacementVerifier.INSTANCE;
  }

  /**
   * The verifier counts a number as in range exactly when forNumber maps it to a constant, so only
   * 1 and 2 pass.
   */
  private static final class OrderPlacementVerifier implements
       Internal.EnumVerifier { 
          static final Internal.EnumVerifier           INSTANCE = new OrderPlacementVerifier();

          @Override
          public boolean isInRange(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement(int value) {
    this.value = value;
  }
}
