/*
 * Maps a wire number to its IndicatorPrices PresenceBits constant for protobuf lite code by
 * handing the number to forNumber unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

class IndicatorPricesPresenceBitsMap implements com.google.protobuf.Internal.EnumLiteMap<IndicatorPricesOuterClass$IndicatorPrices$PresenceBits> {
  @Override
  public IndicatorPricesOuterClass$IndicatorPrices$PresenceBits findValueByNumber(int number) {
    return IndicatorPricesOuterClass$IndicatorPrices$PresenceBits.forNumber(number);
  }
}
