/*
 * Verifies a RequestModifyOrder Condition number: true exactly when forNumber yields a constant,
 * exposed through the single INSTANCE the private constructor permits.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class ModifyOrderConditionVerifier implements Internal.EnumVerifier {
   private ModifyOrderConditionVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestModifyOrderOuterClass$RequestModifyOrder$Condition.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new ModifyOrderConditionVerifier();
}
