/*
 * Resolves a wire number to the TransactionType constant of the depth-by-order snapshot response,
 * for protobuf enum-lite lookups.
 */
package com.melsanex.platform.service.rithmic.protocol;

class DepthByOrderTransactionTypeLiteMap implements com.google.protobuf.Internal.EnumLiteMap<ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType> {
  /**
   * Delegates to forNumber and passes its result through unchanged, including any null.
   */
  public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType findValueByNumber(int number) {
    return ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType.forNumber(number);
  }
}
