/*
 * Maps a wire number to a RequestNewOrder Duration constant; findValueByNumber forwards to
 * getDuration and returns forNumber's result, null included.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class NewOrderDurationMap implements Internal.EnumLiteMap {
   public RequestNewOrderOuterClass$RequestNewOrder$Duration getDuration(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$Duration.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getDuration(number);
   }
}
