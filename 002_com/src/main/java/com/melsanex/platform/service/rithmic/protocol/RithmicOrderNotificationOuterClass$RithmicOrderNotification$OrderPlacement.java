package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * MANUAL = 1;
 * AUTO = 2;
 * </pre>
 */
public enum RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>MANUAL = 1;</code>
   */
  MANUAL(1),
  /**
   * <code>AUTO = 2;</code>
   */
  AUTO(2),
  ;

  /**
   * <code>MANUAL = 1;</code>
   */
  public static final int MANUAL_VALUE = 1;
  /**
   * <code>AUTO = 2;</code>
   */
  public static final int AUTO_VALUE = 2;


  /**
   * MANUAL has number 1 but ordinal 0; use this number for the wire and for storage.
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
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement forNumber(int value) {
    switch (value) {
      case 1: return MANUAL;
      case 2: return AUTO;
      // Only 1 and 2 map to an entry; zero or any other number gives null, so a missing or unknown
      // placement never defaults to MANUAL.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement> internalValueMap =
        new RithmicOrderPlacementMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return RithmicOrderPlacementVerifier.INSTANCE;
  }

  private final int value;

  private RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement(int value) {
    this.value = value;
  }
}
