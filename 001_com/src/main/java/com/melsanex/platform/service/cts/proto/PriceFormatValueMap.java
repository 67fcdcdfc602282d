/*
 * Resolves a wire number to its PriceFormat constant, with null returned for numbers forNumber
 * does not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class PriceFormatValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.PriceFormat lookupPriceFormat(int number) {
      return Enums.PriceFormat.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupPriceFormat(number);}
}
