/*
 * Maps a number taken from the wire to the matching PriceType constant for protobuf, yielding null
 * when none matches.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class OcoPriceTypeEnumMap implements Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$PriceType> {
  @Override
  public RequestOcoOrder$RequestOCOOrder$PriceType findValueByNumber(int number) {
    return RequestOcoOrder$RequestOCOOrder$PriceType.forNumber(number);
  }
}
