/*
 * Looks up the OrderPlacement constant for a wire number during protobuf parsing, returning null
 * for an unmatched number, unlike the converter, which substitutes MANUAL.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class OcoOrderPlacementEnumMap implements Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$OrderPlacement> {
  @Override
  public RequestOcoOrder$RequestOCOOrder$OrderPlacement findValueByNumber(int number) {
    return RequestOcoOrder$RequestOCOOrder$OrderPlacement.forNumber(number);
  }
}
