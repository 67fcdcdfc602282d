/*
 * Names which of five payload kinds a multi-message update holds, each paired with a number, with
 * zero meaning no payload is set; forNumber turns a number back into its constant and getNumber
 * returns it, so the two must stay in step.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite$InternalOneOfEnum;

public enum Orderrouting$OrderUpdateMultiMessage$PayloadCase
        implements AbstractMessageLite$InternalOneOfEnum {
    ORDER_UPDATE(3),
    ORDER_UPDATE_FAILED(4),
    ORDER_UPDATE_STATUS(5),
    ORDER_UPDATE_TRADE(6),
    ORDER_UPDATE_TRADE_LEG(7),
    PAYLOAD_NOT_SET(0),
    ;

    private final int value;
    private Orderrouting$OrderUpdateMultiMessage$PayloadCase(int value) {
        this.value = value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static Orderrouting$OrderUpdateMultiMessage$PayloadCase valueOf(int value) {
        return forNumber(value);
    }

    public static Orderrouting$OrderUpdateMultiMessage$PayloadCase forNumber(int value) {
        switch (value) {
            case 3: return ORDER_UPDATE;
            case 4: return ORDER_UPDATE_FAILED;
            case 5: return ORDER_UPDATE_STATUS;
            case 6: return ORDER_UPDATE_TRADE;
            case 7: return ORDER_UPDATE_TRADE_LEG;
            case 0: return PAYLOAD_NOT_SET;
            // Any number other than 0 or 3 through 7, such as 2 or 8, yields null rather than an
            // exception, so callers must check the result.
            default: return null;
        }
    }

    @Override
    public int getNumber() {
        return this.value;
    }
}
