package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.BarFileStore;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.DomOrderEntry;
import gfx.tick.MarketTick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The AggregatedFills class aggregates the live real time flow of received MarketTicks by the orderId chosen by the exchange
 * and sends the aggregations to the registered listeners when they start / update and end.
 * Aggregations whose fills exceed the original order quantity are tracked as icebergs.
 */
public class AggregatedFills
{
  /**
   * This is how long trades may still arrive for an order after it leaves the book before its
   * aggregation is ended.
   */
  private static final long DISAPPEAR_GRACE_MS = 3000;

  private final LiveTicker ticker;
  private final Map<Long, OrderState> orders = new HashMap<>();          // order state keyed by orderId
  private final Map<Long, AggregatedFill> active = new HashMap<>();      // active orders with a volume of fills in progress keyed by orderId
  private final List<AggregatedFill> icebergs = new ArrayList<>();       // orders whose fills exceeded the original order quantity
  private final List<AggregatedFillListener> listeners = new CopyOnWriteArrayList<>();

  private enum EventType {CREATED, UPDATED, COMPLETED}

  /** For internal use only */
  public AggregatedFills(LiveTicker ticker)
  {
    this.ticker = ticker;
    try
    {
      // Icebergs persisted for this instrument are restored. A load failure is printed and the
      // list starts empty.
      List loaded = BarFileStore.loadIcebergs(ticker.getInstrument());
      if (!loaded.isEmpty())
      {
        icebergs.addAll(loaded);
        CommonUtils.LOG.info("[ICEBERG_LOAD] " + ticker.getSymbol() + " loaded " + loaded.size() + " iceberg(s)");
      }
    }
    catch (Exception e) { e.printStackTrace(); }
  }

  /** For internal use only. Partial fills of aggregated orders will be sent to the aggregatedFillCreated, aggregatedFillUpdated, & aggregatedFillCompleted methods */
  public void addListener(AggregatedFillListener listener)
  {
    // Null listeners and duplicate listeners are ignored.
    if (listener != null && !listeners.contains(listener)) listeners.add(listener);
  }

  /** Remove the listener */
  public void removeListener(AggregatedFillListener listener)
  {
    listeners.remove(listener);
  }

  /** Return true if there are listeners registered */
  public boolean hasListeners() { return !listeners.isEmpty(); }

  /** Returns the list of currently active (growing) aggregated fills */
  public synchronized List getFills() { return new ArrayList(active.values()); }

  /** Returns the list of iceberg aggregated fills */
  public synchronized List getIcebergs() { return new ArrayList(icebergs); }

  /**
   * One-time reconcile of the iceberg list against the given order book.
   * An incomplete iceberg still present in the book stays incomplete; one no longer in the
   * book is marked complete and dropped from the active set. Does nothing if the book is null.
   */
  private boolean bookReconciled = false;
  public synchronized void reconcileWithBook(DepthBook book)
  {
    // This runs at most once per instance. A null book does not consume that single run.
    if (bookReconciled || book == null) return;
    bookReconciled = true;
    for (AggregatedFill iceberg : icebergs)
    {
      if (iceberg.complete) continue;
      if (book.getOrder(iceberg.orderId) == null)
      {
        iceberg.complete = true;
        active.remove(iceberg.orderId);
      }
      // else still resting: leave it alive
    }
  }

  /**
   * Creates the cached state of an order, or marks an already cached order as live again.
   */
  public synchronized void onOrderUpdate(boolean ask, long orderId, float price, float quantity, long time)
  {
    if (orderId == 0) return;
    OrderState s = orders.get(orderId);
    // An existing state keeps its first price and quantity. Only its live flag is restored and its
    // removal time is cleared.
    if (s == null) orders.put(orderId, new OrderState(ask, price, quantity));
    else { s.live = true; s.removedAt = 0; }
  }

  /**
   * The order has left the book.
   * If no in-progress aggregation is active, the order is gone for good: drop
   * the cached state and continue. If an aggregation exists, mark the order
   * removed and start the grace window — trades for this orderId may still
   * come in and need the cached state to aggregate correctly.
   */
  public synchronized void onOrderRemove(long orderId)
  {
    if (orderId == 0) return;
    // With no aggregation in progress, nothing will need the cached direction, price or size, so
    // the state is dropped immediately.
    if (active.get(orderId) == null)
    {
      orders.remove(orderId);
      return;
    }
    OrderState s = orders.get(orderId);
    if (s != null)
    {
      s.live = false;
      s.removedAt = System.currentTimeMillis();
    }
  }

