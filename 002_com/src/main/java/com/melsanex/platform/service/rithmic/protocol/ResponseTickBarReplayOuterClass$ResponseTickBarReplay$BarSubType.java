/*
 * Maps the wire numbers 1 and 2 of a bar sub-type field to the constants REGULAR and CUSTOM and
 * back, for use by the protobuf lite runtime. getNumber gives the number for a constant, forNumber
 * gives the constant for a number, and the value map and verifier hooks let the runtime look up
 * and check numbers while parsing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType implements Internal.EnumLite {
    REGULAR(1),
    CUSTOM(2),
    ;

    public static final int REGULAR_VALUE = 1;
    public static final int CUSTOM_VALUE = 2;

    @Override
    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Unknown numbers such as 0 or 3 return null rather than throwing, so callers must check the
     * result for null.
     */
    public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType forNumber(int value) {
        switch (value) {
            case 1:
                return REGULAR;
            case 2:
                return CUSTOM;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType>
            internalGetValueMap() {
        return internalValueMap;
    }

    private static final Internal.EnumLiteMap<
            ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType> internalValueMap = new BarSubTypeLiteMap();

    public static Internal.EnumVerifier
            internalGetVerifier() {
        return BarSubTypeVerifier.INSTANCE;
    }

    private final int value;

    ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType(int value) {
        this.value = value;
    }
}
