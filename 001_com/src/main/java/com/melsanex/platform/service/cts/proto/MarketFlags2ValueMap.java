/*
 * Resolves a wire number to its MarketFlags2 constant, with null returned for numbers forNumber
 * does not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class MarketFlags2ValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.MarketFlags2 lookupMarketFlags2(int number) {
      return Enums.MarketFlags2.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupMarketFlags2(number);}
}
