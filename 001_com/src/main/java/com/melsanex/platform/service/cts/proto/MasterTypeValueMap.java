/*
 * Resolves a wire number to its MasterType constant, with null returned for numbers forNumber does
 * not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class MasterTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.MasterType lookupMasterType(int number) {
      return Enums.MasterType.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupMasterType(number);}
}
