/*
 * Lets protobuf check whether a number names a known end-of-day prices presence bit, through one
 * shared instance built by the private constructor.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class EndOfDayPricesPresenceBitsVerifier implements Internal.EnumVerifier {
  private EndOfDayPricesPresenceBitsVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new EndOfDayPricesPresenceBitsVerifier();

  @java.lang.Override
  public boolean isInRange(int number) {
    return EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits.forNumber(number) != null;
  }
}
