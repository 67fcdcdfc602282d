/*
 * Maps numbers to Enums$ContractRiskStatus constants; findValueByNumber returns whatever the typed
 * finder returns, null included, as an EnumLite.
 */
package com.melsanex.platform.service.cts.proto;

class ContractRiskStatusValueMap implements com.google.protobuf.Internal.EnumLiteMap {
  public Enums$ContractRiskStatus findContractRiskStatus(int number) { return Enums$ContractRiskStatus.forNumber(number); }
  
  @Override
  public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return findContractRiskStatus(number);
  }
}
