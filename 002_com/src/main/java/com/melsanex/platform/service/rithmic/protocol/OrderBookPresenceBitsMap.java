/*
 * Resolves a wire number to an OrderBook PresenceBits constant via forNumber, as an EnumLiteMap
 * for protobuf lite.
 */
package com.melsanex.platform.service.rithmic.protocol;

class OrderBookPresenceBitsMap implements com.google.protobuf.Internal.EnumLiteMap<OrderBookOuterClass$OrderBook$PresenceBits> {
  @Override
  public OrderBookOuterClass$OrderBook$PresenceBits findValueByNumber(int number) {
    return OrderBookOuterClass$OrderBook$PresenceBits.forNumber(number);
  }
}
