/*
 * Converts each int of a repeated field into a RequestOCOOrder PriceType as IntListAdapter reads
 * it; convert delegates to toPriceType, which never returns null.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class OcoOrderPriceTypeConverter implements Internal.IntListAdapter.IntConverter {
   public RequestOcoOrder$RequestOCOOrder$PriceType toPriceType(int number) {
      RequestOcoOrder$RequestOCOOrder$PriceType type = RequestOcoOrder$RequestOCOOrder$PriceType.forNumber(number);
      // A number forNumber does not know falls back to LIMIT, so an unknown value reads as LIMIT
      // rather than null.
      return type == null ? RequestOcoOrder$RequestOCOOrder$PriceType.LIMIT : type;
   }

   @Override
   public Object convert(int number) {
      return this.toPriceType(number);
   }
}
