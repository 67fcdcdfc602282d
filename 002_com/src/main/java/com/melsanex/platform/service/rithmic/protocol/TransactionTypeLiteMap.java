/*
 * Resolves integer wire numbers to RithmicOrderNotification TransactionType constants for the
 * protobuf lite runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class TransactionTypeLiteMap implements Internal.EnumLiteMap<
    RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType> {
  @Override
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType findValueByNumber(int number) {
    // A number with no matching constant yields null, unlike the depth-by-order converter, which
    // falls back to BUY.
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType.forNumber(number);
  }
}
