/*
 * Tells the protobuf lite runtime whether an int names a known Enums$BuySell constant, through one
 * shared stateless instance.
 */
package com.melsanex.platform.service.cts.proto;

final class BuySellVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private BuySellVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      instance = new BuySellVerifier();

  @Override
  public boolean isInRange(int number) {
    return Enums$BuySell.forNumber(number) != null;
  }
}
