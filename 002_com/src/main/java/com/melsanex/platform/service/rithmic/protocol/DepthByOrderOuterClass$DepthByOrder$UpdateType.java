package com.melsanex.platform.service.rithmic.protocol;

/**
 * Kind of update carried by a depth-by-order entry.
 */
public enum DepthByOrderOuterClass$DepthByOrder$UpdateType
        implements com.google.protobuf.Internal.EnumLite {
    /**
     * Numbering starts at 1 with no zero entry, so zero is treated like any other unknown number.
     */
    NEW(1),
    CHANGE(2),
    DELETE(3),
    ;

    /**
     * <code>NEW = 1;</code>
     */
    public static final int NEW_VALUE = 1;
    /**
     * <code>CHANGE = 2;</code>
     */
    public static final int CHANGE_VALUE = 2;
    /**
     * <code>DELETE = 3;</code>
     */
    public static final int DELETE_VALUE = 3;


    /**
     * Returns the wire number given in the constructor, for example 3 for DELETE.
     */
    public final int getNumber() {
        return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static DepthByOrderOuterClass$DepthByOrder$UpdateType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static DepthByOrderOuterClass$DepthByOrder$UpdateType forNumber(int value) {
        switch (value) {
            case 1:
                return NEW;
            case 2:
                return CHANGE;
            case 3:
                return DELETE;
            default:
                // Any number outside 1 to 3 yields null rather than an exception, so callers must
                // handle null for unknown wire values.
                return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<DepthByOrderOuterClass$DepthByOrder$UpdateType>
    internalGetValueMap() {
        return internalValueMap;
    }

    private static final com.google.protobuf.Internal.EnumLiteMap<
            DepthByOrderOuterClass$DepthByOrder$UpdateType> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<DepthByOrderOuterClass$DepthByOrder$UpdateType>() {
                // Lookups delegate to forNumber, so this map and the verifier always agree on
                // which numbers are known.
                public DepthByOrderOuterClass$DepthByOrder$UpdateType findValueByNumber(int number) {
                    return DepthByOrderOuterClass$DepthByOrder$UpdateType.forNumber(number);
                }
            };

    public static com.google.protobuf.Internal.EnumVerifier
    internalGetVerifier() {
        return DepthByOrderUpdateTypeVerifier.INSTANCE;
    }

    private static final class DepthByOrderUpdateTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
        static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                new DepthByOrderUpdateTypeVerifier();

        public boolean isInRange(int number) {
            // A number counts as in range exactly when forNumber maps it to an entry, so only 1, 2
            // and 3 pass.
            return DepthByOrderOuterClass$DepthByOrder$UpdateType.forNumber(number) != null;
        }
    }

    private final int value;

    private DepthByOrderOuterClass$DepthByOrder$UpdateType(int value) {
        this.value = value;
    }
}
