/*
 * Resolves Enums$ContractType constants by number; findValueByNumber widens whatever
 * findContractType returns, null included, to EnumLite.
 */
package com.melsanex.platform.service.cts.proto;

class ContractTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
  public Enums$ContractType findContractType(int number) { return Enums$ContractType.forNumber(number); }
  
  @Override
  public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return findContractType(number);
  }
}
