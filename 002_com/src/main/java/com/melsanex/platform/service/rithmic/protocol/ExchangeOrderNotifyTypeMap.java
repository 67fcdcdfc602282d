/*
 * Resolves a wire number to its exchange order notification notify type for protobuf, passing
 * through whatever forNumber returns.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class ExchangeOrderNotifyTypeMap
    implements Internal.EnumLiteMap<ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType> {
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType findValueByNumber(
      int number) {
    return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.forNumber(number);
  }
}
