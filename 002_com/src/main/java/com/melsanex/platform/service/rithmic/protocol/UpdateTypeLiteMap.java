/*
 * Resolves integer wire numbers to UserAccountUpdate UpdateType constants for the protobuf lite
 * runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class UpdateTypeLiteMap implements Internal.EnumLiteMap<
    UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType> {
  @Override
  public UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType findValueByNumber(int number) {
    // A number with no matching constant yields null.
    return UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType.forNumber(number);
  }
}
