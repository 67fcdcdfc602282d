/*
 * Reports whether an integer names a known time bar update Request constant, true exactly when
 * forNumber finds one; callers share the single INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestTimeBarUpdateRequestVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private RequestTimeBarUpdateRequestVerifier() {}
static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new RequestTimeBarUpdateRequestVerifier();
  @Override
  public boolean isInRange(int number) {
    return RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request
        .forNumber(number) != null;
  }
}
