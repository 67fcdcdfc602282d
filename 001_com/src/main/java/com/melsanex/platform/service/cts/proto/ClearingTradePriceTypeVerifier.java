/*
 * Reports a number as in range only when Enums$ClearingTradePriceType.forNumber yields a constant;
 * the private constructor keeps a single shared instance.
 */
package com.melsanex.platform.service.cts.proto;

final class ClearingTradePriceTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private ClearingTradePriceTypeVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      instance = new ClearingTradePriceTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return Enums$ClearingTradePriceType.forNumber(number) != null;
  }
}
