/*
 * Maps a wire number to a RequestModifyOrder Condition constant; findValueByNumber just forwards
 * to getCondition, so a null from forNumber reaches the caller.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class ModifyOrderConditionMap implements Internal.EnumLiteMap {
   public RequestModifyOrderOuterClass$RequestModifyOrder$Condition getCondition(int number) {
      return RequestModifyOrderOuterClass$RequestModifyOrder$Condition.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getCondition(number);
   }
}
