package com.melsanex.platform.sdk.profile;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

/**
 * Common OHLC, volume and tick tracking for profile bars; subclasses fill the fields in onTick.
 */
public abstract class BaseProfileBar implements TickOperation {
    protected Instrument instrument;
    protected long startTime;
    protected long endTime;
    protected int index;

    protected float open;          // Open price of bar.
    protected float high;          // Highest price of bar.
    protected float low;           // Lowest price of bar.
    protected float close;         // Close price of bar.
    protected double volume;

    protected Tick firstTick;
    protected Tick lastTick;

    /**
     * The price fields start at 0 until a subclass applies ticks or data.
     */
    protected BaseProfileBar(long startTime, long endTime, Instrument instrument, int index) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.instrument = instrument;
        this.index = index;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    /**
     * Returns the start time of the bar.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the end time of the bar.
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Set the end time.
     */
    public void setEndTime(long ts) {
        this.endTime = ts;
    }

    /**
     * @return the bar index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the close price for the bar.  Example: bar.getClose()
     */
    public float getClose() {
        return close;
    }

    /**
     * Returns the open price for the bar.  Example: bar.getOpen()
     */
    public float getOpen() {
        return open;
    }

    /**
     * Returns the highest price within the bar.  Example: bar.getHigh()
     */
    public float getHigh() {
        return high;
    }

    /**
     * Returns the lowest price within the bar.  Example: bar.getLow()
     */
    public float getLow() {
        return low;
    }

    /**
     * Returns the mid point between the high and low prices.
     */
    public float getMidPrice() {
        // Rounded to the instrument's price increment, so the result may not be the exact
        // midpoint.
        return instrument.round((getHigh() + getLow()) / 2f);
    }

    /**
     * Returns the volume for the bar.
     */
    public double getVolume() {
        return volume;
    }

    /**
     * Time of the first tick.
     */
    public long getFirstTime() {
        // Falls back to the bar start time when no tick has been seen.
        return firstTick == null ? getStartTime() : firstTick.getTime();
    }

    /**
     * Time of the last tick.
     */
    public long getLastTime() {
        // Falls back to the bar end time when no tick has been seen.
        return lastTick == null ? getEndTime() : lastTick.getTime();
    }

    /**
     * Returns the last tick or null if there is none.
     */
    public Tick getLastTick() {
        return lastTick;
    }

    public Tick getFirstTick() {
        return firstTick;
    }

    @Override
    public abstract void onTick(Tick tick);
}
