package builders;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.AccountService;

import bars.Bar2;
import bars.BuildContext;
import bars.PeriodBar;
import bars.TimeBar;

/* Builds a Linear bar (which uses traditional bars for intraday and period bars for daily+ */
public class LinearBarBuilder extends BaseBarBuilder {
  private final boolean useLastClose;
  private long lastLogTime = 0;
  private long cachedEnd = -1;
  private Bar2 cachedBar = null;

  LinearBarBuilder(BuildContext context) {
    // Decides whether a new bar opens at the previous bar's close instead of the tick price.
    useLastClose = AccountService.useLastCloseAsOpen(context.getInstrument());
  }

  @Override
  public Bar2[] processTick(Tick tick, Bar2 lastBar, BuildContext context) {
    MWInstrument instrument = context.getInstrument();
    BarSize barSize = context.getBarSize();
    long lastBarEnd = Long.MIN_VALUE;
    if (lastBar!=null) {
      lastBarEnd = lastBar.getEndTime();

      if (!barSize.isIntraday()) {
        // The period end is recomputed only when the last bar changes. It is computed from the
        // bar's midpoint time.
        if (lastBar==cachedBar && cachedEnd != -1) {
          lastBarEnd = cachedEnd;
        } else {
          // cache the period end calculated for the last bar
          lastBarEnd = TradingHours.calcStartEndTimes(instrument, instrument.getTradingHours(), barSize, (lastBar.getEndTime()+lastBar.getStartTime())/2, context.isExtended()).end;
          cachedEnd = lastBarEnd;
          cachedBar = lastBar;
        }
      }

      // can we add this tick to the last bar?
      if (tick.getTime() < lastBarEnd) {
        // A later tick can reopen a bar that was already marked complete.
        lastBar.setComplete(false);
        lastBar.addTick(tick, context.getBarData());
        return null;
      }
    }

    // calculate our current bar start and end
    TradingHours.StartEndTimes times = TradingHours.calcStartEndTimes(context.getInstrument(), instrument.getTradingHours(), barSize, tick.getTime(), context.isExtended());

    // is this tick is out of the trading hours range for the bar size - throw it away
    if (tick.getTime() < times.start) return null;

    // is the start time in the future - throw it away
    if (times.start > context.getCurrentTime()+60000) return null;

    // non-intraday bars may overlap the last bar by up to an hour
    long overlapGap = 1000;
    // This gives 3601000 ms, one hour plus the 1000 ms intraday gap.
    if (!barSize.isIntraday()) overlapGap = (60*60+1)*1000;

    //  Is this tick in our last bar?
    if (lastBar!=null && times.start>=lastBar.getStartTime() && times.start<lastBarEnd-overlapGap) {
      // Logging is limited to once every 5 seconds.
      if (System.currentTimeMillis()-lastLogTime>5000) {
        lastLogTime = System.currentTimeMillis();
        System.err.println("LinearBuilder() ignoring tick (2) "+instrument.getKey()+" "+context.isExtended()+" "+CommonUtil.formatDateTime(lastBarEnd)+" last bar: "+lastBar+" times.start: "+CommonUtil.formatDateTime(times.start)+" tick: "+tick);
      }
      return null;
    }

    // new bar so chain previous close to next open
    float open = lastBar!=null && useLastClose ? lastBar.getClose() : tick.getPrice(context.getBarData());
    // The previous bar is marked complete only once a new bar is being returned.
    if (lastBar!=null) lastBar.setComplete(true);
    TimeBar bar = barSize.isIntraday() ? new TimeBar(barSize, times.start, open) : new PeriodBar(barSize, times.start, times.end, open);
    bar.addTick(tick, context.getBarData());
    return new Bar2[] { bar };
  }

}
