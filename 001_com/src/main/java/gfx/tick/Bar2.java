package gfx.tick;

import com.melsanex.platform.sdk.common.BarSize;

/**
 * An OHLC Bar which contains the data of a specific time period.  This bar contains
 * additional data, such as vwap, typical price and median price.
 *
 */
public class Bar2 extends AbstractBar {
	/**
	 * The end time is fixed when the bar is built and copied through withPrices and withTimes.
	 */
	private long endTime;

	/** Construct a new bar. The end time is automatically set to the start time + the size of the bar */
	public Bar2(BarSize size, long startTime, float open, float high, float low, float close, float volume, float bidVolume, float askVolume, float upVolume, float downVolume) {
		// Passes -1 so the end time becomes the start plus the bar size; vwap, typical price,
		// median price and trade counts start at zero.
		this(size, startTime, -1, open, high, low, close, volume, bidVolume, askVolume, upVolume, downVolume, 0, 0, 0, 0, 0, 0);
	}

	/** Construct a new bar with an existing end time */
	public Bar2(BarSize size, long startTime, long endTime, float open, float high, float low, float close, float volume, float bidVolume, float askVolume, float upVolume, float downVolume) {
		this(size, startTime, endTime, open, high, low, close, volume, bidVolume, askVolume, upVolume, downVolume, 0, 0, 0, 0, 0, 0);
	}

	/** Construct a new bar with a set medianPrice and trades count. */
	public Bar2(BarSize size, long startTime, float open, float high, float low, float close, float volume, float bidVolume, float askVolume, float upVolume, float downVolume, float medianPrice, int trades) {
		// Vwap, typical price and up/down trade counts start at zero.
		this(size, startTime, -1, open, high, low, close, volume, bidVolume, askVolume, upVolume, downVolume, 0, 0, medianPrice, trades, 0, 0);
	}

	/**
	 * Construct a new bar.  An end time of -1 is replaced by the start time + the size of the bar.
	 */
	public Bar2(BarSize size, long startTime, long endTime, float open, float high, float low, float close, float volume, float bidVolume, float askVolume, float upVolume, float downVolume, float vwap, float typicalPrice, float medianPrice, int trades, int upTrades, int downTrades) {
		super( size, startTime, open, high, low, close, volume, bidVolume, askVolume, upVolume, downVolume, vwap, typicalPrice, medianPrice, trades, upTrades, downTrades);
		// -1 is the marker for a derived end, e.g. a 60000 ms bar starting at 1000 ends at 61000.
		// Any other value, even one before the start, is kept as given.
		this.endTime = endTime == -1 ? startTime + size.getSizeMillis() : endTime;
	}

	@Override
	public Bar2 withTimes(long startTime, long endTime) {
		// All other fields carry over; the end time is taken as passed, and -1 here also derives
		// it from the size.
		return new Bar2(size, startTime, endTime, open, high, low, close, volume, bidVolume, askVolume, upVolume, downVolume, vwap, typicalPrice, medianPrice, trades, upTrades, downTrades);
	}

	@Override
	public Bar2 withPrices(float open, float high, float low, float close, float volume, float bidVolume, float askVolume, float upVolume) {
		return new Bar2(size, startTime, endTime, open, high, low, close, volume, bidVolume, askVolume, upVolume, downVolume, vwap, typicalPrice, medianPrice, trades, upTrades, downTrades);
	}
}
