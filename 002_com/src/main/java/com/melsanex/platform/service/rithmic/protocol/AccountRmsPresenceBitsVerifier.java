/*
 * Tells protobuf whether a number names an account RMS PresenceBits constant, through one shared
 * stateless instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class AccountRmsPresenceBitsVerifier implements com.google.protobuf.Internal.EnumVerifier {
   /**
    * Private, so INSTANCE stays the only object of this class.
    */
   private AccountRmsPresenceBitsVerifier() {}

   static final com.google.protobuf.Internal.EnumVerifier 
       INSTANCE = new AccountRmsPresenceBitsVerifier();
   /**
    * True when forNumber finds a constant, false when it returns null.
    */
   public boolean isInRange(int number) {
     return ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$PresenceBits.forNumber(number) != null;
   }
}
