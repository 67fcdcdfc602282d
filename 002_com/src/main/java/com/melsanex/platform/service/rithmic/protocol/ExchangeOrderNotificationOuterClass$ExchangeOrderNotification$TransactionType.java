/*
 * Maps three transaction kinds to protobuf lite enum numbers: BUY 1, SELL 2, SS 3. Decoding goes
 * through forNumber, which the deprecated valueOf(int) calls, and encoding goes through getNumber;
 * the static map and verifier are exposed for protobuf's code.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType implements Internal.EnumLite {
  BUY(1),
  SELL(2),
  SS(3);

  public static final int BUY_VALUE = 1;
  public static final int SELL_VALUE = 2;
  public static final int SS_VALUE = 3;
  private static final Internal.EnumLiteMap internalValueMap;
  private final int value;

  static {
    // The static block runs once when the enum class loads, after the constants are built, so the
    // map exists before any lookup through internalGetValueMap.
    internalValueMap = new TransactionTypeMap();
  }

  public final int getNumber() {
    return value;
  }

  @Deprecated
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType valueOf(int value) {
    return forNumber(value);
  }

  /** Returns null for numbers that have no constant. */
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType forNumber(int value) {
    switch (value) {
      case 1: return BUY;
      case 2: return SELL;
      case 3: return SS;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap internalGetValueMap() {
    return internalValueMap;
  }

  public static Internal.EnumVerifier internalGetVerifier() {
    return TransactionTypeVerifier.INSTANCE;
  }

  ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType(int value) {
    this.value = value;
  }
}
