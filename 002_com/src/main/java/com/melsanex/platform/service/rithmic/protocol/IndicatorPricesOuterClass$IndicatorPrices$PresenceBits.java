/*
 * Maps the numeric codes 1 and 2 to enum constants for protobuf-lite. It also provides lookup by
 * number, a value map and a verifier for those codes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum IndicatorPricesOuterClass$IndicatorPrices$PresenceBits implements Internal.EnumLite {
    OPENING_INDICATOR(1),
    CLOSING_INDICATOR(2),
    ;

    public static final int OPENING_INDICATOR_VALUE = 1;
    public static final int CLOSING_INDICATOR_VALUE = 2;

    private final int value;

    public final int getNumber() {
        return value;
    }

    /**
     * An alias for forNumber and kept only for that purpose.
     */
    @Deprecated
    public static IndicatorPricesOuterClass$IndicatorPrices$PresenceBits valueOf(final int value) {
        return forNumber(value);
    }

    /**
     * Numbers outside 1 and 2, such as 0 or 3, return null instead of throwing, so callers must
     * check the result.
     */
    public static IndicatorPricesOuterClass$IndicatorPrices$PresenceBits forNumber(final int value) {
        switch (value) {
            case 1: return OPENING_INDICATOR;
            case 2: return CLOSING_INDICATOR;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    private static final Internal.EnumLiteMap internalValueMap = new IndicatorPricesPresenceBitsMap();

    public static Internal.EnumVerifier internalGetVerifier() {
        return PresenceBitsVerifier.INSTANCE;
    }

    private IndicatorPricesOuterClass$IndicatorPrices$PresenceBits(final int value) {
        this.value = value;
    }
}
