/*
 * Reports whether an integer names a known time bar replay BarType constant, true exactly when
 * forNumber finds one; callers share the single INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestTimeBarReplayBarTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private RequestTimeBarReplayBarTypeVerifier() {}
static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new RequestTimeBarReplayBarTypeVerifier();
  @Override
  public boolean isInRange(int number) {
    return RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType
        .forNumber(number) != null;
  }
}
