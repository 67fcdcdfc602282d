package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf enum {@code RequestTickBarUpdate.BarType}
 */
public enum RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>TICK_BAR = 1;</code>
   */
  TICK_BAR(1),
  /**
   * <code>RANGE_BAR = 2;</code>
   */
  RANGE_BAR(2),
  /**
   * <code>VOLUME_BAR = 3;</code>
   */
  VOLUME_BAR(3),
  /**
   * New constants need a matching case in forNumber and a _VALUE field, or they decode to null.
   */
  ;

  /**
   * <code>TICK_BAR = 1;</code>
   */
  public static final int TICK_BAR_VALUE = 1;
  /**
   * <code>RANGE_BAR = 2;</code>
   */
  public static final int RANGE_BAR_VALUE = 2;
  /**
   * <code>VOLUME_BAR = 3;</code>
   */
  public static final int VOLUME_BAR_VALUE = 3;


  /**
   * Returns the wire number, so TICK_BAR is 1, RANGE_BAR 2 and VOLUME_BAR 3; the ordinal is one
   * less and must not be sent.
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
  public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType forNumber(int value) {
    // Zero, negative or unlisted numbers map to null; callers decoding raw ints must check for
    // null before use.
    switch (value) {
      case 1: return TICK_BAR;
      case 2: return RANGE_BAR;
      case 3: return VOLUME_BAR;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType> internalValueMap =
        new RequestTickBarUpdateBarTypeMap();

  /**
   * Used while parsing to decide whether a received number is one of the three known bar types.
   */
  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return RequestTickBarUpdateBarTypeVerifier.INSTANCE;
  }

  private final int value;

  private RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType(int value) {
    this.value = value;
  }
}
