/*
 * Keeps a depth-of-market book for one ticker: bid and ask price levels are each held in a
 * best-first list plus a map from integer price index to level, and order entries are indexed by
 * order id. Feeds change levels through setBidSize, setAskSize or addOrder, and insertSorted keeps
 * each list in order. updateFromQuote drops crossed or empty top levels, and the query methods
 * copy lists under lock. Each side's list is guarded by synchronizing on that side's index map,
 * while the order map and the snapshot history use their own monitors. scheduleAutoSave
 * periodically records price and size arrays into a bounded snapshot history.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMOrder;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;
import org.eclipse.collections.api.map.primitive.MutableLongObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntObjectHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.LongObjectHashMap;

/**
 * Provides a simple DOM capability
 */
public class PriceBook implements DOM
{
  /**
   * Bid levels ordered best first, so by descending price index; every read or change of the list
   * is done while holding the bidIndex monitor.
   */
  protected List bids = new ArrayList();
  /**
   * Maps a level's integer price index to the same PriceLevel object held in bids, and is also the
   * lock for both, so the two are changed together.
   */
  protected MutableIntObjectMap bidIndex = new IntObjectHashMap();
  /**
   * Ask levels ordered best first, so by ascending price index, guarded by the askIndex monitor.
   */
  protected List asks = new ArrayList();
  protected MutableIntObjectMap askIndex = new IntObjectHashMap();
  /**
   * Order entries keyed by order id, filled when levels are added and by addOrder; synchronized on
   * itself.
   */
  private MutableLongObjectMap ordersById = new LongObjectHashMap();
  /**
   * DOM snapshots in the order they were taken, newest last, as latestSnapshot relies on.
   */
  private List snapshots = new ArrayList();

  private Ticker ticker;
  private MWInstrument instrument;

  /**
   * Time in milliseconds of the last dumpLevels output; starting at zero lets the first call
   * print.
   */
  private long lastDumpTime = 0;

  public PriceBook(Ticker inTicker)
  {
    ticker = inTicker;
    // The instrument is read once here and used for price-to-index conversion; addOrder and
    // updateFromQuote fetch it from the ticker again.
    instrument = ticker.getInstrument();
  }

  public Ticker getTicker()
  {
    return ticker;
  }

  /**
   * The ticker itself is returned as the Instrument, not the cached instrument field.
   */
  @Override
  public Instrument getInstrument()
  {
    return ticker;
  }

  public void trimLevels(int maxLevels)
  {
    // Zero or negative limits are ignored, so trimming can't empty a side.
    if (maxLevels <= 0) return;
    synchronized (bidIndex)
    {
      // Removal goes from the end of the list, which is the worst price, and each removed level's
      // index entry is dropped with it.
      while (bids.size() > maxLevels)
      {
        PriceLevel level = (PriceLevel) bids.removeLast();
        bidIndex.remove(level.getIndex());
      }
    }
    synchronized (askIndex)
    {
      while (askIndex.size() > maxLevels)
      {
        // Asks are trimmed the same way, dropping the highest prices first.
        PriceLevel level = (PriceLevel) asks.removeLast();
        askIndex.remove(level.getIndex());
      }
    }
  }


  /** Returns a list of bid rows in descending order */
  @Override
  public List getBidRows()
  {
    // The field is read once into a local so the null check and the copy act on the same list even
    // if clearBids replaces it meanwhile.
    List lst = bids;
    if (lst == null) return Collections.emptyList();
    // The copy is taken under the side's lock and wrapped read-only, so callers get a stable view
    // that later book changes don't alter.
    synchronized (bidIndex) { return Collections.unmodifiableList(new ArrayList(lst)); }
  }

  /** Returns a list of ask rows in ascending order */
  @Override
  public List getAskRows()
  {
    List lst = asks;
    if (lst == null) return Collections.emptyList();
    synchronized (askIndex) { return Collections.unmodifiableList(new ArrayList(lst)); }
  }

