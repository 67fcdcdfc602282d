package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Checks whether a wire number is a known {@code ResponseReferenceData.PresenceBits} value.
 */
final class PresenceBitsEnumVerifier implements 
      Internal.EnumVerifier { 
         private PresenceBitsEnumVerifier() {}

         /**
          * Stateless, so this one shared instance serves every caller.
          */
         static final Internal.EnumVerifier INSTANCE = new PresenceBitsEnumVerifier();

         public boolean isInRange(int number) {
      // True only when forNumber finds a matching constant.
      return ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits.forNumber(number) != null;
    }
  }
