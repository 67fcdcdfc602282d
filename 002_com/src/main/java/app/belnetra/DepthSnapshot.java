/*
 * Collects a full depth snapshot as PriceLevel objects and replaces the whole depth book with it.
 * getOrCreateLevel finds levels by an integer key, keeping a map and a list per side. addBid and
 * addAsk append to the lists without touching the maps. applyBook first converts each level and
 * its orders to DomLevels. Then, holding the book's monitor, it records the old sizes by integer
 * price, clears the book and adds the new levels. EPIQ is updated only for prices that were
 * already in the book.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ConnectedService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is an intermediate object that hold depth book levels in an unordered state.  It is expected that levels are added to the update in an undefined order.  
 * When all levels have been added the @sortLevels method should be called to sort the levels from top to bottom.  The update then needs to be applied
 * to the tickers DomBook by calling @update.
 *
 */
public class DepthSnapshot extends TickerUpdate
{
  /**
   * Levels stay in arrival order until sortLevels reorders them, and applyBook adds them to the
   * book in list order.
   */
  private List bids = new ArrayList();
  private List asks = new ArrayList();
  /**
   * Keyed by the caller's intKey; only getOrCreateLevel reads or writes these maps.
   */
  private Map bidLevels = new HashMap();
  private Map askLevels = new HashMap();
  boolean publishTop = false;
  
  public DepthSnapshot(String symbol)
  {
    super(symbol);
  }
  
  @Override
  public boolean isEmpty()
  {
    return bids.isEmpty() && asks.isEmpty();
  }

  /**
   * Returns the level stored under intKey in the map chosen by the bid flag. If there is none, it
   * creates one at price, stores it and appends it to the paired list. A repeated key returns the
   * first level and ignores the new price.
   */
  public PriceLevel getOrCreateLevel(boolean bid, int intKey, float price)
  {
    PriceLevel level;
    if (bid)
    {
      level = (PriceLevel) askLevels.get(intKey);
      if (level == null)
      {
        askLevels.put(intKey, level = new PriceLevel(price, bid));
        asks.add(level);
      }
      return level;
    }
    level = (PriceLevel) bidLevels.get(intKey);
    if (level == null)
    {
      bidLevels.put(intKey, level = new PriceLevel(price, bid));
      bids.add(level);
    }
    return level;
  }
  
  /**
   * Bypasses the key maps, so a later getOrCreateLevel for the same price creates a second level.
   */
  public void addBid(PriceLevel level)
  {
    bids.add(level);
  }
  
  public void addAsk(PriceLevel level)
  {
    asks.add(level);
  }

  /**
   * Bids are sorted in descending price and asks in ascending price, so index 0 of each list is
   * the best price; bids 10.5, 10.75, 10.25 become 10.75, 10.5, 10.25.
   */
  public void sortLevels()
  {
    Collections.sort(bids, (PriceLevel o1, PriceLevel o2) -> 
    {
      return Float.compare(o2.price, o1.price);
    });
    
    Collections.sort(asks, (PriceLevel o1, PriceLevel o2) -> 
    {
      return Float.compare(o1.price, o2.price);
    });
  }
  
  @Override
  public boolean isDelayed()
  {
    return true;
  }

  @Override
  public void update(LiveTicker ticker, ConnectedService service)
  {
    applyBook(ticker);
    if (service != null) service.postBookUpdate2(ticker);
  }
  
