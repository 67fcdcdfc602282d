/*
 * Maps the time-order wire numbers 1 and 2 to the FORWARDS and BACKWARDS constants and back, for a
 * protobuf lite message. getNumber returns the number held in a final field. forNumber, and the
 * deprecated valueOf through it, turn a number back into a constant. The map and verifier hooks
 * serve the protobuf runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder
        implements com.google.protobuf.Internal.EnumLite {
    FORWARDS(1),
    BACKWARDS(2),
    ;

    public static final int FORWARDS_VALUE = 1;
    public static final int BACKWARDS_VALUE = 2;


    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder valueOf(int value) {
        return forNumber(value);
    }

    public static RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder forNumber(int value) {
        switch (value) {
            case 1: return FORWARDS;
            case 2: return BACKWARDS;
            // Unknown numbers such as 0 or 3 give null, not an exception.
            default: return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder>
        internalGetValueMap() {
        return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder> internalValueMap;
    static {
      // Created once in the static initializer, so internalGetValueMap returns this one instance
      // on every call.
      internalValueMap = new RequestTickBarReplayTimeOrderMap();
    }

    public static com.google.protobuf.Internal.EnumVerifier
            internalGetVerifier() {
      return RequestTickBarReplayTimeOrderVerifier.INSTANCE;
    }

    private final int value;

    private RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder(int value) {
      this.value = value;
    }
}
