/*
 * Resolves integer wire numbers to TradeStatistics PresenceBits constants for the protobuf lite
 * runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class PresenceBitsLiteMap implements Internal.EnumLiteMap<
    TradeStatisticsOuterClass$TradeStatistics$PresenceBits> {
  @Override
  public TradeStatisticsOuterClass$TradeStatistics$PresenceBits findValueByNumber(int number) {
    // A number with no matching constant yields null.
    return TradeStatisticsOuterClass$TradeStatistics$PresenceBits.forNumber(number);
  }
}
