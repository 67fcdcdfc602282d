/*
 * Removes one price level, found by side and integer price, from a ticker's depth book and
 * notifies the service.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.history.ConnectedService;

public class LevelRemoval extends TickerUpdate
{
  private boolean bid;
  private float price;
  
  public LevelRemoval(String symbol, boolean bid, float price)
  {
    super(symbol);
    this.bid = bid;
    this.price = price;
  }

  @Override
  public void update(LiveTicker ticker, ConnectedService service)
  {
    OrderBook book = ticker.getDepthBook();
    if (book == null) return;
    // Converting with the instrument's priceToInt makes the price match the key that the level
    // lookup uses.
    int idx = ticker.getInstrument().priceToInt(price);
    book.removeLevel((bid) ? book.getBidLevel(idx) : book.getAskLevel(idx));
    if (service != null) service.postBookUpdate2(ticker);
  }
}
