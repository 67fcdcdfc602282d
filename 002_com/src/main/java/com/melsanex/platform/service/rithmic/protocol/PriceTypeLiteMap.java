/*
 * Resolves integer wire numbers to RithmicOrderNotification PriceType constants for the protobuf
 * lite runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class PriceTypeLiteMap implements Internal.EnumLiteMap<
    RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType> {
  @Override
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType findValueByNumber(int number) {
    // A number without a matching constant yields null rather than an exception.
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType.forNumber(number);
  }
}
