/*
 * Resolves numbers to Enums$CTI constants; the EnumLiteMap lookup forwards to findCti and returns
 * its result unchanged.
 */
package com.melsanex.platform.service.cts.proto;

class CtiValueMap implements com.google.protobuf.Internal.EnumLiteMap {
  public Enums$CTI findCti(int number) { return Enums$CTI.forNumber(number); }
  
  @Override
  public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return findCti(number);
  }
}
