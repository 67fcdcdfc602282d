/*
 * Resolves protobuf wire numbers to exit-position OrderPlacement enum constants for the protobuf
 * lite runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestExitPositionOrderPlacementMap implements com.google.protobuf.Internal.EnumLiteMap<RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement> {
  /**
   * Delegates fully to forNumber and returns its result unchanged.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement findValueByNumber(int number) {
    return RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement.forNumber(number);
  }
}
