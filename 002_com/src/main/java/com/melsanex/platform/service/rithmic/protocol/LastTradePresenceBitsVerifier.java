/*
 * Checks whether a number names a LastTrade PresenceBits constant; the private constructor leaves
 * INSTANCE as the one object.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class LastTradePresenceBitsVerifier implements com.google.protobuf.Internal.EnumVerifier {
   static final com.google.protobuf.Internal.EnumVerifier 
       INSTANCE = new LastTradePresenceBitsVerifier();
   private LastTradePresenceBitsVerifier() {}

   public boolean isInRange(int number) {
     return LastTradeOuterClass$LastTrade$PresenceBits.forNumber(number) != null;
   }
 };
