/*
 * Resolves a wire number to its OrderLink constant, returning null for numbers forNumber does not
 * recognise.
 */
package com.melsanex.platform.service.cts.proto;

class OrderLinkValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.OrderLink lookupOrderLink(int number) {
      return Enums.OrderLink.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupOrderLink(number);}
}
