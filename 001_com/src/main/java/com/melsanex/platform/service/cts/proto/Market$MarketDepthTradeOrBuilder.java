/*
 * Declares the read accessors for market depth trade data, which Market$MarketDepthTrade
 * implements, so callers can read the fields without depending on the concrete class.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

import java.util.List;

public interface Market$MarketDepthTradeOrBuilder extends
        MessageLiteOrBuilder {

    String getMarketId();

    ByteString
    getMarketIdBytes();

    /**
     * In the message, hasTime and hasLastTradePrice test presence bits, while getTime and
     * getLastTradePrice return a default instance when the field is unset.
     */
    boolean hasTime();

    Timestamp getTime();

    int getTotalTradedVolume();

    int getLastTradeVolume();

    boolean getDueToSpread();

    int getAtBidOrOfferValue();

    Enums$BidOffer getAtBidOrOffer();

    boolean getDelayed();

    List<Integer> getOrderVolumesList();

    int getOrderVolumesCount();

    int getOrderVolumes(int index);

    int getTotalTradeCount();

    boolean hasLastTradePrice();

    PriceOuterClass$Price getLastTradePrice();

    int getModeValue();

    Enums$MarketMode getMode();
}
