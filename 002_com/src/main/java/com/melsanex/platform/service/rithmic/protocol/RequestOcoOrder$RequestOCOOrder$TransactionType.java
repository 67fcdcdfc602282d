/*
 * Types the buy-or-sell side of the one-cancels-other request as constants numbered 1 and 2.
 * getNumber encodes and forNumber decodes. The value map and the verifier both rely on forNumber,
 * so they agree on which numbers are valid.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestOcoOrder$RequestOCOOrder$TransactionType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>BUY = 1;</code>
   */
  BUY(1),
  /**
   * <code>SELL = 2;</code>
   */
  SELL(2),
  ;

  /**
   * <code>BUY = 1;</code>
   */
  public static final int BUY_VALUE = 1;
  /**
   * <code>SELL = 2;</code>
   */
  public static final int SELL_VALUE = 2;


  /**
   * BUY returns 1 and SELL returns 2, independent of declaration order.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestOcoOrder$RequestOCOOrder$TransactionType valueOf(int value) {
    return forNumber(value);
  }

  public static RequestOcoOrder$RequestOCOOrder$TransactionType forNumber(int value) {
    switch (value) {
      case 1: return BUY;
      case 2: return SELL;
      // Any number other than 1 or 2 returns null; forNumber(0) is null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$TransactionType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Stateless map shared by all callers and backed by forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestOcoOrder$RequestOCOOrder$TransactionType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$TransactionType>() {
          public RequestOcoOrder$RequestOCOOrder$TransactionType findValueByNumber(int number) {
            return RequestOcoOrder$RequestOCOOrder$TransactionType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OcoTransactionTypeVerifier.INSTANCE;
  }

  /**
   * Accepts a number only when forNumber maps it to a constant, so 2 passes and 3 fails.
   */
  private static final class OcoTransactionTypeVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new OcoTransactionTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestOcoOrder$RequestOCOOrder$TransactionType.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestOcoOrder$RequestOCOOrder$TransactionType(int value) {
    this.value = value;
  }
}
