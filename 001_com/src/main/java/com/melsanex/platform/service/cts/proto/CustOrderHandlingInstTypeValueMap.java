/*
 * Resolves Enums$CustOrderHandlingInstType constants by number, with the generic EnumLiteMap
 * lookup forwarding to the typed finder and returning its result as is.
 */
package com.melsanex.platform.service.cts.proto;

class CustOrderHandlingInstTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
  public Enums$CustOrderHandlingInstType findCustOrderHandlingInstType(int number) { return Enums$CustOrderHandlingInstType.forNumber(number); }
  
  @Override
  public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return findCustOrderHandlingInstType(number);
  }
}
