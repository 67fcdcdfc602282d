/*
 * Replays market data from several tickers in time order. Each step fetches one tick from the
 * ticker whose next tick is earliest and paces the steps with timed waits on guid.
 * runUntilFinished plays until the watched bar closes; playUntilTime and playToEnd either repeat
 * whole bars with a barDelay pause or run tick by tick. The fields stopped, finished, pendingDelay
 * and time are shared by all of these, and stop wakes any pending wait.
 */
package replay;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bars.TickData;

public class ReplayEngine implements ReplayContext {
  /**
   * The map finds a ticker by key, and the list gives nextTicker a fixed scan order; getTicker
   * changes both together under the map's lock.
   */
  Map tickers = new HashMap();
  List tickerList = new ArrayList();
  long startTime;
  long time;
  // Also serves as the monitor for all timed waits
  String guid = Util.newGUID();
  boolean stopped = false;
  boolean finished = false;
  ReplaySettings settings;
  long barDelay, tickDelay;
  /**
   * Milliseconds by which earlier steps overran their planned delay; nextDelay pays half of it
   * back on each step.
   */
  long pendingDelay = 0;

  public ReplayEngine(ReplaySettings settings, long startTime) {
    this.startTime = this.time = startTime;
    this.settings = settings;
    this.barDelay = settings.getBarDelay();
    this.tickDelay = settings.getTickDelay();
  }

  @Override
  public Ticker getTicker(String key) {
    synchronized(tickers) {
      ReplayTicker ticker = (ReplayTicker)tickers.get(key);
      if (ticker == null) {
        tickers.put(key, ticker = new ReplayTicker(LiveTicker.byKey(key), settings));
        tickerList.add(ticker);
        ticker.initialize(time);
      }
      return ticker;
    }
  }

  @Override
  public long getTime() { return time; }

  public void setTime(long time) {
    this.time = time;
  }

  @Override
  public boolean isReplay() {
    return true;
  }


  public void stop() {
    stopped = true;
    synchronized(guid) {
      guid.notifyAll();
    }
  }

  /**
   * Returns true only when the watched bar closed with no stop; a stop or a null tick ends the run
   * early with false. The finally block removes the listener on every exit path.
   */
  public boolean runUntilFinished(BarDataSource src, Runnable runner) {
    MWInstrument instrument = src.getInstrument();
    BarSize barSize = src.getBarSize();
    BarCloseListener listener = new BarCloseListener(this, instrument, barSize);
    src.addListener(listener);
    try {
      stopped = false;
      finished = false;
      pendingDelay = 0;
      while (stopped == false && finished == false) {
        ReplayTicker ticker = nextTicker();
        long delay = nextDelay(ticker);
        // start is taken before the wait, so accountDelay measures the wait plus the fetch and the
        // runner.
        long start = System.currentTimeMillis();
        waitDelay(delay);
        if (stopped) return false;
        TickData tick = ticker.fetchNextTick(this);
        if (tick == null) return false;
        if (runner != null) runner.run();
        accountDelay(delay, start);
      }
    }
    finally {
      src.removeListener(listener);
    }
    return stopped == false && finished == true;
  }

  public void playUntilTime(BarDataSource src, long holdTime, Runnable runner) {
    if (src == null) return;
    stopped = false;
    // With a bar delay, whole bars are played with a barDelay pause between them until time
    // reaches holdTime; otherwise playback goes tick by tick and the tick that reaches holdTime is
    // still played.
    if (settings.getBarDelay() > 0) {
      while (stopped == false && getTime() < holdTime) {
        if (runUntilFinished(src, runner)) {
          try {
            synchronized (guid) {
              guid.wait(barDelay);
            }
          } catch (Exception ex) {
          }
        }
        else {
          break;
        }
      }
      return;
    }

    pendingDelay = 0;
    for (;;) {
      if (stopped) break;
      ReplayTicker ticker = nextTicker();
      long delay = nextDelay(ticker);
      long start = System.currentTimeMillis();
      waitDelay(delay);
      if (stopped) break;
      TickData tick = ticker.fetchNextTick(this);
      if (tick == null) break;
      if (runner != null) runner.run();
      if (getTime() >= holdTime) break;
      accountDelay(delay, start);
    }
  }

