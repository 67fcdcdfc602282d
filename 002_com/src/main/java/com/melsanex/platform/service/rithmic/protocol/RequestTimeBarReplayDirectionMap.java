/*
 * Looks up a time bar replay Direction constant by its number: findValueByNumber passes the number
 * to findDirection, which returns forNumber's result, or null when unknown.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestTimeBarReplayDirectionMap implements com.google.protobuf.Internal.EnumLiteMap {
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction findDirection(int number) {
    return RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction.forNumber(number);
  }

  @Override
                 public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
                 return findDirection(number); }
}
