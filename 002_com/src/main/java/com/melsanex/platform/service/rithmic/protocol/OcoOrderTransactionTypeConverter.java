/*
 * Converts each int of a repeated field into a RequestOCOOrder TransactionType as IntListAdapter
 * reads it; convert delegates to toTransactionType, which never yields null.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class OcoOrderTransactionTypeConverter implements Internal.IntListAdapter.IntConverter {
   public RequestOcoOrder$RequestOCOOrder$TransactionType toTransactionType(int number) {
      RequestOcoOrder$RequestOCOOrder$TransactionType type = RequestOcoOrder$RequestOCOOrder$TransactionType.forNumber(number);
      // When forNumber returns null for an unrecognised number, BUY is substituted, so the unknown
      // number is indistinguishable from a real BUY entry.
      return type == null ? RequestOcoOrder$RequestOCOOrder$TransactionType.BUY : type;
   }

   @Override
   public Object convert(int number) {
      return this.toTransactionType(number);
   }
}
