package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known Duration; unknown numbers are kept as unknown
 * fields.
 */
final class RithmicDurationVerifier implements Internal.EnumVerifier {
  private RithmicDurationVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new RithmicDurationVerifier();

  @Override
  public boolean isInRange(int number) {
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration.forNumber(number) != null;
  }
}
