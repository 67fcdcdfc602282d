/*
 * Tells protobuf whether a number names an account RMS AutoLiquidateFlag constant, through one
 * shared stateless instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class AutoLiquidateFlagVerifier implements com.google.protobuf.Internal.EnumVerifier {
   /**
    * Private, so INSTANCE stays the only object of this class.
    */
   private AutoLiquidateFlagVerifier() {}

   static final com.google.protobuf.Internal.EnumVerifier 
       INSTANCE = new AutoLiquidateFlagVerifier();
   /**
    * True when forNumber finds a constant, false when it returns null.
    */
   public boolean isInRange(int number) {
     return ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag.forNumber(number) != null;
   }
}
