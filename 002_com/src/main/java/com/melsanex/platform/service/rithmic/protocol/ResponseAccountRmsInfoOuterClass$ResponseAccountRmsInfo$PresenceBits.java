/*
 * Names single-bit flags: each constant's number is a distinct power of two from 1 to 512, so
 * several flags can be OR-ed into one int, such as the one getPresenceBits returns. forNumber maps
 * only a single bit back to its constant, and the static map and the verifier are exposed for
 * protobuf lite code.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;

public enum ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$PresenceBits implements EnumLite {
   BUY_LIMIT(1),
   SELL_LIMIT(2),
   LOSS_LIMIT(4),
   MAX_ORDER_QUANTITY(8),
   MIN_ACCOUNT_BALANCE(16),
   MIN_MARGIN_BALANCE(32),
   ALGORITHM(64),
   STATUS(128),
   CURRENCY(256),
   DEFAULT_COMMISSION(512);

   public static final int BUY_LIMIT_VALUE = 1;
   public static final int SELL_LIMIT_VALUE = 2;
   public static final int LOSS_LIMIT_VALUE = 4;
   public static final int MAX_ORDER_QUANTITY_VALUE = 8;
   public static final int MIN_ACCOUNT_BALANCE_VALUE = 16;
   public static final int MIN_MARGIN_BALANCE_VALUE = 32;
   public static final int ALGORITHM_VALUE = 64;
   public static final int STATUS_VALUE = 128;
   public static final int CURRENCY_VALUE = 256;
   public static final int DEFAULT_COMMISSION_VALUE = 512;
   private static final EnumLiteMap internalValueMap;
   private final int value;

   public final int getNumber() {
      return this.value;
   }

   @Deprecated
   public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$PresenceBits valueOf(int value) {
      return forNumber(value);
   }

   /**
    * Only exact single-bit values match, so a combined mask returns null; for example, 5
    * (BUY_LIMIT 1 | LOSS_LIMIT 4) gives null. Test a mask with (mask & LOSS_LIMIT_VALUE) != 0
    * instead of through this method.
    */
   public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$PresenceBits forNumber(int value) {
      switch(value) {
      case 1:
         return BUY_LIMIT;
      case 2:
         return SELL_LIMIT;
      case 4:
         return LOSS_LIMIT;
      case 8:
         return MAX_ORDER_QUANTITY;
      case 16:
         return MIN_ACCOUNT_BALANCE;
      case 32:
         return MIN_MARGIN_BALANCE;
      case 64:
         return ALGORITHM;
      case 128:
         return STATUS;
      case 256:
         return CURRENCY;
      case 512:
         return DEFAULT_COMMISSION;
      default:
         return null;
      }
   }

   public static EnumLiteMap internalGetValueMap() {
      return internalValueMap;
   }

   public static EnumVerifier internalGetVerifier() {
      return AccountRmsPresenceBitsVerifier.INSTANCE;
   }

   private ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$PresenceBits(int value) {
      this.value = value;
   }

   static {
      // The static initializer assigns this once, after every constant has been built, so the map
      // is ready before any outside caller can reach internalGetValueMap.
      internalValueMap = new AccountRmsPresenceBitsLiteMap();
   }
}
