/*
 * Lists the four user roles a request can state, numbered 0 to 3. It converts between these
 * constants and their wire numbers for the protobuf-lite runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType implements Internal.EnumLite {
    USER_TYPE_ADMIN(0),
    USER_TYPE_FCM(1),
    USER_TYPE_IB(2),
    USER_TYPE_TRADER(3);

    /**
     * Numbering starts at 0, so USER_TYPE_ADMIN carries the number 0 and is still a real constant.
     */
    public static final int USER_TYPE_ADMIN_VALUE = 0;
    public static final int USER_TYPE_FCM_VALUE = 1;
    public static final int USER_TYPE_IB_VALUE = 2;
    public static final int USER_TYPE_TRADER_VALUE = 3;
    /**
     * Built once at class initialization and handed out by internalGetValueMap.
     */
    private static final Internal.EnumLiteMap internalValueMap = new UserTypeValueMap();
    private final int value;

    public final int getNumber() {
        return this.value;
    }

    /**
     * An alias of forNumber, with the same null result for unknown numbers.
     */
    @Deprecated
    public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * For example, forNumber(3) returns USER_TYPE_TRADER, while -1 or any number of 4 or more
     * returns null.
     */
    public static RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType forNumber(int value) {
        switch (value) {
            case 0:
                return USER_TYPE_ADMIN;
            case 1:
                return USER_TYPE_FCM;
            case 2:
                return USER_TYPE_IB;
            case 3:
                return USER_TYPE_TRADER;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return UserTypeVerifier.INSTANCE;
    }

    RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType(int value) {
        this.value = value;
    }
}
