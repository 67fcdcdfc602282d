/*
 * Wraps a Ticker so that ticks can pass through optional AggregateFilters before they reach
 * consumers. Live ticks go through the primary filter, and setFilters routes that filter's output
 * to dispatchTick. Historical queries wrap the caller's TickOperation with the secondary filter's
 * withOp. Either filter may be null, and then ticks pass through unchanged.
 */
package app.study;

import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.TickOperation;

import java.util.ArrayList;
import java.util.List;

import replay.DataContext2;
import replay.DelegatingTicker;

public class FilteredTicker extends DelegatingTicker {
  private AggregateFilter primaryFilter, secondaryFilter;

  public FilteredTicker(DataContext2 ctx, Ticker ticker) {
    super(ctx, ticker.getKey(), ticker);
    // live ticks pass through the primary filter when one is set
    this.tickDispatcher = t -> {
      if(primaryFilter != null)
        primaryFilter.onTick(t);
      else
        dispatchTick(t);
    };
  }

  public void setFilters(AggregateFilter primaryFilter, AggregateFilter secondaryFilter) {
    this.primaryFilter = primaryFilter;
    if(primaryFilter != null) 
      primaryFilter.setOperation(t -> dispatchTick(t));
    this.secondaryFilter = secondaryFilter;
  }

  @Override
  public List getTicks(long start, long end, boolean aggregate, boolean loadHistory) {
    final List l = new ArrayList();
    // The collecting operation is wrapped like any caller's operation, so the returned list holds
    // the secondary filter's output, not the raw ticks.
    TickOperation op = t -> l.add(t);
    if(secondaryFilter != null)
      op = secondaryFilter.withOp(op);
    this.getTicker().forEachTick(start, end, aggregate, loadHistory, true, op, this.dc);
    return l;
  }

  @Override
  public List getTicksByCount(long start, int count, boolean loadHistory) {
    // Count-based queries go straight to the wrapped ticker and skip the secondary filter.
    return this.getTicker().getTicksByCount(start, count, loadHistory);
  }

  @Override
  public void forEachTick(long start, long end, boolean aggregate, boolean loadHistory, TickOperation op) {
    if(secondaryFilter != null)
      op = secondaryFilter.withOp(op);
    // This overload always asks for the left edge to be inclusive and always uses this ticker's
    // own data context.
    this.getTicker().forEachTick(start, end, aggregate, loadHistory, true, op, this.dc);
  }

  @Override
  public void forEachTick(long start, long end, boolean aggregate, boolean loadHistory, boolean leftInclusive, TickOperation op, DataContext2 ctx) {
    if(secondaryFilter != null)
      op = secondaryFilter.withOp(op);
    this.getTicker().forEachTick(start, end, aggregate, loadHistory, leftInclusive, op, ctx);
  }

}
