/*
 * Holds a single trade with price, volume, time and an explicitly supplied side, and carries no
 * quote data. The side is never derived from prices: the constructor takes it, and reset returns
 * it to true. Trading-hours answers are resolved through the ticker and cached per side until
 * reset.
 */
package gfx.tick;

import com.melsanex.common.Utils;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * Standard market tick with price, volume and side (ask or bid).
 *
 */
public class PriceTick implements MarketTick {
    private float price;
    private float volume;
    private long time;
    private int sequence = 0;
    private boolean askTick = true;
    /**
     * Cached trading-hours result per side: 0 not yet asked, 1 inside, 2 outside.
     */
    private byte  askHoursState = 0;
    private byte  bidHoursState = 0;
    private Ticker ticker;

    public PriceTick(float price, float volume, long time) {
        this(price, volume, time, true);
    }

    public PriceTick(float price, float volume, long time, boolean askTick) {
        this.price = price;
        this.volume = volume;
        this.time = time;
        // The three-argument constructor delegates here with askTick true.
        this.askTick = askTick;
    }

    @Override
    public void reset(float price, float volume, float b, float bs, float a, float as, long time) {
        // Side goes back to true regardless of the side given at construction; the bid, ask and
        // size arguments are ignored.
        bidHoursState = askHoursState = 0;
        sequence = 0;
        askTick = true;
        this.price = price;
        this.volume = volume;
    	this.time = time;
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
    public float getPrice() { return price; }
    @Override
    public void setPrice(float price) { this.price = price; }
    /**
     * Every BarData type, ASK and BID included, returns the trade price.
     */
    @Override
    public float getPrice(BarData type) { return price; }
    @Override
    public float getVolumeAsFloat() { return volume; }
    @Override
    public void setVolume(float volume) { this.volume = volume; }
    @Override
    public boolean hasPrice() { return true; }
    @Override
    public boolean hasVolume() { return true; }

    @Override
    public long getTime() { return time; }
    @Override
    public void setTime(long time) { this.time = time; }

    @Override
    public boolean isAskTick() {
    	return askTick;
    }

    @Override
    public void setAskTick(boolean isAskTick) {
    	this.askTick = isAskTick;
    }

    @Override
    public Ticker getTicker() { return ticker; }
    @Override
    public void setTicker(Ticker ticker) { this.ticker = ticker; }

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
    public String toString() { return "PriceTick: " + Utils.formatTime(getTime()) + " price: " + getPrice() + " vol: " + getVolumeAsFloat() + " at ask: " + isAskTick(); }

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
