/*
 * Lets protobuf check whether a number names a known user account update type, through one shared
 * instance built by the private constructor.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class UserAccountUpdateTypeVerifier implements Internal.EnumVerifier {
  private UserAccountUpdateTypeVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new UserAccountUpdateTypeVerifier();

  @java.lang.Override
  public boolean isInRange(int number) {
    return UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType.forNumber(number) != null;
  }
}
