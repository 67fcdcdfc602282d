/*
 * Checks numbers against Enums$ContractRiskStatus, answering true exactly when forNumber returns a
 * non-null constant, through the single static instance.
 */
package com.melsanex.platform.service.cts.proto;

final class ContractRiskStatusVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private ContractRiskStatusVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      instance = new ContractRiskStatusVerifier();

  @Override
  public boolean isInRange(int number) {
    return Enums$ContractRiskStatus.forNumber(number) != null;
  }
}
