/*
 * Builds bars by trade count: each bar is marked complete once its trades reach the bar interval.
 * The next tick then starts a new bar that follows the previous bar's end.
 */
package bar.builder;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.TickBar;

public class TradeCountBarBuilder extends BarBuilderBase {
	public TradeCountBarBuilder(){}

	@Override
	public Bar2[] aggregate(Tick tick, Bar2 bar, BarContext context) {
		BarSize barSize = context.getBarSize();
		TickBar b = (TickBar)bar;
		if (b == null || b.getTrades() >= barSize.getInterval()) {
			long start = tick.getTime();
			if (b != null) {
				start = b.getEndTime();
				// This keeps start times strictly increasing even when the previous bar ended at
				// its own start time.
				if (start <= b.getStartTime())
					start = b.getStartTime()+1;
			}
			TickBar tb = new TickBar(barSize, start);
			tb.updatePrices(tick, context.getBarData());
			// With an interval of 1, a new bar is complete as soon as its first tick is in.
			tb.setComplete(tb.getTrades() >= barSize.getInterval());
			Bar2[] bars = { tb };
			return bars;
		}
		b.updatePrices(tick, context.getBarData());
		b.setComplete(b.getTrades() >= barSize.getInterval());
		return null;
	}
}
