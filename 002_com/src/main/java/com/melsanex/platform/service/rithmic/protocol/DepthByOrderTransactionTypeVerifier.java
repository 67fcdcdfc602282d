/*
 * Lets protobuf check whether a number names a known depth-by-order transaction type, through one
 * shared instance built by the private constructor.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class DepthByOrderTransactionTypeVerifier implements Internal.EnumVerifier {
  private DepthByOrderTransactionTypeVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new DepthByOrderTransactionTypeVerifier();

  @java.lang.Override
  public boolean isInRange(int number) {
    return DepthByOrderOuterClass$DepthByOrder$TransactionType.forNumber(number) != null;
  }
}
