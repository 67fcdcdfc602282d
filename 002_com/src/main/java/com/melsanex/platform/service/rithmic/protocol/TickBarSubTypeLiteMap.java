/*
 * Resolves integer wire numbers to TickBar BarSubType constants.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class TickBarSubTypeLiteMap implements Internal.EnumLiteMap<
    TickBarOuterClass$TickBar$BarSubType> {
  @Override
  public TickBarOuterClass$TickBar$BarSubType findValueByNumber(int number) {
    // A number with no matching constant yields null.
    return TickBarOuterClass$TickBar$BarSubType.forNumber(number);
  }
}
