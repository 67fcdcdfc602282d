/*
 * Builds range bars from ticks, where a bar's span is capped at barRange, the tick size times the
 * bar interval as rounded by the instrument. aggregate returns the bars it creates, or null when
 * the tick only updates the current bar. previousBar holds the last completed bar and sets where a
 * new bar opens. onBar lets the caller replace previousBar. When one tick jumps past the range,
 * the move is split into several bars whose start times are spread between the previous bar's end
 * and the tick time.
 */
package bar.builder;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import java.util.ArrayList;
import java.util.List;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.RangeBar;

public class RangeBarBuilder2 extends BarBuilderBase {
	final float rangeValue;
	/**
	 * Price span of one bar, for example a tick size of 0.25 with an interval of 4 gives 1.0.
	 */
	final float barRange;
	RangeBar previousBar;

	RangeBarBuilder2(BarContext context) {
		BarSize barSize = context.getBarSize();
		MWInstrument instrument = context.getInstrument();
		rangeValue = context.getTickSize();
		float interval = barSize.getInterval();
		barRange = instrument.round(rangeValue * interval);
	}

	@Override
	public void onBar(Bar2 bar) {
		// Replaces the bar that aggregate uses as the open anchor, so the caller controls that
		// reference.
		this.previousBar = (RangeBar) bar; 
	}

	@Override
	public Bar2[] aggregate(Tick tick, Bar2 bar, BarContext context) {
		MWInstrument instrument = context.getInstrument();
		
        RangeBar bar1 = (RangeBar) bar;
        float price = tick.getPrice(context.getBarData());
        BarSize barSize = context.getBarSize();
        // With no current bar, the first tick simply starts one and no range checks run.
        if (bar1 == null) {
            return new Bar2[] { new RangeBar(barSize, tick, price) };
        }
        boolean isComplete = false;
        // A completed bar is replaced by a fresh bar built from this tick, and isComplete makes
        // sure that fresh bar is returned to the caller.
        if (bar1.isComplete()) {
            isComplete = true;
            previousBar = bar1;
            bar1 = new RangeBar(barSize, tick, price);
            
            // Start times must stay strictly increasing, so the new bar starts at least one
            // millisecond after the previous one.
            if (bar1.getStartTime() <= previousBar.getStartTime())
                bar1.setStartTime(previousBar.getStartTime() + 1);
        }
        
        boolean insideRange = false;
        // On each call the open is moved to the previous bar's low or high when price is outside
        // it, or to price when it is inside. Inside also sets insideRange, which keeps the bar
        // open whatever its span.
        if (previousBar != null) {
            float low = previousBar.getLow();
            float high = previousBar.getHigh();
            if (price < low) {
                bar1.setOpen(low);
            } else if (price > high) {
                bar1.setOpen(high);
            } else if (price <= high && price >= low) {
                bar1.setOpen(price);
                insideRange = true;
            }
        }
        float high = Util.maxFloat(bar1.getHigh(), price);
        float low = Util.minFloat(bar1.getLow(), price);
        // Example with barRange 1.0, high 10.5 and low 10.0: a price of 10.25 gives a span of 0.5,
        // so the tick stays in this bar.
        if (insideRange || instrument.round(high - low) < barRange) { 
            bar1.setClose(price);
            // A min or max of zero counts as unset and is overwritten.
            if (bar1.getMinPrice() == 0 || price < bar1.getMinPrice())
            	bar1.setMinPrice(price);
            if (bar1.getMaxPrice() == 0 || price > bar1.getMaxPrice())
            	bar1.setMaxPrice(price);
            // A bar created in this call must be returned; an existing bar records the tick, and
            // null means nothing new.
            if (isComplete)
                return new Bar2[] { bar1 };
            bar1.recordTick(tick);
            return null;
        }
        else {
        	// Close is clamped to exactly barRange from the open, in the direction price moved.
        	if (price > bar1.getOpen()) 
        		bar1.setClose(instrument.round(bar1.getOpen() + barRange));
        	else
        		bar1.setClose(instrument.round(bar1.getOpen() - barRange));
            bar1.setComplete(true);
            float open = bar1.getClose();
            
            previousBar = bar1;
            // Counts the bars needed to cover the rest of the move. For example, open 10 and
            // barRange 1 clamp the close to 11; a price of 12.5 leaves 1.5 and gives ceil to 2.
            int barCount = (int) Math.ceil(Math.abs(price - open) / barRange); 
            
            // For an existing bar with at most one range left, a single bar starts at the tick
            // price. It is complete only if the leftover equals barRange exactly.
            if (barCount <= 1 && !isComplete) {
                RangeBar newBar = new RangeBar(barSize, tick, price);
                if (newBar.getStartTime() <= previousBar.getStartTime())
                    newBar.setStartTime(previousBar.getStartTime() + 1);
            	newBar.setEndTime(Math.max(newBar.getStartTime(), tick.getTime()));
            	newBar.setComplete(instrument.round(Math.abs(price - open)) == barRange);
            	return new Bar2[] { newBar };
            }
            
            if (barCount < 1) 
            	barCount = 1;
            
            // A bar created in this call goes first in the result, since the caller does not hold
            // it yet.
            List<Bar2> bars = isComplete ? Util.list(new Bar2[] { bar1 }) : new ArrayList<Bar2>();
            long start = previousBar.getEndTime();
            if (start <= previousBar.getStartTime())
            	start = previousBar.getStartTime() + 1;
            // Start times are spread evenly, for example start 1000, tick 1300 and 4 bars give a
            // step of 100; the step is at least 1.
            long step = tick.getTime() - start; 
            if (barCount > 1)
            	step = step / (barCount -1);
            if (step <= 0)
            	step = 1;
            
            for (int i = 0; i < barCount; i++) {
                // Each filler bar moves one barRange toward price, and the last closes at price,
                // so it may be shorter.
                float close = price > open ? open + barRange : open - barRange; 
                if (i == barCount - 1)
                    close = price;

                bar1.setComplete(true);
                previousBar = bar1;
                bar1 = new RangeBar(barSize, start, open, close);
                bars.add(bar1);
                open = close;
                start += step;
            }
            
            // The last bar stays open if it is shorter than barRange. Otherwise it completes only
            // if both its high and low differ from the bar before it.
            if (Math.abs(bar1.getClose()-bar1.getOpen()) < barRange) {
            	bar1.setComplete(false);
            }
            else if (bar1.getHigh() != previousBar.getHigh()
            	&& bar1.getLow() != previousBar.getLow())
            	bar1.setComplete(true);
            else bar1.setComplete(false);
            
            return bars == null ? null : bars.toArray(new Bar2[0]);
        }
    }
	
}