  /** Returns a copy of the list of bid rows in descending order */
  public List copyBids()
  {
    List lst = bids;
    if (lst == null) return Collections.emptyList();
    // Unlike getBidRows the copy is mutable, but changes to it don't touch the book.
    synchronized (bidIndex) { return new ArrayList(lst); }
  }

  /** Returns a copy of the list of ask rows in ascending order */
  public List copyAsks()
  {
    List lst = asks;
    if (lst == null) return Collections.emptyList();
    synchronized (askIndex) { return new ArrayList(lst); }
  }

  public PriceLevel askLevel(float price)
  {
    // The float price is turned into the same integer index used as the map key, so prices that
    // map to the same index reach the same level.
    return askLevelAt(instrument.priceToInt(price));
  }

  public PriceLevel askLevelAt(int idx)
  {
    synchronized (askIndex)
    {
      return (PriceLevel) askIndex.get(idx);
    }
  }

  public PriceLevel bidLevel(float price)
  {
    return bidLevelAt(instrument.priceToInt(price));
  }

  public PriceLevel bidLevelAt(int idx)
  {
    synchronized (bidIndex)
    {
      return (PriceLevel) bidIndex.get(idx);
    }
  }

  /**
   * Picks the side's map by the flag; null when no level exists at that index.
   */
  public PriceLevel levelAt(int index, boolean isAsk)
  {
    return isAsk ? askLevelAt(index) : bidLevelAt(index);
  }

  /**
   * Appends at the end without checking order, so callers must add levels from best to worst
   * price; insertSorted is the ordered path.
   */
  public void addBid(PriceLevel level)
  {
    synchronized(bidIndex) 
    {
      if (bids == null) bids = new ArrayList();
      bids.add(level);
      bidIndex.put(level.getIndex(), level); 
    }
    // Each order already on the level is registered in ordersById outside the side lock; the cast
    // requires every order on the level to be an OrderEntry.
    for (DOMOrder order : (List<DOMOrder>) level.getOrders()) putEntry((OrderEntry) order);
  }

  /**
   * Private counterpart of addBid that places the level at a list position chosen by the caller.
   */
  private void insertBid(int idx, PriceLevel level)
  {
    synchronized(bidIndex) 
    {
      if (bids == null) bids = new ArrayList();
      bids.add(idx, level);
      bidIndex.put(level.getIndex(), level);
    }
    for (DOMOrder order : (List<DOMOrder>) level.getOrders()) putEntry((OrderEntry) order);
  }

  public void addAsk(PriceLevel level)
  {
    synchronized(askIndex) 
    {
      if (asks == null) asks = new ArrayList();
      asks.add(level);
      askIndex.put(level.getIndex(), level);
    }
    for (DOMOrder order : (List<DOMOrder>) level.getOrders()) putEntry((OrderEntry) order);
  }

  private void insertAsk(int idx, PriceLevel level)
  {
    synchronized(askIndex) 
    {
      if (asks == null) asks = new ArrayList();
      asks.add(idx, level);
      askIndex.put(level.getIndex(), level);
    }  
    for (DOMOrder order : (List<DOMOrder>) level.getOrders()) putEntry((OrderEntry) order);
  }
  
  public void addBidLevel(float startPrice, float size)
  {
    // The new bid level carries the price, its integer index, the size, false for the ask flag and
    // this book as owner.
    PriceLevel level = new PriceLevel(startPrice, instrument.priceToInt(startPrice), size, false, this);
    addBid(level);
  }

  public void addAskLevel(float startPrice, float size)
  {
    PriceLevel level = new PriceLevel(startPrice, instrument.priceToInt(startPrice), size, true, this);
    addAsk(level);
  }

  public float bestBidPrice()
  {
    // An empty side reports 0 for price and size instead of throwing.
    synchronized(bidIndex)
    { return (CommonUtil.isEmpty(bids)) ? 0f : ((PriceLevel)bids.get(0)).getPrice(); }
  }

