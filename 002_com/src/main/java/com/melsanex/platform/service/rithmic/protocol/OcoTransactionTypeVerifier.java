/*
 * Decides whether an integer is a recognized TransactionType number by asking forNumber for a
 * constant and treating null as unrecognized.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class OcoTransactionTypeVerifier implements Internal.EnumVerifier {
  private OcoTransactionTypeVerifier() {}

  /**
   * Holds no state, so this one instance is reused wherever the verifier is needed.
   */
  static final Internal.EnumVerifier INSTANCE = new OcoTransactionTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return RequestOcoOrder$RequestOCOOrder$TransactionType.forNumber(number) != null;
  }
}
