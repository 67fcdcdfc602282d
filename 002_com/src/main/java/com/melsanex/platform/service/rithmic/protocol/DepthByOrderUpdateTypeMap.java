/*
 * Resolves a wire number to its depth-by-order update type for protobuf, passing through whatever
 * forNumber returns.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class DepthByOrderUpdateTypeMap
    implements Internal.EnumLiteMap<DepthByOrderOuterClass$DepthByOrder$UpdateType> {
  public DepthByOrderOuterClass$DepthByOrder$UpdateType findValueByNumber(int number) {
    return DepthByOrderOuterClass$DepthByOrder$UpdateType.forNumber(number);
  }
}
