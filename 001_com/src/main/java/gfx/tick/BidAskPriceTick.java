/*
 * Holds a trade price and volume plus bid and ask prices but no sizes, so size arguments passed to
 * reset or setQuotes are dropped. As with the full-quote tick, every quote update reclassifies the
 * trade side, and trading-hours answers are cached per side until reset.
 */
package gfx.tick;

import com.melsanex.common.Utils;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * Bid/ask quote plus last trade price and volume.
 *
 */
public class BidAskPriceTick implements MarketTick {
    private float price;
    private float volume;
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

    public BidAskPriceTick(float price, float volume, float bidPrice, float askPrice, long time) {
    	// Sizes are passed as zero because this type keeps none.
    	reset(price, volume, bidPrice, 0f, askPrice, 0f, time);
    }

    @Override
    public void reset(float price, float volume, float bidPrice, float bidSize, float askPrice, float askSize, long time) {
    	// Price is set first because setQuotes reads it; askTick is not reset here, so its value
    	// after reset always comes from setQuotes, whose every branch assigns it.
    	this.price = price;
    	this.volume = volume;
    	this.time = time;

        // Side is classified the same way as in setQuotes, including the midpoint.
        setQuotes(bidPrice, bidSize, askPrice, askSize);
        sequence = 0;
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
                // state, so the ticker is only asked about the bid session when the ask state is
                // unknown or outside.
                if(askHoursState == 1) return true;
                bidHoursState = (byte)(ticker.isInsideTradingHours(time, false) ? 1 : 2);
            }
            return bidHoursState == 1;
        }
	}

	@Override
	public boolean hasPrice() { return true; }
    @Override
    public boolean hasVolume() { return true; }
    @Override
    public boolean hasBidAsk() { return true; }

    @Override
    public float getPrice() { return price; }
    @Override
    public void setPrice(float price) { this.price = price; }
    @Override
    public float getPrice(BarData type) {
        if(type == BarData.PRICE) return price;
        else if(type == BarData.ASK) return askPrice;
        else if(type == BarData.BID) return bidPrice;
        if(askPrice == 0.0f || bidPrice == 0.0f) return price; // no full quote, fall back to the trade price
        // Any type other than PRICE, ASK or BID yields the midpoint rounded to 8 decimals, e.g.
        // bid 1.25 and ask 1.26 give 1.255.
        return Utils.round((askPrice + bidPrice) / 2.0f, 8);
    }

    @Override
    public float getVolumeAsFloat() { return volume; }
    @Override
    public void setVolume(float volume) { this.volume = volume; }

    /** The time that this tick happened */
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

    /** The sequence number for this tick. */
    @Override
    public int getSequence() { return sequence; }
    @Override
    public void setSequence(int sequence) { this.sequence = sequence; }

    @Override
    public float getBidPrice() { return bidPrice; }
    @Override
    public float getAskPrice() { return askPrice; }

    @Override
    public void setBidAsk(float bid, float ask) { this.bidPrice = bid; this.askPrice = ask; }
	@Override
	public void setQuotes(float bidPrice, float bidSize, float askPrice, float askSize) {
		this.askPrice = askPrice;
		this.bidPrice = bidPrice;
		// Equality with the bid is tested first, so with bid, ask and price all equal the tick
		// counts as a bid tick; a price at or above the ask is an ask tick, e.g. bid 10, ask
		// 10.05, price 10.05; a price inside the spread is compared with getMidPrice().
		if(price == this.bidPrice) askTick = false;
		else if(price >= this.askPrice) askTick = true;
		else if(price < this.bidPrice) askTick = false;
		else askTick = price >= getMidPrice();
	}
 
    /**
     * Identity comparison: two ticks with identical field values are still unequal.
     */
    @Override
    public boolean equals(Object obj) { return obj == this; }
    @Override
    public String toString() { return "BidAskPriceTick: " + Utils.formatTime(getTime()) + " price: " + getPrice() + " vol: " + getVolumeAsFloat() + " bid: " + bidPrice + " ask: " + askPrice + " ask tick: " + isAskTick(); }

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
