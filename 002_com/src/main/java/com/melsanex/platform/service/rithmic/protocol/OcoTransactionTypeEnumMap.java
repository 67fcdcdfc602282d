/*
 * Gives protobuf the TransactionType constant whose number equals the given integer, or null when
 * the enum defines no such number.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class OcoTransactionTypeEnumMap implements Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$TransactionType> {
  @Override
  public RequestOcoOrder$RequestOCOOrder$TransactionType findValueByNumber(int number) {
    return RequestOcoOrder$RequestOCOOrder$TransactionType.forNumber(number);
  }
}
