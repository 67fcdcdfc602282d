/*
 * Looks up a tick bar update Request constant by its number: findValueByNumber passes the number
 * to findRequest, which returns forNumber's result, null when unknown.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestTickBarUpdateRequestMap implements com.google.protobuf.Internal.EnumLiteMap {
  public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request findRequest(int number) {
    return RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request.forNumber(number);
  }

  @Override
                 public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
                 return findRequest(number); }
}
