/*
 * Resolves an integer from a PnL position updates request to its Request enum constant for
 * protobuf lookups, returning null when the number has no constant.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class PnlPositionUpdatesRequestEnumMap implements Internal.EnumLiteMap<RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request> {
  @Override
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request findValueByNumber(int number) {
    return RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request.forNumber(number);
  }
}
