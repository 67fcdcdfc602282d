/*
 * Names the numeric update-bit codes that a RequestAccountRmsUpdates message can carry, and maps
 * each constant to its wire number and back. Only the number 1 is defined; looking up any other
 * number returns null rather than throwing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBits implements
        Internal.EnumLite {
    AUTO_LIQ_THRESHOLD_CURRENT_VALUE(1);
    
    private static final Internal.EnumLiteMap internalValueMap;
    /**
     * Plain int copy of the constant's number, for switch labels and comparisons against raw field
     * values.
     */
    public static final int AUTO_LIQ_THRESHOLD_CURRENT_VALUE_VALUE = 1;
    private final int value;

    public final int getNumber() {
        return this.value;
    }

    /**
     * Kept as an alias of forNumber, so it also returns null for unknown numbers.
     */
    @Deprecated
    public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBits valueOf(
            int value) {
        return forNumber(value);
    }

    public static RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBits forNumber(
            int value) {
        switch (value) {
            case 1:
                return AUTO_LIQ_THRESHOLD_CURRENT_VALUE;
            default:
                // Unknown numbers, for example 0 or 2, give null, so callers must check before
                // use.
                return null;
        }
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    static {
        // Built in a static initializer, which runs after the enum constants exist.
        internalValueMap =
                new RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBitsLiteMap();
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBitsVerifier.INSTANCE;
    }

    private RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBits(int value) {
        this.value = value;
    }
}
