/*
 * Protobuf-lite enum of two presence flags, BID and ASK, numbered 1 and 2, with lookup from number
 * to constant and the map and verifier objects the library asks for.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum OrderBookOuterClass$OrderBook$PresenceBits
        implements Internal.EnumLite {
    BID(1),
    ASK(2),
    ;

    public static final int BID_VALUE = 1;
    public static final int ASK_VALUE = 2;


    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static OrderBookOuterClass$OrderBook$PresenceBits valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Matches only the exact numbers 1 and 2, and any other value returns null. Because 1 and 2
     * are distinct powers of two, a number carrying both bits, such as 3, has no constant and
     * returns null, as does 0.
     */
    public static OrderBookOuterClass$OrderBook$PresenceBits forNumber(int value) {
        switch (value) {
            case 1:
                return BID;
            case 2:
                return ASK;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap
    internalGetValueMap() {
        return internalValueMap;
    }
    private static final Internal.EnumLiteMap internalValueMap =
            new OrderBookPresenceBitsMap();

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return OrderBookPresenceBitsVerifier.INSTANCE;
    }

    private final int value;

    private OrderBookOuterClass$OrderBook$PresenceBits(int value) {
        this.value = value;
    }
}
