/*
 * Keeps a depth-of-market book for one ticker. Each side holds its levels twice: as a
 * price-ordered list and as a map from integer price key to level. A third map tracks individual
 * orders by ID across both sides. The insert paths keep asks ascending and bids descending by key,
 * so index 0 of each list is the top of book. Each side's list and map change together while that
 * side's map is held as the monitor, and the order map has its own monitor. Levels are set through
 * updateAsk/updateBid and single orders through updateOrder. syncWithQuote trims the book against
 * the ticker's quote, and takeSnapshot records price/size arrays into a bounded history.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMOrder;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;
import org.eclipse.collections.api.map.primitive.MutableLongObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntObjectHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.LongObjectHashMap;

public class OrderBook implements DOM {
    /**
     * Bid levels, highest key first when added through insertLevel or updateBid; every change to
     * it is made while bidMap is held.
     */
    protected List bids=new ArrayList();
    /**
     * Integer price key to bid level; also the monitor that guards bids, so list and map change in
     * step.
     */
    protected MutableIntObjectMap bidMap=new IntObjectHashMap();

    /**
     * Ask levels, lowest key first when added through insertLevel or updateAsk; every change to it
     * is made while askMap is held.
     */
    protected List asks=new ArrayList();
    /**
     * Integer price key to ask level; also the monitor that guards asks.
     */
    protected MutableIntObjectMap askMap=new IntObjectHashMap();

    /**
     * Guarded by its own monitor; filled as levels are added and orders updated, emptied by clear
     * and pruneLevels.
     */
    private MutableLongObjectMap ordersById=new LongObjectHashMap();  // DomOrder by OrderID

    /**
     * Snapshot history, oldest first, since takeSnapshot appends; every access holds this list as
     * the monitor.
     */
    private List<DOMSnapshot> snapshots=new ArrayList<>();
    private Ticker ticker;
    private MWInstrument instrument;
    /**
     * Wall-clock millis of the last dump, used to limit dump to one print per five seconds.
     */
    private long lastDumpTime=0;

    public OrderBook(Ticker ticker) {
        this.ticker=ticker;
        // The instrument converts float prices to the integer keys used by both level maps.
        this.instrument=ticker.getInstrument();
    }

    public Ticker getTicker() { return ticker; }

    @Override
    public Instrument getInstrument() { return ticker; }

    @Override
    public List<DOMRow> getBidRows() {
        // Reads the field once so the null test and the copy use the same list, and copies under
        // bidMap so readers never see a change half applied.
        List orders=bids;
        if (orders==null) return Collections.emptyList();
        synchronized(bidMap) {
            return Collections.unmodifiableList(new ArrayList(orders));
        }
    }

    @Override
    public List<DOMRow> getAskRows() {
        List orders=asks;
        if (orders==null) return Collections.emptyList();
        synchronized(askMap) {
            return Collections.unmodifiableList(new ArrayList(orders));
        }
    }

    /**
     * Same as getBidRows except the copy is mutable, so callers may change it without touching the
     * book.
     */
    public List<DOMRow> copyBidRows() {
        List orders=bids;
        if (orders==null) return Collections.emptyList();
        synchronized(bidMap) {
            return new ArrayList<>(orders);
        }
    }

    public List<DOMRow> copyAskRows() {
        List orders=asks;
        if (orders==null) return Collections.emptyList();
        synchronized(askMap) {
            return new ArrayList<>(orders);
        }
    }

    /**
     * The float price goes through priceToInt, so the lookup uses the same key that inserts used.
     */
    public DomLevel getAskLevel(float price) { return getAskLevel(instrument.priceToInt(price)); }
    public DomLevel getAskLevel(int price) {
        synchronized(askMap) {
            return (DomLevel)askMap.get(price);
        }
    }

    public DomLevel getBidLevel(float price) { return getBidLevel(instrument.priceToInt(price)); }
    public DomLevel getBidLevel(int price) {
        synchronized(bidMap) {
            return (DomLevel)bidMap.get(price);
        }
    }

    public DomLevel getLevel(int price, boolean ask) { return ask ? getAskLevel(price) : getBidLevel(price); }

    /**
     * Appends at the end without checking price order, so callers must add levels best-first or
     * use insertLevel. The level's existing orders are then registered in ordersById after the bid
     * lock is released.
     */
    public void addBidLevel(DomLevel level) {
        synchronized(bidMap) {
            if (bids==null) bids=new ArrayList();
            bids.add(level);
            bidMap.put(level.getPriceInt(), level);
        }
        List<DOMOrder> orders=level.getOrders();
        for(DOMOrder order:orders)
            addOrder((DomOrder)order);
    }

    /**
     * The index comes from insertLevel or updateBid, which pick it to keep bids descending by key.
     */
    private void insertBidLevel(int index, DomLevel level) {
        synchronized(bidMap) {
            if (bids==null) bids=new ArrayList();
            bids.add(index, level);
            bidMap.put(level.getPriceInt(), level);
        }
        List<DOMOrder> orders=level.getOrders();
        for(DOMOrder order:orders)
            addOrder((DomOrder)order);
    }

    /**
     * Appends asks without checking order, so callers must add best (lowest) first, then registers
     * the level's orders.
     */
    public void addAskLevel(DomLevel level) {
        synchronized(askMap) {
            if (asks==null) asks=new ArrayList();
            asks.add(level);
            askMap.put(level.getPriceInt(), level);
        }
        List<DOMOrder> orders=level.getOrders();
        for(DOMOrder order:orders)
            addOrder((DomOrder)order);
    }

    /**
     * The index comes from insertLevel or updateAsk, which pick it to keep asks ascending by key.
     */
    private void insertAskLevel(int index, DomLevel level) {
        synchronized(askMap) {
            if (asks==null) asks=new ArrayList();
            asks.add(index, level);
            askMap.put(level.getPriceInt(), level);
        }
        List<DOMOrder> orders=level.getOrders();
        for(DOMOrder order:orders)
            addOrder((DomOrder)order);
    }

    /**
     * Both helpers append through addBidLevel/addAskLevel, so prices must arrive best-first for
     * the lists to stay ordered.
     */
    public void addBid(float price, float size) { addBidLevel(new DomLevel(price, instrument.priceToInt(price), size, false, this)); }
    public void addAsk(float price, float size) { addAskLevel(new DomLevel(price, instrument.priceToInt(price), size, true, this)); }

    /** The number of levels on the deeper side of the book. */
    public int getDepthCount() {
        // Reads both fields into locals so each is tested and sized from the same list; e.g. 3
        // asks and 5 bids give 5.
        List as=asks, bs=bids;
        return Math.max(as==null ? 0 : as.size(), bs==null ? 0 : bs.size());
    }

    /** The most levels per side that the instrument's service sends; 0 with no service. */
    public int getMaxDepth() {
        AbstractService service=ServiceManager.getInstrumentService(instrument);
        return service==null ? 0 : service.getMaxDepth();
    }

    public float getBestBidPrice() {
        synchronized(bidMap) {
            // An empty side yields 0 rather than an error; otherwise index 0 is the top of book.
            return Util.isEmpty(bids) ? 0f : ((DomLevel)bids.get(0)).getPrice();
        }
    }

    public float getBestBidSize() {
        synchronized(bidMap) {
            return Util.isEmpty(bids) ? 0f : ((DomLevel)bids.get(0)).getSize();
        }
    }

    public float getBestAskPrice() {
        synchronized(askMap) {
            return Util.isEmpty(asks) ? 0f : ((DomLevel)asks.get(0)).getPrice();
        }
    }

    public float getBestAskSize() {
        synchronized(askMap) {
            return Util.isEmpty(asks) ? 0f : ((DomLevel)asks.get(0)).getSize();
        }
    }

    /**
     * Trims the book against a quote. When any order is tracked, it only drops leading zero-size
     * levels with no orders and returns. Otherwise it rounds the quote, removes asks priced below
     * the ask and bids priced above the bid, and seeds an empty side from the ticker's top quote.
     */
    public void syncWithQuote(float ask, float bid) {
        List as=asks;
        List bs=bids;

        boolean isEmpty=false;
        // Tracked orders mean the book is fed per order, so the quote-based trimming below is
        // skipped.
        synchronized(ordersById) {
            isEmpty=ordersById.isEmpty();
        }

        if (!isEmpty) {
            // clear leading 0 size ask and bid levels
            if (as!=null && as.size()>0) {
                // Re-reads asks under the lock, since the field may have been replaced after the
                // unlocked read.
                synchronized(askMap) {
                    as=asks;
                    // Only leading levels go: the first level with size or orders stops the scan,
                    // e.g. sizes 0,0,5,0 with no orders drop just the first two.
                    if (!Util.isEmpty(as) && ((DomLevel)as.get(0)).getSize()==0) {
                        // Iterates a copy because the loop removes from the live list.
                        List cp=new ArrayList(as);
                        for(int i=0; i<cp.size(); i++) {
                            DomLevel level=(DomLevel)cp.get(i);
                            if (level.getSize()==0 && Util.isEmpty(level.getOrders())) {
                                as.remove(level);
                                askMap.remove(level.getPriceInt());
                            } else break;
                        }
                    }
                }
            }
            if (bs!=null && bs.size()>0) {
                synchronized(bidMap) {
                    bs=bids;
                    if (!Util.isEmpty(bs) && ((DomLevel)bs.get(0)).getSize()==0) {
                        List cp=new ArrayList(bs);
                        for(int i=0; i<cp.size(); i++) {
                            DomLevel level=(DomLevel)cp.get(i);
                            if (level.getSize()==0 && Util.isEmpty(level.getOrders())) {
                                bs.remove(level);
                                bidMap.remove(level.getPriceInt());
                            } else break;
                        }
                    }
                }
            }
            return;
        }
        MWInstrument inst=ticker.getInstrument();
        // Rounding puts the quote on the instrument's price grid so it compares cleanly with level
        // prices; an invalid value skips that side.
        ask=inst.round(ask); bid=inst.round(bid);
        if (inst.isValueValid(ask) && as!=null) {
            synchronized(askMap) {
                as=asks;
                if (as.size()>0) {
                    DomLevel topAsk=(DomLevel)as.get(0);
                    // An ask priced below the quoted ask is stale; e.g. ask 10.5 against levels
                    // 10.25, 10.5, 10.75 removes only 10.25.
                    if (topAsk.getPrice()<ask) {
                        List cp=new ArrayList(as); // avoid concurrent mod. exceptions
                        for(int i=0; i<cp.size(); i++) {
                            DomLevel level=(DomLevel)cp.get(i);
                            if (level.getPrice()<ask) {
                                as.remove(level);
                                askMap.remove(level.getPriceInt());
                            } else break; // done
                        }
                    }
                } else if (as.size()==0 && ticker.getAskSizeAsFloat()>0) { // no asks at all?
                    // With no asks at all, seeds the side from the ticker's ask price and size.
                    // addAskLevel re-enters the askMap monitor already held, which Java allows.
                    addAskLevel(new DomLevel(ticker.getAskPrice(), instrument.priceToInt(ticker.getAskPrice()), ticker.getAskSizeAsFloat(), true, this));
                }
            }
        }
        if (inst.isValueValid(bid) && bs!=null) {
            synchronized(bidMap) {
                bs=bids;
                if (bs.size()>0) {
                    DomLevel topBid=(DomLevel)bs.get(0);
                    // A bid priced above the quoted bid is stale; the scan stops at the first
                    // level at or below it.
                    if (topBid.getPrice()>bid) {
                        List cp=new ArrayList(bs); // avoid concurrent mod. exceptions
                        for(int i=0; i<cp.size(); i++) {
                            DomLevel level=(DomLevel)cp.get(i);
                            if (level.getPrice()>bid) {
                                bs.remove(level);
                                bidMap.remove(level.getPriceInt());
                            } else break; // done
                        }
                    }
                } else if (bs.size()==0 && ticker.getBidSizeAsFloat()>0) { // no bids at all?
                    // With no bids at all, seeds the side from the ticker's bid price and size.
                    addBidLevel(new DomLevel(ticker.getBidPrice(), instrument.priceToInt(ticker.getBidPrice()), ticker.getBidSizeAsFloat(), false, this));
                }
            }
        }
    }

    /**
     * Unlinks a level from its side's list and map and clears the orders it holds; the side is
     * taken from isAsk. A null level is ignored.
     */
    public void removeLevel(DomLevel level) {
        if (level==null) return;
        if (level.isAsk()) {
            if (asks!=null) {
                synchronized(askMap) {
                    asks.remove(level);
                    askMap.remove(level.getPriceInt());
                    level.clearOrders();
                }
            }
        } else {
            if (bids!=null) {
                synchronized(bidMap) {
                    bids.remove(level);
                    bidMap.remove(level.getPriceInt());
                    level.clearOrders();
                }
            }
        }
    }

    /**
     * Inserts before the first level with a greater ask key or a smaller bid key, or appends at
     * the end. E.g. with asks keyed 100, 102, 104, a new 103 goes to index 2. An equal key lands
     * after the existing level and replaces it in the map, so callers look the price up first, as
     * updateOrder does.
     */
    public void insertLevel(DomLevel newLevel) {
        if (newLevel.isAsk()) {
            synchronized(askMap) {
                if (Util.isEmpty(asks)) { addAskLevel(newLevel); return; }
                if (newLevel.getPriceInt()<((DomLevel)asks.get(0)).getPriceInt()) { insertAskLevel(0, newLevel); return; }
                for(int i=0; i<asks.size(); i++) {
                    DomLevel level=(DomLevel)asks.get(i);
                    if (newLevel.getPriceInt()<level.getPriceInt()) { insertAskLevel(i, newLevel); return; }
                }
                addAskLevel(newLevel);
            }
        } else {
            synchronized(bidMap) {
                if (Util.isEmpty(bids)) { addBidLevel(newLevel); return; }
                if (newLevel.getPriceInt()>((DomLevel)bids.get(0)).getPriceInt()) { insertBidLevel(0, newLevel); return; }
                for(int i=0; i<bids.size(); i++) {
                    DomLevel level=(DomLevel)bids.get(i);
                    if (newLevel.getPriceInt()>level.getPriceInt()) { insertBidLevel(i, newLevel); return; }
                }
                addBidLevel(newLevel);
            }
        }
    }

    /**
     * Sets or creates the ask level for a price and returns the level with its previous source
     * quantity. Size 0 deletes an existing level and returns a null level. A non-positive size for
     * an unknown price changes nothing.
     */
    public BookLevel updateAsk(float price, float size) {
        synchronized(askMap) {
            int key=instrument.priceToInt(price);

            // Check for existing level
            DomLevel level=(DomLevel)askMap.get(key);
            if (level!=null) {
                if (size==0) {
                    if (asks!=null) asks.remove(level);
                    askMap.remove(key);
                    return new BookLevel(0, null);
                }
                // Only the source quantity changes and the level's orders are kept. The returned
                // old value lets callers work out the change, e.g. 40 to 25 returns previousSize
                // 40.
                float prevSize=level.getSourceQuantity();
                level.setSourceQuantity(size);
                return new BookLevel(prevSize, level);
            }
            if (size<=0) { // nothing to do
                return new BookLevel(0, null);
            }

            // look for a place to insert the level
            if (Util.isEmpty(asks)) {
                // First level on an empty side, so index 0 is the one just added.
                addAskLevel(new DomLevel(price, key, size, true, this));
                return new BookLevel(0, (DomLevel)asks.get(0));
            }
            // Lower than the current best ask, so the new level becomes the top.
            if (key<((DomLevel)asks.get(0)).getPriceInt()) {
                insertAskLevel(0, new DomLevel(price, key, size, true, this));
                return new BookLevel(0, (DomLevel)asks.get(0));
            }
            // Ascending scan: insert before the first higher ask, otherwise append at the end.
            for(int i=0; i<asks.size(); i++) {
                DomLevel l=(DomLevel)asks.get(i);
                if (key<l.getPriceInt()) {
                    DomLevel newLevel=new DomLevel(price, key, size, true, this);
                    insertAskLevel(i, newLevel);
                    return new BookLevel(0, newLevel);
                }
            }
            DomLevel newLevel=new DomLevel(price, key, size, true, this);
            addAskLevel(newLevel);
            return new BookLevel(0, newLevel);
        }
    }

    /**
     * Replaces the list rather than emptying it in place; ordersById is left alone here, and
     * clear() empties it as well.
     */
    public void clearAsks() {
        synchronized(askMap) {
            asks=new ArrayList();
            askMap.clear();
        }
    }

    public void clearBids() {
        synchronized(bidMap) {
            bids=new ArrayList();
            bidMap.clear();
        }
    }

    /**
     * Each side is cleared under its own lock in turn, so a reader may briefly see bids empty
     * while asks remain.
     */
    public void clear() { clearBids(); clearAsks(); synchronized(ordersById) { ordersById.clear(); } }

    /**
     * Keeps only levels that still hold orders and sets their source quantity to 0; levels without
     * orders are removed. Then forgets every tracked order ID, while the orders themselves stay on
     * their levels.
     */
    public void pruneLevels() {
        synchronized(bidMap) {
            if (bids!=null) {
                List cp=new ArrayList(bids); // avoid concurrent mod. exceptions
                for(int i=0; i<cp.size(); i++) {
                    DomLevel level=(DomLevel)cp.get(i);
                    if (Util.isEmpty(level.getOrders())) {
                        bids.remove(level);
                        bidMap.remove(level.getPriceInt());
                    } else level.setSourceQuantity(0);
                }
            }
        }
        synchronized(askMap) {
            if (asks!=null) {
                List cp=new ArrayList(asks); // avoid concurrent mod. exceptions
                for(int i=0; i<cp.size(); i++) {
                    DomLevel level=(DomLevel)cp.get(i);
                    if (Util.isEmpty(level.getOrders())) {
                        asks.remove(level);
                        askMap.remove(level.getPriceInt());
                    } else level.setSourceQuantity(0);
                }
            }
        }
        synchronized(ordersById) {
            ordersById.clear(); // drop the orders we tracked before
        }
    }

    /**
     * The null test reads the field before locking; the loop then holds bidMap for its whole
     * length so writers cannot change the list mid-iteration.
     */
    public void refreshBidQueues() {
        if (bids==null) return;
        synchronized(bidMap) {
            for(DomLevel level:(List<DomLevel>)bids) {
                level.setSizeOverride(level.getSourceQuantity());
                level.setPosition(level.getOrderCount());
            }
        }
    }

    /**
     * Same reset as refreshBidQueues, applied to the ask levels under askMap.
     */
    public void refreshAskQueues() {
        if (asks==null) return;
        synchronized(askMap) {
            for(DomLevel level:(List<DomLevel>)asks) {
                level.setSizeOverride(level.getSourceQuantity());
                level.setPosition(level.getOrderCount());
            }
        }
    }

    /**
     * Mirror of updateAsk for bids with keys kept descending; here any size at or below 0 removes
     * an existing level.
     */
    public BookLevel updateBid(float price, float size) {
        synchronized(bidMap) {
            int key=instrument.priceToInt(price);

            // Check for existing level
            DomLevel level=(DomLevel)bidMap.get(key);
            if (level!=null) {
                if (size<=0) {
                    if (bids!=null) bids.remove(level);
                    bidMap.remove(key);
                    return new BookLevel(0, null);
                }
                float prevSize=level.getSourceQuantity();
                level.setSourceQuantity(size);
                return new BookLevel(prevSize, level);
            }
            if (size<=0) { // nothing to do
                return new BookLevel(0, null);
            }

            // look for a place to insert the level
            if (Util.isEmpty(bids)) {
                addBidLevel(new DomLevel(price, key, size, false, this));
                return new BookLevel(0, (DomLevel)bids.get(0));
            }
            // Higher than the current best bid, so the new level becomes the top.
            if (key>((DomLevel)bids.get(0)).getPriceInt()) {
                DomLevel newLevel=new DomLevel(price, key, size, false, this);
                insertBidLevel(0, newLevel);
                return new BookLevel(0, newLevel);
            }
            // Descending scan: insert before the first lower bid, otherwise append at the end.
            for(int i=0; i<bids.size(); i++) {
                DomLevel l=(DomLevel)bids.get(i);
                if (key>l.getPriceInt()) {
                    DomLevel newLevel=new DomLevel(price, key, size, false, this);
                    insertBidLevel(i, newLevel);
                    return new BookLevel(0, newLevel);
                }
            }
            DomLevel newLevel=new DomLevel(price, key, size, false, this);
            addBidLevel(newLevel);
            return new BookLevel(0, newLevel);
        }
    }

    /**
     * Prints asks then bids with price and size to standard error, at most once per 5000 ms; e.g.
     * a call 3 s after the last print does nothing.
     */
    public void dump() {
        if (System.currentTimeMillis()-lastDumpTime<5000) return; // already dumped recently

        lastDumpTime=System.currentTimeMillis();
        System.err.print("Ask:");
        // Copies each side before printing and walks the copy.
        List cp=new ArrayList(asks);
        for(int i=0; i<cp.size(); i++) {
            DomLevel level=(DomLevel)cp.get(i);
            System.err.println(" "+level.getPrice()+":"+level.getSize());
        }
        System.err.println(); System.err.print("Bid:");
        cp=new ArrayList(bids);
        for(int i=0; i<cp.size(); i++) {
            DomLevel level=(DomLevel)cp.get(i);
            System.err.println(" "+level.getPrice()+":"+level.getSize());
        }
        System.err.println();
    }

    /**
     * Returns a copy so callers can iterate while takeSnapshot keeps appending.
     */
    public List<DOMSnapshot> getSnapshots() { synchronized(snapshots) { return new ArrayList(snapshots); } }

    /**
     * The newest snapshot is last because takeSnapshot appends; null before the first one.
     */
    public DOMSnapshot getLatestSnapshot() {
        synchronized(snapshots) {
            if (snapshots.isEmpty()) return null;
            return snapshots.get(snapshots.size()-1);
        }
    }

    DomOrder getOrder(long orderId) { synchronized(ordersById) { return (DomOrder)ordersById.get(orderId); } }

    /**
     * Keys by order ID, so a later order with the same ID replaces the earlier entry; null is
     * ignored.
     */
    public void addOrder(DomOrder order) {
        if (order==null) return;
        synchronized(ordersById) {
            ordersById.put(order.getOrderId(), order);
        }
    }
    void removeOrder(DomOrder order) {
        if (order==null) return;
        synchronized(ordersById) {
            ordersById.remove(order.getOrderId());
        }
    }

    // Deletes the order from its level and updates EPIQ
    public void updateOrderQueue(long orderId, List epiq) { // removes the order
        // The order's row may have been replaced in the map by a newer level at the same price. In
        // that case the order is taken off the old row first, then off the current one. Each
        // removal passes the row's source quantity after and before to OrderDirectory.updateEPIQ.
        DomOrder order=getOrder(orderId);
        if (order==null) return;

        // Check if the reference to the row is stale
        DomLevel row=order.getRow();
        // An order without a row has nothing to remove.
        if (row==null) return;

        DomLevel level=row;
        if (row.isAsk()) row=getAskLevel(row.getPriceInt());
        else row=getBidLevel(row.getPriceInt());

        // row is null when no level is mapped at that price any more; the stale level is then used
        // as is.
        if (row!=level && row!=null) {
            float size=level.getSourceQuantity();
            order=level.removeOrder(orderId);
            if (order!=null) { // update the EPIQ
                OrderDirectory.updateEPIQ(epiq, level.getPrice(), level.getSourceQuantity(), size);
            }
            level=row;
        }
        float size=level.getSourceQuantity();
        level.removeOrder(orderId);
        OrderDirectory.updateEPIQ(epiq, level.getPrice(), level.getSourceQuantity(), size);
    }

    /**
     * Places or moves one order. It finds the level at the price, or creates one at size 0 and
     * inserts it in order. It takes the order off any other level, then updates it on the target.
     * Each change passes the level's size after and before to updateEPIQ along with the
     * instrument's limit orders.
     */
    public void updateOrder(boolean ask, float price, long orderId, long orderSize, float size) {
        MWInstrument inst=ticker.getInstrument();
        // Invalid prices are ignored before any level is created.
        if (!inst.isValueValid(price)) return;
        int key=inst.priceToInt(price);
        DomLevel level=ask ? getAskLevel(key) : getBidLevel(key);
        if (level==null) {
            level=new DomLevel(price, key, 0, ask, this);
            insertLevel(level);
        }
        List epiq=OrderDirectory.findLimitOrders(inst);
        DomOrder order=getOrder(orderId);
        // An order already on another level, e.g. re-priced from 10.5 to 10.75, is first taken off
        // the old level, and that level's size change is reported.
        if (order!=null && order.row!=level) { // order already exists, remove it from its old row
            DomLevel orderRow=order.row;
            float s=orderRow.getSize();
            orderRow.removeOrder(orderId);
            OrderDirectory.updateEPIQ(epiq, orderRow.getPrice(), orderRow.getSize(), s);
        }
        // Existing orders are reused and pointed at the target level, then re-registered by ID.
        if (order==null) order=new DomOrder(orderId, orderSize, size);
        order.row=level;
        addOrder(order);
        float s=level.getSize();
        level.updateOrder(order, orderSize, size);
        OrderDirectory.updateEPIQ(epiq, level.getPrice(), level.getSize(), s);
    }

    /**
     * Sets the order's position in queue to the total quantity of the orders ahead of it on its
     * limit-price level, matched by exchange order ID; e.g. quantities 5 and 3 ahead give 8.
     * Nothing changes for non-limit orders, a missing exchange ID or level, or an ID not found on
     * the level.
     */
    public void updatePositionInQueue(MWOrder order) {
        if (order==null || !order.isLimit() || Util.isEmpty(order.getExchOrderId())) return;
        // Buy orders rest on the bid side and sells on the ask side; the float limit price is
        // converted to a key for the lookup.
        DomLevel level=order.isBuy() ? getBidLevel(order.getLimitPrice()) : getAskLevel(order.getLimitPrice());
        if (level==null) return;

        List orders=level.getOrders();
        if (Util.isEmpty(orders)) return;

        float pos=0;
        boolean found=false;
        for(int i=0; i<orders.size(); i++) {
            if (Util.compare(((DOMOrder)orders.get(i)).getExchangeOrderId(), order.getExchOrderId())) {
                found=true;
                break;
            } else pos+=((DOMOrder)orders.get(i)).getQuantity();
        }
        if (found) order.setPositionInQueue(pos);
    }


    /**
     * Records a snapshot once the configured interval has passed since the last one. A gap of more
     * than 15 minutes drops the earlier history first.
     */
    public void takeSnapshot() {
        long now=ServiceManager.getCurrentTime();

        DOMSnapshot lastSnapshot=getLatestSnapshot();
        if (lastSnapshot!=null) {
            if (now-lastSnapshot.getTime()<AppConfig.getDomSnapshotInterval()) return; // not yet
            if (now-lastSnapshot.getTime()>15*60*1000) { // 15 minutes
                synchronized(snapshots) {
                    snapshots.clear();
                }
            }
        }

        int i, len;
        // Copies both sides, so the arrays below are built without holding the side locks.
        List asks=getAskRows();
        List bids=getBidRows();

        len=asks.size();
        // Each side is capped at 10000 rows.
        if (len>10000) len=10000;
        float[] ap=new float[len];
        float[] as=new float[len];
        float askPrice=ticker.getAskPrice();
        len=0;
        for(i=0; i<asks.size(); i++) {
            DOMRow row=(DOMRow)asks.get(i);
            if (row==null) continue;
            // Keeps only asks at or above the ticker's ask price with a positive size.
            if (row.getPrice()<askPrice) continue; // below top of book
            if (row.getSize()<=0) continue;
            ap[len]=row.getPrice();
            as[len++]=row.getSize();
            if (len>=ap.length) break;
        }
        // Trims the arrays to the rows actually kept; e.g. 50 rows with 3 skipped give arrays of
        // 47.
        if (len<ap.length) {
            float[] a=new float[len]; float[] b=new float[len];
            System.arraycopy(ap, 0, a, 0, len); ap=a;
            System.arraycopy(as, 0, b, 0, len); as=b;
        }

        len=bids.size();
        if (len>10000) len=10000;
        float[] bp=new float[len];
        float[] bs=new float[len];
        float bidPrice=ticker.getBidPrice();
        len=0;
        for(i=0; i<bids.size(); i++) {
            DOMRow row=(DOMRow)bids.get(i);
            if (row==null) continue;
            // Keeps only bids at or below the ticker's bid price with a positive size.
            if (row.getPrice()>bidPrice) continue; // above top of book
            if (row.getSize()<=0) continue;
            bp[len]=row.getPrice();
            bs[len++]=row.getSize();
            if (len>=bp.length) break;
        }
        if (len<bp.length) {
            float[] a=new float[len]; float[] b=new float[len];
            System.arraycopy(bp, 0, a, 0, len); bp=a;
            System.arraycopy(bs, 0, b, 0, len); bs=b;
        }

        synchronized(snapshots) {
            snapshots.add(new DOMSnapshotImpl(now, bp, bs, ap, as));
            int maxSnaps=AppConfig.getDomHistoryLimit();
            // Trimming waits until the history is 100 past the limit; e.g. limit 1000 trims at
            // 1100 entries.
            if (snapshots.size()<maxSnaps+100) return;

            // cap only sizes the temporary list; it does not bound how many entries are kept.
            int cap=maxSnaps;
            if (cap>10000) cap=10000;
            List<DOMSnapshot> n=new ArrayList<>(cap+100);
            // Keeps the newest maxSnaps/2+1 entries; e.g. with limit 1000 and 1100 entries,
            // indexes 599 to 1099 are kept, 501 in all.
            int startIndex=(maxSnaps)/2;
            for(i=snapshots.size()-startIndex-1; i<snapshots.size(); i++)
                n.add(snapshots.get(i));
            snapshots.clear();
            snapshots.addAll(n);
        }
    }
}
