package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Tells the parser whether a wire number is a known BarType; unknown numbers are kept as unknown
 * fields.
 */
final class ResponseTimeBarTypeVerifier implements Internal.EnumVerifier {
  private ResponseTimeBarTypeVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new ResponseTimeBarTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType.forNumber(number) != null;
  }
}
