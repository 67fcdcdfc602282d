/*
 * Mutable builder for a market depth trade message. It wraps one message instance: each getter
 * reads straight from that instance, and each setter, clear, add or merge first calls copyOnWrite
 * and then hands the work to the instance's matching method. Each mutator returns the builder, so
 * calls can be chained. The fields are a market id, an optional time, traded volumes and a trade
 * count, two boolean flags, a bid-or-offer side and a mode held as raw numbers or enums, a
 * repeated list of order volumes, and an optional last trade price.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

import java.util.Collections;
import java.util.List;

public final class Market$MarketDepthTrade$Builder extends GeneratedMessageLite$Builder<Market$MarketDepthTrade, Market$MarketDepthTrade$Builder> implements Market$MarketDepthTradeOrBuilder {
    /**
     * Package-private constructor that starts from the shared default instance; the first
     * copyOnWrite swaps in a fresh mutable copy, so the default itself is never changed.
     */
    Market$MarketDepthTrade$Builder() {
        super(Market$MarketDepthTrade.DEFAULT_INSTANCE);
    }

    @Override
    public String getMarketId() {
        // Reads from the wrapped instance, so it sees edits not yet built, with no copy made.
        return ((Market$MarketDepthTrade)this.instance).getMarketId();
    }

    @Override
    public ByteString getMarketIdBytes() {
        return ((Market$MarketDepthTrade)this.instance).getMarketIdBytes();
    }

    public Market$MarketDepthTrade$Builder setMarketId(String string) {
        // copyOnWrite must run before the delegated setter: it ensures the instance being changed
        // is not the default or a message already returned by build(), so earlier built messages
        // stay unchanged. Every mutator below follows the same order.
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setMarketId(string);
        return this;
    }

    public Market$MarketDepthTrade$Builder clearMarketId() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearMarketId();
        return this;
    }

    /**
     * Byte form of setMarketId; both go through copyOnWrite and then write through the same
     * wrapped instance.
     */
    public Market$MarketDepthTrade$Builder setMarketIdBytes(ByteString byteString) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setMarketIdBytes(byteString);
        return this;
    }

    @Override
    public boolean hasTime() {
        return ((Market$MarketDepthTrade)this.instance).hasTime();
    }

    @Override
    public Timestamp getTime() {
        return ((Market$MarketDepthTrade)this.instance).getTime();
    }

    public Market$MarketDepthTrade$Builder setTime(Timestamp timestamp) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setTime(timestamp);
        return this;
    }

    /**
     * Calls build() on the nested builder once, at this moment; later edits to that Timestamp
     * builder do not reach this message.
     */
    public Market$MarketDepthTrade$Builder setTime(Timestamp$Builder builder) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setTime((Timestamp)builder.build());
        return this;
    }

    /**
     * Unlike setTime, this hands the value to the message's own mergeTime instead of replacing the
     * stored time directly.
     */
    public Market$MarketDepthTrade$Builder mergeTime(Timestamp timestamp) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).mergeTime(timestamp);
        return this;
    }

    public Market$MarketDepthTrade$Builder clearTime() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearTime();
        return this;
    }

    @Override
    public int getTotalTradedVolume() {
        return ((Market$MarketDepthTrade)this.instance).getTotalTradedVolume();
    }

    /**
     * Plain int field; no check is done here, so any int, including zero or negative, is passed
     * through unchanged.
     */
    public Market$MarketDepthTrade$Builder setTotalTradedVolume(int n) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setTotalTradedVolume(n);
        return this;
    }

    public Market$MarketDepthTrade$Builder clearTotalTradedVolume() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearTotalTradedVolume();
        return this;
    }

    @Override
    public int getLastTradeVolume() {
        return ((Market$MarketDepthTrade)this.instance).getLastTradeVolume();
    }

    public Market$MarketDepthTrade$Builder setLastTradeVolume(int n) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setLastTradeVolume(n);
        return this;
    }

    public Market$MarketDepthTrade$Builder clearLastTradeVolume() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearLastTradeVolume();
        return this;
    }

    @Override
    public boolean getDueToSpread() {
        return ((Market$MarketDepthTrade)this.instance).getDueToSpread();
    }

    public Market$MarketDepthTrade$Builder setDueToSpread(boolean value) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setDueToSpread(value);
        return this;
    }

    public Market$MarketDepthTrade$Builder clearDueToSpread() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearDueToSpread();
        return this;
    }

    /**
     * Raw wire number of the bid-or-offer side, read without mapping it to the enum.
     */
    @Override
    public int getAtBidOrOfferValue() {
        return ((Market$MarketDepthTrade)this.instance).getAtBidOrOfferValue();
    }

    /**
     * Stores the number as given, which allows values the Enums$BidOffer type may not name;
     * setAtBidOrOffer is the typed alternative.
     */
    public Market$MarketDepthTrade$Builder setAtBidOrOfferValue(int n) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setAtBidOrOfferValue(n);
        return this;
    }

    @Override
    public Enums$BidOffer getAtBidOrOffer() {
        return ((Market$MarketDepthTrade)this.instance).getAtBidOrOffer();
    }

    public Market$MarketDepthTrade$Builder setAtBidOrOffer(Enums$BidOffer offer) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setAtBidOrOffer(offer);
        return this;
    }

    /**
     * Only one clear exists for this field; it serves both the numeric and the enum setter.
     */
    public Market$MarketDepthTrade$Builder clearAtBidOrOffer() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearAtBidOrOffer();
        return this;
    }

    @Override
    public boolean getDelayed() {
        return ((Market$MarketDepthTrade)this.instance).getDelayed();
    }

    public Market$MarketDepthTrade$Builder setDelayed(boolean value) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setDelayed(value);
        return this;
    }

    public Market$MarketDepthTrade$Builder clearDelayed() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearDelayed();
        return this;
    }

    @Override
    public List<Integer> getOrderVolumesList() {
        // Wrapped in an unmodifiable view, so callers cannot add to the list through it; they must
        // use the add and set methods below so copyOnWrite runs first.
        return Collections.unmodifiableList(((Market$MarketDepthTrade)this.instance).getOrderVolumesList());
    }

    @Override
    public int getOrderVolumesCount() {
        return ((Market$MarketDepthTrade)this.instance).getOrderVolumesCount();
    }

    @Override
    public int getOrderVolumes(int n) {
        return ((Market$MarketDepthTrade)this.instance).getOrderVolumes(n);
    }

    /**
     * Overwrites one position of the repeated volumes rather than growing the list; use
     * addOrderVolumes or addAllOrderVolumes to append.
     */
    public Market$MarketDepthTrade$Builder setOrderVolumes(int index, int value) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setOrderVolumes(index, value);
        return this;
    }

    public Market$MarketDepthTrade$Builder addOrderVolumes(int n) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).addOrderVolumes(n);
        return this;
    }

    /**
     * Bulk form of addOrderVolumes: one copyOnWrite, then the whole iterable goes to the instance
     * in a single call.
     */
    public Market$MarketDepthTrade$Builder addAllOrderVolumes(Iterable<? extends Integer> iterable) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).addAllOrderVolumes(iterable);
        return this;
    }

    /**
     * Clears every entry of the repeated order volumes, after which getOrderVolumesCount reads
     * from the cleared instance.
     */
    public Market$MarketDepthTrade$Builder clearOrderVolumes() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearOrderVolumes();
        return this;
    }

    @Override
    public int getTotalTradeCount() {
        return ((Market$MarketDepthTrade)this.instance).getTotalTradeCount();
    }

    public Market$MarketDepthTrade$Builder setTotalTradeCount(int n) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setTotalTradeCount(n);
        return this;
    }

    public Market$MarketDepthTrade$Builder clearTotalTradeCount() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearTotalTradeCount();
        return this;
    }

    @Override
    public boolean hasLastTradePrice() {
        return ((Market$MarketDepthTrade)this.instance).hasLastTradePrice();
    }

    @Override
    public PriceOuterClass$Price getLastTradePrice() {
        return ((Market$MarketDepthTrade)this.instance).getLastTradePrice();
    }

    public Market$MarketDepthTrade$Builder setLastTradePrice(PriceOuterClass$Price price) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setLastTradePrice(price);
        return this;
    }

    /**
     * Builds the price builder immediately and stores the result, so edits made to that builder
     * afterwards are not seen here.
     */
    public Market$MarketDepthTrade$Builder setLastTradePrice(PriceOuterClass$Price$Builder builder) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setLastTradePrice((PriceOuterClass$Price)builder.build());
        return this;
    }

    /**
     * Hands the price to the message's mergeLastTradePrice instead of replacing it, unlike the two
     * setLastTradePrice overloads.
     */
    public Market$MarketDepthTrade$Builder mergeLastTradePrice(PriceOuterClass$Price price) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).mergeLastTradePrice(price);
        return this;
    }

    public Market$MarketDepthTrade$Builder clearLastTradePrice() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearLastTradePrice();
        return this;
    }

    @Override
    public int getModeValue() {
        return ((Market$MarketDepthTrade)this.instance).getModeValue();
    }

    /**
     * Stores the raw mode number without checking it against Enums$MarketMode; getMode reads the
     * same field back as an enum.
     */
    public Market$MarketDepthTrade$Builder setModeValue(int n) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setModeValue(n);
        return this;
    }

    @Override
    public Enums$MarketMode getMode() {
        return ((Market$MarketDepthTrade)this.instance).getMode();
    }

    /**
     * Typed counterpart of setModeValue; both write the one mode field, so whichever is called
     * last wins.
     */
    public Market$MarketDepthTrade$Builder setMode(Enums$MarketMode mode) {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).setMode(mode);
        return this;
    }

    public Market$MarketDepthTrade$Builder clearMode() {
        this.copyOnWrite();
        ((Market$MarketDepthTrade)this.instance).clearMode();
        return this;
    }

}
