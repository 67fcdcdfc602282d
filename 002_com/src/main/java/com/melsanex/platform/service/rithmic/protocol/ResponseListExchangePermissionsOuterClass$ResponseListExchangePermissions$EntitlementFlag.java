/*
 * Maps the entitlement flag's wire numbers to enum constants and back: getNumber gives a
 * constant's number and forNumber turns a number into a constant. The value map and the verifier
 * give the protobuf runtime its lookups.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag implements Internal.EnumLite {
   ENABLED(1),
   DISABLED(2);
   
   public static final int ENABLED_VALUE = 1;
   public static final int DISABLED_VALUE = 2;
   private static final Internal.EnumLiteMap internalValueMap = new EntitlementFlagMap();
   private final int value;

   @Override
   public final int getNumber() {
      return this.value;
   }

   /**
    * Alias for forNumber that gives the same result, including null.
    */
   @Deprecated
   public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag valueOf(int value) {
      return forNumber(value);
   }

   /**
    * Any number other than 1 or 2, for example 0 or 3, yields null, so callers must check before
    * use.
    */
   public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag forNumber(int value) {
      switch (value) {
         case 1:
            return ENABLED;
         case 2:
            return DISABLED;
         default:
            return null;
      }
   }

   public static Internal.EnumLiteMap internalGetValueMap() {
      return internalValueMap;
   }

   public static Internal.EnumVerifier internalGetVerifier() {
      return EntitlementFlagVerifier.INSTANCE;
   }

   ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag(int value) {
      this.value = value;
   }
}
