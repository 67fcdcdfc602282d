/*
 * Turns a wire number into a RequestMarketDataUpdate UpdateBits constant for protobuf's enum
 * lookup; findValueByNumber delegates to getUpdateBits, which returns forNumber's result
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class MarketDataUpdateBitsMap implements Internal.EnumLiteMap {
   public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$UpdateBits getUpdateBits(int number) {
      return RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$UpdateBits.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getUpdateBits(number);
   }
}
