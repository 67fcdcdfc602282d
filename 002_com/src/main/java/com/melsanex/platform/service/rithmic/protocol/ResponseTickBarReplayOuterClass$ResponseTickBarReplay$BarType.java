/*
 * Maps the wire numbers 1 to 3 of a bar type field to TICK_BAR, RANGE_BAR and VOLUME_BAR and back,
 * for the protobuf lite runtime. Each constant keeps its number in a final field set by the
 * constructor, forNumber does the reverse lookup, and the value map and verifier hooks give the
 * runtime a way to look up and check numbers while parsing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType implements Internal.EnumLite {
    TICK_BAR(1),
    RANGE_BAR(2),
    VOLUME_BAR(3),
    ;

    public static final int TICK_BAR_VALUE = 1;
    public static final int RANGE_BAR_VALUE = 2;
    public static final int VOLUME_BAR_VALUE = 3;

    @Override
    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Only 1, 2 and 3 match; 0 or 4, for example, returns null, so a caller must handle null
     * before using the result.
     */
    public static ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType forNumber(int value) {
        switch (value) {
            case 1:
                return TICK_BAR;
            case 2:
                return RANGE_BAR;
            case 3:
                return VOLUME_BAR;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType>
            internalGetValueMap() {
        return internalValueMap;
    }

    private static final Internal.EnumLiteMap<
            ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType> internalValueMap = new BarTypeLiteMap();

    public static Internal.EnumVerifier
            internalGetVerifier() {
        return BarTypeVerifier.INSTANCE;
    }

    private final int value;

    ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType(int value) {
        this.value = value;
    }
}
