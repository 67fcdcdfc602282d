/*
 * Verifies a RequestNewOrder TransactionType number: isInRange is true only when forNumber returns
 * non-null; the private constructor leaves INSTANCE as the only object.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class NewOrderTransactionTypeVerifier implements Internal.EnumVerifier {
   private NewOrderTransactionTypeVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$TransactionType.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new NewOrderTransactionTypeVerifier();
}
