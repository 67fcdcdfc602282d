/*
 * Decides whether a number names a TransactionType constant, using one stateless shared INSTANCE
 * that no other code can duplicate.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class TransactionTypeVerifier implements Internal.EnumVerifier {
   private TransactionTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new TransactionTypeVerifier();

   public boolean isInRange(int number) {
      // A null lookup result means false.
      return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType.forNumber(number) != null;
   }
}
