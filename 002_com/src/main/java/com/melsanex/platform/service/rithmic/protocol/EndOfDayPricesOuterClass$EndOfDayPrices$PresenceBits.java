/*
 * Names four flags with the distinct power-of-two numbers 1, 2, 4 and 8, and maps numbers back to
 * constants for the protobuf lite runtime. Each constant keeps its number in a final field, while
 * forNumber, the value map and the verifier give lookup by number.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>CLOSE = 1;</code>
   */
  CLOSE(1),
  /**
   * <code>SETTLEMENT = 2;</code>
   */
  SETTLEMENT(2),
  /**
   * <code>PROJECTED_SETTLEMENT = 4;</code>
   */
  PROJECTED_SETTLEMENT(4),
  /**
   * <code>ADJUSTED_CLOSE = 8;</code>
   */
  ADJUSTED_CLOSE(8),
  ;

  /**
   * <code>CLOSE = 1;</code>
   */
  public static final int CLOSE_VALUE = 1;
  /**
   * <code>SETTLEMENT = 2;</code>
   */
  public static final int SETTLEMENT_VALUE = 2;
  /**
   * <code>PROJECTED_SETTLEMENT = 4;</code>
   */
  public static final int PROJECTED_SETTLEMENT_VALUE = 4;
  /**
   * <code>ADJUSTED_CLOSE = 8;</code>
   */
  public static final int ADJUSTED_CLOSE_VALUE = 8;


  /**
   * Returns the number fixed at construction, for example 4 for PROJECTED_SETTLEMENT.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Matches exact numbers only: a combined value such as 3 (CLOSE plus SETTLEMENT), or 0, returns
   * null. A mask must therefore be tested bit by bit, not passed here whole.
   */
  public static EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits forNumber(int value) {
    switch (value) {
      case 1: return CLOSE;
      case 2: return SETTLEMENT;
      case 4: return PROJECTED_SETTLEMENT;
      case 8: return ADJUSTED_CLOSE;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits> internalValueMap =
        new EndOfDayPricesPresenceBitsMap();

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return PresenceBitsVerifier.INSTANCE;
  }

  /**
   * Holds the wire number; it is set once by the private constructor and never changed.
   */
  private final int value;

  private EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits(int value) {
    this.value = value;
  }
}
