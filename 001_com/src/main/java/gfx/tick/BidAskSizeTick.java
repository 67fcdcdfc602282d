/*
 * Holds a quote only, with bid and ask prices and sizes but no trade, so its price is derived from
 * the bid/ask midpoint and any price or volume input is ignored. The side flag is never derived
 * from the quotes: it stays true after reset unless it is set explicitly. Trading-hours answers
 * are cached per side, as in the other tick types.
 */
package gfx.tick;

import com.melsanex.common.Utils;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * Full quote market data (bid/ask prices and sizes) without a trade price.
 *
 */
public class BidAskSizeTick implements MarketTick {
    private long time;
    private int sequence = 0;
    private boolean askTick = true;
    private Ticker ticker;
    private float bidPrice;
    private float askPrice;
    private float bidSize;
    private float askSize;
    /**
     * Cached trading-hours result per side: 0 not yet asked, 1 inside regular hours, 2 outside;
     * reset clears both to 0.
     */
    private byte askHoursState = 0;
    private byte bidHoursState = 0;

    public BidAskSizeTick(float bidPrice, float bidSize, float askPrice, float askSize, long time) {
        reset(0.0f, 0.0f, bidPrice, bidSize, askPrice, askSize, time);
    }

    @Override
    public void reset(float price, float volume, float bidPrice, float bidSize, float askPrice, float askSize, long time) {
        // The price and volume arguments are dropped; only the quotes and time are stored, along
        // with the reset of sequence, side and the hours cache.
        this.bidPrice   = bidPrice;
        this.askPrice   = askPrice;
        this.bidSize    = bidSize;
        this.askSize    = askSize;
        this.time = time;
        
        sequence = 0;
        askTick = true;
        bidHoursState = askHoursState = 0;
    }

    @Override
	public boolean isRegularHours(boolean ask) {
        if(ask) {
            // Requires a ticker to have been set, since the first call per side dereferences it;
            // later calls use the cached state.
            if(askHoursState == 0) askHoursState = (byte)(ticker.isInsideTradingHours(time, true) ? 1 : 2);
            return askHoursState == 1;
        }
        else {
            if(bidHoursState == 0) {
                // An inside-hours ask answer is reused for the bid side without caching a bid
                // state.
                if(askHoursState == 1) return true;
                bidHoursState = (byte)(ticker.isInsideTradingHours(time, false) ? 1 : 2);
            }
            return bidHoursState == 1;
        }
	}

	@Override
	public boolean hasPrice() { return false; }
    /**
     * Ignored, since the price is always derived from the quotes.
     */
    @Override
    public void setPrice(float price) { }
    @Override
    public float getPrice(BarData type) {
        if(type == BarData.ASK) return askPrice;
        else if(type == BarData.BID) return bidPrice;
        // Every type other than ASK and BID, PRICE included, yields the midpoint rounded to 8
        // decimals, without the ticker rounding that getPrice() applies; there is no zero-side
        // fallback, e.g. bid 0 and ask 10 give 5.
        return Utils.round((askPrice + bidPrice) / 2.0f, 8);
    }
    @Override
    public boolean hasVolume() { return false; }
    @Override
    public boolean hasBidAsk() { return true; }

    @Override
    public float getPrice() {
    	// With a ticker, the midpoint is rounded by the ticker's own rule; otherwise it is rounded
    	// to 8 decimals, e.g. bid 1.25 and ask 1.26 give 1.255.
    	if(ticker != null) return ticker.round((askPrice + bidPrice) / 2.0f);
        return Utils.round((bidPrice + askPrice) / 2.0f, 8);
    }

    @Override
    public long getTime() { return time; }
    @Override
    public void setTime(long time) { this.time = time; }

    @Override
    public boolean isAskTick() { return askTick; }

    @Override
    public void setAskTick(boolean isAskTick) {
        askTick = isAskTick;
    }

    @Override
    public Ticker getTicker() { return ticker; }
    @Override
    public void setTicker(Ticker ticker) { this.ticker = ticker; }

    @Override
    public float getBidPrice() { return bidPrice; }
    @Override
    public float getAskPrice() { return askPrice; }
    @Override
    public float getBidSizeAsFloat() { return bidSize; }
    @Override
    public float getAskSizeAsFloat() { return askSize; }

    @Override
    public void setBidAsk(float bid, float ask) { this.askPrice = ask; this.bidPrice = bid; }
	@Override
	public void setQuotes(float bidPrice, float bidSize, float askPrice, float askSize) {
		// Stores the quote only; unlike the trade-carrying ticks, it leaves askTick unchanged.
		this.askPrice = askPrice;
		this.askSize = askSize;
		this.bidPrice = bidPrice;
		this.bidSize = bidSize;
	}
 
    @Override
    public int getSequence() { return sequence; }
    @Override
    public void setSequence(int sequence) { this.sequence = sequence; }

    /**
     * Identity comparison: two ticks with identical field values are still unequal.
     */
    @Override
    public boolean equals(Object obj) { return this == obj; }	
    @Override
    public String toString() { return "BidAskSizeTick: " + Utils.formatTime(getTime()) + " bid: " + bidPrice + " size: " + bidSize + " ask: " + askPrice + " size: " + askSize + " ask tick: " + isAskTick(); }

	/* Relies on super.clone() returning a true copy (except for the ticker),
	 * so if any non-primitive fields are added, this must be modified to return an actual copy.
	 */
	@Override
	public MarketTick copy() {
        // Any exception from cloning is swallowed and null is returned instead.
        try { return (MarketTick)super.clone(); }
        catch(Exception e) { return null; }
	}

	@Override
	public Object clone() {
		return copy();
	}

}
