/*
 * For one live ticker, sets the queue position of each of its limit orders from the depth book row
 * at the order's limit price. Updaters for the same ticker key are equal and share a hash code.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.DepthRow;

import java.util.List;

import static com.melsanex.common.CommonUtils.isEmpty;

class QueuePositionUpdater implements Runnable
{
  private LiveTicker ticker;
  private String tickerKey;

  QueuePositionUpdater(LiveTicker ticker)
  {
    this.ticker = ticker;
    // The key is interned so that equals can compare references.
    this.tickerKey = ticker.getKey().intern();
  }

  @Override
  public void run()
  {
    DepthBook book = ticker.getDepthBook();
    if (book == null) return;
    List<MWOrder> orders = OrderDirectory.findLimitOrders(ticker.getInstrument());
    for(MWOrder order : orders) {
      // Orders without an exchange order id are skipped, because quantityBefore is looked up by
      // that id.
      if (isEmpty(order.getExchOrderId())) continue;
      // Buy orders read the bid row and sell orders read the ask row. If no row exists at that
      // price, the order's queue position is left as it was.
      DepthRow drow = order.isBuy() ? book.getBidAt(order.getLimitPrice()) : book.getAskAt(order.getLimitPrice());
      if (drow == null) continue;
      order.setPositionInQueue(drow.quantityBefore(order.getExchOrderId()));
    }
  }

  @Override
  public int hashCode()
  {
    return tickerKey.hashCode();
  }

  @Override
  public boolean equals(final Object o)
  {
    if (o == this) return true;
    if (o == null) return false;
    // Two updaters with the same key string are equal even if they hold different ticker objects.
    if (o instanceof QueuePositionUpdater) {
      QueuePositionUpdater u = (QueuePositionUpdater)o;
      // ticker key comes from a call to intern so we can do a pointer compare of the strings
      return tickerKey == u.tickerKey;
    }
    return false;
  }
}
