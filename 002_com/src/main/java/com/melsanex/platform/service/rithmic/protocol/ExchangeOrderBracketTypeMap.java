/*
 * Resolves a wire number to its exchange order notification bracket type for protobuf, passing
 * through whatever forNumber returns.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class ExchangeOrderBracketTypeMap
    implements Internal.EnumLiteMap<ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType> {
  public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType findValueByNumber(
      int number) {
    return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType.forNumber(number);
  }
}
