/*
 * Builds range bars from TradeBars, using absorbTick to decide whether a tick still fits the
 * current bar. If it does not, a new bar starts at the tick. When the history settings disallow
 * gaps and the price jumped several ranges, the gap is filled with a chain of bars instead.
 */
package bar.builder;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import java.util.ArrayList;
import java.util.List;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.TradeBar;

public class RangeFillBarBuilder extends BarBuilderBase {
  private static final int MAX_GAP_BARS = 100;
  private final float factor;
  private final float rangeSize;
  private final boolean allowGaps;

  RangeFillBarBuilder(BarContext ctx) {
    BarSize bs = ctx.getBarSize();
    MWInstrument inst = ctx.getInstrument();
    factor = ctx.getTickSize();
    rangeSize = inst.round(factor * bs.getInterval());
    allowGaps = AppConfig.getHistDataSettings().isRangeAllowGaps();
  }

  @Override
  public Bar2[] aggregate(Tick tick, Bar2 lastBar, BarContext ctx) {
    MWInstrument inst = ctx.getInstrument();
    TradeBar currBar = (TradeBar) lastBar;
    BarSize bs = ctx.getBarSize();
    float tickPrice = tick.getPrice(ctx.getBarData());

    if (currBar != null && currBar.absorbTick(tick, ctx.getBarData(), rangeSize, inst)) return null;

    if (!allowGaps && lastBar != null) {
      float prev = lastBar.getClose();
      float rdiff = tickPrice - prev;
      // Number of ranges the jump covers: range 0.5, close 100 and tick 101.2 give ceil(2.4) = 3.
      int cnt = (int) Math.ceil(inst.round(Math.abs(rdiff / rangeSize)));
      // Jumps of at most one range, or of more than MAX_GAP_BARS ranges, get a single bar.
      if (cnt <= 1 || cnt > MAX_GAP_BARS) {
        TradeBar tb = new TradeBar(bs, tick, tickPrice);
        tb.setComplete(false);
        if (tb.getStartTime() <= lastBar.getStartTime()) tb.setStartTime(lastBar.getStartTime() + 1);
        return new Bar2[] { tb };
      }

      // cnt is at least 2 here, so the divisor is never zero, and start times step evenly toward
      // the tick time.
      long delta = (tick.getTime() - lastBar.getEndTime()) / (cnt - 1);
      if (delta <= 0) delta = 1;
      long lastTime = lastBar.getEndTime();
      if (lastTime <= lastBar.getStartTime()) lastTime = lastBar.getStartTime() + 1;
      List<TradeBar> bars = new ArrayList<TradeBar>();
      float minTick = inst.getMinTickFloat();
      if (tickPrice < prev) minTick *= -1;
      int i = 0;
      while (i < MAX_GAP_BARS) {
        i++;
        prev = lastBar.getClose();
        TradeBar currBar2 = new TradeBar(bs, lastTime, prev + minTick);
        currBar2.setComplete(false);
        bars.add(currBar2);
        // Each bar is priced one minimum tick past the close of the bar before it. The loop stops
        // at the first bar that accepts the tick, or after MAX_GAP_BARS bars.
        if (currBar2.absorbTick(tick, ctx.getBarData(), rangeSize, inst)) break;
        lastTime += delta;
        lastBar = currBar2;
      }
      if (i > 1) {
        for (Bar2 bb : bars) {
          TradeBar tb = (TradeBar) bb;
          // The tick's volume is split evenly over the i bars built, so 30 over 3 bars gives 10
          // each. It goes on the bid side if a bar already has bid volume, otherwise on the offer
          // side.
          tb.setVolume(tick.getVolumeAsFloat() / i);
          if (tb.getVolumeAtBid() > 0) tb.setVolumeAtBid(tick.getVolumeAsFloat() / i);
          else tb.setVolumeAtOffer(tick.getVolumeAsFloat() / i);
        }
      }
      return bars.toArray(new Bar2[0]);
    }
    TradeBar tb = new TradeBar(bs, tick, tickPrice);
    tb.setComplete(false);
    if (lastBar != null && tb.getStartTime() <= lastBar.getStartTime()) tb.setStartTime(lastBar.getStartTime() + 1);
    return new Bar2[] { tb };
  }
}
