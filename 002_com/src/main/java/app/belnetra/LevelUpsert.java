/*
 * Sets the size of one price level in a ticker's depth book. If no level exists at that side and
 * integer price, a new one is inserted. The service is then notified.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.history.ConnectedService;

public class LevelUpsert extends TickerUpdate
{
  private boolean bid;
  private float price;
  private float size;
  private int priority;
  
  public LevelUpsert(String symbol, boolean bid, float price, float size, int priority)
  {
    super(symbol);
    this.bid = bid;
    this.price = price;
    this.size = size;
    this.priority = priority;
  }

  @Override
  public void update(LiveTicker ticker, ConnectedService service)
  {
    OrderBook book = ticker.getDepthBook();
    if (book == null) return;

    int idx = ticker.getInstrument().priceToInt(price);
    DomLevel level = (bid) ? book.getBidLevel(idx) : book.getAskLevel(idx);
    if (level == null)
    {
      // A new level gets only the size; priority is not applied on this path.
      book.insertLevel(new DomLevel(price, idx, size, bid, book));
    }
    else
    {
      // On an existing level, priority is stored as the order count.
      level.setOrderCount(priority);
      level.setSize(size);
    }
    if (service != null) service.postBookUpdate2(ticker);
  }

}
