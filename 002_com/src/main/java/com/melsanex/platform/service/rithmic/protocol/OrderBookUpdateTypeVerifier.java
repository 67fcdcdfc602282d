package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known UpdateType; unknown numbers are kept as unknown
 * fields.
 */
final class OrderBookUpdateTypeVerifier implements Internal.EnumVerifier {
  private OrderBookUpdateTypeVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new OrderBookUpdateTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return OrderBookOuterClass$OrderBook$UpdateType.forNumber(number) != null;
  }
}
