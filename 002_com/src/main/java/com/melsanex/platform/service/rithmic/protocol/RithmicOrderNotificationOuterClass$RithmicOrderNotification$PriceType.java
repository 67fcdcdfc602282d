package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * LIMIT = 1;
 * MARKET = 2;
 * STOP_LIMIT = 3;
 * STOP_MARKET = 4;
 * </pre>
 */
public enum RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>LIMIT = 1;</code>
   */
  LIMIT(1),
  /**
   * <code>MARKET = 2;</code>
   */
  MARKET(2),
  /**
   * <code>STOP_LIMIT = 3;</code>
   */
  STOP_LIMIT(3),
  /**
   * <code>STOP_MARKET = 4;</code>
   */
  STOP_MARKET(4),
  ;

  /**
   * <code>LIMIT = 1;</code>
   */
  public static final int LIMIT_VALUE = 1;
  /**
   * <code>MARKET = 2;</code>
   */
  public static final int MARKET_VALUE = 2;
  /**
   * <code>STOP_LIMIT = 3;</code>
   */
  public static final int STOP_LIMIT_VALUE = 3;
  /**
   * <code>STOP_MARKET = 4;</code>
   */
  public static final int STOP_MARKET_VALUE = 4;


  /**
   * LIMIT has number 1 and ordinal 0; the two must not be mixed up when encoding.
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
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType forNumber(int value) {
    switch (value) {
      case 1: return LIMIT;
      case 2: return MARKET;
      case 3: return STOP_LIMIT;
      case 4: return STOP_MARKET;
      // Only 1 to 4 are mapped and everything else gives null. The same enum serves both priceType
      // and origPriceType, so a new entry affects both fields.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType> internalValueMap =
        new PriceTypeLiteMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    // The verifier has to accept exactly 1 to 4 so that it matches forNumber.
    return PriceTypeVerifier2.INSTANCE;
  }

  private final int value;

  private RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType(int value) {
    this.value = value;
  }
}
