/*
 * Resolves a wire number to the matching PresenceBits constant of the account RMS response, for
 * protobuf enum-lite lookups.
 */
package com.melsanex.platform.service.rithmic.protocol;

class AccountRmsPresenceBitsLiteMap implements com.google.protobuf.Internal.EnumLiteMap<ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$PresenceBits> {
  /**
   * Delegates to forNumber and passes its result through unchanged, including any null.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$PresenceBits findValueByNumber(int number) {
    return ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$PresenceBits.forNumber(number);
  }
}
