/*
 * Removes one order by id from a ticker's depth book through updateOrderQueue, which is given the
 * instrument's limit orders, and then notifies the service.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.history.ConnectedService;

public class OrderRemoval extends TickerUpdate
{
  private long orderId;

  public OrderRemoval(String symbol, long orderId)
  {
    super(symbol);
    this.orderId =  orderId;
  }

  @Override
  public void update(LiveTicker ticker, ConnectedService service)
  {
    OrderBook book = ticker.getDepthBook();
    // With no book, nothing changes and no notification is posted.
    if (book == null) return;
    book.updateOrderQueue(orderId, OrderDirectory.findLimitOrders(ticker.getInstrument()));
    if (service != null) service.postBookUpdate2(ticker);
  }

}
