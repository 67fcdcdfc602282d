package bar.builder;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import java.util.List;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.RangeBar;

public class BreakoutBarBuilder extends BarBuilderBase {
  final float factor;
  final float rangeSize;
  float highBreakout, lowBreakout;
  Bar2 lastBar;

  BreakoutBarBuilder(BarContext ctx) {
    BarSize bs = ctx.getBarSize();
    MWInstrument inst = ctx.getInstrument();
    factor = ctx.getTickSize();
    rangeSize = inst.round(factor * bs.getInterval());
  }

  // Update the high and low breakout levels for the given bar size. Search the previous bars and take the highest high
  // and the lowest low.
  void updateBreakouts(BarSize bs, List<Bar2> bars) {
    highBreakout = -Float.MAX_VALUE;
    lowBreakout = Float.MAX_VALUE;
    // Reads from the most recent bar backwards and checks at most interval bars, stopping when the list runs out.
    for (int i = 0; i < bs.getInterval() && bars.size() - 1 - i >= 0; i++) {
      Bar2 bar = bars.get(bars.size() - 1 - i);
      if (bar.getHigh() > highBreakout) highBreakout = bar.getHigh();
      if (bar.getLow() < lowBreakout) lowBreakout = bar.getLow();
    }
  }

  // This aggregate method demonstrates one possible algorithm for a breakout bar type. It uses range bars and creates
  // a new range bar if the tick exceeds the high/low breakouts. The high and low breakouts are the highest high
  // and lowest low for the last "bar interval" range bars.
  @Override
  public Bar2[] aggregate(Tick tick, Bar2 barToUse, BarContext ctx) {
    RangeBar currBar = (RangeBar) barToUse;
    float price = tick.getPrice(ctx.getBarData());
    BarSize bs = ctx.getBarSize();

    if (currBar == null) {
      RangeBar nb = new RangeBar(bs, tick, price);
      nb.setComplete(false);
      return new Bar2[] { nb };
    }

    List<Bar2> bars = ctx.getTicks();
    if (Util.isEmpty(bars)) {
      currBar.setComplete(true);
      System.err.println("no bars!");
      return new Bar2[] { new RangeBar(bs, tick, price) };
    }
    // The breakout levels are only recomputed when the bar changes, not on every tick.
    if (barToUse != lastBar) updateBreakouts(bs, bars);
    lastBar = barToUse;

    // The sentinel checks skip the breakout test when no bars were scanned.
    if (highBreakout != -Float.MAX_VALUE && price > highBreakout) {
      barToUse.setComplete(true);
      RangeBar nb = new RangeBar(bs, tick, price);
      // A new bar opens at the extreme of the broken bar, not at the tick price.
      nb.setOpen(barToUse.getHigh());
      System.err.println("new bar: " + nb);
      return new Bar2[] { nb };
    }
    if (lowBreakout != Float.MAX_VALUE && price < lowBreakout) {
      barToUse.setComplete(true);
      RangeBar nb = new RangeBar(bs, tick, price);
      nb.setOpen(barToUse.getLow());
      System.err.println("new bar(2): " + nb);
      return new Bar2[] { nb };
    }
    currBar.addTick(tick, ctx.getBarData());
    return null;
  }
}
