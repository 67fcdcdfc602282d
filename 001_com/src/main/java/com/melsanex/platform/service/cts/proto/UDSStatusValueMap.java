/*
 * Resolves a wire number to its UDSStatus constant, returning null for numbers forNumber does not
 * recognise.
 */
package com.melsanex.platform.service.cts.proto;

class UDSStatusValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.UDSStatus lookupUDSStatus(int number) {
      return Enums.UDSStatus.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupUDSStatus(number);}
}
