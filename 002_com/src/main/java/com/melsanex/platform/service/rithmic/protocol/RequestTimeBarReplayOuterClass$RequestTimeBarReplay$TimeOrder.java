/*
 * Maps the time-order field's wire numbers to constants: 1 is FORWARDS and 2 is BACKWARDS.
 * getNumber returns the number a constant was built with, and forNumber goes the other way. The
 * deprecated valueOf(int) just forwards to forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder
    implements com.google.protobuf.Internal.EnumLite {
  FORWARDS(1),
  BACKWARDS(2),
  ;

  public static final int FORWARDS_VALUE = 1;
  public static final int BACKWARDS_VALUE = 2;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Numbers other than 1 and 2, for example 0 or 3, return null, so callers must check the result
   * before using it.
   */
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder forNumber(int value) {
    switch (value) {
      case 1: return FORWARDS;
      case 2: return BACKWARDS;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder> internalValueMap =
        new RequestTimeBarReplayTimeOrderMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return RequestTimeBarReplayTimeOrderVerifier.INSTANCE;
  }

  private final int value;

  private RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder(int value) {
    this.value = value;
  }
}
