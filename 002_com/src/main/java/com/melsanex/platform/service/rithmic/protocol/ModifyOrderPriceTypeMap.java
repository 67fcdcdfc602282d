/*
 * Maps a wire number to a RequestModifyOrder PriceType constant; findValueByNumber forwards to
 * getPriceType and returns forNumber's result unchanged, null included.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class ModifyOrderPriceTypeMap implements Internal.EnumLiteMap {
   public RequestModifyOrderOuterClass$RequestModifyOrder$PriceType getPriceType(int number) {
      return RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getPriceType(number);
   }
}
