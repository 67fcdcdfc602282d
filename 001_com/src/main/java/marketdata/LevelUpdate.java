/*
 * Applies an aggregated level update with a size and an order count to one bid or ask row, found
 * by integer tick, then posts a book update when a connector is given.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.OrderFill;
import com.melsanex.platform.service.connection.DataServiceConnector;

public class LevelUpdate extends MarketDataRequest2 {
	private boolean bid;
	private float price;
	private float size;
	private int orders;

	public LevelUpdate(String requestID, boolean bid, float price, float size, int orders) {
		super(requestID);
		this.bid = bid;
		this.price = price;
		this.size = size;
		this.orders = orders;
	}

	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		DepthBook depthBook = ticker.getDepthBook();
		if (depthBook != null) {
			int tick = ticker.getInstrument().priceToInt(this.price);
			OrderFill row = this.bid ? depthBook.getBidByTick(tick) : depthBook.getAskByTick(tick);
			// A missing row is inserted in sorted position from price and size only; the order
			// count is applied only to an existing row.
			if (row == null) {
				depthBook.insertRowSorted(new OrderFill(this.price, tick, this.size, this.bid, depthBook));
			} else {
				row.setOrderCount(this.orders);
				row.setBaseSize(this.size);
			}

			if (connector != null) {
				connector.postBookUpdate3(ticker);
			}

		}
	}
}
