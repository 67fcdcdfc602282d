package com.melsanex.platform.databean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Represents a bundle of fill transactions with the same exchange orderId i.e. order fills which aggregate to form one larger order. This class maintains
 * the collection of fills associated with this aggregation but also contains the original order details, most importantly the originalQty and price
 * and direction (ask / bid).
 */
public class AggregatedFill
{
  public final long orderId;
  public final boolean ask;          // order direction ask / bid
  /**
   * A value of 0 means the original size was unknown when the aggregation began.
   */
  public float originalQty;
  /**
   * This is the running sum of the quantity of every added fill. It can exceed originalQty, which
   * is how icebergs are detected.
   */
  public float filledQty = 0;
  public float price;
  public boolean complete = false;   // the aggregated fill is finished
  public boolean iceberg = false;    // this aggregated fill is an iceberg
  public final List fills = new CopyOnWriteArrayList();
  public long firstTime, lastTime;   // times of the first / last fill

  public AggregatedFill(long orderId, boolean ask, float price, float originalQty)
  {
    this.orderId = orderId;
    this.ask = ask;
    this.price = price;
    this.originalQty = originalQty;
  }

  /**
   * This method is not synchronized itself. It is only called from AggregatedFills while holding
   * that object's lock.
   */
  void add(Fill fill)
  {
    // firstTime is set only by the first fill, while lastTime follows every fill.
    if (fills.isEmpty()) firstTime = fill.time;
    lastTime = fill.time;
    fills.add(fill);
    filledQty += fill.quantity;
  }

  @Override
  public String toString()
  {
    return "AggFill{order=" + orderId + " " + (ask ? "ASK" : "BID") + " px=" + price + " orig=" + originalQty + " filled=" + filledQty + " fills=" + fills.size() +
        (iceberg ? " ICEBERG" : "") + (complete ? " COMPLETE" : "") + "}";
  }
}
