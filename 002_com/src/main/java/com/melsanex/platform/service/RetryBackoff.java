package com.melsanex.platform.service;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderDirectoryListener;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.history.ServiceBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Watches the ticker of a working order for a service that does not push fills. Once the ticker's
 * prices meet the order's market, limit, stop or trail condition it stops listening and an
 * OrderFillWatcher polls the service (canExecute) until the order is done, backing off between
 * polls. Stops watching when the order is cancelled, rejected, removed or filled.
 */
public abstract class RetryBackoff implements PropertyChangeListener, OrderDirectoryListener
{
  protected final MWOrder order;
  protected final ServiceBase callback;
  private volatile boolean active = true;

  protected RetryBackoff(MWOrder order, ServiceBase callback)
  {
    this.order = order;
    this.callback = callback;
    activeListeners.add(this);
    OrderDirectory.addListener(this);
  }

  /** Polls the service for the order's state; true when the poll completed. */
  protected abstract boolean canExecute();

  /** The delay between two polls of the order. */
  public long getDelay()
  {
    return callback == null ? 1000 : callback.getRetryDelayMs();
  }

  /** Polls once; a poll that did not complete makes the watcher wait twice as long. */
  public boolean isFixed()
  {
    return canExecute();
  }

  /** Can run more than once; afterwards propertyChange does nothing. */
  public void deregister()
  {
    activeListeners.remove(this);
    OrderDirectory.removeListener(this);
    if (order.getTicker() != null) order.getTicker().removePropertyChangeListener(this);
    active = false;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    Ticker ticker = order.getTicker();
    ServiceBase service = callback;
    if (ticker == null || service == null || !active) return;
    if (order.getStatus() == Enums.OrderStatus.PRE_SUBMITTED) return;
    if (order.isCancelled() || order.isFilled() || order.isNew())
    {
      deregister();
      return;
    }

    MWInstrument instr = ticker.getInstrument();
    boolean triggered = order.isMarket();
    if (order.isLimit() && (order.isBuy() && instr.round(ticker.getAskPrice()) <= instr.round(order.getLimitPrice())
        || (order.isSell() && instr.round(ticker.getBidPrice()) >= instr.round(order.getLimitPrice())))) triggered = true;
    if (order.isStop() && (order.isBuy() && instr.round(ticker.getAskPrice()) >= instr.round(order.getStopPrice())
        || (order.isSell() && instr.round(ticker.getBidPrice()) <= instr.round(order.getStopPrice())))) triggered = true;
    if (order.isTrail())
    {
      float trigPrice = instr.round(order.getTriggerPrice());
      if ((order.isBuy() && instr.round(ticker.getAskPrice()) >= trigPrice) || (order.isSell() && instr.round(ticker.getBidPrice()) <= trigPrice))
        triggered = true;
    }
    if (!triggered) return;

    // Deregistering first keeps later price changes from starting a second watcher.
    deregister();
    Globals.execute(new OrderFillWatcher(this, order, service));
  }

  /** Whether a listener watches this order (the same object). */
  public static boolean isAttached(MWOrder target)
  {
    for (Iterator it = new ArrayList(activeListeners).iterator(); it.hasNext();)
    {
      RetryBackoff l = (RetryBackoff)it.next();
      if (l.order == target) return true;
    }
    return false;
  }

  private static List activeListeners = Collections.synchronizedList(new ArrayList());

  private boolean matchesOrder(MWOrder o2)
  {
    if (o2 == null) return false;
    if (o2 == order) return true;
    return Util.compare(o2.getOrderId(), order.getOrderId());
  }

  @Override
  public void orderCancelled(MWOrder o) { if (matchesOrder(o)) deregister(); }

  @Override
  public void orderFilled(MWOrder o) { if (matchesOrder(o)) deregister(); }

  @Override
  public void orderRejected(MWOrder o) { if (matchesOrder(o)) deregister(); }

  @Override
  public void orderRemoved(MWOrder o) { if (matchesOrder(o)) deregister(); }

  @Override
  public void removeAllOrders() { deregister(); }
}