  public float bestBidSize()
  {
    synchronized(bidIndex) { return (CommonUtil.isEmpty(bids)) ? 0f : ((PriceLevel) bids.get(0)).getSize(); }
  }

  public float bestAskPrice()
  {
    synchronized(askIndex) { return (CommonUtil.isEmpty(asks)) ? 0f : ((PriceLevel) asks.get(0)).getPrice(); }
  }

  public float bestAskSize()
  {
    synchronized(askIndex) { return (CommonUtil.isEmpty(asks)) ? 0f : ((PriceLevel) asks.get(0)).getSize(); }
  }

  /**
   * Syncs the PriceBook with the quote data. If the top level on one side is crossed,
   * the top level is wiped and the next level that is not crossed becomes the new top level.
   */
  public void updateFromQuote(float bidPrice, float askPrice)
  {
    List asks = this.asks;
    List bids = this.bids;
    boolean empty;
    // Whether any order entries exist decides the mode: with orders, only empty top levels are
    // pruned and the quote prices are not used at all.
    synchronized (ordersById) { empty = ordersById.isEmpty(); }
    if (!empty)
    { // there is data so we need to remove levels that are zero size and have no orders on them
      if (asks != null && asks.size() > 0)
        synchronized (askIndex)
        { // check the top of ask
          PriceLevel level = (PriceLevel) asks.get(0);
          // Pruning starts only when the best ask has size 0; it then removes from the top every
          // level with both zero size and no orders, stopping at the first that has either, e.g.
          // sizes 0, 0, 5 with no orders lose the first two.
          if (level.getSize() == 0f) // is top level size 0?
          { // loop through and find the first level that has a size greater than zero or
            // Iterating over a copy lets the loop remove from the live list.
            for (PriceLevel l : new ArrayList<PriceLevel>(asks)) // has orders...we don't remove any levels that have orders!
            {
              if (l.getSize() == 0f && CommonUtil.isEmpty(l.getOrders()))
              {
                asks.remove(l);
                askIndex.remove(l.getIndex());
              }
              else break;
            }
          }
        }
      if (bids != null && bids.size() > 0)
        synchronized (bidIndex)
        { // check the top of bid
          PriceLevel level = (PriceLevel) bids.get(0);
          if (level.getSize() == 0f) // is top level size 0?
          { // loop through and find the first level that has a size greater than zero or
            for (PriceLevel l : new ArrayList<PriceLevel>(bids)) // has orders...we don't remove any levels that have orders!
            {
              if (l.getSize() == 0f && CommonUtil.isEmpty(l.getOrders()))
              {
                bids.remove(l);
                bidIndex.remove(l.getIndex());
              }
              else break;
            }
          }
        }
      return; // we're done
    }
    MWInstrument inst = ticker.getInstrument();
    // Quote prices are rounded by the instrument before they are compared with level prices.
    bidPrice = inst.round(bidPrice);
    askPrice = inst.round(askPrice);

    // if either of these are not true, nothing to worry about...PriceBook is fine
    if (inst.isValueValid(bidPrice) && asks != null)
    {
      synchronized (askIndex)
      {
        if (asks.size() > 0)
        {
          PriceLevel aLevel = (PriceLevel) asks.get(0); // get the first ask level
          // Asks priced below the quoted bid are crossed and are removed from the top until one is
          // at or above it, e.g. asks 10.00, 10.01, 10.02 with bid 10.01 lose only 10.00.
          if (aLevel.getPrice() < bidPrice)
          { // if its crossed
            for (PriceLevel level : new ArrayList<PriceLevel>(asks))
            {
              if (level.getPrice() < bidPrice)
              {
                asks.remove(level);
                askIndex.remove(level.getIndex());
              }
              else break;
            }
          }
        }
        else
        { // no ask levels left: rebuild the top level from the quote
          // When the ask side is empty, a level is rebuilt from the ticker's own ask price and
          // size, not from the askPrice argument, and only if that size is positive; addAsk
          // reenters the askIndex monitor, which Java allows.
          if (asks.size() == 0 && ticker.getAskSizeAsFloat() > 0)
          {
            PriceLevel level = new PriceLevel(ticker.getAskPrice(), instrument.priceToInt(ticker.getAskPrice()), ticker.getAskSizeAsFloat(), true, this);
            addAsk(level);
          }
        }
      }
    }

    if (inst.isValueValid(askPrice) && bids != null)
    {
      synchronized (bidIndex)
      {
        if (bids.size() > 0)
        {
          PriceLevel bLevel = (PriceLevel) bids.get(0); // get the first bid level
          // Bids priced above the quoted ask are crossed and are removed from the top until one is
          // at or below it, e.g. bids 10.03, 10.02, 10.01 with ask 10.02 lose only 10.03.
          if (bLevel.getPrice() > askPrice)
          { // if its crossed
            for (PriceLevel level : new ArrayList<PriceLevel>(bids))
            {
              if (level.getPrice() > askPrice)
              {
                bids.remove(level);
                bidIndex.remove(level.getIndex());
              }
              else break;
            }
          }
        }
        else
        { // no bid levels left: rebuild the top level from the quote
          // Same empty-side rebuild as for asks, using the ticker's bid price and size.
          if (bids.size() == 0 && ticker.getBidSizeAsFloat() > 0)
          {
            PriceLevel level = new PriceLevel(ticker.getBidPrice(), instrument.priceToInt(ticker.getBidPrice()), ticker.getBidSizeAsFloat(), false, this);
            addBid(level);
          }
        }
      }
    }
  }

