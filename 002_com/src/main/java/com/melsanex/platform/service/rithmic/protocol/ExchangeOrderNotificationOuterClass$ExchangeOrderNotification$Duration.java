/*
 * Protobuf lite enum for four duration kinds, numbered 1 through 4. getNumber gives a constant's
 * number, and forNumber turns a number back into a constant; the map and verifier built here serve
 * protobuf's lookups.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration implements Internal.EnumLite {
  DAY(1),
  GTC(2),
  IOC(3),
  FOK(4);

  public static final int DAY_VALUE = 1;
  public static final int GTC_VALUE = 2;
  public static final int IOC_VALUE = 3;
  public static final int FOK_VALUE = 4;
  private static final Internal.EnumLiteMap internalValueMap;
  private final int value;

  static {
    // Built once when the class loads, so internalGetValueMap always returns the same instance.
    internalValueMap = new ExchangeOrderDurationMap();
  }

  public final int getNumber() {
    return value;
  }

  @Deprecated
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration valueOf(int value) {
    return forNumber(value);
  }

  /** Returns null for numbers that have no constant. */
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration forNumber(int value) {
    // Example: forNumber(3) gives IOC, while 0 or 5 fall to the default branch.
    switch (value) {
      case 1: return DAY;
      case 2: return GTC;
      case 3: return IOC;
      case 4: return FOK;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap internalGetValueMap() {
    return internalValueMap;
  }

  public static Internal.EnumVerifier internalGetVerifier() {
    return ExchangeOrderDurationVerifier.INSTANCE;
  }

  ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration(int value) {
    this.value = value;
  }
}
