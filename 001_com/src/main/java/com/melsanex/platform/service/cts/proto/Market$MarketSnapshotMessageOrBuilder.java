package com.melsanex.platform.service.cts.proto;

  /**
   * Read-only view shared by the message and its builder. The five payload fields form a oneof, so
   * at most one has* method returns true; getters for an unset field return that type's default
   * instance rather than null.
   */
  public interface Market$MarketSnapshotMessageOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    boolean hasMarketDepth();
    /**
     * <code>.cts.MarketDepth market_depth = 3;</code>
     */
    Market$MarketDepth getMarketDepth();

    /**
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    boolean hasMarketDepthTrade();
    /**
     * <code>.cts.MarketDepthTrade market_depth_trade = 4;</code>
     */
    Market$MarketDepthTrade getMarketDepthTrade();

    /**
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    boolean hasMarketHighLow();
    /**
     * <code>.cts.MarketHighLow market_high_low = 5;</code>
     */
    Market$MarketHighLow getMarketHighLow();

    /**
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    boolean hasMarketPriceLimits();
    /**
     * <code>.cts.MarketPriceLimits market_price_limits = 6;</code>
     */
    Market$MarketPriceLimits getMarketPriceLimits();

    /**
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    boolean hasMarketSettlement();
    /**
     * <code>.cts.MarketSettlement market_settlement = 7;</code>
     */
    Market$MarketSettlement getMarketSettlement();

    /**
     * Reports which payload field is set, derived from the stored case number; a value of zero
     * means no payload is set.
     */
    public com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage$PayloadCase getPayloadCase();
  }
