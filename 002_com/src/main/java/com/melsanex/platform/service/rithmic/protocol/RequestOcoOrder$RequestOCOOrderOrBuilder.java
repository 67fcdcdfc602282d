/*
 * Declares read access to a one-cancels-other order request, shared by the message and its
 * builder. Most per-order fields, from user tag and window name through symbol, price, side, type
 * and trailing settings, are repeated and read by count, list and indexed getters with no has
 * method. The account identity fields and the cancel timing fields stay singular with has methods.
 * The lists are declared independently, and these signatures alone do not require them to have
 * equal counts.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface RequestOcoOrder$RequestOCOOrderOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Singular field: use hasTemplateId to tell an unset id from one set to the default.
   */
  boolean hasTemplateId();
  int getTemplateId();

  java.util.List<String> getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * Repeated: valid indexes run from 0 to getUserTagCount() minus 1, and the String and ByteString
   * indexed getters read the same element.
   */
  java.util.List<String> getUserTagList();
  int getUserTagCount();
  String getUserTag(int index);
  com.google.protobuf.ByteString
      getUserTagBytes(int index);

  java.util.List<String> getWindowNameList();
  int getWindowNameCount();
  String getWindowName(int index);
  com.google.protobuf.ByteString
      getWindowNameBytes(int index);

  boolean hasFcmId();
  String getFcmId();
  com.google.protobuf.ByteString
      getFcmIdBytes();

  boolean hasIbId();
  String getIbId();
  com.google.protobuf.ByteString
      getIbIdBytes();

  boolean hasAccountId();
  String getAccountId();
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * Symbol and exchange are lists here, whereas the new-order request holds one of each.
   */
  java.util.List<String> getSymbolList();
  int getSymbolCount();
  String getSymbol(int index);
  com.google.protobuf.ByteString
      getSymbolBytes(int index);

  java.util.List<String> getExchangeList();
  int getExchangeCount();
  String getExchange(int index);
  com.google.protobuf.ByteString
      getExchangeBytes(int index);

  /**
   * Numeric repeated fields come back as boxed lists such as List<Integer>, while the indexed
   * getter returns the primitive value.
   */
  java.util.List<Integer> getQuantityList();
  int getQuantityCount();
  int getQuantity(int index);

  java.util.List<Double> getPriceList();
  int getPriceCount();
  double getPrice(int index);

  java.util.List<Double> getTriggerPriceList();
  int getTriggerPriceCount();
  double getTriggerPrice(int index);

  /**
   * Repeated enum fields use this request's own enum types; its PriceType stops at STOP_MARKET,
   * unlike the new-order one.
   */
  java.util.List<RequestOcoOrder$RequestOCOOrder$TransactionType> getTransactionTypeList();
  int getTransactionTypeCount();
  RequestOcoOrder$RequestOCOOrder$TransactionType getTransactionType(int index);

  java.util.List<RequestOcoOrder$RequestOCOOrder$Duration> getDurationList();
  int getDurationCount();
  RequestOcoOrder$RequestOCOOrder$Duration getDuration(int index);

  java.util.List<RequestOcoOrder$RequestOCOOrder$PriceType> getPriceTypeList();
  int getPriceTypeCount();
  RequestOcoOrder$RequestOCOOrder$PriceType getPriceType(int index);

  java.util.List<String> getTradeRouteList();
  int getTradeRouteCount();
  String getTradeRoute(int index);
  com.google.protobuf.ByteString
      getTradeRouteBytes(int index);

  java.util.List<RequestOcoOrder$RequestOCOOrder$OrderPlacement> getManualOrAutoList();
  int getManualOrAutoCount();
  RequestOcoOrder$RequestOCOOrder$OrderPlacement getManualOrAuto(int index);

  /**
   * Repeated booleans have no has method, so an entry can only be read as true or false.
   */
  java.util.List<Boolean> getTrailingStopList();
  int getTrailingStopCount();
  boolean getTrailingStop(int index);

  java.util.List<Integer> getTrailByTicksList();
  int getTrailByTicksCount();
  int getTrailByTicks(int index);

  java.util.List<Integer> getTrailByPriceIdList();
  int getTrailByPriceIdCount();
  int getTrailByPriceId(int index);

  /**
   * Singular again: one cancel value per request rather than per list entry, each with a has
   * method to tell unset from zero.
   */
  boolean hasCancelAtSsboe();
  int getCancelAtSsboe();

  boolean hasCancelAtUsecs();
  int getCancelAtUsecs();

  boolean hasCancelAfterSecs();
  int getCancelAfterSecs();
}
