package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code MarketDataType}
 */
public enum MarketDataType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <pre>
   * No permission
   * </pre>
   *
   * <code>MARKET_DATA_TYPE_NONE = 0;</code>
   */
  MARKET_DATA_TYPE_NONE(0),
  /**
   * <pre>
   * Top of the book
   * </pre>
   *
   * <code>MARKET_DATA_TYPE_TOB = 1;</code>
   */
  MARKET_DATA_TYPE_TOB(1),
  /**
   * <pre>
   * Full Depth of book
   * </pre>
   *
   * <code>MARKET_DATA_TYPE_DEPTH = 2;</code>
   */
  MARKET_DATA_TYPE_DEPTH(2),
  /**
   * <code>MARKET_DATA_TYPE_E_MINI = 4;</code>
   */
  MARKET_DATA_TYPE_E_MINI(4),
  /**
   * <code>MARKET_DATA_TYPE_DELAYED = 8;</code>
   */
  MARKET_DATA_TYPE_DELAYED(8),
  /**
   * <code>MARKET_DATA_TYPE_NOT_SET = -1;</code>
   */
  MARKET_DATA_TYPE_NOT_SET(-1),
  /**
   * UNRECOGNIZED and MARKET_DATA_TYPE_NOT_SET both hold -1; forNumber(-1) returns
   * MARKET_DATA_TYPE_NOT_SET, never UNRECOGNIZED.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <pre>
   * No permission
   * </pre>
   *
   * <code>MARKET_DATA_TYPE_NONE = 0;</code>
   */
  public static final int MARKET_DATA_TYPE_NONE_VALUE = 0;
  /**
   * <pre>
   * Top of the book
   * </pre>
   *
   * <code>MARKET_DATA_TYPE_TOB = 1;</code>
   */
  public static final int MARKET_DATA_TYPE_TOB_VALUE = 1;
  /**
   * <pre>
   * Full Depth of book
   * </pre>
   *
   * <code>MARKET_DATA_TYPE_DEPTH = 2;</code>
   */
  public static final int MARKET_DATA_TYPE_DEPTH_VALUE = 2;
  /**
   * <code>MARKET_DATA_TYPE_E_MINI = 4;</code>
   */
  public static final int MARKET_DATA_TYPE_E_MINI_VALUE = 4;
  /**
   * <code>MARKET_DATA_TYPE_DELAYED = 8;</code>
   */
  public static final int MARKET_DATA_TYPE_DELAYED_VALUE = 8;
  /**
   * <code>MARKET_DATA_TYPE_NOT_SET = -1;</code>
   */
  public static final int MARKET_DATA_TYPE_NOT_SET_VALUE = -1;


  /**
   * getNumber throws only for UNRECOGNIZED; MARKET_DATA_TYPE_NOT_SET returns -1 normally.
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
  public static MarketDataType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Numbers run 0, 1, 2, 4, 8 and -1; gaps such as 3, 5, 6 and 7 return null, so a combined value
   * like 1 | 4 = 5 has no constant.
   */
  public static MarketDataType forNumber(int value) {
    switch (value) {
      case 0: return MARKET_DATA_TYPE_NONE;
      case 1: return MARKET_DATA_TYPE_TOB;
      case 2: return MARKET_DATA_TYPE_DEPTH;
      case 4: return MARKET_DATA_TYPE_E_MINI;
      case 8: return MARKET_DATA_TYPE_DELAYED;
      case -1: return MARKET_DATA_TYPE_NOT_SET;
      // Every number not listed, including sums of listed ones, yields null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<MarketDataType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      MarketDataType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<MarketDataType>() {
          public MarketDataType findValueByNumber(int number) {
            return MarketDataType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return MarketDataTypeVerifier.INSTANCE;
  }

  private static final class MarketDataTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new MarketDataTypeVerifier();
          public boolean isInRange(int number) {
              // True for exactly the six listed numbers, -1 included.
              return MarketDataType.forNumber(number) != null;
          }
    };

  private final int value;

  private MarketDataType(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:MarketDataType)
}
