/*
 * Looks up a time bar update Request constant by its number: findValueByNumber passes the number
 * to findRequest, which returns forNumber's result, null when unknown.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestTimeBarUpdateRequestMap implements com.google.protobuf.Internal.EnumLiteMap {
  public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request findRequest(int number) {
    return RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request.forNumber(number);
  }

  @Override
                 public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
                 return findRequest(number); }
}
