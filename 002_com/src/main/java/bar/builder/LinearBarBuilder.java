/*
 * Builds time-based bars from ticks, using the bar range that ChartUtil gives for each tick's
 * time. A tick before the previous bar's end is added to that bar. Otherwise the previous bar is
 * completed and a new bar starts at the range start: an AggregatedBar for intraday sizes, a
 * SettlementBar for other sizes. Ticks outside a usable range yield null.
 */
package bar.builder;

import com.melsanex.common.Util;
import com.melsanex.platform.common.BarRange;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.ServiceManager;

import app.bars.AggregatedBar;
import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.SettlementBar;

public class LinearBarBuilder extends BarBuilderBase {
  private final boolean useLastClose;
  private long lastLogTime = 0;

  LinearBarBuilder(BarContext ctx) {
    this.useLastClose = ServiceManager.usesLastClose(ctx.getInstrument());
  }

  @Override
  public Bar2[] aggregate(Tick tick, Bar2 lastBar, BarContext ctx) {
    Bar2 bar = lastBar;
    long time = tick.getTime();
    MWInstrument inst = ctx.getInstrument();
    BarSize bs = ctx.getBarSize();
    long ltime = Long.MIN_VALUE;
    if (bar != null) {
      ltime = bar.getEndTime();
      if (!bs.isIntraday()) {
        // Non-intraday bars take ticks until the end of the full range that holds the bar's
        // midpoint.
        ltime = ChartUtil.getBarRange(inst, inst.getTradingHours(), bs, (bar.getEndTime() + bar.getStartTime()) / 2, ctx.isRegularSession()).end;
      }
      if (time < ltime) {
        bar.setComplete(false);
        bar.addTick(tick, ctx.getBarData());
        return null; // tick was added to last bar
      }
    }

    BarRange tt = ChartUtil.getBarRange(ctx.getInstrument(), inst.getTradingHours(), bs, time, ctx.isRegularSession());

    if (time < tt.start) return null; // tick lies before the start of its bar range
    // No bar is built for ranges that start more than a minute after the context's second start
    // time.
    if (tt.start > ctx.getStartTime2() + 60L * 1000L) {
      return null;
    }

    long ofs = 1000;
    if (!bs.isIntraday()) ofs = 60L * 60L * 1000L + 1000L;

    // Drops ticks whose range starts inside the last bar. For example, with an intraday bar from
    // 10:00 to 10:05, a range starting at 10:03 is before the cutoff minus one second, so its tick
    // is dropped.
    if (bar != null && tt.start >= bar.getStartTime() && tt.start < ltime - ofs) {
      if (System.currentTimeMillis() - lastLogTime > 5000) {
        lastLogTime = System.currentTimeMillis();
        System.err.println("LinearBuilder() ignoring tick (2) " + inst.getKey() + " " + ctx.isRegularSession() + " " + Util.formatMMDDYYYYHHMMSS(ltime) + " last bar: " + bar + " times.start: " + Util.formatMMDDYYYYHHMMSS(tt.start) + " tick: " + tick);
      }
      return null;
    }

    // When useLastClose is set, a new bar opens at the previous close instead of at the tick
    // price.
    float price = bar == null || !useLastClose ? tick.getPrice(ctx.getBarData()) : bar.getClose();

    if (bar != null) bar.setComplete(true);
    Bar2 nb;
    if (bs.isIntraday()) {
      nb = new AggregatedBar(bs, tt.start, price);
    }
    else {
      nb = new SettlementBar(bs, tt.start, tt.end, price);
    }
    nb.addTick(tick, ctx.getBarData());
    return new Bar2[] { nb };
  }
}
