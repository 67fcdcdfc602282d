/*
 * Types the buy-or-sell side of the new-order request as two constants numbered 1 and 2 for
 * protobuf lite. getNumber gives the encoded number, and forNumber decodes it. The value map and
 * the verifier both call forNumber, so they accept exactly the same two numbers.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestNewOrderOuterClass$RequestNewOrder$TransactionType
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
   * BUY returns 1 and SELL returns 2, independent of ordinal().
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestNewOrderOuterClass$RequestNewOrder$TransactionType valueOf(int value) {
    return forNumber(value);
  }

  public static RequestNewOrderOuterClass$RequestNewOrder$TransactionType forNumber(int value) {
    switch (value) {
      case 1: return BUY;
      case 2: return SELL;
      // 0, 3 and any other number give null rather than an exception; forNumber(0) is null, so a
      // caller must not assume a side exists.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$TransactionType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Stateless map shared by every caller and backed entirely by forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestNewOrderOuterClass$RequestNewOrder$TransactionType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$TransactionType>() {
          public RequestNewOrderOuterClass$RequestNewOrder$TransactionType findValueByNumber(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$TransactionType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return NewOrderTransactionTypeVerifier.INSTANCE;
  }

  /**
   * isInRange(2) is true and isInRange(3) is false, following forNumber's null result.
   */
  private static final class NewOrderTransactionTypeVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new NewOrderTransactionTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$TransactionType.forNumber(number) != null;
          }
        };

  /**
   * Encoded number set once by the constructor.
   */
  private final int value;

  private RequestNewOrderOuterClass$RequestNewOrder$TransactionType(int value) {
    this.value = value;
  }
}
