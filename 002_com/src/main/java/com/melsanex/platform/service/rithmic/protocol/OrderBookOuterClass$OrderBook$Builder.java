/*
 * Mutable builder for the OrderBook protobuf-lite message. Every read forwards to the message
 * instance held by the library base class. Every write first calls copyOnWrite, then forwards to
 * that instance's matching mutator and returns the builder so calls can chain. Scalar fields come
 * as has/get/set/clear groups, and the two string fields also get byte-level get and set. The
 * eight repeated fields, four bid and four ask, each come as list, count, indexed get, set, add,
 * addAll and clear. The builder keeps no state of its own beyond the inherited instance, so later
 * writes simply overwrite or append to earlier ones.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Implements OrderBookOrBuilder, so code that only reads fields can accept either a built message
 * or a builder still being filled.
 */
public final class OrderBookOuterClass$OrderBook$Builder extends
        GeneratedMessageLite.Builder<OrderBookOuterClass$OrderBook, OrderBookOuterClass$OrderBook$Builder> implements
        OrderBookOuterClass$OrderBookOrBuilder {
    /**
     * Package-private, so callers get builders through the message class rather than constructing
     * them directly; it starts from the shared DEFAULT_INSTANCE, so a fresh builder reads as an
     * empty message until something is set.
     */
    OrderBookOuterClass$OrderBook$Builder() {
        super(OrderBookOuterClass$OrderBook.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // Reads skip copyOnWrite because they do not change the instance; hasTemplateId tells a
        // field that was explicitly set apart from one left at its default.
        return ((OrderBookOuterClass$OrderBook) instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((OrderBookOuterClass$OrderBook) instance).getTemplateId();
    }

    /**
     * Returns this builder, so setters chain, as in builder.setTemplateId(id).setSymbol(symbol).
     */
    public OrderBookOuterClass$OrderBook$Builder setTemplateId(int value) {
        // copyOnWrite must run before the mutator: it gives the builder its own mutable instance,
        // so the shared default and any message already returned by build() are not changed by
        // this write.
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setTemplateId(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearTemplateId() {
        // Clearing is a write too, so it also calls copyOnWrite before the instance's
        // clearTemplateId runs.
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearTemplateId();
        return this;
    }

    @Override
    public boolean hasSymbol() {
        return ((OrderBookOuterClass$OrderBook) instance).hasSymbol();
    }

    @Override
    public java.lang.String getSymbol() {
        return ((OrderBookOuterClass$OrderBook) instance).getSymbol();
    }

    /**
     * Returns the symbol as a ByteString rather than a Java String, for callers that work with raw
     * bytes and want to skip a String conversion.
     */
    @Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return ((OrderBookOuterClass$OrderBook) instance).getSymbolBytes();
    }

    public OrderBookOuterClass$OrderBook$Builder setSymbol(
            java.lang.String value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setSymbol(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearSymbol() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearSymbol();
        return this;
    }

    /**
     * Byte-level counterpart of setSymbol; both write the same field, so whichever runs last wins.
     */
    public OrderBookOuterClass$OrderBook$Builder setSymbolBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setSymbolBytes(value);
        return this;
    }

    /**
     * Exchange follows the same has/get/bytes/set/clear pattern as symbol, on its own separate
     * field.
     */
    @Override
    public boolean hasExchange() {
        return ((OrderBookOuterClass$OrderBook) instance).hasExchange();
    }

    @Override
    public java.lang.String getExchange() {
        return ((OrderBookOuterClass$OrderBook) instance).getExchange();
    }

    @Override
    public com.google.protobuf.ByteString
    getExchangeBytes() {
        return ((OrderBookOuterClass$OrderBook) instance).getExchangeBytes();
    }

    public OrderBookOuterClass$OrderBook$Builder setExchange(
            java.lang.String value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setExchange(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearExchange() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearExchange();
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder setExchangeBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setExchangeBytes(value);
        return this;
    }

    /**
     * Held as a plain int rather than as the PresenceBits enum, so the getter returns whatever
     * number was set and never maps it through forNumber.
     */
    @Override
    public boolean hasPresenceBits() {
        return ((OrderBookOuterClass$OrderBook) instance).hasPresenceBits();
    }

    @Override
    public int getPresenceBits() {
        return ((OrderBookOuterClass$OrderBook) instance).getPresenceBits();
    }

    public OrderBookOuterClass$OrderBook$Builder setPresenceBits(int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setPresenceBits(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearPresenceBits() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearPresenceBits();
        return this;
    }

    @Override
    public boolean hasUpdateType() {
        return ((OrderBookOuterClass$OrderBook) instance).hasUpdateType();
    }

    /**
     * Unlike presenceBits, this field is typed as the UpdateType enum, so callers get a constant
     * back rather than a raw number.
     */
    @Override
    public OrderBookOuterClass$OrderBook$UpdateType getUpdateType() {
        return ((OrderBookOuterClass$OrderBook) instance).getUpdateType();
    }

    public OrderBookOuterClass$OrderBook$Builder setUpdateType(OrderBookOuterClass$OrderBook$UpdateType value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setUpdateType(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearUpdateType() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearUpdateType();
        return this;
    }

    @Override
    public java.util.List<java.lang.Double> getBidPriceList() {
        // Wraps the instance's list in Collections.unmodifiableList, a read-only view rather than
        // a copy, so callers can change the repeated field only through the builder's set, add,
        // addAll and clear methods.
        return java.util.Collections.unmodifiableList(
                ((OrderBookOuterClass$OrderBook) instance).getBidPriceList());
    }

    @Override
    public int getBidPriceCount() {
        return ((OrderBookOuterClass$OrderBook) instance).getBidPriceCount();
    }

    /**
     * Valid indexes run from 0 to getBidPriceCount() - 1.
     */
    @Override
    public double getBidPrice(int index) {
        return ((OrderBookOuterClass$OrderBook) instance).getBidPrice(index);
    }

    /**
     * Replaces the element at an existing index and does not grow the list. For example, on [10.5,
     * 10.25], setBidPrice(1, 10.0) gives [10.5, 10.0], while addBidPrice(10.0) would give [10.5,
     * 10.25, 10.0].
     */
    public OrderBookOuterClass$OrderBook$Builder setBidPrice(
            int index, double value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setBidPrice(index, value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addBidPrice(double value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addBidPrice(value);
        return this;
    }

    /**
     * Appends every value from the iterable after the current entries instead of replacing them;
     * call clearBidPrice first to start from an empty list.
     */
    public OrderBookOuterClass$OrderBook$Builder addAllBidPrice(
            java.lang.Iterable<? extends java.lang.Double> values) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAllBidPrice(values);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearBidPrice() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearBidPrice();
        return this;
    }

    /**
     * Bid sizes are a separate repeated int field. Nothing in this builder keeps its length equal
     * to bidPrice or the other bid lists, so code that reads them by a shared index must add to
     * each list itself.
     */
    @Override
    public java.util.List<java.lang.Integer> getBidSizeList() {
        return java.util.Collections.unmodifiableList(
                ((OrderBookOuterClass$OrderBook) instance).getBidSizeList());
    }

    @Override
    public int getBidSizeCount() {
        return ((OrderBookOuterClass$OrderBook) instance).getBidSizeCount();
    }

    @Override
    public int getBidSize(int index) {
        return ((OrderBookOuterClass$OrderBook) instance).getBidSize(index);
    }

    public OrderBookOuterClass$OrderBook$Builder setBidSize(
            int index, int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setBidSize(index, value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addBidSize(int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addBidSize(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAllBidSize(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAllBidSize(values);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearBidSize() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearBidSize();
        return this;
    }

    /**
     * Bid order counts form another independent int list with the same list, count, get, set, add,
     * addAll and clear operations.
     */
    @Override
    public java.util.List<java.lang.Integer> getBidOrdersList() {
        return java.util.Collections.unmodifiableList(
                ((OrderBookOuterClass$OrderBook) instance).getBidOrdersList());
    }

    @Override
    public int getBidOrdersCount() {
        return ((OrderBookOuterClass$OrderBook) instance).getBidOrdersCount();
    }

    @Override
    public int getBidOrders(int index) {
        return ((OrderBookOuterClass$OrderBook) instance).getBidOrders(index);
    }

    public OrderBookOuterClass$OrderBook$Builder setBidOrders(
            int index, int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setBidOrders(index, value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addBidOrders(int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addBidOrders(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAllBidOrders(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAllBidOrders(values);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearBidOrders() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearBidOrders();
        return this;
    }

    /**
     * implBidSize has the same list operations as bidSize but lives in its own field, so writing
     * one never touches the other.
     */
    @Override
    public java.util.List<java.lang.Integer> getImplBidSizeList() {
        return java.util.Collections.unmodifiableList(
                ((OrderBookOuterClass$OrderBook) instance).getImplBidSizeList());
    }

    @Override
    public int getImplBidSizeCount() {
        return ((OrderBookOuterClass$OrderBook) instance).getImplBidSizeCount();
    }

    @Override
    public int getImplBidSize(int index) {
        return ((OrderBookOuterClass$OrderBook) instance).getImplBidSize(index);
    }

    public OrderBookOuterClass$OrderBook$Builder setImplBidSize(
            int index, int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setImplBidSize(index, value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addImplBidSize(int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addImplBidSize(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAllImplBidSize(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAllImplBidSize(values);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearImplBidSize() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearImplBidSize();
        return this;
    }

    /**
     * The four ask lists mirror the four bid lists method for method, each on its own field; as on
     * the bid side, their lengths are not tied together here.
     */
    @Override
    public java.util.List<java.lang.Double> getAskPriceList() {
        return java.util.Collections.unmodifiableList(
                ((OrderBookOuterClass$OrderBook) instance).getAskPriceList());
    }

    @Override
    public int getAskPriceCount() {
        return ((OrderBookOuterClass$OrderBook) instance).getAskPriceCount();
    }

    @Override
    public double getAskPrice(int index) {
        return ((OrderBookOuterClass$OrderBook) instance).getAskPrice(index);
    }

    public OrderBookOuterClass$OrderBook$Builder setAskPrice(
            int index, double value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setAskPrice(index, value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAskPrice(double value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAskPrice(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAllAskPrice(
            java.lang.Iterable<? extends java.lang.Double> values) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAllAskPrice(values);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearAskPrice() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearAskPrice();
        return this;
    }

    @Override
    public java.util.List<java.lang.Integer> getAskSizeList() {
        return java.util.Collections.unmodifiableList(
                ((OrderBookOuterClass$OrderBook) instance).getAskSizeList());
    }

    @Override
    public int getAskSizeCount() {
        return ((OrderBookOuterClass$OrderBook) instance).getAskSizeCount();
    }

    @Override
    public int getAskSize(int index) {
        return ((OrderBookOuterClass$OrderBook) instance).getAskSize(index);
    }

    public OrderBookOuterClass$OrderBook$Builder setAskSize(
            int index, int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setAskSize(index, value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAskSize(int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAskSize(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAllAskSize(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAllAskSize(values);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearAskSize() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearAskSize();
        return this;
    }

    @Override
    public java.util.List<java.lang.Integer> getAskOrdersList() {
        return java.util.Collections.unmodifiableList(
                ((OrderBookOuterClass$OrderBook) instance).getAskOrdersList());
    }

    @Override
    public int getAskOrdersCount() {
        return ((OrderBookOuterClass$OrderBook) instance).getAskOrdersCount();
    }

    @Override
    public int getAskOrders(int index) {
        return ((OrderBookOuterClass$OrderBook) instance).getAskOrders(index);
    }

    public OrderBookOuterClass$OrderBook$Builder setAskOrders(
            int index, int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setAskOrders(index, value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAskOrders(int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAskOrders(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAllAskOrders(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAllAskOrders(values);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearAskOrders() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearAskOrders();
        return this;
    }

    @Override
    public java.util.List<java.lang.Integer> getImplAskSizeList() {
        return java.util.Collections.unmodifiableList(
                ((OrderBookOuterClass$OrderBook) instance).getImplAskSizeList());
    }

    @Override
    public int getImplAskSizeCount() {
        return ((OrderBookOuterClass$OrderBook) instance).getImplAskSizeCount();
    }

    @Override
    public int getImplAskSize(int index) {
        return ((OrderBookOuterClass$OrderBook) instance).getImplAskSize(index);
    }

    public OrderBookOuterClass$OrderBook$Builder setImplAskSize(
            int index, int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setImplAskSize(index, value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addImplAskSize(int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addImplAskSize(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder addAllImplAskSize(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).addAllImplAskSize(values);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearImplAskSize() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearImplAskSize();
        return this;
    }

    /**
     * ssboe is a plain int field with has/get/set/clear that, like the others, only forwards to
     * the instance.
     */
    @Override
    public boolean hasSsboe() {
        return ((OrderBookOuterClass$OrderBook) instance).hasSsboe();
    }

    @Override
    public int getSsboe() {
        return ((OrderBookOuterClass$OrderBook) instance).getSsboe();
    }

    public OrderBookOuterClass$OrderBook$Builder setSsboe(int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setSsboe(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearSsboe() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearSsboe();
        return this;
    }

    /**
     * usecs is a separate int field from ssboe; setting or clearing one leaves the other
     * untouched.
     */
    @Override
    public boolean hasUsecs() {
        return ((OrderBookOuterClass$OrderBook) instance).hasUsecs();
    }

    @Override
    public int getUsecs() {
        return ((OrderBookOuterClass$OrderBook) instance).getUsecs();
    }

    public OrderBookOuterClass$OrderBook$Builder setUsecs(int value) {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).setUsecs(value);
        return this;
    }

    public OrderBookOuterClass$OrderBook$Builder clearUsecs() {
        copyOnWrite();
        ((OrderBookOuterClass$OrderBook) instance).clearUsecs();
        return this;
    }
}
