/*
 * Replays recorded ticks from several ReplayTicker streams in time order, always reading next from
 * the stream whose next tick is earliest, and can wait between ticks to imitate real timing scaled
 * by a speed factor. getTicker creates and registers streams lazily, and nextTicker merges them
 * and drops streams that have no listeners. The play methods share one loop: pick a stream,
 * compute a delay, wait on the lock, read a tick, run the caller's action, then record any lag.
 * stop sets a flag and wakes any wait on the lock so that a running loop exits promptly.
 */
package app.bars;

import bars.QuoteTick;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReplayFeed implements TickSource
{
  /**
   * Maps a symbol key to its ReplayTicker, while tickers holds the same objects in registration
   * order; both are changed only while holding this map's monitor.
   */
  Map ticker = new HashMap();
  List tickers = new ArrayList();
  long startTime;
  long time;
  /**
   * All timed waits use this object, so notifyAll in stop can cut any of them short.
   */
  String lock = CommonUtil.newLock();
  boolean stopped = false;
  boolean finished = false;
  ReplaySettings settings;
  long barDelay;
  long tickDelay;
  /**
   * Milliseconds the replay has fallen behind real time, repaid in parts by nextDelay.
   */
  long lagCarry = 0;

  public ReplayFeed(ReplaySettings settings, long time)
  {
    this.time = time;
    startTime = time;
    this.settings = settings;
    barDelay = settings.getBarDelay();
    tickDelay = settings.getTickDelay();
  }

  @Override
  public Ticker getTicker(String symbolKey)
  {
    synchronized(ticker)
    {
      ReplayTicker rt = (ReplayTicker)ticker.get(symbolKey);
      if (rt != null) return rt;

      // A new stream starts at the current replay time, so it does not emit ticks older than what
      // has already been played.
      ticker.put(symbolKey, rt = new ReplayTicker(LiveTicker.byKey(symbolKey), settings));

      tickers.add(rt);
      rt.initialize(time);
      return rt;
    }
  }

  @Override
  public long getTime()
  {
    return time;
  }

  public void setTime(long time)
  {
    this.time = time;
  }

  @Override
  public boolean isRunning()
  {
    return true;
  }

  public void stop()
  {
    stopped = true;
    synchronized(lock) {
      lock.notifyAll();
    }
  }

  /**
   * Runs the tick loop until finished is set or stop is called; returns true only when it ended
   * through finished without a stop, and false when stopped or when the chosen stream yields no
   * tick.
   */
  public boolean playBar(DataContext2 ctx, Runnable action)
  {
    MWInstrument instr = ctx.getInstrument();
    BarSize barSize = ctx.getBarSize();
    BarListener l = new BarListener(this, instr, barSize);
    ctx.addListener(l);
    try
    {
      stopped = false;
      finished = false;
      lagCarry = 0;
      while (!finished && !stopped)
      {
        ReplayTicker next = nextTicker();
        long delay = nextDelay(next);
        long t = System.currentTimeMillis();
        pause(delay);
        // The wait may have been cut short by stop, so the flag is checked before reading another
        // tick.
        if (stopped) return false;
        QuoteTick qt = next.readNextTick(this);
        if (qt == null) return false;
        action.run();
        accountDelay(delay, t);
      }
    }
    finally
    {
      // Runs on every exit path, so a BarListener never outlives its call.
      ctx.removeListener(l);
    }
    return !stopped && finished;
  }

  public void playUntil(DataContext2 ctx, long until, Runnable action)
  {
    if (ctx == null) return;
    stopped = false;
    // With a bar delay, whole bars are played with a barDelay pause between them until time
    // reaches until; otherwise ticks are played one by one.
    if (settings.getBarDelay() > 0)
    {
      while ((!stopped) && (time < until))
      {
        if (!playBar(ctx, action)) break;
        try { synchronized(lock) {
          lock.wait(barDelay);
        }
        } catch (Exception e) {
        }
      }
      return;
    }

    lagCarry = 0;
    while (!stopped)
    {
      ReplayTicker next = nextTicker();
      long delay = nextDelay(next);
      long t = System.currentTimeMillis();
      pause(delay);
      if (stopped) break;
      QuoteTick qt = next.readNextTick(this);
      if (qt == null) break;
      if (action != null) action.run();
      // Checked after the action, so the tick that reaches until is still delivered.
      if (time >= until) break;
      accountDelay(delay, t);
    }
  }

  /**
   * Same as playUntil without an end time: runs until stop is called, a bar fails, or data runs
   * out.
   */
  public void playTicks(DataContext2 ctx, Runnable action)
  {
    if (ctx == null) return;
    stopped = false;
    if (barDelay > 0)
    {
      while (!stopped) {
        if (!playBar(ctx, action)) break;
        try {
          synchronized(lock) {
            lock.wait(barDelay);
          }
        } catch (Exception e) {
        }
      }
      return;
    }

    lagCarry = 0;
    while (!stopped)
    {
      ReplayTicker next = nextTicker();
      long delay = nextDelay(next);
      long t = System.currentTimeMillis();
      pause(delay);
      if (stopped) break;
      QuoteTick qt = next.readNextTick(this);
      if (qt == null) break;
      if (action != null) action.run();
      accountDelay(delay, t);
    }
  }

  // Remembers how much longer than planned a step took, so later delays can be shortened
  void accountDelay(long expectedDelay, long t)
  {
    if (!settings.isRealDelay()) return;
    long diff = System.currentTimeMillis() - t;
    if (diff <= expectedDelay) return;
    // For example, a planned 100 ms step that took 130 ms adds 30 to lagCarry.
    lagCarry += diff - expectedDelay;
  }

  void pause(long delay)
  {
    // Zero or negative delays skip waiting, because Object.wait(0) would block until notified.
    if (delay <= 0) return;
    try {
      synchronized(lock) {
        lock.wait(delay);
      }
    } catch (Exception e) {
    }
  }

  long nextDelay(ReplayTicker next)
  {
    // In fixed-delay mode every tick waits tickDelay, whatever the gap in the data.
    if (!settings.isRealDelay()) return tickDelay;

    long now = time;
    if (now <= 0) return 0;

    long nextTickTime = next.nextTickTime();
    // A next time of Long.MAX_VALUE gives no wait.
    if (nextTickTime == 9223372036854775807L) return 0;

    // Gaps longer than five minutes are shortened to five seconds
    long actual = nextTickTime - now;
    if (actual > 300000) {
      actual = 5000L;
    }
    // For example, a 2000 ms gap at speed factor 4 becomes a 500 ms wait.
    actual = (long)(actual / settings.getSpeedFactor());

    // Half of the lag is repaid per tick: a lagCarry of 60 shortens this delay by 30 and leaves
    // 30. The result can go negative, which pause treats as no wait.
    if (lagCarry > 0)
    {
      long carry = lagCarry / 2;
      if (lagCarry >= carry) {
        actual -= carry;
        lagCarry -= carry;
      }
      else
      {
        actual -= lagCarry;
        lagCarry = 0;
      }
    }
    return actual;
  }

  /**
   * Reads ticks from the merged streams one at a time until one comes from the given stream,
   * returning whether that read produced a tick; after 100000 reads it stops and returns true.
   */
  boolean stepUntil(ReplayTicker ticker)
  {
    for (int i = 0; i++ < 100000; )
    {
      ReplayTicker next = nextTicker();
      QuoteTick qt = next.readNextTick(this);
      if (next == ticker) return qt != null; 
    }
    return true;
  }

  public boolean playTillPrice(MWInstrument instr)
  {
    if (instr == null) return false;
    ReplayTicker target = (ReplayTicker)getTicker(instr.getKey());
    // In this mode stepping repeats until the target's mid or last price changes, for at most 5000
    // target ticks.
    if (settings.isPlayTillPriceUpdate())
    {
      float price = target.getMidOrLast();
      int i = 0;
      while ((price == target.getMidOrLast()) && (i++ < 5000))
        if (!stepUntil(target))
          return false;
      return true;
    }
    return stepUntil(target);
  }

  // Picks the ticker with the earliest next tick and drops tickers without listeners
  ReplayTicker nextTicker()
  {
    synchronized(ticker) {
    // Needs at least one registered stream; get(0) on an empty list throws
    // IndexOutOfBoundsException.
    ReplayTicker next = (ReplayTicker)tickers.get(0);
    while (!next.hasListeners())
    {
      tickers.remove(next);
      ticker.remove(next.getKey());
      next = (ReplayTicker)tickers.get(0);
    }
    long minTime = next.nextTickTime();
    boolean stale = false;
    for (int i = 1; i < tickers.size(); i++)
    {
      ReplayTicker curr = (ReplayTicker)tickers.get(i);
      if (!curr.hasListeners())
      {
        stale = true;
      }
      else
      {
        long d = curr.nextTickTime();
        // Strict comparison lets ties go to the stream earlier in the list.
        if (d < minTime) {
          minTime = d;
          next = curr;
        }
      }
    }
    if (stale)
    {
      // A new list is built instead of removing entries during the scan above.
      List tmp = new ArrayList();
      for (Iterator it = tickers.iterator(); it.hasNext(); ) { ReplayTicker s = (ReplayTicker)it.next();
        if (s.hasListeners()) { tmp.add(s); continue; }
        ticker.remove(s.getKey());
      }
      tickers = tmp;
    }
    return next;
    }
  }
}
