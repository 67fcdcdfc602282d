/*
 * Describes one bar series to load: instrument, bar size, active flag, count, offset and endTime,
 * with no setters. Both keys are built once in the constructor. seriesKey joins the instrument and
 * bar-size keys, and fullKey appends every other field. The with methods return the same object
 * when the value is unchanged, and otherwise a copy with one field replaced.
 */
package replay;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

public class BarRequest {
	private MWInstrument instrument;
	private BarSize barSize;
	private int count;
	private int offset;
	private long endTime;
	private String seriesKey;
	private String fullKey;
	private boolean active;

	public static String buildSeriesKey(MWInstrument instrument, BarSize barSize) {
		// For instrument key K and bar-size key S, this gives "K-S". The main request in
		// BarDataSource then has the fullKey "K-S:true:100:0:-1".
		return instrument.getKey() + "-" + barSize.getKey();
	}

	public BarRequest(MWInstrument instrument, BarSize barSize, boolean active, int count, int offset, long endTime) {
		this.instrument = instrument;
		this.barSize = barSize;
		this.active = active;
		this.count = count;
		this.offset = offset;
		this.endTime = endTime;
		seriesKey = buildSeriesKey(instrument, barSize);
		fullKey = seriesKey + ":" + active + ":" + count + ":" + offset + ":" + endTime;
	}

	public BarRequest withMinBars(int offset) {
		// Returning this when nothing changes matters because BarDataSource.setConstraints2
		// compares requests by reference, so an unchanged request leaves its loader alone.
		if (offset == this.offset)
			return this;
		return new BarRequest(instrument, barSize, active, count, offset, endTime);
	}

	/**
	 * Replaces the endTime field, which getStartTime returns.
	 */
	public BarRequest withStartTime(long endTime) {
		if (endTime == this.endTime)
			return this;
		return new BarRequest(instrument, barSize, active, count, offset, endTime);
	}

	public BarRequest withBars(int count) {
		if (count == this.count)
			return this;
		return new BarRequest(instrument, barSize, active, count, offset, endTime);
	}

	public String getInstrumentKey() {
		return instrument.getKey();

	}

	public MWInstrument getInstrument() {
		return instrument;
	}

	public BarSize getBarSize() {
		return barSize;
	}

	public int getBarCount() {
		return count;
	}

	public int getBarInterval() {
		return offset;
	}

	public long getStartTime() {
		return endTime;
	}

	public String getSeriesKey() {
		return seriesKey;
	}

	public String getFullKey() {
		return fullKey;
	}

	// Other names callers use: the series key, the instrument key, the bar interval as the
	// minimum bar count, and the keys as text for log lines.

	public static String key(MWInstrument instrument, BarSize barSize) {
		return buildSeriesKey(instrument, barSize);
	}

	public static String keyOf(MWInstrument instrument, BarSize barSize) {
		return buildSeriesKey(instrument, barSize);
	}

	public String getKey() {
		return seriesKey;
	}

	public String getTickerKey() {
		return getInstrumentKey();
	}

	public int getMinBars() {
		return offset;
	}

	public int getBars() {
		return offset;
	}

	public String getLabel() {
		return seriesKey;
	}

	public String getDescription() {
		return fullKey;
	}

	/**
	 * BarDataSource picks its main loader by this flag.
	 */
	public boolean isFullHistory() {
		return active;
	}

	@Override
	public String toString() {
		return getSeriesKey();
	}
}
