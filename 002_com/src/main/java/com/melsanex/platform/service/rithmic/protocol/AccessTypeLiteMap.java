/*
 * Resolves integer wire numbers to UserAccountUpdate AccessType constants for the protobuf lite
 * runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class AccessTypeLiteMap implements Internal.EnumLiteMap<
    UserAccountUpdateOuterClass$UserAccountUpdate$AccessType> {
  @Override
  public UserAccountUpdateOuterClass$UserAccountUpdate$AccessType findValueByNumber(int number) {
    // A number with no matching constant yields null.
    return UserAccountUpdateOuterClass$UserAccountUpdate$AccessType.forNumber(number);
  }
}
