package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known UpdateBits; unknown numbers are kept as unknown
 * fields.
 */
final class RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBitsVerifier implements Internal.EnumVerifier {
  private RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBitsVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBitsVerifier();

  @Override
  public boolean isInRange(int number) {
    return RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBits.forNumber(number) != null;
  }
}
