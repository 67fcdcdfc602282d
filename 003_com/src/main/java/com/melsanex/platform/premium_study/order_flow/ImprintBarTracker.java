/*
 * Feeds ticks into one VolumeProfile per bar of the study's data series, advancing a bar index as
 * ticks cross bar boundaries and marking each finished bar complete. For series whose bar size is
 * not fixed, onTick decides the bar end by tick time, close price and sequence number; otherwise
 * it uses the bar's time bounds. startBar computes each bar's time window, can split it into two
 * parts through carryOver, and creates or reuses a profile registered in the imprint's
 * profileCache. When coordinates are enabled, the profile's POC and value-area edges are sampled
 * at each chart-bar rollover.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.VolumeProfile;

import bars.QuoteTick;
import settings.ui.BarContext;
import app.study.DataContextImpl;

import java.util.ArrayList;
import java.util.List;

class ImprintBarTracker implements TickOperation {
	final VolumeImprint imprint;

	long barStartTime;                        		// The time that the bar starts
	long barEndTime;                        		// The time that the bar ends
	long pendingEndTime;                        	// The pending value set as the end of bar time
	int barIndex;
	DataContextImpl context;
	DataSeries series, barSeries;
	boolean useClosedBounds;
	/**
	 * True while the current profile covers the first part of a split bar, so the next startBar
	 * builds the second part on the same bar index.
	 */
	boolean carryOver = false;
	boolean finished = false;
	boolean coordsEnabled;
	VolumeProfile profile;
	Tick lastTick;
	long nextRollTime = 0;
	/**
	 * Per-profile point series for the value-area low, value-area high and POC; each new profile
	 * gets fresh lists, which are shared with its cache entry.
	 */
	List lowCoords, highCoords, pocCoords;

	ImprintBarTracker(VolumeImprint imprint, int barIndex, DataContext context, boolean useClosedBounds) {
		this.imprint = imprint;
		this.context = (DataContextImpl)context;
		this.series = context.getDataSeries();
		this.barSeries = this.context.getCurrentSeries();
		this.useClosedBounds = useClosedBounds;
		this.barIndex = barIndex;
		BarSize barSize = series.getBarSize();
		BarSize chartBarSize = context.getChartBarSize();
		coordsEnabled = (imprint.vahPath.isEnabled() || imprint.valPath.isEnabled() || imprint.pocPath.isEnabled()) && barSize.isLinear() && chartBarSize.isLinear() && chartBarSize.getIntervalMillis() < barSize.getIntervalMillis();
		startBar(null);
	}

	void finish() {
		finished = true;
	}

	void recordCoordinates() {
		if (!coordsEnabled || profile == null || lowCoords == null || highCoords == null || pocCoords == null) return;

		// Adds nothing when the last POC point is already at or after the profile's latest tick
		// time, so repeated calls are harmless.
		Coordinate coord = (Coordinate)Util.last(pocCoords);
		if (coord != null && coord.getTime() >= profile.getLastTime())
			return; // Already recorded

		pocCoords.add(new Coordinate(profile.getLastTime(), profile.getPOCMidpoint()));

		// valueAreaPct is a percentage, so 70 becomes 0.7. The POC point is kept even when no
		// two-element range comes back, so pocCoords can be longer than the other two lists.
		int va[] = profile.getValueArea(imprint.valueAreaPct / 100.0);
		if (va != null && va.length == 2) {
			lowCoords.add(new Coordinate(profile.getLastTime(), profile.getVALow(va)));
			highCoords.add(new Coordinate(profile.getLastTime(), profile.getVAHigh(va)));
		}
	}

	/**
	 * Handles each tick operation that comes in from the parent chart
	 */
	@Override
	public void onTick(Tick tick) {
		if (finished) return;

		// Ignore these because they occur outside of the tracker window
		if (tick.getTime() < barStartTime) return;

		// Tick Data
		if (!series.getBarSize().isFixedSize() && tick.getTime() >= barEndTime) {
			// A tick exactly at the bar end closes the bar only if it carries the bar's close
			// price. When the bar's recorded last tick has the same time, sequence numbers decide
			// instead: an equal sequence is the closing tick, and a higher one belongs to a later
			// bar.
			boolean endEq = tick.getPrice() == series.getClose(barIndex) && tick.getTime() == barEndTime;
			boolean endGt = tick.getTime() > barEndTime;
			BarContext barContext = (BarContext)series;
			QuoteTick lastTick = (QuoteTick)barContext.getTickAt(barIndex);
			if (lastTick != null && lastTick.getTime() == tick.getTime()) {
				endEq = ((QuoteTick)tick).getSequence() == lastTick.getSequence();
				endGt = ((QuoteTick)tick).getSequence() > lastTick.getSequence();
			}
			// The closing tick goes into the old profile, while a later tick is fed only after
			// startBar has opened the next profile.
			if (!endGt)
				profile.onTick(tick);
			if (endEq || endGt) {
				series.setComplete(barIndex);
				series.setValue(barIndex, "VP", "VP"); // Make a "dummy" value
				barIndex++;
				if (barIndex >= series.size())
					barIndex = series.size() - 1;
				startBar(tick);
				if (endGt)
					profile.onTick(tick);
			}
		}
		// Bar Data
		else if (tick.getTime() >= barEndTime) {
			series.setComplete(barIndex);
			series.setValue(barIndex, "VP", "VP"); // Make a "dummy" value
			if (tick.getTime() < pendingEndTime) return;
			// During a split bar the index stays put, because the second part belongs to the same
			// bar.
			if (!carryOver) {
				barIndex++;
				if (barIndex >= series.size())
					barIndex = series.size() - 1;
			}
			// Samples the old profile's final state before startBar replaces it.
			recordCoordinates();
			startBar(tick);
			series.setValue(barIndex, "VP", "VP"); // Make a "dummy" value
			if (tick.getTime() >= profile.getStartTime() && tick.getTime() <= profile.getEndTime())
				profile.onTick(tick);
		}
		else {
			// Record coordinates whenever the chart's bar period rolls over
			if (nextRollTime != 0 && tick.getTime() > nextRollTime) {
				recordCoordinates();
				int idx = barSeries.findIndex(tick.getTime());
				nextRollTime = barSeries.getEndTime(idx);
			}
			profile.onTick(tick);
		}
		lastTick = tick;
	}

	/**
	 * Determines the start and end time of the profile to be drawn, depending on a number of options.
	 */
	void startBar(Tick tick) {
		BarSize barSize = series.getBarSize();
		if (barSize == null) return;
		if (barSize.isFixedSize() && barIndex >= series.size())
			barIndex = series.size() - 1;
		long start = series.getStartTime(barIndex);
		long end = series.getEndTime(barIndex);
		// Advance to the bar that contains the tick
		int c = 0;
		if (tick != null) {
			// Steps forward at most 1000 bars, and never past the last bar, looking for the bar
			// whose end is not before the tick.
			for (; tick.getTime() > end; c++) {
				if (c >= 1000 || barIndex >= series.size() - 1) break;
				barIndex++;
				start = series.getStartTime(barIndex);
				end = series.getEndTime(barIndex);
			}
		}
		if (carryOver) {
			barStartTime = Util.getStartOfBar(start, end, imprint.tickSize, barSize, true);
			barEndTime = Util.getEndOfBar(start, end, imprint.tickSize, barSize, true);
			pendingEndTime = barEndTime;
			carryOver = false;

			// Check for a new session and split into two bars if necessary
			if (tick == null || tick.getTime() >= barStartTime - (1000*60*60)) {
				// no action required
			} else {
				// Reached when the tick is more than 3,600,000 ms (one hour) before the carried
				// bar's start.
				barStartTime = Util.getStartOfBar(start, end, imprint.tickSize, barSize, false);
				barEndTime = Util.getStartOfBar(start, end, imprint.tickSize, barSize, true);
				pendingEndTime = barEndTime;
				carryOver = true;
				imprint.pendingStarts.add(barStartTime);
			}
		}
		else if (imprint.splitBars) {
			// The first part runs from the open-bounds start to the closed-bounds start, and the
			// next startBar call builds the second part through carryOver. Each first-part start
			// is also added to the imprint's pendingStarts.
			barStartTime = Util.getStartOfBar(start, end, imprint.tickSize, barSize, false);
			barEndTime = Util.getStartOfBar(start, end, imprint.tickSize, barSize, true);
			pendingEndTime = barEndTime;
			carryOver = true;
			imprint.pendingStarts.add(barStartTime);
		}
		else {
			barStartTime = Util.getStartOfBar(start, end, imprint.tickSize, series.getBarSize(), useClosedBounds);
			barEndTime = Util.getEndOfBar(start, end, imprint.tickSize, series.getBarSize(), useClosedBounds);
			pendingEndTime = barEndTime;
		}

		// A profile that already starts at this time is kept as is, including its end time.
		if (profile != null && profile.getStartTime() == barStartTime) return;

		if (!barSize.isFixedSize() && barIndex >= series.size() - 1)
			barEndTime = Long.MAX_VALUE;	// last bar so let it go as long as it wants

		if (profile != null) {
			profile.setComplete(true);
			// Open-ended profile: end it at its last tick
			if (profile.getEndTime() == Long.MAX_VALUE)
				profile.setEndTime(profile.getLastTime());
		}

		// Reuse a cached profile for daily profile bars
		if (imprint.profileBarSize.isLinear() && imprint.profileBarSize.getIntervalMinutes() == 1440) {
			synchronized(imprint.profileCache) {
				ProfileCacheEntry ent = imprint.profileCache.get(barStartTime);
				if (ent != null) {
					// On a cache hit, the coordinate lists and nextRollTime carry over from the
					// previous profile.
					profile = ent.profile;
					return;
				}
			}
		}

		if (coordsEnabled) {
			BarContext c2 = context.getCurrentSeries();
			nextRollTime = c2.getEndTime(c2.findIndex(barStartTime));
			lowCoords = new ArrayList<Coordinate>();
			highCoords = new ArrayList<Coordinate>();
			pocCoords = new ArrayList<Coordinate>();
		}

		// The new profile is cached under its start time together with the coordinate lists, which
		// are null when coordinates are disabled.
		profile = new VolumeProfile(barStartTime, barEndTime, imprint.tickSize, imprint.rowSize);
		profile.setFilterTrades(imprint.filterTrades);
		profile.setMinTradeSize(imprint.minTradeSize);
		synchronized(imprint.profileCache) {
			imprint.profileCache.put(barStartTime, new ProfileCacheEntry(imprint, profile, lowCoords, highCoords, pocCoords));
		}
	}
}
