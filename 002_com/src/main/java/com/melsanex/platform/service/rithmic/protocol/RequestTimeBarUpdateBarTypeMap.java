/*
 * Looks up a time bar update BarType constant by its number: findValueByNumber passes the number
 * to findBarType, which returns forNumber's result, null when unknown.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestTimeBarUpdateBarTypeMap implements com.google.protobuf.Internal.EnumLiteMap {
  public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType findBarType(int number) {
    return RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType.forNumber(number);
  }

  @Override
                 public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
                 return findBarType(number); }
}
