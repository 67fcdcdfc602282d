/*
 * Verifies a RequestNewOrder PriceType number: true exactly when forNumber yields a constant,
 * exposed through the single INSTANCE behind a private constructor.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class NewOrderPriceTypeVerifier implements Internal.EnumVerifier {
   private NewOrderPriceTypeVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$PriceType.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new NewOrderPriceTypeVerifier();
}
