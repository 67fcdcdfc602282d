/*
 * Resolves a wire number to the PresenceBits constant of ResponseAuxilliaryReferenceData, for
 * protobuf enum-lite lookups.
 */
package com.melsanex.platform.service.rithmic.protocol;

class AuxReferenceDataPresenceBitsLiteMap implements com.google.protobuf.Internal.EnumLiteMap<ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits> {
  /**
   * Delegates to forNumber and passes its result through unchanged, including any null.
   */
  public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits findValueByNumber(int number) {
    return ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits.forNumber(number);
  }
}
