package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known PresenceBits; unknown numbers are kept as unknown
 * fields.
 */
final class OrderPriceLimitsPresenceBitsVerifier implements Internal.EnumVerifier {
  private OrderPriceLimitsPresenceBitsVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new OrderPriceLimitsPresenceBitsVerifier();

  @Override
  public boolean isInRange(int number) {
    return OrderPriceLimitsOuterClass$OrderPriceLimits$PresenceBits.forNumber(number) != null;
  }
}
