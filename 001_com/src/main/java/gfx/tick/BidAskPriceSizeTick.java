/*
 * Holds one tick with a trade price and volume plus bid and ask prices and sizes, and is mutable
 * so an instance can be refilled through reset. Each quote update reclassifies the trade side by
 * where the price sits against the bid and ask. Regular-hours answers are looked up lazily through
 * the ticker and cached per side until the next reset.
 */
package gfx.tick;

import com.melsanex.common.Utils;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * Full quote (bid/ask prices and sizes) plus last trade price and volume.
 *
 */
public class BidAskPriceSizeTick implements MarketTick {
    private float price;
    private float volume;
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
    private byte  askHoursState = 0;
    private byte  bidHoursState = 0;
    
    public BidAskPriceSizeTick(float price, float volume, float bidPrice, float bidSize, float askPrice, float askSize, long time) {
        reset(price, volume, bidPrice, bidSize, askPrice, askSize, time);
    }

    @Override
    public void reset(float price, float volume, float bidPrice, float bidSize, float askPrice, float askSize, long time) {
        // Price must be stored before setQuotes runs, because setQuotes reads it to classify the
        // side; the askTick assignment below is therefore overwritten by that classification.
        this.price = price;
        this.volume = volume;
        this.time = time;

        sequence = 0;
        askTick = true;
        bidHoursState = askHoursState = 0;

        setQuotes(bidPrice, bidSize, askPrice, askSize);
    }

    @Override
	public boolean isRegularHours(boolean ask) {
        if(ask) {
            // Requires a ticker to have been set, since the first call per side dereferences it;
            // later calls read the cached state without consulting the ticker.
            if(askHoursState == 0) askHoursState = (byte)(ticker.isInsideTradingHours(time, true) ? 1 : 2);
            return askHoursState == 1;
        }
        else {
            if(bidHoursState == 0) {
                // An inside-hours ask answer is reused for the bid side and returns early without
                // caching a bid state, so the ticker is only asked about the bid session when the
                // ask state is unknown or outside.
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
    public int getSequence() { return sequence; }
    @Override
    public void setSequence(int sequence) { this.sequence = sequence; }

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
		this.askPrice = askPrice;
		this.askSize = askSize;
		this.bidPrice = bidPrice;
		this.bidSize = bidSize;
		// Checks run in order, so a locked quote with bid, ask and price all equal counts as a bid
		// tick; e.g. with bid 10 and ask 10.05, price 10.10 is an ask tick, 9.95 a bid tick, and a
		// price strictly inside the spread is compared with getMidPrice().
		if(price == this.bidPrice) askTick = false;
		else if(price == this.askPrice) askTick = true;
		else if(price > this.askPrice) askTick = true;
		else if(price < this.bidPrice) askTick = false;
		else askTick = price >= getMidPrice();
	}
 
    /**
     * Identity comparison: two ticks with identical field values are still unequal.
     */
    @Override
    public boolean equals(Object obj) { return this == obj; }
    @Override
    public String toString() { return "BidAskPriceSizeTick: " + Utils.formatTime(getTime()) + " price: " + getPrice() + " vol: " + getVolumeAsFloat() + " bid: " + bidPrice + " size: " + bidSize + " ask: " + askPrice + " size: " + askSize + " ask tick: " + isAskTick(); }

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
