/*
 * Builds the depth of market for one ticker from lists of brivaTo order events, one list per side.
 * Consecutive orders at the same price become one price level that carries per-maker size totals.
 * Each side has its own lock and cached row list inherited from the base book. Readers holding the
 * lock get a copy of the cache, which is built from the stored orders only when it is null.
 * replaceOrders rebuilds a side's cache straight from the lists it is given, and the clear methods
 * empty the stored orders after delegating to the base book.
 */
package app.brivato;

import com.brivato.event.market.Order;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Order book for one ticker built from brivaTo Order events. Row lists are cached and rebuilt
 * lazily; a null cache means "rebuild on next read".
 */
public class DxDomService extends OrderBook {
    /**
     * Orders held per side for lazy rebuilds. replaceOrders does not write to them, so within this
     * class only the clear methods change them.
     */
    private List<Order> bidOrders = new ArrayList<Order>();
    private List<Order> askOrders = new ArrayList<Order>();

    public DxDomService(LiveTicker ticker) {
        super(ticker);
    }

    /**
     * Returns the cached ask rows and builds them from askOrders only when the cache is null. The
     * public callers hold askLock while this runs.
     */
    private List<DOMRow> askRows() {
        if (askRowsCache != null) return askRowsCache;
        askRowsCache = buildRows(askOrders, true);
        return askRowsCache;
    }

    private List<DOMRow> bidRows() {
        if (bidRowsCache != null) return bidRowsCache;
        bidRowsCache = buildRows(bidOrders, false);
        return bidRowsCache;
    }

    /**
     * Walks the orders in their given order and starts a new level whenever the price differs from
     * the previous order's price. One level per price therefore holds only when orders arrive
     * grouped by price, and a price that reappears later gets a second level. Prices are compared
     * as floats after narrowing from double.
     */
    private List<DOMRow> buildRows(List<Order> orders, boolean ask) {
        List<DOMRow> rows = new ArrayList<DOMRow>();
        DomLevel row = null;
        ServiceSettings mkt = null;
        List<ServiceSettings> makers = null;
        MWInstrument ins = getTickHandler().getInstrument();
        int noMid = 0;
        for (Order order : orders) {
            // Stops once more than 1000 levels exist, so at most 1001 levels are built and the
            // remaining orders are dropped.
            if (rows.size() > 1000) break;
            float price = (float)order.getPrice();
            if (row == null || row.getPrice() != price) {
                // The finished level receives its maker totals before a new level starts; the last
                // level gets its totals after the loop.
                if (row != null) {
                    row.setMakerEntries(makers);
                    mkt = null;
                }
                row = new DomLevel(price, ins.priceToInt(price), 0, ask, this);
                rows.add(row);
                makers = null;
            }
            long id = order.getOrderId();
            // Orders without an id get 0, 1, 2 and so on in turn, counted across all levels of
            // this one build. For example, three id-less orders become 0, 1 and 2.
            if (id == 0) id = noMid++;
            row.addOrder(id, id, order.getSize());
            String mktMaker = order.getMarketMaker();

            // Totals sizes per maker within the level: mkt holds the latest newly added maker for
            // a quick match, and otherwise the level's list is searched. Example at one price: A
            // 100, A 50, B 20, A 10 gives A 160 and B 20.
            if (!Util.isEmpty(mktMaker)) {
                if (mkt == null) {
                    mkt = new ServiceSettings(mktMaker, order.getSize());
                    if (makers == null) makers = new ArrayList<ServiceSettings>();
                    makers.add(mkt);
                } else {
                    // see if this is the same maker first
                    if (Util.compare(mkt.getMaker(), mktMaker))
                        mkt.setSize(mkt.getSize() + order.getSize());
                    else {
                        if (makers == null) makers = new ArrayList<ServiceSettings>();

                        boolean found = false;
                        for (ServiceSettings maker : makers) {
                            if (Util.compare(maker.getMaker(), mktMaker)) {
                                found = true;
                                maker.setSize(maker.getSize() + order.getSize());
                                break;
                            }
                        }
                        if (!found) {
                            mkt = new ServiceSettings(mktMaker, order.getSize());
                            makers.add(mkt);
                        }
                    }
                }
            }
        }

        // Rows are typed as DOMRow but each one is a DomLevel created above, so the double cast is
        // needed to call refreshTotals. Totals are refreshed only after every order has been
        // added.
        for (DomLevel domRow: ((List<DomLevel>)(List<?>)rows)) {
            domRow.refreshTotals();
        }

        if (row != null) row.setMakerEntries(makers);
        return rows;
    }

