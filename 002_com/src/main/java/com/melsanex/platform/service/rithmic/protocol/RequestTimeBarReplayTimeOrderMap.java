/*
 * Looks up a time bar replay TimeOrder constant by its number: findValueByNumber passes the number
 * to findTimeOrder, which returns forNumber's result, or null when unknown.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestTimeBarReplayTimeOrderMap implements com.google.protobuf.Internal.EnumLiteMap {
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder findTimeOrder(int number) {
    return RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder.forNumber(number);
  }

  @Override
                 public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
                 return findTimeOrder(number); }
}
