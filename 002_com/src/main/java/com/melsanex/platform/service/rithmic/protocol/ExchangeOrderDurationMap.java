/*
 * Resolves a wire number to its exchange order notification duration for protobuf, passing through
 * whatever forNumber returns.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class ExchangeOrderDurationMap
    implements Internal.EnumLiteMap<ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration> {
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration findValueByNumber(
      int number) {
    return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration.forNumber(number);
  }
}
