/*
 * Resolves a wire number to its MarketByOrderUpdate UpdateType constant, giving null when
 * forNumber has no matching constant for that number.
 */
package com.melsanex.platform.service.cts.proto;

class MarketByOrderUpdateTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Market.MarketByOrderUpdate.UpdateType lookupMarketByOrderUpdateType(int number) {
      return Market.MarketByOrderUpdate.UpdateType.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupMarketByOrderUpdateType(number);}
}
