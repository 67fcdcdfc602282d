/*
 * Resolves protobuf wire numbers to depth-by-order Request enum constants, as the EnumLiteMap
 * contract requires.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestDepthByOrderUpdatesRequestMap implements com.google.protobuf.Internal.EnumLiteMap<RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request> {
  /**
   * Does no lookup of its own; the result of forNumber is returned exactly as it is.
   */
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request findValueByNumber(int number) {
    return RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.forNumber(number);
  }
}