  /**
   * Null is ignored; otherwise the level is removed from its own side's list and map and then
   * detached, all under that side's lock.
   */
  public void removeLevel(PriceLevel level)
  {
    if (level == null) return;
    if (level.isAsk())
    {
      if (asks != null)
      {
        synchronized (askIndex)
        {
          asks.remove(level);
          askIndex.remove(level.getIndex());
          level.detach();
        }
      }
    }
    else
    {
      if (bids != null)
      {
        synchronized (bidIndex)
        {
          bids.remove(level);
          bidIndex.remove(level.getIndex());
          level.detach();
        }
      }
    }
  }

  public void insertSorted(PriceLevel level)
  {
    if (level.isAsk())
    {
      synchronized (askIndex)
      {
        // An ask goes before the first level with a higher index, keeping ascending order; e.g.
        // indices 100, 102 with new 101: i=0 fails, i=1 matches, so it lands at position 1. An
        // equal index lands after the existing level and replaces it in the map.
        if (CommonUtil.isEmpty(asks)) addAsk(level);
        else if (level.getIndex() < ((PriceLevel) asks.get(0)).getIndex()) insertAsk(0, level);
        else
        {
          for (int i = 0; i < asks.size(); i++)
          {
            if (level.getIndex() < ((PriceLevel) asks.get(i)).getIndex())
            {
              insertAsk(i, level);
              return;
            }
          }
          // Reached when the new index is not below any existing one, so the level becomes the
          // worst ask.
          addAsk(level);
        }
      }
    }
    else
    {
      synchronized (bidIndex)
      {
        // Bids mirror the ask case with the comparison reversed, inserting before the first level
        // with a lower index to keep descending order.
        if (CommonUtil.isEmpty(bids)) addBid(level);
        else if (level.getIndex() > ((PriceLevel) bids.get(0)).getIndex()) insertBid(0, level);
        else
        {
          for (int i = 0; i < bids.size(); i++)
          {
            if (level.getIndex() > ((PriceLevel) bids.get(i)).getIndex())
            {
              insertBid(i, level);
              return;
            }
          }
          addBid(level);
        }
      }
    }
  }

