/*
 * Replaces all orders at one book level with those of a PriceLevel. The row for the level's tick
 * is found or inserted in sorted position, then emptied and refilled in the order of the level's
 * sorted entries. Each order is registered with the book, the row's totals are recalculated and a
 * book update is posted.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.sdk.common.DOMOrder;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.DomOrderEntry;
import com.melsanex.platform.service.OrderFill;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.List;
import java.util.SortedSet;
import app.belnetra.PriceLevel;

public class LevelReplace extends MarketDataRequest2 {
	PriceLevel level;

	public LevelReplace(String requestID, PriceLevel level) {
		super(requestID);
		this.level = level;
	}

	public LevelReplace(String requestID, float price, int precision, boolean fromBook) {
		super(requestID);
		this.level = new PriceLevel(price, precision, fromBook);
	}

	public PriceLevel getLevel() {
		return this.level;
	}

	@Override
	public boolean isSnapshot() {
		return true;
	}

	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		DepthBook depthBook = ticker.getDepthBook();
		if (depthBook != null) {
			int tick = ticker.getInstrument().priceToInt(this.level.getPrice());
			// The level's isFromBook value is passed as the side argument both here and to a new
			// OrderFill.
			OrderFill row = depthBook.getLevelByTick(tick, this.level.isFromBook());
			if (row == null) {
				row = new OrderFill(this.level.getPrice(), tick, this.level.getSize(), this.level.isFromBook(), depthBook);
				depthBook.insertRowSorted(row);
			}

			row.clearOrders();
			for (LevelEntry e : (SortedSet<LevelEntry>) this.level.entries) {
				row.addOrder(e.sequence, e.timestamp, e.quantity);
			}

			for (DOMOrder order : (List<DOMOrder>) row.getOrders()) {
				depthBook.putOrder((DomOrderEntry)order);
			}

			// Totals are recomputed only after the new orders are in place.
			row.recalculateTotals();
			if (connector != null) {
				connector.postBookUpdate3(ticker);
			}

		}
	}
}
