package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known BracketType; unknown numbers are kept as unknown
 * fields.
 */
final class RithmicBracketTypeVerifier implements Internal.EnumVerifier {
  private RithmicBracketTypeVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new RithmicBracketTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType.forNumber(number) != null;
  }
}
