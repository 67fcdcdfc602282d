/*
 * Maps a wire number to a RequestNewOrder PriceType constant; findValueByNumber forwards to
 * getPriceType and hands back forNumber's result, null included.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class NewOrderPriceTypeMap implements Internal.EnumLiteMap {
   public RequestNewOrderOuterClass$RequestNewOrder$PriceType getPriceType(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$PriceType.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getPriceType(number);
   }
}
