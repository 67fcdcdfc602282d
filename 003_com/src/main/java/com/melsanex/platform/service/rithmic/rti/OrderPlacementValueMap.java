/*
 * Adapts the OrderPlacement enum to protobuf's Internal.EnumLiteMap by passing each number lookup
 * to the enum's own forNumber switch.
 */
package com.melsanex.platform.service.rithmic.rti;

import com.google.protobuf.Internal;

class OrderPlacementValueMap implements Internal.EnumLiteMap {
  public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement forNumber(
      int value) {
    return RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement
        .forNumber(value);
  }

  @Override
  public Internal.EnumLite findValueByNumber(int number) {
    // Numbers other than 1 and 2 come back as null here, because forNumber returns null for them.
    return forNumber(number);
  }
}
