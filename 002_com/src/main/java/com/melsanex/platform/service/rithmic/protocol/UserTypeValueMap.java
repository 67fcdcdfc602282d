package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves UserType by wire number; unknown numbers give null.
 */
class UserTypeValueMap implements Internal.EnumLiteMap<RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType> {
  @Override
  public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType findValueByNumber(int number) {
    return RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType.forNumber(number);
  }
}
