/*
 * Keeps a depth-of-market book as two position-indexed lists of levels that update inserts into,
 * replaces in or deletes from. Reads merge consecutive levels sharing a group into one row and
 * cache the result per side until that side's next update. Each side has its own lock, held while
 * its list changes and while its rows are built and copied.
 */
package app.ib;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.service.DomBookRow;
import com.melsanex.platform.service.OrderBook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IbOrderBook extends OrderBook {
  /**
   * Hold DomLevel objects in the order given by the position ids passed to update.
   */
  private List bids = new ArrayList();
  private List asks = new ArrayList();

  public IbOrderBook(LiveTicker ticker) {
    super(ticker);
  }

  private List buildAskRows() {
    if (askRowCache != null) return askRowCache;
    List rows = new ArrayList();
    DomBookRow curr = null;
    for (Iterator it = asks.iterator(); it.hasNext();) {
      DomLevel e = (DomLevel) it.next();
      // A new row starts only when the group changes, so levels with groups 1, 1, 2 give two rows,
      // the first priced at its first level and holding both quantities.
      if (curr == null || curr.getGroup() != e.getGroup()) {
        curr = new DomBookRow(e.getPrice(), e.getGroup(), 0f, true, this);
        rows.add(curr);
      }
      curr.addQuantity(e.getSource(), e.getQuantity());
    }
    return (askRowCache = rows);
  }

  private List buildBidRows() {
    if (bidRowCache != null) return bidRowCache;
    List rows = new ArrayList();
    DomBookRow curr = null;
    for (Iterator it = bids.iterator(); it.hasNext();) {
      DomLevel e = (DomLevel) it.next();
      if (curr == null || curr.getGroup() != e.getGroup()) {
        curr = new DomBookRow(e.getPrice(), e.getGroup(), 0f, false, this);
        rows.add(curr);
      }
      curr.addQuantity(e.getSource(), e.getQuantity());
    }
    return (bidRowCache = rows);
  }

  @Override
  public List getAskRows() {
    synchronized (askLock) {
      return new ArrayList(buildAskRows());
    }
  }

  @Override
  public List getBidRows() {
    synchronized (bidLock) {
      return new ArrayList(buildBidRows());
    }
  }

  @Override
  public List snapshotAskRows() {
    synchronized (askLock) {
      return new ArrayList(buildAskRows());
    }
  }

  @Override
  public List snapshotBidRows() {
    synchronized (bidLock) {
      return new ArrayList(buildBidRows());
    }
  }

  @Override
  public DomBookRow getAskRowByPrice(float price) {
    return findRowByPrice(getAskRows(), price);
  }

  @Override
  public DomBookRow getAskRowById(int id) {
    return findRowById(getAskRows(), id);
  }

  @Override
  public DomBookRow getBidRowByPrice(float price) {
    return findRowByPrice(getBidRows(), price);
  }

  @Override
  public DomBookRow getBidRowById(int id) {
    return findRowById(getBidRows(), id);
  }

  private DomBookRow findRowByPrice(List rows, float price) {
    if (Util.isEmpty(rows)) return null;
    for (Iterator it = rows.iterator(); it.hasNext();) {
      DOMRow row = (DOMRow) it.next();
      // Prices match by exact float equality, so the given price must equal the row's price
      // exactly to be found.
      if (row.getPrice() == price) return (DomBookRow) row;
    }
    return null;
  }

  private DomBookRow findRowById(List rows, int id) {
    if (Util.isEmpty(rows)) return null;
    for (Iterator it = rows.iterator(); it.hasNext();) {
      DOMRow row = (DOMRow) it.next();
      // The id is compared with the row's group, not its position.
      if (((DomBookRow) row).getGroup() == id) return (DomBookRow) row;
    }
    return null;
  }

  @Override
  public void clear() {
    // The base book is cleared before either lock is taken.
    super.clear();
    synchronized (askLock) {
      asks.clear();
    }
    synchronized (bidLock) {
      bids.clear();
    }
  }

  @Override
  public void clearAsks() {
    synchronized (askLock) {
      super.clearAsks();
      asks.clear();
    }
  }

  @Override
  public void clearBids() {
    synchronized (bidLock) {
      super.clearBids();
      bids.clear();
    }
  }

  /** Update the Depth of Market (DOM) model */
  public void update(int id, String source, int operation, int side, float price, int group, int quantity) {
    // Side 0 is the ask side; any other value is taken as bids.
    boolean isAsk = side == 0;
    List rows = (isAsk ? asks : bids);
    synchronized (isAsk ? askLock : bidLock) {
      // Only insert and update need a level; the int quantity is stored as a float.
      DomLevel data = (operation < 2 ? new DomLevel(source, group, price, quantity) : null);
      switch (operation) {
      case 0: // insert row
        rows.add(id, data);
        break;
      case 1: // update row
        // An id not yet in the list is inserted with add instead of replaced with set.
        if (id >= rows.size()) rows.add(id, data);
        else rows.set(id, data);
        break;
      case 2: // delete row
        // Deleting an id past the end is ignored.
        if (id >= rows.size()) break;
        rows.remove(id);
        break;
      default:
      }
      // The cache is dropped even for unknown operations.
      if (isAsk) askRowCache = null;
      else bidRowCache = null;
    }
  }

}
