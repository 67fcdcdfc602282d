/*
 * Maps the bar type wire numbers 1 to 3 to the TICK_BAR, RANGE_BAR and VOLUME_BAR constants, and
 * back through getNumber, for protobuf lite messages. Both forNumber and the deprecated valueOf
 * perform the lookup, while the static accessors expose one shared value map and verifier.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;

public enum TickBarOuterClass$TickBar$BarType
    implements EnumLite {
  TICK_BAR(1),
  RANGE_BAR(2),
  VOLUME_BAR(3),
  ;

  public static final int TICK_BAR_VALUE = 1;
  public static final int RANGE_BAR_VALUE = 2;
  public static final int VOLUME_BAR_VALUE = 3;


  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static TickBarOuterClass$TickBar$BarType valueOf(int value) {
    return forNumber(value);
  }

  public static TickBarOuterClass$TickBar$BarType forNumber(int value) {
    switch (value) {
      case 1: return TICK_BAR;
      case 2: return RANGE_BAR;
      case 3: return VOLUME_BAR;
      // Numbers outside 1 to 3, such as 0 or 4, return null rather than throwing, so callers must
      // check the result.
      default: return null;
    }
  }

  public static EnumLiteMap<TickBarOuterClass$TickBar$BarType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Created once at class initialization and returned unchanged by internalGetValueMap.
   */
  private static final EnumLiteMap<
      TickBarOuterClass$TickBar$BarType> internalValueMap =
        new TickBarTypeLiteMap();

  public static EnumVerifier 
      internalGetVerifier() {
    return TickBarTypeVerifier.INSTANCE;
  }

  /**
   * Assigned once per constant by the private constructor.
   */
  private final int value;

  private TickBarOuterClass$TickBar$BarType(int value) {
    this.value = value;
  }
}
