/*
 * Resolves a wire number to its OpenClose constant, returning null for numbers forNumber does not
 * recognise.
 */
package com.melsanex.platform.service.cts.proto;

class OpenCloseValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.OpenClose lookupOpenClose(int number) {
      return Enums.OpenClose.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupOpenClose(number);}
}
