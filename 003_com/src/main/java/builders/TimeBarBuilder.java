package builders;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import java.util.ArrayList;

import bars.Bar2;
import bars.BuildContext;
import bars.TimeBar;

/* Time bar builder for intraday time bars */
public class TimeBarBuilder extends BaseBarBuilder {
  private long sessionStart = -1;
  private long sessionEnd = -1;
  private boolean newSession = false;

  @Override
  public Bar2[] processTick(Tick tick, Bar2 lastBar, BuildContext context) {
    BarSize barSize = context.getBarSize();
    MWInstrument instrument = context.getInstrument();
    long time = tick.getTime();
    boolean extended = context.isExtended();

    // initialize the session from the first tick
    if (sessionStart==-1) {
      // The session is set only on the first tick.
      sessionStart = instrument.getStartOfDay(time, extended);
      sessionEnd = instrument.getEndOfDay(time, extended);
      // instruments with overnight hours -- use next day.
      if (sessionEnd<sessionStart) sessionEnd = instrument.getEndOfNextDay(time,extended);
    }
    // Are we starting a new session?
    if (time >= sessionEnd) {
      // Increment starts/stops to the next day
      sessionStart = instrument.getStartOfNextDay(sessionStart, extended);
      sessionEnd = instrument.getEndOfNextDay(sessionEnd, extended);
      if (sessionEnd<sessionStart) sessionEnd = instrument.getEndOfNextDay(sessionEnd, extended);
      newSession = true;
    }

    // build no bars until the session has started
    if (time < sessionStart) return null;

    // create a new bar as needed
    if (lastBar==null) {
      TradingHours.StartEndTimes times = TradingHours.calcStartEndTimes(instrument, instrument.getTradingHours(), barSize, tick.getTime(), extended);
      // Bars starting more than five minutes ahead of account time are dropped.
      if (!isRecent(times.start)) return null;
      newSession = false;
      return new Bar2[] { new TimeBar(barSize, times.start, tick, context.getBarData()) };
    } else if (time >= lastBar.getEndTime()) {
      lastBar.setComplete(true); // bar is done
      if (!instrument.isInsideTradingHours(time, extended)) return null; // Do not create bars if we are outside trading hours

      // After a session change the new bar aligns to the bar grid. Otherwise it follows on from
      // the last bar's end.
      long tt = newSession ? TradingHours.calcStartEndTimes(instrument, instrument.getTradingHours(), barSize, time, extended).start : lastBar.getEndTime();
      newSession = false;
      if (!isRecent(tt)) return null;
      // normal tick bar - no gaps
      if (tick.getTime()<tt+barSize.getSizeMillis()) {
        return new Bar2[] { new TimeBar(barSize, tt, tick, context.getBarData()) };
      } else {
        // we have a gap during trading hours, so fill it with bars at the tick price
        ArrayList<Bar2> list = new ArrayList<Bar2>();
        // Fill bars are flat at the tick price. Leaving trading hours jumps straight to the bar
        // that holds the tick.
        while(tt+barSize.getSizeMillis()<=time) {
          // if the trading hours indicate that we are now offline, then we need to cut short
          if (!instrument.isInsideTradingHours(tt, extended)) {
            tt = TradingHours.calcStartEndTimes(instrument, instrument.getTradingHours(), barSize, time, extended).start;
            break;
          }
          TimeBar bar = new TimeBar(barSize, tt, tick.getPrice(context.getBarData()));
          list.add(bar);
          tt += barSize.getSizeMillis();
        }
        list.add(new TimeBar(barSize, tt, tick, context.getBarData()));
        return list.toArray(new Bar2[0]);
      }
    } else {
      lastBar.addTick(tick, context.getBarData());
      return null;
    }
  }
}
