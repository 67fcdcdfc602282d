/*
 * Reports whether an integer names a known time bar replay TimeOrder constant, true exactly when
 * forNumber finds one; the private constructor keeps INSTANCE the only object.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestTimeBarReplayTimeOrderVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private RequestTimeBarReplayTimeOrderVerifier() {}
static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new RequestTimeBarReplayTimeOrderVerifier();
  @Override
  public boolean isInRange(int number) {
    return RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder
        .forNumber(number) != null;
  }
}
