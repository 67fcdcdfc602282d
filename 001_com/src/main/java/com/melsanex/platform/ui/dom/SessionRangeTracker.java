/*
 * Tracks, tick by tick, the open, high and low of two trading sessions, A (first) and B (second),
 * and the high and low within an opening window of configurable length. The constructor anchors
 * each session at the instrument's start of day at or before the ticker's current time. onTick
 * widens the ranges, rolls a session forward once a tick passes its end, and sets changed whenever
 * a value moves. Every level starts as NaN until a tick falls in range, and PriceColumn reads
 * these fields to colour rows.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

class SessionRangeTracker implements TickOperation {
	float highWindowA, lowWindowA, highWindowB, lowWindowB, openSessionA, openSessionB, lowSessionA, lowSessionB, highSessionA, highSessionB;
	long firstStart, secondStart, firstEnd, secondEnd, firstWindowEnd, secondWindowEnd;
	boolean firstSessionNew, secondSessionNew, firstSessionClosed, secondSessionClosed, changed;

	final DomModel dom;
	
	SessionRangeTracker(DomModel dom) {
		this.dom = dom;
		long time = dom.ticker.getCurrentTime();
		MWInstrument instrument = dom.ticker.getInstrument();
		firstStart = instrument.getStartOfDay(time, true);
		secondStart = instrument.getStartOfDay(time, false);
		// If today's start is still in the future, the previous day's start is used, so the
		// session contains the current time.
		if (firstStart > time) firstStart = instrument.getStartOfPreviousDay(time, true);
		if (secondStart > time) secondStart = instrument.getStartOfPreviousDay(time, false);
		firstWindowEnd = firstStart+dom.settings.getFirstWindowLength();
		secondWindowEnd = secondStart+dom.settings.getSecondWindowLength();
		// The session end is looked up from a point 2 hours (first) or 6 hours (second) after the
		// start.
		firstEnd = instrument.getEndOfDay(firstStart+7200000L, true);
		secondEnd = instrument.getEndOfDay(secondStart+21600000L, false);
		
		highSessionB = highSessionA = lowSessionB = lowSessionA = openSessionB = openSessionA = lowWindowB = highWindowB = lowWindowA = highWindowA = Float.NaN;
		secondSessionClosed = firstSessionClosed = true;
		secondSessionNew = firstSessionNew = true;
		changed = false;
	}

	@Override
	public void onTick(Tick tick) {
		Ticker ticker = dom.ticker;
		if (ticker == null) return;
		
		long time = tick.getTime();
		float price = tick.getPrice();
		// The first tick inside a window seeds both bounds, and later ticks widen them. The
		// branches are else-if, so one tick moves at most one bound.
		if (time >= secondStart && time <= secondWindowEnd) {
			if (secondSessionNew) {
				lowWindowB = highWindowB = price;
				changed = true;
				secondSessionNew = false;
			}
			else if (price > highWindowB) {
				highWindowB = price;
				changed = true;
			}
			else if (price < lowWindowB) {
				lowWindowB = price;
				changed = true;
			}
		}
		if (time >= firstStart && time <= firstWindowEnd) {
			if (firstSessionNew) {
				lowWindowA = highWindowA = price;
				changed = true;
				firstSessionNew = false;
			}
			else if (price > highWindowA) {
				highWindowA = price;
				changed = true;
			}
			else if (price < lowWindowA) {
				lowWindowA = price;
				changed = true;
			}
		}
		
		// This loops so that a gap of several days rolls the first session forward one day at a
		// time, until its end is no longer before the tick. Each roll reopens both the window and
		// the session range.
		while (time > firstEnd) {
			MWInstrument instrument = ticker.getInstrument();
			firstSessionNew = firstSessionClosed = true;
			firstStart = instrument.getStartOfNextDay(firstStart, true);
			firstWindowEnd = firstStart+dom.settings.getFirstWindowLength();
			firstEnd = instrument.getEndOfDay(firstStart+7200000L, true);
		}
		if (time >= firstStart && time < firstEnd) {
			if (firstSessionClosed) {
				highSessionA = lowSessionA = openSessionA = price;
				changed = true;
				firstSessionClosed = false;
			}
			else if (price > highSessionA) {
				highSessionA = price;
				changed = true;
			}
			else if (price < lowSessionA) {
				lowSessionA = price;
				changed = true;
			}
		}
		// The second session advances from a point 2 hours after its start and rolls when the tick
		// reaches its end exactly.
		while (time >= secondEnd) {
			MWInstrument instrument = ticker.getInstrument();
			secondSessionNew = secondSessionClosed = true; 
			secondStart = instrument.getStartOfNextDay(secondStart+7200000L, false);
			secondWindowEnd = secondStart+dom.settings.getSecondWindowLength();
			secondEnd = instrument.getEndOfDay(secondStart+21600000L, false);
		}
		if (time >= secondStart && time < secondEnd) {
			if (secondSessionClosed) {
				highSessionB = lowSessionB = openSessionB = price;
				changed = true;
				secondSessionClosed = false;
			}
			else if (price > highSessionB) {
				highSessionB = price;
				changed = true;
			}
			else if (price < lowSessionB) {
				lowSessionB = price;
				changed = true;
			}
		}
	}
}
