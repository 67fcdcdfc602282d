/*
 * Resolves a wire number to a LastTrade PresenceBits constant through forNumber, for use as an
 * EnumLiteMap.
 */
package com.melsanex.platform.service.rithmic.protocol;

class LastTradePresenceBitsMap implements com.google.protobuf.Internal.EnumLiteMap<LastTradeOuterClass$LastTrade$PresenceBits> {
  @Override
  public LastTradeOuterClass$LastTrade$PresenceBits findValueByNumber(int number) {
    return LastTradeOuterClass$LastTrade$PresenceBits.forNumber(number);
  }
}
