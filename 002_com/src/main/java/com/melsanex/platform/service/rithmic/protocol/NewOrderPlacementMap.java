/*
 * Maps a wire number to a RequestNewOrder OrderPlacement constant; findValueByNumber forwards to
 * getPlacement, so forNumber's result, null included, reaches the caller.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class NewOrderPlacementMap implements Internal.EnumLiteMap {
   public RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement getPlacement(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getPlacement(number);
   }
}
