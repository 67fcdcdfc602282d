package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * DAY = 1;
 * GTC = 2;
 * IOC = 3;
 * FOK = 4;
 * </pre>
 */
public enum RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>DAY = 1;</code>
   */
  DAY(1),
  /**
   * <code>GTC = 2;</code>
   */
  GTC(2),
  /**
   * <code>IOC = 3;</code>
   */
  IOC(3),
  /**
   * <code>FOK = 4;</code>
   */
  FOK(4),
  ;

  /**
   * <code>DAY = 1;</code>
   */
  public static final int DAY_VALUE = 1;
  /**
   * <code>GTC = 2;</code>
   */
  public static final int GTC_VALUE = 2;
  /**
   * <code>IOC = 3;</code>
   */
  public static final int IOC_VALUE = 3;
  /**
   * <code>FOK = 4;</code>
   */
  public static final int FOK_VALUE = 4;


  /**
   * This is the wire number, which starts at 1. For example, GTC has ordinal 1 but number 2, so
   * the two are not interchangeable.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration forNumber(int value) {
    switch (value) {
      case 1: return DAY;
      case 2: return GTC;
      case 3: return IOC;
      case 4: return FOK;
      // Zero and anything above 4 give null, so an unrecognized duration arrives as null rather
      // than as a default such as DAY.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration> internalValueMap =
        new RithmicDurationMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    // This must accept the same set, 1 to 4, that forNumber maps, so that parsing and lookup treat
    // the same numbers as known.
    return RithmicDurationVerifier.INSTANCE;
  }

  private final int value;

  private RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration(int value) {
    this.value = value;
  }
}
