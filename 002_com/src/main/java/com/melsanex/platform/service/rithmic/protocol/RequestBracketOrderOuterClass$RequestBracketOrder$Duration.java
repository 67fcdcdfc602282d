package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code RequestBracketOrder.Duration}
 */
public enum RequestBracketOrderOuterClass$RequestBracketOrder$Duration
    implements Internal.EnumLite {
  /**
   * <code>DAY = 1;</code>
   */
  DAY(1),
  /**
   * <code>GTC = 2;</code>
   */
  GTC(2),
  /**
   * <code>IOC = 3;</code>
   */
  IOC(3),
  /**
   * <code>FOK = 4;</code>
   */
  FOK(4),
  ;

  /**
   * <code>DAY = 1;</code>
   */
  public static final int DAY_VALUE = 1;
  /**
   * <code>GTC = 2;</code>
   */
  public static final int GTC_VALUE = 2;
  /**
   * <code>IOC = 3;</code>
   */
  public static final int IOC_VALUE = 3;
  /**
   * <code>FOK = 4;</code>
   */
  public static final int FOK_VALUE = 4;


  /**
   * This is the wire number, not the ordinal, so DAY gives 1 while its ordinal is 0.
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
  public static RequestBracketOrderOuterClass$RequestBracketOrder$Duration valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestBracketOrderOuterClass$RequestBracketOrder$Duration forNumber(int value) {
    // Only 1 to 4 map to a constant, so 0 and 5 return null.
    switch (value) {
      case 1: return DAY;
      case 2: return GTC;
      case 3: return IOC;
      case 4: return FOK;
      // Unknown wire numbers return null instead of throwing, so callers must check before using
      // the result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$Duration>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The lookup map delegates to forNumber, so it and the switch cannot disagree.
   */
  private static final Internal.EnumLiteMap<
      RequestBracketOrderOuterClass$RequestBracketOrder$Duration> internalValueMap =
        new Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$Duration>() {
          @Override
          public RequestBracketOrderOuterClass$RequestBracketOrder$Duration findValueByNumber(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$Duration.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return DurationVerifier.INSTANCE;
  }

  /**
   * The verifier counts a number as in range exactly when forNumber maps it to a constant, so 1 to
   * 4 pass.
   */
  private static final class DurationVerifier implements
       Internal.EnumVerifier { 
          static final Internal.EnumVerifier           INSTANCE = new DurationVerifier();

          @Override
          public boolean isInRange(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$Duration.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestBracketOrderOuterClass$RequestBracketOrder$Duration(int value) {
    this.value = value;
  }
}
