/*
 * Read-only accessors shared by the trade-data message and its builder. The two price fields and
 * time have has-methods because, in the message class, their getters return a default instance
 * when unset.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

public interface Market$MarketDepth$TradeDataOrBuilder extends MessageLiteOrBuilder {
    public int getTotalTradedVolume();

    public int getTotalTradeCount();

    public boolean hasLastTradePrice();

    public PriceOuterClass$Price getLastTradePrice();

    public int getLastTradeVolume();

    public int getLastTradeTotalVolume();

    public boolean hasLastTradeSpdPrice();

    public PriceOuterClass$Price getLastTradeSpdPrice();

    public int getLastTradeSpdVolume();

    public int getLastTradeSpdTotalVolume();

    public boolean getDueToSpread();

    /**
     * Raw wire number, which can hold values the enum getter below maps to UNRECOGNIZED.
     */
    public int getAtBidOrOfferValue();

    public Enums$BidOffer getAtBidOrOffer();

    public boolean hasTime();

    public Timestamp getTime();
}
