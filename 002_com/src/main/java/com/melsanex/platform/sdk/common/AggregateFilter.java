/*
 * Passes ticks through a chain of stages before handing them to the target operation. The first
 * stage optionally merges consecutive ticks that share an aggregated exchange order id. The second
 * optionally merges same-side, same-price ticks within a time window, and the third optionally
 * checks volume against a range. reset() builds the chain as aggByOrderOp, then aggByPeriodOp,
 * then filterOp, then op, with each stage a closure reading this object's fields, so it must run
 * after those fields are set. onTick drops ticks once cancelled or past a nonzero end time, and
 * merged ticks are held back until a non-matching tick arrives.
 */
package com.melsanex.platform.sdk.common;

import app.bars.AggregateTick;
import app.bars.TickData;

/**
 * Implementation of a filter that aggregates and filters tick data.
 */
public class AggregateFilter implements TickOperation, Cloneable {
    protected long aggPeriod;
    protected long endTime=0;
    protected boolean aggregate=false;
    protected float minSize, maxSize;
    protected boolean checkMax=false;
    private boolean aggregateByOrder=false;
    private boolean cancelled=false;
    private TickOperation aggByOrderOp;
    TickOperation aggByPeriodOp;
    protected TickOperation filterOp;
    protected Tick aggTick=null;
    protected long tickStart=0;
    protected TickOperation op;

    /**
     * An aggPeriod of 0 or less turns off period merging, and a maxSize of 0 or less turns off the
     * upper volume bound. reset() comes last because the stages it builds read these fields.
     */
    public AggregateFilter(boolean aggregateByOrder, long aggPeriod, float minSize, float maxSize, TickOperation op) {
        this.aggregateByOrder=aggregateByOrder;
        this.aggregate=aggPeriod>0;
        this.minSize=minSize;
        this.maxSize=maxSize;
        this.aggPeriod=aggPeriod;
        this.op=op;
        this.checkMax=maxSize > 0;
        reset();
    }

    /**
     * The copy gets freshly built stages with no pending aggregate. Setting op afterwards works
     * because filterOp reads the op field on each call rather than capturing its value when it is
     * built.
     */
    public AggregateFilter withOp(TickOperation op) {
        AggregateFilter ret=clone();
        ret.setOperation(op);
        return ret;
    }

    @Override
    public void onTick(Tick tick) {
        // An endTime of 0 means no limit, and a tick stamped exactly at endTime still passes.
        if (cancelled || (endTime !=0 && tick.getTime()> endTime))
            return;
        if (aggregateByOrder)
            aggByOrderOp.onTick(tick);
        else
            aggByPeriodOp.onTick(tick);
    }

    public void setOperation(TickOperation op) {
        this.op=op;
    }

    public void reset() {
        if (aggregateByOrder) {
            aggByOrderOp=new TickOperation() {
                TickData orderTick;
                @Override
                public void onTick(Tick tick) {
                    // Ticks with order id 0 are never merged. Any pending order tick is flushed
                    // first so ticks leave in arrival order.
                    if (tick.getAggExchOrderId()==0) {
                        if (orderTick != null) {
                            aggByPeriodOp.onTick(orderTick);
                        }
                        orderTick=null;

                        aggByPeriodOp.onTick(tick);
                        return;
                    }
                    // Only consecutive ticks with equal ids merge: ids 5, 5, 7 emit one merged
                    // tick for 5 and then hold 7. The casts require incoming ticks to be TickData.
                    if (orderTick != null && orderTick.getAggExchOrderId()==tick.getAggExchOrderId()) {
                        orderTick=new AggregateTick(orderTick, (TickData) tick);
                    } else {
                        if (orderTick != null)
                            aggByPeriodOp.onTick(orderTick);
                        orderTick=(TickData) tick;
                    }
                }
            };
        } else
            aggByOrderOp=(tick)-> aggByPeriodOp.onTick(tick);
        if (aggPeriod>0) {
            aggByPeriodOp=new TickOperation() {
                long aggStart;
                @Override
                public void onTick(Tick tick) {
                    // A new aggregate starts when none is pending, when the side or price changes,
                    // or when the tick is more than aggPeriod past the aggregate's first tick.
                    // With aggPeriod 100, ticks at 0, 50 and 100 merge (100-0 is not above 100),
                    // and a tick at 101 starts a new one.
                    if (aggTick==null || aggTick.isAskTick()!=tick.isAskTick() ||
                            aggTick.getPrice()!=tick.getPrice() ||
                            tick.getTime()-aggStart> aggPeriod) {
                        if (aggTick != null)
                            filterOp.onTick(aggTick);
                        aggTick=tick;
                        aggStart=tick.getTime();
                        // Records the wall-clock time at which the current aggregate began.
                        tickStart=System.currentTimeMillis();
                    } else {
                        aggTick=new AggregateTick((TickData) aggTick, (TickData) tick);
                    }
                }
            };
        } else
            aggByPeriodOp=tick-> filterOp.onTick(tick);
        if (minSize>0 || maxSize>0) {
            filterOp=(tick)->{
                float size=tick.getVolumeAsFloat();
                // When this stage is active the minimum always applies; with minSize 0 and maxSize
                // 10, sizes from 0 to 10 inclusive pass.
                if (size>= minSize && (!checkMax || size <= maxSize))
                    op.onTick(tick);
            };
        } else
            filterOp=(tick)-> op.onTick(tick);
        // Any partly built aggregate is dropped, not forwarded, and the pending order tick of the
        // old order stage is lost with it.
        tickStart=0;
        aggTick=null;
    }

    @Override
    public AggregateFilter clone() {
        try {
            // super.clone copies fields shallowly, so the copy's stage closures would still feed
            // the original's fields; reset rebuilds them around the copy.
            AggregateFilter ret=(AggregateFilter) super.clone();
            ret.reset();
            return ret;
        } catch (Exception ex) {return null;}
    }

    /**
     * Sets the manual control for cancellation. If true, no further ticks are processed.
     */
    public void setCancelled(boolean val) {
        cancelled=val;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long time) {
        this.endTime=time;
    }

    public boolean equals(Object obj) {
        if (obj==this) return true;
        if (obj==null) return false;
        try {
            AggregateFilter filt=(AggregateFilter) obj;
            // Compares configuration and end time only; the cancelled flag, the target op and
            // pending state are ignored.
            return aggPeriod==filt.aggPeriod && aggregate==filt.aggregate &&
                    minSize==filt.minSize && maxSize==filt.maxSize && aggregateByOrder==filt.aggregateByOrder &&
                    endTime==filt.endTime;
        } catch (Exception ex) {return false;}
    }
}
