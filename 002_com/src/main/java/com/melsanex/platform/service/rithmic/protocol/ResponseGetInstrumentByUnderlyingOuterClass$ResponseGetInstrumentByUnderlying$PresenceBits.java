/*
 * Maps each presence flag of an instrument-by-underlying response to a single-bit int, from 1 up
 * to 32768, so several flags can be combined into one mask and tested with a bitwise AND. Each
 * constant keeps its bit in the value field, and getNumber hands it back. forNumber turns a number
 * back into a constant through a fixed switch. The two internal getters return shared static
 * helper objects for the protobuf lite runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 *bit definitions for presence bits and clearBits
 * </pre>
 */
public enum ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * Lowest bit, 1; each later constant doubles the previous value, so no two constants share a
   * bit.
   */
  EXCHANGE_SYMBOL(1),
  /**
   * <code>SYMBOL_NAME = 2;</code>
   */
  SYMBOL_NAME(2),
  /**
   * <code>PRODUCT_CODE = 4;</code>
   */
  PRODUCT_CODE(4),
  /**
   * <code>INSTRUMENT_TYPE = 8;</code>
   */
  INSTRUMENT_TYPE(8),
  /**
   * <code>UNDERLYING_SYMBOL = 16;</code>
   */
  UNDERLYING_SYMBOL(16),
  /**
   * <code>EXPIRATION_DATE = 32;</code>
   */
  EXPIRATION_DATE(32),
  /**
   * <code>CURRENCY = 64;</code>
   */
  CURRENCY(64),
  /**
   * <code>PUT_CALL_INDICATOR = 128;</code>
   */
  PUT_CALL_INDICATOR(128),
  /**
   * <code>STRIKE_PRICE = 256;</code>
   */
   STRIKE_PRICE(256),
  /**
   * Bit 512, between STRIKE_PRICE at 256 and QPRICE_TO_FPRICE at 1024.
   */
  FPRICE_TO_QPRICE(512),
  /**
   * <code>QPRICE_TO_FPRICE = 1024;</code>
   */
  QPRICE_TO_FPRICE(1024),
  /**
   * <code>MIN_QPRICE_CHANGE = 2048;</code>
   */
  MIN_QPRICE_CHANGE(2048),
  /**
   * <code>MIN_FRPICE_CHANGE = 4096;</code>
   */
  MIN_FRPICE_CHANGE(4096),
  /**
   * <code>SINGLE_POINT_VALUE = 8192;</code>
   */
  SINGLE_POINT_VALUE(8192),
  /**
   * <code>TICK_SIZE_TYPE = 16384;</code>
   */
  TICK_SIZE_TYPE(16384),
  /**
   * <code>PRICE_DISPLAY_FORMAT = 32768;</code>
   */
  PRICE_DISPLAY_FORMAT(32768),
  /**
   * Ends the constant list; the matching _VALUE ints below repeat these numbers as compile-time
   * constants usable in switch labels and masks.
   */
  ;

  /**
   * <code>EXCHANGE_SYMBOL = 1;</code>
   */
  public static final int EXCHANGE_SYMBOL_VALUE = 1;
  /**
   * <code>SYMBOL_NAME = 2;</code>
   */
  public static final int SYMBOL_NAME_VALUE = 2;
  /**
   * <code>PRODUCT_CODE = 4;</code>
   */
  public static final int PRODUCT_CODE_VALUE = 4;
  /**
   * <code>INSTRUMENT_TYPE = 8;</code>
   */
  public static final int INSTRUMENT_TYPE_VALUE = 8;
  /**
   * <code>UNDERLYING_SYMBOL = 16;</code>
   */
  public static final int UNDERLYING_SYMBOL_VALUE = 16;
  /**
   * <code>EXPIRATION_DATE = 32;</code>
   */
  public static final int EXPIRATION_DATE_VALUE = 32;
  /**
   * <code>CURRENCY = 64;</code>
   */
  public static final int CURRENCY_VALUE = 64;
  /**
   * <code>PUT_CALL_INDICATOR = 128;</code>
   */
  public static final int PUT_CALL_INDICATOR_VALUE = 128;
  /**
   * <code>STRIKE_PRICE = 256;</code>
   */
   public static final int STRIKE_PRICE_VALUE = 256;
  /**
   * <code>FPRICE_TO_QPRICE = 512;</code>
   */
  public static final int FPRICE_TO_QPRICE_VALUE = 512;
  /**
   * <code>QPRICE_TO_FPRICE = 1024;</code>
   */
  public static final int QPRICE_TO_FPRICE_VALUE = 1024;
  /**
   * <code>MIN_QPRICE_CHANGE = 2048;</code>
   */
  public static final int MIN_QPRICE_CHANGE_VALUE = 2048;
  /**
   * <code>MIN_FRPICE_CHANGE = 4096;</code>
   */
  public static final int MIN_FRPICE_CHANGE_VALUE = 4096;
  /**
   * <code>SINGLE_POINT_VALUE = 8192;</code>
   */
  public static final int SINGLE_POINT_VALUE_VALUE = 8192;
  /**
   * <code>TICK_SIZE_TYPE = 16384;</code>
   */
  public static final int TICK_SIZE_TYPE_VALUE = 16384;
  /**
   * <code>PRICE_DISPLAY_FORMAT = 32768;</code>
   */
  public static final int PRICE_DISPLAY_FORMAT_VALUE = 32768;


  /**
   * Returns the single bit given at construction; for example CURRENCY yields 64, so a mask m
   * carries that flag when (m & 64) != 0.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits valueOf(int value) {
    // Delegates unchanged, so it gives the same null result as forNumber for numbers without a
    // constant.
    return forNumber(value);
  }

  /**
   * Accepts only exact single-bit values; a combined mask such as 3, meaning EXCHANGE_SYMBOL plus
   * SYMBOL_NAME, matches no case.
   */
  public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits forNumber(int value) {
    switch (value) {
      case 1: return EXCHANGE_SYMBOL;
      case 2: return SYMBOL_NAME;
      case 4: return PRODUCT_CODE;
      case 8: return INSTRUMENT_TYPE;
      case 16: return UNDERLYING_SYMBOL;
      case 32: return EXPIRATION_DATE;
      case 64: return CURRENCY;
      case 128: return PUT_CALL_INDICATOR;
      case 256: return STRIKE_PRICE;
      case 512: return FPRICE_TO_QPRICE;
      case 1024: return QPRICE_TO_FPRICE;
      case 2048: return MIN_QPRICE_CHANGE;
      case 4096: return MIN_FRPICE_CHANGE;
      case 8192: return SINGLE_POINT_VALUE;
      case 16384: return TICK_SIZE_TYPE;
      case 32768: return PRICE_DISPLAY_FORMAT;
      // Any number not among the sixteen listed, including 0, negatives and multi-bit masks,
      // yields null rather than an exception, so callers must check the result.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits>
      internalGetValueMap() {
    // Returns the same static instance on every call, created once at class initialization.
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits> internalValueMap =
        new GetInstrumentByUnderlyingPresenceMap();
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    // Returns the shared INSTANCE rather than a new verifier per call.
    return GetInstrumentByUnderlyingPresenceVerifier.INSTANCE;
  }

  /**
   * Fixed per constant; it never changes after the constructor runs.
   */
  private final int value;

  /**
   * Only the constant declarations above call this, each passing its own bit.
   */
  private ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits(int value) {
    this.value = value;
  }
}
