/*
 * Resolves an integer read from the wire to its Duration constant for protobuf's enum lookups,
 * giving null when no constant carries that number.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class OcoDurationEnumMap implements Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$Duration> {
  @Override
  public RequestOcoOrder$RequestOCOOrder$Duration findValueByNumber(int number) {
    return RequestOcoOrder$RequestOCOOrder$Duration.forNumber(number);
  }
}
