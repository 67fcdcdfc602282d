package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves OrderPlacement by wire number; unknown numbers give null.
 */
class OrderPlacementValueMap implements Internal.EnumLiteMap<RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement> {
  @Override
  public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement findValueByNumber(int number) {
    return RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement.forNumber(number);
  }
}
