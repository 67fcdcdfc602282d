package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * STOP_ONLY = 1;
 * TARGET_ONLY = 2;
 * TARGET_AND_STOP = 3;
 * STOP_ONLY_STATIC = 4;
 * TARGET_ONLY_STATIC = 5;
 * TARGET_AND_STOP_STATIC = 6;
 * </pre>
 */
public enum RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>STOP_ONLY = 1;</code>
   */
  STOP_ONLY(1),
  /**
   * <code>TARGET_ONLY = 2;</code>
   */
  TARGET_ONLY(2),
  /**
   * <code>TARGET_AND_STOP = 3;</code>
   */
  TARGET_AND_STOP(3),
  /**
   * <code>STOP_ONLY_STATIC = 4;</code>
   */
  STOP_ONLY_STATIC(4),
  /**
   * <code>TARGET_ONLY_STATIC = 5;</code>
   */
  TARGET_ONLY_STATIC(5),
  /**
   * <code>TARGET_AND_STOP_STATIC = 6;</code>
   */
  TARGET_AND_STOP_STATIC(6),
  ;

  /**
   * <code>STOP_ONLY = 1;</code>
   */
  public static final int STOP_ONLY_VALUE = 1;
  /**
   * <code>TARGET_ONLY = 2;</code>
   */
  public static final int TARGET_ONLY_VALUE = 2;
  /**
   * <code>TARGET_AND_STOP = 3;</code>
   */
  public static final int TARGET_AND_STOP_VALUE = 3;
  /**
   * <code>STOP_ONLY_STATIC = 4;</code>
   */
  public static final int STOP_ONLY_STATIC_VALUE = 4;
  /**
   * <code>TARGET_ONLY_STATIC = 5;</code>
   */
  public static final int TARGET_ONLY_STATIC_VALUE = 5;
  /**
   * <code>TARGET_AND_STOP_STATIC = 6;</code>
   */
  public static final int TARGET_AND_STOP_STATIC_VALUE = 6;


  /**
   * Returns the number written on the wire, not ordinal(). For example, STOP_ONLY has ordinal 0
   * but number 1.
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
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType valueOf(int value) {
    // Kept only for older callers; it defers to forNumber and so also returns null for an unknown
    // number.
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType forNumber(int value) {
    switch (value) {
      case 1: return STOP_ONLY;
      case 2: return TARGET_ONLY;
      case 3: return TARGET_AND_STOP;
      case 4: return STOP_ONLY_STATIC;
      case 5: return TARGET_ONLY_STATIC;
      case 6: return TARGET_AND_STOP_STATIC;
      // Numbers outside 1 to 6, including zero and negatives, give null rather than an exception,
      // so callers must check for null before using the result.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Built once when the enum class loads and shared by every message that resolves this field.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType> internalValueMap =
        new RithmicBracketTypeMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    // The verifier decides whether a parsed number counts as known; it has to accept exactly the
    // numbers forNumber maps, or parsing and lookup will disagree.
    return RithmicBracketTypeVerifier.INSTANCE;
  }

  /**
   * Each entry's number has to match its matching _VALUE constant and its case in forNumber;
   * changing one without the others breaks decoding.
   */
  private final int value;

  private RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType(int value) {
    this.value = value;
  }
}
