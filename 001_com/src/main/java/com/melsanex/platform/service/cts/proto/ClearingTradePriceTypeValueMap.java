/*
 * Looks up Enums$ClearingTradePriceType constants by number, with a typed finder and the untyped
 * EnumLiteMap lookup that forwards to it.
 */
package com.melsanex.platform.service.cts.proto;

class ClearingTradePriceTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
  public Enums$ClearingTradePriceType findClearingTradePriceType(int number) { return Enums$ClearingTradePriceType.forNumber(number); }
  
  @Override
  public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return findClearingTradePriceType(number);
  }
}
