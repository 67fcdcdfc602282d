/*
 * Reports whether a number names an Enums$CustOrderHandlingInstType constant by checking forNumber
 * for null; the private constructor limits it to one shared instance.
 */
package com.melsanex.platform.service.cts.proto;

final class CustOrderHandlingInstTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private CustOrderHandlingInstTypeVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      instance = new CustOrderHandlingInstTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return Enums$CustOrderHandlingInstType.forNumber(number) != null;
  }
}
