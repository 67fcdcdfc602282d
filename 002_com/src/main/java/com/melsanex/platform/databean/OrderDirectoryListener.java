package com.melsanex.platform.databean;

/**
 * Told of the changes to the orders held by OrderDirectory. Each listener overrides the events
 * it follows; the others are ignored.
 */
public interface OrderDirectoryListener
{
  default void orderCreated(MWOrder order) {}
  default void orderModified(MWOrder order) {}
  default void orderCancelled(MWOrder order) {}
  default void orderRejected(MWOrder order) {}
  default void orderFilled(MWOrder order) {}
  default void orderRemoved(MWOrder order) {}
  /** A child order whose parent order was modified. */
  default void parentModified(MWOrder child) {}
  default void orderIdChanged(String oldOrderId, String newOrderId) {}
  default void removeAllOrders() {}
}
