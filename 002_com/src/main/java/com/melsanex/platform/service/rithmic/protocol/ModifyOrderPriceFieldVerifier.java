/*
 * Verifies a RequestModifyOrder PriceField number: true exactly when forNumber finds a constant,
 * exposed through the single INSTANCE behind a private constructor.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class ModifyOrderPriceFieldVerifier implements Internal.EnumVerifier {
   private ModifyOrderPriceFieldVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestModifyOrderOuterClass$RequestModifyOrder$PriceField.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new ModifyOrderPriceFieldVerifier();
}
