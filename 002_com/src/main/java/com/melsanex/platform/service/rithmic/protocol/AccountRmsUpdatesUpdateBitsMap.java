/*
 * Resolves protobuf wire numbers to UpdateBits enum constants for the protobuf lite runtime's
 * EnumLiteMap contract.
 */
package com.melsanex.platform.service.rithmic.protocol;

class AccountRmsUpdatesUpdateBitsMap implements com.google.protobuf.Internal.EnumLiteMap<AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits> {
  /**
   * Does no lookup of its own and returns whatever forNumber gives, unchanged.
   */
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits findValueByNumber(int number) {
    return AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits.forNumber(number);
  }
}
