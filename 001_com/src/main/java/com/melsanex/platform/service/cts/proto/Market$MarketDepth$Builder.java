package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

import java.util.Collections;
import java.util.List;

/**
 * Builder for a market depth update. Every setter, clearer and list editor calls copyOnWrite
 * before touching the wrapped message, and readers go straight to that message.
 */
public final class Market$MarketDepth$Builder extends GeneratedMessageLite$Builder
    implements Market$MarketDepthOrBuilder {
  /**
   * Builders start from the shared default instance; the first mutating call copies it, so the
   * default itself is never changed.
   */
  Market$MarketDepth$Builder() {
    super(Market$MarketDepth.DEFAULT_INSTANCE);
  }


  /**
   * <pre>
   * Market ID
   * </pre>
   */
  @Override
  public String getMarketId() {
    // Reads need no copy, so they see whatever the builder has set so far.
    return ((Market$MarketDepth) instance).getMarketId();
  }
  /**
   * <pre>
   * Market ID
   * </pre>
   */
  @Override
  public ByteString
      getMarketIdBytes() {
    return ((Market$MarketDepth) instance).getMarketIdBytes();
  }
  /**
   * <pre>
   * Market ID
   * </pre>
   */
  public Market$MarketDepth$Builder setMarketId(
      String value) {
    // copyOnWrite must come before the write. Without it the change could land in a message
    // already handed out by build(), or in the shared default.
    copyOnWrite();
    ((Market$MarketDepth) instance).setMarketId(value);
    return this;
  }
  /**
   * <pre>
   * Market ID
   * </pre>
   */
  public Market$MarketDepth$Builder clearMarketId() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearMarketId();
    return this;
  }
  /**
   * <pre>
   * Market ID
   * </pre>
   */
  public Market$MarketDepth$Builder setMarketIdBytes(
      ByteString value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setMarketIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * Number of depth levels described
   * </pre>
   */
  @Override
  public int getDepthLevelsValue() {
    // Returns the raw enum number, which can hold a value this enum type has no constant for.
    // getDepthLevels maps it to a constant instead.
    return ((Market$MarketDepth) instance).getDepthLevelsValue();
  }
  /**
   * <pre>
   * Number of depth levels described
   * </pre>
   */
  public Market$MarketDepth$Builder setDepthLevelsValue(int value) {
    // Takes any int without checking it, so a number from a newer enum survives a round trip.
    copyOnWrite();
    ((Market$MarketDepth) instance).setDepthLevelsValue(value);
    return this;
  }
  /**
   * <pre>
   * Number of depth levels described
   * </pre>
   */
  @Override
  public Enums$DepthLevels getDepthLevels() {
    return ((Market$MarketDepth) instance).getDepthLevels();
  }
  /**
   * <pre>
   * Number of depth levels described
   * </pre>
   */
  public Market$MarketDepth$Builder setDepthLevels(Enums$DepthLevels value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setDepthLevels(value);
    return this;
  }
  /**
   * <pre>
   * Number of depth levels described
   * </pre>
   */
  public Market$MarketDepth$Builder clearDepthLevels() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearDepthLevels();
    return this;
  }

  /**
   * <pre>
   * Depth buffer size
   * </pre>
   */
  @Override
  public int getDepthBufferValue() {
    // Raw number of the depth buffer enum; getDepthBuffer gives the typed form.
    return ((Market$MarketDepth) instance).getDepthBufferValue();
  }
  /**
   * <pre>
   * Depth buffer size
   * </pre>
   */
  public Market$MarketDepth$Builder setDepthBufferValue(int value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setDepthBufferValue(value);
    return this;
  }
  /**
   * <pre>
   * Depth buffer size
   * </pre>
   */
  @Override
  public Enums$DepthBuffer getDepthBuffer() {
    return ((Market$MarketDepth) instance).getDepthBuffer();
  }
  /**
   * <pre>
   * Depth buffer size
   * </pre>
   */
  public Market$MarketDepth$Builder setDepthBuffer(Enums$DepthBuffer value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setDepthBuffer(value);
    return this;
  }
  /**
   * <pre>
   * Depth buffer size
   * </pre>
   */
  public Market$MarketDepth$Builder clearDepthBuffer() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearDepthBuffer();
    return this;
  }

  /**
   * <pre>
   * Time that corresponds to this depth update
   * </pre>
   */
  @Override
  public boolean hasTime() {
    // Presence check for the time field. getTime can return a default timestamp even when the
    // field is not set, so use this to tell the two apart.
    return ((Market$MarketDepth) instance).hasTime();
  }
  /**
   * <pre>
   * Time that corresponds to this depth update
   * </pre>
   */
  @Override
  public Timestamp getTime() {
    return ((Market$MarketDepth) instance).getTime();
  }
  /**
   * <pre>
   * Time that corresponds to this depth update
   * </pre>
   */
  public Market$MarketDepth$Builder setTime(Timestamp value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setTime(value);
    return this;
    }
  /**
   * <pre>
   * Time that corresponds to this depth update
   * </pre>
   */
  public Market$MarketDepth$Builder setTime(
      Timestamp$Builder builderForValue) {
    // The given builder is built right away, so later edits to it do not reach this message.
    copyOnWrite();
    ((Market$MarketDepth) instance).setTime((Timestamp) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Time that corresponds to this depth update
   * </pre>
   */
  public Market$MarketDepth$Builder mergeTime(Timestamp value) {
    // Merges into any time already set instead of replacing it, unlike setTime.
    copyOnWrite();
    ((Market$MarketDepth) instance).mergeTime(value);
    return this;
  }
  /**
   * <pre>
   * Time that corresponds to this depth update
   * </pre>
   */
  public Market$MarketDepth$Builder clearTime() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearTime();
    return this;
  }

  /**
   * <pre>
   * Flag set if the data is delayed
   * </pre>
   */
  @Override
  public boolean getDelayed() {
    return ((Market$MarketDepth) instance).getDelayed();
  }
  /**
   * <pre>
   * Flag set if the data is delayed
   * </pre>
   */
  public Market$MarketDepth$Builder setDelayed(boolean value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setDelayed(value);
    return this;
  }
  /**
   * <pre>
   * Flag set if the data is delayed
   * </pre>
   */
  public Market$MarketDepth$Builder clearDelayed() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearDelayed();
    return this;
  }

  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  @Override
  public List getBidsList() {
    // Wrapped read-only, so callers must change bids through the builder methods. Otherwise
    // copyOnWrite would be bypassed.
    return Collections.unmodifiableList(
        ((Market$MarketDepth) instance).getBidsList());
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  @Override
  public int getBidsCount() {
    return ((Market$MarketDepth) instance).getBidsCount();
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  @Override
  public Market$MarketDepth$DepthLine getBids(int index) {
    return ((Market$MarketDepth) instance).getBids(index);
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  public Market$MarketDepth$Builder setBids(
      int index, Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setBids(index, value);
    return this;
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  public Market$MarketDepth$Builder setBids(
      int index, Market$MarketDepth$DepthLine$Builder builderForValue) {
    // Builds the line at call time; the stored value is a snapshot of the builder at this moment.
    copyOnWrite();
    ((Market$MarketDepth) instance).setBids(index, (Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  public Market$MarketDepth$Builder addBids(Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addBids(value);
    return this;
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  public Market$MarketDepth$Builder addBids(
      int index, Market$MarketDepth$DepthLine value) {
    // Inserts at index and shifts later bids down one place. setBids replaces the entry at index
    // instead.
    copyOnWrite();
    ((Market$MarketDepth) instance).addBids(index, value);
    return this;
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  public Market$MarketDepth$Builder addBids(
      Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addBids((Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  public Market$MarketDepth$Builder addBids(
      int index, Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addBids(index, (Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  public Market$MarketDepth$Builder addAllBids(
      Iterable values) {
    // Appends every element in iteration order after the existing bids; it does not replace them.
    copyOnWrite();
    ((Market$MarketDepth) instance).addAllBids(values);
    return this;
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  public Market$MarketDepth$Builder clearBids() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearBids();
    return this;
  }
  /**
   * <pre>
   * Market depth bids
   * </pre>
   */
  public Market$MarketDepth$Builder removeBids(int index) {
    // Later bids move up one index after the removal. For example, removing index 1 from 3 bids
    // leaves 2, with the old index 2 now at 1.
    copyOnWrite();
    ((Market$MarketDepth) instance).removeBids(index);
    return this;
  }

  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  @Override
  public List getOffersList() {
    // The offers list follows the same rules as bids: read-only view, with changes only through
    // the builder.
    return Collections.unmodifiableList(
        ((Market$MarketDepth) instance).getOffersList());
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  @Override
  public int getOffersCount() {
    return ((Market$MarketDepth) instance).getOffersCount();
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  @Override
  public Market$MarketDepth$DepthLine getOffers(int index) {
    return ((Market$MarketDepth) instance).getOffers(index);
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  public Market$MarketDepth$Builder setOffers(
      int index, Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setOffers(index, value);
    return this;
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  public Market$MarketDepth$Builder setOffers(
      int index, Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setOffers(index, (Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  public Market$MarketDepth$Builder addOffers(Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addOffers(value);
    return this;
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  public Market$MarketDepth$Builder addOffers(
      int index, Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addOffers(index, value);
    return this;
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  public Market$MarketDepth$Builder addOffers(
      Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addOffers((Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  public Market$MarketDepth$Builder addOffers(
      int index, Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addOffers(index, (Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  public Market$MarketDepth$Builder addAllOffers(
      Iterable values) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addAllOffers(values);
    return this;
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  public Market$MarketDepth$Builder clearOffers() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearOffers();
    return this;
  }
  /**
   * <pre>
   * Market depth offers
   * </pre>
   */
  public Market$MarketDepth$Builder removeOffers(int index) {
    copyOnWrite();
    ((Market$MarketDepth) instance).removeOffers(index);
    return this;
  }

  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  @Override
  public List getImpliedBidsList() {
    // Implied bids are kept in a separate list from bids, and editing one list leaves the other
    // unchanged.
    return Collections.unmodifiableList(
        ((Market$MarketDepth) instance).getImpliedBidsList());
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  @Override
  public int getImpliedBidsCount() {
    return ((Market$MarketDepth) instance).getImpliedBidsCount();
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  @Override
  public Market$MarketDepth$DepthLine getImpliedBids(int index) {
    return ((Market$MarketDepth) instance).getImpliedBids(index);
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  public Market$MarketDepth$Builder setImpliedBids(
      int index, Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setImpliedBids(index, value);
    return this;
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  public Market$MarketDepth$Builder setImpliedBids(
      int index, Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setImpliedBids(index, (Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  public Market$MarketDepth$Builder addImpliedBids(Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addImpliedBids(value);
    return this;
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  public Market$MarketDepth$Builder addImpliedBids(
      int index, Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addImpliedBids(index, value);
    return this;
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  public Market$MarketDepth$Builder addImpliedBids(
      Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addImpliedBids((Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  public Market$MarketDepth$Builder addImpliedBids(
      int index, Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addImpliedBids(index, (Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  public Market$MarketDepth$Builder addAllImpliedBids(
      Iterable values) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addAllImpliedBids(values);
    return this;
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  public Market$MarketDepth$Builder clearImpliedBids() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearImpliedBids();
    return this;
  }
  /**
   * <pre>
   * Market depth implied bids
   * </pre>
   */
  public Market$MarketDepth$Builder removeImpliedBids(int index) {
    copyOnWrite();
    ((Market$MarketDepth) instance).removeImpliedBids(index);
    return this;
  }

  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  @Override
  public List getImpliedOffersList() {
    // Implied offers likewise have their own list, apart from offers.
    return Collections.unmodifiableList(
        ((Market$MarketDepth) instance).getImpliedOffersList());
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  @Override
  public int getImpliedOffersCount() {
    return ((Market$MarketDepth) instance).getImpliedOffersCount();
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  @Override
  public Market$MarketDepth$DepthLine getImpliedOffers(int index) {
    return ((Market$MarketDepth) instance).getImpliedOffers(index);
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  public Market$MarketDepth$Builder setImpliedOffers(
      int index, Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setImpliedOffers(index, value);
    return this;
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  public Market$MarketDepth$Builder setImpliedOffers(
      int index, Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setImpliedOffers(index, (Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  public Market$MarketDepth$Builder addImpliedOffers(Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addImpliedOffers(value);
    return this;
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  public Market$MarketDepth$Builder addImpliedOffers(
      int index, Market$MarketDepth$DepthLine value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addImpliedOffers(index, value);
    return this;
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  public Market$MarketDepth$Builder addImpliedOffers(
      Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addImpliedOffers((Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  public Market$MarketDepth$Builder addImpliedOffers(
      int index, Market$MarketDepth$DepthLine$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addImpliedOffers(index, (Market$MarketDepth$DepthLine) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  public Market$MarketDepth$Builder addAllImpliedOffers(
      Iterable values) {
    copyOnWrite();
    ((Market$MarketDepth) instance).addAllImpliedOffers(values);
    return this;
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  public Market$MarketDepth$Builder clearImpliedOffers() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearImpliedOffers();
    return this;
  }
  /**
   * <pre>
   * Market depth implied offers
   * </pre>
   */
  public Market$MarketDepth$Builder removeImpliedOffers(int index) {
    copyOnWrite();
    ((Market$MarketDepth) instance).removeImpliedOffers(index);
    return this;
  }

  /**
   * <pre>
   * Current trading mode for the market
   * </pre>
   */
  @Override
  public int getModeValue() {
    // Raw mode number, kept even when no Enums$MarketMode constant matches it.
    return ((Market$MarketDepth) instance).getModeValue();
  }
  /**
   * <pre>
   * Current trading mode for the market
   * </pre>
   */
  public Market$MarketDepth$Builder setModeValue(int value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setModeValue(value);
    return this;
  }
  /**
   * <pre>
   * Current trading mode for the market
   * </pre>
   */
  @Override
  public Enums$MarketMode getMode() {
    return ((Market$MarketDepth) instance).getMode();
  }
  /**
   * <pre>
   * Current trading mode for the market
   * </pre>
   */
  public Market$MarketDepth$Builder setMode(Enums$MarketMode value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setMode(value);
    return this;
  }
  /**
   * <pre>
   * Current trading mode for the market
   * </pre>
   */
  public Market$MarketDepth$Builder clearMode() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearMode();
    return this;
  }

  /**
   * <pre>
   * The flags are used to set or unset certain attributes for the update
   * </pre>
   */
  @Override
  public int getFlagsValue() {
    // The flags are stored as one enum value of Enums$MarketFlags2, not as a list. The raw number
    // is kept as given.
    return ((Market$MarketDepth) instance).getFlagsValue();
  }
  /**
   * <pre>
   * The flags are used to set or unset certain attributes for the update
   * </pre>
   */
  public Market$MarketDepth$Builder setFlagsValue(int value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setFlagsValue(value);
    return this;
  }
  /**
   * <pre>
   * The flags are used to set or unset certain attributes for the update
   * </pre>
   */
  @Override
  public Enums$MarketFlags2 getFlags() {
    return ((Market$MarketDepth) instance).getFlags();
  }
  /**
   * <pre>
   * The flags are used to set or unset certain attributes for the update
   * </pre>
   */
  public Market$MarketDepth$Builder setFlags(Enums$MarketFlags2 value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setFlags(value);
    return this;
  }
  /**
   * <pre>
   * The flags are used to set or unset certain attributes for the update
   * </pre>
   */
  public Market$MarketDepth$Builder clearFlags() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearFlags();
    return this;
  }

  /**
   * <pre>
   * Recent trading information
   * </pre>
   */
  @Override
  public boolean hasTradeData() {
    // Presence check for trade data, which a default value returned by getTradeData cannot show.
    return ((Market$MarketDepth) instance).hasTradeData();
  }
  /**
   * <pre>
   * Recent trading information
   * </pre>
   */
  @Override
  public Market$MarketDepth$TradeData getTradeData() {
    return ((Market$MarketDepth) instance).getTradeData();
  }
  /**
   * <pre>
   * Recent trading information
   * </pre>
   */
  public Market$MarketDepth$Builder setTradeData(Market$MarketDepth$TradeData value) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setTradeData(value);
    return this;
    }
  /**
   * <pre>
   * Recent trading information
   * </pre>
   */
  public Market$MarketDepth$Builder setTradeData(
      Market$MarketDepth$TradeData$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketDepth) instance).setTradeData((Market$MarketDepth$TradeData) builderForValue.build());
    return this;
  }
  /**
   * <pre>
   * Recent trading information
   * </pre>
   */
  public Market$MarketDepth$Builder mergeTradeData(Market$MarketDepth$TradeData value) {
    // Combines the given trade data with any already set; setTradeData replaces it whole.
    copyOnWrite();
    ((Market$MarketDepth) instance).mergeTradeData(value);
    return this;
  }
  /**
   * <pre>
   * Recent trading information
   * </pre>
   */
  public Market$MarketDepth$Builder clearTradeData() {
    copyOnWrite();
    ((Market$MarketDepth) instance).clearTradeData();
    return this;
  }
}
