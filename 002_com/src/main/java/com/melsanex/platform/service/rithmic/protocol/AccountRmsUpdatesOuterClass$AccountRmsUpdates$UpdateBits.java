/*
 * Protobuf lite enum nested in AccountRmsUpdates, with a single constant numbered 1. forNumber
 * maps a wire number to that constant and returns null for any other number. The deprecated
 * valueOf and the internal value map both go through forNumber. internalGetVerifier gives the
 * runtime a shared verifier instance for checking numbers.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code AccountRmsUpdates.UpdateBits}
 */
public enum AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits
    implements Internal.EnumLite {
  /**
   * <code>AUTO_LIQ_THRESHOLD_CURRENT_VALUE = 1;</code>
   */
  AUTO_LIQ_THRESHOLD_CURRENT_VALUE(1),
  ;

  /**
   * <code>AUTO_LIQ_THRESHOLD_CURRENT_VALUE = 1;</code>
   */
  public static final int AUTO_LIQ_THRESHOLD_CURRENT_VALUE_VALUE = 1;


  public final int getNumber() { return value; }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits valueOf(int value) {
    return forNumber(value);
  }

  public static AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits forNumber(int value) {
    switch (value) {
      case 1: return AUTO_LIQ_THRESHOLD_CURRENT_VALUE;
      // Any other number, including 0, gives null rather than an exception, so callers have to
      // handle null.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap internalValueMap =
        new Internal.EnumLiteMap() {
          public AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits findValueByNumber(int number) {
            return AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits.forNumber(number);
          }
        };

  public static Internal.EnumVerifier 
      internalGetVerifier() {
    return AccountRmsUpdateBitsVerifier.INSTANCE;
  }

  private final int value;

  private AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits(int value) {
    this.value = value;
  }
}
