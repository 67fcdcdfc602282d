/*
 * Maps a wire number to a RequestModifyOrder OrderPlacement constant for protobuf lookups;
 * findValueByNumber forwards to getPlacement, which returns forNumber's result, null included.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class ModifyOrderPlacementMap implements Internal.EnumLiteMap {
   public RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement getPlacement(int number) {
      return RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getPlacement(number);
   }
}
