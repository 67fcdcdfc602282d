/*
 * Turns stored integers into DepthByOrder TransactionType constants, so a repeated enum field can
 * be read as a typed list.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class DepthByOrderTransactionTypeConverter implements Internal.IntListAdapter.IntConverter<
    DepthByOrderOuterClass$DepthByOrder$TransactionType> {
  // Unknown numbers fall back to BUY
  @Override
  public DepthByOrderOuterClass$DepthByOrder$TransactionType convert(int value) {
    DepthByOrderOuterClass$DepthByOrder$TransactionType result = DepthByOrderOuterClass$DepthByOrder$TransactionType.forNumber(value);
    // This keeps convert from returning null, even for numbers the enum lacks.
    return result == null ? DepthByOrderOuterClass$DepthByOrder$TransactionType.BUY : result;
  }
}
