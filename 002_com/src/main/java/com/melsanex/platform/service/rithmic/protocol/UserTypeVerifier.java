/*
 * Reports whether a number is a known UserType, by checking the lookup for a non-null result.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class UserTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private UserTypeVerifier() {}

  /**
   * Single shared stateless instance.
   */
  static final com.google.protobuf.Internal.EnumVerifier
      INSTANCE = new UserTypeVerifier();
  @Override
  public boolean isInRange(int number) {
    return ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType.forNumber(number) != null;
  }
};
