/*
 * Looks up Enums$MarketDataType constants by number; findValueByNumber forwards to
 * findMarketDataType and returns its result unchanged, null included.
 */
package com.melsanex.platform.service.cts.proto;

class MarketDataTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
  public Enums$MarketDataType findMarketDataType(int number) { return Enums$MarketDataType.forNumber(number); }
  
  @Override
  public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return findMarketDataType(number);
  }
}
