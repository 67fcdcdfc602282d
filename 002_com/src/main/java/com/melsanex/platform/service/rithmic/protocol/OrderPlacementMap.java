/*
 * Looks up OrderPlacement constants by wire number for protobuf's EnumLiteMap interface;
 * findValueByNumber just delegates to the typed getOrderPlacement.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class OrderPlacementMap implements Internal.EnumLiteMap {
    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return getOrderPlacement(number);
    }

    /**
     * Numbers with no matching constant come back as null rather than throwing.
     */
    public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement getOrderPlacement(final int number) {
         return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement.forNumber(number);
    }
}
