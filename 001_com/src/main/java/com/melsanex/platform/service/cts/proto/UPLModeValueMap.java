/*
 * Resolves a wire number to its UPLMode constant, returning null for numbers forNumber does not
 * recognise.
 */
package com.melsanex.platform.service.cts.proto;

class UPLModeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.UPLMode lookupUPLMode(int number) {
      return Enums.UPLMode.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupUPLMode(number);}
}
