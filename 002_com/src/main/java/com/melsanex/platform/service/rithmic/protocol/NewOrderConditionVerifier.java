/*
 * Verifies a RequestNewOrder Condition number: true exactly when forNumber yields a constant,
 * shared through the single private-constructed INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class NewOrderConditionVerifier implements Internal.EnumVerifier {
   private NewOrderConditionVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$Condition.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new NewOrderConditionVerifier();
}
