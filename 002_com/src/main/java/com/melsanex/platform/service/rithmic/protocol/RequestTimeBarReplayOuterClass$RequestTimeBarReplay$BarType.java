/*
 * Maps the bar-type field's wire numbers 1 to 4 to enum constants and back. getNumber returns the
 * number each constant was built with, and forNumber turns a number read from a message into a
 * constant. The deprecated valueOf(int) only forwards to forNumber. internalGetValueMap and
 * internalGetVerifier return one shared map instance and a verifier singleton.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType
    implements com.google.protobuf.Internal.EnumLite {
  SECOND_BAR(1),
  MINUTE_BAR(2),
  DAILY_BAR(3),
  WEEKLY_BAR(4),
  ;

  public static final int SECOND_BAR_VALUE = 1;
  public static final int MINUTE_BAR_VALUE = 2;
  public static final int DAILY_BAR_VALUE = 3;
  public static final int WEEKLY_BAR_VALUE = 4;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Any number outside 1 to 4 gives null, so callers must check the result: forNumber(3) returns
   * DAILY_BAR, while forNumber(0) or forNumber(5) returns null.
   */
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType forNumber(int value) {
    switch (value) {
      case 1: return SECOND_BAR;
      case 2: return MINUTE_BAR;
      case 3: return DAILY_BAR;
      case 4: return WEEKLY_BAR;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType> internalValueMap =
        new RequestTimeBarReplayBarTypeMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return RequestTimeBarReplayBarTypeVerifier.INSTANCE;
  }

  private final int value;

  private RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType(int value) {
    this.value = value;
  }
}
