/*
 * Looks up Enums$LoginResult constants by number; findValueByNumber forwards to findLoginResult
 * and returns its result, null included.
 */
package com.melsanex.platform.service.cts.proto;

class LoginResultValueMap implements com.google.protobuf.Internal.EnumLiteMap {
  public Enums$LoginResult findLoginResult(int number) { return Enums$LoginResult.forNumber(number); }
  
  @Override
  public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return findLoginResult(number);
  }
}
