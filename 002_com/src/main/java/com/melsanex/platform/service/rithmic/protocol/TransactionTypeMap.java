/*
 * Resolves wire numbers to TransactionType constants for protobuf's EnumLiteMap; findValueByNumber
 * hands off to the typed getTransactionType.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class TransactionTypeMap implements Internal.EnumLiteMap {
    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return getTransactionType(number);
    }

    /**
     * A number with no constant comes back as null, not an error.
     */
    public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType getTransactionType(final int number) {
         return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType.forNumber(number);
    }
}
