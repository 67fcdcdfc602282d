/*
 * Mutable builder for a trade-data message that wraps the message instance held by the
 * protobuf-lite base class and forwards every call to it. Reads go straight to that instance. Each
 * set, merge and clear method first calls copyOnWrite(), so the change lands on a private copy
 * rather than on the shared default or on a message already built. Each of them then returns this,
 * so calls can be chained. Message-typed fields accept either a finished value or a builder, which
 * is built before it is stored. The bid/offer field can be reached both as a number and as a typed
 * enum.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

public final class Market$MarketDepth$TradeData$Builder extends GeneratedMessageLite.Builder<Market$MarketDepth$TradeData, Market$MarketDepth$TradeData$Builder> implements Market$MarketDepth$TradeDataOrBuilder {
    /**
     * Package-private constructor; it starts from the shared default instance and relies on
     * copyOnWrite() to copy it before the first change.
     */
    Market$MarketDepth$TradeData$Builder() {
        super(Market$MarketDepth$TradeData.DEFAULT_INSTANCE);
    }

    /**
     * Getters do not call copyOnWrite(), so reading is cheap and reflects every earlier set made
     * on this builder.
     */
    public int getTotalTradedVolume() {
        return ((Market$MarketDepth$TradeData) instance).getTotalTradedVolume();
    }

    public Market$MarketDepth$TradeData$Builder setTotalTradedVolume(int value) {
        // This must run before the mutation; without it the write could alter the shared default
        // instance or a message returned by an earlier build().
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setTotalTradedVolume(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearTotalTradedVolume() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearTotalTradedVolume();
        return this;
    }

    public int getTotalTradeCount() {
        return ((Market$MarketDepth$TradeData) instance).getTotalTradeCount();
    }

    public Market$MarketDepth$TradeData$Builder setTotalTradeCount(int value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setTotalTradeCount(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearTotalTradeCount() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearTotalTradeCount();
        return this;
    }

    /**
     * Presence check for a message-typed field; the int and boolean fields in this builder have no
     * has-method, so only their value can be read.
     */
    public boolean hasLastTradePrice() {
        return ((Market$MarketDepth$TradeData) instance).hasLastTradePrice();
    }

    public PriceOuterClass$Price getLastTradePrice() {
        return ((Market$MarketDepth$TradeData) instance).getLastTradePrice();
    }

    public Market$MarketDepth$TradeData$Builder setLastTradePrice(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setLastTradePrice(value);
        return this;
    }

    /**
     * Builds builderForValue at call time, so later changes to that builder are not seen here
     * unless it is passed in again.
     */
    public Market$MarketDepth$TradeData$Builder setLastTradePrice(PriceOuterClass$Price$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setLastTradePrice(builderForValue.build());
        return this;
    }

    /**
     * Hands the combining of the given price with any price already held to the message's merge
     * method, whereas setLastTradePrice replaces it outright.
     */
    public Market$MarketDepth$TradeData$Builder mergeLastTradePrice(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).mergeLastTradePrice(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearLastTradePrice() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearLastTradePrice();
        return this;
    }

    public int getLastTradeVolume() {
        return ((Market$MarketDepth$TradeData) instance).getLastTradeVolume();
    }

    public Market$MarketDepth$TradeData$Builder setLastTradeVolume(int value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setLastTradeVolume(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearLastTradeVolume() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearLastTradeVolume();
        return this;
    }

    public int getLastTradeTotalVolume() {
        return ((Market$MarketDepth$TradeData) instance).getLastTradeTotalVolume();
    }

    public Market$MarketDepth$TradeData$Builder setLastTradeTotalVolume(int value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setLastTradeTotalVolume(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearLastTradeTotalVolume() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearLastTradeTotalVolume();
        return this;
    }

    public boolean hasLastTradeSpdPrice() {
        return ((Market$MarketDepth$TradeData) instance).hasLastTradeSpdPrice();
    }

    public PriceOuterClass$Price getLastTradeSpdPrice() {
        return ((Market$MarketDepth$TradeData) instance).getLastTradeSpdPrice();
    }

    public Market$MarketDepth$TradeData$Builder setLastTradeSpdPrice(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setLastTradeSpdPrice(value);
        return this;
    }

    /**
     * Same build-at-call-time rule as the builder overload of setLastTradePrice.
     */
    public Market$MarketDepth$TradeData$Builder setLastTradeSpdPrice(PriceOuterClass$Price$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setLastTradeSpdPrice(builderForValue.build());
        return this;
    }

    /**
     * Delegates to the message's merge for the spread price, so an existing value is combined with
     * the new one instead of being replaced.
     */
    public Market$MarketDepth$TradeData$Builder mergeLastTradeSpdPrice(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).mergeLastTradeSpdPrice(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearLastTradeSpdPrice() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearLastTradeSpdPrice();
        return this;
    }

    public int getLastTradeSpdVolume() {
        return ((Market$MarketDepth$TradeData) instance).getLastTradeSpdVolume();
    }

    public Market$MarketDepth$TradeData$Builder setLastTradeSpdVolume(int value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setLastTradeSpdVolume(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearLastTradeSpdVolume() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearLastTradeSpdVolume();
        return this;
    }

    public int getLastTradeSpdTotalVolume() {
        return ((Market$MarketDepth$TradeData) instance).getLastTradeSpdTotalVolume();
    }

    public Market$MarketDepth$TradeData$Builder setLastTradeSpdTotalVolume(int value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setLastTradeSpdTotalVolume(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearLastTradeSpdTotalVolume() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearLastTradeSpdTotalVolume();
        return this;
    }

    /**
     * A plain boolean with no presence check; clearDueToSpread is the only way to reset it other
     * than setting it again.
     */
    public boolean getDueToSpread() {
        return ((Market$MarketDepth$TradeData) instance).getDueToSpread();
    }

    public Market$MarketDepth$TradeData$Builder setDueToSpread(boolean value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setDueToSpread(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearDueToSpread() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearDueToSpread();
        return this;
    }

    /**
     * Returns the stored number of the bid/offer field, alongside the typed getAtBidOrOffer below;
     * setAtBidOrOfferValue writes that number directly, without going through Enums$BidOffer.
     */
    public int getAtBidOrOfferValue() {
        return ((Market$MarketDepth$TradeData) instance).getAtBidOrOfferValue();
    }

    public Market$MarketDepth$TradeData$Builder setAtBidOrOfferValue(int value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setAtBidOrOfferValue(value);
        return this;
    }

    public Enums$BidOffer getAtBidOrOffer() {
        return ((Market$MarketDepth$TradeData) instance).getAtBidOrOffer();
    }

    public Market$MarketDepth$TradeData$Builder setAtBidOrOffer(Enums$BidOffer value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setAtBidOrOffer(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearAtBidOrOffer() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearAtBidOrOffer();
        return this;
    }

    /**
     * Check this before getTime when an absent timestamp must be told apart from one that was set.
     */
    public boolean hasTime() {
        return ((Market$MarketDepth$TradeData) instance).hasTime();
    }

    public Timestamp getTime() {
        return ((Market$MarketDepth$TradeData) instance).getTime();
    }

    public Market$MarketDepth$TradeData$Builder setTime(Timestamp value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setTime(value);
        return this;
    }

    /**
     * Takes a Timestamp.Builder and stores the result of its build() as it stands at this call.
     */
    public Market$MarketDepth$TradeData$Builder setTime(Timestamp.Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).setTime(builderForValue.build());
        return this;
    }

    /**
     * Combines the given timestamp with any already held, via the message's mergeTime; setTime
     * would replace it instead.
     */
    public Market$MarketDepth$TradeData$Builder mergeTime(Timestamp value) {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).mergeTime(value);
        return this;
    }

    public Market$MarketDepth$TradeData$Builder clearTime() {
        copyOnWrite();
        ((Market$MarketDepth$TradeData) instance).clearTime();
        return this;
    }
}
