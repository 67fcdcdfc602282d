/*
 * Holds one point of a wave as a time and price, tagged with its wave type, either copied from a
 * pivot or given directly.
 */
package app.wave2;

import app.fib.Pivot;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.sdk.common.Coordinate;

public class WavePoint
{
	private Pivot pivot;
	private long time;
	private float price;
	private WaveType waveType;
	
	public WavePoint(WaveType waveType, Pivot pivot)
	{
		this.waveType = waveType;
		this.pivot = pivot;
		time = pivot.getTime();
		price = pivot.getValue();
	}
	
	/**
	 * This point has no pivot, so isNoPivot returns true.
	 */
	public WavePoint(WaveType waveType, long time, float price)
	{
		this.waveType = waveType;
		this.price = price;
		this.time = time;
	}

	public boolean isNoPivot() { return pivot == null; }
	public long getTime() { return time; }
	public float getPrice() { return price; }
	public WaveType getWaveType() { return waveType; }
	/**
	 * Builds a new Coordinate on each call.
	 */
	public Coordinate toCoordinate() { return new Coordinate(time, price); }
	@Override
	public String toString() { return "WP: " + Util.formatMMDDYYYYHHMMSS(time) + "," + price; }
}
