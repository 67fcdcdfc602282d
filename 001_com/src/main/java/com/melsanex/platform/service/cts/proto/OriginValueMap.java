/*
 * Resolves a wire number to its Origin constant, returning null for numbers forNumber does not
 * recognise.
 */
package com.melsanex.platform.service.cts.proto;

class OriginValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.Origin lookupOrigin(int number) {
      return Enums.Origin.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupOrigin(number);}
}
