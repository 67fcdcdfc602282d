package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves OrderPlacement by wire number; unknown numbers give null.
 */
class RithmicOrderPlacementMap implements Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement> {
  @Override
  public RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement findValueByNumber(int number) {
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement.forNumber(number);
  }
}
