package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known TransactionType; unknown numbers are kept as unknown
 * fields.
 */
final class TransactionTypeVerifier2 implements Internal.EnumVerifier {
  private TransactionTypeVerifier2() {}

  static final Internal.EnumVerifier instance = new TransactionTypeVerifier2();

  @Override
  public boolean isInRange(int number) {
    return ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType.forNumber(number) != null;
  }
}
