/*
 * Maps each kind of time bar to its protobuf wire number, 1 through 4, and back again. getNumber
 * reads the number stored in each constant, while forNumber turns a number into a constant and
 * yields null for any number outside 1 to 4. The deprecated valueOf, the shared value map and the
 * verifier all route through forNumber, so its switch alone decides which numbers are known. A new
 * constant needs a matching case there, or its number will read as unknown.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * +----------------------------------------+-------------------------------------------+
 * |              Field Name                |                Description                |
 * +----------------------------------------+-------------------------------------------+
 * | Bar Type                               | Indicates the type of bar.                |
 * |                                        |                                           |
 * |                                        | Possible values are:                      |
 * |                                        | 1 - SECOND_BAR                            |
 * |                                        | 2 - MINUTE_BAR                            |
 * |                                        | 3 - DAILY_BAR                             |
 * |                                        | 4 - WEEKLY_BAR                            |
 * +----------------------------------------+-------------------------------------------+
 * </pre>
 *
 * Protobuf enum {@code rti.RequestTimeBarUpdate.BarType}
 */
public enum RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType
        implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     * Retrieves second bars.
     * </pre>
     *
     * <code>SECOND_BAR = 1;</code>
     */
    SECOND_BAR(1),
    /**
     * <pre>
     * Retrieves minute bars.
     * </pre>
     *
     * <code>MINUTE_BAR = 2;</code>
     */
    MINUTE_BAR(2),
    /**
     * <code>DAILY_BAR = 3;</code>
     */
    DAILY_BAR(3),
    /**
     * <code>WEEKLY_BAR = 4;</code>
     */
    WEEKLY_BAR(4);

    /**
     * <pre>
     * Retrieves second bars.
     * </pre>
     *
     * <code>SECOND_BAR = 1;</code>
     */
    public static final int SECOND_BAR_VALUE = 1;
    /**
     * <pre>
     * Retrieves minute bars.
     * </pre>
     *
     * <code>MINUTE_BAR = 2;</code>
     */
    public static final int MINUTE_BAR_VALUE = 2;
    /**
     * <code>DAILY_BAR = 3;</code>
     */
    public static final int DAILY_BAR_VALUE = 3;
    /**
     * <code>WEEKLY_BAR = 4;</code>
     */
    public static final int WEEKLY_BAR_VALUE = 4;


    /**
     * Returns the number fixed in the constructor, e.g. 2 for MINUTE_BAR; this is the value
     * written on the wire, not the ordinal, which for MINUTE_BAR is 1.
     */
    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Decodes with an explicit switch because wire numbers start at 1 while ordinals start at 0:
     * forNumber(3) gives DAILY_BAR, and 0, 5 or any negative number falls to the default.
     */
    public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType forNumber(int value) {
        switch (value) {
            case 1:
                return SECOND_BAR;
            case 2:
                return MINUTE_BAR;
            case 3:
                return DAILY_BAR;
            case 4:
                return WEEKLY_BAR;
            // Unknown numbers give null instead of throwing, so callers must check the result;
            // isInRange depends on exactly this null.
            default:
                return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType>
    internalGetValueMap() {
        return internalValueMap;
    }
    /**
     * Built once when the enum class loads; findValueByNumber just forwards to forNumber, so it
     * returns null for the same unknown numbers.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
            RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType>() {
                public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType findValueByNumber(int number) {
                    return RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType.forNumber(number);
                }
            };

    public static com.google.protobuf.Internal.EnumVerifier
    internalGetVerifier() {
        return RequestTimeBarUpdateBarTypeVerifier.INSTANCE;
    }

    private static final class RequestTimeBarUpdateBarTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
        static final com.google.protobuf.Internal.EnumVerifier INSTANCE = new RequestTimeBarUpdateBarTypeVerifier();

        /**
         * True only for 1 to 4: isInRange(4) is true, isInRange(5) is false because forNumber(5)
         * is null.
         */
        public boolean isInRange(int number) {
            return RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType.forNumber(number) != null;
        }
    }



    /**
     * Wire number for this constant, set once by the constructor and never changed.
     */
    private final int value;

    private RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType(int value) {
        this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:rti.RequestTimeBarUpdate.BarType)
}
