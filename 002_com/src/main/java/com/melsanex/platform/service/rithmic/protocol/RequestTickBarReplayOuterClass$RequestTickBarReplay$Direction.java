/*
 * Maps the direction wire numbers 1 and 2 to the FIRST and LAST constants and back, for a protobuf
 * lite message. forNumber converts a number to a constant with a switch, and the deprecated
 * valueOf simply delegates to it. The static value map and the verifier are the hooks the protobuf
 * runtime uses for this field.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction
        implements com.google.protobuf.Internal.EnumLite {
    FIRST(1),
    LAST(2),
    ;

    public static final int FIRST_VALUE = 1;
    public static final int LAST_VALUE = 2;


    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction valueOf(int value) {
        return forNumber(value);
    }

    public static RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction forNumber(int value) {
        switch (value) {
            case 1: return FIRST;
            case 2: return LAST;
            // Anything other than 1 or 2 returns null, so a negative or zero input gives no
            // constant.
            default: return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction>
        internalGetValueMap() {
        return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction> internalValueMap;
    static {
      internalValueMap = new RequestTickBarReplayDirectionMap();
    }

    public static com.google.protobuf.Internal.EnumVerifier
            internalGetVerifier() {
      return RequestTickBarReplayDirectionVerifier.INSTANCE;
    }

    /**
     * Only the constructor sets this field, so getNumber reports 1 for FIRST and 2 for LAST, the
     * same as FIRST_VALUE and LAST_VALUE.
     */
    private final int value;

    private RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction(int value) {
      this.value = value;
    }
}
