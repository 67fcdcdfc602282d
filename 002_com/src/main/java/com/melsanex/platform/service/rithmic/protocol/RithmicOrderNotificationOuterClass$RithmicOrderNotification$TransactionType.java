package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * BUY = 1;
 * SELL = 2;
 * SS = 3;
 * </pre>
 */
public enum RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>BUY = 1;</code>
   */
  BUY(1),
  /**
   * <code>SELL = 2;</code>
   */
  SELL(2),
  /**
   * <code>SS = 3;</code>
   */
  SS(3),
  ;

  /**
   * <code>BUY = 1;</code>
   */
  public static final int BUY_VALUE = 1;
  /**
   * <code>SELL = 2;</code>
   */
  public static final int SELL_VALUE = 2;
  /**
   * <code>SS = 3;</code>
   */
  public static final int SS_VALUE = 3;


  /**
   * BUY has number 1 but ordinal 0; this method returns the number, not the ordinal.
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
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType forNumber(int value) {
    switch (value) {
      case 1: return BUY;
      case 2: return SELL;
      case 3: return SS;
      // Only 1 to 3 are mapped and other numbers give null, so code reading a side has to handle
      // null and cannot treat it as BUY or SELL.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType> internalValueMap =
        new TransactionTypeLiteMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    // The set of numbers this verifier accepts must stay the same as the cases in forNumber.
    return TransactionTypeVerifier3.INSTANCE;
  }

  private final int value;

  private RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType(int value) {
    this.value = value;
  }
}
