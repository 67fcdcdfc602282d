/*
 * Defines the two placement kinds a request can carry, each tied to a fixed wire number. It also
 * supplies the number-to-constant lookup objects the protobuf-lite runtime uses.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement implements Internal.EnumLite {
    MANUAL(1),
    AUTO(2);

    /**
     * These repeat the constructor arguments; a new member needs a matching constant and a switch
     * case in forNumber.
     */
    public static final int MANUAL_VALUE = 1;
    public static final int AUTO_VALUE = 2;
    /**
     * Created once, when the enum class initializes, and returned by internalGetValueMap.
     */
    private static final Internal.EnumLiteMap internalValueMap = new OrderPlacementValueMap();
    private final int value;

    public final int getNumber() {
        return this.value;
    }

    @Deprecated
    public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Any number other than 1 or 2, such as 0 or 3, yields null, so callers must handle null.
     */
    public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement forNumber(int value) {
        switch (value) {
            case 1:
                return MANUAL;
            case 2:
                return AUTO;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return OrderPlacementVerifier.INSTANCE;
    }

    RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement(int value) {
        this.value = value;
    }
}
