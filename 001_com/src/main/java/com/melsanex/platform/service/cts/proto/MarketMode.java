package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code MarketMode}
 */
public enum MarketMode
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>MARKET_MODE_UNDEFINED = 0;</code>
   */
  MARKET_MODE_UNDEFINED(0),
  /**
   * <pre>
   * Pre Open
   * </pre>
   *
   * <code>MARKET_MODE_PRE_OPEN = 1;</code>
   */
  MARKET_MODE_PRE_OPEN(1),
  /**
   * <pre>
   * Market Open.
   * </pre>
   *
   * <code>MARKET_MODE_OPEN = 2;</code>
   */
  MARKET_MODE_OPEN(2),
  /**
   * <code>MARKET_MODE_RESTRICTED_OPEN = 3;</code>
   */
  MARKET_MODE_RESTRICTED_OPEN(3),
  /**
   * <pre>
   * Pre Closed
   * </pre>
   *
   * <code>MARKET_MODE_PRE_CLOSED = 4;</code>
   */
  MARKET_MODE_PRE_CLOSED(4),
  /**
   * <code>MARKET_MODE_CLOSED = 5;</code>
   */
  MARKET_MODE_CLOSED(5),
  /**
   * <code>MARKET_MODE_SUSPENDED = 6;</code>
   */
  MARKET_MODE_SUSPENDED(6),
  /**
   * <code>MARKET_MODE_HALTED = 7;</code>
   */
  MARKET_MODE_HALTED(7),
  /**
   * <code>MARKET_MODE_FAILED = 8;</code>
   */
  MARKET_MODE_FAILED(8),
  /**
   * <pre>
   * Pre Cross
   * </pre>
   *
   * <code>MARKET_MODE_PRE_CROSS = 9;</code>
   */
  MARKET_MODE_PRE_CROSS(9),
  /**
   * <pre>
   * Cross
   * </pre>
   *
   * <code>MARKET_MODE_CROSS = 10;</code>
   */
  MARKET_MODE_CROSS(10),
  /**
   * <code>MARKET_MODE_EXPIRED = 11;</code>
   */
  MARKET_MODE_EXPIRED(11),
  /**
   * <code>MARKET_MODE_REJECTED = 12;</code>
   */
  MARKET_MODE_REJECTED(12),
  /**
   * <code>MARKET_MODE_UNAVAILABLE = 13;</code>
   */
  MARKET_MODE_UNAVAILABLE(13),
  /**
   * <code>MARKET_MODE_NO_PERMISSION = 14;</code>
   */
  MARKET_MODE_NO_PERMISSION(14),
  /**
   * No mode is numbered -1, so UNRECOGNIZED is distinct from every real mode.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>MARKET_MODE_UNDEFINED = 0;</code>
   */
  public static final int MARKET_MODE_UNDEFINED_VALUE = 0;
  /**
   * <pre>
   * Pre Open
   * </pre>
   *
   * <code>MARKET_MODE_PRE_OPEN = 1;</code>
   */
  public static final int MARKET_MODE_PRE_OPEN_VALUE = 1;
  /**
   * <pre>
   * Market Open.
   * </pre>
   *
   * <code>MARKET_MODE_OPEN = 2;</code>
   */
  public static final int MARKET_MODE_OPEN_VALUE = 2;
  /**
   * <code>MARKET_MODE_RESTRICTED_OPEN = 3;</code>
   */
  public static final int MARKET_MODE_RESTRICTED_OPEN_VALUE = 3;
  /**
   * <pre>
   * Pre Closed
   * </pre>
   *
   * <code>MARKET_MODE_PRE_CLOSED = 4;</code>
   */
  public static final int MARKET_MODE_PRE_CLOSED_VALUE = 4;
  /**
   * <code>MARKET_MODE_CLOSED = 5;</code>
   */
  public static final int MARKET_MODE_CLOSED_VALUE = 5;
  /**
   * <code>MARKET_MODE_SUSPENDED = 6;</code>
   */
  public static final int MARKET_MODE_SUSPENDED_VALUE = 6;
  /**
   * <code>MARKET_MODE_HALTED = 7;</code>
   */
  public static final int MARKET_MODE_HALTED_VALUE = 7;
  /**
   * <code>MARKET_MODE_FAILED = 8;</code>
   */
  public static final int MARKET_MODE_FAILED_VALUE = 8;
  /**
   * <pre>
   * Pre Cross
   * </pre>
   *
   * <code>MARKET_MODE_PRE_CROSS = 9;</code>
   */
  public static final int MARKET_MODE_PRE_CROSS_VALUE = 9;
  /**
   * <pre>
   * Cross
   * </pre>
   *
   * <code>MARKET_MODE_CROSS = 10;</code>
   */
  public static final int MARKET_MODE_CROSS_VALUE = 10;
  /**
   * <code>MARKET_MODE_EXPIRED = 11;</code>
   */
  public static final int MARKET_MODE_EXPIRED_VALUE = 11;
  /**
   * <code>MARKET_MODE_REJECTED = 12;</code>
   */
  public static final int MARKET_MODE_REJECTED_VALUE = 12;
  /**
   * <code>MARKET_MODE_UNAVAILABLE = 13;</code>
   */
  public static final int MARKET_MODE_UNAVAILABLE_VALUE = 13;
  /**
   * <code>MARKET_MODE_NO_PERMISSION = 14;</code>
   */
  public static final int MARKET_MODE_NO_PERMISSION_VALUE = 14;


  /**
   * Throws only for UNRECOGNIZED; every mode has a fixed number from 0 to 14.
   */
  public final int getNumber() {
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
  public static MarketMode valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Numbers 0 through 14 are contiguous, each mapped to one mode; the constants are distinct
   * states, not bit flags, so they are compared for equality, not combined.
   */
  public static MarketMode forNumber(int value) {
    switch (value) {
      // Zero maps to MARKET_MODE_UNDEFINED, the value a field has when no mode was set.
      case 0: return MARKET_MODE_UNDEFINED;
      case 1: return MARKET_MODE_PRE_OPEN;
      case 2: return MARKET_MODE_OPEN;
      case 3: return MARKET_MODE_RESTRICTED_OPEN;
      case 4: return MARKET_MODE_PRE_CLOSED;
      case 5: return MARKET_MODE_CLOSED;
      case 6: return MARKET_MODE_SUSPENDED;
      case 7: return MARKET_MODE_HALTED;
      case 8: return MARKET_MODE_FAILED;
      case 9: return MARKET_MODE_PRE_CROSS;
      case 10: return MARKET_MODE_CROSS;
      case 11: return MARKET_MODE_EXPIRED;
      case 12: return MARKET_MODE_REJECTED;
      case 13: return MARKET_MODE_UNAVAILABLE;
      case 14: return MARKET_MODE_NO_PERMISSION;
      // Negative numbers and anything from 15 up return null rather than a mode.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<MarketMode>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      MarketMode> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<MarketMode>() {
          public MarketMode findValueByNumber(int number) {
            return MarketMode.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return MarketModeVerifier.INSTANCE;
  }

  private static final class MarketModeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new MarketModeVerifier();
          public boolean isInRange(int number) {
              // True exactly for 0 through 14.
              return MarketMode.forNumber(number) != null;
          }
    };

  private final int value;

  private MarketMode(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:MarketMode)
}