    /**
     * Returns a copy taken under askLock, so callers can iterate or change the list while the
     * cache is rebuilt or replaced.
     */
    @Override
    public List<DOMRow> getAskRows() {
        synchronized (askLock) {
            return new ArrayList<>(askRows());
        }
    }

    @Override
    public List<DOMRow> getBidRows() {
        synchronized (bidLock) {
            return new ArrayList<>(bidRows());
        }
    }

    @Override
    public List<DOMRow> askRowsSnapshot() {
        synchronized (askLock) {
            return new ArrayList<>(askRows());
        }
    }

    @Override
    public List<DOMRow> bidRowsSnapshot() {
        synchronized (bidLock) {
            return new ArrayList<>(bidRows());
        }
    }

    /**
     * Lookups work on a fresh copy from the locking getters, so the search itself runs without
     * holding the lock.
     */
    @Override
    public DomLevel getAskRowByPrice(float price) {
        return findRowByPrice(getAskRows(), price);
    }

    @Override
    public DomLevel getAskRowById(int id) {
        return findRowById(getAskRows(), id);
    }

    @Override
    public DomLevel getBidRowByPrice(float price) {
        return findRowByPrice(getBidRows(), price);
    }

    @Override
    public DomLevel getBidRowById(int id) {
        return findRowById(getBidRows(), id);
    }

    /**
     * Uses exact float equality, so a computed price that differs in its last bit finds nothing.
     * Returns null for an empty list or when nothing matches.
     */
    private DomLevel findRowByPrice(List<DOMRow> rows, float price) {
        if (Util.isEmpty(rows)) return null;
        for(DOMRow row: rows) {
            if (row.getPrice() == price) return (DomLevel)row;
        }
        return null;
    }

    private DomLevel findRowById(List<DOMRow> rows, int id) {
        if (Util.isEmpty(rows)) return null;
        for(DOMRow row: rows) {
            if (((DomLevel)row).getId() == id) return (DomLevel)row;
        }
        return null;
    }


    @Override
    public void clear() {
        super.clear();
        synchronized (askLock) {
            askOrders.clear();
        }
        synchronized (bidLock) {
            bidOrders.clear();
        }
    }

    @Override
    public void clearAskOrders() {
        super.clearAskOrders();
        askOrders.clear();
    }

    @Override
    public void clearBidOrders() {
        super.clearBidOrders();
        bidOrders.clear();
    }

    /**
     * Rebuilds rows directly from the given lists, which must be non-null and hold Order events;
     * the stored order lists are left unchanged. If both lists are empty, both caches become empty
     * lists, so the next read does not rebuild from the stored orders. If only one side is empty,
     * that side's cache is left untouched.
     */
    public void replaceOrders(List bids, List asks) {
        if (bids.isEmpty() && asks.isEmpty()) {
            bidRowsCache = new ArrayList<>();
            askRowsCache = new ArrayList<>();
            return;
        }

        if (!bids.isEmpty()) synchronized (bidLock) {
            bidRowsCache = buildRows(bids, false);
        }

        if (!asks.isEmpty()) synchronized (askLock) {
            askRowsCache = buildRows(asks, true);
        }
    }
}