  private void applyBook(LiveTicker ticker)
  {
    OrderBook book = ticker.getDepthBook();
    if (book == null) return;
    MWInstrument ins = ticker.getInstrument();
    
    // The new DomLevels are built before the lock is taken, so the locked section only swaps
    // levels.
    ArrayList bidLevels = new ArrayList();
    for(Iterator it = bids.iterator(); it.hasNext();)
    {
      PriceLevel pl = (PriceLevel) it.next();
      // priceToInt gives the integer price that is later matched against the old book's levels.
      DomLevel level = new DomLevel(pl.price, ins.priceToInt(pl.price), pl.size, false, book);
      for(Iterator dit = pl.orders.iterator(); dit.hasNext();)
      {
        LevelOrder o = (LevelOrder) dit.next();
        level.addOrder(o.orderNumber, o.timestamp, o.quantity);
      }
      level.recalculate();
      bidLevels.add(level);
    }
    ArrayList askLevels = new ArrayList();
    for(Iterator it = asks.iterator(); it.hasNext();)
    {
      PriceLevel pl = (PriceLevel) it.next();
      DomLevel level = new DomLevel(pl.price, ins.priceToInt(pl.price), pl.size, true, book);
      for(Iterator dit = pl.orders.iterator(); dit.hasNext();)
      {
        LevelOrder o = (LevelOrder) dit.next();
        level.addOrder(o.orderNumber, o.timestamp, o.quantity);
      }
      level.recalculate();
      askLevels.add(level);
    }

    List orders = OrderDirectory.findLimitOrders(ticker.getInstrument());
      
    // Code that locks the same book object never sees it cleared and only partly refilled.
    synchronized (book)
    {
      // remember the current sizes so EPIQ can be updated against the new levels
      HashMap oldValues = new HashMap();
      // Bids and asks share one map keyed by integer price, so if both sides held the same price,
      // the ask size is the one kept.
      for(Iterator it = book.getBidRows().iterator(); it.hasNext(); )
      {
        DomLevel level = (DomLevel) it.next();
        oldValues.put(level.getPriceInt(), level.getSize());
      }
      for(Iterator it = book.getAskRows().iterator(); it.hasNext(); )
      {
        DomLevel level = (DomLevel) it.next();
        oldValues.put(level.getPriceInt(), level.getSize());
      }
      
      // Any level missing from the snapshot is gone from the book after this point.
      book.clear();
      for(Iterator it = bidLevels.iterator(); it.hasNext();)
      {
        DomLevel level = (DomLevel) it.next();
        book.addBidLevel(level);
        Float oldSize = (Float) oldValues.get(level.getPriceInt());
        // EPIQ is updated only where the price existed before; a price new to the book, such as
        // 10.25 absent from the old rows, gets no EPIQ call.
        if (oldSize != null) OrderDirectory.updateEPIQ(orders, level.getPrice(), level.getSize(), oldSize);
      }
      
      for(Iterator it = askLevels.iterator(); it.hasNext();)
      {
        DomLevel level = (DomLevel) it.next();
        book.addAskLevel(level);
        Float oldSize = (Float) oldValues.get(level.getPriceInt());
        if (oldSize != null) OrderDirectory.updateEPIQ(orders, level.getPrice(), level.getSize(), oldSize);
      }

    }
    // Runs after the lock is released and reads the rebuilt book; a side whose best price is zero
    // is skipped.
    if (publishTop)
    {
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

  }
  
  /**
   * Prints up to maxLevels levels per side to standard error in list order, so call it after
   * sortLevels to see the best levels first. With maxLevels 0, it still prints one level for each
   * non-empty side, because the check comes after the first print.
   */
  public void printLevels(int maxLevels)
  {
    System.err.println("DBOBookSnapshot() bids: "+bids.size()+" asks: "+asks.size());
    System.err.println("BIDS");
    System.err.println("=====");
    int idx = 0;
    for(Iterator it = bids.iterator(); it.hasNext();)
    {
      PriceLevel pl = (PriceLevel) it.next();
      System.err.println(pl);
      if (++idx >= maxLevels) break;
    }
    
    System.err.println("ASKS");
    System.err.println("=====");
    idx = 0;
    for(Iterator it = asks.iterator(); it.hasNext();)
    {
      PriceLevel pl = (PriceLevel) it.next();
      System.err.println(pl);
      if (++idx >= maxLevels) break;
    }

  }

}
