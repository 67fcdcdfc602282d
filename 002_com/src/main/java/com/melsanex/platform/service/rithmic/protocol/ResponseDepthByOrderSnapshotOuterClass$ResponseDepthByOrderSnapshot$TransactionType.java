/*
 * Side of a depth entry, BUY or SELL, mapped to and from the wire numbers 1 and 2 for
 * protobuf-lite.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType implements Internal.EnumLite {
    BUY(1),
    SELL(2);

    /**
     * These constants equal the numbers passed to BUY and SELL, and they can serve as int case
     * labels.
     */
    public static final int BUY_VALUE = 1;
    public static final int SELL_VALUE = 2;
    private static final Internal.EnumLiteMap<ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType> internalValueMap = new DepthByOrderTransactionTypeLiteMap();
    private final int value;

    public final int getNumber() {
        return this.value;
    }

    @Deprecated
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType valueOf(int value) {
        // An alias that returns exactly what forNumber returns.
        return forNumber(value);
    }

    /**
     * Maps a wire number to a constant: 1 gives BUY, 2 gives SELL, and any other number, such as 0
     * or 3, gives null. Callers must handle an unknown side.
     */
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType forNumber(int value) {
        if (value == 1) {
            return BUY;
        }
        if (value != 2) {
            return null;
        }
        return SELL;
    }

    public static Internal.EnumLiteMap<ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType> internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return TransactionTypeVerifier2.instance;
    }

    private ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType(int value) {
        this.value = value;
    }
}
