package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;

/**
 * <pre>
 *Presence bitfield mask to identify optional fields in the response.
 * </pre>
 */
public enum ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits
    implements EnumLite {
  /**
   * <pre>
   *exchange_symbol field is populated
   * </pre>
   *
   * <code>EXCHANGE_SYMBOL = 1;</code>
   */
  EXCHANGE_SYMBOL(1),
  /**
   * <pre>
   *symbol_name field is populated
   * </pre>
   *
   * <code>SYMBOL_NAME = 2;</code>
   */
  SYMBOL_NAME(2),
  /**
   * <pre>
   * product_code field is populated
   * </pre>
   *
   * <code>PRODUCT_CODE = 4;</code>
   */
  PRODUCT_CODE(4),
  /**
   * <pre>
   * instrument_type field is populated
   * </pre>
   *
   * <code>INSTRUMENT_TYPE = 8;</code>
   */
  INSTRUMENT_TYPE(8),
  /**
   * <pre>
   * underlying_symbol is populated
   * </pre>
   *
   * <code>UNDERLYING_SYMBOL = 16;</code>
   */
  UNDERLYING_SYMBOL(16),
  /**
   * <pre>
   * expiration_date is populated
   * </pre>
   *
   * <code>EXPIRATION_DATE = 32;</code>
   */
  EXPIRATION_DATE(32),
  /**
   * <pre>
   *currency is populated
   * </pre>
   *
   * <code>CURRENCY = 64;</code>
   */
  CURRENCY(64),
  /**
   * <pre>
   *put_call_indicator field is populated
   * </pre>
   *
   * <code>PUT_CALL_INDICATOR = 128;</code>
   */
  PUT_CALL_INDICATOR(128),
  /**
   * <pre>
   * strike_price field is populated
   * </pre>
   *
   * <code>STRIKE_PRICE = 256;</code>
   */
  STRIKE_PRICE(256),
  /**
   * <pre>
   * ftoq_price is populated
   * </pre>
   *
   * <code>FPRICE_TO_QPRICE = 512;</code>
   */
  FPRICE_TO_QPRICE(512),
  /**
   * <pre>
   * qtof_price is populated
   * </pre>
   *
   * <code>QPRICE_TO_FPRICE = 1024;</code>
   */
  QPRICE_TO_FPRICE(1024),
  /**
   * <pre>
   * min_qprice_change is populated
   * </pre>
   *
   * <code>MIN_QPRICE_CHANGE = 2048;</code>
   */
  MIN_QPRICE_CHANGE(2048),
  /**
   * <pre>
   * min_fprice_change is populated
   * </pre>
   *
   * <code>MIN_FRPICE_CHANGE = 4096;</code>
   */
  MIN_FRPICE_CHANGE(4096),
  /**
   * <pre>
   * single_point_value field is populated
   * </pre>
   *
   * <code>SINGLE_POINT_VALUE = 8192;</code>
   */
  SINGLE_POINT_VALUE(8192),
  /**
   * <pre>
   *tick_size_type field is populated
   * </pre>
   *
   * <code>TICK_SIZE_TYPE = 16384;</code>
   */
  TICK_SIZE_TYPE(16384),
  /**
   * <pre>
   *price_display_format field is populated
   * </pre>
   *
   * <code>PRICE_DISPLAY_FORMAT = 32768;</code>
   */
  PRICE_DISPLAY_FORMAT(32768),
  /**
   * <pre>
   * is_tradable field is populated
   * </pre>
   *
   * <code>IS_TRADABLE = 65536;</code>
   */
  IS_TRADABLE(65536),
  /**
   * <pre>
   * trading_symbol field is populated
   * </pre>
   *
   * <code>TRADING_SYMBOL = 131072;</code>
   */
  TRADING_SYMBOL(131072),
  /**
   * <pre>
   * trading_exchange field is populated
   * </pre>
   *
   * <code>TRADING_EXCHANGE = 262144;</code>
   */
  TRADING_EXCHANGE(262144),
  /**
   * <pre>
   * is_underlying_for_binary_contracts field is populated
   * </pre>
   *
   * <code>IS_UNDERLYING_FOR_BINARY_CONTRACTS = 8388608;</code>
   */
  IS_UNDERLYING_FOR_BINARY_CONTRACTS(8388608),
  /**
   * Every value is a distinct power of two, so several can be OR-ed into one mask. The gap after
   * 262144 means bits 524288 through 4194304 map to no constant here.
   */
  ;

  /**
   * <pre>
   *exchange_symbol field is populated
   * </pre>
   *
   * <code>EXCHANGE_SYMBOL = 1;</code>
   */
  public static final int EXCHANGE_SYMBOL_VALUE = 1;
  /**
   * <pre>
   *symbol_name field is populated
   * </pre>
   *
   * <code>SYMBOL_NAME = 2;</code>
   */
  public static final int SYMBOL_NAME_VALUE = 2;
  /**
   * <pre>
   * product_code field is populated
   * </pre>
   *
   * <code>PRODUCT_CODE = 4;</code>
   */
  public static final int PRODUCT_CODE_VALUE = 4;
  /**
   * <pre>
   * instrument_type field is populated
   * </pre>
   *
   * <code>INSTRUMENT_TYPE = 8;</code>
   */
  public static final int INSTRUMENT_TYPE_VALUE = 8;
  /**
   * <pre>
   * underlying_symbol is populated
   * </pre>
   *
   * <code>UNDERLYING_SYMBOL = 16;</code>
   */
  public static final int UNDERLYING_SYMBOL_VALUE = 16;
  /**
   * <pre>
   * expiration_date is populated
   * </pre>
   *
   * <code>EXPIRATION_DATE = 32;</code>
   */
  public static final int EXPIRATION_DATE_VALUE = 32;
  /**
   * <pre>
   *currency is populated
   * </pre>
   *
   * <code>CURRENCY = 64;</code>
   */
  public static final int CURRENCY_VALUE = 64;
  /**
   * <pre>
   *put_call_indicator field is populated
   * </pre>
   *
   * <code>PUT_CALL_INDICATOR = 128;</code>
   */
  public static final int PUT_CALL_INDICATOR_VALUE = 128;
  /**
   * <pre>
   * strike_price field is populated
   * </pre>
   *
   * <code>STRIKE_PRICE = 256;</code>
   */
  public static final int STRIKE_PRICE_VALUE = 256;
  /**
   * <pre>
   * ftoq_price is populated
   * </pre>
   *
   * <code>FPRICE_TO_QPRICE = 512;</code>
   */
  public static final int FPRICE_TO_QPRICE_VALUE = 512;
  /**
   * <pre>
   * qtof_price is populated
   * </pre>
   *
   * <code>QPRICE_TO_FPRICE = 1024;</code>
   */
  public static final int QPRICE_TO_FPRICE_VALUE = 1024;
  /**
   * <pre>
   * min_qprice_change is populated
   * </pre>
   *
   * <code>MIN_QPRICE_CHANGE = 2048;</code>
   */
  public static final int MIN_QPRICE_CHANGE_VALUE = 2048;
  /**
   * <pre>
   * min_fprice_change is populated
   * </pre>
   *
   * <code>MIN_FRPICE_CHANGE = 4096;</code>
   */
  public static final int MIN_FRPICE_CHANGE_VALUE = 4096;
  /**
   * <pre>
   * single_point_value field is populated
   * </pre>
   *
   * <code>SINGLE_POINT_VALUE = 8192;</code>
   */
  public static final int SINGLE_POINT_VALUE_VALUE = 8192;
  /**
   * <pre>
   *tick_size_type field is populated
   * </pre>
   *
   * <code>TICK_SIZE_TYPE = 16384;</code>
   */
  public static final int TICK_SIZE_TYPE_VALUE = 16384;
  /**
   * <pre>
   *price_display_format field is populated
   * </pre>
   *
   * <code>PRICE_DISPLAY_FORMAT = 32768;</code>
   */
  public static final int PRICE_DISPLAY_FORMAT_VALUE = 32768;
  /**
   * <pre>
   * is_tradable field is populated
   * </pre>
   *
   * <code>IS_TRADABLE = 65536;</code>
   */
  public static final int IS_TRADABLE_VALUE = 65536;
  /**
   * <pre>
   * trading_symbol field is populated
   * </pre>
   *
   * <code>TRADING_SYMBOL = 131072;</code>
   */
  public static final int TRADING_SYMBOL_VALUE = 131072;
  /**
   * <pre>
   * trading_exchange field is populated
   * </pre>
   *
   * <code>TRADING_EXCHANGE = 262144;</code>
   */
  public static final int TRADING_EXCHANGE_VALUE = 262144;
  /**
   * <pre>
   * is_underlying_for_binary_contracts field is populated
   * </pre>
   *
   * <code>IS_UNDERLYING_FOR_BINARY_CONTRACTS = 8388608;</code>
   */
  public static final int IS_UNDERLYING_FOR_BINARY_CONTRACTS_VALUE = 8388608;


  /**
   * Returns the single bit for this constant, e.g. STRIKE_PRICE gives 256. To test a mask, use
   * (mask & getNumber()) != 0 rather than equality.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits valueOf(int value) {
    // Same lookup as forNumber, so an unknown number also yields null here.
    return forNumber(value);
  }

  /**
   * Accepts only a single bit. A combined mask such as 3 (EXCHANGE_SYMBOL | SYMBOL_NAME), zero, or
   * an unlisted bit like 524288 returns null. Callers decoding a mask must test each bit on its
   * own.
   */
  public static ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits forNumber(int value) {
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
      case 65536: return IS_TRADABLE;
      case 131072: return TRADING_SYMBOL;
      case 262144: return TRADING_EXCHANGE;
      case 8388608: return IS_UNDERLYING_FOR_BINARY_CONTRACTS;
      // Null rather than an exception, so callers must check before dereferencing.
      default: return null;
    }
  }

  /**
   * Shared lookup map used by the protobuf runtime; it gives the same results as forNumber.
   */
  public static EnumLiteMap<ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final EnumLiteMap<
      ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits> internalValueMap =
        new EnumLiteMap<ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits>() {
          public ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits findValueByNumber(int number) {
            return ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits.forNumber(number);
          }
        };

  /**
   * The runtime calls this verifier to decide whether a number read from the wire names a known
   * constant.
   */
  public static EnumVerifier
      internalGetVerifier() {
    return PresenceBitsVerifier.INSTANCE;
  }

  /**
   * Stateless, so one shared instance serves every caller.
   */
  private static final class PresenceBitsVerifier implements
       EnumVerifier { 
          static final EnumVerifier           INSTANCE = new PresenceBitsVerifier();
          public boolean isInRange(int number) {
            // A number is in range only when it matches exactly one listed bit, so combined masks
            // are rejected.
            return ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits.forNumber(number) != null;
          }
        };

  /**
   * Fixed at construction; it is the same number as the matching *_VALUE constant.
   */
  private final int value;

  private ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits(int value) {
    this.value = value;
  }
}
