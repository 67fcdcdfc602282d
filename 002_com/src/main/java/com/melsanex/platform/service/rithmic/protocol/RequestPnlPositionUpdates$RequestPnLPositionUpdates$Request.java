package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf enum {@code rti.RequestPnLPositionUpdates.Request}
 */
public enum RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>SUBSCRIBE = 1;</code>
   */
  SUBSCRIBE(1),
  /**
   * <code>UNSUBSCRIBE = 2;</code>
   */
  UNSUBSCRIBE(2),
  /**
   * Constants are matched by wire number, not by position; keep forNumber in step when adding one.
   */
  ;

  /**
   * <code>SUBSCRIBE = 1;</code>
   */
  public static final int SUBSCRIBE_VALUE = 1;
  /**
   * <code>UNSUBSCRIBE = 2;</code>
   */
  public static final int UNSUBSCRIBE_VALUE = 2;


  @Override
  public final int getNumber() {
    // The wire number, e.g. 2 for UNSUBSCRIBE.
    return value;
  }

  /**
   * @param value The number of the enum to look for.
   * @return The enum associated with the given number.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Returns null for an unknown number, such as 0 or 3; callers must handle null.
   */
  public static RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request forNumber(int value) {
    switch (value) {
      case 1: return SUBSCRIBE;
      case 2: return UNSUBSCRIBE;
      // The message getter maps this null to SUBSCRIBE.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request> internalValueMap =
        new PnlPositionUpdatesRequestEnumMap();

  /**
   * Handed to the message schema so parsing can check request numbers.
   */
  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return PnlPositionUpdatesRequestVerifier.INSTANCE;
  }

  private final int value;

  private RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request(int value) {
    this.value = value;
  }
}
