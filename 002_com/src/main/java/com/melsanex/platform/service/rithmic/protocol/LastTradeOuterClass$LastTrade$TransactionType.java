/*
 * Maps the aggressor side of a trade between the enum constants BUY and SELL and their numbers 1
 * and 2. getNumber gives a constant's number, and forNumber, which the deprecated valueOf calls,
 * turns a number back into a constant. Unlike the presence flags, these values are alternatives,
 * not bits to combine.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * <pre>
 * Transaction type enum
 * </pre>
 *
 * Protobuf enum {@code rti.LastTrade.TransactionType}
 */
public enum LastTradeOuterClass$LastTrade$TransactionType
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


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static LastTradeOuterClass$LastTrade$TransactionType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Any number other than 1 or 2 returns null, including 0 and 3. Callers must therefore handle
   * null before using the result.
   */
  public static LastTradeOuterClass$LastTrade$TransactionType forNumber(int value) {
    switch (value) {
      case 1: return BUY;
      case 2: return SELL;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap internalValueMap =
        new LastTradeTransactionTypeMap();
  public static Internal.EnumVerifier 
      internalGetVerifier() {
    return LastTradeTransactionTypeVerifier.INSTANCE;
  }

  /**
   * This is the number set once by the private constructor and returned by getNumber.
   */
  private final int value;

  private LastTradeOuterClass$LastTrade$TransactionType(int value) {
    this.value = value;
  }
}
