/*
 * Resolves integer wire numbers to TickBar BarType constants.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class TickBarTypeLiteMap implements Internal.EnumLiteMap<
    TickBarOuterClass$TickBar$BarType> {
  @Override
  public TickBarOuterClass$TickBar$BarType findValueByNumber(int number) {
    // A number with no matching constant yields null.
    return TickBarOuterClass$TickBar$BarType.forNumber(number);
  }
}
