/*
 * Places or changes one order at a price on one side of a ticker's depth book, then notifies the
 * service.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.history.ConnectedService;

public class OrderUpdate extends TickerUpdate
{
  private boolean bid;
  private float price;
  private float size;
  private long orderId;
  private long priority;
  
  public OrderUpdate(String symbol, boolean bid, float price, float size, long priority, long orderId)
  {
    super(symbol);
    this.bid = bid;
    this.price = price;
    this.size = size;
    this.orderId = orderId;
    this.priority = priority;
  }

  @Override
  public void update(LiveTicker ticker, ConnectedService service)
  {
    OrderBook book = ticker.getDepthBook();
    // A price the instrument rejects, or a missing book, ends the update before any change or
    // notification.
    if (!ticker.getInstrument().isValueValid(price) || book == null) return;

    book.updateOrder(bid, price, orderId, priority, size);
    if (service != null) service.postBookUpdate2(ticker);
  }

}
