package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known PresenceBits; unknown numbers are kept as unknown
 * fields.
 */
final class GetInstrumentByUnderlyingPresenceVerifier implements Internal.EnumVerifier {
  private GetInstrumentByUnderlyingPresenceVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new GetInstrumentByUnderlyingPresenceVerifier();

  @Override
  public boolean isInRange(int number) {
    return ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits.forNumber(number) != null;
  }
}
