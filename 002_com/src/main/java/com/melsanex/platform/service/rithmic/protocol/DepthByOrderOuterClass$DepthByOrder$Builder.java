/*
 * Mutable builder for the DepthByOrder message on the protobuf lite runtime. Every setter, adder
 * and clearer first calls copyOnWrite() and then delegates to the message held in the inherited
 * instance field, while every reader queries that instance directly. The message has optional
 * scalar fields (template id, symbol, exchange, sequence number and several int time fields) with
 * has/get/set/clear methods. It also has repeated fields (update and transaction types, prices,
 * flags, sizes, priorities and order ids) with list, count, index, set, add, addAll and clear
 * methods. Mutators return this so calls chain, and build() from the base class hands out the
 * finished message.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class DepthByOrderOuterClass$DepthByOrder$Builder extends
        GeneratedMessageLite.Builder<
                DepthByOrderOuterClass$DepthByOrder, DepthByOrderOuterClass$DepthByOrder$Builder> implements
        DepthByOrderOuterClass$DepthByOrderOrBuilder {
    /**
     * Package-private, so only code in this package creates builders. The base constructor starts
     * from DEFAULT_INSTANCE but, as the protobuf lite runtime does, works on a fresh mutable
     * message so the shared default is never changed.
     */
    DepthByOrderOuterClass$DepthByOrder$Builder() {
        super(DepthByOrderOuterClass$DepthByOrder.DEFAULT_INSTANCE);
    }


    /**
     * Reads need no copy and look at the current instance whether or not it has been built. The
     * has method tells an explicitly set value apart from an unset field, which the int getter
     * alone cannot do because it must always return some number.
     */
    @Override
    public boolean hasTemplateId() {
        return instance.hasTemplateId();
    }
    @Override
    public int getTemplateId() {
        return instance.getTemplateId();
    }
    /**
     * copyOnWrite() must come before every change. If build() has already handed out the current
     * instance, the runtime first swaps in a mutable copy so the earlier message keeps its values;
     * without it, a message another caller already holds would be mutated.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
    }
    /**
     * Clearing is a mutation too, so it copies first; the actual reset is done by the instance.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
    }

    @Override
    public boolean hasSymbol() {
        return instance.hasSymbol();
    }
    @Override
    public String getSymbol() {
        return instance.getSymbol();
    }
    /**
     * The String and ByteString getters read the same field through the instance; how the value is
     * stored is left to the instance.
     */
    @Override
    public ByteString getSymbolBytes() {
        return instance.getSymbolBytes();
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setSymbol(String value) {
        copyOnWrite();
        instance.setSymbol(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearSymbol() {
        copyOnWrite();
        instance.clearSymbol();
        return this;
    }
    /**
     * Byte form of setSymbol for callers that already hold the encoded bytes; any checks on the
     * value are done by the instance method.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder setSymbolBytes(
            ByteString value) {
        copyOnWrite();
        instance.setSymbolBytes(value);
        return this;
    }

    @Override
    public boolean hasExchange() {
        return instance.hasExchange();
    }
    @Override
    public String getExchange() {
        return instance.getExchange();
    }
    @Override
    public ByteString getExchangeBytes() {
        return instance.getExchangeBytes();
    }
    /**
     * Same pattern as symbol: the String and ByteString setters both reach the instance only after
     * the copy check.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder setExchange(String value) {
        copyOnWrite();
        instance.setExchange(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearExchange() {
        copyOnWrite();
        instance.clearExchange();
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setExchangeBytes(
            ByteString value) {
        copyOnWrite();
        instance.setExchangeBytes(value);
        return this;
    }

    @Override
    public boolean hasSequenceNumber() {
        return instance.hasSequenceNumber();
    }
    @Override
    public long getSequenceNumber() {
        return instance.getSequenceNumber();
    }
    /**
     * The only long among the optional scalar fields; the value is passed through unchanged, with
     * no range check here.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder setSequenceNumber(long value) {
        copyOnWrite();
        instance.setSequenceNumber(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearSequenceNumber() {
        copyOnWrite();
        instance.clearSequenceNumber();
        return this;
    }

    /**
     * The repeated enum fields expose list, count and per-index readers. This list comes straight
     * from the instance, without the unmodifiableList wrapping used for the numeric and string
     * lists below.
     */
    @Override
    public List<DepthByOrderOuterClass$DepthByOrder$UpdateType> getUpdateTypeList() {
        return instance.getUpdateTypeList();
    }
    @Override
    public int getUpdateTypeCount() {
        return instance.getUpdateTypeCount();
    }
    @Override
    public DepthByOrderOuterClass$DepthByOrder$UpdateType getUpdateType(int index) {
        return instance.getUpdateType(index);
    }
    /**
     * Replaces the element at index in the instance's list; appending is done with addUpdateType
     * instead.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder setUpdateType(
            int index, DepthByOrderOuterClass$DepthByOrder$UpdateType value) {
        copyOnWrite();
        instance.setUpdateType(index, value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addUpdateType(DepthByOrderOuterClass$DepthByOrder$UpdateType value) {
        copyOnWrite();
        instance.addUpdateType(value);
        return this;
    }
    /**
     * Copies once and then passes the whole Iterable to the instance, so a bulk add costs one copy
     * check rather than one per element.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder addAllUpdateType(
            Iterable<? extends DepthByOrderOuterClass$DepthByOrder$UpdateType> values) {
        copyOnWrite();
        instance.addAllUpdateType(values);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearUpdateType() {
        copyOnWrite();
        instance.clearUpdateType();
        return this;
    }

    /**
     * Transaction types use the two-constant enum (BUY = 1, SELL = 2) and follow the same accessor
     * and mutator pattern as update types.
     */
    @Override
    public List<DepthByOrderOuterClass$DepthByOrder$TransactionType> getTransactionTypeList() {
        return instance.getTransactionTypeList();
    }
    @Override
    public int getTransactionTypeCount() {
        return instance.getTransactionTypeCount();
    }
    @Override
    public DepthByOrderOuterClass$DepthByOrder$TransactionType getTransactionType(int index) {
        return instance.getTransactionType(index);
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setTransactionType(
            int index, DepthByOrderOuterClass$DepthByOrder$TransactionType value) {
        copyOnWrite();
        instance.setTransactionType(index, value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addTransactionType(DepthByOrderOuterClass$DepthByOrder$TransactionType value) {
        copyOnWrite();
        instance.addTransactionType(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addAllTransactionType(
            Iterable<? extends DepthByOrderOuterClass$DepthByOrder$TransactionType> values) {
        copyOnWrite();
        instance.addAllTransactionType(values);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearTransactionType() {
        copyOnWrite();
        instance.clearTransactionType();
        return this;
    }

    /**
     * Wrapped in Collections.unmodifiableList so a caller cannot change the instance's internal
     * list directly, which would bypass copyOnWrite and could alter an already built message.
     * Calls such as add or set on the returned view throw UnsupportedOperationException.
     */
    @Override
    public List<Double> getDepthPriceList() {
        return Collections.unmodifiableList(
                instance.getDepthPriceList());
    }
    @Override
    public int getDepthPriceCount() {
        return instance.getDepthPriceCount();
    }
    @Override
    public double getDepthPrice(int index) {
        return instance.getDepthPrice(index);
    }
    /**
     * Index-based update of one price; like the other mutators it copies first and then returns
     * this for chaining.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder setDepthPrice(
            int index, double value) {
        copyOnWrite();
        instance.setDepthPrice(index, value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addDepthPrice(double value) {
        copyOnWrite();
        instance.addDepthPrice(value);
        return this;
    }
    /**
     * Takes boxed Double values through a wildcard Iterable, so a List<Double> can be passed
     * directly; the append itself happens in the instance after one copy check.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder addAllDepthPrice(
            Iterable<? extends Double> values) {
        copyOnWrite();
        instance.addAllDepthPrice(values);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearDepthPrice() {
        copyOnWrite();
        instance.clearDepthPrice();
        return this;
    }

    @Override
    public List<Double> getPrevDepthPriceList() {
        return Collections.unmodifiableList(
                instance.getPrevDepthPriceList());
    }
    @Override
    public int getPrevDepthPriceCount() {
        return instance.getPrevDepthPriceCount();
    }
    @Override
    public double getPrevDepthPrice(int index) {
        return instance.getPrevDepthPrice(index);
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setPrevDepthPrice(
            int index, double value) {
        copyOnWrite();
        instance.setPrevDepthPrice(index, value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addPrevDepthPrice(double value) {
        copyOnWrite();
        instance.addPrevDepthPrice(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addAllPrevDepthPrice(
            Iterable<? extends Double> values) {
        copyOnWrite();
        instance.addAllPrevDepthPrice(values);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearPrevDepthPrice() {
        copyOnWrite();
        instance.clearPrevDepthPrice();
        return this;
    }

    /**
     * Boolean flags are exposed as the same read-only view as the price lists.
     */
    @Override
    public List<Boolean> getPrevDepthPriceFlagList() {
        return Collections.unmodifiableList(
                instance.getPrevDepthPriceFlagList());
    }
    @Override
    public int getPrevDepthPriceFlagCount() {
        return instance.getPrevDepthPriceFlagCount();
    }
    @Override
    public boolean getPrevDepthPriceFlag(int index) {
        return instance.getPrevDepthPriceFlag(index);
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setPrevDepthPriceFlag(
            int index, boolean value) {
        copyOnWrite();
        instance.setPrevDepthPriceFlag(index, value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addPrevDepthPriceFlag(boolean value) {
        copyOnWrite();
        instance.addPrevDepthPriceFlag(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addAllPrevDepthPriceFlag(
            Iterable<? extends Boolean> values) {
        copyOnWrite();
        instance.addAllPrevDepthPriceFlag(values);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearPrevDepthPriceFlag() {
        copyOnWrite();
        instance.clearPrevDepthPriceFlag();
        return this;
    }

    /**
     * Sizes are plain int values, exposed as a read-only List<Integer> view.
     */
    @Override
    public List<Integer> getDepthSizeList() {
        return Collections.unmodifiableList(
                instance.getDepthSizeList());
    }
    @Override
    public int getDepthSizeCount() {
        return instance.getDepthSizeCount();
    }
    @Override
    public int getDepthSize(int index) {
        return instance.getDepthSize(index);
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setDepthSize(
            int index, int value) {
        copyOnWrite();
        instance.setDepthSize(index, value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addDepthSize(int value) {
        copyOnWrite();
        instance.addDepthSize(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addAllDepthSize(
            Iterable<? extends Integer> values) {
        copyOnWrite();
        instance.addAllDepthSize(values);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearDepthSize() {
        copyOnWrite();
        instance.clearDepthSize();
        return this;
    }

    /**
     * Priorities are long values, handled exactly like the other numeric repeated fields.
     */
    @Override
    public List<Long> getDepthOrderPriorityList() {
        return Collections.unmodifiableList(
                instance.getDepthOrderPriorityList());
    }
    @Override
    public int getDepthOrderPriorityCount() {
        return instance.getDepthOrderPriorityCount();
    }
    @Override
    public long getDepthOrderPriority(int index) {
        return instance.getDepthOrderPriority(index);
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setDepthOrderPriority(
            int index, long value) {
        copyOnWrite();
        instance.setDepthOrderPriority(index, value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addDepthOrderPriority(long value) {
        copyOnWrite();
        instance.addDepthOrderPriority(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addAllDepthOrderPriority(
            Iterable<? extends Long> values) {
        copyOnWrite();
        instance.addAllDepthOrderPriority(values);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearDepthOrderPriority() {
        copyOnWrite();
        instance.clearDepthOrderPriority();
        return this;
    }

    /**
     * Order ids are strings and are returned as a read-only view, like the numeric lists.
     */
    @Override
    public List<String> getExchangeOrderIdList() {
        return Collections.unmodifiableList(
                instance.getExchangeOrderIdList());
    }
    @Override
    public int getExchangeOrderIdCount() {
        return instance.getExchangeOrderIdCount();
    }
    @Override
    public String getExchangeOrderId(int index) {
        return instance.getExchangeOrderId(index);
    }
    /**
     * Per-index byte form of one order id, read from the instance.
     */
    @Override
    public ByteString
    getExchangeOrderIdBytes(int index) {
        return instance.getExchangeOrderIdBytes(index);
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setExchangeOrderId(
            int index, String value) {
        copyOnWrite();
        instance.setExchangeOrderId(index, value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder addExchangeOrderId(
            String value) {
        copyOnWrite();
        instance.addExchangeOrderId(value);
        return this;
    }
    /**
     * Takes Iterable<String> exactly, unlike the numeric bulk adders, which accept subtypes
     * through ? extends.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder addAllExchangeOrderId(
            Iterable<String> values) {
        copyOnWrite();
        instance.addAllExchangeOrderId(values);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearExchangeOrderId() {
        copyOnWrite();
        instance.clearExchangeOrderId();
        return this;
    }
    /**
     * Appends one order id given as bytes, after the copy check.
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder addExchangeOrderIdBytes(
            ByteString value) {
        copyOnWrite();
        instance.addExchangeOrderIdBytes(value);
        return this;
    }

    /**
     * The remaining optional int fields (ssboe, usecs and the source and jop variants) are each
     * set and cleared on their own; nothing here combines them or checks them against one another.
     */
    @Override
    public boolean hasSsboe() {
        return instance.hasSsboe();
    }
    @Override
    public int getSsboe() {
        return instance.getSsboe();
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setSsboe(int value) {
        copyOnWrite();
        instance.setSsboe(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearSsboe() {
        copyOnWrite();
        instance.clearSsboe();
        return this;
    }

    @Override
    public boolean hasUsecs() {
        return instance.hasUsecs();
    }
    @Override
    public int getUsecs() {
        return instance.getUsecs();
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setUsecs(int value) {
        copyOnWrite();
        instance.setUsecs(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearUsecs() {
        copyOnWrite();
        instance.clearUsecs();
        return this;
    }

    @Override
    public boolean hasSourceSsboe() {
        return instance.hasSourceSsboe();
    }
    @Override
    public int getSourceSsboe() {
        return instance.getSourceSsboe();
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setSourceSsboe(int value) {
        copyOnWrite();
        instance.setSourceSsboe(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearSourceSsboe() {
        copyOnWrite();
        instance.clearSourceSsboe();
        return this;
    }

    @Override
    public boolean hasSourceUsecs() {
        return instance.hasSourceUsecs();
    }
    @Override
    public int getSourceUsecs() {
        return instance.getSourceUsecs();
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setSourceUsecs(int value) {
        copyOnWrite();
        instance.setSourceUsecs(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearSourceUsecs() {
        copyOnWrite();
        instance.clearSourceUsecs();
        return this;
    }

    @Override
    public boolean hasSourceNsecs() {
        return instance.hasSourceNsecs();
    }
    @Override
    public int getSourceNsecs() {
        return instance.getSourceNsecs();
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setSourceNsecs(int value) {
        copyOnWrite();
        instance.setSourceNsecs(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearSourceNsecs() {
        copyOnWrite();
        instance.clearSourceNsecs();
        return this;
    }

    @Override
    public boolean hasJopSsboe() {
        return instance.hasJopSsboe();
    }
    @Override
    public int getJopSsboe() {
        return instance.getJopSsboe();
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setJopSsboe(int value) {
        copyOnWrite();
        instance.setJopSsboe(value);
        return this;
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder clearJopSsboe() {
        copyOnWrite();
        instance.clearJopSsboe();
        return this;
    }

    @Override
    public boolean hasJopNsecs() {
        return instance.hasJopNsecs();
    }
    @Override
    public int getJopNsecs() {
        return instance.getJopNsecs();
    }
    public DepthByOrderOuterClass$DepthByOrder$Builder setJopNsecs(int value) {
        copyOnWrite();
        instance.setJopNsecs(value);
        return this;
    }
    /**
     * Last mutator; like the rest it returns this, so a chain of set and clear calls can end in
     * build().
     */
    public DepthByOrderOuterClass$DepthByOrder$Builder clearJopNsecs() {
        copyOnWrite();
        instance.clearJopNsecs();
        return this;
    }
}
