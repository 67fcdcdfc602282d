/*
 * Queues price-level changes for one symbol and applies them to the ticker's depth book in one
 * update call. Callers add entries with addBid and addAsk. update then writes all bids before all
 * asks, optionally clearing each side first. Each size change is fed to the EPIQ calculation for
 * the instrument's limit orders. The resulting best bid and ask can also be copied onto the ticker
 * before the service is notified.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.BookLevel;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ConnectedService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DepthBookUpdate extends TickerUpdate
{
  /**
   * Pending bid entries, applied in the order addBid appended them.
   */
  private List bidUpdates = new ArrayList();
  private List askUpdates = new ArrayList();
  private TaggedValues[] bidRows;
  private TaggedValues[] askRows;
  /**
   * A side is cleared only when it has pending entries, so an update with no asks leaves the
   * existing asks intact.
   */
  private boolean clearOnUpdate = false;
  private boolean publishTop = false;
  
  public DepthBookUpdate(String symbol)
  {
    super(symbol);
  }

  @Override
  public void update(LiveTicker ticker, ConnectedService service)
  {
    OrderBook book = ticker.getDepthBook();
    // With no depth book, nothing changes and the service is not notified.
    if (book == null) return;
    // Looked up once and shared by the entries of both sides.
    List orders = OrderDirectory.findLimitOrders(ticker.getInstrument());
    
    if (!bidUpdates.isEmpty())
    {
      if (clearOnUpdate) book.clearBids();
      for(Iterator it = bidUpdates.iterator(); it.hasNext();)
      {
        LevelEntry u = (LevelEntry) it.next();
        BookLevel bl = book.updateBid(u.price, u.size);
        // A count of zero means no count was supplied, so the level keeps its current order count.
        if (u.count != 0) 
          bl.level.setOrderCount(u.count);
        // previousSize is the level's size before this entry, which lets EPIQ compare the old and
        // new size at this price.
        OrderDirectory.updateEPIQ(orders, u.price, u.size, bl.previousSize);
      }
    }
    if (!askUpdates.isEmpty())
    {
      if (clearOnUpdate) book.clearAsks();
      for(Iterator it = askUpdates.iterator(); it.hasNext();)
      {
        LevelEntry u = (LevelEntry) it.next();
        BookLevel bl = book.updateAsk(u.price, u.size);
        if (u.count != 0) 
          bl.level.setOrderCount(u.count);
        OrderDirectory.updateEPIQ(orders, u.price, u.size, bl.previousSize);
      }
    }
    if (publishTop)
    {
      // A zero best price is treated as an empty side, so an empty book side does not overwrite
      // the ticker's quote.
      if (book.getBestBidPrice() != 0) 
      {
        ticker.update(TickType.BID_PRICE, book.getBestBidPrice());
        ticker.update(TickType.BID_SIZE, book.getBestBidSize());
      }
      if (book.getBestAskPrice() != 0) 
      {
        ticker.update(TickType.ASK_PRICE, book.getBestAskPrice());
        ticker.update(TickType.ASK_SIZE, book.getBestAskSize());
      }
    }
    if (service != null) service.postBookUpdate2(ticker);
  }
  
  public LevelEntry addBid(float price, float size, int count)
  {
    // Returning the entry lets the caller attach attributes after it is queued.
    LevelEntry entry = new LevelEntry(price, size, count);
    bidUpdates.add(entry);
    return entry;
  }
  
  public LevelEntry addAsk(float price, float size, int count)
  {
    LevelEntry entry = new LevelEntry(price, size, count);
    askUpdates.add(entry);
    return entry;
  }

  public TaggedValues[] getBidRows()
  {
    return bidRows;
  }

  public void setBidRows(TaggedValues[] bidRows)
  {
    this.bidRows = bidRows;
  }

  public TaggedValues[] getAskRows()
  {
    return askRows;
  }

  public void setAskRows(TaggedValues[] askRows)
  {
    this.askRows = askRows;
  }

  public boolean isClearOnUpdate()
  {
    return clearOnUpdate;
  }

  public void setClearOnUpdate(boolean clearOnUpdate)
  {
    this.clearOnUpdate = clearOnUpdate;
  }

  public boolean isPublishTop()
  {
    return publishTop;
  }

  public void setPublishTop(boolean publishTop)
  {
    this.publishTop = publishTop;
  }
}
