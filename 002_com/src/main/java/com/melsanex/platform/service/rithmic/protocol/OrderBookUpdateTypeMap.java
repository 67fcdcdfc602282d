package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves UpdateType by wire number; unknown numbers give null.
 */
class OrderBookUpdateTypeMap implements Internal.EnumLiteMap<OrderBookOuterClass$OrderBook$UpdateType> {
  @Override
  public OrderBookOuterClass$OrderBook$UpdateType findValueByNumber(int number) {
    return OrderBookOuterClass$OrderBook$UpdateType.forNumber(number);
  }
}
