/*
 * Checks whether a wire number names a known depth-by-order Request constant, through one shared,
 * stateless verifier instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestDepthByOrderUpdatesRequestVerifier implements com.google.protobuf.Internal.EnumVerifier {
  /**
   * Private, so callers share INSTANCE instead of creating their own.
   */
  private RequestDepthByOrderUpdatesRequestVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      INSTANCE = new RequestDepthByOrderUpdatesRequestVerifier();

  /**
   * A number counts as in range exactly when forNumber finds a constant and so returns non-null.
   */
  public boolean isInRange(int number) {
    return RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.forNumber(number) != null;
  }
}
