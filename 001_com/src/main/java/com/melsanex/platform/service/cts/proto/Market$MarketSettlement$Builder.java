/*
 * Builds a settlement record. Every getter reads from the message held in the base Builder's
 * instance field. Every setter, clearer and merger first calls copyOnWrite, then changes that
 * message, and returns the builder so calls can be chained. The fields come in groups: two
 * identifier strings, a flag, several prices held as PriceOuterClass$Price messages, Timestamp
 * fields for times and trade dates, one held price kept as a string, and two int counts.
 * Message-valued fields report presence through has methods, while string, boolean and int fields
 * expose only a value. The builder holds no state of its own beyond what the base Builder keeps.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Implements the same read interface as the message, so code that only reads can accept either
 * this builder or a built record.
 */
public final class Market$MarketSettlement$Builder extends GeneratedMessageLite.Builder <Market$MarketSettlement, Market$MarketSettlement$Builder> implements Market$MarketSettlementOrBuilder {
    /**
     * Package-private, so only code in this package can construct one directly. Starting from
     * DEFAULT_INSTANCE means every field begins at its default or unset state.
     */
    Market$MarketSettlement$Builder() {
      super(Market$MarketSettlement.DEFAULT_INSTANCE);
    }

    /**
     * Reads the builder's current message without copying it, so the result reflects every setter
     * called so far on this builder.
     */
    @java.lang.Override
    public java.lang.String getExchangeId() {
      return instance.getExchangeId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeIdBytes() {
      return instance.getExchangeIdBytes();
    }
    /**
     * copyOnWrite must run before the change. If build() has already handed out the current
     * message, it detaches a private copy first, so a record built earlier is not altered by this
     * call. Swapping the two lines would let a later edit leak into that earlier result.
     */
    public Market$MarketSettlement$Builder setExchangeId(
        java.lang.String value) {
      copyOnWrite();
      instance.setExchangeId(value);
      return this;
    }
    /**
     * Resets the identifier. The field has no has method, so afterwards it reads the same as one
     * that was never set.
     */
    public Market$MarketSettlement$Builder clearExchangeId() {
      copyOnWrite();
      instance.clearExchangeId();
      return this;
    }
    /**
     * Takes the same field in ByteString form for callers that already hold bytes. It writes the
     * field that getExchangeId reads, not a separate one.
     */
    public Market$MarketSettlement$Builder setExchangeIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setExchangeIdBytes(value);
      return this;
    }