  public LevelUpdate setAskSize(float price, float size)
  {
    synchronized (askIndex)
    {
      int idx = instrument.priceToInt(price);
      PriceLevel level = (PriceLevel) askIndex.get(idx);
      if (level != null)
      {
        // Only a size of exactly 0 removes an existing ask level; the result then carries previous
        // size 0 and no level, and the level is not detached.
        if (size == 0)
        { // remove the level if size is zero
          if (asks != null) asks.remove(level);
          askIndex.remove(idx);
          return new LevelUpdate(0, null);
        }
        // For an update the result pairs the size before the change with the level, e.g. a change
        // from 5 to 8 returns previous size 5.
        float prevSize = level.getSizeValue();
        level.setSize(size);
        return new LevelUpdate(prevSize, level);
      }
      // level does not exist...so add it in
      if (size <= 0f) return new LevelUpdate(0, null); // a zero size level is not allowed
      if (CommonUtil.isEmpty(asks)) addAsk(new PriceLevel(price, idx, size, true, this));
      else if (idx < ((PriceLevel) asks.get(0)).getIndex()) insertAsk(0, new PriceLevel(price, idx, size, true, this));
      else
      {
        for (int i = 0; i < asks.size(); i++)
          if (idx < ((PriceLevel) asks.get(i)).getIndex())
          {
            PriceLevel temp = new PriceLevel(price, idx, size, true, this);
            insertAsk(i, temp);
            return new LevelUpdate(0, temp);
          }
        PriceLevel temp = new PriceLevel(price, idx, size, true, this);
        addAsk(temp);
        return new LevelUpdate(0, temp);
      }
      // Reached only after addAsk on an empty list or insertAsk at position 0, so the first ask is
      // the level just created.
      return new LevelUpdate(0, (PriceLevel) asks.get(0));
    }
  }

  public void clearAsks()
  {
    synchronized (askIndex)
    {
      // The list is replaced rather than emptied, while the map is cleared in place so it stays
      // the same lock object.
      asks = new ArrayList();
      askIndex.clear();
    }
  }

  public void clearBids()
  {
    synchronized (bidIndex)
    {
      bids = new ArrayList();
      bidIndex.clear();
    }
  }

  public void clearAll()
  {
    // Bids, asks and then orders are cleared one after another under their own locks, not as one
    // atomic step.
    clearBids();
    clearAsks();
    synchronized(ordersById) { ordersById.clear(); }
  }

  public void pruneLevels()
  {
    synchronized (bidIndex)
    {
      if (bids != null)
      {
        for (PriceLevel l : new ArrayList<PriceLevel>(bids))
        { // we don't remove any levels that have orders!
          // Levels without orders are dropped; those with orders stay in place with size set to 0.
          if (CommonUtil.isEmpty(l.getOrders()))
          {
            bids.remove(l);
            bidIndex.remove(l.getIndex());
          }
          else l.setSize(0);
        }
      }
    }
    synchronized (askIndex)
    {
      if (asks != null)
      {
        for (PriceLevel l : new ArrayList<PriceLevel>(asks))
        { // we don't remove any levels that have orders!
          if (CommonUtil.isEmpty(l.getOrders()))
          {
            asks.remove(l);
            askIndex.remove(l.getIndex());
          }
          else l.setSize(0);
        }
      }
    }
    // All order entries are forgotten even though the kept levels still hold their orders.
    synchronized(ordersById) { ordersById.clear(); }
  }

  public void refreshBidQueue()
  {
    // The null check reads the field before taking the lock.
    if (bids == null) return;
    synchronized (bidIndex)
    {
      for (PriceLevel bid : (List<PriceLevel>) bids)
      {
        // Stores the current size as the previous size and writes the current order count back, so
        // later changes are measured from this point.
        bid.setPrevSize(bid.getSizeValue());
        bid.setOrderCount(bid.getOrderCount());
      }
    }
  }

