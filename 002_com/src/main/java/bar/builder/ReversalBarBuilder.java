/*
 * Builds reversal bars: a bar takes every tick until its high-low span reaches barRange. It then
 * completes once price pulls back reversalSize from its high, or rallies that far off its low. The
 * first reversal fixes the bar's direction, and later bars use it. lastBar is handed to each new
 * bar's constructor.
 */
package bar.builder;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.ReversalBar;

public class ReversalBarBuilder extends BarBuilderBase {
	private float reversalSize;
	private float barRange;
	private ReversalBar lastBar;
	
	public ReversalBarBuilder(BarContext context) {
		BarSize barSize = context.getBarSize();
		// Both sizes are in price units, a count of ticks times the tick size.
		reversalSize = barSize.getReverseInterval() * context.getTickSize();
		barRange = barSize.getInterval() * context.getTickSize();
	}
	
	@Override
	public Bar2[] aggregate(Tick tick, Bar2 bar, BarContext context) {
		ReversalBar b = (ReversalBar)bar;
		float price = tick.getPrice(context.getBarData());
		BarSize barSize = context.getBarSize();
		if (b == null) { 
			return new Bar2[] { new ReversalBar(barSize, tick, price, lastBar) };
		}
		else if (b.isComplete()) { 
			// Only bars started after a completed bar are kept in lastBar; the very first bar is
			// not stored.
			lastBar = new ReversalBar(barSize, tick, price, lastBar);
			return new Bar2[] { lastBar };
		}
		else {
			b.setClose(price);
			b.updatePrices(tick, context.getBarData());
			b.setEndTime(tick.getTime());
			float high = b.getHigh();
			float low = b.getLow();
			// No completion check runs until the span reaches barRange.
			if (high - low < barRange) return null;
			// Example with reversalSize 0.5: high 11 and price 10.5 completes the bar with
			// direction true.
			if (b.getDirection() == null) {
				if (high - price >= reversalSize) {
					b.setComplete(true);
					b.setDirection(true);
				}
				else if (price - low >= reversalSize) {
					b.setComplete(true);
					b.setDirection(false);
				}
			}
			else {
				if (b.getDirection()) {
					if (high - price >= reversalSize) {
						b.setComplete(true);
					}
				}
				else {
					if (price - low >= reversalSize)
						b.setComplete(true);
				}
			}
		}
		return null;
	}
}
