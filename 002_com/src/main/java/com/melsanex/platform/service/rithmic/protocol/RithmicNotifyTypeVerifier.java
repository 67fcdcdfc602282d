package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known NotifyType; unknown numbers are kept as unknown
 * fields.
 */
final class RithmicNotifyTypeVerifier implements Internal.EnumVerifier {
  private RithmicNotifyTypeVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new RithmicNotifyTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType.forNumber(number) != null;
  }
}
