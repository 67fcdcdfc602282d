/*
 * Protobuf-lite enum of the seven update kinds an order book message can carry, numbered 1 through
 * 7, with lookup from number to constant and the map and verifier objects the library uses when
 * reading the field.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum OrderBookOuterClass$OrderBook$UpdateType
        implements Internal.EnumLite {
    CLEAR_ORDER_BOOK(1),
    NO_BOOK(2),
    SNAPSHOT_IMAGE(3),
    BEGIN(4),
    MIDDLE(5),
    END(6),
    SOLO(7),
    ;

    public static final int CLEAR_ORDER_BOOK_VALUE = 1;
    public static final int NO_BOOK_VALUE = 2;
    public static final int SNAPSHOT_IMAGE_VALUE = 3;
    public static final int BEGIN_VALUE = 4;
    public static final int MIDDLE_VALUE = 5;
    public static final int END_VALUE = 6;
    public static final int SOLO_VALUE = 7;


    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static OrderBookOuterClass$OrderBook$UpdateType valueOf(int value) {
        // Kept only as a deprecated alias that calls forNumber, so it also returns null for
        // unknown numbers.
        return forNumber(value);
    }

    /**
     * Covers exactly 1 to 7. Zero, negatives and anything above 7 return null, so forNumber(8) is
     * null and the caller must handle a number it does not recognize.
     */
    public static OrderBookOuterClass$OrderBook$UpdateType forNumber(int value) {
        switch (value) {
            case 1:
                return CLEAR_ORDER_BOOK;
            case 2:
                return NO_BOOK;
            case 3:
                return SNAPSHOT_IMAGE;
            case 4:
                return BEGIN;
            case 5:
                return MIDDLE;
            case 6:
                return END;
            case 7:
                return SOLO;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap
    internalGetValueMap() {
        return internalValueMap;
    }
    private static final Internal.EnumLiteMap internalValueMap =
            new OrderBookUpdateTypeMap();

    public static Internal.EnumVerifier
    internalGetVerifier() {
        // Returns one shared verifier instance rather than building a new one on each call.
        return OrderBookUpdateTypeVerifier.INSTANCE;
    }

    private final int value;

    private OrderBookOuterClass$OrderBook$UpdateType(int value) {
        this.value = value;
    }
}
