/*
 * Resolves a wire number to its end-of-day prices presence bit for protobuf, passing through
 * whatever forNumber returns.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class EndOfDayPricesPresenceBitsMap
    implements Internal.EnumLiteMap<EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits> {
  public EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits findValueByNumber(int number) {
    return EndOfDayPricesOuterClass$EndOfDayPrices$PresenceBits.forNumber(number);
  }
}
