/*
 * Resolves integer wire numbers to TimeBar BarType constants.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class TimeBarTypeLiteMap implements Internal.EnumLiteMap<
    TimeBarOuterClass$TimeBar$BarType> {
  @Override
  public TimeBarOuterClass$TimeBar$BarType findValueByNumber(int number) {
    // A number with no matching constant yields null.
    return TimeBarOuterClass$TimeBar$BarType.forNumber(number);
  }
}
