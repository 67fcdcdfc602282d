package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves PresenceBits by wire number; unknown numbers give null.
 */
class GetInstrumentByUnderlyingPresenceMap implements Internal.EnumLiteMap<ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits> {
  @Override
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits findValueByNumber(int number) {
    return ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$PresenceBits.forNumber(number);
  }
}
