/*
 * Lists the kinds of market data a subscription can ask for. Each constant is a single bit, so the
 * updateBits int on the request can hold any mix of them. forNumber maps back only from exact
 * single-bit values, so a combined mask has to be decoded by testing each constant's number
 * against it.
 */
package com.melsanex.platform.service.rithmic.protocol;

  /**
   * The sixteen constants are distinct powers of two from 1 to 32768 and fill bits 0 through 15,
   * so no two overlap when they are ORed together.
   */
  public enum RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>LAST_TRADE = 0x1 ;</code>
     */
    LAST_TRADE(1),
    /**
     * <code>BBO = 0x2 ;</code>
     */
    BBO(2),
    /**
     * <code>ORDER_BOOK = 0x4 ;</code>
     */
    ORDER_BOOK(4),
    /**
     * <code>OPEN = 0x8 ;</code>
     */
    OPEN(8),
    /**
     * <code>OPENING_INDICATOR = 0x10 ;</code>
     */
    OPENING_INDICATOR(16),
    /**
     * <code>HIGH_LOW = 0x20 ;</code>
     */
    HIGH_LOW(32),
    /**
     * <code>HIGH_BID_LOW_ASK = 0x40 ;</code>
     */
    HIGH_BID_LOW_ASK(64),
    /**
     * <code>CLOSE = 0x80 ;</code>
     */
    CLOSE(128),
    /**
     * <code>CLOSING_INDICATOR = 0x100 ;</code>
     */
    CLOSING_INDICATOR(256),
    /**
     * <code>SETTLEMENT = 0x200 ;</code>
     */
    SETTLEMENT(512),
    /**
     * <code>MARKET_MODE = 0x400 ;</code>
     */
    MARKET_MODE(1024),
    /**
     * <code>OPEN_INTEREST = 0x800 ;</code>
     */
    OPEN_INTEREST(2048),
    /**
     * <code>MARGIN_RATE = 0x1000 ;</code>
     */
    MARGIN_RATE(4096),
    /**
     * <code>HIGH_PRICE_LIMIT = 0x2000 ;</code>
     */
    HIGH_PRICE_LIMIT(8192),
    /**
     * <code>LOW_PRICE_LIMIT = 0x4000 ;</code>
     */
    LOW_PRICE_LIMIT(16384),
    /**
     * <code>PROJECTED_SETTLEMENT = 0x8000 ;</code>
     */
    PROJECTED_SETTLEMENT(32768),
    ;

    /**
     * <code>LAST_TRADE = 0x1 ;</code>
     */
    public static final int LAST_TRADE_VALUE = 1;

    /**
     * <code>BBO = 0x2 ;</code>
     */
    public static final int BBO_VALUE = 2;

    /**
     * <code>ORDER_BOOK = 0x4 ;</code>
     */
    public static final int ORDER_BOOK_VALUE = 4;

    /**
     * <code>OPEN = 0x8 ;</code>
     */
    public static final int OPEN_VALUE = 8;

    /**
     * <code>OPENING_INDICATOR = 0x10 ;</code>
     */
    public static final int OPENING_INDICATOR_VALUE = 16;

    /**
     * <code>HIGH_LOW = 0x20 ;</code>
     */
    public static final int HIGH_LOW_VALUE = 32;

    /**
     * <code>HIGH_BID_LOW_ASK = 0x40 ;</code>
     */
    public static final int HIGH_BID_LOW_ASK_VALUE = 64;

    /**
     * <code>CLOSE = 0x80 ;</code>
     */
    public static final int CLOSE_VALUE = 128;

    /**
     * <code>CLOSING_INDICATOR = 0x100 ;</code>
     */
    public static final int CLOSING_INDICATOR_VALUE = 256;

    /**
     * <code>SETTLEMENT = 0x200 ;</code>
     */
    public static final int SETTLEMENT_VALUE = 512;

    /**
     * <code>MARKET_MODE = 0x400 ;</code>
     */
    public static final int MARKET_MODE_VALUE = 1024;

    /**
     * <code>OPEN_INTEREST = 0x800 ;</code>
     */
    public static final int OPEN_INTEREST_VALUE = 2048;

    /**
     * <code>MARGIN_RATE = 0x1000 ;</code>
     */
    public static final int MARGIN_RATE_VALUE = 4096;

    /**
     * <code>HIGH_PRICE_LIMIT = 0x2000 ;</code>
     */
    public static final int HIGH_PRICE_LIMIT_VALUE = 8192;

    /**
     * <code>LOW_PRICE_LIMIT = 0x4000 ;</code>
     */
    public static final int LOW_PRICE_LIMIT_VALUE = 16384;

    /**
     * <code>PROJECTED_SETTLEMENT = 0x8000 ;</code>
     */
    public static final int PROJECTED_SETTLEMENT_VALUE = 32768;

    /**
     * Returns the single bit for this kind. OR several of these together to build a mask.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Matches only exact single-bit values. A combined mask such as 3 (LAST_TRADE | BBO) falls to
     * default and gives null, and so do 0 and any number above 32768.
     */
    public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits forNumber(int value) {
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
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The value map the protobuf runtime uses. It defers to forNumber, so a mask with more than
     * one bit set comes back null here too.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits>() {
            public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits findValueByNumber(int number) {
              return RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits.forNumber(number);
            }
          };

    /**
     * Gives the runtime a shared verifier for this enum, used to check whether a wire number is
     * one of the listed values.
     */
    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return RequestMarketDataUpdateByUnderlyingUpdateBitsVerifier.INSTANCE;
    }

    /**
     * Holds the bit given to the constructor. It is fixed per constant and never changes.
     */
    private final int value;

    private RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits(int value) {
      this.value = value;
    }
  }
