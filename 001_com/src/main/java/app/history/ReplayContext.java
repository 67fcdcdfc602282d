/*
 * Replays several tickers in time order by repeatedly choosing the ticker whose next tick is
 * earliest and stepping it, optionally spacing steps in wall-clock time. getTicker creates tickers
 * on demand; a ticker stays active while it has listeners, and reactivate can bring it back. Every
 * playback loop goes through nextTicker and then step. step holds a lock that hold() probes, and
 * it waits while loads are pending so charts can finish loading. stop() sets a volatile flag and
 * wakes any wait on waitMonitor.
 */
package app.history;

import com.melsanex.common.CommonUtils;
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import gfx.tick.MarketTick;
import replay.ReplayTicker;
import replay.TickerSource;

public class ReplayContext implements TickerSource {
  /**
   * Maps key to ReplayTicker; the map also serves as the monitor guarding activeTickers.
   */
  Map tickers = new HashMap();
  List activeTickers = new ArrayList();
  long startTime;
  private final ReentrantLock lock;
  private final Condition loadCondition;
  /**
   * Counts hold() calls not yet matched by release(); step waits while this is positive.
   */
  private final AtomicInteger loadingCount;
  /**
   * Time the last step spent waiting for loads. Callers add it to their start time so that this
   * wait does not count as lateness.
   */
  long lastWaitMillis;
  static final long MAX_WAIT_MILLIS = 30000L;
  volatile long currentTime;
  /**
   * Monitor for every timed wait, so that stop() can cut a wait short.
   */
  String waitMonitor;
  volatile boolean stopped;
  volatile boolean barClosed;
  ReplaySettings settings;
  long barDelay;
  long tickDelay;
  /**
   * Milliseconds by which paced playback has fallen behind; computeDelay pays this back.
   */
  long delayDebt;

  public ReplayContext(ReplaySettings settings, long time) {
    this.waitMonitor = CommonUtils.createUniqueId();
    this.stopped = false;
    this.barClosed = false;
    this.delayDebt = 0L;
    this.lastWaitMillis = 0L;
    this.lock = new ReentrantLock();
    this.loadCondition = this.lock.newCondition();
    this.loadingCount = new AtomicInteger();
    this.currentTime = time;
    this.startTime = time;
    this.settings = settings;
    this.barDelay = settings.getBarDelay();
    this.tickDelay = settings.getTickDelay();
  }

  @Override
  public Ticker getTicker(String key) {
   synchronized(this.tickers) {
      ReplayTicker existing = (ReplayTicker)this.tickers.get(key);
      if(existing != null) {
         return existing;
      }else {
         ReplayTicker created;
         // A new ticker is linked back to this context and started at the current replay time
         // before it is returned.
         this.tickers.put(key, created = this.createTicker(key));
         created.feed = this;
         this.activeTickers.add(created);
         created.initialize(this.currentTime);
         return created;
      }
   }
  }

  ReplayTicker createTicker(String key) {
    return new ReplayTicker(LiveTicker.byKey(key), this.settings);
  }

  /**
   * Only a stopped ticker is revived: it is reset to the current time and added back to the active
   * list. A running ticker is left alone, so it never appears in the list twice.
   */
  void reactivate(ReplayTicker ticker) {
    synchronized(this.tickers) {
      if(!ticker.stopped) {
       return;
    }else{
       ticker.stopped = false;
       ticker.reset(this.currentTime);
       this.activeTickers.add(ticker);
       return;
    }
    }
  }

  /**
   * Registers a pending load, then waits up to 2s for any step in progress to finish. The lock is
   * released at once because it only acts as a barrier, and an interrupt returns silently. Each
   * call must be paired with release().
   */
  void hold() {
    this.loadingCount.incrementAndGet();

    try {
      if(!this.lock.tryLock(2L, TimeUnit.SECONDS)) {
        CommonUtils.log.warning("ReplayContext::hold() a tick is still being played after 2s, loading anyway");
      }else {
       this.lock.unlock();
      return;
      }
    } catch (InterruptedException e) {
    }
      return;
  }

  void release() {
    this.loadingCount.decrementAndGet();
  }

  MarketTick step(ReplayTicker ticker) {
    this.lock.lock();

    MarketTick tick;
    try {
      this.lastWaitMillis = 0L;
      long waitStart;
      if(this.loadingCount.get() > 0) {
        waitStart = System.currentTimeMillis();

        // wait for loading charts, at most 30 seconds
        do {
          if(this.loadingCount.get() <= 0 || this.stopped || System.currentTimeMillis() - waitStart >= 30000L) {
            break;
          }

          try {
            // The timed await releases the lock while it waits, which lets hold() acquire it.
            this.loadCondition.await(20L, TimeUnit.MILLISECONDS);
          } catch (InterruptedException e) {
            break;
          }
        } while(true);

        this.lastWaitMillis = System.currentTimeMillis() - waitStart;
        if(this.loadingCount.get() > 0 && !this.stopped) {
          CommonUtils.log.warning("ReplayContext::step() a chart has been loading for " + this.lastWaitMillis + "ms, playing on");
        }

        // A stop during the wait yields null, and every caller treats null as the end of playback.
        if(this.stopped) {
          tick = null;
          return tick;
        }
      }

      tick = ticker.nextTick(this);
      return tick;
    } finally {
      this.lock.unlock();
    }
  }

