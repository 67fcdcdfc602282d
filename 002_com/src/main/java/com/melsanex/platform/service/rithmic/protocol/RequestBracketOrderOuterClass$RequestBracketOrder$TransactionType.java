package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code RequestBracketOrder.TransactionType}
 */
public enum RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType
    implements Internal.EnumLite {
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
   * This is the wire number, not the ordinal, so BUY gives 1 while its ordinal is 0.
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
  public static RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType forNumber(int value) {
    // Only 1 and 2 map to a constant, so 0 returns null.
    switch (value) {
      case 1: return BUY;
      case 2: return SELL;
      // Unknown wire numbers return null instead of throwing, so callers must check before using
      // the result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The lookup map delegates to forNumber, so it and the switch cannot disagree.
   */
  private static final Internal.EnumLiteMap<
      RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType> internalValueMap =
        new Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType>() {
          @Override
          public RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType findValueByNumber(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return TransactionTypeVerifier.INSTANCE;
  }

  /**
   * The verifier counts a number as in range exactly when forNumber maps it to a constant, so only
   * 1 and 2 pass.
   */
  private static final class TransactionTypeVerifier implements
       Internal.EnumVerifier { 
          static final Internal.EnumVerifier           INSTANCE = new TransactionTypeVerifier();

          @Override
          public boolean isInRange(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType(int value) {
    this.value = value;
  }
}
