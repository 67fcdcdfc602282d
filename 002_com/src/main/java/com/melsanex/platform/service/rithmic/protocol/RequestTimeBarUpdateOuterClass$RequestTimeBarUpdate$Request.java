/*
 * Maps the two request actions, SUBSCRIBE and UNSUBSCRIBE, to their protobuf wire numbers 1 and 2,
 * and back. getNumber returns the stored number, and forNumber turns a number into a constant,
 * yielding null for anything other than 1 or 2. The deprecated valueOf, the shared value map and
 * the verifier each delegate to forNumber, so its switch alone decides which numbers are known.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * +----------------------------------------+-------------------------------------------+
 * |              Field Name                |                Description                |
 * +----------------------------------------+-------------------------------------------+
 * | Request Type                           | Possible values are:                      |
 * |                                        | 1 - SUBSCRIBE                             |
 * |                                        | 2 - UNSUBSCRIBE                           |
 * +----------------------------------------+-------------------------------------------+
 * </pre>
 *
 * Protobuf enum {@code rti.RequestTimeBarUpdate.Request}
 */
public enum RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request
        implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     * Subscribe to Time Bar Update information.
     * </pre>
     *
     * <code>SUBSCRIBE = 1;</code>
     */
    SUBSCRIBE(1),
    /**
     * <pre>
     * Unsubscribe from Time Bar Update information.
     * </pre>
     *
     * <code>UNSUBSCRIBE = 2;</code>
     */
    UNSUBSCRIBE(2);

    /**
     * <pre>
     * Subscribe to Time Bar Update information.
     * </pre>
     *
     * <code>SUBSCRIBE = 1;</code>
     */
    public static final int SUBSCRIBE_VALUE = 1;
    /**
     * <pre>
     * Unsubscribe from Time Bar Update information.
     * </pre>
     *
     * <code>UNSUBSCRIBE = 2;</code>
     */
    public static final int UNSUBSCRIBE_VALUE = 2;


    /**
     * Returns the number from the constructor, e.g. 2 for UNSUBSCRIBE, whose ordinal is 1; the
     * wire uses this number, never the ordinal.
     */
    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request valueOf(int value) {
        // Same result as forNumber for every input, including null for unknown numbers.
        return forNumber(value);
    }

    /**
     * Matches each known number explicitly: forNumber(1) gives SUBSCRIBE, while 0, 3 or any
     * negative number reaches the default and yields null, which callers must handle.
     */
    public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request forNumber(int value) {
        switch (value) {
            case 1:
                return SUBSCRIBE;
            case 2:
                return UNSUBSCRIBE;
            default:
                return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request>
    internalGetValueMap() {
        return internalValueMap;
    }
    /**
     * Created once at class load; findValueByNumber forwards to forNumber, so lookups through the
     * map and direct calls always agree.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
            RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request>() {
                public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request findValueByNumber(int number) {
                    return RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request.forNumber(number);
                }
            };

    public static com.google.protobuf.Internal.EnumVerifier
    internalGetVerifier() {
        return RequestTimeBarUpdateRequestVerifier.INSTANCE;
    }

    private static final class RequestTimeBarUpdateRequestVerifier implements com.google.protobuf.Internal.EnumVerifier {
        static final com.google.protobuf.Internal.EnumVerifier INSTANCE = new RequestTimeBarUpdateRequestVerifier();

        /**
         * True only for 1 and 2: isInRange(2) is true, isInRange(3) is false since forNumber(3) is
         * null.
         */
        public boolean isInRange(int number) {
            return RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request.forNumber(number) != null;
        }
    }



    private final int value;

    private RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request(int value) {
        this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:rti.RequestTimeBarUpdate.Request)
}
