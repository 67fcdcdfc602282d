package com.melsanex.platform.service.rithmic.protocol;

/**
 * Single-bit flags for the updateBits field. Each constant is a distinct power of two, so any set
 * of them ORs into one int without overlap, e.g. BBO | ORDER_BOOK = 2 | 4 = 6.
 */
public enum RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$UpdateBits implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>LAST_TRADE = 0x1;</code>
   */
  LAST_TRADE(1),
  /**
   * <code>BBO = 0x2;</code>
   */
  BBO(2),
  /**
   * <code>ORDER_BOOK = 0x4;</code>
   */
  ORDER_BOOK(4),
  /**
   * <code>OPEN = 0x8;</code>
   */
  OPEN(8),
  /**
   * <code>OPENING_INDICATOR = 0x10;</code>
   */
  OPENING_INDICATOR(16),
  /**
   * <code>HIGH_LOW = 0x20;</code>
   */
  HIGH_LOW(32),
  /**
   * <code>HIGH_BID_LOW_ASK = 0x40;</code>
   */
  HIGH_BID_LOW_ASK(64),
  /**
   * <code>CLOSE = 0x80;</code>
   */
  CLOSE(128),
  /**
   * <code>CLOSING_INDICATOR = 0x100;</code>
   */
  CLOSING_INDICATOR(256),
  /**
   * <code>SETTLEMENT = 0x200;</code>
   */
  SETTLEMENT(512),
  /**
   * <code>MARKET_MODE = 0x400;</code>
   */
  MARKET_MODE(1024),
  /**
   * <code>OPEN_INTEREST = 0x800;</code>
   */
  OPEN_INTEREST(2048),
  /**
   * <code>MARGIN_RATE = 0x1000;</code>
   */
  MARGIN_RATE(4096),
  /**
   * <code>HIGH_PRICE_LIMIT = 0x2000;</code>
   */
  HIGH_PRICE_LIMIT(8192),
  /**
   * <code>LOW_PRICE_LIMIT = 0x4000;</code>
   */
  LOW_PRICE_LIMIT(16384),
  /**
   * <code>PROJECTED_SETTLEMENT = 0x8000;</code>
   */
  PROJECTED_SETTLEMENT(32768),
  /**
   * <code>ADJUSTED_CLOSE = 0x10000;</code>
   */
  ADJUSTED_CLOSE(65536),
  /**
   * A new constant must take an unused power of two, and get a matching _VALUE field and forNumber
   * case, or it will overlap existing masks.
   */
  ;

  /**
   * <code>LAST_TRADE = 0x1;</code>
   */
  public static final int LAST_TRADE_VALUE = 1;
  /**
   * <code>BBO = 0x2;</code>
   */
  public static final int BBO_VALUE = 2;
  /**
   * <code>ORDER_BOOK = 0x4;</code>
   */
  public static final int ORDER_BOOK_VALUE = 4;
  /**
   * <code>OPEN = 0x8;</code>
   */
  public static final int OPEN_VALUE = 8;
  /**
   * <code>OPENING_INDICATOR = 0x10;</code>
   */
  public static final int OPENING_INDICATOR_VALUE = 16;
  /**
   * <code>HIGH_LOW = 0x20;</code>
   */
  public static final int HIGH_LOW_VALUE = 32;
  /**
   * <code>HIGH_BID_LOW_ASK = 0x40;</code>
   */
  public static final int HIGH_BID_LOW_ASK_VALUE = 64;
  /**
   * <code>CLOSE = 0x80;</code>
   */
  public static final int CLOSE_VALUE = 128;
  /**
   * <code>CLOSING_INDICATOR = 0x100;</code>
   */
  public static final int CLOSING_INDICATOR_VALUE = 256;
  /**
   * <code>SETTLEMENT = 0x200;</code>
   */
  public static final int SETTLEMENT_VALUE = 512;
  /**
   * <code>MARKET_MODE = 0x400;</code>
   */
  public static final int MARKET_MODE_VALUE = 1024;
  /**
   * <code>OPEN_INTEREST = 0x800;</code>
   */
  public static final int OPEN_INTEREST_VALUE = 2048;
  /**
   * <code>MARGIN_RATE = 0x1000;</code>
   */
  public static final int MARGIN_RATE_VALUE = 4096;
  /**
   * <code>HIGH_PRICE_LIMIT = 0x2000;</code>
   */
  public static final int HIGH_PRICE_LIMIT_VALUE = 8192;
  /**
   * <code>LOW_PRICE_LIMIT = 0x4000;</code>
   */
  public static final int LOW_PRICE_LIMIT_VALUE = 16384;
  /**
   * <code>PROJECTED_SETTLEMENT = 0x8000;</code>
   */
  public static final int PROJECTED_SETTLEMENT_VALUE = 32768;
  /**
   * <code>ADJUSTED_CLOSE = 0x10000;</code>
   */
  public static final int ADJUSTED_CLOSE_VALUE = 65536;


  public final int getNumber() {
    return value;
  }

  /**
   * @param value The number of the enum to look for.
   * @return The enum associated with the given number.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$UpdateBits valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Maps one single-bit value only. A combined mask such as 3 gives null, so an updateBits int is
   * decoded by testing each flag, e.g. (bits & BBO_VALUE) != 0, not by passing it here.
   */
  public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$UpdateBits forNumber(int value) {
    switch (value) {
      case 1: return LAST_TRADE;
      case 2: return BBO;
      case 4: return ORDER_BOOK;
      case 8: return OPEN;
      case 16: return OPENING_INDICATOR;
      case 32: return HIGH_LOW;
      case 64: return HIGH_BID_LOW_ASK;
      case 128: return CLOSE;
      case 256: return CLOSING_INDICATOR;
      case 512: return SETTLEMENT;
      case 1024: return MARKET_MODE;
      case 2048: return OPEN_INTEREST;
      case 4096: return MARGIN_RATE;
      case 8192: return HIGH_PRICE_LIMIT;
      case 16384: return LOW_PRICE_LIMIT;
      case 32768: return PROJECTED_SETTLEMENT;
      case 65536: return ADJUSTED_CLOSE;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$UpdateBits>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$UpdateBits> internalValueMap =
        new MarketDataUpdateBitsMap();

  /**
   * The verifier is how the runtime decides which numbers count as known values for this enum.
   */
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return MarketDataUpdateBitsVerifier.INSTANCE;
  }

  private final int value;

  private RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$UpdateBits(int value) {
    this.value = value;
  }
}