  public void playToEnd(BarDataSource src, Runnable runner) {
    if (src == null) return;
    stopped = false;
    if (barDelay > 0) {
      for(;stopped == false && runUntilFinished(src, runner);) {
        try {
          synchronized (guid) {
            guid.wait(barDelay);
          }
        }
        catch(Exception ex) {}
      }
      return;
    }
    pendingDelay = 0;
    for(;;) {
      if (stopped) break;
      ReplayTicker ticker = nextTicker();
      long delay = nextDelay(ticker);
      long start = System.currentTimeMillis();
      waitDelay(delay);
      if (stopped) break;
      TickData tick = ticker.fetchNextTick(this);
      if (tick == null) break;
      if (runner != null) runner.run();
      accountDelay(delay, start);
    }

  }

  /**
   * Works only in real-delay mode. For example, a planned 100 ms that took 130 ms adds 30 ms to
   * pendingDelay, while finishing early adds nothing.
   */
  void accountDelay(long desired, long start) {
    if (!settings.isRealDelay()) return;
    long time = System.currentTimeMillis() - start;
    if (time <= desired) return;
    pendingDelay += (time-desired);
  }

  void waitDelay(long delay) {
    if (delay <= 0) return;
    try {
      synchronized(guid) {
        guid.wait(delay);
      }
    }
    catch (Exception e) {}
  }

  long nextDelay(ReplayTicker ticker) {
    if (!settings.isRealDelay()) return tickDelay;
    long curr = getTime();
    // A non-positive clock, or a ticker with no next tick (Long.MAX_VALUE), means no wait.
    if (curr <= 0) return 0;
    long time = ticker.getNextTickTime();
    if (time == Long.MAX_VALUE) return 0;
    long delay = time - curr;
    // Gaps longer than five minutes are shortened to five seconds
    if (delay > 5*60*1000) delay = 5*1000;
    // Example: a tick 2000 ms ahead at speed factor 2 gives 1000 ms, while a 10-minute gap becomes
    // 5000 ms and then 2500 ms.
    delay /= settings.getSpeedFactor();
    if (pendingDelay > 0) {
      // Half the backlog is taken off per step: a pendingDelay of 30 cuts this delay by 15 and
      // leaves 15. The result can go negative, which waitDelay treats as no wait.
      long toApply = pendingDelay/2;
      if (pendingDelay >= toApply) {
        delay -= toApply;
        pendingDelay -= toApply;
      }
      else {
        delay -= pendingDelay;
        pendingDelay = 0;
      }
    }
    return delay;
  }

  public boolean stepUntilUpdate(MWInstrument instrument) {
    if (instrument == null) return false;
    ReplayTicker ticker = (ReplayTicker)getTicker(instrument.getKey());
    if (settings.isPlayTillPriceUpdate()) {
      float prev = ticker.getMidOrLast();
      // Steps until the mid-or-last price differs from the starting one, at most 5000 times;
      // hitting that cap still returns true.
      for (int i=0; prev == ticker.getMidOrLast() && i++ < 5000;) {
        if (!advanceTo(ticker)) return false;
      }
      return true;
    }
    else {
      return advanceTo(ticker);
    }
  }

  boolean advanceTo(ReplayTicker target) {
    // Fetches ticks in global time order until one comes from target and returns whether that
    // fetch got a tick; after 100000 fetches it returns true.
    for (int i=0; i++ < 100000;) {
      ReplayTicker ticker = nextTicker();
      TickData tick = ticker.fetchNextTick(this);
      if (ticker == target) return (tick != null);
    }
    return true;
  }

  ReplayTicker nextTicker() {
    // Throws if no ticker is registered yet. A tie keeps the earlier-registered ticker, since only
    // a strictly earlier time replaces it.
    ReplayTicker ticker = (ReplayTicker)tickerList.get(0);
    long time = ticker.getNextTickTime();
    for (int i=1; i < tickerList.size(); i++) {
      ReplayTicker thisTicker = (ReplayTicker)tickerList.get(i);
      long ttime = thisTicker.getNextTickTime();
      if (ttime < time) {
        time = ttime;
        ticker = thisTicker;
      }
    }
    return ticker;
  }

}
