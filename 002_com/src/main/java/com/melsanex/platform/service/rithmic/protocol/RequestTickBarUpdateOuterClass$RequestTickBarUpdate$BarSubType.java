package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf enum {@code RequestTickBarUpdate.BarSubType}
 */
public enum RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>REGULAR = 1;</code>
   */
  REGULAR(1),
  /**
   * <code>CUSTOM = 2;</code>
   */
  CUSTOM(2),
  ;

  /**
   * <code>REGULAR = 1;</code>
   */
  public static final int REGULAR_VALUE = 1;
  /**
   * <code>CUSTOM = 2;</code>
   */
  public static final int CUSTOM_VALUE = 2;


  /**
   * Returns the protobuf wire number, REGULAR is 1 and CUSTOM is 2, not the Java ordinal, which
   * starts at 0.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType forNumber(int value) {
    // Unknown numbers give null rather than throwing, so callers must handle null when the peer
    // sends a number not listed here.
    switch (value) {
      case 1: return REGULAR;
      case 2: return CUSTOM;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Created during class initialization after the constants, so the map can use them.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType> internalValueMap =
        new RequestTickBarUpdateBarSubTypeMap();

  /**
   * The verifier lets the parser accept only numbers 1 and 2 for this field.
   */
  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return RequestTickBarUpdateBarSubTypeVerifier.INSTANCE;
  }

  private final int value;

  private RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType(int value) {
    this.value = value;
  }
}
