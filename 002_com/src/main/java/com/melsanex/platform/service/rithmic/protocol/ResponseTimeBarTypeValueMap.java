package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves BarType by wire number; unknown numbers give null.
 */
class ResponseTimeBarTypeValueMap implements Internal.EnumLiteMap<ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType> {
  @Override
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType findValueByNumber(int number) {
    return ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType.forNumber(number);
  }
}
