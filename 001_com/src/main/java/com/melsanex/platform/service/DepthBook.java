/*
 * Keeps one instrument's depth-of-market book: bid and ask rows held both as lists and as maps
 * keyed by integer tick, plus tracked order entries keyed by order id. Each side's tick map
 * doubles as the lock for that side's list and map, while ordersById and snapshots each lock on
 * themselves. Inserts through updateBid, updateAsk and insertRowSorted keep bids in descending and
 * asks in ascending tick order, so index 0 is the best level; addBidRow and addAskRow append
 * without checking. addOrUpdateOrder and updateQueuePosition move orders between rows and report
 * size changes through OrderDirectory.updateEPIQ. refreshFromTicker trims the top of the book
 * against the ticker, and takeSnapshot records price and size arrays into a bounded history.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMOrder;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DOMRows;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;
import org.eclipse.collections.api.map.primitive.MutableLongObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntObjectHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.LongObjectHashMap;

public class DepthBook implements DOM {
  /**
   * Bid rows, best first; guarded by bidsByTick and replaced wholesale by clearBids, which is why
   * methods re-read the field after locking.
   */
  protected List bids = new ArrayList();
  /**
   * One bid row per tick for direct lookup, kept in step with bids; also the monitor for every
   * bid-side read and write.
   */
  protected MutableIntObjectMap bidsByTick = new IntObjectHashMap();
  /**
   * Ask rows, best (lowest tick) first; guarded by asksByTick and replaced by clearAsks.
   */
  protected List asks = new ArrayList();
  /**
   * One ask row per tick, kept in step with asks; also the monitor for every ask-side read and
   * write.
   */
  protected MutableIntObjectMap asksByTick = new IntObjectHashMap();
  /**
   * Tracked order entries by order id, guarded by its own monitor; clearAll and resetRows empty
   * it.
   */
  private MutableLongObjectMap ordersById = new LongObjectHashMap();
  /**
   * Time-ordered DOMSnapshot history, guarded by its own monitor. takeSnapshot may trim the list
   * in place.
   */
  private List snapshots = new ArrayList();
  private Ticker ticker;
  private MWInstrument instrument;
  /**
   * Millis of the last printBook output, used to throttle printing.
   */
  private long lastPrintTime = 0;
  /**
   * Volatile so a setPaused call from another thread is seen by refreshFromTicker without locking.
   */
  private volatile boolean paused;

  public DepthBook(Ticker ticker) {
    this.ticker = ticker;
    // Captured once here for price-to-tick conversion; some methods re-read ticker.getInstrument()
    // instead.
    this.instrument = ticker.getInstrument();
  }

  public Ticker getTicker() {
    return ticker;
  }

  @Override
  public Instrument getInstrument() {
    // The ticker itself serves as the book's Instrument, not the MWInstrument field.
    return ticker;
  }

  /**
   * Trims the book to the given number of levels. Orders in the ordersById map are not removed.
   *
   * @param numLevels the depth of the book in levels.
   */
  public void trimLevels(int numLevels) {
    // Zero or negative depth is ignored rather than emptying the book.
    if (numLevels <= 0) return;
    synchronized (bidsByTick) {
      while (bids.size() > numLevels) {
        // Rows come off the worst end so the best levels survive, and each map entry goes with its
        // row.
        DepthRow row = (DepthRow) bids.removeLast();
        bidsByTick.remove(row.getPriceInt());
      }
    }
    synchronized (asksByTick) {
      while (asksByTick.size() > numLevels) {
        DepthRow row = (DepthRow) asks.removeLast();
        asksByTick.remove(row.getPriceInt());
      }
    }
  }

  @Override
  public List getBidRows() {
    // The field is read once because clearBids may swap the list; the copy is taken under the bid
    // lock and wrapped unmodifiable, so callers can iterate it while the book changes.
    List bids = this.bids;
    if (bids == null) return Collections.emptyList();
    synchronized (bidsByTick) {
      return Collections.unmodifiableList(new ArrayList(bids));
    }
  }

  @Override
  public List getAskRows() {
    List asks = this.asks;
    if (asks == null) return Collections.emptyList();
    synchronized (asksByTick) {
      return Collections.unmodifiableList(new ArrayList(asks));
    }
  }

  @Override
  public DOMRows getRows() {
    // Holds the bid lock then the ask lock so both sides are copied at the same moment; copyBook
    // takes them in the same order, and the nested getters re-enter monitors already held.
    synchronized (bidsByTick) {
      synchronized (asksByTick) {
        return new DOMRows(getBidRows(), getAskRows());
      }
    }
  }

  /*
   * Synchronized creation of concurrent copy of bid list
   */
  public List copyBids() {
    List bids = this.bids;
    if (bids == null) return Collections.emptyList();
    synchronized (bidsByTick) {
      // Unlike getBidRows, the copy is a plain mutable ArrayList the caller may change.
      return new ArrayList(bids);
    }
  }

  /*
   * Synchronized creation of concurrent copy of ask list
   */
  public List copyAsks() {
    List asks = this.asks;
    if (asks == null) return Collections.emptyList();
    synchronized (asksByTick) {
      return new ArrayList(asks);
    }
  }

  /*
   * Synchronized creation of a concurrent copy of the current book
   */
  public BookLists copyBook() {
    // Both side locks are held so the two copies in BookLists describe the same moment.
    synchronized (bidsByTick) {
      synchronized (asksByTick) {
        return new BookLists(copyBids(), copyAsks());
      }
    }
  }

  public DepthRow getAskAt(float price) {
    // The price is converted to its tick, and the lookup returns null when no row is mapped at
    // that tick.
    return getAskByTick(instrument.priceToInt(price));
  }

  public DepthRow getAskByTick(int tick) {
    synchronized (asksByTick) {
      return (DepthRow) asksByTick.get(tick);
    }
  }

  public DepthRow getBidAt(float price) {
    return getBidByTick(instrument.priceToInt(price));
  }

  public DepthRow getBidByTick(int tick) {
    synchronized (bidsByTick) {
      return (DepthRow) bidsByTick.get(tick);
    }
  }

  public DepthRow getLevelByTick(int tick, boolean isAsk) {
    if (isAsk) return getAskByTick(tick);
    return getBidByTick(tick);
  }

  /*
   * Add the row to the bid list at the end of the book
   */
  public void addBidRow(DepthRow row) {
    // Appends without checking order, so the caller must pass a row worse than the current last
    // bid and at a tick not already mapped, since the map keeps one row per tick.
    synchronized (bidsByTick) {
      if (bids == null) bids = new ArrayList();
      bids.add(row);
      bidsByTick.put(row.getPriceInt(), row);
    }
    // Make sure all the orders on this row are in the order map
    for (DOMOrder order : (List<DOMOrder>) row.getOrders()) {
      // Orders are registered after the bid lock is released; each must be a DomOrderEntry or the
      // cast fails.
      putOrder((DomOrderEntry) order);
    }
  }

  /*
   * Insert the row at a specific point in the bid list
   */
  private void insertBidRow(int index, DepthRow row) {
    synchronized (bidsByTick) {
      if (bids == null) bids = new ArrayList();
      // index must lie within 0..size; later rows shift down one place.
      bids.add(index, row);
      bidsByTick.put(row.getPriceInt(), row);
    }
    // Make sure all the orders on this row are in the order map
    for (DOMOrder order : (List<DOMOrder>) row.getOrders()) {
      putOrder((DomOrderEntry) order);
    }
  }

  /*
   * Add the row to the ask list at the end of the book
   */
  public void addAskRow(DepthRow row) {
    synchronized (asksByTick) {
      if (asks == null) asks = new ArrayList();
      asks.add(row);
      asksByTick.put(row.getPriceInt(), row);
    }
    // Make sure all the orders on this row are in the order map
    for (DOMOrder order : (List<DOMOrder>) row.getOrders()) {
      putOrder((DomOrderEntry) order);
    }
  }

  /*
   * Insert the row at a specific point in the ask list
   */
  private void insertAskRow(int index, DepthRow row) {
    synchronized (asksByTick) {
      if (asks == null) asks = new ArrayList();
      asks.add(index, row);
      asksByTick.put(row.getPriceInt(), row);
    }
    // Make sure all the orders on this row are in the order map
    for (DOMOrder order : (List<DOMOrder>) row.getOrders()) {
      putOrder((DomOrderEntry) order);
    }
  }

  public void addBidPrice(float price, float size) {
    // Appends a bid level at the end whatever its price; false marks the row as a bid.
    addBidRow(new DepthRow(price, instrument.priceToInt(price), size, false, this));
  }

  public void addAskPrice(float price, float size) {
    addAskRow(new DepthRow(price, instrument.priceToInt(price), size, true, this));
  }

  public float getBestBidPrice() {
    synchronized (bidsByTick) {
      // Index 0 is the best bid; an empty side yields 0, so 0 means no bid.
      return CommonUtils.isEmpty(bids) ? 0 : ((DepthRow) bids.get(0)).getPrice();
    }
  }

  public float getBestBidSize() {
    synchronized (bidsByTick) {
      return CommonUtils.isEmpty(bids) ? 0 : ((DepthRow) bids.get(0)).getSize();
    }
  }

  public float getBestAskPrice() {
    synchronized (asksByTick) {
      return CommonUtils.isEmpty(asks) ? 0 : ((DepthRow) asks.get(0)).getPrice();
    }
  }

  public float getBestAskSize() {
    synchronized (asksByTick) {
      return CommonUtils.isEmpty(asks) ? 0 : ((DepthRow) asks.get(0)).getSize();
    }
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  /*
   * Removes rows from the top of the book that are empty or crossed by the given bid/ask, and seeds an
   * empty side from the ticker.
   */
  public void refreshFromTicker(float bid, float ask) {
    // While paused no trimming or seeding happens.
    if (paused) return;
    List asks = this.asks;
    List bids = this.bids;
    boolean hasOrders;
    // Any tracked order switches to order mode: only empty, orderless rows are stripped from the
    // top and ticker prices are not used.
    synchronized (ordersById) {
      hasOrders = !ordersById.isEmpty();
    }
    // When individual orders are tracked, trim the top of the book if the top rows are down to 0.
    if (hasOrders) {
      if (asks != null && asks.size() > 0) {
        synchronized (asksByTick) {
          asks = this.asks;
          // Acts only when the best ask has size 0; the scan stops at the first row with size or
          // orders. Example: sizes [0 no orders, 0 with an order, 5] removes only the first.
          if (!CommonUtils.isEmpty(asks) && ((DepthRow) asks.get(0)).getSize() == 0) {
            // A copy is iterated because rows are removed from asks inside the loop.
            for (DepthRow row : new ArrayList<DepthRow>(asks)) {
              if (row.getSize() == 0 && CommonUtils.isEmpty(row.getOrders())) {
                asks.remove(row);
                asksByTick.remove(row.getPriceInt());
              } else break;
            }
          }
        }
      }
      if (bids != null && bids.size() > 0) {
        synchronized (bidsByTick) {
          bids = this.bids;
          if (!CommonUtils.isEmpty(bids) && ((DepthRow) bids.get(0)).getSize() == 0) {
            for (DepthRow row : new ArrayList<DepthRow>(bids)) {
              if (row.getSize() == 0 && CommonUtils.isEmpty(row.getOrders())) {
                bids.remove(row);
                bidsByTick.remove(row.getPriceInt());
              } else break;
            }
          }
        }
      }
      // Returning here keeps the crossing check below from running while orders are tracked.
      return;
    }
    // Remove asks below the bid and bids above the ask
    MWInstrument instr = this.ticker.getInstrument();
    // Both ticker prices are rounded with the instrument before being compared with row prices.
    bid = instr.round(bid);
    ask = instr.round(ask);
    if (instr.isValueValid(bid) && asks != null) {
      synchronized (asksByTick) {
        asks = this.asks;
        if (asks.size() > 0) {
          // Asks below the ticker bid are crossed and dropped from the top until the first ask at
          // or above it. Example: bid 10.00 with asks 9.98, 9.99, 10.01 leaves 10.01.
          if (((DepthRow) asks.get(0)).getPrice() < bid) {
            for (DepthRow row : new ArrayList<DepthRow>(asks))
              if (row.getPrice() < bid) {
                asks.remove(row);
                asksByTick.remove(row.getPriceInt());
              } else break;
          }
        } else if (asks.size() == 0 && ticker.getAskSizeAsFloat() > 0f) {
          addAskRow(new DepthRow(ticker.getAskPrice(), instrument.priceToInt(ticker.getAskPrice()), ticker.getAskSizeAsFloat(), true, this));
        }
      }
    }
    if (instr.isValueValid(ask) && bids != null) {
      synchronized (bidsByTick) {
        bids = this.bids;
        if (bids.size() > 0) {
          // Mirror of the ask step: bids above the ticker ask are dropped from the top, so ask
          // 10.00 with bids 10.02, 10.01, 9.99 leaves 9.99.
          if (((DepthRow) bids.get(0)).getPrice() > ask) {
            for (DepthRow row : new ArrayList<DepthRow>(bids))
              if (row.getPrice() > ask) {
                bids.remove(row);
                bidsByTick.remove(row.getPriceInt());
              } else break;
          }
        } else if (bids.size() == 0 && ticker.getBidSizeAsFloat() > 0f) {
          addBidRow(new DepthRow(ticker.getBidPrice(), instrument.priceToInt(ticker.getBidPrice()), ticker.getBidSizeAsFloat(), false, this));
        }
      }
    }
  }

  public void removeRow(DepthRow row) {
    if (row == null) return;
    // isAsk picks the side; the row's orders are cleared under the same lock after it is detached
    // from list and map.
    if (row.isAsk()) {
      if (asks != null) {
        synchronized (asksByTick) {
          asks.remove(row);
          asksByTick.remove(row.getPriceInt());
          row.clearOrders();
        }
      }
    } else {
      if (bids != null) {
        synchronized (bidsByTick) {
          bids.remove(row);
          bidsByTick.remove(row.getPriceInt());
          row.clearOrders();
        }
      }
    }
  }

  /**
   * Callers such as addOrUpdateOrder use this only when no row is mapped at the row's tick.
   */
  public void insertRowSorted(DepthRow row) {
    if (row.isAsk()) {
      synchronized (asksByTick) {
        if (CommonUtils.isEmpty(asks)) {
          addAskRow(row);
          return;
        }
        // Asks ascend by tick: the row goes before the first higher tick, or last. Example: ticks
        // [100, 102] with 101 gives index 1, and 103 is appended.
        if (row.getPriceInt() < ((DepthRow) asks.get(0)).getPriceInt()) {
          insertAskRow(0, row);
          return;
        }
        for (int i = 0; i < asks.size(); i++) {
          if (row.getPriceInt() < ((DepthRow) asks.get(i)).getPriceInt()) {
            insertAskRow(i, row);
            return;
          }
        }
        addAskRow(row);
      }
    } else {
      synchronized (bidsByTick) {
        if (CommonUtils.isEmpty(bids)) {
          addBidRow(row);
          return;
        }
        // Bids descend by tick: the row goes before the first lower tick, so ticks [102, 100] with
        // 101 gives index 1.
        if (row.getPriceInt() > ((DepthRow) bids.get(0)).getPriceInt()) {
          insertBidRow(0, row);
          return;
        }
        for (int i = 0; i < bids.size(); i++) {
          if (row.getPriceInt() > ((DepthRow) bids.get(i)).getPriceInt()) {
            insertBidRow(i, row);
            return;
          }
        }
        addBidRow(row);
      }
    }
  }


  /**
   * Check whether a price would cause int overflow with the instrument's minimum tick size.
   */
  private boolean isPriceOutOfRange(float price) {
    double minTick = instrument.getMinTick();
    // Example: minTick 0.01 and price 3e7 gives 3e9 ticks, above Integer.MAX_VALUE (2147483647),
    // so the price is refused; a nonpositive minTick turns the check off.
    return (minTick > 0) && (Math.abs(price / minTick) >= Integer.MAX_VALUE);
  }

  public UpdateResult updateAsk(float price, float size) {
    // An out-of-range price reports no level and leaves the book unchanged.
    if (isPriceOutOfRange(price)) return new UpdateResult(0, null);
    synchronized (asksByTick) {
      int tick = instrument.priceToInt(price);
      DepthRow row = (DepthRow) asksByTick.get(tick);
      // An existing level is removed on size 0; otherwise its base size is replaced and the old
      // value returned as previousSize.
      if (row != null) {
        if (size == 0) {
          if (this.asks != null) asks.remove(row);
          asksByTick.remove(tick);
          return new UpdateResult(0, null);
        }
        float was = row.getBaseSize();
        row.setBaseSize(size);
        return new UpdateResult(was, row);
      }
      // A new level is created only for a positive size, and previousSize is 0 for every new
      // level.
      if (size <= 0) return new UpdateResult(0, null);
      if (CommonUtils.isEmpty(asks)) {
        addAskRow(new DepthRow(price, tick, size, true, this));
        return new UpdateResult(0, (DepthRow) asks.get(0));
      }
      if (tick < ((DepthRow) asks.get(0)).getPriceInt()) {
        insertAskRow(0, new DepthRow(price, tick, size, true, this));
        return new UpdateResult(0, (DepthRow) asks.get(0));
      }
      // Same ascending rule as insertRowSorted. Example: asks at ticks 100 and 104 with an update
      // at 102 insert at index 1.
      for (int i = 0; i < asks.size(); i++) {
        if (tick < ((DepthRow) asks.get(i)).getPriceInt()) {
          DepthRow newRow = new DepthRow(price, tick, size, true, this);
          insertAskRow(i, newRow);
          return new UpdateResult(0, newRow);
        }
      }
      // No higher tick exists, so the row is the worst ask and goes last.
      row = new DepthRow(price, tick, size, true, this);
      addAskRow(row);
      return new UpdateResult(0, row);
    }
  }

  public void clearAsks() {
    synchronized (asksByTick) {
      // A fresh list replaces the field, which is why other methods re-read it under the lock;
      // tracked orders stay in ordersById.
      asks = new ArrayList();
      asksByTick.clear();
    }
  }

  public void clearBids() {
    synchronized (bidsByTick) {
      bids = new ArrayList();
      bidsByTick.clear();
    }
  }

  public void clearAll() {
    // Each step takes only its own lock, so the three clears are not one atomic operation.
    clearBids();
    clearAsks();
    synchronized (ordersById) {
      ordersById.clear();
    }
  }


  /*
   * For rows that do not have associated orders, remove them. Otherwise, keep them with a base size of 0 so that
   * the order queue positions may still be updated. The order map is cleared.
   */
  public void resetRows() {
    synchronized (bidsByTick) {
      if (bids != null) {
        // A copy is iterated because orderless rows are removed from bids inside the loop.
        for (DepthRow row : new ArrayList<DepthRow>(bids)) {
          if (CommonUtils.isEmpty(row.getOrders())) {
            bids.remove(row);
            bidsByTick.remove(row.getPriceInt());
          } else row.setBaseSize(0);
        }
      }
    }
    synchronized (asksByTick) {
      if (asks != null) {
        for (DepthRow row : new ArrayList<DepthRow>(asks)) {
          if (CommonUtils.isEmpty(row.getOrders())) {
            asks.remove(row);
            asksByTick.remove(row.getPriceInt());
          } else row.setBaseSize(0);
        }
      }
    }
    // Orders stay attached to kept rows, but getOrder no longer finds them until putOrder
    // registers them again.
    synchronized (ordersById) {
      ordersById.clear();
    }
  }

  /**
   * Under the bid lock, each row's explicit size is reset from its base size and its sequence from
   * its order count.
   */
  public void refreshBidQueues() {
    if (bids == null) return;
    synchronized (bidsByTick) {
      for (DepthRow row : (List<DepthRow>) bids) {
        row.setExplicitSize(row.getBaseSize());
        row.setSequence(row.getOrderCount());
      }
    }
  }

  /**
   * Same per-row reset as refreshBidQueues, for the ask side.
   */
  public void refreshAskQueues() {
    if (asks == null) return;
    synchronized (asksByTick) {
      for (DepthRow row : (List<DepthRow>) asks) {
        row.setExplicitSize(row.getBaseSize());
        row.setSequence(row.getOrderCount());
      }
    }
  }

  public UpdateResult updateBid(float price, float size) {
    if (isPriceOutOfRange(price)) return new UpdateResult(0, null);
    synchronized (bidsByTick) {
      int tick = instrument.priceToInt(price);
      DepthRow row = (DepthRow) bidsByTick.get(tick);
      if (row != null) {
        // An existing level is removed when size is 0 or below; otherwise the old base size is
        // returned and replaced.
        if (size <= 0) {
          if (this.bids != null) bids.remove(row);
          bidsByTick.remove(tick);
          return new UpdateResult(0, null);
        }
        float was = row.getBaseSize();
        row.setBaseSize(size);
        return new UpdateResult(was, row);
      }
      if (size <= 0) return new UpdateResult(0, null);
      if (CommonUtils.isEmpty(bids)) {
        addBidRow(new DepthRow(price, tick, size, false, this));
        return new UpdateResult(0, (DepthRow) bids.get(0));
      }
      // Bids descend by tick. Example: bids at ticks 104 and 100 with an update at 102 insert at
      // index 1.
      if (tick > ((DepthRow) bids.get(0)).getPriceInt()) {
        DepthRow newRow = new DepthRow(price, tick, size, false, this);
        insertBidRow(0, newRow);
        return new UpdateResult(0, newRow);
      }
      for (int i = 0; i < bids.size(); i++) {
        if (tick > ((DepthRow) bids.get(i)).getPriceInt()) {
          DepthRow newRow = new DepthRow(price, tick, size, false, this);
          insertBidRow(i, newRow);
          return new UpdateResult(0, newRow);
        }
      }
      // No lower tick exists, so the row is the worst bid and goes last.
      row = new DepthRow(price, tick, size, false, this);
      addBidRow(row);
      return new UpdateResult(0, row);
    }
  }

  public void printBook() {
    // At most one printout every 5000 ms, to standard error, asks first, each level as price:size.
    if (System.currentTimeMillis() - lastPrintTime < 5000) return;
    lastPrintTime = System.currentTimeMillis();
    System.err.print("Ask:");
    for (DepthRow row : new ArrayList<DepthRow>(asks)) {
      System.err.println(" " + row.getPrice() + ":" + row.getSize());
    }
    System.err.println();
    System.err.print("Bid:");
    for (DepthRow row : new ArrayList<DepthRow>(bids)) {
      System.err.println(" " + row.getPrice() + ":" + row.getSize());
    }
    System.err.println();
  }

  public List getSnapshots() {
    synchronized (snapshots) {
      // A copy, so later trimming in takeSnapshot does not change the caller's list.
      return new ArrayList(snapshots);
    }
  }

  public DOMSnapshot getLastSnapshot() {
    synchronized (snapshots) {
      // Null until a snapshot is taken, or right after the history is cleared; the last element is
      // the newest.
      if (snapshots.isEmpty()) return null;
      return (DOMSnapshot) snapshots.get(snapshots.size() - 1);
    }
  }

  public DomOrderEntry getOrder(long orderId) {
    synchronized (ordersById) {
      return (DomOrderEntry) ordersById.get(orderId);
    }
  }

  public void putOrder(DomOrderEntry order) {
    // Null is ignored; an entry with an id already present replaces the previous entry.
    if (order == null) return;
    synchronized (ordersById) {
      ordersById.put(order.getOrderId(), order);
    }
  }

  void removeOrder(DomOrderEntry order) {
    if (order == null) return;
    synchronized (ordersById) {
      ordersById.remove(order.getOrderId());
    }
  }

  /**
   * Removes the order from its row (and from the current row at that price, if it differs) and updates the
   * queue positions of the given orders.
   */
  public void updateQueuePosition(long orderId, List orderList) {
    // Orders not tracked by id, or without a row, are ignored.
    DomOrderEntry order = getOrder(orderId);
    if (order == null) return;
    DepthRow snapshot = order.getSnapshot();
    if (snapshot == null) return;
    DepthRow row;
    // Finds the row now mapped at the order's tick, which differs from the order's own row if that
    // row is no longer the mapped one.
    if (snapshot.isAsk()) row = getAskByTick(snapshot.getPriceInt());
    else row = getBidByTick(snapshot.getPriceInt());
    float oldSize;
    // The order is first taken off its stale row, reporting that size change only if it was there,
    // and the live row becomes the target.
    if (row != snapshot && row != null) {
      oldSize = snapshot.getBaseSize();
      if (snapshot.removeOrder(orderId) != null) OrderDirectory.updateEPIQ(orderList, snapshot.getPrice(), snapshot.getBaseSize(), oldSize);
      snapshot = row;
    }
    // The change on the target row is reported with old and new base sizes even when the order was
    // not found there.
    oldSize = snapshot.getBaseSize();
    if (snapshot.removeOrder(orderId) == null) {
      // the order was not found on this row
    }
    OrderDirectory.updateEPIQ(orderList, snapshot.getPrice(), snapshot.getBaseSize(), oldSize);
  }

  /**
   * The position has changed, so track the level the order has moved to.
   */
  public void addOrUpdateOrder(boolean isAsk, float price, long orderId, long origTime, float quantity) {
    MWInstrument instrument = ticker.getInstrument();
    // Uses the ticker's current instrument; invalid prices are ignored.
    if (!instrument.isValueValid(price)) return;
    int tick = instrument.priceToInt(price);
    // First, find the row where this order belongs.
    DepthRow snapshot = isAsk ? getAskByTick(tick) : getBidByTick(tick);
    // No level at this tick yet: an empty size-0 row is created and put in sorted position so the
    // order has a row to join.
    if (snapshot == null) {
      snapshot = new DepthRow(price, tick, 0, isAsk, this);
      insertRowSorted(snapshot);
    }
    // Limit orders for this instrument; each size change below is reported through updateEPIQ with
    // price, new size and old size.
    List orderList = OrderDirectory.findLimitOrders(instrument);
    // If the order is on another row, remove it from there
    DomOrderEntry order = getOrder(orderId);
    // An order tracked on another row is removed there first, so it is not left on two rows.
    if (order != null && order.snapshot != snapshot) {
      DepthRow oldSnapshot = order.snapshot;
      float oldSize = oldSnapshot.getSize();
      oldSnapshot.removeOrder(orderId);
      OrderDirectory.updateEPIQ(orderList, oldSnapshot.getPrice(), oldSnapshot.getSize(), oldSize);
    }
    if (order == null) {
      // A new entry is created only for an untracked id; an existing entry keeps its identity and
      // moves to the new row.
      order = new DomOrderEntry(orderId, origTime, quantity);
    }
    // The row link and map entry are set before updateOrder, so lookups by id find the new row.
    order.snapshot = snapshot;
    putOrder(order);
    float oldSize = snapshot.getSize();
    snapshot.updateOrder(order, origTime, quantity);
    OrderDirectory.updateEPIQ(orderList, snapshot.getPrice(), snapshot.getSize(), oldSize);
  }

  public void updateOrderQueuePosition(MWOrder order) {
    if (order == null) return;
    // Only limit orders with an exchange order id can be matched to book orders.
    if (!order.isLimit()) return;
    if (CommonUtils.isEmpty(order.getExchOrderId())) return;
    // Buys are looked up on the bid side and sells on the ask side at the limit price.
    DepthRow row = order.isBuy() ? getBidAt(order.getLimitPrice()) : getAskAt(order.getLimitPrice());
    if (row == null) return;
    List orders = row.getOrders();
    if (CommonUtils.isEmpty(orders)) return;
    // Sums quantities of orders listed before the matching exchange id. Example: quantities 5 and
    // 3 ahead give a position of 8.
    float quantityAhead = 0;
    boolean found = false;
    for (int i = 0; i < orders.size(); i++) {
      if (CommonUtils.equals(((DOMOrder) orders.get(i)).getExchangeOrderId(), order.getExchOrderId())) {
        found = true;
        break;
      }
      quantityAhead += ((DOMOrder) orders.get(i)).getQuantity();
    }
    // If the id is not on the row, the order's previous position is left as it was.
    if (found) {
      order.setPositionInQueue(quantityAhead);
    }
  }

  public void takeSnapshot() {
    // Time comes from AccountService.getCurrentTime, not the system clock.
    long time = AccountService.getCurrentTime();
    DOMSnapshot lastSnap = getLastSnapshot();
    if (lastSnap != null) {
      // Snapshots closer together than the configured interval are skipped.
      if (time - lastSnap.getTime() < AppConfig.getDomSnapshotInterval()) return;
      // cleanup if needed
      if (time - lastSnap.getTime() > 900000 /*more than 15 min*/) {
        synchronized (snapshots) {
          snapshots.clear();
        }
      }
    }
    // getRows copies both sides at one moment, so the loops below work on fixed lists.
    DOMRows rows = getRows();
    List asks = rows.getAskRows();
    List bids = rows.getBidRows();

    int size = asks.size();
    // At most 10000 levels per side are captured.
    if (size > 10000) size = 10000;
    float[] askPrices = new float[size], askSizes = new float[size];
    final float askPrice = ticker.getAskPrice();
    int cnt = 0;
    for (int i = 0; i < asks.size(); i++) {
      DOMRow ask = (DOMRow) asks.get(i);
      // Keeps only non-null asks with positive size priced at or above the ticker's ask.
      if (ask == null || ask.getPrice() < askPrice || ask.getSize() <= 0) continue;
      askPrices[cnt] = ask.getPrice();
      askSizes[cnt] = ask.getSize();
      if (++cnt >= size) break;
    }
    // Skipped rows leave unused slots, so the arrays are shrunk to the count. Example: 5 asks with
    // one empty gives arrays of length 4.
    if (cnt < size) {
      float[] tempPrice = new float[cnt], tempSize = new float[cnt];
      System.arraycopy(askPrices, 0, tempPrice, 0, cnt);
      askPrices = tempPrice;
      System.arraycopy(askSizes, 0, tempSize, 0, cnt);
      askSizes = tempSize;
    }

    size = bids.size();
    if (size > 10000) size = 10000;
    float[] bidPrices = new float[size], bidSizes = new float[size];
    final float bidPrice = ticker.getBidPrice();
    cnt = 0;
    for (int i = 0; i < bids.size(); i++) {
      DOMRow bid = (DOMRow) bids.get(i);
      // Mirror for bids: only bids at or below the ticker's bid with positive size are kept.
      if (bid == null || bid.getPrice() > bidPrice || bid.getSize() <= 0) continue;
      bidPrices[cnt] = bid.getPrice();
      bidSizes[cnt] = bid.getSize();
      if (++cnt >= size) break;
    }
    if (cnt < size) {
      float[] tempPrice = new float[cnt], tempSize = new float[cnt];
      System.arraycopy(bidPrices, 0, tempPrice, 0, cnt);
      bidPrices = tempPrice;
      System.arraycopy(bidSizes, 0, tempSize, 0, cnt);
      bidSizes = tempSize;
    }
    synchronized (snapshots) {
      snapshots.add(new BookSnapshotImpl(time, bidPrices, bidSizes, askPrices, askSizes));
      size = AppConfig.getDomHistoryLimit();
      // History is trimmed only once it reaches the limit plus 100 entries, so the copy does not
      // run on every snapshot.
      if (snapshots.size() < size + 100) return;
      // trim the list - do so when it is a large amount over the limit
      List tmp = new ArrayList(((size > 10000) ? 10000 : size) + 100);
      // Keeps the newest limit/2 + 1 snapshots. Example: limit 1000 with 1100 entries starts at
      // 1100 - 500 - 1 = 599 and keeps 501.
      int n = size / 2;
      for (int i = snapshots.size() - n - 1; i < snapshots.size(); i++) {
        tmp.add((DOMSnapshot) snapshots.get(i));
      }
      snapshots.clear();
      snapshots.addAll(tmp);
    }
  }
}