  @Override
  public long getCurrentTime() {
    return this.currentTime;
  }

  public void setCurrentTime(long time) {
    this.currentTime = time;
  }

  @Override
  public boolean isLive() {
    return true;
  }

  public void stop() {
    this.stopped = true;
    synchronized(this.waitMonitor) {
      this.waitMonitor.notifyAll();
    }
  }

  /**
   * Returns true only when the watched bar closed without a stop. It returns false when tickers
   * run out, a step yields null, or stop() is called. The listener is removed in every case.
   */
  public boolean playUntilBarClose(BarFeed feed, Runnable onStep) {
    MWInstrument instrument = feed.getInstrument();
    BarSize barSize = feed.getBarSize();
    ReplayBarListener listener = new ReplayBarListener(this, instrument, barSize);
    feed.addBarListener(listener);

    boolean closed;
    try {
      ReplayTicker ticker;
      this.stopped = false;
      this.barClosed = false;
      this.delayDebt = 0L;
      while(!this.barClosed && !this.stopped) {
        ticker = this.nextTicker();
        if(ticker == null) {
          return false;
        }

        long delay = this.computeDelay(ticker);
        long startMillis = System.currentTimeMillis();
        // The loop sleeps first and plays afterwards, so the tick appears at its paced time.
        this.sleep(delay);
        if(this.stopped) {
          return false;
        }

        if(this.step(ticker) == null) {
          return false;
        }

        if(onStep != null) {
          onStep.run();
        }
        // Moving the start forward by the load wait keeps chart loading from counting as lateness.
        this.trackLateness(delay, startMillis + this.lastWaitMillis);
      }

      closed = !this.stopped && this.barClosed;
    } finally {
      feed.removeBarListener(listener);
    }

    return closed;
  }

  public void playUntilTime(BarFeed feed, long endTime, Runnable onStep) {
    if(feed != null) {
      this.stopped = false;
      ReplayTicker ticker;
      long delay;
      // With a bar delay, playback goes one bar at a time with a barDelay pause between bars;
      // otherwise it steps tick by tick.
      if(this.settings.getBarDelay() > 0) {
        // currentTime is checked only between bars, so the last bar may run past endTime.
        while(!this.stopped && this.currentTime < endTime && this.playUntilBarClose(feed, onStep)) {
          try {
            synchronized(this.waitMonitor) {
              this.waitMonitor.wait(this.barDelay);
            }
          } catch (Exception e) {
            ;
          }
        }
      } else {
        this.delayDebt = 0L;

        while(!this.stopped) {
          ticker = this.nextTicker();
          if(ticker == null) {
            return;
          }

          delay = this.computeDelay(ticker);
          long startMillis = System.currentTimeMillis();
          this.sleep(delay);
          if(this.stopped) {
            return;
          }

          if(this.step(ticker) == null) {
            return;
          }

          if(onStep != null){
        onStep.run();
      }
        // The end check comes after the step, so the tick that reaches endTime is still played.
        if (this.currentTime >= endTime){
        return;
      }

          this.trackLateness(delay, startMillis + this.lastWaitMillis);
        }
      }
    }
  }

  /**
   * Behaves like playUntilTime with no end time: it runs until it is stopped, tickers run out, or
   * a step yields null.
   */
  public void playToEnd(BarFeed feed, Runnable onStep) {
    if(feed != null) {
      this.stopped = false;
      ReplayTicker ticker;
      long delay;
      if(this.barDelay > 0L) {
        while(!this.stopped && this.playUntilBarClose(feed, onStep)) {
          try {
            synchronized(this.waitMonitor) {
              this.waitMonitor.wait(this.barDelay);
            }
          } catch (Exception e) {
            ;
          }
        }
      } else {
        this.delayDebt = 0L;

        while(!this.stopped) {
          ticker = this.nextTicker();
          if(ticker == null) {
            return;
          }

          delay = this.computeDelay(ticker);
          long startMillis = System.currentTimeMillis();
          this.sleep(delay);
          if(this.stopped) {
            return;
          }

          if(this.step(ticker) == null) {
            return;
          }

          if(onStep != null){
        onStep.run();
      }

          this.trackLateness(delay, startMillis + this.lastWaitMillis);
        }
      }
    }
  }

