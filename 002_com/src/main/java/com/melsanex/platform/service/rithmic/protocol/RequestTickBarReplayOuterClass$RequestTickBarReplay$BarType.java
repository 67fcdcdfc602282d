/*
 * Maps the bar type wire numbers 1 to 3 to enum constants and back, for a protobuf lite message.
 * Each constant keeps its number in a final field that the private constructor sets, and forNumber
 * reverses that with a switch. The static map and verifier hooks give the protobuf runtime objects
 * for handling numbers read off the wire.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType
        implements com.google.protobuf.Internal.EnumLite {
    TICK_BAR(1),
    RANGE_BAR(2),
    VOLUME_BAR(3),
    ;

    public static final int TICK_BAR_VALUE = 1;
    public static final int RANGE_BAR_VALUE = 2;
    public static final int VOLUME_BAR_VALUE = 3;


    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType valueOf(int value) {
        return forNumber(value);
    }

    public static RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType forNumber(int value) {
        switch (value) {
            case 1: return TICK_BAR;
            case 2: return RANGE_BAR;
            case 3: return VOLUME_BAR;
            // Numbers outside 1 to 3, for example 0 or 4, come back as null rather than as an
            // error, so a caller that passes an unchecked number must handle null.
            default: return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType>
        internalGetValueMap() {
        return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType> internalValueMap;
    static {
      internalValueMap = new RequestTickBarReplayBarTypeMap();
    }

    public static com.google.protobuf.Internal.EnumVerifier
            internalGetVerifier() {
      return RequestTickBarReplayBarTypeVerifier.INSTANCE;
    }

    private final int value;

    private RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType(int value) {
      this.value = value;
    }
}
