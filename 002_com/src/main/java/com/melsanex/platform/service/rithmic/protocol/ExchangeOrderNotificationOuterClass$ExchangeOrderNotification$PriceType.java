/*
 * Protobuf lite enum for four price kinds, numbered 1 through 4; both the price type and the
 * original price type accessors of the notification view return it. getNumber and forNumber
 * convert between constant and number, and the static map and verifier are exposed for protobuf.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType implements Internal.EnumLite {
  LIMIT(1),
  MARKET(2),
  STOP_LIMIT(3),
  STOP_MARKET(4);

  public static final int LIMIT_VALUE = 1;
  public static final int MARKET_VALUE = 2;
  public static final int STOP_LIMIT_VALUE = 3;
  public static final int STOP_MARKET_VALUE = 4;
  private static final Internal.EnumLiteMap internalValueMap;
  /**
   * Set once per constant by the constructor and never changed afterwards.
   */
  private final int value;

  static {
    internalValueMap = new PriceTypeMap();
  }

  public final int getNumber() {
    return value;
  }

  @Deprecated
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType valueOf(int value) {
    return forNumber(value);
  }

  /** Returns null for numbers that have no constant. */
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType forNumber(int value) {
    // Worked case: forNumber(4) gives STOP_MARKET, and forNumber(0) gives null.
    switch (value) {
      case 1: return LIMIT;
      case 2: return MARKET;
      case 3: return STOP_LIMIT;
      case 4: return STOP_MARKET;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap internalGetValueMap() {
    return internalValueMap;
  }

  public static Internal.EnumVerifier internalGetVerifier() {
    return PriceTypeVerifier.INSTANCE;
  }

  ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType(int value) {
    this.value = value;
  }
}
