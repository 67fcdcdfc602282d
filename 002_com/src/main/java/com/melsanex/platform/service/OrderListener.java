package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.history.ServiceBase;

/**
 * The order listener of a service that pushes its order updates: once the order is triggered, the
 * watcher re-checks the order's state, which the service keeps current while it is connected.
 */
public class OrderListener extends RetryBackoff
{
  public OrderListener(MWOrder order, ServiceBase callback)
  {
    super(order, callback);
  }

  @Override
  protected boolean canExecute()
  {
    return callback != null && callback.isConnected();
  }
}
