/*
 * Lets protobuf check whether a number names a known depth-by-order update type, through one
 * shared instance built by the private constructor.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class DepthByOrderUpdateTypeVerifier implements Internal.EnumVerifier {
  private DepthByOrderUpdateTypeVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new DepthByOrderUpdateTypeVerifier();

  @java.lang.Override
  public boolean isInRange(int number) {
    return DepthByOrderOuterClass$DepthByOrder$UpdateType.forNumber(number) != null;
  }
}