  public void refreshAskQueue()
  {
    if (asks == null) return;
    synchronized (askIndex)
    {
      for (PriceLevel ask : (List<PriceLevel>) asks)
      {
        ask.setPrevSize(ask.getSizeValue());
        ask.setOrderCount(ask.getOrderCount());
      }
    }
  }

  public LevelUpdate setBidSize(float price, float size)
  {
    synchronized (bidIndex)
    {
      int idx = instrument.priceToInt(price);
      PriceLevel level = (PriceLevel) bidIndex.get(idx);
      if (level != null)
      {
        // Unlike setAskSize, any size at or below 0 removes an existing bid level.
        if (size <= 0f)
        { // remove the level if size is zero
          if (bids != null) bids.remove(level);
          bidIndex.remove(idx);
          return new LevelUpdate(0, null);
        }
        float prevSize = level.getSizeValue();
        level.setSize(size);
        return new LevelUpdate(prevSize, level);
      }
      if (size <= 0f) return new LevelUpdate(0, null);
      if (CommonUtil.isEmpty(bids)) addBid(new PriceLevel(price, idx, size, false, this));
      else if (idx > ((PriceLevel) bids.get(0)).getIndex()) insertBid(0, new PriceLevel(price, idx, size, false, this));
      else
      { // look for existing level and add new one under it
        for (int i = 0; i < bids.size(); i++)
        {
          // Finds the first level with a lower index, so the new bid sits just below all higher
          // ones; e.g. indices 105, 103 with new 104 go to position 1.
          if (idx > ((PriceLevel) bids.get(i)).getIndex())
          {
            PriceLevel temp = new PriceLevel(price, idx, size, false, this);
            insertBid(i, temp);
            return new LevelUpdate(0, temp);
          }
        }
        PriceLevel temp = new PriceLevel(price, idx, size, false, this);
        addBid(temp);
        return new LevelUpdate(0, temp);
      }
      // As on the ask side, reached only after adding to an empty list or inserting at position 0.
      return new LevelUpdate(0, (PriceLevel) bids.get(0));
    }
  }

  /** Prints the levels to stderr, at most once every 5 seconds */
  public void dumpLevels()
  {
    // Output is throttled to one dump per 5000 ms; the lists are copied without taking the side
    // locks.
    if (System.currentTimeMillis() - lastDumpTime < 5000L) return;
    lastDumpTime = System.currentTimeMillis();
    System.err.print("Ask:");
    for (PriceLevel ask : new ArrayList<PriceLevel>(asks)) System.err.println(" " + ask.getPrice() + ":" + ask.getSize());
    System.err.println();
    System.err.print("Bid:");
    for (PriceLevel bid : new ArrayList<PriceLevel>(bids)) System.err.println(" " + bid.getPrice() + ":" + bid.getSize());
    System.err.println();
  }

  public List getSnapshots()
  {
    synchronized (snapshots) { return new ArrayList(snapshots); } // returns a copy
  }

  public DOMSnapshot latestSnapshot()
  {
    synchronized (snapshots)
    {
      // Returns null with no history; otherwise the last element, the most recently added
      // snapshot.
      if (snapshots.isEmpty()) return null;
      return (DOMSnapshot) snapshots.get(snapshots.size() - 1);
    }
  }


  OrderEntry getEntry(long orderId)
  {
    // Package-private lookup; null when the order id is unknown.
    synchronized(ordersById) { return (OrderEntry)ordersById.get(orderId); }
  }

  public void putEntry(OrderEntry entry)
  {
    if(entry==null) return;
    // A later entry with the same order id replaces the earlier one.
    synchronized(ordersById) { ordersById.put(entry.getOrderId(), entry); }
  }

  void removeEntry(OrderEntry entry)
  {
    if(entry==null) return;
    synchronized(ordersById) { ordersById.remove(entry.getOrderId()); }
  }
  
