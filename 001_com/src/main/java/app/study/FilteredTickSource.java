/*
 * Ticker wrapper that passes ticks through two optional filters: live ticks from the inherited
 * tickDispatcher go to the primary filter, and historical iteration is wrapped by the secondary
 * filter. setFilters sets the primary filter's operation to dispatchTick, so ticks that pass it
 * re-enter normal dispatch. Both filter fields are read on each call, so filters set or replaced
 * later take effect at once.
 */
package app.study;

import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.TickOperation;

import app.history.BarDataSource;
import replay.DelegatingTicker;

import java.util.ArrayList;
import java.util.List;

public class FilteredTickSource extends DelegatingTicker
{
  private AggregateFilter primaryFilter, secondaryFilter;

  public FilteredTickSource(BarDataSource src, Ticker ds)
  {
    super(src, ds.getKey(), ds);
    // With no primary filter, ticks go straight to dispatchTick; otherwise the filter decides
    // whether dispatchTick runs.
    tickDispatcher = (tick) ->
    {
      if (primaryFilter != null)
        primaryFilter.onTick(tick);
      else
        dispatchTick(tick);
    };
  }

  public void setFilters(AggregateFilter filter1, AggregateFilter filter2)
  {
    primaryFilter = filter1;
    if (primaryFilter != null)
      primaryFilter.setOperation((tick) -> { dispatchTick(tick); });
    this.secondaryFilter = filter2;
  }

  @Override
  public List getTicks(long time1, long time2, boolean onOrAfter, boolean onOrBefore)
  {
    List ticks = new ArrayList();
    // The seven-argument overload applies the secondary filter, so the collected list holds only
    // ticks that pass it.
    forEachTick(time1, time2, onOrAfter, onOrBefore, true, (tick) -> { ticks.add(tick); }, source);
    return ticks;
  }

  @Override
  public List getTicksByCount(long time, int count, boolean limit)
  {
    return super.getTicksByCount(time, count, limit);
  }

  @Override
  public void forEachTick(long time1, long time2, boolean onOrAfter, boolean onOrBefore, TickOperation op)
  {
    // The filter wraps the caller's operation, so ticks it rejects never reach op.
    if (secondaryFilter != null)
      op = secondaryFilter.withOp(op);
    super.forEachTick(time1, time2, onOrAfter, onOrBefore, op);
  }

  @Override
  public void forEachTick(long time1, long time2, boolean onOrAfter, boolean onOrBefore, boolean by, TickOperation op, BarDataSource src)
  {
    if (secondaryFilter != null)
      op = secondaryFilter.withOp(op);
    super.forEachTick(time1, time2, onOrAfter, onOrBefore, by, op, src);
  }

}
