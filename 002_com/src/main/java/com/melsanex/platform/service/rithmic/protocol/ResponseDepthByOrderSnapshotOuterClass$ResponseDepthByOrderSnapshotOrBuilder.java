/*
 * Declares the read side shared by a depth-by-order snapshot response and its builder: a template
 * id, user messages and two lists of response codes, exchange and symbol, a sequence number, a
 * side and a price, and repeated sizes, order priorities and exchange order ids.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshotOrBuilder extends
    MessageLiteOrBuilder {

  boolean hasTemplateId();
  /**
   * Use together with hasTemplateId, because this getter alone cannot tell a value set to zero
   * from one that was never set.
   */
  int getTemplateId();

  java.util.List<String>
      getUserMsgList();
  int getUserMsgCount();
  /**
   * The index must be below getUserMsgCount(). The Bytes form returns the same string encoded as
   * UTF-8.
   */
  String getUserMsg(int index);
  ByteString
      getUserMsgBytes(int index);

  java.util.List<String>
      getRqHandlerRpCodeList();
  int getRqHandlerRpCodeCount();
  String getRqHandlerRpCode(int index);
  ByteString
      getRqHandlerRpCodeBytes(int index);

  java.util.List<String>
      getRpCodeList();
  int getRpCodeCount();
  String getRpCode(int index);
  ByteString
      getRpCodeBytes(int index);

  boolean hasExchange();
  String getExchange();
  ByteString
      getExchangeBytes();

  boolean hasSymbol();
  String getSymbol();
  ByteString
      getSymbolBytes();

  boolean hasSequenceNumber();
  long getSequenceNumber();

  boolean hasDepthSide();
  ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType getDepthSide();

  boolean hasDepthPrice();
  double getDepthPrice();

  java.util.List<Integer> getDepthSizeList();
  int getDepthSizeCount();
  int getDepthSize(int index);

  java.util.List<Long> getDepthOrderPriorityList();
  int getDepthOrderPriorityCount();
  long getDepthOrderPriority(int index);

  java.util.List<String>
      getExchangeOrderIdList();
  int getExchangeOrderIdCount();
  String getExchangeOrderId(int index);
  ByteString
      getExchangeOrderIdBytes(int index);
}
