/*
 * Treats a number as valid only if Enums$CTI.forNumber returns non-null; one shared instance
 * serves all callers.
 */
package com.melsanex.platform.service.cts.proto;

final class CtiVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private CtiVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      instance = new CtiVerifier();

  @Override
  public boolean isInRange(int number) {
    return Enums$CTI.forNumber(number) != null;
  }
}
