/*
 * Names the nine kinds of order notification with wire numbers 1 through 9. The constructor
 * arguments, the *_VALUE constants and the forNumber switch hold the same numbers, so getNumber
 * and forNumber are inverses: forNumber(FILL.getNumber()) yields FILL. internalGetValueMap and
 * internalGetVerifier expose the static map and verifier for protobuf's decoding code.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType implements Internal.EnumLite {
  STATUS(1),
  MODIFY(2),
  CANCEL(3),
  TRIGGER(4),
  FILL(5),
  REJECT(6),
  NOT_MODIFIED(7),
  NOT_CANCELLED(8),
  GENERIC(9);

  /**
   * These are compile-time constants, so they can label switch cases on a raw number before that
   * number is turned into an enum.
   */
  public static final int STATUS_VALUE = 1;
  public static final int MODIFY_VALUE = 2;
  public static final int CANCEL_VALUE = 3;
  public static final int TRIGGER_VALUE = 4;
  public static final int FILL_VALUE = 5;
  public static final int REJECT_VALUE = 6;
  public static final int NOT_MODIFIED_VALUE = 7;
  public static final int NOT_CANCELLED_VALUE = 8;
  public static final int GENERIC_VALUE = 9;
  private static final Internal.EnumLiteMap internalValueMap;
  private final int value;

  static {
    internalValueMap = new ExchangeOrderNotifyTypeMap();
  }

  public final int getNumber() {
    return value;
  }

  @Deprecated
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType valueOf(int value) {
    return forNumber(value);
  }

  /** Returns null for numbers that have no constant. */
  public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType forNumber(int value) {
    // Worked case: forNumber(7) gives NOT_MODIFIED and forNumber(8) gives NOT_CANCELLED; only the
    // range 1 to 9 inclusive matches a case.
    switch (value) {
      case 1: return STATUS;
      case 2: return MODIFY;
      case 3: return CANCEL;
      case 4: return TRIGGER;
      case 5: return FILL;
      case 6: return REJECT;
      case 7: return NOT_MODIFIED;
      case 8: return NOT_CANCELLED;
      case 9: return GENERIC;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap internalGetValueMap() {
    return internalValueMap;
  }

  public static Internal.EnumVerifier internalGetVerifier() {
    return NotifyTypeVerifier.INSTANCE;
  }

  ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType(int value) {
    this.value = value;
  }
}
