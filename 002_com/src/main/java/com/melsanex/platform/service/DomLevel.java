/*
 * Models one price level on one side of an order book, tracking both the quantity reported by
 * named sources and the individual orders resting there. Orders are DomOrder objects kept in a
 * TreeSet sorted by timestamp then id, and each points back at its level through its row field.
 * When a book is attached, removals also go through the book. Mutations lock on the level, while
 * several readers first copy the orders or sources field and return early when it is null. A
 * cached orders list and a cached source text are rebuilt after being set back to null.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.DOMRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class DomLevel implements DOMRow {
	private int priceInt;
	/**
	 * When sizeOverride is above zero, getSize reports it in place of sourceQuantity; zero or less
	 * means no override.
	 */
	private float price, sourceQuantity, sizeOverride;
	/**
	 * orderCount is a stored figure set by removal, recalculation, clearing or setOrderCount,
	 * while countOrders reads the set's size directly, so the two can differ after addOrder or
	 * setOrders.
	 */
	private int orderCount, position;
	private boolean ask;
	private SortedSet orders;
	private float totalQuantity;
	private List ordersCache, sources;
	private String sourcesText = null;
	private OrderBook book;

	public DomLevel(float price, int priceInt, float size, boolean isAsk, OrderBook book) {
		this.price = price;
		this.priceInt = priceInt;
		this.sourceQuantity = size;
		this.ask = isAsk;
		this.book = book;
	}

	public float getPrice() {
		return price;
	}

	public int getPriceInt() {
		return priceInt;
	}

	public float getSize() {
		return sizeOverride > 0 ? sizeOverride : sourceQuantity;
	}

	public void setSourceQuantity(float size) {
		this.sourceQuantity = size;
	}

	public void setSize(float size) {
		setSourceQuantity(size);
	}

	public float getSourceQuantity() {
		return sourceQuantity;
	}

	public float getSizeOverride() {
		return sizeOverride;
	}

	public void setSizeOverride(float sizeOverride) {
		this.sizeOverride = sizeOverride;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isAsk() {
		return ask;
	}

	public String defaultString() {
		return super.toString();
	}

	public String toString() {
		return "DepthRow() price: "+price+" priceInt: "+priceInt+" ask: "+ask+" Size: "+sourceQuantity;
	}

	/**
	 * Two levels are equal when price and side match; priceInt, sizes and orders are ignored, and
	 * an argument that is not a DomLevel fails the cast and yields false.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		try {
			DomLevel other = (DomLevel)obj;
			return other.price == price && other.ask == ask;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Remove the order with the given orderId.
	 * @param orderId
	 * @return The order that was removed (if found) or null if not found.
	 */
	DomOrder removeOrder(long orderId) {
		// Without a book the order is found by scanning this level's set for the id; with a book,
		// the book's own lookup is used instead.
		SortedSet set = orders;
		if (Util.isEmpty(set)) return null;
		synchronized(this) {
			DomOrder toRemove = null;
			if (book == null) {
				for(Iterator iter=set.iterator(); iter.hasNext();) {
					DomOrder order = (DomOrder)iter.next();
					if (order.orderId == orderId) {
						toRemove = order;
						break;
					}
				}
			}
			else
				toRemove = book.getOrder(orderId);
			// With a book, an order that another level owns is left alone: this level neither unlinks
			// it from the book nor subtracts its quantity.
			if (toRemove == null || (book != null && toRemove.row != this)) return null;
			if (book != null)
				book.removeOrder(toRemove);

			// The running total drops by the order's quantity and is floored at zero, e.g. 5 minus
			// 7 leaves 0. It is then copied into sourceQuantity so that getSize reflects it.
			totalQuantity -= toRemove.getQuantity();
			if (totalQuantity < 0) totalQuantity = 0;

			int size = set.size();
			set.remove(toRemove);
			ordersCache = null;
			setSourceQuantity(totalQuantity);
			orderCount = set.size();
			if (orderCount != size) {
			}
			return toRemove;
		}
	}

	/**
	 * Links the new order to this level but leaves totalQuantity, orderCount and the orders cache
	 * untouched; recalculate brings the totals in line.
	 */
	public void addOrder(long orderId, long timestamp, float quantity) {
		synchronized(this) {
			if (orders == null)
				orders = new TreeSet();
			DomOrder order = new DomOrder(orderId, timestamp, quantity);
			order.row = this;
			orders.add(order);
		}
	}

	void updateOrder(DomOrder order, long timestamp, float quantity) {
		synchronized(this) {
			if (orders == null)
				orders = new TreeSet();
			// The order is taken out before its timestamp changes and put back afterwards, because
			// the TreeSet places it by timestamp; changing it in place would leave it at a stale
			// position.
			orders.remove(order);
			order.timestamp = timestamp;
			order.quantity = quantity;
			orders.add(order);
			order.row = this;
			recalculate();
			ordersCache = null;
		}
	}

	/**
	 * Sums every order's quantity into totalQuantity and sourceQuantity, e.g. orders of 2 and 3
	 * give 5, and sets orderCount to the set's size. With no order set, only the count and total
	 * are zeroed and sourceQuantity keeps its value.
	 */
	public void recalculate() {
		SortedSet set = orders;
		if (set == null) {
			orderCount = 0;
			totalQuantity = 0;
			return;
		}
		synchronized(this) {
			float total = 0;
			for(Iterator iter=set.iterator(); iter.hasNext();) {
				DomOrder order = (DomOrder)iter.next();
				total +=  order.getQuantity();
			}
			orderCount = set.size();
			totalQuantity = total;
			setSourceQuantity(total);
		}
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int countOrders() {
		return orders == null ? 0 : orders.size();
	}

	public String getLabel() {
		return getSourcesText();
	}

	/**
	 * Ids are joined with commas in list order, e.g. sources A and B give "A,B". The result,
	 * including "" when there are no sources, is cached until a source is added or the list is
	 * replaced.
	 */
	public String getSourcesText() {
		if (sourcesText != null) return sourcesText;
		if (Util.isEmpty(sources)) return (sourcesText = "");

		boolean first = true;
	    StringBuffer buffer = new StringBuffer(100);
	    for(Iterator iter=sources.iterator(); iter.hasNext();) {
	        if (first) first = false;
	        else buffer.append(",");
	        buffer.append(((DepthSource)iter.next()).getId());
	    }
	    return (sourcesText = buffer.toString());
	}

	/**
	 * Replaces the orders of this level, as for a level built to show one order or a group of
	 * levels. The orders keep their own row, and the order count is left as it is.
	 */
	public void setOrders(List list) {
		synchronized(this) {
			orders = list == null ? null : new TreeSet(list);
			ordersCache = null;
		}
	}

	/**
	 * Returns the cached list when present; otherwise copies the set in sorted order into a new
	 * list and caches it. With no set, an empty list is returned and nothing is cached.
	 */
	public List getOrders() {
		if (ordersCache != null) return ordersCache;
		SortedSet set = orders;
		if (set == null) return Collections.emptyList();
		synchronized(this) {
			if (set.size() == 0) ordersCache = Collections.emptyList();
			return (ordersCache = new ArrayList(set));
		}
	}

	public void addOrdersTo(List list) {
		copyOrdersInto(list);
	}

	public void copyOrdersInto(List list) {
		if (ordersCache != null) {
			list.addAll(ordersCache);
			return;
		}
		SortedSet set = orders;
		if (set == null) return;
		synchronized(this) {
			if (set.size() == 0) return;
			list.addAll(set);
		}
	}

	/**
	 * With no id the whole displayed size is returned. Otherwise the quantities of orders sorted
	 * ahead of the one whose id text matches are summed, e.g. orders of 2, 3 and 4 in time order
	 * with the second's id give 2. If no order matches, the sum covers every order.
	 */
	public float quantityAhead(String orderId) {
		if (Util.isEmpty(orderId)) return getSize();
		float quantity = 0;
		SortedSet set = orders;
		if (set == null) return quantity;
		synchronized(this) {
			for(Iterator iter=set.iterator(); iter.hasNext();) {
				DomOrder order = (DomOrder)iter.next();
				if (Util.compare(order.getExchangeOrderId(), orderId)) break;
				quantity += order.getQuantity();
			}
		}
		return quantity;
	}

	/**
	 * Only orders whose row is still this level are unlinked from the book, so orders that moved
	 * to another level stay registered. sourceQuantity is not reset.
	 */
	public void clearOrders() {
		SortedSet set = orders;
		if (set == null) return;
		synchronized(this) {
			if (book != null) {
				for(Iterator iter=set.iterator(); iter.hasNext();) {
					DomOrder order = (DomOrder)iter.next();
					if (order.row == this)
						book.removeOrder(order);
				}
			}
			set.clear();
			ordersCache = null;
			totalQuantity = 0;
			orderCount = 0;
		}
	}

	/**
	 * Appends a new entry even if the id is already listed, and adds the size to sourceQuantity.
	 */
	public void addSource(String id, float size) {
		synchronized(this) {
			if (sources == null)
				sources = new ArrayList();
			sources.add(new DepthSource(id, size));
			sourceQuantity += size;
			sourcesText = null;
		}
	}

	/**
	 * A listed id has its quantity replaced and sourceQuantity recomputed as the sum over all
	 * sources, e.g. A=2 and B=3 with A updated to 5 give 8. An unknown id is appended and its size
	 * added.
	 */
	public void updateSource(String id, float size) {
		synchronized(this) {
			if (sources == null)
				sources = new ArrayList();
			for(int i=0; i < sources.size(); i++) {
				if (Util.compare(id, ((DepthSource)sources.get(i)).getId())) {
					((DepthSource)sources.get(i)).setQuantity(size);
					float t = 0f;
					for(Iterator iter=sources.iterator(); iter.hasNext();) {
						DepthSource depthSrc = (DepthSource)iter.next();
						t += depthSrc.getQuantity();
					}
					sourceQuantity = t;
					return;
				}
			}
			sources.add(new DepthSource(id, size));
			sourceQuantity += size;
			sourcesText = null;
		}
	}

	/**
	 * Replaces the source list contents without recomputing sourceQuantity.
	 */
	public void setSources(List list) {
		synchronized(this) {
			if (sources == null)
				sources = new ArrayList();
			sources.clear();
			if (list != null) sources.addAll(list);
			sourcesText = null;
		}
	}

	/** The market makers quoting at this level are its sources. */
	public void addMarketMaker(String id, float size) {
		addSource(id, size);
	}

	public void updateMarketMaker(String id, float size) {
		updateSource(id, size);
	}

	public List getMarketMakers() {
		return getSourceList();
	}

	/**
	 * Returns a copy taken under the lock, so later changes to the level do not show in it.
	 */
	public List getSourceList() {
	   if (sources == null) return Collections.emptyList();
		synchronized(this) {
			return new ArrayList(sources);
		}
	}
}
