/*
 * Looks up a time bar replay BarType constant by its number: findValueByNumber passes the number
 * to findBarType, which returns forNumber's result, null when unknown.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestTimeBarReplayBarTypeMap implements com.google.protobuf.Internal.EnumLiteMap {
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType findBarType(int number) {
    return RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType.forNumber(number);
  }

  @Override
                 public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
                 return findBarType(number); }
}
