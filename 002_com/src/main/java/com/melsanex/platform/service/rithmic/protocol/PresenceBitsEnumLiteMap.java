/*
 * Converts wire numbers into PresenceBits enum constants for the protobuf runtime by delegating
 * each lookup to the enum's own forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Looks up {@code ResponseReferenceData.PresenceBits} values by their wire number.
 */
class PresenceBitsEnumLiteMap
    implements Internal.EnumLiteMap<ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits> {
  @Override
  public ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits findValueByNumber(int number) {
    // Unrecognized numbers give null, which the verifier treats as out of range.
    return ResponseReferenceDataOuterClass$ResponseReferenceData$PresenceBits.forNumber(number);
  }
}
