/*
 * Tells whether a wire number is a known EasyToBorrowList Request value, through a single shared,
 * stateless verifier.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestEasyToBorrowListRequestVerifier implements com.google.protobuf.Internal.EnumVerifier {
  /**
   * Private, so callers use INSTANCE.
   */
  private RequestEasyToBorrowListRequestVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      INSTANCE = new RequestEasyToBorrowListRequestVerifier();

  /**
   * True only when forNumber yields a non-null constant.
   */
  public boolean isInRange(int number) {
    return RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request.forNumber(number) != null;
  }
}
