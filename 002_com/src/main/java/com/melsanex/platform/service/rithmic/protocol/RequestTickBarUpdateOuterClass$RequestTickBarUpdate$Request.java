package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf enum {@code RequestTickBarUpdate.Request}
 */
public enum RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>SUBSCRIBE = 1;</code>
   */
  SUBSCRIBE(1),
  /**
   * <code>UNSUBSCRIBE = 2;</code>
   */
  UNSUBSCRIBE(2),
  ;

  /**
   * <code>SUBSCRIBE = 1;</code>
   */
  public static final int SUBSCRIBE_VALUE = 1;
  /**
   * <code>UNSUBSCRIBE = 2;</code>
   */
  public static final int UNSUBSCRIBE_VALUE = 2;


  /**
   * Wire number: SUBSCRIBE is 1 and UNSUBSCRIBE is 2; the ordinal is 0 and 1, so never write
   * ordinal() to the wire.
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
  public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request forNumber(int value) {
    // Any other number, including 0, gives null rather than an exception.
    switch (value) {
      case 1: return SUBSCRIBE;
      case 2: return UNSUBSCRIBE;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request> internalValueMap =
        new RequestTickBarUpdateRequestMap();

  /**
   * Used while parsing to decide whether a received request number is one of the two known values.
   */
  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return RequestTickBarUpdateRequestVerifier.INSTANCE;
  }

  private final int value;

  private RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request(int value) {
    this.value = value;
  }
}
