/*
 * Builds a full order-by-order depth snapshot and then swaps it into a ticker's depth book.
 * updateOrder keeps an index of orders by id and per-side maps from integer price to PriceLevel,
 * creating levels on demand and appending them to the bid and ask lists; sortLevels orders those
 * lists. handle replaces every book row with rows built from the levels, feeds each order to the
 * ticker's aggregated fills and adjusts queue position estimates against the previous row sizes.
 * It can also push the best bid and ask to the ticker.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.OrderFill;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;

import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;
import org.eclipse.collections.api.map.primitive.MutableLongObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntObjectHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.LongObjectHashMap;

public class DepthSnapshot extends MarketDataRequest2 {
	private List bids;
	private List asks;
	/**
	 * Levels keyed by integer price; getLevel keeps these maps and the bids and asks lists in
	 * step.
	 */
	MutableIntObjectMap bidLevels;
	MutableIntObjectMap askLevels;
	/**
	 * Every live order by id; an entry's precision field holds the integer price of the level it
	 * sits in.
	 */
	MutableLongObjectMap ordersById;
	/**
	 * When true, applyToBook copies the book's best bid and ask price and size into the ticker
	 * afterwards.
	 */
	boolean showTopOfBook;
	private boolean fullUpdate;

	public DepthSnapshot(String requestID) {
		super(requestID);
		this.bids = new ArrayList();
		this.asks = new ArrayList();
		this.bidLevels = new IntObjectHashMap();
		this.askLevels = new IntObjectHashMap();
		this.ordersById = new LongObjectHashMap();
		this.showTopOfBook = false;
	}

	/**
	 * A full update counts as content even with no levels, so applying it still clears every
	 * existing row.
	 */
	@Override
	public boolean isEmpty() {
		return !this.fullUpdate && this.bids.isEmpty() && this.asks.isEmpty();
	}

	public DepthSnapshot setFullUpdate(boolean fullUpdate) {
		this.fullUpdate = fullUpdate;
		return this;
	}

	/**
	 * Adds, resizes, moves or removes one order. A size of 0 or less removes a known order and is
	 * ignored for an unknown one; a new integer price moves the entry to the level for that price.
	 */
	public void updateOrder(boolean ask, int priceInt, float price, long orderId, long timestamp, float size) {
		LevelEntry entry = (LevelEntry)this.ordersById.get(orderId);
		if (entry != null) {
			PriceLevel level = (PriceLevel)(ask ? this.askLevels : this.bidLevels).get(entry.precision);
			// The entry's level is looked up on the side given now; if it is absent, the order is
			// dropped from the index and this update is not applied.
			if (level == null) {
				System.err.println("DBOBookSnapshot::addOrUpdate() order not found for row: " + orderId + " " + ask + " " + price + " " + size);
				this.ordersById.remove(orderId);
			} else {
				if (size <= 0.0F) {
					level.entries.remove(entry);
					// Only accumulating levels keep running count and size totals, which must be
					// adjusted here.
					if (level.accumulating) {
						--level.count;
						level.size -= entry.quantity;
					}

					this.ordersById.remove(orderId);
				} else {
					if (priceInt != entry.precision) {
						level.entries.remove(entry);
						if (level.accumulating) {
							--level.count;
							level.size -= entry.quantity;
						}

						entry.precision = priceInt;
						entry.quantity = size;
						entry.timestamp = timestamp;
						this.getLevel(ask, priceInt, price).insert(entry);
					} else {
						if (level.accumulating) {
							level.size -= entry.quantity;
							level.size += size;
						}

						entry.quantity = size;
						if (entry.timestamp != timestamp) {
							// re-insert so the sorted set reflects the new timestamp
							entry.timestamp = timestamp;
							level.entries.remove(entry);
							level.entries.add(entry);
						}
					}

				}
			}
		} else {
			if (size <= 0.0F) {
				return;
			}

			LevelEntry newEntry = new LevelEntry(orderId, timestamp, size, priceInt);
			this.ordersById.put(orderId, newEntry);
			this.getLevel(ask, priceInt, price).insert(newEntry);
		}

	}

	/**
	 * Returns the level at this integer price, creating it with the given price on first use. New
	 * levels go to the end of the bid or ask list, so the lists stay unsorted until sortLevels
	 * runs.
	 */
	PriceLevel getLevel(boolean ask, int precision, float price) {
		PriceLevel level;
		if (ask) {
			level = (PriceLevel)this.askLevels.get(precision);
			if (level == null) {
				this.askLevels.put(precision, level = new PriceLevel(price, precision, ask));
				this.asks.add(level);
			}

			return level;
		} else {
			level = (PriceLevel)this.bidLevels.get(precision);
			if (level == null) {
				this.bidLevels.put(precision, level = new PriceLevel(price, precision, ask));
				this.bids.add(level);
			}

			return level;
		}
	}

	public void addBid(PriceLevel bid) {
		this.bids.add(bid);
	}

	public void addAsk(PriceLevel ask) {
		this.asks.add(ask);
	}

	/**
	 * Sorts bids highest price first and asks lowest price first; applyToBook adds rows in list
	 * order.
	 */
	public void sortLevels() {
		Collections.sort(this.bids, (PriceLevel o1, PriceLevel o2) -> Float.compare(o2.price, o1.price));
		Collections.sort(this.asks, (PriceLevel o1, PriceLevel o2) -> Float.compare(o1.price, o2.price));
	}

	@Override
	public boolean isSnapshot() {
		return true;
	}

	/**
	 * Rebuilds the book first so the aggregated fills can be reconciled against the new rows
	 * before the update is posted.
	 */
	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		this.applyToBook(ticker);
		ticker.aggregatedFills().reconcileWithBook(ticker.getDepthBook());
		if (connector != null) {
			connector.postBookUpdate3(ticker);
		}

	}

	/**
	 * Rows are built outside the lock, and only the swap happens while holding the book, so code
	 * that also synchronizes on the book never sees it half cleared.
	 */
	private void applyToBook(LiveTicker ticker) {
		DepthBook book = ticker.getDepthBook();
		if (book != null) {
			MWInstrument instrument = ticker.getInstrument();
			ArrayList newBids = new ArrayList();
			for (PriceLevel level : (List<PriceLevel>) this.bids) {
				OrderFill row = new OrderFill(level.price, instrument.priceToInt(level.price), level.size, false, book);
				for (LevelEntry e : (SortedSet<LevelEntry>) level.entries) {
					row.addOrder(e.sequence, e.timestamp, e.quantity);
					ticker.aggregatedFills().onOrderUpdate(false, e.sequence, level.price, e.quantity, e.timestamp);
				}

				row.recalculateTotals();
				newBids.add(row);
			}

			ArrayList newAsks = new ArrayList();
			for (PriceLevel level : (List<PriceLevel>) this.asks) {
				OrderFill row = new OrderFill(level.price, instrument.priceToInt(level.price), level.size, true, book);
				for (LevelEntry e : (SortedSet<LevelEntry>) level.entries) {
					row.addOrder(e.sequence, e.timestamp, e.quantity);
					ticker.aggregatedFills().onOrderUpdate(true, e.sequence, level.price, e.quantity, e.timestamp);
				}

				row.recalculateTotals();
				newAsks.add(row);
			}

			List limitOrders = OrderDirectory.findLimitOrders(ticker.getInstrument());
			synchronized(book) {
				// previous row sizes by price tick, used to update the queue position estimates
				HashMap epiqBySize = new HashMap();
				for (DOMRow row : (List<DOMRow>) book.getBidRows()) {
					epiqBySize.put(((OrderFill)row).getPriceInt(), row.getSize());
				}

				// Bid and ask sizes share one map, so where both sides had a row at the same tick
				// the ask size is the one kept.
				for (DOMRow row : (List<DOMRow>) book.getAskRows()) {
					epiqBySize.put(((OrderFill)row).getPriceInt(), row.getSize());
				}

				book.clearAll();

				for (OrderFill row : (ArrayList<OrderFill>) newBids) {
					book.addBidRow(row);
					// Queue position estimates are adjusted only for prices that already had a
					// row, passing the new size and then the previous one.
					Float size = (Float)epiqBySize.get(row.getPriceInt());
					if (size != null) {
						OrderDirectory.updateEPIQ(limitOrders, row.getPrice(), row.getSize(), size.floatValue());
					}
				}

				for (OrderFill row : (ArrayList<OrderFill>) newAsks) {
					book.addAskRow(row);
					Float size = (Float)epiqBySize.get(row.getPriceInt());
					if (size != null) {
						OrderDirectory.updateEPIQ(limitOrders, row.getPrice(), row.getSize(), size.floatValue());
					}
				}
			}

			if (this.showTopOfBook) {
				// A best price of zero is not pushed to the ticker.
				if (book.getBestBidPrice() != 0.0F) {
					ticker.update(TickType.BID_PRICE, book.getBestBidPrice());
					ticker.update(TickType.BID_SIZE, book.getBestBidSize());
				}

				if (book.getBestAskPrice() != 0.0F) {
					ticker.update(TickType.ASK_PRICE, book.getBestAskPrice());
					ticker.update(TickType.ASK_SIZE, book.getBestAskSize());
				}
			}
		}
	}

	/**
	 * Prints at most levels rows per side; the count is checked after printing, so a value of 0 or
	 * less still prints the first row.
	 */
	public void printLevels(int levels) {
		System.err.println("DBOBookSnapshot() bids: " + this.bids.size() + " asks: " + this.asks.size());
		System.err.println("BIDS");
		System.err.println("=====");
		int count = 0;

		for (PriceLevel level : (List<PriceLevel>) this.bids) {
			System.err.println(level);
			if (++count >= levels) {
				break;
			}
		}

		System.err.println("ASKS");
		System.err.println("=====");
		count = 0;

		for (PriceLevel level : (List<PriceLevel>) this.asks) {
			System.err.println(level);
			if (++count >= levels) {
				break;
			}
		}

	}
}
