/*
 * Verifies a RequestNewOrder PriceField number: isInRange is true only when forNumber returns
 * non-null; INSTANCE is the shared object.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class NewOrderPriceFieldVerifier implements Internal.EnumVerifier {
   private NewOrderPriceFieldVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$PriceField.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new NewOrderPriceFieldVerifier();
}
