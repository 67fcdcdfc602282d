/*
 * Resolves a wire number to its depth-by-order transaction type for protobuf, passing through
 * whatever forNumber returns.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class DepthByOrderTransactionTypeMap
    implements Internal.EnumLiteMap<DepthByOrderOuterClass$DepthByOrder$TransactionType> {
  public DepthByOrderOuterClass$DepthByOrder$TransactionType findValueByNumber(int number) {
    return DepthByOrderOuterClass$DepthByOrder$TransactionType.forNumber(number);
  }
}
