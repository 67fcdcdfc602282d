package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code RequestBracketOrder.BracketType}
 */
public enum RequestBracketOrderOuterClass$RequestBracketOrder$BracketType
    implements Internal.EnumLite {
  /**
   * <code>STOP_ONLY = 1;</code>
   */
  STOP_ONLY(1),
  /**
   * <code>TARGET_ONLY = 2;</code>
   */
  TARGET_ONLY(2),
  /**
   * <code>TARGET_AND_STOP = 3;</code>
   */
  TARGET_AND_STOP(3),
  /**
   * <code>STOP_ONLY_STATIC = 4;</code>
   */
  STOP_ONLY_STATIC(4),
  /**
   * <code>TARGET_ONLY_STATIC = 5;</code>
   */
  TARGET_ONLY_STATIC(5),
  /**
   * <code>TARGET_AND_STOP_STATIC = 6;</code>
   */
  TARGET_AND_STOP_STATIC(6),
  ;

  /**
   * <code>STOP_ONLY = 1;</code>
   */
  public static final int STOP_ONLY_VALUE = 1;
  /**
   * <code>TARGET_ONLY = 2;</code>
   */
  public static final int TARGET_ONLY_VALUE = 2;
  /**
   * <code>TARGET_AND_STOP = 3;</code>
   */
  public static final int TARGET_AND_STOP_VALUE = 3;
  /**
   * <code>STOP_ONLY_STATIC = 4;</code>
   */
  public static final int STOP_ONLY_STATIC_VALUE = 4;
  /**
   * <code>TARGET_ONLY_STATIC = 5;</code>
   */
  public static final int TARGET_ONLY_STATIC_VALUE = 5;
  /**
   * <code>TARGET_AND_STOP_STATIC = 6;</code>
   */
  public static final int TARGET_AND_STOP_STATIC_VALUE = 6;


  /**
   * This is the number written on the wire, not the ordinal, so STOP_ONLY gives 1 while its
   * ordinal is 0.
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
  public static RequestBracketOrderOuterClass$RequestBracketOrder$BracketType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestBracketOrderOuterClass$RequestBracketOrder$BracketType forNumber(int value) {
    // Numbers start at 1 and end at 6, so 0 and anything above 6 have no constant and return null.
    switch (value) {
      case 1: return STOP_ONLY;
      case 2: return TARGET_ONLY;
      case 3: return TARGET_AND_STOP;
      case 4: return STOP_ONLY_STATIC;
      case 5: return TARGET_ONLY_STATIC;
      case 6: return TARGET_AND_STOP_STATIC;
      // Unknown wire numbers return null instead of throwing, so callers must check before using
      // the result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$BracketType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The lookup map delegates to forNumber, so it and the switch cannot disagree.
   */
  private static final Internal.EnumLiteMap<
      RequestBracketOrderOuterClass$RequestBracketOrder$BracketType> internalValueMap =
        new Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$BracketType>() {
          @Override
          public RequestBracketOrderOuterClass$RequestBracketOrder$BracketType findValueByNumber(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$BracketType.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return BracketTypeVerifier.INSTANCE;
  }

  /**
   * The verifier counts a number as in range exactly when forNumber maps it to a constant, so 1 to
   * 6 pass and 7 fails.
   */
  private static final class BracketTypeVerifier implements
       Internal.EnumVerifier { 
          static final Internal.EnumVerifier           INSTANCE = new BracketTypeVerifier();

          @Override
          public boolean isInRange(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$BracketType.forNumber(number) != null;
          }
        };

  private final int value;

  /**
   * Each constant keeps the wire number given in its declaration, and the constants must stay
   * distinct for forNumber to round-trip.
   */
  private RequestBracketOrderOuterClass$RequestBracketOrder$BracketType(int value) {
    this.value = value;
  }
}
