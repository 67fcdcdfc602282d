/*
 * Maps a wire number to a RequestNewOrder TransactionType constant for protobuf enum lookup;
 * findValueByNumber forwards to getTransactionType, passing forNumber's result, null included,
 * straight through.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class NewOrderTransactionTypeMap implements Internal.EnumLiteMap {
   public RequestNewOrderOuterClass$RequestNewOrder$TransactionType getTransactionType(int number) {
      return RequestNewOrderOuterClass$RequestNewOrder$TransactionType.forNumber(number);
   }

   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return this.getTransactionType(number);
   }
}
