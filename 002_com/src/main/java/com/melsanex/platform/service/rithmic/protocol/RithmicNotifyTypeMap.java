package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves NotifyType by wire number; unknown numbers give null.
 */
class RithmicNotifyTypeMap implements Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType> {
  @Override
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType findValueByNumber(int number) {
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType.forNumber(number);
  }
}
