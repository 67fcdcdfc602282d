/*
 * Declares the read-only accessors for a volume-profile minute-bar response. Each optional field
 * gets a has and get pair. Each repeated field gets a list view, a count and an indexed getter.
 * Each string field also has a ByteString getter.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBarsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Under protobuf's optional-field rules, a getter on an unset field returns the type's default,
   * so check the has method first to tell absence from zero or empty.
   */
  boolean hasTemplateId();
  int getTemplateId();

  boolean hasRequestKey();
  String getRequestKey();
  /**
   * The ByteString getters give the UTF-8 bytes of the matching string field.
   */
  com.google.protobuf.ByteString
      getRequestKeyBytes();

  java.util.List<String>
      getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  java.util.List<String>
      getRqHandlerRpCodeList();
  int getRqHandlerRpCodeCount();
  String getRqHandlerRpCode(int index);
  com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index);

  java.util.List<String>
      getRpCodeList();
  int getRpCodeCount();
  String getRpCode(int index);
  com.google.protobuf.ByteString
      getRpCodeBytes(int index);

  boolean hasSymbol();
  String getSymbol();
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasPeriod();
  String getPeriod();
  com.google.protobuf.ByteString
      getPeriodBytes();

  boolean hasMarker();
  int getMarker();

  /**
   * The trade and volume totals are declared long, unlike the int elements of the profile lists.
   */
  boolean hasNumTrades();
  long getNumTrades();

  boolean hasVolume();
  long getVolume();

  boolean hasBidVolume();
  long getBidVolume();

  boolean hasAskVolume();
  long getAskVolume();

  boolean hasOpenPrice();
  double getOpenPrice();

  boolean hasClosePrice();
  double getClosePrice();

  boolean hasHighPrice();
  double getHighPrice();

  boolean hasLowPrice();
  double getLowPrice();

  /**
   * The list getters return boxed Double or Integer elements, while the indexed getters return
   * primitive double and int.
   */
  java.util.List<Double> getProfilePriceList();
  int getProfilePriceCount();
  double getProfilePrice(int index);

  java.util.List<Integer> getProfileNoAggressorVolumeList();
  int getProfileNoAggressorVolumeCount();
  int getProfileNoAggressorVolume(int index);

  java.util.List<Integer> getProfileBidVolumeList();
  int getProfileBidVolumeCount();
  int getProfileBidVolume(int index);

  java.util.List<Integer> getProfileAskVolumeList();
  int getProfileAskVolumeCount();
  int getProfileAskVolume(int index);

  java.util.List<Integer> getProfileNoAggressorTradesList();
  int getProfileNoAggressorTradesCount();
  int getProfileNoAggressorTrades(int index);

  java.util.List<Integer> getProfileBidAggressorTradesList();
  int getProfileBidAggressorTradesCount();
  int getProfileBidAggressorTrades(int index);

  java.util.List<Integer> getProfileAskAggressorTradesList();
  int getProfileAskAggressorTradesCount();
  int getProfileAskAggressorTrades(int index);
}
