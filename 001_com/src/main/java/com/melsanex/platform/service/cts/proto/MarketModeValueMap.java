/*
 * Resolves a wire number to its MarketMode constant, with null returned for numbers forNumber does
 * not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class MarketModeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.MarketMode lookupMarketMode(int number) {
      return Enums.MarketMode.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupMarketMode(number);}
}
