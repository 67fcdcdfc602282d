package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known OrderPlacement; unknown numbers are kept as unknown
 * fields.
 */
final class RithmicOrderPlacementVerifier implements Internal.EnumVerifier {
  private RithmicOrderPlacementVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new RithmicOrderPlacementVerifier();

  @Override
  public boolean isInRange(int number) {
    return RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement.forNumber(number) != null;
  }
}
