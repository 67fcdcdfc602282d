package com.melsanex.platform.service;

import com.melsanex.common.Globals;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.history.ServiceBase;

import java.util.Objects;

/**
 * Re-checks an order a few times; if it is still open afterwards, an order
 * listener from the service is attached to its ticker.
 */
class OrderFillWatcher implements Runnable
{
  int runCount;

  final MWOrder order;
  final ServiceBase connection;
  final RetryBackoff backoff;

  /**
   * @param origOrder the order to watch
   * @param svc service that creates the order listener
   */
  OrderFillWatcher(RetryBackoff backoff, MWOrder origOrder, ServiceBase svc)
  {
    this.order = origOrder;
    this.connection = svc;
    this.backoff = Objects.requireNonNull(backoff);

    runCount = 0;
  }

  /*
   * Checks the state of the watched order
   */
  public void run()
  {
    runCount++; // Increment run count

    // Doubles the delay unless the backoff is fixed
    long retryDelay = backoff.getDelay();
    try
    {
      // The doubled value is used only for this reschedule. The backoff itself is not updated, so
      // the delay does not grow between runs.
      if (!backoff.isFixed()) retryDelay *= 2;
    }
    catch (Exception ea)
    {
      ea.printStackTrace();
    }

    // Stops the runner if a terminal state is found
    if (order.isFilled() || order.isCancelled() || order.isRejected()) return;

    // Stop polling and let a listener follow the order
    if(runCount > 3) {
      order.getTicker().addPropertyChangeListener(connection.createOrderListener(order));
      return;
    }

    // Run again after the delay
    Globals.schedule(this, retryDelay);
  }
}
