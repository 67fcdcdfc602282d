/*
 * Verifies a RequestNewOrder Duration number: isInRange is true only when forNumber returns
 * non-null; callers use the one INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class NewOrderDurationVerifier implements Internal.EnumVerifier {
   private NewOrderDurationVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$Duration.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new NewOrderDurationVerifier();
}