  /**
   * Applies only in real-delay mode. Example: an expected delay of 100ms with 130ms elapsed adds
   * 30 to delayDebt; finishing early adds nothing.
   */
  void trackLateness(long expectedDelay, long startMillis) {
    if(this.settings.isRealDelay()) {
      long elapsed = System.currentTimeMillis() - startMillis;
      if(elapsed <= expectedDelay){
           return;
      }
      this.delayDebt += elapsed - expectedDelay;
    }
  }

  /**
   * Waits on waitMonitor so that stop() can wake it early; an interrupt just ends the wait.
   */
  void sleep(long millis) {
    if(millis <= 0L){
        return;
    }

    try {
      synchronized(this.waitMonitor) {
        this.waitMonitor.wait(millis);
      }
    } catch (Exception e) {
    ;
  }
  }

  long computeDelay(ReplayTicker ticker) {
    if(!this.settings.isRealDelay()) {
      // Without real delay, every tick gets the same fixed pause.
      return this.tickDelay;
    } else {
      long now = this.currentTime;
      long nextTime;
      long delay;
      // The delay is zero when the clock is not set or the ticker has no next tick
      // (Long.MAX_VALUE).
      if(now > 0L && (nextTime = ticker.getNextTime()) != Long.MAX_VALUE) {
        delay = nextTime - now;
        long gap;
        // gaps longer than five minutes are played as five seconds
        if(delay > 300000L) {
          gap = 5000L;
        } else {
          gap = delay;
        }

        // Example: a 2000ms gap at speed factor 2 gives 1000ms. With 700ms of debt, half the delay
        // (500) is repaid, which leaves a 500ms delay and 200ms of debt.
        delay = (long)(gap / this.settings.getSpeedFactor());
        // pay back accumulated lateness with up to half of this delay
        if(this.delayDebt > 0L) {
          long half = delay / 2L;
          if(this.delayDebt >= half) {
            delay -= half;
            this.delayDebt -= half;
          } else {
            delay -= this.delayDebt;
            this.delayDebt = 0L;
          }
        }

      } else {
        delay = 0L;
      }
      return delay;
    }
  }

  public boolean playInstrument(MWInstrument instrument) {
    if(instrument == null) {
      return false;
    } else {
      ReplayTicker ticker = (ReplayTicker)this.getTicker(instrument.getKey());
      // Keeps stepping toward this ticker until its mid-or-last price changes, at most 5000 times.
      // Running out of attempts still returns true.
      if(this.settings.isPlayTillPriceUpdate()) {
        float midOrLast = ticker.getMidOrLast();

        for(int i = 0; midOrLast == ticker.getMidOrLast() && i++ < 5000; ) {
          if(!this.playUntilReached(ticker)) {
            return false;
          }
        }

        return true;
      } else {
        return this.playUntilReached(ticker);
      }
    }
  }

  /**
   * Steps whichever ticker is globally earliest until the target itself has stepped, so other
   * instruments stay in time order. It gives up after 100000 steps and returns true.
   */
  boolean playUntilReached(ReplayTicker target) {
    if(target.stopped) {
      return false;
    } else {
      for(int i = 0; i++ < 100000; ) {
        ReplayTicker next = this.nextTicker();
        if(next == null) {
          return false;
        }

        MarketTick tick = this.step(next);
        // This is a reference comparison; the result says whether the target's own step produced a
        // tick.
        if(next == target) {
          return tick != null;
        }
      }

      return true;
    }
  }

  ReplayTicker nextTicker() {
    List snapshot;
    // Pruning happens under the tickers lock. Selection then runs on a copy, so getNextTime is
    // called without holding that lock.
    synchronized(this.tickers) {
      // tickers nobody listens to any more are dropped
      Iterator iterator = this.activeTickers.iterator();
      while(iterator.hasNext()) {
        ReplayTicker ticker = (ReplayTicker)iterator.next();
        if(ticker.hasListeners()) {
          continue;
        }

        iterator.remove();
        ticker.stopped = true;
      }
      snapshot = new ArrayList(this.activeTickers);
    }

    // The first candidate is taken, and after that only a strictly earlier time replaces it, so
    // ties go to the ticker earlier in the list. With no active tickers the result is null.
    ReplayTicker earliest = null;
    long earliestTime = 9223372036854775807L;
    Iterator iterator = snapshot.iterator();

    while(true) {
      ReplayTicker candidate;
      long nextTime;
      do {
        if(!iterator.hasNext()) {
          return earliest;
        }

        candidate = (ReplayTicker)iterator.next();
        nextTime = candidate.getNextTime();
      } while(earliest != null && nextTime >= earliestTime);

      earliestTime = nextTime;
      earliest = candidate;
    }
  }

}
