package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves BracketType by wire number; unknown numbers give null.
 */
class RithmicBracketTypeMap implements Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType> {
  @Override
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType findValueByNumber(int number) {
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType.forNumber(number);
  }
}
