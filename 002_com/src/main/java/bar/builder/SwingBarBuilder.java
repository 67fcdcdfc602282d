/*
 * Builds swing bars in range style. A bar grows while its high-low span stays under the range
 * size, then closes one range from its open. The following bars step from the midpoint of that
 * completed bar, and a jump over several ranges becomes a run of bars with start times spread up
 * to the tick. lastBar, set here and by onBar, is the completed bar that the newest bar is
 * compared with.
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

public class SwingBarBuilder extends BarBuilderBase {
  final float factor;
  final float rangeSize;
  RangeBar lastBar;

  SwingBarBuilder(BarContext ctx) {
    BarSize bs = ctx.getBarSize();
    MWInstrument inst = ctx.getInstrument();
    factor = ctx.getTickSize();
    rangeSize = inst.round(factor * bs.getInterval());
  }

  @Override
  public void onBar(Bar2 bar) {
    lastBar = (RangeBar) bar;
  }

  @Override
  public Bar2[] aggregate(Tick tick, Bar2 barToUse, BarContext ctx) {
    MWInstrument inst = ctx.getInstrument();
    BarSize bs = ctx.getBarSize();
    RangeBar currBar = (RangeBar) barToUse;
    float tickPrice = tick.getPrice(ctx.getBarData());
    float tickSize = rangeSize;

    if (currBar == null) {
      RangeBar nb = new RangeBar(bs, tick, tickPrice);
      nb.setComplete(false);
      return new Bar2[] { nb };
    }

    boolean newBar = false;
    if (currBar.isComplete()) {
      newBar = true;
      lastBar = currBar;
      long time = tick.getTime();
      if (time < lastBar.getStartTime()) time = lastBar.getStartTime() + 1;
      // A completed bar is never reused. The tick opens a new bar at its close, and that bar is
      // returned even when nothing else completes (newBar).
      currBar = new RangeBar(bs, time, lastBar.getClose(), tickPrice);
      currBar.setLastTick(tick);
      currBar.setComplete(false);
    }
    else currBar.setLastTick(tick);

    currBar.setEndTime(tick.getTime());

    float high = Util.maxFloat(currBar.getHigh(), tickPrice);
    float low = Util.minFloat(currBar.getLow(), tickPrice);
    boolean withinRange = inst.round(high - low) < tickSize;

    if (withinRange) {
      currBar.setClose(tickPrice);
      // A range low or high of zero counts as unset and is replaced by the tick price.
      if (currBar.getRangeLow() == 0f || tickPrice < currBar.getRangeLow()) currBar.setRangeLow(tickPrice);
      if (currBar.getRangeHigh() == 0f || tickPrice > currBar.getRangeHigh()) currBar.setRangeHigh(tickPrice);
      return newBar ? new Bar2[] { currBar } : null;
    }

    if (tickPrice > currBar.getOpen()) currBar.setClose(inst.round(currBar.getOpen() + tickSize));
    else currBar.setClose(inst.round(currBar.getOpen() - tickSize));
    currBar.setComplete(true);
    // Later bars step from the completed bar's midpoint: open 100, range 1 and tick 101.4 give
    // close 101 and prev 100.5.
    float prev = (currBar.getClose() + currBar.getOpen()) / 2;

    lastBar = currBar;

    long time = tick.getTime();
    if (time < lastBar.getStartTime()) time = lastBar.getStartTime() + 1;
    float rdiff = tickPrice - prev;
    int count = (int) Math.ceil(Math.abs(rdiff / rangeSize));

    // The 101.4 example gives count ceil(0.9) = 1 and a bar from 101 to 101.4, which stays
    // incomplete because 0.9 is not one range.
    if (count <= 1 && !newBar) {
      RangeBar nb = new RangeBar(bs, time, lastBar.getClose(), tickPrice);
      nb.setLastTick(tick);
      nb.setComplete(Math.abs(tickPrice - prev) == rangeSize);
      return new Bar2[] { nb };
    }

    // When a new bar was opened, count can be 0, and one bar is still appended after it.
    int finalCnt = count < 1 ? 1 : count;
    List<Bar2> newBars = newBar ? Util.list(new Bar2[] { currBar }) : new ArrayList<Bar2>();

    long lastTime = lastBar.getEndTime();
    if (lastTime <= lastBar.getStartTime()) lastTime = lastBar.getStartTime() + 1;
    long delta = tick.getTime() - lastTime;
    if (finalCnt > 1) delta = delta / (finalCnt - 1);
    if (delta <= 0) delta = 1;

    for (int i = 0; i < finalCnt; i++) {
      float next;
      if (tickPrice > prev) next = prev + rangeSize;
      else next = prev - rangeSize;
      if (i == finalCnt - 1) next = tickPrice;
      currBar.setComplete(true);
      lastBar = currBar;
      currBar = new RangeBar(bs, lastTime, prev, next);
      newBars.add(currBar);
      prev = next;
      lastTime += delta;
    }

    // Filter out bars that do not actually have a movement equal to the bar size
    if (Math.abs(currBar.getClose() - currBar.getOpen()) < rangeSize) currBar.setComplete(false);
    // The newest bar also stays open when it shares a high or a low with the bar before it.
    if (currBar.getHigh() == lastBar.getHigh() || currBar.getLow() == lastBar.getLow()) currBar.setComplete(false);

    return newBars == null ? null : newBars.toArray(new Bar2[0]);
  }
}
