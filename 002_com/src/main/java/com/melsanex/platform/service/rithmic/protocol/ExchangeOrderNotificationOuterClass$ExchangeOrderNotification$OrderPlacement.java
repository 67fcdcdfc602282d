/*
 * Encodes the two order placement kinds as protobuf lite enum numbers, MANUAL as 1 and AUTO as 2.
 * forNumber is the decoding path, and the deprecated valueOf(int) routes through it; the map and
 * verifier exist for protobuf's own use.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement implements Internal.EnumLite {
  MANUAL(1),
  AUTO(2);

  public static final int MANUAL_VALUE = 1;
  public static final int AUTO_VALUE = 2;
  private static final Internal.EnumLiteMap internalValueMap;
  private final int value;

  static {
    internalValueMap = new OrderPlacementMap();
  }

  public final int getNumber() {
    return value;
  }

  @Deprecated
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement valueOf(int value) {
    return forNumber(value);
  }

  /** Returns null for numbers that have no constant. */
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement forNumber(int value) {
    // Only 1 and 2 match; any other input, 0 included, falls through to null, so a caller needs a
    // null check.
    switch (value) {
      case 1: return MANUAL;
      case 2: return AUTO;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap internalGetValueMap() {
    return internalValueMap;
  }

  public static Internal.EnumVerifier internalGetVerifier() {
    return OrderPlacementVerifier.INSTANCE;
  }

  ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement(int value) {
    this.value = value;
  }
}
