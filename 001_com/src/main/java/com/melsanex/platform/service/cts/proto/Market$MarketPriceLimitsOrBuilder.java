/*
 * Read-only accessors for a market's price limits, which the message class above implements.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

public interface Market$MarketPriceLimitsOrBuilder extends MessageLiteOrBuilder {
    String getMarketId();

    ByteString getMarketIdBytes();

    /**
     * Use the has-methods to tell an unset price or time from a default one, since the message's
     * getters return default instances when unset.
     */
    boolean hasHighPrice();
    PriceOuterClass$Price getHighPrice();

    boolean hasLowPrice();
    PriceOuterClass$Price getLowPrice();

    boolean hasTime();
    Timestamp getTime();

    boolean getDelayed();
}
