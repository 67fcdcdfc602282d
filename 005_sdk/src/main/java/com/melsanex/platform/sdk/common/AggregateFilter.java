/*
 * Merges a stream of ticks and then filters them by volume before handing them to the wrapped
 * operation. Each tick passes through up to three chained stages, built by reset: grouping by
 * exchange order id, grouping by side, price and time window, and a minimum/maximum volume filter.
 * The stages share the held aggregate tick and read the settings fields when they run. Cancelling
 * stops all further input.
 */
package com.melsanex.platform.sdk.common;

import app.bars.AggregateTick;
import app.bars.TickData;

public class AggregateFilter implements TickOperation, Cloneable {
  protected TickOperation op;
  protected boolean aggregate = false;
  protected float minSize;
  protected float maxSize;
  protected long aggPeriod;

  private boolean aggregateByOrder = false;
  private boolean cancelled = false;

  public AggregateFilter(boolean aggregateByOrder, long aggPeriod,
      float minSize, float maxSize, TickOperation op) {
    this.aggregateByOrder = aggregateByOrder;
    this.aggregate = aggPeriod > 0;
    this.minSize = minSize;
    this.maxSize = maxSize;
    this.aggPeriod = aggPeriod;
    this.op = op;
    // A maxSize of zero or less turns off the upper bound, so only minSize limits volume.
    checkMax = maxSize > 0f;
    reset();
  }

  @Override
  public void onTick(Tick tick) {
    if (cancelled) return;
    if (aggregateByOrder)
      aggByOrderOp.onTick(tick);
    else
      aggByPeriodOp.onTick(tick);
  }

  public void setOperation(TickOperation op) {
    this.op = op;
  }

  protected boolean checkMax = false;
  private TickOperation aggByOrderOp;
  TickOperation aggByPeriodOp;
  protected TickOperation filterOp;
  protected Tick aggTick = null;
  protected long tickStart = 0L;

  /**
   * Rebuilds the stage chain from the current settings and clears the held tick; onTick depends on
   * it, since the stage fields start null until the constructor calls this.
   */
  public void reset() {
    if (aggregateByOrder) {
      aggByOrderOp = new TickOperation() {
        TickData orderTick;

        @Override
        public void onTick(Tick tick) {
          // An order id of zero means the tick belongs to no order, so any pending order tick is
          // flushed first to keep arrival order, then this tick passes on alone.
          if (tick.getAggExchOrderId() == 0L) {
            if (orderTick != null) aggByPeriodOp.onTick(orderTick);
            orderTick = null;
            aggByPeriodOp.onTick(tick);
          } else if (orderTick != null && orderTick.getAggExchOrderId() == tick.getAggExchOrderId()) {
            orderTick = new AggregateTick(orderTick, (TickData) tick);
          } else {
            if (orderTick != null) aggByPeriodOp.onTick(orderTick);
            orderTick = (TickData) tick;
          }
        }
      };
    } else {
      aggByOrderOp = t -> aggByPeriodOp.onTick(t);
    }

    if (aggPeriod > 0) {
      aggByPeriodOp = new TickOperation() {
        long aggStart;

        @Override
        public void onTick(Tick tick) {
          // A new group starts when side or price changes or more than aggPeriod has passed since
          // the group's first tick; with aggPeriod 100 and a start at 1000, a same-price tick at
          // 1101 flushes the group. A group stays held until such a tick arrives.
          if (aggTick == null || (aggTick.isAskTick() != tick.isAskTick())
                  || aggTick.getPrice() != tick.getPrice() || tick.getTime() - aggStart > aggPeriod) {
            if (aggTick != null) filterOp.onTick(aggTick);
            aggTick = tick;
            aggStart = tick.getTime();
            tickStart = System.currentTimeMillis();
          } else {
            aggTick = new AggregateTick((TickData) aggTick, (TickData) tick);
          }
        }
      };
    } else {
      this.aggByPeriodOp = t -> filterOp.onTick(t);
    }

    if (minSize > 0 || maxSize > 0f) {
      filterOp = t -> {
        float sz = t.getVolumeAsFloat();
        // With minSize 5 and maxSize 0, a volume of 3 is dropped and 100 is passed.
        if (sz >= minSize && (!checkMax || sz <= maxSize)) op.onTick(t);
      };
    } else {
      filterOp = t -> op.onTick(t);
    }
    tickStart = 0L;
    aggTick = null;
  }

  @Override
  public AggregateFilter clone() {
    try {
      AggregateFilter copy = (AggregateFilter) super.clone();
      // super.clone copies the stage fields, whose lambdas still refer to the original object;
      // reset gives the copy its own stages and no held tick.
      copy.reset();
      return copy;
    } catch (Exception e) {
      return null;
    }
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public boolean isCancelled() {
    return cancelled;
  }
}
