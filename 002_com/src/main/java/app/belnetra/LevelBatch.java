/*
 * Replaces the orders of one price level in a ticker's depth book with those held in a PriceLevel.
 * update finds the level by integer price and side, creating it with the PriceLevel's size if
 * absent. It then clears the level's orders, adds the supplied orders to both the level and the
 * book, recalculates the level and notifies the service.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.sdk.common.DOMOrder;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.DomOrder;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.history.ConnectedService;

import java.util.Iterator;

public class LevelBatch extends TickerUpdate
{
  PriceLevel level;
  
  public LevelBatch(String symbol, PriceLevel level)
  {
    super(symbol);
    this.level = level;
  }
  
  public LevelBatch(String symbol, float price, boolean bid)
  {
    super(symbol);
    this.level = new PriceLevel(price, bid);
  }
  
  public PriceLevel getLevel()
  {
    return level;
  }

  @Override
  public boolean isDelayed()
  {
    return true;
  }

  @Override
  public void update(LiveTicker ticker, ConnectedService service)
  {
    OrderBook book = ticker.getDepthBook();
    if (book == null) return;
 
    // priceToInt turns the price into the integer key that getLevel looks levels up by.
    int idx = ticker.getInstrument().priceToInt(level.getPrice());
    DomLevel dl = book.getLevel(idx, level.isBid());
    if (dl == null)
    {
      dl = new DomLevel(level.getPrice(), idx, level.getSize(), level.isBid(), book);
      book.insertLevel(dl);
    }
    // Clearing first makes the batch a full replacement, so orders not in the batch leave the
    // level.
    dl.clearOrders();
    for(Iterator it = level.orders.iterator(); it.hasNext();)
    {
      LevelOrder o = (LevelOrder) it.next();
      dl.addOrder(o.orderNumber, o.timestamp,  o.quantity);
    }

    for(Iterator it = dl.getOrders().iterator(); it.hasNext();)
      book.addOrder((DomOrder)((DOMOrder) it.next()));
    
    dl.recalculate();
    
    if (service != null) service.postBookUpdate2(ticker);
  }

}
