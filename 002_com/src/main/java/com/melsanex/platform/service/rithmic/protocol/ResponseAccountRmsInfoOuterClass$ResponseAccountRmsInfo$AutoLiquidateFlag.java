/*
 * Maps the wire numbers 1 and 2 to the two auto-liquidate states and back. getNumber gives the
 * number for a constant and forNumber gives the constant for a number, while the static map and
 * the verifier are handed out for protobuf lite code to use.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;

public enum ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag implements EnumLite {
   ENABLED(1),
   DISABLED(2);

   public static final int ENABLED_VALUE = 1;
   public static final int DISABLED_VALUE = 2;
   private static final EnumLiteMap internalValueMap;
   private final int value;

   public final int getNumber() {
      return this.value;
   }

   @Deprecated
   public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag valueOf(int value) {
      return forNumber(value);
   }

   /**
    * Any number other than 1 or 2 yields null, including 0 and negative values, so callers must
    * check the result; for example, forNumber(3) returns null.
    */
   public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag forNumber(int value) {
      switch(value) {
      case 1:
         return ENABLED;
      case 2:
         return DISABLED;
      default:
         return null;
      }
   }

   public static EnumLiteMap internalGetValueMap() {
      return internalValueMap;
   }

   public static EnumVerifier internalGetVerifier() {
      return AutoLiquidateFlagVerifier.INSTANCE;
   }

   private ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag(int value) {
      this.value = value;
   }

   static {
      internalValueMap = new AutoLiquidateFlagLiteMap();
   }
}
