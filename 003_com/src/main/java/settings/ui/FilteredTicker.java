/*
 * Wraps a Ticker so that ticks pass through optional aggregate filters before they reach
 * consumers. Live ticks go to the primary filter, whose output is wired back to dispatchTick; with
 * no primary filter they are dispatched directly. Historical reads through getTicks and both
 * forEachTick methods wrap the caller's operation in the secondary filter when one is set.
 * getTicksByCount bypasses both filters. Until setFilters installs filters, ticks pass through
 * unfiltered.
 */
package settings.ui;

import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.TickOperation;

import app.bars.AbstractTicker;
import app.bars.TickContext;

import java.util.ArrayList;
import java.util.List;

public class FilteredTicker extends AbstractTicker {
    private AggregateFilter primaryFilter, secondaryFilter;
    
    public FilteredTicker(TickContext dc, Ticker ticker) {
        super(dc, ticker.getKey(), ticker);
        // Live ticks go through the primary filter when one is set
        tickDispatcher = (tick) -> {
            if(primaryFilter != null) {
                primaryFilter.onTick(tick);
            }
            else {
                dispatchTick(tick);
            }
        };
    }
    
    public void setFilters(AggregateFilter primaryFilter, AggregateFilter secondaryFilter) {
        this.primaryFilter = primaryFilter;
        // Routes what the primary filter emits into dispatchTick, the same path unfiltered live
        // ticks take.
        if(primaryFilter != null) primaryFilter.setOperation((tick) -> dispatchTick(tick));
        this.secondaryFilter = secondaryFilter;
    }

    @Override
    public List getTicks(long startDate, long endDate, boolean ascending, boolean inclusive) {
        List ticks = new ArrayList<>();
        // Collects every tick that survives the optional secondary filter into the returned list.
        TickOperation op = (tick) -> ticks.add(tick);
        if(secondaryFilter != null) {
            op = secondaryFilter.withOp(op);
        }
        getTicker().forEachTick(startDate, endDate, ascending, inclusive, true, op, dc);
        return ticks;
    }

    @Override
    public List getTicksByCount(long time, int count, boolean before) {
        // Returns the underlying ticker's ticks directly, without applying either filter.
        return getTicker().getTicksByCount(time, count, before);
    }

    @Override
    public void forEachTick(long startTime, long endTime, boolean ascending, boolean tickMode, TickOperation op) {
        if(secondaryFilter != null) op = secondaryFilter.withOp(op);
        // This overload always passes true for inc and uses this ticker's own context dc.
        getTicker().forEachTick(startTime, endTime, ascending, tickMode, true, op, dc);
    }

    @Override
    public void forEachTick(long startTime, long endTime, boolean ascending, boolean tickMode, boolean inc, TickOperation op, TickContext dc) {
        if(secondaryFilter != null) op = secondaryFilter.withOp(op);
        getTicker().forEachTick(startTime, endTime, ascending, tickMode, inc, op, dc);
    }
}
