/*
 * Maps the six bracket kinds to wire numbers 1 through 6 and back, as a protobuf lite enum. Each
 * constant stores its number through the constructor, and getNumber reads it. forNumber reverses
 * the mapping with a switch. The static map and the verifier are handed out for protobuf's own
 * lookups.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType implements Internal.EnumLite {
  STOP_ONLY(1),
  TARGET_ONLY(2),
  TARGET_AND_STOP(3),
  STOP_ONLY_STATIC(4),
  TARGET_ONLY_STATIC(5),
  TARGET_AND_STOP_STATIC(6);

  /**
   * Each constant here must equal the number in the matching constructor call and forNumber case,
   * or encoding and decoding disagree.
   */
  public static final int STOP_ONLY_VALUE = 1;
  public static final int TARGET_ONLY_VALUE = 2;
  public static final int TARGET_AND_STOP_VALUE = 3;
  public static final int STOP_ONLY_STATIC_VALUE = 4;
  public static final int TARGET_ONLY_STATIC_VALUE = 5;
  public static final int TARGET_AND_STOP_STATIC_VALUE = 6;
  private static final Internal.EnumLiteMap internalValueMap;
  private final int value;

  static {
    internalValueMap = new ExchangeOrderBracketTypeMap();
  }

  public final int getNumber() {
    return value;
  }

  @Deprecated
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType valueOf(int value) {
    // Gives the same result as forNumber, so valueOf(9) is null; the enum's implied
    // valueOf(String) is a separate overload that throws on an unknown name instead.
    return forNumber(value);
  }

  /** Returns null for numbers that have no constant. */
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType forNumber(int value) {
    switch (value) {
      case 1: return STOP_ONLY;
      case 2: return TARGET_ONLY;
      case 3: return TARGET_AND_STOP;
      case 4: return STOP_ONLY_STATIC;
      case 5: return TARGET_ONLY_STATIC;
      case 6: return TARGET_AND_STOP_STATIC;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap internalGetValueMap() {
    return internalValueMap;
  }

  public static Internal.EnumVerifier internalGetVerifier() {
    return ExchangeOrderBracketTypeVerifier.INSTANCE;
  }

  ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType(int value) {
    this.value = value;
  }
}
