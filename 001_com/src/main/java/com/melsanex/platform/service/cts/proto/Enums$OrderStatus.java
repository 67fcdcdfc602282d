/*
 * Names the six order status numbers 0 to 5 and converts between constant and number for protobuf
 * lite code. getNumber throws for UNRECOGNIZED, and forNumber returns null for any number outside
 * 0 to 5.
 */
package com.melsanex.platform.service.cts.proto;

public enum Enums$OrderStatus
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ORDER_STATUS_NONE = 0;</code>
   */
  ORDER_STATUS_NONE(0),
  /**
   * <code>ORDER_STATUS_WORKING = 1;</code>
   */
  ORDER_STATUS_WORKING(1),
  /**
   * <code>ORDER_STATUS_FINISHED = 2;</code>
   */
  ORDER_STATUS_FINISHED(2),
  /**
   * <code>ORDER_STATUS_REJECTED = 3;</code>
   */
  ORDER_STATUS_REJECTED(3),
  /**
   * <code>ORDER_STATUS_HELD = 4;</code>
   */
  ORDER_STATUS_HELD(4),
  /**
   * <code>ORDER_STATUS_NO_CHANGE = 5;</code>
   */
  ORDER_STATUS_NO_CHANGE(5),
  /**
   * Stores -1, which forNumber never maps back, so no number lookup reaches this constant.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ORDER_STATUS_NONE = 0;</code>
   */
  public static final int ORDER_STATUS_NONE_VALUE = 0;
  /**
   * <code>ORDER_STATUS_WORKING = 1;</code>
   */
  public static final int ORDER_STATUS_WORKING_VALUE = 1;
  /**
   * <code>ORDER_STATUS_FINISHED = 2;</code>
   */
  public static final int ORDER_STATUS_FINISHED_VALUE = 2;
  /**
   * <code>ORDER_STATUS_REJECTED = 3;</code>
   */
  public static final int ORDER_STATUS_REJECTED_VALUE = 3;
  /**
   * <code>ORDER_STATUS_HELD = 4;</code>
   */
  public static final int ORDER_STATUS_HELD_VALUE = 4;
  /**
   * <code>ORDER_STATUS_NO_CHANGE = 5;</code>
   */
  public static final int ORDER_STATUS_NO_CHANGE_VALUE = 5;


  /**
   * Returns the stored number, for example 3 for ORDER_STATUS_REJECTED; for UNRECOGNIZED it throws
   * instead.
   */
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static Enums$OrderStatus valueOf(int value) {
    return forNumber(value);
  }

  /**
   * forNumber(4) gives ORDER_STATUS_HELD, while 6 or -1 gives null, so callers must check the
   * result before using it.
   */
  public static Enums$OrderStatus forNumber(int value) {
    switch (value) {
      case 0: return ORDER_STATUS_NONE;
      case 1: return ORDER_STATUS_WORKING;
      case 2: return ORDER_STATUS_FINISHED;
      case 3: return ORDER_STATUS_REJECTED;
      case 4: return ORDER_STATUS_HELD;
      case 5: return ORDER_STATUS_NO_CHANGE;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<Enums$OrderStatus>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * A single shared instance, made at class initialisation after the constants and returned by
   * internalGetValueMap.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Enums$OrderStatus> internalValueMap =
        new OrderStatusValueMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OrderStatusVerifier.INSTANCE;
  }


  private final int value;

  private Enums$OrderStatus(int value) {
    this.value = value;
  }
}
