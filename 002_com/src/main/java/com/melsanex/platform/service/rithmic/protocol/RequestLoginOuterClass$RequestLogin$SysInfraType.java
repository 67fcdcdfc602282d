/*
 * Defines the five numbers a login request can carry for its infrastructure type and converts
 * between those numbers and enum constants under the protobuf lite EnumLite contract. Each
 * constant stores its number when it is constructed. getNumber returns that number, and forNumber
 * and the deprecated valueOf turn a number back into a constant.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestLoginOuterClass$RequestLogin$SysInfraType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>TICKER_PLANT = 1;</code>
     */
    TICKER_PLANT(1),
    /**
     * <code>ORDER_PLANT = 2;</code>
     */
    ORDER_PLANT(2),
    /**
     * <code>HISTORY_PLANT = 3;</code>
     */
    HISTORY_PLANT(3),
    /**
     * <code>PNL_PLANT = 4;</code>
     */
    PNL_PLANT(4),
    /**
     * <code>REPOSITORY_PLANT = 5;</code>
     */
    REPOSITORY_PLANT(5),
    ;

    /**
     * <code>TICKER_PLANT = 1;</code>
     */
    public static final int TICKER_PLANT_VALUE = 1;
    /**
     * <code>ORDER_PLANT = 2;</code>
     */
    public static final int ORDER_PLANT_VALUE = 2;
    /**
     * <code>HISTORY_PLANT = 3;</code>
     */
    public static final int HISTORY_PLANT_VALUE = 3;
    /**
     * <code>PNL_PLANT = 4;</code>
     */
    public static final int PNL_PLANT_VALUE = 4;
    /**
     * <code>REPOSITORY_PLANT = 5;</code>
     */
    public static final int REPOSITORY_PLANT_VALUE = 5;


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
    public static RequestLoginOuterClass$RequestLogin$SysInfraType valueOf(int value) {
      return forNumber(value);
    }

    public static RequestLoginOuterClass$RequestLogin$SysInfraType forNumber(int value) {
      switch (value) {
        case 1: return TICKER_PLANT;
        case 2: return ORDER_PLANT;
        case 3: return HISTORY_PLANT;
        case 4: return PNL_PLANT;
        case 5: return REPOSITORY_PLANT;
        // Any number outside 1 to 5, including 0 and negative values, gives null instead of an
        // exception, so callers must check for null; for example, forNumber(6) returns null.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Created once when the enum class initializes and shared by every caller of
     * internalGetValueMap.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap internalValueMap =
          new RequestLoginSysInfraTypeMap();

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return RequestLoginSysInfraTypeVerifier.INSTANCE;
    }

    /**
     * The fixed number of this constant, equal to the matching *_VALUE constant; for example, 3
     * for HISTORY_PLANT.
     */
    private final int value;

    private RequestLoginOuterClass$RequestLogin$SysInfraType(int value) {
      this.value = value;
    }
  }
