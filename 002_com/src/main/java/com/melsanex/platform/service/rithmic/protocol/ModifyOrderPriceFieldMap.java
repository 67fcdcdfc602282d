/*
 * Maps a wire number to a RequestModifyOrder PriceField constant; findValueByNumber forwards to
 * getPriceField, passing forNumber's result, including null, straight through.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class ModifyOrderPriceFieldMap implements Internal.EnumLiteMap {
   public RequestModifyOrderOuterClass$RequestModifyOrder$PriceField getPriceField(int number) {
      return RequestModifyOrderOuterClass$RequestModifyOrder$PriceField.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getPriceField(number);
   }
}