    /**
     * Same string-or-bytes pair as the exchange identifier: both accessors read the one stored
     * field.
     */
    @java.lang.Override
    public java.lang.String getMarketId() {
      return instance.getMarketId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMarketIdBytes() {
      return instance.getMarketIdBytes();
    }
    public Market$MarketSettlement$Builder setMarketId(
        java.lang.String value) {
      copyOnWrite();
      instance.setMarketId(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearMarketId() {
      copyOnWrite();
      instance.clearMarketId();
      return this;
    }
    public Market$MarketSettlement$Builder setMarketIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMarketIdBytes(value);
      return this;
    }

    /**
     * A plain boolean with no presence check. A false result may mean the flag was set to false or
     * was never set.
     */
    @java.lang.Override
    public boolean getDelayed() {
      return instance.getDelayed();
    }
    public Market$MarketSettlement$Builder setDelayed(boolean value) {
      copyOnWrite();
      instance.setDelayed(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearDelayed() {
      copyOnWrite();
      instance.clearDelayed();
      return this;
    }

    /**
     * Message-valued fields carry presence. Check this before relying on getSettlementPrice,
     * because the getter alone does not say whether a price was supplied.
     */
    @java.lang.Override
    public boolean hasSettlementPrice() {
      return instance.hasSettlementPrice();
    }
    @java.lang.Override
    public PriceOuterClass$Price getSettlementPrice() {
      return instance.getSettlementPrice();
    }
    public Market$MarketSettlement$Builder setSettlementPrice(PriceOuterClass$Price value) {
      copyOnWrite();
      instance.setSettlementPrice(value);
      return this;
    }
    /**
     * Builds the passed builder at once and stores the resulting message. Later edits to
     * builderForValue do not reach this field unless the setter is called again.
     */
    public Market$MarketSettlement$Builder setSettlementPrice(
        PriceOuterClass$Price$Builder builderForValue) {
      copyOnWrite();
      instance.setSettlementPrice(builderForValue.build());
      return this;
    }
    /**
     * Passes the value to the message's merge method instead of its set method. The outcome
     * depends on how that method combines the value with any price already stored.
     */
    public Market$MarketSettlement$Builder mergeSettlementPrice(PriceOuterClass$Price value) {
      copyOnWrite();
      instance.mergeSettlementPrice(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearSettlementPrice() {
      copyOnWrite();
      instance.clearSettlementPrice();
      return this;
    }

    /**
     * Settlement price, time and trade date are three independent fields. Setting one does not set
     * the others, so each has its own presence check.
     */
    @java.lang.Override
    public boolean hasSettlementTime() {
      return instance.hasSettlementTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getSettlementTime() {
      return instance.getSettlementTime();
    }
    public Market$MarketSettlement$Builder setSettlementTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setSettlementTime(value);
      return this;
    }
    /**
     * Same snapshot rule as the price builder overload: the Timestamp builder is built here and
     * not read again.
     */
    public Market$MarketSettlement$Builder setSettlementTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setSettlementTime(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeSettlementTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeSettlementTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearSettlementTime() {
      copyOnWrite();
      instance.clearSettlementTime();
      return this;
    }

    /**
     * The trade date is held as a full Timestamp rather than a date type, so any time-of-day part
     * it carries is kept as given.
     */
    @java.lang.Override
    public boolean hasSettlementTradeDate() {
      return instance.hasSettlementTradeDate();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getSettlementTradeDate() {
      return instance.getSettlementTradeDate();
    }
    public Market$MarketSettlement$Builder setSettlementTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setSettlementTradeDate(value);
      return this;
    }
    public Market$MarketSettlement$Builder setSettlementTradeDate(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setSettlementTradeDate(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeSettlementTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeSettlementTradeDate(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearSettlementTradeDate() {
      copyOnWrite();
      instance.clearSettlementTradeDate();
      return this;
    }

    /**
     * Unlike the other prices, the held settlement price is a string rather than a
     * PriceOuterClass$Price. It therefore has no has method and no merge, and is set and cleared
     * like the identifiers.
     */
    @java.lang.Override
    public java.lang.String getSettlementHeldPrice() {
      return instance.getSettlementHeldPrice();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSettlementHeldPriceBytes() {
      return instance.getSettlementHeldPriceBytes();
    }
    public Market$MarketSettlement$Builder setSettlementHeldPrice(
        java.lang.String value) {
      copyOnWrite();
      instance.setSettlementHeldPrice(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearSettlementHeldPrice() {
      copyOnWrite();
      instance.clearSettlementHeldPrice();
      return this;
    }
    /**
     * Bytes counterpart of the held price setter; both write the same field.
     */
    public Market$MarketSettlement$Builder setSettlementHeldPriceBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSettlementHeldPriceBytes(value);
      return this;
    }

    /**
     * Held time and held trade date go with the string held price, but as messages they keep their
     * own presence checks, independent of whether that string is set.
     */
    @java.lang.Override
    public boolean hasSettlementHeldTime() {
      return instance.hasSettlementHeldTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getSettlementHeldTime() {
      return instance.getSettlementHeldTime();
    }
    public Market$MarketSettlement$Builder setSettlementHeldTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setSettlementHeldTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder setSettlementHeldTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setSettlementHeldTime(builderForValue.build());
      return this;
    }
    /**
     * Merges into any stored held time through the message's merge method rather than replacing it
     * through set.
     */
    public Market$MarketSettlement$Builder mergeSettlementHeldTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeSettlementHeldTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearSettlementHeldTime() {
      copyOnWrite();
      instance.clearSettlementHeldTime();
      return this;
    }

    @java.lang.Override
    public boolean hasSettlementHeldTradeDate() {
      return instance.hasSettlementHeldTradeDate();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getSettlementHeldTradeDate() {
      return instance.getSettlementHeldTradeDate();
    }
    public Market$MarketSettlement$Builder setSettlementHeldTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setSettlementHeldTradeDate(value);
      return this;
    }
    public Market$MarketSettlement$Builder setSettlementHeldTradeDate(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setSettlementHeldTradeDate(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeSettlementHeldTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeSettlementHeldTradeDate(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearSettlementHeldTradeDate() {
      copyOnWrite();
      instance.clearSettlementHeldTradeDate();
      return this;
    }

    /**
     * Implied price and implied held price are two separate price fields. There is one implied
     * time and no implied trade date.
     */
    @java.lang.Override
    public boolean hasImpliedPrice() {
      return instance.hasImpliedPrice();
    }
    @java.lang.Override
    public PriceOuterClass$Price getImpliedPrice() {
      return instance.getImpliedPrice();
    }
    public Market$MarketSettlement$Builder setImpliedPrice(PriceOuterClass$Price value) {
      copyOnWrite();
      instance.setImpliedPrice(value);
      return this;
    }
    public Market$MarketSettlement$Builder setImpliedPrice(
        PriceOuterClass$Price$Builder builderForValue) {
      copyOnWrite();
      instance.setImpliedPrice(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeImpliedPrice(PriceOuterClass$Price value) {
      copyOnWrite();
      instance.mergeImpliedPrice(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearImpliedPrice() {
      copyOnWrite();
      instance.clearImpliedPrice();
      return this;
    }

    @java.lang.Override
    public boolean hasImpliedHeldPrice() {
      return instance.hasImpliedHeldPrice();
    }
    @java.lang.Override
    public PriceOuterClass$Price getImpliedHeldPrice() {
      return instance.getImpliedHeldPrice();
    }
    public Market$MarketSettlement$Builder setImpliedHeldPrice(PriceOuterClass$Price value) {
      copyOnWrite();
      instance.setImpliedHeldPrice(value);
      return this;
    }
    /**
     * Builds builderForValue immediately, so the stored held price is fixed at the moment of this
     * call.
     */
    public Market$MarketSettlement$Builder setImpliedHeldPrice(
        PriceOuterClass$Price$Builder builderForValue) {
      copyOnWrite();
      instance.setImpliedHeldPrice(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeImpliedHeldPrice(PriceOuterClass$Price value) {
      copyOnWrite();
      instance.mergeImpliedHeldPrice(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearImpliedHeldPrice() {
      copyOnWrite();
      instance.clearImpliedHeldPrice();
      return this;
    }

    /**
     * The only time field in the implied group. Setting either implied price leaves it untouched.
     */
    @java.lang.Override
    public boolean hasImpliedTime() {
      return instance.hasImpliedTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getImpliedTime() {
      return instance.getImpliedTime();
    }
    public Market$MarketSettlement$Builder setImpliedTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setImpliedTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder setImpliedTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setImpliedTime(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeImpliedTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeImpliedTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearImpliedTime() {
      copyOnWrite();
      instance.clearImpliedTime();
      return this;
    }

    /**
     * Stored as an int, so values above Integer.MAX_VALUE cannot be held. With no has method, zero
     * cannot be told apart from unset.
     */
    @java.lang.Override
    public int getOpenInterest() {
      return instance.getOpenInterest();
    }
    /**
     * Accepts any int, including negative numbers. The builder adds no range check of its own.
     */
    public Market$MarketSettlement$Builder setOpenInterest(int value) {
      copyOnWrite();
      instance.setOpenInterest(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearOpenInterest() {
      copyOnWrite();
      instance.clearOpenInterest();
      return this;
    }

    /**
     * Open interest, cleared volume and VWAP each follow one pattern: a value field plus time and
     * trade-date Timestamp fields with their own presence checks.
     */
    @java.lang.Override
    public boolean hasOpenInterestTime() {
      return instance.hasOpenInterestTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getOpenInterestTime() {
      return instance.getOpenInterestTime();
    }
    public Market$MarketSettlement$Builder setOpenInterestTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setOpenInterestTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder setOpenInterestTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setOpenInterestTime(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeOpenInterestTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeOpenInterestTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearOpenInterestTime() {
      copyOnWrite();
      instance.clearOpenInterestTime();
      return this;
    }

    /**
     * Independent of the open interest time. A caller may set one without the other, so check each
     * has method separately.
     */
    @java.lang.Override
    public boolean hasOpenInterestTradeDate() {
      return instance.hasOpenInterestTradeDate();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getOpenInterestTradeDate() {
      return instance.getOpenInterestTradeDate();
    }
    public Market$MarketSettlement$Builder setOpenInterestTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setOpenInterestTradeDate(value);
      return this;
    }
    public Market$MarketSettlement$Builder setOpenInterestTradeDate(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setOpenInterestTradeDate(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeOpenInterestTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeOpenInterestTradeDate(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearOpenInterestTradeDate() {
      copyOnWrite();
      instance.clearOpenInterestTradeDate();
      return this;
    }

    /**
     * Same int limits as open interest: no presence flag, and no values beyond the int range.
     */
    @java.lang.Override
    public int getClearedVolume() {
      return instance.getClearedVolume();
    }
    public Market$MarketSettlement$Builder setClearedVolume(int value) {
      copyOnWrite();
      instance.setClearedVolume(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearClearedVolume() {
      copyOnWrite();
      instance.clearClearedVolume();
      return this;
    }

    @java.lang.Override
    public boolean hasClearedVolumeTime() {
      return instance.hasClearedVolumeTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getClearedVolumeTime() {
      return instance.getClearedVolumeTime();
    }
    public Market$MarketSettlement$Builder setClearedVolumeTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setClearedVolumeTime(value);
      return this;
    }
    /**
     * The Timestamp builder is built here, so later changes to it do not reach the stored
     * cleared-volume time.
     */
    public Market$MarketSettlement$Builder setClearedVolumeTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setClearedVolumeTime(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeClearedVolumeTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeClearedVolumeTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearClearedVolumeTime() {
      copyOnWrite();
      instance.clearClearedVolumeTime();
      return this;
    }

    /**
     * Last of the cleared-volume fields. Like the other trade dates, it is a Timestamp with its
     * own presence check.
     */
    @java.lang.Override
    public boolean hasClearedVolumeTradeDate() {
      return instance.hasClearedVolumeTradeDate();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getClearedVolumeTradeDate() {
      return instance.getClearedVolumeTradeDate();
    }
    public Market$MarketSettlement$Builder setClearedVolumeTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setClearedVolumeTradeDate(value);
      return this;
    }
    public Market$MarketSettlement$Builder setClearedVolumeTradeDate(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setClearedVolumeTradeDate(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeClearedVolumeTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeClearedVolumeTradeDate(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearClearedVolumeTradeDate() {
      copyOnWrite();
      instance.clearClearedVolumeTradeDate();
      return this;
    }

    /**
     * Unlike the int counts above, the VWAP figure is a price message and so has a presence check.
     */
    @java.lang.Override
    public boolean hasVwapPrice() {
      return instance.hasVwapPrice();
    }
    @java.lang.Override
    public PriceOuterClass$Price getVwapPrice() {
      return instance.getVwapPrice();
    }
    public Market$MarketSettlement$Builder setVwapPrice(PriceOuterClass$Price value) {
      copyOnWrite();
      instance.setVwapPrice(value);
      return this;
    }
    public Market$MarketSettlement$Builder setVwapPrice(
        PriceOuterClass$Price$Builder builderForValue) {
      copyOnWrite();
      instance.setVwapPrice(builderForValue.build());
      return this;
    }
    /**
     * Delegates to the message's merge method, so any VWAP price already stored takes part in the
     * result instead of being replaced outright.
     */
    public Market$MarketSettlement$Builder mergeVwapPrice(PriceOuterClass$Price value) {
      copyOnWrite();
      instance.mergeVwapPrice(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearVwapPrice() {
      copyOnWrite();
      instance.clearVwapPrice();
      return this;
    }

    @java.lang.Override
    public boolean hasVwapTime() {
      return instance.hasVwapTime();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getVwapTime() {
      return instance.getVwapTime();
    }
    public Market$MarketSettlement$Builder setVwapTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setVwapTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder setVwapTime(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setVwapTime(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeVwapTime(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeVwapTime(value);
      return this;
    }
    public Market$MarketSettlement$Builder clearVwapTime() {
      copyOnWrite();
      instance.clearVwapTime();
      return this;
    }

    @java.lang.Override
    public boolean hasVwapTradeDate() {
      return instance.hasVwapTradeDate();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getVwapTradeDate() {
      return instance.getVwapTradeDate();
    }
    /**
     * As with every setter here, the value goes straight to the message's setter. The builder adds
     * no checks before copyOnWrite and the write.
     */
    public Market$MarketSettlement$Builder setVwapTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setVwapTradeDate(value);
      return this;
    }
    public Market$MarketSettlement$Builder setVwapTradeDate(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setVwapTradeDate(builderForValue.build());
      return this;
    }
    public Market$MarketSettlement$Builder mergeVwapTradeDate(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeVwapTradeDate(value);
      return this;
    }
    /**
     * Final clearer. Like every mutator, it returns this so a chain of calls can end with build().
     */
    public Market$MarketSettlement$Builder clearVwapTradeDate() {
      copyOnWrite();
      instance.clearVwapTradeDate();
      return this;
    }
  }
