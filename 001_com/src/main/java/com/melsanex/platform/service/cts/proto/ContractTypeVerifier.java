/*
 * Decides whether a number is a known Enums$ContractType by testing forNumber for null; all
 * callers share the one static instance.
 */
package com.melsanex.platform.service.cts.proto;

final class ContractTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private ContractTypeVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      instance = new ContractTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return Enums$ContractType.forNumber(number) != null;
  }
}
