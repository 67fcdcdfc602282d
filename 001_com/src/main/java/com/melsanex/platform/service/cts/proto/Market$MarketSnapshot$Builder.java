package com.melsanex.platform.service.cts.proto;

/**
* Protobuf type {@code cts.MarketSnapshot}
*/
public final class Market$MarketSnapshot$Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
                Market$MarketSnapshot, Market$MarketSnapshot$Builder> implements
        Market$MarketSnapshotOrBuilder {
    // Construct using com.melsanex.platform.service.cts.proto.Market$MarketSnapshot.newBuilder()
    Market$MarketSnapshot$Builder() {
        // Every builder starts from the shared default instance; nothing is allocated for it until
        // the first write, when copyOnWrite makes a private copy.
        super(Market$MarketSnapshot.DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    @Override
    public java.lang.String getMarketId() {
        // Reads go straight to the message being built, so they reflect every setter called so far
        // on this builder.
        return instance.getMarketId();
    }
    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getMarketIdBytes() {
        // The instance stores the id as a String and encodes it to UTF-8 on each call, so this
        // returns a new ByteString every time.
        return instance.getMarketIdBytes();
    }
    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    public Market$MarketSnapshot$Builder setMarketId(
            java.lang.String value) {
        // copyOnWrite must come before every mutation so that a message already returned by
        // build(), or the shared default instance, is never changed afterwards.
        copyOnWrite();
        // A null value throws NullPointerException; the stored field is never null.
        instance.setMarketId(value);
        return this;
    }
    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    public Market$MarketSnapshot$Builder clearMarketId() {
        // Resets to the default instance's value, which is the empty string set in its
        // constructor.
        copyOnWrite();
        instance.clearMarketId();
        return this;
    }
    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    public Market$MarketSnapshot$Builder setMarketIdBytes(
            com.google.protobuf.ByteString value) {
        // The bytes are checked for valid UTF-8 before they are decoded and stored, so invalid
        // input throws and leaves the field unchanged.
        copyOnWrite();
        instance.setMarketIdBytes(value);
        return this;
    }

    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    @Override
    public int getModeValue() {
        // Returns the raw wire number, including numbers that no known MarketMode constant
        // matches.
        return instance.getModeValue();
    }
    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    public Market$MarketSnapshot$Builder setModeValue(int value) {
        // Any int is stored as given, so a number without a matching constant is kept and later
        // reads back as UNRECOGNIZED from getMode.
        copyOnWrite();
        instance.setModeValue(value);
        return this;
    }
    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    @Override
    public com.melsanex.platform.service.cts.proto.Enums$MarketMode getMode() {
        // Returns UNRECOGNIZED rather than null when the stored number has no matching constant.
        return instance.getMode();
    }
    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    public Market$MarketSnapshot$Builder setMode(com.melsanex.platform.service.cts.proto.Enums$MarketMode value) {
        // Stores value.getNumber(); a null value throws NullPointerException when that call is
        // made.
        copyOnWrite();
        instance.setMode(value);
        return this;
    }
    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    public Market$MarketSnapshot$Builder clearMode() {
        // Sets the raw number back to 0.
        copyOnWrite();
        instance.clearMode();
        return this;
    }

    /**
     * <pre>
     * Indicates that the market is in snapshot due to the connection.
     * </pre>
     *
     * <code>bool dueToConnection = 3;</code>
     */
    @Override
    public boolean getDueToConnection() {
        return instance.getDueToConnection();
    }
    /**
     * <pre>
     * Indicates that the market is in snapshot due to the connection.
     * </pre>
     *
     * <code>bool dueToConnection = 3;</code>
     */
    public Market$MarketSnapshot$Builder setDueToConnection(boolean value) {
        copyOnWrite();
        instance.setDueToConnection(value);
        return this;
    }
    /**
     * <pre>
     * Indicates that the market is in snapshot due to the connection.
     * </pre>
     *
     * <code>bool dueToConnection = 3;</code>
     */
    public Market$MarketSnapshot$Builder clearDueToConnection() {
        // Clearing and setting false leave the same state, because a bool has no separate "unset"
        // value.
        copyOnWrite();
        instance.clearDueToConnection();
        return this;
    }

    /**
     * <pre>
     * Indicates that all data for this market is delayed.
     * </pre>
     *
     * <code>bool delayed = 4;</code>
     */
    @Override
    public boolean getDelayed() {
        return instance.getDelayed();
    }
    /**
     * <pre>
     * Indicates that all data for this market is delayed.
     * </pre>
     *
     * <code>bool delayed = 4;</code>
     */
    public Market$MarketSnapshot$Builder setDelayed(boolean value) {
        copyOnWrite();
        instance.setDelayed(value);
        return this;
    }
    /**
     * <pre>
     * Indicates that all data for this market is delayed.
     * </pre>
     *
     * <code>bool delayed = 4;</code>
     */
    public Market$MarketSnapshot$Builder clearDelayed() {
        copyOnWrite();
        instance.clearDelayed();
        return this;
    }

    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    @Override
    public java.util.List<Market$MarketSnapshotMessage> getMessagesList() {
        // The wrapper stops callers from changing the list through the builder, but it is a live
        // view, so later edits made through this builder show up in it.
        return java.util.Collections.unmodifiableList(
                instance.getMessagesList());
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    @Override
    public int getMessagesCount() {
        return instance.getMessagesCount();
    }/**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    @Override
    public Market$MarketSnapshotMessage getMessages(int index) {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException.
        return instance.getMessages(index);
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshot$Builder setMessages(
            int index, Market$MarketSnapshotMessage value) {
        // Replaces an existing element only; the index must already exist, and a null value throws
        // NullPointerException.
        copyOnWrite();
        instance.setMessages(index, value);
        return this;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshot$Builder setMessages(
            int index, Market$MarketSnapshotMessage$Builder builderForValue) {
        // The nested builder is built at this point, so changes made to it after this call are not
        // seen here.
        copyOnWrite();
        instance.setMessages(index, builderForValue.build());
        return this;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshot$Builder addMessages(Market$MarketSnapshotMessage value) {
        // The list is copied into a modifiable list on the first add when it is still the shared,
        // frozen one.
        copyOnWrite();
        instance.addMessages(value);
        return this;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshot$Builder addMessages(
            int index, Market$MarketSnapshotMessage value) {
        // The index may equal the count, which appends; a larger index throws.
        copyOnWrite();
        instance.addMessages(index, value);
        return this;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshot$Builder addMessages(
            Market$MarketSnapshotMessage$Builder builderForValue) {
        copyOnWrite();
        instance.addMessages(builderForValue.build());
        return this;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshot$Builder addMessages(
            int index, Market$MarketSnapshotMessage$Builder builderForValue) {
        copyOnWrite();
        instance.addMessages(index, builderForValue.build());
        return this;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshot$Builder addAllMessages(
            java.lang.Iterable<? extends Market$MarketSnapshotMessage> values) {
        // Each element is added in iteration order; the null check on elements belongs to the
        // library's addAll.
        copyOnWrite();
        instance.addAllMessages(values);
        return this;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshot$Builder clearMessages() {
        // Puts back the shared empty list instead of emptying the current one, so lists that other
        // code holds are not affected.
        copyOnWrite();
        instance.clearMessages();
        return this;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshot$Builder removeMessages(int index) {
        // Later elements shift down by one; an index outside the list throws.
        copyOnWrite();
        instance.removeMessages(index);
        return this;
    }
}
