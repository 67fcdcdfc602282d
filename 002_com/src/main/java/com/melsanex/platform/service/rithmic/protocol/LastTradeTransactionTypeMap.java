/*
 * Resolves a wire number to a LastTrade TransactionType constant by handing it to forNumber
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

class LastTradeTransactionTypeMap implements com.google.protobuf.Internal.EnumLiteMap<LastTradeOuterClass$LastTrade$TransactionType> {
  @Override
  public LastTradeOuterClass$LastTrade$TransactionType findValueByNumber(int number) {
    return LastTradeOuterClass$LastTrade$TransactionType.forNumber(number);
  }
}
