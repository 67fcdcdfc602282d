/*
 * Holds a bare bid/ask quote with no sizes, trade price or volume; its price is the midpoint, and
 * price, volume and size arguments are ignored wherever they are passed. Trading-hours answers are
 * cached per side until reset.
 */
package gfx.tick;

import com.melsanex.common.Utils;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * Simple bid/ask quote market data.
 *
 */
public class BidAskTick implements MarketTick {
    private long time;
    private int sequence = 0;
    private boolean askTick = true;
    private Ticker ticker;
    private float bidPrice;
    private float askPrice;
    /**
     * Cached trading-hours result per side: 0 not yet asked, 1 inside regular hours, 2 outside;
     * reset clears both to 0.
     */
    private byte askHoursState = 0;
    private byte bidHoursState = 0;

    public BidAskTick(float bidPrice, float askPrice, long time) {
        // Fields are set directly rather than through reset; the untouched fields keep their
        // declared defaults, which match what reset assigns.
        this.bidPrice   = bidPrice;
        this.askPrice   = askPrice;
        this.time = time;
    }

    @Override
    public void reset(float price, float volume, float b, float bs, float a, float as, long time) {
        bidPrice = b;
        askPrice = a;
        this.time = time;
        sequence = 0;
        askTick = true;
        bidHoursState = askHoursState = 0;
    }
    
    @Override
	public boolean isRegularHours(boolean ask) {
        if(ask) {
            // Requires a ticker to have been set, since the first call per side dereferences it.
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
    public float getPrice() {
    	// With a ticker, the midpoint is rounded by the ticker's rule; otherwise to 8 decimals,
    	// e.g. bid 1.25 and ask 1.26 give 1.255.
    	if(ticker != null) return ticker.round((getAskPrice() + getBidPrice()) / 2.0f);
        return Utils.round((getAskPrice() + getBidPrice()) / 2.0f, 8);
    }
    @Override
    public void setPrice(float price) { }
    @Override
    public float getPrice(BarData type) {
        if(type == BarData.ASK) return askPrice;
        else if(type == BarData.BID) return bidPrice;
        // PRICE and any other type besides ASK and BID give the midpoint to 8 decimals, never the
        // ticker-rounded value of getPrice().
        return Utils.round((askPrice + bidPrice) / 2.0f, 8);
    }

    @Override
    public long getTime() { return time; }
    @Override
    public void setTime(long time) { this.time = time; }

    @Override
    public float getBidPrice() { return bidPrice; }
    @Override
    public float getAskPrice() { return askPrice; }

    @Override
    public boolean isAskTick() { return askTick; }

    @Override
    public void setAskTick(boolean isAskTick) { askTick = isAskTick; }

    @Override
    public Ticker getTicker() { return ticker; }
    @Override
    public void setTicker(Ticker ticker) { this.ticker = ticker; }

    @Override
    public boolean hasBidAsk() { return true; }
    @Override
    public void setBidAsk(float bid, float ask) { this.bidPrice = bid; this.askPrice = ask; }
	@Override
	public void setQuotes(float bidPrice, float bidSize, float askPrice, float askSize) {
	    // Sizes are discarded and askTick is not reclassified.
	    this.askPrice = askPrice;
	    this.bidPrice = bidPrice;
	}
 
    @Override
    public int getSequence() { return sequence; }
    @Override
    public void setSequence(int sequence) { this.sequence = sequence; }

    @Override
    public boolean equals(Object obj) { return this == obj; }
    @Override
    public String toString() { return "BidAskTick: " + Utils.formatTime(getTime()) + " bid: " + bidPrice + " ask: " + askPrice + " ask tick: " + isAskTick(); }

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
