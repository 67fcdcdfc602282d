/*
 * Maps the bar sub-type wire numbers 1 and 2 to enum constants and back, for a protobuf lite
 * message. getNumber reads the number stored by the private constructor, and forNumber reverses it
 * with a switch. The map and verifier hooks give the protobuf runtime objects for numbers read off
 * the wire.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType
        implements com.google.protobuf.Internal.EnumLite {
    REGULAR(1),
    CUSTOM(2),
    ;

    public static final int REGULAR_VALUE = 1;
    public static final int CUSTOM_VALUE = 2;


    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType valueOf(int value) {
        return forNumber(value);
    }

    public static RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType forNumber(int value) {
        switch (value) {
            case 1: return REGULAR;
            case 2: return CUSTOM;
            // Any number other than 1 or 2, such as 0 or 3, yields null rather than an exception,
            // so callers must check the result.
            default: return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType>
        internalGetValueMap() {
        return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType> internalValueMap;
    static {
      // Built once when the enum class loads, so internalGetValueMap returns the same instance on
      // each call.
      internalValueMap = new RequestTickBarReplayBarSubTypeMap();
    }

    public static com.google.protobuf.Internal.EnumVerifier
            internalGetVerifier() {
      return RequestTickBarReplayBarSubTypeVerifier.INSTANCE;
    }

    private final int value;

    private RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType(int value) {
      this.value = value;
    }
}
