package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

/**
 * Read view of a trade. It has the same fields as a trade leg except legIndex, and the getters are
 * declared in a different order. Only price, time and exchangeTime have has-methods, so for
 * volume, residualVolume and tradeDate a caller can't tell a value that was never set from a zero.
 */
public interface Orderrouting$OrderUpdate$TradeOrBuilder extends
    MessageLiteOrBuilder {

    /**
     * @return The sequenceOrder.
     */
    int getSequenceOrder();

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
     * @return The residualVolume.
     */
    int getResidualVolume();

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
     * @return The tradeDate.
     */
    long getTradeDate();
}
