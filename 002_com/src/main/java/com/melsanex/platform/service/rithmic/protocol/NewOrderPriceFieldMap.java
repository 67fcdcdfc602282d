/*
 * Maps a wire number to a RequestNewOrder PriceField constant; findValueByNumber forwards to
 * getPriceField, returning forNumber's result unchanged, null included.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class NewOrderPriceFieldMap implements Internal.EnumLiteMap {
   public RequestNewOrderOuterClass$RequestNewOrder$PriceField getPriceField(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$PriceField.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getPriceField(number);
   }
}
