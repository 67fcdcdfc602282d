package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf enum {@code BarType}
 */
public enum ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>SECOND_BAR = 1;</code>
   */
  SECOND_BAR(1),
  /**
   * <code>MINUTE_BAR = 2;</code>
   */
  MINUTE_BAR(2),
  /**
   * <code>DAILY_BAR = 3;</code>
   */
  DAILY_BAR(3),
  /**
   * <code>WEEKLY_BAR = 4;</code>
   */
  WEEKLY_BAR(4),
  ;

  /**
   * <code>SECOND_BAR = 1;</code>
   */
  public static final int SECOND_BAR_VALUE = 1;
  /**
   * <code>MINUTE_BAR = 2;</code>
   */
  public static final int MINUTE_BAR_VALUE = 2;
  /**
   * <code>DAILY_BAR = 3;</code>
   */
  public static final int DAILY_BAR_VALUE = 3;
  /**
   * <code>WEEKLY_BAR = 4;</code>
   */
  public static final int WEEKLY_BAR_VALUE = 4;


  @java.lang.Override
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The number of the enum to look for.
   * @return The enum associated with the given number.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType valueOf(int value) {
    // Kept only as an alias of forNumber; it has the same null result for unknown numbers.
    return forNumber(value);
  }

  public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType forNumber(int value) {
    switch (value) {
      case 1: return SECOND_BAR;
      case 2: return MINUTE_BAR;
      case 3: return DAILY_BAR;
      case 4: return WEEKLY_BAR;
      // Unknown numbers return null rather than throwing, so callers must check for null before
      // they use the result.
      default: return null;
    }
  }

  /**
   * Maps wire numbers to constants during parsing.
   */
  public static com.google.protobuf.Internal.EnumLiteMap
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType> internalValueMap =
        new ResponseTimeBarTypeValueMap();

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return ResponseTimeBarTypeVerifier.INSTANCE;
  }

  private final int value;

  private ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType(int value) {
    this.value = value;
  }
}
