/*
 * Extends the inherited tick aggregation with a timed flush for live data. Each incoming tick
 * queues this filter's flush on one background thread shared by every instance, which drains the
 * queue about every 20 ms. A flush forwards the aggregated tick to the filter operation only once
 * the aggregation period has passed since the aggregate began; until then it requeues itself. The
 * static queue is copied and cleared under its own lock before the flushes run, so a flush that
 * requeues itself lands in the next batch.
 */
package app.study;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

import java.util.ArrayList;
import java.util.List;

public class AggregateTickFilter extends AggregateFilter {
  private Ticker ticker;
  
  public AggregateTickFilter(boolean aggregate, long aggPeriod, float sizeInc, float priceInc, TickOperation op, Ticker ticker) {
    super(aggregate, aggPeriod, sizeInc, priceInc, op);
    this.ticker = ticker;
  }
  
  @Override
  public synchronized void onTick(Tick tick) {
    super.onTick(tick);
    if (aggregate && !ticker.isReplay()) scheduleUpdate(pendingFlush);
  }
  
  private synchronized void flushAggregate() {
    if (!aggregate || this.aggTick == null) return;
    // Example: with aggPeriod 500 ms and 300 ms elapsed, the flush requeues and is retried on the
    // next pass, roughly 20 ms later.
    if (System.currentTimeMillis() - tickStart < aggPeriod) {
      if (aggregate && !ticker.isReplay()) scheduleUpdate(pendingFlush);
      return;
    }
    Tick t;
    if ((t = aggTick) == null) return;
    // Clears the aggregate before forwarding, so later ticks start a new one.
    tickStart = 0;
    aggTick = null;
    filterOp.onTick(t);
  }
  
  private Updatable pendingFlush = () -> { flushAggregate(); };
  
  public static void stopUpdater() { running = false; started = false; }
  
  private static void scheduleUpdate(Updatable update) {
    synchronized(pendingUpdates) {
      if (!started) {
        started = true;
        running = true;
        // Shared background thread that runs the pending updates every 20 ms
        Util.runOnThread("AggregateUpdater", () -> {
          while (running) {
            List<Updatable> updates = null;
            try {
              synchronized(pendingUpdates) {
                if (pendingUpdates.isEmpty()) continue;
                updates = new ArrayList<>(pendingUpdates);
                pendingUpdates.clear();
              }
              for (Updatable u : updates) {
                try { u.doUpdate(); } catch (RuntimeException e) { e.printStackTrace(); }
              }
            }
            finally {
              try { Thread.sleep(20); } catch (Exception e) {}
            }
          }
        });
      }
      // The contains check keeps one filter's flush queued at most once per batch.
      if (!pendingUpdates.contains(update)) pendingUpdates.add(update);
    }
  }
  
  private static List<Updatable> pendingUpdates = new ArrayList<Updatable>();
  private static boolean running = true;
  private static boolean started = false;
}
