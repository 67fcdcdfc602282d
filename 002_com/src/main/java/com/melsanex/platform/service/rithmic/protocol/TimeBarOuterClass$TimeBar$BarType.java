/*
 * Maps the four bar kinds to the fixed numbers 1 to 4 and back again. getNumber returns the number
 * stored by the constructor, and forNumber turns a number back into a constant. The two internal
 * accessors hand protobuf a shared lookup map and a verifier for this enum.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

  /**
   * Applicable values: SECOND_BAR, MINUTE_BAR, DAILY_BAR, or WEEKLY_BAR
   */
  public enum TimeBarOuterClass$TimeBar$BarType
      implements Internal.EnumLite {
    /**
     * Indicates a second-style bar type.
     */
    SECOND_BAR(1),
    /**
     * Indicates a minute-style bar type.
     */
    MINUTE_BAR(2),
    /**
     * The numbers 3 and 4 must stay the same as DAILY_BAR_VALUE, WEEKLY_BAR_VALUE and the
     * forNumber cases, or reading and writing will disagree.
     */
    DAILY_BAR(3),
    WEEKLY_BAR(4),
    ;

    /**
     * Indicates a second-style bar type.
     */
    public static final int SECOND_BAR_VALUE = 1;
    /**
     * Indicates a minute-style bar type.
     */
    public static final int MINUTE_BAR_VALUE = 2;
    public static final int DAILY_BAR_VALUE = 3;
    public static final int WEEKLY_BAR_VALUE = 4;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static TimeBarOuterClass$TimeBar$BarType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * forNumber(3) gives DAILY_BAR, but forNumber(0) or forNumber(5) falls to default and gives
     * null, so callers must handle a null result.
     */
    public static TimeBarOuterClass$TimeBar$BarType forNumber(int value) {
      switch (value) {
        case 1: return SECOND_BAR;
        case 2: return MINUTE_BAR;
        case 3: return DAILY_BAR;
        case 4: return WEEKLY_BAR;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<TimeBarOuterClass$TimeBar$BarType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        TimeBarOuterClass$TimeBar$BarType> internalValueMap =
          new TimeBarTypeLiteMap();

    public static Internal.EnumVerifier
        internalGetVerifier() {
      return BarTypeVerifier.INSTANCE;
    }

    /**
     * This is the wire number given to each constant at declaration, and getNumber reads it.
     */
    private final int value;

    private TimeBarOuterClass$TimeBar$BarType(int value) {
      this.value = value;
    }
  }
