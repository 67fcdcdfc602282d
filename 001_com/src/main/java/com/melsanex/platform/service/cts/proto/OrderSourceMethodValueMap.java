/*
 * Resolves a wire number to its OrderSourceMethod constant, with null returned for any number that
 * forNumber does not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class OrderSourceMethodValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.OrderSourceMethod lookupOrderSourceMethod(int number) {
      return Enums.OrderSourceMethod.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupOrderSourceMethod(number);}
}
