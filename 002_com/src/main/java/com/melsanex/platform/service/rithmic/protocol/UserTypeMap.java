/*
 * Resolves a wire number to its UserType constant for protobuf lite enum lookups.
 */
package com.melsanex.platform.service.rithmic.protocol;

class UserTypeMap implements com.google.protobuf.Internal.EnumLiteMap<ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType> {
  @Override
  public ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType findValueByNumber(int number) {
    // Gives null for unknown numbers.
    return ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType.forNumber(number);
  }
}
