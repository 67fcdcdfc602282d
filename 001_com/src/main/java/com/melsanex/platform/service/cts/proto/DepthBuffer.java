/*
 * Maps depth buffer subscription choices to wire numbers 0 through 8, where 0 means no
 * subscription. forNumber does the number-to-constant lookup. valueOf, the EnumLiteMap and the
 * EnumVerifier reuse it, so they share one definition of a known number. getNumber maps back and
 * throws for UNRECOGNIZED.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code DepthBuffer}
 */
public enum DepthBuffer
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>DEPTH_BUFFER_NO_SUBSCRIPTION = 0;</code>
   */
  DEPTH_BUFFER_NO_SUBSCRIPTION(0),
  /**
   * <code>DEPTH_BUFFER_SLOW_TRADE = 1;</code>
   */
  DEPTH_BUFFER_SLOW_TRADE(1),
  /**
   * <code>DEPTH_BUFFER_SMART_TRADE = 2;</code>
   */
  DEPTH_BUFFER_SMART_TRADE(2),
  /**
   * <code>DEPTH_BUFFER_SLOW_SMART = 3;</code>
   */
  DEPTH_BUFFER_SLOW_SMART(3),
  /**
   * <code>DEPTH_BUFFER_SMART = 4;</code>
   */
  DEPTH_BUFFER_SMART(4),
  /**
   * <code>DEPTH_BUFFER_FAST_SMART = 5;</code>
   */
  DEPTH_BUFFER_FAST_SMART(5),
  /**
   * <code>DEPTH_BUFFER_ALL = 6;</code>
   */
  DEPTH_BUFFER_ALL(6),
  /**
   * <code>DEPTH_BUFFER_FAST_TRADE = 7;</code>
   */
  DEPTH_BUFFER_FAST_TRADE(7),
  /**
   * <code>DEPTH_BUFFER_TRADE_ONLY = 8;</code>
   */
  DEPTH_BUFFER_TRADE_ONLY(8),
  /**
   * Placeholder for numbers with no constant. forNumber returns null for those numbers rather than
   * this value, and getNumber throws for it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>DEPTH_BUFFER_NO_SUBSCRIPTION = 0;</code>
   */
  public static final int DEPTH_BUFFER_NO_SUBSCRIPTION_VALUE = 0;
  /**
   * <code>DEPTH_BUFFER_SLOW_TRADE = 1;</code>
   */
  public static final int DEPTH_BUFFER_SLOW_TRADE_VALUE = 1;
  /**
   * <code>DEPTH_BUFFER_SMART_TRADE = 2;</code>
   */
  public static final int DEPTH_BUFFER_SMART_TRADE_VALUE = 2;
  /**
   * <code>DEPTH_BUFFER_SLOW_SMART = 3;</code>
   */
  public static final int DEPTH_BUFFER_SLOW_SMART_VALUE = 3;
  /**
   * <code>DEPTH_BUFFER_SMART = 4;</code>
   */
  public static final int DEPTH_BUFFER_SMART_VALUE = 4;
  /**
   * <code>DEPTH_BUFFER_FAST_SMART = 5;</code>
   */
  public static final int DEPTH_BUFFER_FAST_SMART_VALUE = 5;
  /**
   * <code>DEPTH_BUFFER_ALL = 6;</code>
   */
  public static final int DEPTH_BUFFER_ALL_VALUE = 6;
  /**
   * <code>DEPTH_BUFFER_FAST_TRADE = 7;</code>
   */
  public static final int DEPTH_BUFFER_FAST_TRADE_VALUE = 7;
  /**
   * <code>DEPTH_BUFFER_TRADE_ONLY = 8;</code>
   */
  public static final int DEPTH_BUFFER_TRADE_ONLY_VALUE = 8;


  /**
   * For example, DEPTH_BUFFER_TRADE_ONLY returns 8 and DEPTH_BUFFER_NO_SUBSCRIPTION returns 0.
   * Throws for UNRECOGNIZED.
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
  public static DepthBuffer valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Numbers 0 through 8 resolve. 9 or any negative number gives null.
   */
  public static DepthBuffer forNumber(int value) {
    switch (value) {
      case 0: return DEPTH_BUFFER_NO_SUBSCRIPTION;
      case 1: return DEPTH_BUFFER_SLOW_TRADE;
      case 2: return DEPTH_BUFFER_SMART_TRADE;
      case 3: return DEPTH_BUFFER_SLOW_SMART;
      case 4: return DEPTH_BUFFER_SMART;
      case 5: return DEPTH_BUFFER_FAST_SMART;
      case 6: return DEPTH_BUFFER_ALL;
      case 7: return DEPTH_BUFFER_FAST_TRADE;
      case 8: return DEPTH_BUFFER_TRADE_ONLY;
      default: return null;
    }
  }

  /**
   * Returns the single shared map, whose findValueByNumber calls forNumber.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<DepthBuffer>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      DepthBuffer> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<DepthBuffer>() {
          public DepthBuffer findValueByNumber(int number) {
            return DepthBuffer.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return DepthBufferVerifier.instance;
  }

  private static final class DepthBufferVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           instance = new DepthBufferVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // True for exactly 0 through 8.
            return DepthBuffer.forNumber(number) != null;
          }
        };

  /**
   * Set once in the constructor. Each number needs its own distinct case in forNumber, because
   * Java rejects duplicate case labels.
   */
  private final int value;

  private DepthBuffer(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:DepthBuffer)
}
