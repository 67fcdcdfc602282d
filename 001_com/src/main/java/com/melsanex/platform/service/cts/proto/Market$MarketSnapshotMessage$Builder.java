package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf type {@code cts.MarketSnapshotMessage}
 */
public final class Market$MarketSnapshotMessage$Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
                Market$MarketSnapshotMessage, Market$MarketSnapshotMessage$Builder> implements
        Market$MarketSnapshotMessageOrBuilder {
    // Construct using com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage.newBuilder()
    Market$MarketSnapshotMessage$Builder() {
        // As in other lite builders, the default instance is shared until copyOnWrite runs.
        super(Market$MarketSnapshotMessage.DEFAULT_INSTANCE);
    }


    /**
     * Tells which one of the payload fields is set; it is PAYLOAD_NOT_SET when none of them is.
     */
    @Override
    public Market$MarketSnapshotMessage$PayloadCase
    getPayloadCase() {
        return instance.getPayloadCase();
    }

    /**
     * Clears whichever payload field is set, because all payload fields share one slot.
     */
    public Market$MarketSnapshotMessage$Builder clearPayload() {
        copyOnWrite();
        instance.clearPayload();
        return this;
    }


    /**
     * <pre>
     * The market depth.
     * </pre>
     *
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    @Override
    public boolean hasMarketDepth() {
        // True only while this field is the selected payload; setting any other payload field
        // makes it false.
        return instance.hasMarketDepth();
    }
    /**
     * <pre>
     * The market depth.
     * </pre>
     *
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    @Override
    public Market$MarketDepth getMarketDepth() {
        // When a different payload is set, or none, the default MarketDepth is returned rather
        // than null.
        return instance.getMarketDepth();
    }
    /**
     * <pre>
     * The market depth.
     * </pre>
     *
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketDepth(Market$MarketDepth value) {
        // Setting this field replaces any other payload that was set, such as a trade or a
        // settlement.
        copyOnWrite();
        instance.setMarketDepth(value);
        return this;
    }
    /**
     * <pre>
     * The market depth.
     * </pre>
     *
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketDepth(
            Market$MarketDepth$Builder builderForValue) {
        // The nested builder is built now, so later changes to it are not copied in.
        copyOnWrite();
        instance.setMarketDepth(builderForValue.build());
        return this;
    }
    /**
     * <pre>
     * The market depth.
     * </pre>
     *
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    public Market$MarketSnapshotMessage$Builder mergeMarketDepth(Market$MarketDepth value) {
        // If market depth is already the payload, the given value is merged into it field by
        // field; otherwise it simply becomes the payload.
        copyOnWrite();
        instance.mergeMarketDepth(value);
        return this;
    }
    /**
     * <pre>
     * The market depth.
     * </pre>
     *
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    public Market$MarketSnapshotMessage$Builder clearMarketDepth() {
        // Has an effect only when market depth is the current payload; otherwise the payload that
        // is set stays as it is.
        copyOnWrite();
        instance.clearMarketDepth();
        return this;
    }

    /**
     * <pre>
     * The market depth trade.
     * </pre>
     *
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    @Override
    public boolean hasMarketDepthTrade() {
        // True only while the trade is the selected payload.
        return instance.hasMarketDepthTrade();
    }
    /**
     * <pre>
     * The market depth trade.
     * </pre>
     *
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    @Override
    public Market$MarketDepthTrade getMarketDepthTrade() {
        return instance.getMarketDepthTrade();
    }
    /**
     * <pre>
     * The market depth trade.
     * </pre>
     *
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketDepthTrade(Market$MarketDepthTrade value) {
        // Replaces any other payload that was set before.
        copyOnWrite();
        instance.setMarketDepthTrade(value);
        return this;
    }
    /**
     * <pre>
     * The market depth trade.
     * </pre>
     *
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketDepthTrade(
            Market$MarketDepthTrade$Builder builderForValue) {
        copyOnWrite();
        instance.setMarketDepthTrade(builderForValue.build());
        return this;
    }
    /**
     * <pre>
     * The market depth trade.
     * </pre>
     *
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    public Market$MarketSnapshotMessage$Builder mergeMarketDepthTrade(Market$MarketDepthTrade value) {
        // Merges into an existing trade only when the trade is the current payload; otherwise it
        // replaces the payload.
        copyOnWrite();
        instance.mergeMarketDepthTrade(value);
        return this;
    }
    /**
     * <pre>
     * The market depth trade.
     * </pre>
     *
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    public Market$MarketSnapshotMessage$Builder clearMarketDepthTrade() {
        // Leaves a different active payload unchanged.
        copyOnWrite();
        instance.clearMarketDepthTrade();
        return this;
    }

    /**
     * <pre>
     * The high/low values for the market.
     * </pre>
     *
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    @Override
    public boolean hasMarketHighLow() {
        // False whenever another payload case is selected.
        return instance.hasMarketHighLow();
    }
    /**
     * <pre>
     * The high/low values for the market.
     * </pre>
     *
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    @Override
    public Market$MarketHighLow getMarketHighLow() {
        return instance.getMarketHighLow();
    }
    /**
     * <pre>
     * The high/low values for the market.
     * </pre>
     *
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketHighLow(Market$MarketHighLow value) {
        // Choosing high/low as the payload clears any previous payload.
        copyOnWrite();
        instance.setMarketHighLow(value);
        return this;
    }
    /**
     * <pre>
     * The high/low values for the market.
     * </pre>
     *
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketHighLow(
            Market$MarketHighLow$Builder builderForValue) {
        copyOnWrite();
        instance.setMarketHighLow(builderForValue.build());
        return this;
    }
    /**
     * <pre>
     * The high/low values for the market.
     * </pre>
     *
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    public Market$MarketSnapshotMessage$Builder mergeMarketHighLow(Market$MarketHighLow value) {
        // Merges field by field only when high/low is already the payload.
        copyOnWrite();
        instance.mergeMarketHighLow(value);
        return this;
    }
    /**
     * <pre>
     * The high/low values for the market.
     * </pre>
     *
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    public Market$MarketSnapshotMessage$Builder clearMarketHighLow() {
        // Has no effect when a different payload is active.
        copyOnWrite();
        instance.clearMarketHighLow();
        return this;
    }

    /**
     * <pre>
     * The price limits for the market (ceiling and floor).
     * </pre>
     *
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    @Override
    public boolean hasMarketPriceLimits() {
        // True only while the price limits are the selected payload.
        return instance.hasMarketPriceLimits();
    }
    /**
     * <pre>
     * The price limits for the market (ceiling and floor).
     * </pre>
     *
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    @Override
    public Market$MarketPriceLimits getMarketPriceLimits() {
        return instance.getMarketPriceLimits();
    }
    /**
     * <pre>
     * The price limits for the market (ceiling and floor).
     * </pre>
     *
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketPriceLimits(Market$MarketPriceLimits value) {
        // Replaces any other payload that was set before.
        copyOnWrite();
        instance.setMarketPriceLimits(value);
        return this;
    }
    /**
     * <pre>
     * The price limits for the market (ceiling and floor).
     * </pre>
     *
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketPriceLimits(
            Market$MarketPriceLimits$Builder builderForValue) {
        copyOnWrite();
        instance.setMarketPriceLimits(builderForValue.build());
        return this;
    }
    /**
     * <pre>
     * The price limits for the market (ceiling and floor).
     * </pre>
     *
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    public Market$MarketSnapshotMessage$Builder mergeMarketPriceLimits(Market$MarketPriceLimits value) {
        // Merges only when the price limits are already the payload; otherwise it replaces the
        // payload.
        copyOnWrite();
        instance.mergeMarketPriceLimits(value);
        return this;
    }
    /**
     * <pre>
     * The price limits for the market (ceiling and floor).
     * </pre>
     *
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    public Market$MarketSnapshotMessage$Builder clearMarketPriceLimits() {
        copyOnWrite();
        instance.clearMarketPriceLimits();
        return this;
    }

    /**
     * <pre>
     * The settlement price for the market (if any).
     * </pre>
     *
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    @Override
    public boolean hasMarketSettlement() {
        // False when no settlement is the payload; the getter then returns the default instance.
        return instance.hasMarketSettlement();
    }
    /**
     * <pre>
     * The settlement price for the market (if any).
     * </pre>
     *
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    @Override
    public Market$MarketSettlement getMarketSettlement() {
        return instance.getMarketSettlement();
    }
    /**
     * <pre>
     * The settlement price for the market (if any).
     * </pre>
     *
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketSettlement(Market$MarketSettlement value) {
        // Choosing settlement as the payload clears any earlier payload.
        copyOnWrite();
        instance.setMarketSettlement(value);
        return this;
    }
    /**
     * <pre>
     * The settlement price for the market (if any).
     * </pre>
     *
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    public Market$MarketSnapshotMessage$Builder setMarketSettlement(
            Market$MarketSettlement$Builder builderForValue) {
        copyOnWrite();
        instance.setMarketSettlement(builderForValue.build());
        return this;
    }
    /**
     * <pre>
     * The settlement price for the market (if any).
     * </pre>
     *
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    public Market$MarketSnapshotMessage$Builder mergeMarketSettlement(Market$MarketSettlement value) {
        copyOnWrite();
        instance.mergeMarketSettlement(value);
        return this;
    }
    /**
     * <pre>
     * The settlement price for the market (if any).
     * </pre>
     *
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    public Market$MarketSnapshotMessage$Builder clearMarketSettlement() {
        // Clears the payload only when settlement is the current case.
        copyOnWrite();
        instance.clearMarketSettlement();
        return this;
    }
}
