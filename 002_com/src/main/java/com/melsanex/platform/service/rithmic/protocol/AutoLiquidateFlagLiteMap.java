/*
 * Resolves a wire number to the account RMS response's AutoLiquidateFlag constant, for protobuf
 * enum-lite lookups.
 */
package com.melsanex.platform.service.rithmic.protocol;

class AutoLiquidateFlagLiteMap implements com.google.protobuf.Internal.EnumLiteMap<ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag> {
  /**
   * Delegates to forNumber and passes its result through unchanged, including any null.
   */
  public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag findValueByNumber(int number) {
    return ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag.forNumber(number);
  }
}
