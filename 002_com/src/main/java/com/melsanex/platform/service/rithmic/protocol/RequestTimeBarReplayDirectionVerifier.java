/*
 * Reports whether an integer names a known time bar replay Direction constant, true exactly when
 * forNumber finds one; the private constructor keeps INSTANCE the only object.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestTimeBarReplayDirectionVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private RequestTimeBarReplayDirectionVerifier() {}
static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new RequestTimeBarReplayDirectionVerifier();
  @Override
  public boolean isInRange(int number) {
    return RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction
        .forNumber(number) != null;
  }
}
