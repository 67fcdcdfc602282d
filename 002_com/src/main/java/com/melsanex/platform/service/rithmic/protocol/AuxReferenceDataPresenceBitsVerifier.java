/*
 * Tells protobuf whether a number names a PresenceBits constant of
 * ResponseAuxilliaryReferenceData, through one shared stateless instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class AuxReferenceDataPresenceBitsVerifier implements com.google.protobuf.Internal.EnumVerifier {
   /**
    * Private, so INSTANCE stays the only object of this class.
    */
   private AuxReferenceDataPresenceBitsVerifier() {}

   static final com.google.protobuf.Internal.EnumVerifier 
       INSTANCE = new AuxReferenceDataPresenceBitsVerifier();
   /**
    * True when forNumber finds a constant, false when it returns null.
    */
   public boolean isInRange(int number) {
     return ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits.forNumber(number) != null;
   }
}
