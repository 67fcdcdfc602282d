/*
 * Resolves a wire number to its PrimaryUserType constant, with null returned for any number
 * forNumber does not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class PrimaryUserTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.PrimaryUserType lookupPrimaryUserType(int number) {
      return Enums.PrimaryUserType.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupPrimaryUserType(number);}
}