  public void updateQueuePosition(long orderId, List orders)
  {
    // Unknown ids and entries without a level are ignored.
    OrderEntry e = getEntry(orderId);
    if (e == null) return;
    PriceLevel l = e.getLevel();
    if (l == null) return;
    // Looks up the level now stored at the entry's price index; a different object means the
    // entry's level was replaced in the book.
    PriceLevel newLevel = l.isAsk() ? askLevelAt(l.getIndex()) : bidLevelAt(l.getIndex());
    if (newLevel != l && newLevel != null)
    { // the entry's level was replaced in the book
      float prevSize = l.getSizeValue();
      // The order is removed from the stale level and, only if it was there, that level's size
      // change is reported with its new and previous size.
      if (l.removeOrder(orderId) != null) OrderDirectory.updateEPIQ(orders, l.getPrice(), l.getSizeValue(), prevSize);
      l = newLevel;
    }
    // Removal from the current level is then reported unconditionally, even when the order was not
    // found there.
    float prevSize = l.getSizeValue();
    l.removeOrder(orderId);
    OrderDirectory.updateEPIQ(orders, l.getPrice(), l.getSizeValue(), prevSize);
  }

  public void addOrder(boolean isAsk, float price, long orderId, long size, float prio)
  {
    MWInstrument instrument = ticker.getInstrument();
    // Prices the instrument rejects add nothing.
    if (!instrument.isValueValid(price)) return;
    int priceIdx = instrument.priceToInt(price);
    PriceLevel l = isAsk ? askLevelAt(priceIdx) : bidLevelAt(priceIdx);
    if (l == null)
    {
      // A missing level starts at size 0 and is placed in sorted position before the order is put
      // on it.
      l = new PriceLevel(price, priceIdx, 0, isAsk, this);
      insertSorted(l);
    }
    // The instrument's limit orders are fetched once and passed to every updateEPIQ call below.
    List orders = OrderDirectory.findLimitOrders(instrument);
    OrderEntry e = getEntry(orderId);
    // When the order id already sits on another level, it is removed there first and that level's
    // size change is reported.
    if (e != null && e.level != l)
    { // changing levels...remove it from the old
      PriceLevel old = e.level;
      float prevSize = old.getSize();
      old.removeOrder(orderId);
      OrderDirectory.updateEPIQ(orders, old.getPrice(), old.getSize(), prevSize);
    }
    // An existing entry is reused with its original constructor values; only a new id gets the
    // given size and priority.
    if (e == null) e = new OrderEntry(orderId, size, prio);
    e.level = l;
    putEntry(e);
    // The level's size before adding is kept so updateEPIQ sees both the old and the new size.
    float prevSize = l.getSize();
    l.addOrder(e, size, prio);
    OrderDirectory.updateEPIQ(orders, l.getPrice(), l.getSize(), prevSize);
  }

  public void setQueuePosition(MWOrder order)
  {
    // Only limit orders with a non-empty exchange order id are positioned.
    if (order == null || !order.isLimit() || CommonUtil.isNullOrEmpty(order.getExchOrderId())) return;
    PriceLevel l = order.isBuy() ? bidLevel(order.getLimitPrice()) : askLevel(order.getLimitPrice());
    if (l == null) return;
    List orders = l.getOrders();
    if (CommonUtil.isEmpty(orders)) return;
    // The position is the sum of quantities ahead of the order in the level's list; e.g.
    // quantities 5 and 3 before it give 8. If the id is not found, the position is left unchanged.
    float pi = 0;
    boolean isValid = false;
    for (int i = 0; i < orders.size(); i++)
    {
      if (CommonUtil.equals(((DOMOrder) orders.get(i)).getExchangeOrderId(), order.getExchOrderId()))
      {
        isValid = true;
        break;
      }
      pi += ((DOMOrder) orders.get(i)).getQuantity();
    }
    if (isValid) order.setPositionInQueue(pi);
  }

