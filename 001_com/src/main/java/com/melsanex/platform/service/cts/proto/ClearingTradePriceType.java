/*
 * Maps the two clearing trade price choices to wire numbers 0 and 1 and back. forNumber is the one
 * lookup, and valueOf, the EnumLiteMap and the verifier reuse it. getNumber is the inverse and
 * throws for UNRECOGNIZED.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code ClearingTradePriceType}
 *
 * <pre>
 * ClearingTradePriceType
 * </pre>
 */
public enum ClearingTradePriceType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <pre>
   * Default
   * </pre>
   *
   * <code>CLEARING_TRADE_PRICE_TYPE_EXECUTION_PRICE = 0;</code>
   */
  CLEARING_TRADE_PRICE_TYPE_EXECUTION_PRICE(0),
  /**
   * <code>CLEARING_TRADE_PRICE_TYPE_ALTERNATE_CLEARING_PRICE = 1;</code>
   */
  CLEARING_TRADE_PRICE_TYPE_ALTERNATE_CLEARING_PRICE(1),
  /**
   * Has no number of its own: getNumber throws for it. forNumber never returns it and answers null
   * for unknown numbers instead.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <pre>
   * Default
   * </pre>
   *
   * <code>CLEARING_TRADE_PRICE_TYPE_EXECUTION_PRICE = 0;</code>
   */
  public static final int CLEARING_TRADE_PRICE_TYPE_EXECUTION_PRICE_VALUE = 0;
  /**
   * <code>CLEARING_TRADE_PRICE_TYPE_ALTERNATE_CLEARING_PRICE = 1;</code>
   */
  public static final int CLEARING_TRADE_PRICE_TYPE_ALTERNATE_CLEARING_PRICE_VALUE = 1;


  /**
   * Returns the declared number, for example 1 for
   * CLEARING_TRADE_PRICE_TYPE_ALTERNATE_CLEARING_PRICE. Throws for UNRECOGNIZED.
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
  public static ClearingTradePriceType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Only 0 and 1 resolve. Numbers such as 2 or -1 give null, so a caller must handle null.
   */
  public static ClearingTradePriceType forNumber(int value) {
    switch (value) {
      case 0: return CLEARING_TRADE_PRICE_TYPE_EXECUTION_PRICE;
      case 1: return CLEARING_TRADE_PRICE_TYPE_ALTERNATE_CLEARING_PRICE;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<ClearingTradePriceType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ClearingTradePriceType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ClearingTradePriceType>() {
          // Delegates to forNumber, so the shared map and the switch always give the same answer.
          public ClearingTradePriceType findValueByNumber(int number) {
            return ClearingTradePriceType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return ClearingTradePriceTypeVerifier.instance;
  }

  private static final class ClearingTradePriceTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           instance = new ClearingTradePriceTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // True only for 0 and 1.
            return ClearingTradePriceType.forNumber(number) != null;
          }
        };

  /**
   * Wire number held by each constant and read through getNumber.
   */
  private final int value;

  private ClearingTradePriceType(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:ClearingTradePriceType)
}
