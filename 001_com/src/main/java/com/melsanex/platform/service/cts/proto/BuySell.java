/*
 * Maps order side to wire numbers: 0 for undefined, 1 for buy and -1 for sell. forNumber is the
 * lookup that valueOf, the value map and the verifier all delegate to. getNumber turns a constant
 * back into its number and throws only for UNRECOGNIZED.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code BuySell}
 */
public enum BuySell
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>BUY_SELL_UNDEFINED = 0;</code>
   */
  BUY_SELL_UNDEFINED(0),
  /**
   * <code>BUY_SELL_BUY = 1;</code>
   */
  BUY_SELL_BUY(1),
  /**
   * <code>BUY_SELL_SELL = -1;</code>
   */
  BUY_SELL_SELL(-1),
  /**
   * Shares -1 with BUY_SELL_SELL, but forNumber(-1) returns BUY_SELL_SELL. This constant therefore
   * never comes out of a lookup, and getNumber throws for it instead of returning -1.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>BUY_SELL_UNDEFINED = 0;</code>
   */
  public static final int BUY_SELL_UNDEFINED_VALUE = 0;
  /**
   * <code>BUY_SELL_BUY = 1;</code>
   */
  public static final int BUY_SELL_BUY_VALUE = 1;
  /**
   * <code>BUY_SELL_SELL = -1;</code>
   */
  public static final int BUY_SELL_SELL_VALUE = -1;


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
  public static BuySell valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Any number other than 0, 1 or -1, such as 2, yields null.
   */
  public static BuySell forNumber(int value) {
    switch (value) {
      case 0: return BUY_SELL_UNDEFINED;
      case 1: return BUY_SELL_BUY;
      case -1: return BUY_SELL_SELL;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<BuySell>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      BuySell> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<BuySell>() {
          public BuySell findValueByNumber(int number) {
            return BuySell.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return BuySellVerifier.instance;
  }

  private static final class BuySellVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           instance = new BuySellVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // True only for 0, 1 and -1, since it just tests the result of forNumber for null.
            return BuySell.forNumber(number) != null;
          }
        };

  private final int value;

  private BuySell(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:BuySell)
}
