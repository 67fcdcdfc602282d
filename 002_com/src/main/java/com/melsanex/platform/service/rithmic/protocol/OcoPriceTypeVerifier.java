/*
 * Lets protobuf check whether an integer is a defined PriceType number; any value forNumber cannot
 * resolve counts as out of range.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class OcoPriceTypeVerifier implements Internal.EnumVerifier {
  private OcoPriceTypeVerifier() {}

  /**
   * Single stateless instance, shared by all callers.
   */
  static final Internal.EnumVerifier INSTANCE = new OcoPriceTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return RequestOcoOrder$RequestOCOOrder$PriceType.forNumber(number) != null;
  }
}
