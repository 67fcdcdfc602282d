/*
 * Reports whether an integer names a known tick bar update Request constant, true exactly when
 * forNumber finds one; callers share the single INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestTickBarUpdateRequestVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private RequestTickBarUpdateRequestVerifier() {}
static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new RequestTickBarUpdateRequestVerifier();
  @Override
  public boolean isInRange(int number) {
    return RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request
        .forNumber(number) != null;
  }
}
