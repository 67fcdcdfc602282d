/*
 * Maps wire numbers to PriceType constants for protobuf's EnumLiteMap; the untyped
 * findValueByNumber forwards to the typed getPriceType.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class PriceTypeMap implements Internal.EnumLiteMap {
    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return getPriceType(number);
    }

    /**
     * Returns null for numbers without a constant.
     */
    public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType getPriceType(final int number) {
         return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType.forNumber(number);
    }
}
