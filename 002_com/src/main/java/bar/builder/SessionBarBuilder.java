/*
 * Builds bars aligned to the instrument's trading sessions. The current session window lives in
 * sessionStart and sessionEnd, and it moves ahead one day when a tick reaches its end. That also
 * sets newSession, so the next bar starts at the computed bar period rather than at the previous
 * bar's end. Ticks before the session start are dropped, and whole empty slots are filled with
 * flat bars at the tick price.
 */
package bar.builder;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import java.util.ArrayList;
import java.util.List;

import app.bars.AggregatedBar;
import app.bars.Bar2;
import app.bars.BarContext;

public class SessionBarBuilder extends BarBuilderBase {
	/**
	 * The value -1 means the window is not yet set, so the first tick sets it from the instrument.
	 */
	private long sessionStart = -1, sessionEnd = -1;
	private boolean newSession = false;

	public SessionBarBuilder() {
	}

	@Override
	public Bar2[] aggregate(Tick tick, Bar2 bar, BarContext context) {
		BarSize barSize = context.getBarSize();
		MWInstrument instrument = context.getInstrument();
		long tickTime = tick.getTime();
		boolean regularSession = context.isRegularSession();

		Bar2 b = bar;
		if (sessionStart == -1) {
			sessionStart = instrument.getStartOfDay(tickTime, regularSession);
			sessionEnd = instrument.getEndOfDay(tickTime, regularSession);
			// An end before the start means the session crosses midnight, so the next day's end is
			// taken.
			if (sessionEnd < sessionStart)
				sessionEnd = instrument.getEndOfNextDay(tickTime, regularSession);
		}

		if (tickTime >= sessionEnd) {
			sessionStart = instrument.getStartOfNextDay(sessionStart, regularSession);
			sessionEnd = instrument.getEndOfNextDay(sessionEnd, regularSession);
			if (sessionEnd < sessionStart)
				sessionEnd = instrument.getEndOfNextDay(sessionEnd, regularSession);
			newSession = true;
		}

		if (tickTime < sessionStart)
			return null;

		if (b == null) {
			long day = ChartUtil.getBarPeriod(instrument, instrument.getTradingHours(), barSize, tick.getTime(), regularSession).start;
			// No bar is created when its start fails isWithinFutureLimit.
			if (!isWithinFutureLimit(day))
				return null;
			newSession = false;
			return new Bar2[] { new AggregatedBar(barSize, day, tick, context.getBarData()) };
		}

		// aggregate a normal bar
		if (tickTime >= b.getEndTime()) { 
			// The current bar is marked complete even when no new bar follows, for example outside
			// trading hours.
			b.setComplete(true);
			
			if (!instrument.isInsideTradingHours(tickTime, regularSession)) 
				return null;
			
			// The first bar of a new session starts at its period start; otherwise bars stay
			// contiguous with the previous end.
			long startTime = newSession ? ChartUtil.getBarPeriod(instrument, instrument.getTradingHours(), barSize, tickTime, regularSession).start
					: b.getEndTime();
			newSession = false;
			if (!isWithinFutureLimit(startTime))
				return null;
			if (tick.getTime() < startTime + barSize.getSizeMillis())
				return new Bar2[] { new AggregatedBar(barSize, startTime, tick, context.getBarData()) };

			List<Bar2> list = new ArrayList<Bar2>();
			// Example with 60000 ms bars starting at 0 and a tick at 150000: flat bars are made at
			// 0 and 60000, then the tick's bar at 120000. If a slot falls outside trading hours,
			// the tick's own period is used instead.
			while (startTime + barSize.getSizeMillis() <= tickTime) {
				if (!instrument.isInsideTradingHours(startTime, regularSession)) {
					startTime = ChartUtil.getBarPeriod(instrument, instrument.getTradingHours(), barSize, tickTime, regularSession).start;
					break;
				}
				AggregatedBar ab = new AggregatedBar(barSize, startTime, tick.getPrice(context.getBarData()));
				list.add(ab);
				startTime += barSize.getSizeMillis();
			}
			AggregatedBar ab = new AggregatedBar(barSize, startTime, tick, context.getBarData());
			list.add(ab);
			return list.toArray(new Bar2[0]);
		} else {
			// A tick before the bar's end is folded into the current bar.
			b.addTick(tick, context.getBarData());
			return null;
		}
	}

}
