package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Whether a user was given or lost access to an account. The wire numbers start at 1, which is
 * also the default the message holds while the field is unset.
 */
public enum UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType implements Internal.EnumLite {
    ADD(1),
    REMOVE(2);

    public static final int ADD_VALUE = 1;
    public static final int REMOVE_VALUE = 2;
    private static final Internal.EnumLiteMap internalValueMap = new UpdateTypeLiteMap();
    private final int value;

    public final int getNumber() {
        return this.value;
    }

    public static UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType forNumber(int value) {
        switch (value) {
            case 1:
                return ADD;
            case 2:
                return REMOVE;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return UserAccountUpdateTypeVerifier.INSTANCE;
    }

    UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType(int value) {
        this.value = value;
    }
}
