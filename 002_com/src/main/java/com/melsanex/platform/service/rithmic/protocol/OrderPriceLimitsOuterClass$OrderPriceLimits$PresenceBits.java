package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Bit flags for the presence and clear masks; values are single bits so they can be combined with
 * OR.
 */
public enum OrderPriceLimitsOuterClass$OrderPriceLimits$PresenceBits
    implements Internal.EnumLite {
  /**
   * Each value here is a distinct power of two; any new entry must use the next unused bit, 4, so
   * masks stay unambiguous.
   */
  HIGH_PRICE_LIMIT(1),
  LOW_PRICE_LIMIT(2),
  ;

  public static final int HIGH_PRICE_LIMIT_VALUE = 1;
  public static final int LOW_PRICE_LIMIT_VALUE = 2;


  @java.lang.Override
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static OrderPriceLimitsOuterClass$OrderPriceLimits$PresenceBits valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static OrderPriceLimitsOuterClass$OrderPriceLimits$PresenceBits forNumber(int value) {
    // Unknown numbers, including 0 and combined masks such as 3, yield null rather than an
    // exception; callers must handle null.
    switch (value) {
      case 1: return HIGH_PRICE_LIMIT;
      case 2: return LOW_PRICE_LIMIT;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Lookup used by the protobuf runtime to map wire numbers to entries; it delegates to forNumber,
   * so it also returns null for unknown numbers.
   */
  private static final Internal.EnumLiteMap internalValueMap =
        new Internal.EnumLiteMap() {
          @java.lang.Override
          public OrderPriceLimitsOuterClass$OrderPriceLimits$PresenceBits findValueByNumber(int number) {
            return OrderPriceLimitsOuterClass$OrderPriceLimits$PresenceBits.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return OrderPriceLimitsPresenceBitsVerifier.INSTANCE;
  }

  private final int value;

  private OrderPriceLimitsOuterClass$OrderPriceLimits$PresenceBits(int value) {
    this.value = value;
  }
}
