/*
 * Resolves a wire number to its PriceType constant, returning null for numbers forNumber does not
 * recognise.
 */
package com.melsanex.platform.service.cts.proto;

class PriceTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.PriceType lookupPriceType(int number) {
      return Enums.PriceType.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupPriceType(number);}
}
