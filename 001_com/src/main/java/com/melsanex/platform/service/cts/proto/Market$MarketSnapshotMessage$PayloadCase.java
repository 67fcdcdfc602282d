/*
 * Names which member of a snapshot message's payload oneof is set, tying each constant to that
 * member's field number, 3 through 7, or 0 when none is set. forNumber turns a number back into a
 * constant, and the deprecated valueOf just calls it.
 */
package com.melsanex.platform.service.cts.proto;

public enum Market$MarketSnapshotMessage$PayloadCase
        implements com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
    MARKET_DEPTH(3),
    MARKET_DEPTH_TRADE(4),
    MARKET_HIGH_LOW(5),
    MARKET_PRICE_LIMITS(6),
    MARKET_SETTLEMENT(7),
    /**
     * 0 is not a payload field number, so it marks an empty payload.
     */
    PAYLOAD_NOT_SET(0);
    private final int value;
    private Market$MarketSnapshotMessage$PayloadCase(int value) {
        this.value = value;
    }
    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static Market$MarketSnapshotMessage$PayloadCase valueOf(int value) {
        return forNumber(value);
    }

    public static Market$MarketSnapshotMessage$PayloadCase forNumber(int value) {
        switch (value) {
            case 3: return MARKET_DEPTH;
            case 4: return MARKET_DEPTH_TRADE;
            case 5: return MARKET_HIGH_LOW;
            case 6: return MARKET_PRICE_LIMITS;
            case 7: return MARKET_SETTLEMENT;
            case 0: return PAYLOAD_NOT_SET;
            // Any other number gives null, not PAYLOAD_NOT_SET, so callers must check for null.
            default: return null;
        }
    }
    public int getNumber() {
        return this.value;
    }
}
