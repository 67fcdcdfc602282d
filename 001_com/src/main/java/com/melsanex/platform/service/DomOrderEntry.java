/*
 * One order resting in the depth of market, identified by orderId and ordered by time, then by id.
 * The price and a status code are read from the DepthRow in snapshot, and both fall back to 0 when
 * no snapshot is attached.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.DOMOrder;

public class DomOrderEntry implements DOMOrder, Comparable {
  long     orderId;
  long     time;
  float    quantity;
  DepthRow snapshot;

  @SuppressWarnings("hiding")
  public DomOrderEntry(long orderId) {
    this(orderId, 0, 0);
  }

  @SuppressWarnings("hiding")
  public DomOrderEntry(long orderId, long time, float quantity) {
    this.orderId = orderId;
    this.time = time;
    this.quantity = quantity;
  }

  public int compareOrders(DomOrderEntry e2) {
    if (e2 == null)
      return 1;
    // Equal ids compare as 0 before time is looked at, so two entries for one order stay equal
    // even if their times differ; e.g. times 5 and 3 put the later entry after.
    if (this.orderId == e2.orderId)
      return 0;
    // Sort in time order, then by order id
    int result = Long.compare(this.time, e2.time);
    if (result != 0)
      return result;
    return Long.compare(this.orderId, e2.orderId);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (o == null)
      return false;
    try {
      // Only orderId decides equality; a non-DomOrderEntry argument makes the cast throw, which is
      // caught and gives false.
      return orderId == ((DomOrderEntry) o).orderId;
    } catch (Exception e) {}

    return false;
  }

  @Override
  public String toString() {
    return time + ":" + orderId + ":" + quantity;
  }

  @Override
  public int hashCode() {
    // Hashing the decimal string of orderId keeps equal ids in the same bucket, matching equals.
    return ("" + orderId).hashCode();
  }

  @Override
  public String getExchangeOrderId() {
    return "" + orderId;
  }

  public long getTime() {
    return time;
  }

  @Override
  public float getQuantity() {
    return quantity;
  }

  public long getOrderId() {
    return orderId;
  }

  public DepthRow getSnapshot() {
    return snapshot;
  }

  /**
   * Price comes from the attached depth row, so it changes if that row's price changes.
   */
  public float getPrice() {
    return snapshot == null ? 0 : snapshot.getPrice();
  }

  public int getOrderStatusCode() {
    return snapshot == null ? 0 : snapshot.getPriceInt();
  }

  @Override
  public int compareTo(Object o) {
    return compareOrders((DomOrderEntry) o);
  }
}
