/*
 * Carries one trade or quote update for a symbol and turns it into a MarketTick recorded on a
 * LiveTicker. The fields are set through chained setters or the constructors, and no empty
 * tracking is kept. handle picks a tick type from which fields are non-zero or non-null, sets the
 * tick's side either from buyInitiated or from the ticker's previous tick, and records it. It then
 * sends last price, size, timestamp and volume as separate updates, each only when that value is
 * non-zero.
 */
package marketdata;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.connection.DataServiceConnector;

import app.bars.BidAskPriceSizeTick;
import app.bars.BidAskPriceTick;
import app.bars.BidAskTick;
import app.bars.FullTick;
import gfx.tick.MarketTick;
import gfx.tick.PriceTick;

public class TradeData extends MarketDataRequest2 {
    private long lastTimestamp;
    private long sourceId;
    private long sourceCode;
    private float lastPrice;
    private float lastSize;
    private float bidPrice;
    private float bidSize;
    private float askPrice;
    private float askSize;
    private float volume;
    /**
     * Nullable on purpose. Null means the side is unknown, and handle then derives it from the
     * ticker's last tick.
     */
    private Boolean buyInitiated;
    private String tradeId;
    private String tradeCondition;

    public TradeData(String symbol) {
        super(symbol);
    }

    /**
     * Leaves bid and ask at zero, so unless they are set later, handle builds a PriceTick from
     * these three values.
     */
    public TradeData(String symbol, long timestamp, float price, float size) {
        super(symbol);
        this.lastTimestamp = timestamp;
        this.lastPrice = price;
        this.lastSize = size;
    }

    public TradeData(String symbol, long timestamp, float price, float size, boolean buyInitiated) {
        this(symbol, timestamp, price, size);
        this.buyInitiated = buyInitiated;
    }

    public float getLastPrice() {
        return lastPrice;
    }
    public TradeData setLastPrice(float lastPrice) {
        this.lastPrice = lastPrice;
        return this;
    }
    public float getLastSize() {
        return lastSize;
    }
    public TradeData setLastSize(float lastSize) {
        this.lastSize = lastSize;
        return this;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }
    public TradeData setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
        return this;
    }

    public Boolean getBuyInitiated() {
        return buyInitiated;
    }
    public TradeData setBuyInitiated(Boolean buyInitiated) {
        this.buyInitiated = buyInitiated;
        return this;
    }

    public long getSourceId() {
        return sourceId;
    }
    public TradeData setSourceId(long sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public long getSourceCode() {
        return sourceCode;
    }
    public TradeData setSourceCode(long sourceCode) {
        this.sourceCode = sourceCode;
        return this;
    }

    public float getBidPrice() {
        return bidPrice;
    }
    public TradeData setBidPrice(float bidPrice) {
        this.bidPrice = bidPrice;
        return this;
    }
    public float getBidSize() {
        return bidSize;
    }
    public TradeData setBidSize(float bidSize) {
        this.bidSize = bidSize;
        return this;
    }

    public float getAskPrice() {
        return askPrice;
    }
    public TradeData setAskPrice(float askPrice) {
        this.askPrice = askPrice;
        return this;
    }
    public float getAskSize() {
        return askSize;
    }
    public TradeData setAskSize(float askSize) {
        this.askSize = askSize;
        return this;
    }

    public float getVolume() {
        return volume;
    }
    public TradeData setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public String getTradeId() {
        return tradeId;
    }
    public TradeData setTradeId(String tradeId) {
        this.tradeId = tradeId;
        return this;
    }

    public String getTradeCondition() {
        return tradeCondition;
    }
    public TradeData setTradeCondition(String tradeCondition) {
        this.tradeCondition = tradeCondition;
        return this;
    }


    @Override
    public void handle(LiveTicker ticker, DataServiceConnector connector) {
        MarketTick tick = null;

        // A tick counts as order-book data as soon as any of sourceId, sourceCode or tradeId is
        // set. Otherwise the tick type depends on the bid fields.
        if (sourceId == 0 && sourceCode == 0 && tradeId == null) {
            // A non-zero bid price marks a quote. Without it, only last price and size are used.
            if (bidPrice != 0) {
                // quote type tick
                if (bidSize != 0) {
                    // Bid / Offer update

                    tick = new BidAskPriceSizeTick(lastPrice, lastSize, bidPrice, bidSize, askPrice, askSize, lastTimestamp);
                } else {
                    // The bid size is zero here, so the choice falls to whether a trade price is
                    // present.
                    if (lastPrice != 0) {
                        // trade type tick
                        tick = new BidAskPriceTick(lastPrice, lastSize, bidPrice, askPrice, lastTimestamp);
                    } else {
                        // Only bid, ask and timestamp are kept, and any last size is dropped.
                        tick = new BidAskTick(bidPrice, askPrice, lastTimestamp);
                    }
                }
            } else {
                // Example: new TradeData("X", t, 10.5f, 100f) with nothing else set yields
                // PriceTick(10.5, 100, t). Any ask values are ignored on this path.
                tick = new PriceTick(lastPrice, lastSize, lastTimestamp);
            }
        } else {
            // these are order book type messages
            tick = new FullTick(lastPrice, lastSize, bidPrice, bidSize, askPrice, askSize, lastTimestamp);

            // Sets the order-book identifiers on the tick under its own names: sourceCode becomes
            // the aggregate exchange order id, sourceId the exchange order id, and tradeId the
            // exchange.
            tick.setAggExchOrderId(sourceCode);
            tick.setExchOrderId(sourceId);
            tick.setExchange(tradeId);
            // Conditions are attached only when CommonUtils.isEmpty reports the string as
            // non-empty.
            if (!CommonUtils.isEmpty(tradeCondition))
                tick.setConditions(tradeCondition);
        }

        // whether tick info is sufficient to update side
        boolean canUpdateSide = true;

        // An explicit buyInitiated value takes priority over inferring the side from history.
        if (buyInitiated != null) {
            tick.setAskTick(buyInitiated.booleanValue());
        } else {
            // use previous tick if exists to update side info
            MarketTick lastTick = ticker.getLastTick();

            // With no explicit side, the side is taken by comparing against the ticker's previous
            // tick.
            if (lastTick != null) {
                tick.updateSide(lastTick);
            } else {
                // The very first tick with no explicit side has nothing to compare against, so it
                // is recorded with canUpdateSide false.
                canUpdateSide = false;
            }
        }

        // store tick
        ticker.recordTick(tick, canUpdateSide);

        // update the last price if set
        if (lastPrice != 0) ticker.update(TickType.LAST_PRICE, lastPrice);

        // A zero size, timestamp or volume is treated as absent and not sent, just like a zero
        // last price.
        if (lastSize != 0) ticker.update(TickType.LAST_SIZE, lastSize);

        if (lastTimestamp != 0) ticker.update(TickType.LAST_TIMESTAMP, lastTimestamp);

        if (volume != 0) ticker.update(TickType.VOLUME, volume);

    }

}
