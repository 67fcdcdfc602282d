/*
 * Tests wire numbers against the known exit-position OrderPlacement constants, using one shared,
 * stateless verifier instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestExitPositionOrderPlacementVerifier implements com.google.protobuf.Internal.EnumVerifier {
  /**
   * Private, so callers use INSTANCE.
   */
  private RequestExitPositionOrderPlacementVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      INSTANCE = new RequestExitPositionOrderPlacementVerifier();

  /**
   * A number is in range only when forNumber returns a constant rather than null.
   */
  public boolean isInRange(int number) {
    return RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement.forNumber(number) != null;
  }
}
