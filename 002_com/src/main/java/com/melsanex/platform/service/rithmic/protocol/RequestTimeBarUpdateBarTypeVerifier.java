/*
 * Reports whether an integer names a known time bar update BarType constant, true exactly when
 * forNumber finds one; callers share the single INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestTimeBarUpdateBarTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private RequestTimeBarUpdateBarTypeVerifier() {}
static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new RequestTimeBarUpdateBarTypeVerifier();
  @Override
  public boolean isInRange(int number) {
    return RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType
        .forNumber(number) != null;
  }
}
