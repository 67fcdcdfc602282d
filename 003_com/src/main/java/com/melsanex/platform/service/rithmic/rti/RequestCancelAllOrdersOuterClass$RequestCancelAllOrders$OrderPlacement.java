/*
 * Defines the two-value protobuf enum for order placement, MANUAL as 1 and AUTO as 2, and its
 * lookup paths. forNumber maps a wire number to a constant, the deprecated valueOf and the shared
 * OrderPlacementValueMap both route through it, and getNumber maps a constant back to its number.
 */
package com.melsanex.platform.service.rithmic.rti;

/**
 * Protobuf enum {@code rti.RequestCancelAllOrders.OrderPlacement}
 */
public enum RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement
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


  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement valueOf(int value) {
    return forNumber(value);
  }

  public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement forNumber(int value) {
    // Only 1 and 2 resolve; any other number, including 0 or a negative, gives null rather than an
    // exception.
    switch (value) {
      case 1: return MANUAL;
      case 2: return AUTO;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * One map instance serves every internalGetValueMap call; it is built during class
   * initialization, after the enum constants already exist.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement> internalValueMap =
        new OrderPlacementValueMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OrderPlacementVerifier.INSTANCE;
  }

  /**
   * Wire number of the constant, set once by the constructor and returned unchanged by getNumber.
   */
  private final int value;

  private RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement(int value) {
    this.value = value;
  }
}
