/*
 * Builds Market$MarketDetails$LegItem messages by wrapping a mutable instance inherited from
 * GeneratedMessageLite$Builder. Getters read that instance directly. Each setter, clearer and
 * merger first calls copyOnWrite, then forwards to the message's package-private mutator and
 * returns this, so calls can be chained. The fields covered are the market id and delta strings
 * with their byte forms, the group and volume integers, and the optional price.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

public final class Market$MarketDetails$LegItem$Builder extends
        GeneratedMessageLite$Builder<
                Market$MarketDetails$LegItem, Market$MarketDetails$LegItem$Builder> implements
        Market$MarketDetails$LegItemOrBuilder {
    /**
     * The builder starts out pointing at the shared default instance, and the first copyOnWrite
     * swaps in a private copy, so edits never reach DEFAULT_INSTANCE.
     */
    Market$MarketDetails$LegItem$Builder() {
        super(Market$MarketDetails$LegItem.DEFAULT_INSTANCE);
    }


    /**
     * Reads go straight to the current instance and never copy, so querying does not detach the
     * builder from a message it shares.
     */
    @Override
    public String getMarketId() {
        return instance.getMarketId();
    }

    @Override
    public ByteString
    getMarketIdBytes() {
        return instance.getMarketIdBytes();
    }

    public Market$MarketDetails$LegItem$Builder setMarketId(
            String value) {
        // copyOnWrite must come before the mutation: once build() has handed the instance out,
        // this call copies it so that the returned message stays unchanged.
        copyOnWrite();
        instance.setMarketId(value);
        return this;
    }

    public Market$MarketDetails$LegItem$Builder clearMarketId() {
        copyOnWrite();
        instance.clearMarketId();
        return this;
    }

    public Market$MarketDetails$LegItem$Builder setMarketIdBytes(
            ByteString value) {
        copyOnWrite();
        instance.setMarketIdBytes(value);
        return this;
    }

    @Override
    public int getGroup() {
        return instance.getGroup();
    }

    public Market$MarketDetails$LegItem$Builder setGroup(int value) {
        copyOnWrite();
        instance.setGroup(value);
        return this;
    }

    public Market$MarketDetails$LegItem$Builder clearGroup() {
        copyOnWrite();
        instance.clearGroup();
        return this;
    }

    @Override
    public int getVolume() {
        return instance.getVolume();
    }

    public Market$MarketDetails$LegItem$Builder setVolume(int value) {
        copyOnWrite();
        instance.setVolume(value);
        return this;
    }

    public Market$MarketDetails$LegItem$Builder clearVolume() {
        copyOnWrite();
        instance.clearVolume();
        return this;
    }

    @Override
    public String getDelta() {
        return instance.getDelta();
    }

    @Override
    public ByteString
    getDeltaBytes() {
        return instance.getDeltaBytes();
    }

    public Market$MarketDetails$LegItem$Builder setDelta(
            String value) {
        copyOnWrite();
        instance.setDelta(value);
        return this;
    }

    public Market$MarketDetails$LegItem$Builder clearDelta() {
        copyOnWrite();
        instance.clearDelta();
        return this;
    }

    public Market$MarketDetails$LegItem$Builder setDeltaBytes(
            ByteString value) {
        copyOnWrite();
        instance.setDeltaBytes(value);
        return this;
    }

    @Override
    public boolean hasPrice() {
        return instance.hasPrice();
    }

    @Override
    public PriceOuterClass$Price getPrice() {
        return instance.getPrice();
    }

    public Market$MarketDetails$LegItem$Builder setPrice(PriceOuterClass$Price value) {
        copyOnWrite();
        instance.setPrice(value);
        return this;
    }

    /**
     * The nested builder is built at this point, so later edits to builderForValue do not reach
     * this leg's price.
     */
    public Market$MarketDetails$LegItem$Builder setPrice(
            PriceOuterClass$Price$Builder builderForValue) {
        copyOnWrite();
        instance.setPrice(builderForValue.build());
        return this;
    }

    /**
     * This forwards to the instance's merge logic instead of replacing the price outright, as
     * setPrice does.
     */
    public Market$MarketDetails$LegItem$Builder mergePrice(PriceOuterClass$Price value) {
        copyOnWrite();
        instance.mergePrice(value);
        return this;
    }

    public Market$MarketDetails$LegItem$Builder clearPrice() {
        copyOnWrite();
        instance.clearPrice();
        return this;
    }
}
