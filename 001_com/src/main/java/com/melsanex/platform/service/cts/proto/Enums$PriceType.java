/*
 * Maps nineteen price type codes, 0 through 18, plus PRICE_TYPE_UNDEFINED at -1, to enum constants
 * and back under the protobuf Internal.EnumLite contract. forNumber turns a wire number into a
 * constant through one switch and gives null for unlisted numbers. getNumber reads the stored
 * number back and throws only for UNRECOGNIZED. The static value map and verifier are handed out
 * through the internalGet accessors. The _VALUE int constants repeat each number where a
 * compile-time constant is needed, such as a switch label.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

public enum Enums$PriceType implements Internal.EnumLite {
  /**
   * <code>PRICE_TYPE_MARKET = 0;</code>
   */
  PRICE_TYPE_MARKET(0),
  /**
   * <code>PRICE_TYPE_LIMIT = 1;</code>
   */
  PRICE_TYPE_LIMIT(1),
  /**
   * <code>PRICE_TYPE_STOP_MARKET = 2;</code>
   */
  PRICE_TYPE_STOP_MARKET(2),
  /**
   * <code>PRICE_TYPE_STOP_LIMIT = 3;</code>
   */
  PRICE_TYPE_STOP_LIMIT(3),
  /**
   * <code>PRICE_TYPE_OVERNIGHT_POSITION = 4;</code>
   */
  PRICE_TYPE_OVERNIGHT_POSITION(4),
  /**
   * <code>PRICE_TYPE_PIT = 5;</code>
   */
  PRICE_TYPE_PIT(5),
  /**
   * <code>PRICE_TYPE_MARKET_IF_TOUCHED = 6;</code>
   */
  PRICE_TYPE_MARKET_IF_TOUCHED(6),
  /**
   * <code>PRICE_TYPE_STOP_SAME_LIMIT = 7;</code>
   */
  PRICE_TYPE_STOP_SAME_LIMIT(7),
  /**
   * <code>PRICE_TYPE_JOIN = 8;</code>
   */
  PRICE_TYPE_JOIN(8),
  /**
   * <code>PRICE_TYPE_HIT = 9;</code>
   */
  PRICE_TYPE_HIT(9),
  /**
   * <code>PRICE_TYPE_BACK_OFFICE_POSITION = 10;</code>
   */
  PRICE_TYPE_BACK_OFFICE_POSITION(10),
  /**
   * <code>PRICE_TYPE_SYNTHETIC_MARKET = 11;</code>
   */
  PRICE_TYPE_SYNTHETIC_MARKET(11),
  /**
   * <code>PRICE_TYPE_SYNTHETIC_LIMIT = 12;</code>
   */
  PRICE_TYPE_SYNTHETIC_LIMIT(12),
  /**
   * <code>PRICE_TYPE_SYNTHETIC_STOP_MARKET = 13;</code>
   */
  PRICE_TYPE_SYNTHETIC_STOP_MARKET(13),
  /**
   * <code>PRICE_TYPE_SYNTHETIC_STOP_LIMIT = 14;</code>
   */
  PRICE_TYPE_SYNTHETIC_STOP_LIMIT(14),
  /**
   * <code>PRICE_TYPE_RFQ = 15;</code>
   */
  PRICE_TYPE_RFQ(15),
  /**
   * <code>PRICE_TYPE_FLATTEN = 16;</code>
   */
  PRICE_TYPE_FLATTEN(16),
  /**
   * <code>PRICE_TYPE_IMPORT = 17;</code>
   */
  PRICE_TYPE_IMPORT(17),
  /**
   * <code>PRICE_TYPE_OPTIONS_SETTLEMENT = 18;</code>
   */
  PRICE_TYPE_OPTIONS_SETTLEMENT(18),
  /**
   * <code>PRICE_TYPE_UNDEFINED = -1;</code>
   */
  PRICE_TYPE_UNDEFINED(-1),
  /**
   * UNRECOGNIZED shares the number -1 with PRICE_TYPE_UNDEFINED, but the two behave differently:
   * PRICE_TYPE_UNDEFINED.getNumber() returns -1 while UNRECOGNIZED.getNumber() throws, and
   * forNumber(-1) only ever yields PRICE_TYPE_UNDEFINED.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>PRICE_TYPE_MARKET = 0;</code>
   */
  public static final int PRICE_TYPE_MARKET_VALUE = 0;
  /**
   * <code>PRICE_TYPE_LIMIT = 1;</code>
   */
  public static final int PRICE_TYPE_LIMIT_VALUE = 1;
  /**
   * <code>PRICE_TYPE_STOP_MARKET = 2;</code>
   */
  public static final int PRICE_TYPE_STOP_MARKET_VALUE = 2;
  /**
   * <code>PRICE_TYPE_STOP_LIMIT = 3;</code>
   */
  public static final int PRICE_TYPE_STOP_LIMIT_VALUE = 3;
  /**
   * <code>PRICE_TYPE_OVERNIGHT_POSITION = 4;</code>
   */
  public static final int PRICE_TYPE_OVERNIGHT_POSITION_VALUE = 4;
  /**
   * <code>PRICE_TYPE_PIT = 5;</code>
   */
  public static final int PRICE_TYPE_PIT_VALUE = 5;
  /**
   * <code>PRICE_TYPE_MARKET_IF_TOUCHED = 6;</code>
   */
  public static final int PRICE_TYPE_MARKET_IF_TOUCHED_VALUE = 6;
  /**
   * <code>PRICE_TYPE_STOP_SAME_LIMIT = 7;</code>
   */
  public static final int PRICE_TYPE_STOP_SAME_LIMIT_VALUE = 7;
  /**
   * <code>PRICE_TYPE_JOIN = 8;</code>
   */
  public static final int PRICE_TYPE_JOIN_VALUE = 8;
  /**
   * <code>PRICE_TYPE_HIT = 9;</code>
   */
  public static final int PRICE_TYPE_HIT_VALUE = 9;
  /**
   * <code>PRICE_TYPE_BACK_OFFICE_POSITION = 10;</code>
   */
  public static final int PRICE_TYPE_BACK_OFFICE_POSITION_VALUE = 10;
  /**
   * <code>PRICE_TYPE_SYNTHETIC_MARKET = 11;</code>
   */
  public static final int PRICE_TYPE_SYNTHETIC_MARKET_VALUE = 11;
  /**
   * <code>PRICE_TYPE_SYNTHETIC_LIMIT = 12;</code>
   */
  public static final int PRICE_TYPE_SYNTHETIC_LIMIT_VALUE = 12;
  /**
   * <code>PRICE_TYPE_SYNTHETIC_STOP_MARKET = 13;</code>
   */
  public static final int PRICE_TYPE_SYNTHETIC_STOP_MARKET_VALUE = 13;
  /**
   * <code>PRICE_TYPE_SYNTHETIC_STOP_LIMIT = 14;</code>
   */
  public static final int PRICE_TYPE_SYNTHETIC_STOP_LIMIT_VALUE = 14;
  /**
   * <code>PRICE_TYPE_RFQ = 15;</code>
   */
  public static final int PRICE_TYPE_RFQ_VALUE = 15;
  /**
   * <code>PRICE_TYPE_FLATTEN = 16;</code>
   */
  public static final int PRICE_TYPE_FLATTEN_VALUE = 16;
  /**
   * <code>PRICE_TYPE_IMPORT = 17;</code>
   */
  public static final int PRICE_TYPE_IMPORT_VALUE = 17;
  /**
   * <code>PRICE_TYPE_OPTIONS_SETTLEMENT = 18;</code>
   */
  public static final int PRICE_TYPE_OPTIONS_SETTLEMENT_VALUE = 18;
  /**
   * <code>PRICE_TYPE_UNDEFINED = -1;</code>
   */
  public static final int PRICE_TYPE_UNDEFINED_VALUE = -1;


  /**
   * The identity check comes first so that UNRECOGNIZED's stored -1 is never returned; otherwise
   * it would read as the same number as PRICE_TYPE_UNDEFINED.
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
  @Deprecated
  public static Enums$PriceType valueOf(int value) {
    // Only delegates, so it gives exactly what forNumber gives, including null for unlisted
    // numbers.
    return forNumber(value);
  }

  public static Enums$PriceType forNumber(int value) {
    // Each case returns a shared constant, so results can be compared with ==. For example,
    // forNumber(7) returns PRICE_TYPE_STOP_SAME_LIMIT, while forNumber(19) falls through to
    // default.
    switch (value) {
      case 0: return PRICE_TYPE_MARKET;
      case 1: return PRICE_TYPE_LIMIT;
      case 2: return PRICE_TYPE_STOP_MARKET;
      case 3: return PRICE_TYPE_STOP_LIMIT;
      case 4: return PRICE_TYPE_OVERNIGHT_POSITION;
      case 5: return PRICE_TYPE_PIT;
      case 6: return PRICE_TYPE_MARKET_IF_TOUCHED;
      case 7: return PRICE_TYPE_STOP_SAME_LIMIT;
      case 8: return PRICE_TYPE_JOIN;
      case 9: return PRICE_TYPE_HIT;
      case 10: return PRICE_TYPE_BACK_OFFICE_POSITION;
      case 11: return PRICE_TYPE_SYNTHETIC_MARKET;
      case 12: return PRICE_TYPE_SYNTHETIC_LIMIT;
      case 13: return PRICE_TYPE_SYNTHETIC_STOP_MARKET;
      case 14: return PRICE_TYPE_SYNTHETIC_STOP_LIMIT;
      case 15: return PRICE_TYPE_RFQ;
      case 16: return PRICE_TYPE_FLATTEN;
      case 17: return PRICE_TYPE_IMPORT;
      case 18: return PRICE_TYPE_OPTIONS_SETTLEMENT;
      // -1 is matched explicitly, so a round trip through getNumber and forNumber works for
      // PRICE_TYPE_UNDEFINED just as it does for the non-negative codes.
      case -1: return PRICE_TYPE_UNDEFINED;
      // Numbers outside -1 and 0 to 18, such as 19 or -2, give null rather than UNRECOGNIZED.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<Enums$PriceType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Created once during class initialization, after all enum constants exist, and returned
   * unchanged by internalGetValueMap.
   */
  private static final Internal.EnumLiteMap<
      Enums$PriceType> internalValueMap =
        new PriceTypeValueMap();

  public static Internal.EnumVerifier 
      internalGetVerifier() {
    // Returns the shared INSTANCE held by PriceTypeVerifier instead of building a new verifier on
    // each call.
    return PriceTypeVerifier.INSTANCE;
  }

  /**
   * The number set by each constant's constructor. It is final, so a constant's number never
   * changes after class initialization.
   */
  private final int value;

  private Enums$PriceType(int value) {
    this.value = value;
  }
}
