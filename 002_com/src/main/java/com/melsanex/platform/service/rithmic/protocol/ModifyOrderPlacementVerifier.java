/*
 * Verifies a RequestModifyOrder OrderPlacement number: isInRange is true only when forNumber
 * returns non-null; callers share the one INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class ModifyOrderPlacementVerifier implements Internal.EnumVerifier {
   private ModifyOrderPlacementVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new ModifyOrderPlacementVerifier();
}