  public void scheduleAutoSave()
  {
    long now = AccountService.currentTime();
    DOMSnapshot lastSnap = latestSnapshot();
    if (lastSnap != null)
    {
      // Snapshots are taken no more often than the configured interval, and a last snapshot older
      // than 900000 ms (15 minutes) clears the history first.
      if (now - lastSnap.getTime() < PlatformSettings.getDomSnapshotInterval())
        return; // not time to snapshot yet
      if (now - lastSnap.getTime() > 900000L)
      { // clear out the past if its older than 15 minutes
        synchronized (snapshots)
        {
          snapshots.clear();
        }
      }
    }

    List asks = getAskRows();
    List bids = getBidRows();
    int asksLen = asks.size();
    // Each side is capped at 10000 rows.
    if (asksLen > 10000) asksLen = 10000; // max of 10000
    float[] aPrices = new float[asksLen];
    float[] aSizes = new float[asksLen];
    float ap = ticker.getAskPrice();
    int aCnt = 0;
    for (int i = 0; i < asks.size(); i++)
    { // we store from the current best ask and above only
      DOMRow r = (DOMRow) asks.get(i);
      // Null rows, rows of size 0 or less and asks below the ticker's ask price are skipped; the
      // arrays are filled in list order.
      if (r == null || r.getPrice() < ap || r.getSize() <= 0) continue;
      aPrices[aCnt] = r.getPrice();
      aSizes[aCnt++] = r.getSize();
      if (aCnt >= asksLen) break;
    }
    // The arrays are shrunk to the number of rows actually kept, so unused slots never reach the
    // snapshot.
    if (aCnt < asksLen)
    {
      float[] temp = new float[aCnt];
      System.arraycopy(aPrices, 0, temp, 0, aCnt);
      aPrices = temp;
      temp = new float[aCnt];
      System.arraycopy(aSizes, 0, temp, 0, aCnt);
      aSizes = temp;
    }

    int bidsLen = bids.size();
    if (bidsLen > 10000) bidsLen = 10000; // max of 10000
    float[] bPrices = new float[bidsLen];
    float[] bSizes = new float[bidsLen];
    float bp = ticker.getBidPrice();
    int bCnt = 0;
    for (int i = 0; i < bids.size(); i++)
    { // we store to the current best bid and below only
      DOMRow r = (DOMRow) bids.get(i);
      // Bids above the ticker's bid price are skipped, so only the best bid and below are stored.
      if (r == null || r.getPrice() > bp || r.getSize() <= 0) continue;
      bPrices[bCnt] = r.getPrice();
      bSizes[bCnt++] = r.getSize();
      if (bCnt >= bidsLen) break;
    }
    if (bCnt < bidsLen)
    {
      float[] temp = new float[bCnt];
      System.arraycopy(bPrices, 0, temp, 0, bCnt);
      bPrices = temp;
      temp = new float[bCnt];
      System.arraycopy(bSizes, 0, temp, 0, bCnt);
      bSizes = temp;
    }
    synchronized (snapshots)
    {
      SnapshotRecord snapshot = new SnapshotRecord(now, bPrices, bSizes, aPrices, aSizes);
      snapshots.add(snapshot);
      int limit = PlatformSettings.getDomHistoryLimit();
      // Compaction waits until the history reaches the limit plus 100.
      if (snapshots.size() < limit + 100) return; // just a little safety buffer

      // compact the list to avoid excessive memory usage by removing old values
      List tmp = new ArrayList((limit > 10000 ? 10000 : limit) + 100);
      // Compaction keeps the newest keep+1 snapshots; e.g. limit 1000 triggers at 1100 entries,
      // keep is 500, and the loop copies indices 599 to 1099, which is 501 snapshots.
      int keep = limit / 2;
      for (int i = snapshots.size() - keep - 1; i < snapshots.size(); i++)
        tmp.add(snapshots.get(i));
      // The history field is replaced by the compacted list while the old list's monitor is still
      // held.
      snapshots = tmp;

    }
  }
}
