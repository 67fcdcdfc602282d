/*
 * Resolves protobuf wire numbers to EasyToBorrowList Request enum constants for the EnumLiteMap
 * contract.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestEasyToBorrowListRequestMap implements com.google.protobuf.Internal.EnumLiteMap<RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request> {
  /**
   * Does no lookup of its own and hands back forNumber's result without change.
   */
  public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request findValueByNumber(int number) {
    return RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request.forNumber(number);
  }
}
