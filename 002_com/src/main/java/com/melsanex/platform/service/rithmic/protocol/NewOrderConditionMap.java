/*
 * Maps a wire number to a RequestNewOrder Condition constant; findValueByNumber forwards to
 * getCondition, passing forNumber's result through unchanged, null included.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class NewOrderConditionMap implements Internal.EnumLiteMap {
   public RequestNewOrderOuterClass$RequestNewOrder$Condition getCondition(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$Condition.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getCondition(number);
   }
}
