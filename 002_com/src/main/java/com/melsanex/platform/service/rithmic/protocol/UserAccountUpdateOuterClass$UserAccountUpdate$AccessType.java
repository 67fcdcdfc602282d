package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * The rights a user holds on an account. 0 (read only) is what an unset field reads as.
 */
public enum UserAccountUpdateOuterClass$UserAccountUpdate$AccessType implements Internal.EnumLite {
    READ_ONLY(0),
    READ_WRITE(1);

    public static final int READ_ONLY_VALUE = 0;
    public static final int READ_WRITE_VALUE = 1;
    private static final Internal.EnumLiteMap internalValueMap = new AccessTypeLiteMap();
    private final int value;

    public final int getNumber() {
        return this.value;
    }

    public static UserAccountUpdateOuterClass$UserAccountUpdate$AccessType forNumber(int value) {
        switch (value) {
            case 0:
                return READ_ONLY;
            case 1:
                return READ_WRITE;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return AccessTypeVerifier.INSTANCE;
    }

    UserAccountUpdateOuterClass$UserAccountUpdate$AccessType(int value) {
        this.value = value;
    }
}
