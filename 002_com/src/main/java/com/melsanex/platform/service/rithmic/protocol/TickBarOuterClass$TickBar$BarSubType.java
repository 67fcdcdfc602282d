/*
 * Maps the bar sub-type wire numbers 1 and 2 to the REGULAR and CUSTOM constants, and back through
 * getNumber, for protobuf lite messages. Both forNumber and the deprecated valueOf do the lookup,
 * and the static accessors hand out one shared value map and verifier.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;

public enum TickBarOuterClass$TickBar$BarSubType
    implements EnumLite {
  REGULAR(1),
  CUSTOM(2),
  ;

  public static final int REGULAR_VALUE = 1;
  public static final int CUSTOM_VALUE = 2;


  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static TickBarOuterClass$TickBar$BarSubType valueOf(int value) {
    return forNumber(value);
  }

  public static TickBarOuterClass$TickBar$BarSubType forNumber(int value) {
    switch (value) {
      case 1: return REGULAR;
      case 2: return CUSTOM;
      // Any other number, such as 0 or 3, yields null instead of throwing, so callers must
      // null-check the result.
      default: return null;
    }
  }

  public static EnumLiteMap<TickBarOuterClass$TickBar$BarSubType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Built once when the enum class initializes, so internalGetValueMap returns this same object on
   * every call.
   */
  private static final EnumLiteMap<
      TickBarOuterClass$TickBar$BarSubType> internalValueMap =
        new TickBarSubTypeLiteMap();

  public static EnumVerifier 
      internalGetVerifier() {
    return TickBarSubTypeVerifier.INSTANCE;
  }

  /**
   * Fixed per constant by the constructor and never changed afterwards.
   */
  private final int value;

  private TickBarOuterClass$TickBar$BarSubType(int value) {
    this.value = value;
  }
}
