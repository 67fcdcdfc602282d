/*
 * Answers true only for numbers that Enums$LoginResult.forNumber resolves; the private constructor
 * leaves the static instance as the only verifier.
 */
package com.melsanex.platform.service.cts.proto;

final class LoginResultVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private LoginResultVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      instance = new LoginResultVerifier();

  @Override
  public boolean isInRange(int number) {
    return Enums$LoginResult.forNumber(number) != null;
  }
}