  /** Build up all the contributing orders using the incoming MarketTick. */
  public synchronized void onTick(MarketTick tick)
  {
    long oid = tick.getExchOrderId();
    float tradePx = tick.getPrice();

    // Sweep completed set before processing this trade. Price-crossing uses this
    // trade's price; order-gone uses the 3 s grace window since removal.
    sweepCompletions(tradePx);

    if (oid == 0) return;

    DepthBook book = ticker.getDepthBook();
    DomOrderEntry book_order = book == null ? null : book.getOrder(oid);

    AggregatedFill fill = active.get(oid);
    boolean created = false;
    if (fill == null)
    {
      // Recover direction / price / origQty from three sources in priority order:
      //   1. Order-state cache.
      //   2. The order still in the book.
      //   3. Tick fields as a last-resort fallback.
      OrderState state = orders.get(oid);
      boolean ask;
      float origPrice, origQty;
      if (state != null)
      {
        ask = state.ask;
        origPrice = state.price;
        origQty = state.quantity;
      }
      else if (book_order != null)
      {
        ask = book_order.getSnapshot().isAsk();
        origPrice = book_order.getPrice();
        // The original size is recovered as the quantity still resting plus this trade. For
        // example, 5 resting plus 3 traded gives 8.
        origQty = book_order.getQuantity() + tick.getVolumeAsFloat();
      }
      else
      {
        ask = tick.isAskTick();
        origPrice = tradePx;
        // With no known size, the iceberg check below never fires for this aggregation.
        origQty = 0;  // unknown
      }
      fill = new AggregatedFill(oid, ask, origPrice, origQty);
      active.put(oid, fill);
      created = true;
    }
    // An order that is absent from the book records 0 remaining and a time of 0.
    float remaining = book_order == null ? 0 : book_order.getQuantity();
    long ts = book_order == null ? 0 : book_order.getTime();
    Fill f = new Fill(tick.getTime(), tradePx, tick.getVolumeAsFloat(), remaining, ts);
    fill.add(f);

    // Iceberg detection: cumulative filled exceeds original open quantity. A qty <= 0
    // means the original quantity is unknown, so such an order is never flagged.
    if (!fill.iceberg && fill.originalQty > 0 && fill.filledQty > fill.originalQty)
    {
      fill.iceberg = true;
      icebergs.add(fill);
      log("ICEBERG", fill);
    }
    // Completion is never reported on this path. It only comes from sweepCompletions.
    fire(fill, created ? EventType.CREATED : EventType.UPDATED);
  }

  /**
   * Drop any active aggregation that should end. Two rules:
   *   1. The trade price crossed past the order price (above it for an ask, below it for a bid).
   *   2. Order disappeared from book and grace window expired.
   */
  private void sweepCompletions(float tradePrice)
  {
    long now = System.currentTimeMillis();
    for (Iterator<Map.Entry<Long, AggregatedFill>> it = active.entrySet().iterator(); it.hasNext();)
    {
      AggregatedFill fill = it.next().getValue();
      boolean done = false;
      // A non-positive trade price skips the price-cross rule, leaving only the grace-window rule.
      if (tradePrice > 0)
      {
        // For an ask at 100, a trade at 100.5 ends it, while a trade at exactly 100 does not.
        done = fill.ask ? tradePrice > fill.price : tradePrice < fill.price;
      }
      OrderState s = orders.get(fill.orderId);
      if (!done)
      {
        // This requires an actual removal time, so an order that is merely unknown or still live
        // never times out here.
        if (s != null && !s.live && s.removedAt > 0 && (now - s.removedAt) >= DISAPPEAR_GRACE_MS)
          done = true;
      }
      if (done)
      {
        complete(fill);
        // Removal goes through the iterator because the map is being iterated.
        it.remove();
        // The order is gone from the book — release its cached state so the map
        // doesn't accumulate dead orders.
        if (s != null && !s.live) orders.remove(fill.orderId);
      }
    }
  }

  private void fire(AggregatedFill fill, EventType type)
  {
    for (AggregatedFillListener l : listeners)
    {
      try
      {
        // Each listener is guarded separately, so one throwing does not stop the others from being
        // notified.
        switch (type)
        {
          case CREATED: l.aggregatedFillCreated(fill); break;
          case UPDATED: l.aggregatedFillUpdated(fill); break;
          case COMPLETED: l.aggregatedFillCompleted(fill); break;
        }
      }
      catch (Exception e) { e.printStackTrace(); }
    }
  }

  private void complete(AggregatedFill fill)
  {
    fill.complete = true;
    if (fill.iceberg) log("ICEBERG_COMPLETE", fill);
    fire(fill, EventType.COMPLETED);
  }

  private void log(String event, AggregatedFill fill) {}
}
