/*
 * Verifies a RequestNewOrder OrderPlacement number: true exactly when forNumber finds a constant,
 * through the single INSTANCE the private constructor allows.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class NewOrderPlacementVerifier implements Internal.EnumVerifier {
   private NewOrderPlacementVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new NewOrderPlacementVerifier();
}
