/*
 * Verifies LastTrade TransactionType numbers through one shared INSTANCE, since the private
 * constructor blocks other instances.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class LastTradeTransactionTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
   static final com.google.protobuf.Internal.EnumVerifier 
       INSTANCE = new LastTradeTransactionTypeVerifier();
   private LastTradeTransactionTypeVerifier() {}

   /**
    * Any number that forNumber maps to null counts as out of range.
    */
   public boolean isInRange(int number) {
     return LastTradeOuterClass$LastTrade$TransactionType.forNumber(number) != null;
   }
 };
