/*
 * Maps the direction field's wire numbers to constants: 1 is FIRST and 2 is LAST. getNumber
 * returns the number a constant was built with, and forNumber goes the other way. The deprecated
 * valueOf(int) just forwards to forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction
    implements com.google.protobuf.Internal.EnumLite {
  FIRST(1),
  LAST(2),
  ;

  public static final int FIRST_VALUE = 1;
  public static final int LAST_VALUE = 2;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Any other number, such as 0 or 3, returns null, so a caller reading an unexpected number must
   * handle null rather than rely on a constant.
   */
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction forNumber(int value) {
    switch (value) {
      case 1: return FIRST;
      case 2: return LAST;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction> internalValueMap =
        new RequestTimeBarReplayDirectionMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return RequestTimeBarReplayDirectionVerifier.INSTANCE;
  }

  private final int value;

  private RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction(int value) {
    this.value = value;
  }
}
