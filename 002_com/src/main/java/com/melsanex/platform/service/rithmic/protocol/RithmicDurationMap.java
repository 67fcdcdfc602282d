package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves Duration by wire number; unknown numbers give null.
 */
class RithmicDurationMap implements Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration> {
  @Override
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration findValueByNumber(int number) {
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration.forNumber(number);
  }
}
