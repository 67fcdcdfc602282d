/*
 * Verifies a RequestModifyOrder PriceType number: isInRange is true only when forNumber returns
 * non-null; INSTANCE is the shared object.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class ModifyOrderPriceTypeVerifier implements Internal.EnumVerifier {
   private ModifyOrderPriceTypeVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new ModifyOrderPriceTypeVerifier();
}
