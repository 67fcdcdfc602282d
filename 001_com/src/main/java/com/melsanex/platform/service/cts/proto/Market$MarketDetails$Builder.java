/*
 * Builds a Market$MarketDetails by keeping a mutable copy of the message in the inherited instance
 * field and forwarding every field access to it. Readers cast instance and return the message's
 * own value, and only getLegsList wraps its result. Writers first call copyOnWrite() and then call
 * the matching mutator on the message, returning this so that calls chain. String fields also have
 * ByteString forms, message-typed fields have has, set, merge and clear plus an overload that
 * takes a builder, and the repeated legs field has index-based set, add and remove along with
 * addAll and clear.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

import java.util.Collections;
import java.util.List;

/**
 * Implements Market$MarketDetailsOrBuilder so that code can read fields through the same interface
 * from either a finished message or a builder still being filled in. The state lives in the
 * inherited instance field, which every method here casts to Market$MarketDetails.
 */
public final class Market$MarketDetails$Builder extends GeneratedMessageLite$Builder
        implements Market$MarketDetailsOrBuilder {
    /**
     * The constructor is package-private, so only code in this package can create a builder
     * directly.
     */
    Market$MarketDetails$Builder() {
        // Passing DEFAULT_INSTANCE lets the GeneratedMessageLite builder base start from the
        // message's default state. Writers then work on a mutable instance rather than on that
        // shared default.
        super(Market$MarketDetails.DEFAULT_INSTANCE);
    }

    /**
     * Getters read straight from instance and skip copyOnWrite(), because reading never needs a
     * private copy. A value read here reflects every writer called so far on this builder.
     */
    @Override
    public String getMarketId() {
        return ((Market$MarketDetails) this.instance).getMarketId();
    }

    @Override
    public ByteString getMarketIdBytes() {
        return ((Market$MarketDetails) this.instance).getMarketIdBytes();
    }

    /**
     * In the GeneratedMessageLite builder, copyOnWrite() copies instance when the current one has
     * already been returned by build(). For example, if build() returns a message with market id
     * "A" and setMarketId("B") is called next, the copy takes "B" and the earlier message still
     * reads "A". Removing the call would let a later setter change a message that was already
     * built.
     */
    public Market$MarketDetails$Builder setMarketId(String value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMarketId(value);
        return this;
    }

    /**
     * The reset itself is done by the message's clearMarketId. The builder adds only the
     * copy-before-write step and chaining.
     */
    public Market$MarketDetails$Builder clearMarketId() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearMarketId();
        return this;
    }

    /**
     * This is the raw-bytes path into the same field that setMarketId writes, so the last call of
     * the two decides the stored value. Any checks on the bytes are left to the message's
     * setMarketIdBytes.
     */
    public Market$MarketDetails$Builder setMarketIdBytes(ByteString value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMarketIdBytes(value);
        return this;
    }

    /**
     * The exchange id has the same five-method shape as the market id: string read, bytes read,
     * string write, clear and bytes write. Each of them goes to the matching method on the
     * message.
     */
    @Override
    public String getExchangeId() {
        return ((Market$MarketDetails) this.instance).getExchangeId();
    }

    @Override
    public ByteString getExchangeIdBytes() {
        return ((Market$MarketDetails) this.instance).getExchangeIdBytes();
    }

    public Market$MarketDetails$Builder setExchangeId(String value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setExchangeId(value);
        return this;
    }

    public Market$MarketDetails$Builder clearExchangeId() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearExchangeId();
        return this;
    }

    public Market$MarketDetails$Builder setExchangeIdBytes(ByteString value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setExchangeIdBytes(value);
        return this;
    }

    @Override
    public String getContractId() {
        return ((Market$MarketDetails) this.instance).getContractId();
    }

    @Override
    public ByteString getContractIdBytes() {
        return ((Market$MarketDetails) this.instance).getContractIdBytes();
    }

    /**
     * The contract id is written through the same copy-then-forward step. getContractId and
     * getContractIdBytes read back whichever form was written last.
     */
    public Market$MarketDetails$Builder setContractId(String value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setContractId(value);
        return this;
    }

    public Market$MarketDetails$Builder clearContractId() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearContractId();
        return this;
    }

    public Market$MarketDetails$Builder setContractIdBytes(ByteString value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setContractIdBytes(value);
        return this;
    }

    /**
     * The expiry date is kept as a plain int with no unit or format applied here. The value given
     * to setExpiryDate is passed on unchanged.
     */
    @Override
    public int getExpiryDate() {
        return ((Market$MarketDetails) this.instance).getExpiryDate();
    }

    public Market$MarketDetails$Builder setExpiryDate(int value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setExpiryDate(value);
        return this;
    }

    public Market$MarketDetails$Builder clearExpiryDate() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearExpiryDate();
        return this;
    }

    /**
     * This returns the stored numeric form of the contract type enum, as opposed to
     * getContractType, which returns an Enums$ContractType.
     */
    @Override
    public int getContractTypeValue() {
        return ((Market$MarketDetails) this.instance).getContractTypeValue();
    }

    /**
     * This writes the raw number behind the contract type, so a caller can store a number without
     * holding an Enums$ContractType constant. How that number later maps back in getContractType
     * is decided by the message.
     */
    public Market$MarketDetails$Builder setContractTypeValue(int value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setContractTypeValue(value);
        return this;
    }

    @Override
    public Enums$ContractType getContractType() {
        return ((Market$MarketDetails) this.instance).getContractType();
    }

    /**
     * This is the typed way to write the same field that setContractTypeValue writes. Calling
     * either one replaces what the other stored.
     */
    public Market$MarketDetails$Builder setContractType(Enums$ContractType value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setContractType(value);
        return this;
    }

    public Market$MarketDetails$Builder clearContractType() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearContractType();
        return this;
    }

    @Override
    public int getDecimals() {
        return ((Market$MarketDetails) this.instance).getDecimals();
    }

    public Market$MarketDetails$Builder setDecimals(int value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setDecimals(value);
        return this;
    }

    public Market$MarketDetails$Builder clearDecimals() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearDecimals();
        return this;
    }

    /**
     * The message-typed field has its own presence check, so code can tell whether a point value
     * has been set instead of reading it and inspecting the result.
     */
    @Override
    public boolean hasPointValue() {
        return ((Market$MarketDetails) this.instance).hasPointValue();
    }

    @Override
    public PriceOuterClass$Decimal getPointValue() {
        return ((Market$MarketDetails) this.instance).getPointValue();
    }

    public Market$MarketDetails$Builder setPointValue(PriceOuterClass$Decimal value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setPointValue(value);
        return this;
    }

    /**
     * This overload calls build() on the given builder once, at the moment of the call, and stores
     * the result. Changes made to that builder afterwards do not reach this field unless this
     * method is called again.
     */
    public Market$MarketDetails$Builder setPointValue(PriceOuterClass$Decimal$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setPointValue((PriceOuterClass$Decimal) builderForValue.build());
        return this;
    }

    /**
     * Instead of replacing the stored point value, this passes the value to the message's
     * mergePointValue. How the two values combine is decided there.
     */
    public Market$MarketDetails$Builder mergePointValue(PriceOuterClass$Decimal value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).mergePointValue(value);
        return this;
    }

    public Market$MarketDetails$Builder clearPointValue() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearPointValue();
        return this;
    }

    /**
     * The minimum price increment is a PriceOuterClass$Price, unlike the point value, which is a
     * PriceOuterClass$Decimal. It has the same presence check and the same set, merge and clear
     * forms.
     */
    @Override
    public boolean hasMinPriceIncrement() {
        return ((Market$MarketDetails) this.instance).hasMinPriceIncrement();
    }

    @Override
    public PriceOuterClass$Price getMinPriceIncrement() {
        return ((Market$MarketDetails) this.instance).getMinPriceIncrement();
    }

    public Market$MarketDetails$Builder setMinPriceIncrement(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMinPriceIncrement(value);
        return this;
    }

    /**
     * As with the other builder overloads, the price is built at this call and later edits to
     * builderForValue are not seen.
     */
    public Market$MarketDetails$Builder setMinPriceIncrement(PriceOuterClass$Price$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMinPriceIncrement((PriceOuterClass$Price) builderForValue.build());
        return this;
    }

    public Market$MarketDetails$Builder mergeMinPriceIncrement(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).mergeMinPriceIncrement(value);
        return this;
    }

    public Market$MarketDetails$Builder clearMinPriceIncrement() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearMinPriceIncrement();
        return this;
    }

    /**
     * The order types are kept as a single int and passed through unchanged. This builder does not
     * interpret the value in any way.
     */
    @Override
    public int getOrderTypes() {
        return ((Market$MarketDetails) this.instance).getOrderTypes();
    }

    public Market$MarketDetails$Builder setOrderTypes(int value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setOrderTypes(value);
        return this;
    }

    public Market$MarketDetails$Builder clearOrderTypes() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearOrderTypes();
        return this;
    }

    /**
     * The activation, last trading and last client update times are protobuf Timestamp messages,
     * so each one has a presence check. This differs from the two delist dates, which are plain
     * longs.
     */
    @Override
    public boolean hasActivationDate() {
        return ((Market$MarketDetails) this.instance).hasActivationDate();
    }

    @Override
    public Timestamp getActivationDate() {
        return ((Market$MarketDetails) this.instance).getActivationDate();
    }

    public Market$MarketDetails$Builder setActivationDate(Timestamp value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setActivationDate(value);
        return this;
    }

    /**
     * Timestamp$Builder.build() is called once here, so the stored timestamp is fixed at this
     * point.
     */
    public Market$MarketDetails$Builder setActivationDate(Timestamp$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setActivationDate((Timestamp) builderForValue.build());
        return this;
    }

    public Market$MarketDetails$Builder mergeActivationDate(Timestamp value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).mergeActivationDate(value);
        return this;
    }

    public Market$MarketDetails$Builder clearActivationDate() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearActivationDate();
        return this;
    }

    @Override
    public boolean hasLastTradingDate() {
        return ((Market$MarketDetails) this.instance).hasLastTradingDate();
    }

    @Override
    public Timestamp getLastTradingDate() {
        return ((Market$MarketDetails) this.instance).getLastTradingDate();
    }

    public Market$MarketDetails$Builder setLastTradingDate(Timestamp value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setLastTradingDate(value);
        return this;
    }

    public Market$MarketDetails$Builder setLastTradingDate(Timestamp$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setLastTradingDate((Timestamp) builderForValue.build());
        return this;
    }

    /**
     * The merge goes to the message's mergeLastTradingDate, which combines the given Timestamp
     * with any value already stored.
     */
    public Market$MarketDetails$Builder mergeLastTradingDate(Timestamp value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).mergeLastTradingDate(value);
        return this;
    }

    public Market$MarketDetails$Builder clearLastTradingDate() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearLastTradingDate();
        return this;
    }

    @Override
    public boolean hasLastClientUpdateTime() {
        return ((Market$MarketDetails) this.instance).hasLastClientUpdateTime();
    }

    @Override
    public Timestamp getLastClientUpdateTime() {
        return ((Market$MarketDetails) this.instance).getLastClientUpdateTime();
    }

    public Market$MarketDetails$Builder setLastClientUpdateTime(Timestamp value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setLastClientUpdateTime(value);
        return this;
    }

    public Market$MarketDetails$Builder setLastClientUpdateTime(Timestamp$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setLastClientUpdateTime((Timestamp) builderForValue.build());
        return this;
    }

    public Market$MarketDetails$Builder mergeLastClientUpdateTime(Timestamp value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).mergeLastClientUpdateTime(value);
        return this;
    }

    public Market$MarketDetails$Builder clearLastClientUpdateTime() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearLastClientUpdateTime();
        return this;
    }

    /**
     * The delist date is a long with no presence method, so this builder gives no way to tell an
     * unset value from an explicitly written one.
     */
    @Override
    public long getDelistDate() {
        return ((Market$MarketDetails) this.instance).getDelistDate();
    }

    public Market$MarketDetails$Builder setDelistDate(long value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setDelistDate(value);
        return this;
    }

    public Market$MarketDetails$Builder clearDelistDate() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearDelistDate();
        return this;
    }

    /**
     * The exchange delist date is a separate long from the delist date. Setting or clearing one
     * never touches the other.
     */
    @Override
    public long getExchangeDelistDate() {
        return ((Market$MarketDetails) this.instance).getExchangeDelistDate();
    }

    public Market$MarketDetails$Builder setExchangeDelistDate(long value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setExchangeDelistDate(value);
        return this;
    }

    public Market$MarketDetails$Builder clearExchangeDelistDate() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearExchangeDelistDate();
        return this;
    }

    /**
     * The market reference, group, details, price code, underlying market id and vtt fields all
     * follow the same string-plus-bytes pattern as the market id.
     */
    @Override
    public String getMarketRef() {
        return ((Market$MarketDetails) this.instance).getMarketRef();
    }

    @Override
    public ByteString getMarketRefBytes() {
        return ((Market$MarketDetails) this.instance).getMarketRefBytes();
    }

    public Market$MarketDetails$Builder setMarketRef(String value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMarketRef(value);
        return this;
    }

    public Market$MarketDetails$Builder clearMarketRef() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearMarketRef();
        return this;
    }

    public Market$MarketDetails$Builder setMarketRefBytes(ByteString value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMarketRefBytes(value);
        return this;
    }

    @Override
    public String getGroup() {
        return ((Market$MarketDetails) this.instance).getGroup();
    }

    @Override
    public ByteString getGroupBytes() {
        return ((Market$MarketDetails) this.instance).getGroupBytes();
    }

    public Market$MarketDetails$Builder setGroup(String value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setGroup(value);
        return this;
    }

    public Market$MarketDetails$Builder clearGroup() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearGroup();
        return this;
    }

    public Market$MarketDetails$Builder setGroupBytes(ByteString value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setGroupBytes(value);
        return this;
    }

    /**
     * Returns the list through Collections.unmodifiableList, so a caller cannot add or remove legs
     * through the view. Every change must go through the builder methods below, which run
     * copyOnWrite() first.
     */
    @Override
    public List getLegsList() {
        return Collections.unmodifiableList(((Market$MarketDetails) this.instance).getLegsList());
    }

    @Override
    public int getLegsCount() {
        // Reads the size from the message directly without building a list view. This is the upper
        // bound for the index taken by getLegs, setLegs and removeLegs.
        return ((Market$MarketDetails) this.instance).getLegsCount();
    }

    /**
     * Returns the LegItem at the given position. Range checking on index is left to the message's
     * getLegs.
     */
    @Override
    public Market$MarketDetails$LegItem getLegs(int index) {
        return ((Market$MarketDetails) this.instance).getLegs(index);
    }

    /**
     * This replaces the leg at an existing index rather than inserting one. The index and value go
     * to the message's setLegs unchanged.
     */
    public Market$MarketDetails$Builder setLegs(int index, Market$MarketDetails$LegItem value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setLegs(index, value);
        return this;
    }

    /**
     * This builds the LegItem at call time and then takes the same path as the value overload
     * above.
     */
    public Market$MarketDetails$Builder setLegs(int index, Market$MarketDetails$LegItem$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setLegs(index, (Market$MarketDetails$LegItem) builderForValue.build());
        return this;
    }

    /**
     * Without an index, the leg goes to the message's addLegs(value). With the indexed overload
     * below, the position is handed to the message.
     */
    public Market$MarketDetails$Builder addLegs(Market$MarketDetails$LegItem value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).addLegs(value);
        return this;
    }

    /**
     * The index is passed unchanged to the message's addLegs(index, value). That method decides
     * where the new leg is placed and which indexes are accepted.
     */
    public Market$MarketDetails$Builder addLegs(int index, Market$MarketDetails$LegItem value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).addLegs(index, value);
        return this;
    }

    /**
     * The leg builder is built once here, so two calls with the same LegItem$Builder add two
     * separate snapshots that hold whatever state it had at each call.
     */
    public Market$MarketDetails$Builder addLegs(Market$MarketDetails$LegItem$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).addLegs((Market$MarketDetails$LegItem) builderForValue.build());
        return this;
    }

    public Market$MarketDetails$Builder addLegs(int index, Market$MarketDetails$LegItem$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).addLegs(index, (Market$MarketDetails$LegItem) builderForValue.build());
        return this;
    }

    /**
     * The raw Iterable is passed on as given with no element type check in this builder. The
     * message's addAllLegs handles its contents.
     */
    public Market$MarketDetails$Builder addAllLegs(Iterable values) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).addAllLegs(values);
        return this;
    }

    /**
     * This clears the whole legs list on the copied instance, so a message built earlier keeps its
     * own legs.
     */
    public Market$MarketDetails$Builder clearLegs() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearLegs();
        return this;
    }

    /**
     * The index refers to positions as they stand at the time of the call. After a removal, later
     * legs may sit at different positions, so indexes read before it should be checked again
     * against getLegsCount().
     */
    public Market$MarketDetails$Builder removeLegs(int index) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).removeLegs(index);
        return this;
    }

    @Override
    public String getDetails() {
        return ((Market$MarketDetails) this.instance).getDetails();
    }

    @Override
    public ByteString getDetailsBytes() {
        return ((Market$MarketDetails) this.instance).getDetailsBytes();
    }

    public Market$MarketDetails$Builder setDetails(String value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setDetails(value);
        return this;
    }

    public Market$MarketDetails$Builder clearDetails() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearDetails();
        return this;
    }

    public Market$MarketDetails$Builder setDetailsBytes(ByteString value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setDetailsBytes(value);
        return this;
    }

    /**
     * The strategy type has the same pair of numeric and typed accessors as the contract type. The
     * value and enum setters write one shared field.
     */
    @Override
    public int getStrategyTypeValue() {
        return ((Market$MarketDetails) this.instance).getStrategyTypeValue();
    }

    /**
     * This stores the raw number directly, and the message's getStrategyType decides how the
     * number maps to an Enums$StrategyType.
     */
    public Market$MarketDetails$Builder setStrategyTypeValue(int value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setStrategyTypeValue(value);
        return this;
    }

    @Override
    public Enums$StrategyType getStrategyType() {
        return ((Market$MarketDetails) this.instance).getStrategyType();
    }

    public Market$MarketDetails$Builder setStrategyType(Enums$StrategyType value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setStrategyType(value);
        return this;
    }

    public Market$MarketDetails$Builder clearStrategyType() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearStrategyType();
        return this;
    }

    @Override
    public String getPriceCode() {
        return ((Market$MarketDetails) this.instance).getPriceCode();
    }

    @Override
    public ByteString getPriceCodeBytes() {
        return ((Market$MarketDetails) this.instance).getPriceCodeBytes();
    }

    public Market$MarketDetails$Builder setPriceCode(String value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setPriceCode(value);
        return this;
    }

    public Market$MarketDetails$Builder clearPriceCode() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearPriceCode();
        return this;
    }

    public Market$MarketDetails$Builder setPriceCodeBytes(ByteString value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setPriceCodeBytes(value);
        return this;
    }

    /**
     * Real, display and clearing decimals are three separate int fields alongside decimals. Each
     * one is set and cleared on its own, and this builder enforces no relation among them.
     */
    @Override
    public int getRealDecimals() {
        return ((Market$MarketDetails) this.instance).getRealDecimals();
    }

    public Market$MarketDetails$Builder setRealDecimals(int value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setRealDecimals(value);
        return this;
    }

    public Market$MarketDetails$Builder clearRealDecimals() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearRealDecimals();
        return this;
    }

    @Override
    public int getDisplayDecimals() {
        return ((Market$MarketDetails) this.instance).getDisplayDecimals();
    }

    public Market$MarketDetails$Builder setDisplayDecimals(int value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setDisplayDecimals(value);
        return this;
    }

    public Market$MarketDetails$Builder clearDisplayDecimals() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearDisplayDecimals();
        return this;
    }

    @Override
    public int getClearingDecimals() {
        return ((Market$MarketDetails) this.instance).getClearingDecimals();
    }

    public Market$MarketDetails$Builder setClearingDecimals(int value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setClearingDecimals(value);
        return this;
    }

    public Market$MarketDetails$Builder clearClearingDecimals() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearClearingDecimals();
        return this;
    }

    /**
     * The minimum cab price and strike price are optional PriceOuterClass$Price messages with
     * presence checks. Each one follows the set, builder-set, merge and clear pattern.
     */
    @Override
    public boolean hasMinCabPrice() {
        return ((Market$MarketDetails) this.instance).hasMinCabPrice();
    }

    @Override
    public PriceOuterClass$Price getMinCabPrice() {
        return ((Market$MarketDetails) this.instance).getMinCabPrice();
    }

    public Market$MarketDetails$Builder setMinCabPrice(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMinCabPrice(value);
        return this;
    }

    public Market$MarketDetails$Builder setMinCabPrice(PriceOuterClass$Price$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMinCabPrice((PriceOuterClass$Price) builderForValue.build());
        return this;
    }

    public Market$MarketDetails$Builder mergeMinCabPrice(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).mergeMinCabPrice(value);
        return this;
    }

    public Market$MarketDetails$Builder clearMinCabPrice() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearMinCabPrice();
        return this;
    }

    @Override
    public boolean hasStrikePrice() {
        return ((Market$MarketDetails) this.instance).hasStrikePrice();
    }

    @Override
    public PriceOuterClass$Price getStrikePrice() {
        return ((Market$MarketDetails) this.instance).getStrikePrice();
    }

    public Market$MarketDetails$Builder setStrikePrice(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setStrikePrice(value);
        return this;
    }

    /**
     * The strike price builder is built at the time of this call, so changes made to it afterwards
     * are not stored.
     */
    public Market$MarketDetails$Builder setStrikePrice(PriceOuterClass$Price$Builder builderForValue) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setStrikePrice((PriceOuterClass$Price) builderForValue.build());
        return this;
    }

    /**
     * This goes to the message's mergeStrikePrice instead of replacing the field outright.
     */
    public Market$MarketDetails$Builder mergeStrikePrice(PriceOuterClass$Price value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).mergeStrikePrice(value);
        return this;
    }

    public Market$MarketDetails$Builder clearStrikePrice() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearStrikePrice();
        return this;
    }

    /**
     * The volume increment is an int that is passed through unchanged. No minimum or step is
     * checked here.
     */
    @Override
    public int getVolumeIncrement() {
        return ((Market$MarketDetails) this.instance).getVolumeIncrement();
    }

    public Market$MarketDetails$Builder setVolumeIncrement(int value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setVolumeIncrement(value);
        return this;
    }

    public Market$MarketDetails$Builder clearVolumeIncrement() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearVolumeIncrement();
        return this;
    }

    /**
     * The strategy ratio is a double, so values such as 0.5 are stored as given.
     */
    @Override
    public double getStrategyRatio() {
        return ((Market$MarketDetails) this.instance).getStrategyRatio();
    }

    public Market$MarketDetails$Builder setStrategyRatio(double value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setStrategyRatio(value);
        return this;
    }

    public Market$MarketDetails$Builder clearStrategyRatio() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearStrategyRatio();
        return this;
    }

    /**
     * The disabled flag is read as a boolean through getDisabled rather than an is-prefixed
     * getter, which matches the accessor declared by Market$MarketDetailsOrBuilder.
     */
    @Override
    public boolean getDisabled() {
        return ((Market$MarketDetails) this.instance).getDisabled();
    }

    public Market$MarketDetails$Builder setDisabled(boolean value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setDisabled(value);
        return this;
    }

    /**
     * Clearing the flag goes to the message's clearDisabled, which decides the value that
     * getDisabled reports afterwards.
     */
    public Market$MarketDetails$Builder clearDisabled() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearDisabled();
        return this;
    }

    @Override
    public String getUnderlyingMarketId() {
        return ((Market$MarketDetails) this.instance).getUnderlyingMarketId();
    }

    @Override
    public ByteString getUnderlyingMarketIdBytes() {
        return ((Market$MarketDetails) this.instance).getUnderlyingMarketIdBytes();
    }

    /**
     * The underlying market id is stored as a separate string field, and this builder does not
     * check it against the market id.
     */
    public Market$MarketDetails$Builder setUnderlyingMarketId(String value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setUnderlyingMarketId(value);
        return this;
    }

    public Market$MarketDetails$Builder clearUnderlyingMarketId() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearUnderlyingMarketId();
        return this;
    }

    public Market$MarketDetails$Builder setUnderlyingMarketIdBytes(ByteString value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setUnderlyingMarketIdBytes(value);
        return this;
    }

    @Override
    public String getVtt() {
        return ((Market$MarketDetails) this.instance).getVtt();
    }

    @Override
    public ByteString getVttBytes() {
        return ((Market$MarketDetails) this.instance).getVttBytes();
    }

    public Market$MarketDetails$Builder setVtt(String value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setVtt(value);
        return this;
    }

    public Market$MarketDetails$Builder clearVtt() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearVtt();
        return this;
    }

    public Market$MarketDetails$Builder setVttBytes(ByteString value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setVttBytes(value);
        return this;
    }

    /**
     * The three maintenance figures (intra margin, margin and vol scan) are independent doubles,
     * each with its own get, set and clear methods.
     */
    @Override
    public double getMaintIntraMargin() {
        return ((Market$MarketDetails) this.instance).getMaintIntraMargin();
    }

    public Market$MarketDetails$Builder setMaintIntraMargin(double value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMaintIntraMargin(value);
        return this;
    }

    public Market$MarketDetails$Builder clearMaintIntraMargin() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearMaintIntraMargin();
        return this;
    }

    @Override
    public double getMaintMargin() {
        return ((Market$MarketDetails) this.instance).getMaintMargin();
    }

    /**
     * This writes the double unchanged to the message, and nothing here checks its sign or range.
     */
    public Market$MarketDetails$Builder setMaintMargin(double value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMaintMargin(value);
        return this;
    }

    public Market$MarketDetails$Builder clearMaintMargin() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearMaintMargin();
        return this;
    }

    @Override
    public double getMaintVolScan() {
        return ((Market$MarketDetails) this.instance).getMaintVolScan();
    }

    public Market$MarketDetails$Builder setMaintVolScan(double value) {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).setMaintVolScan(value);
        return this;
    }

    /**
     * Like every writer in this builder, this copies before clearing, so it is safe to call after
     * build() has already returned a message.
     */
    public Market$MarketDetails$Builder clearMaintVolScan() {
        copyOnWrite();
        ((Market$MarketDetails) this.instance).clearMaintVolScan();
        return this;
    }
}
