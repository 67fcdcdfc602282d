/*
 * Describes one order-level change and applies it to a ticker's depth book. The change either
 * places or resizes an order at a price, or removes an order by its id.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.OrderBook;

public class DepthUpdateEntry
{
  private boolean ask;
  private boolean remove;
  private float price;
  private float size;
  private long orderId;
  private long priority;
  
  public DepthUpdateEntry(boolean ask, float price, float size, long priority, long orderId)
  {
    this.ask = ask;
    this.price = price;
    this.size = size;
    this.orderId = orderId;
    this.priority = priority;
    this.remove = false;
  }
  /**
   * A removal carries only the order id; side, price, size and priority keep their default values.
   */
  public DepthUpdateEntry(long orderId)
  {
    this.orderId = orderId;
    this.remove = true;
  }
  @Override
  public String toString()
  {
    return "Ask: "+ask+" remove: "+remove+" price: "+price+" size: "+size+" orderId: "+orderId+" priority: "+priority;
  }
  public void applyTo(LiveTicker ticker)
  {
    OrderBook book = ticker.getDepthBook();
    if (book == null) return;

    MWInstrument ins = ticker.getInstrument();
    if (remove)
    {
      // Removal goes through updateOrderQueue with the instrument's limit orders, the same call
      // OrderRemoval makes.
      book.updateOrderQueue(orderId, OrderDirectory.findLimitOrders(ins));
    }
    else
    {
      // A price the instrument rejects drops the entry without any change.
      if (!ins.isValueValid(price)) return;
      book.updateOrder(ask, price, orderId, priority, size);
    }
  }
}
