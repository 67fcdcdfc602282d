package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Timestamp;

/**
 * Read-only view of a whole-order trade update. It follows the same rules as the leg view: strings
 * default to empty, unknown enum numbers read as UNRECOGNIZED, and plain numeric fields cannot
 * mark absence apart from zero.
 */
public interface Orderrouting$OrderUpdateTradeOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The uniqueId.
   */
  String getUniqueId();
  /**
   * @return The bytes for uniqueId.
   */
  com.google.protobuf.ByteString
      getUniqueIdBytes();

  /**
   * @return The accountId.
   */
  String getAccountId();
  /**
   * @return The bytes for accountId.
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * @return The marketId.
   */
  String getMarketId();
  /**
   * @return The bytes for marketId.
   */
  com.google.protobuf.ByteString
      getMarketIdBytes();

  /**
   * Check this first, because getTime still returns a non-null default when the field was never
   * set.
   */
  boolean hasTime();
  Timestamp getTime();

  /**
   * Reports whether an exchange time was sent; without it, getExchangeTime gives the epoch default
   * instead of null.
   */
  boolean hasExchangeTime();
  Timestamp getExchangeTime();

  /**
   * @return The enum numeric value on the wire for change.
   */
  int getChangeValue();
  /**
   * @return The change.
   */
  Enums$OrderChange getChange();

  /**
   * @return The enum numeric value on the wire for status.
   */
  int getStatusValue();
  /**
   * @return The status.
   */
  Enums$OrderStatus getStatus();

  /**
   * @return The statusDetail.
   */
  String getStatusDetail();
  /**
   * @return The bytes for statusDetail.
   */
  com.google.protobuf.ByteString
      getStatusDetailBytes();

  /**
   * @return The enum numeric value on the wire for responsePending.
   */
  int getResponsePendingValue();
  /**
   * @return The responsePending.
   */
  Enums$ResponsePending getResponsePending();

  /**
   * @return The totalFillVolume.
   */
  int getTotalFillVolume();

  /**
   * @return The workingVolume.
   */
  int getWorkingVolume();

  /**
   * @return The volume.
   */
  int getVolume();

  /**
   * Tells a missing price apart from one that is set, since getPrice returns the default Price in
   * both cases.
   */
  boolean hasPrice();
  PriceOuterClass$Price getPrice();

  /**
   * @return The residualVolume.
   */
  int getResidualVolume();

  /**
   * @return The exchangeTradeId.
   */
  String getExchangeTradeId();
  /**
   * @return The bytes for exchangeTradeId.
   */
  com.google.protobuf.ByteString
      getExchangeTradeIdBytes();

  /**
   * @return The contraTrader.
   */
  String getContraTrader();
  /**
   * @return The bytes for contraTrader.
   */
  com.google.protobuf.ByteString
      getContraTraderBytes();

  /**
   * @return The contraBroker.
   */
  String getContraBroker();
  /**
   * @return The bytes for contraBroker.
   */
  com.google.protobuf.ByteString
      getContraBrokerBytes();

  /**
   * @return The tradeDate.
   */
  long getTradeDate();

  /**
   * @return The sequenceOrder.
   */
  int getSequenceOrder();
}
