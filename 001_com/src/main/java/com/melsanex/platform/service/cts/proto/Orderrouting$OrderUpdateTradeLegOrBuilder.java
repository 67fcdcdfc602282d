package com.melsanex.platform.service.cts.proto;

/**
 * Read-only view shared by the message and its builder. String getters never return null: an unset
 * string reads as the empty string. Enum fields come in pairs: the Value getter gives the raw wire
 * number, while the typed getter maps a number it does not know to UNRECOGNIZED rather than
 * failing. Message fields also come in pairs: has tells whether the field was set, and get returns
 * the type's default instance when it was not, so test has before trusting a zero time or price.
 * Plain int and long fields have no has method, so a zero value cannot be told apart from an
 * absent one.
 */
public interface Orderrouting$OrderUpdateTradeLegOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string unique_id = 1;</code>
   * @return The uniqueId.
   */
  java.lang.String getUniqueId();
  /**
   * <code>string unique_id = 1;</code>
   * @return The bytes for uniqueId.
   */
  com.google.protobuf.ByteString
      getUniqueIdBytes();

  /**
   * <code>string account_id = 2;</code>
   * @return The accountId.
   */
  java.lang.String getAccountId();
  /**
   * <code>string account_id = 2;</code>
   * @return The bytes for accountId.
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * <code>string market_id = 3;</code>
   * @return The marketId.
   */
  java.lang.String getMarketId();
  /**
   * <code>string market_id = 3;</code>
   * @return The bytes for marketId.
   */
  com.google.protobuf.ByteString
      getMarketIdBytes();

  /**
   * <code>.google.protobuf.Timestamp time = 4;</code>
   */
  boolean hasTime();
  /**
   * <code>.google.protobuf.Timestamp time = 4;</code>
   */
  com.google.protobuf.Timestamp getTime();

  /**
   * <code>.google.protobuf.Timestamp exchange_time = 5;</code>
   */
  boolean hasExchangeTime();
  /**
   * <code>.google.protobuf.Timestamp exchange_time = 5;</code>
   */
  com.google.protobuf.Timestamp getExchangeTime();

  /**
   * <code>.OrderChange change = 6;</code>
   * @return The enum numeric value on the wire for change.
   */
  int getChangeValue();
  /**
   * <code>.OrderChange change = 6;</code>
   * @return The change.
   */
  Enums$OrderChange getChange();

  /**
   * <code>.OrderStatus status = 7;</code>
   * @return The enum numeric value on the wire for status.
   */
  int getStatusValue();
  /**
   * <code>.OrderStatus status = 7;</code>
   * @return The status.
   */
  Enums$OrderStatus getStatus();

  /**
   * <code>string status_detail = 8;</code>
   * @return The statusDetail.
   */
  java.lang.String getStatusDetail();
  /**
   * <code>string status_detail = 8;</code>
   * @return The bytes for statusDetail.
   */
  com.google.protobuf.ByteString
      getStatusDetailBytes();

  /**
   * <code>.ResponsePending response_pending = 9;</code>
   * @return The enum numeric value on the wire for responsePending.
   */
  int getResponsePendingValue();
  /**
   * <code>.ResponsePending response_pending = 9;</code>
   * @return The responsePending.
   */
  Enums$ResponsePending getResponsePending();

  /**
   * @return The legIndex.
   */
  int getLegIndex();

  /**
   * @return The volume.
   */
  int getVolume();

  /**
   * <code>.Price price = 12;</code>
   */
  boolean hasPrice();
  /**
   * <code>.Price price = 12;</code>
   */
  PriceOuterClass$Price getPrice();

  /**
   * <code>string exchange_trade_id = 13;</code>
   * @return The exchangeTradeId.
   */
  java.lang.String getExchangeTradeId();
  /**
   * <code>string exchange_trade_id = 13;</code>
   * @return The bytes for exchangeTradeId.
   */
  com.google.protobuf.ByteString
      getExchangeTradeIdBytes();

  /**
   * <code>string contra_trader = 14;</code>
   * @return The contraTrader.
   */
  java.lang.String getContraTrader();
  /**
   * <code>string contra_trader = 14;</code>
   * @return The bytes for contraTrader.
   */
  com.google.protobuf.ByteString
      getContraTraderBytes();

  /**
   * <code>string contra_broker = 15;</code>
   * @return The contraBroker.
   */
  java.lang.String getContraBroker();
  /**
   * <code>string contra_broker = 15;</code>
   * @return The bytes for contraBroker.
   */
  com.google.protobuf.ByteString
      getContraBrokerBytes();

  /**
   * @return The residualVolume.
   */
  int getResidualVolume();

  /**
   * @return The tradeDate.
   */
  long getTradeDate();

  /**
   * @return The sequenceOrder.
   */
  int getSequenceOrder();
}
