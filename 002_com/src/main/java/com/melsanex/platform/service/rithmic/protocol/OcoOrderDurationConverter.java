/*
 * Converts each int of a repeated field into a RequestOCOOrder Duration as IntListAdapter reads
 * it; convert delegates to toDuration, which never returns null.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class OcoOrderDurationConverter implements Internal.IntListAdapter.IntConverter {
   public RequestOcoOrder$RequestOCOOrder$Duration toDuration(int number) {
      RequestOcoOrder$RequestOCOOrder$Duration duration = RequestOcoOrder$RequestOCOOrder$Duration.forNumber(number);
      // An unrecognised number such as one forNumber rejects yields DAY instead of null, so list
      // readers always get a constant.
      return duration == null ? RequestOcoOrder$RequestOCOOrder$Duration.DAY : duration;
   }

   @Override
   public Object convert(int number) {
      return this.toDuration(number);
   }
}
