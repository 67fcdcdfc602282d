package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Timestamp;

/**
 * Read view shared by the trade leg message and its builder. Only price, time and exchangeTime
 * report presence; for the others, an unset value and 0 or "" look the same. When unset, getPrice,
 * getTime and getExchangeTime return the default instance, not null. The Bytes getters UTF-8
 * encode the string again on every call, so keep the String form when reading it repeatedly.
 */
public interface Orderrouting$OrderUpdate$TradeLegOrBuilder extends

    com.google.protobuf.MessageLiteOrBuilder {

    /**
     * @return The sequenceOrder.
     */
    int getSequenceOrder();

    /**
     * @return The legIndex.
     */
    int getLegIndex();

    /**
     * @return The volume.
     */
    int getVolume();

    /**
     * @return Whether the price field is set.
     */
    boolean hasPrice();

    /**
     * @return The price.
     */
    PriceOuterClass$Price getPrice();

    /**
     * @return Whether the time field is set.
     */
    boolean hasTime();

    /**
     * @return The time.
     */
    Timestamp getTime();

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
     * @return Whether the exchangeTime field is set.
     */
    boolean hasExchangeTime();

    /**
     * @return The exchangeTime.
     */
    Timestamp getExchangeTime();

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
     * @return The residualVolume.
     */
    int getResidualVolume();

    /**
     * @return The tradeDate.
     */
    long getTradeDate();
}
