/*
 * Maps the instrument-type numbers used on the wire to enum constants and back. getNumber gives a
 * constant's number, and forNumber turns a number back into a constant, returning null for any
 * number it does not know. The value map and verifier let the protobuf runtime do the same lookup
 * when it decodes a message.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Instrument type used to narrow a symbol search.
 */
public enum RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * Numbering starts at 1 with no constant for 0, so forNumber(0) returns null rather than a
   * default type.
   */
  FUTURE(1),
  FUTURE_OPTION(2),
  FUTURE_STRATEGY(3),
  EQUITY(4),
  EQUITY_OPTION(5),
  EQUITY_STRATEGY(6),
  INDEX(7),
  INDEX_OPTION(8),
  SPREAD(9),
  SYNTHETIC(10),
  ;

  /**
   * <code>FUTURE = 1;</code>
   */
  public static final int FUTURE_VALUE = 1;
  /**
   * <code>FUTURE_OPTION = 2;</code>
   */
  public static final int FUTURE_OPTION_VALUE = 2;
  /**
   * <code>FUTURE_STRATEGY = 3;</code>
   */
  public static final int FUTURE_STRATEGY_VALUE = 3;
  /**
   * <code>EQUITY = 4;</code>
   */
  public static final int EQUITY_VALUE = 4;
  /**
   * <code>EQUITY_OPTION = 5;</code>
   */
  public static final int EQUITY_OPTION_VALUE = 5;
  /**
   * <code>EQUITY_STRATEGY = 6;</code>
   */
  public static final int EQUITY_STRATEGY_VALUE = 6;
  /**
   * <code>INDEX = 7;</code>
   */
  public static final int INDEX_VALUE = 7;
  /**
   * <code>INDEX_OPTION = 8;</code>
   */
  public static final int INDEX_OPTION_VALUE = 8;
  /**
   * <code>SPREAD = 9;</code>
   */
  public static final int SPREAD_VALUE = 9;
  /**
   * <code>SYNTHETIC = 10;</code>
   */
  public static final int SYNTHETIC_VALUE = 10;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType valueOf(int value) {
    // Kept only for older callers; it gives the same result as forNumber, null included.
    return forNumber(value);
  }

  /**
   * Example: forNumber(9) returns SPREAD, while forNumber(11) or forNumber(-1) falls to the
   * default branch and returns null, so callers must check the result.
   */
  public static RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType forNumber(int value) {
    switch (value) {
      case 1: return FUTURE;
      case 2: return FUTURE_OPTION;
      case 3: return FUTURE_STRATEGY;
      case 4: return EQUITY;
      case 5: return EQUITY_OPTION;
      case 6: return EQUITY_STRATEGY;
      case 7: return INDEX;
      case 8: return INDEX_OPTION;
      case 9: return SPREAD;
      case 10: return SYNTHETIC;
      default: return null;
    }
  }

  /**
   * The protobuf runtime calls this when decoding; the map is created once, when the enum class
   * initialises.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType> internalValueMap =
        new InstrumentTypeEnumMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return InstrumentTypeVerifier.INSTANCE;
  }

  /**
   * This is the wire number, not the ordinal: FUTURE has ordinal 0 but number 1, so code that
   * stores or sends this type must use getNumber.
   */
  private final int value;

  private RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType(int value) {
    this.value = value;
  }
}
