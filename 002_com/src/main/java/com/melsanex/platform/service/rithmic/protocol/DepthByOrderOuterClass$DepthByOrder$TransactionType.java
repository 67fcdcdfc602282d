/*
 * Protobuf lite enum for the transaction type of a depth-by-order message, with wire numbers 1 for
 * BUY and 2 for SELL. forNumber maps a wire number back to a constant and returns null for any
 * other number, including 0; valueOf is only a deprecated alias for it. The runtime uses the
 * static value map and verifier when it reads enum values.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum DepthByOrderOuterClass$DepthByOrder$TransactionType
        implements Internal.EnumLite {
    BUY(1),
    SELL(2),
    ;

    public static final int BUY_VALUE = 1;
    public static final int SELL_VALUE = 2;
    private static final Internal.EnumLiteMap<
                    DepthByOrderOuterClass$DepthByOrder$TransactionType> internalValueMap;
    /**
     * The wire number, set in the constructor and returned by getNumber.
     */
    private final int value;

    static {
        internalValueMap = new DepthByOrderTransactionTypeMap();
    }

    @Override
    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static DepthByOrderOuterClass$DepthByOrder$TransactionType valueOf(int value) {
        return forNumber(value);
    }

    public static DepthByOrderOuterClass$DepthByOrder$TransactionType forNumber(int value) {
        switch (value) {
            case 1: return BUY;
            case 2: return SELL;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<DepthByOrderOuterClass$DepthByOrder$TransactionType>
    internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return DepthByOrderTransactionTypeVerifier.INSTANCE;
    }

    private DepthByOrderOuterClass$DepthByOrder$TransactionType(int value) {
        this.value = value;
    }
}
