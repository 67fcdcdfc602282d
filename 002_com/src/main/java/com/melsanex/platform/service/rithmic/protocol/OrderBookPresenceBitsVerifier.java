package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known PresenceBits; unknown numbers are kept as unknown
 * fields.
 */
final class OrderBookPresenceBitsVerifier implements Internal.EnumVerifier {
  private OrderBookPresenceBitsVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new OrderBookPresenceBitsVerifier();

  @Override
  public boolean isInRange(int number) {
    return OrderBookOuterClass$OrderBook$PresenceBits.forNumber(number) != null;
  }
}
