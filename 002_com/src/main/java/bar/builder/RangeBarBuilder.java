/*
 * Builds range bars. A bar grows until its high-low span reaches the range size, then closes one
 * range from its open, and the next bar opens at that close. lastBar, set here and by onBar, holds
 * the last completed bar that the next bar is measured against. A price jump over several ranges
 * becomes a run of bars whose start times are spread up to the tick time.
 */
package bar.builder;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import java.util.ArrayList;
import java.util.List;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.RangeBar;

public class RangeBarBuilder extends BarBuilderBase {
  final float rangeSize, reverseRangeSize;
  RangeBar lastBar;

  RangeBarBuilder(BarContext ctx) {
    MWInstrument inst = ctx.getInstrument();
    BarSize bs = ctx.getBarSize();
    rangeSize = inst.round(ctx.getTickSize() * bs.getInterval());
    // Used instead of rangeSize when a bar runs against the previous bar's direction.
    reverseRangeSize = inst.round(ctx.getTickSize() * bs.getReverseInterval());
  }

  @Override
  public void onBar(Bar2 bar) {
    lastBar = (RangeBar) bar;
  }
  
  @Override
  public Bar2[] aggregate(Tick tick, Bar2 barToUse, BarContext ctx) {
    RangeBar currBar = (RangeBar) barToUse;
    BarSize bs = ctx.getBarSize();

    long time = tick.getTime();
    if (currBar == null) {
      lastBar = null;
      return new Bar2[] { new RangeBar(bs, tick, tick.getPrice(ctx.getBarData())) };
    }

    RangeBar previousBar = lastBar;
    if (currBar.isComplete()) {
      previousBar = currBar;
      lastBar = previousBar;
      if (time <= previousBar.getStartTime()) time = previousBar.getStartTime() + 1;
      currBar = new RangeBar(bs, time, currBar.getClose(), currBar.getClose());
    }

    boolean withinRange = false;
    MWInstrument inst = ctx.getInstrument();
    float tickPrice = tick.getPrice(ctx.getBarData());
    float rangeSz = rangeSize;
    // The open is the tick price clamped to the previous bar's low-to-high band. A tick inside
    // that band only updates the bar in this call.
    if (previousBar != null) {
      float low = previousBar.getLow();
      float high = previousBar.getHigh();
      if (tickPrice < low) {
        currBar.setOpen(low);
      }
      else if (tickPrice > high) {
        currBar.setOpen(high);
      }
      else {
        currBar.setOpen(tickPrice);
        withinRange = true;
      }
      
      // Reversal rule: unless the previous bar spanned exactly the reverse size, a move against
      // its direction must cover reverseRangeSize. An example is a tick below the open after an up
      // bar.
      if (inst.round(previousBar.getHigh() - previousBar.getLow()) != reverseRangeSize) {
        if (previousBar.getClose() > previousBar.getOpen()) {
          if (tickPrice < currBar.getOpen()) rangeSz = reverseRangeSize;
        }
        else if (previousBar.getClose() < previousBar.getOpen()) {
          if (tickPrice > currBar.getOpen()) rangeSz = reverseRangeSize;
        }
      }
    }

    float high = Math.max(currBar.getHigh(), tickPrice);
    float low = Math.min(currBar.getLow(), tickPrice);

    if (!withinRange && !(inst.round(high - low) < rangeSz)) {
      if (tickPrice > currBar.getOpen()) currBar.setClose(inst.round(currBar.getOpen() + rangeSz));
      else currBar.setClose(inst.round(currBar.getOpen() - rangeSz));

      if (tickPrice > currBar.getRangeHigh()) currBar.setRangeHigh(tickPrice);
      if (currBar.getClose() > currBar.getRangeHigh()) currBar.setRangeHigh(currBar.getClose());
      if (tickPrice < currBar.getRangeLow()) currBar.setRangeLow(tickPrice);
      if (currBar.getClose() < currBar.getRangeLow()) currBar.setRangeLow(currBar.getClose());
      currBar.setComplete(true);

      float prev = currBar.getClose();

      previousBar = lastBar = currBar;

      float rdiff = tickPrice - prev;
      // Counts the bars needed from the completed close to the tick. With range 1, a bar opening
      // at 100 and a tick at 103.5, the close is 101 and count is ceil(2.5) = 3.
      int count = (int) Math.ceil(Math.abs(rdiff / rangeSize));

      // At one bar or less, a single bar runs from the close to the tick, and it is complete only
      // when it spans exactly one range.
      if (count <= 1) {
        RangeBar nb = new RangeBar(bs, tick, tickPrice);
        nb.setOpen(prev);
        if (time <= previousBar.getStartTime()) time = previousBar.getStartTime() + 1;
        nb.setStartTime(time);
        nb.setComplete(inst.round(Math.abs(tickPrice - prev)) == rangeSize);
        return new Bar2[] { nb };
      }

      int finalCnt = count < 1 ? 1 : count;
      List<RangeBar> newBars = new ArrayList<RangeBar>();

      long lastTime = previousBar.getEndTime();
      if (lastTime <= previousBar.getStartTime()) lastTime = previousBar.getStartTime() + 1;
      long delta = tick.getTime() - lastTime;
      if (finalCnt > 1) delta = delta / (finalCnt - 1);
      // Start times step evenly from the previous bar's end to the tick time, at least one
      // millisecond apart.
      if (delta <= 0) delta = 1;
      for (int i = 0; i < finalCnt; i++) {
        float next;
        if (tickPrice > prev) next = prev + rangeSize;
        else next = prev - rangeSize;
        // The last bar ends at the tick price, so the 103.5 example yields 101-102, 102-103 and
        // 103-103.5, and the filter below leaves the last one incomplete.
        if (i == finalCnt - 1) next = tickPrice;
        currBar.setComplete(true);
        currBar = new RangeBar(bs, lastTime, prev, next);
        newBars.add(currBar);
        prev = next;
        lastTime += delta;
      }

      // The second-to-last new bar becomes lastBar, the bar that the final one is compared with
      // below.
      if (newBars.size() > 1) previousBar = lastBar = newBars.get(newBars.size() - 2);
      currBar.setLastTick(tick);

      // Filter out bars that do not actually have a movement equal to the bar size
      if (Math.abs(currBar.getClose() - currBar.getOpen()) < rangeSize || currBar.getHigh() == previousBar.getHigh() || currBar.getLow() == previousBar.getLow()) currBar.setComplete(false);

      return newBars.toArray(new Bar2[0]);
    }

    // Within range, the tick becomes the close and widens the range high and low, and no bar is
    // returned.
    currBar.setClose(tickPrice);
    currBar.setLastTick(tick);

    if (tickPrice > currBar.getRangeHigh()) currBar.setRangeHigh(tickPrice);
    if (tickPrice < currBar.getRangeLow()) currBar.setRangeLow(tickPrice);
    return null;
  }
}
