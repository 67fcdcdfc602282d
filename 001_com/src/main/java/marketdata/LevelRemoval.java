/*
 * Removes one price level from a ticker's depth book, locating the bid or ask row by the
 * instrument's integer tick for the price, then posts a book update when a connector is given.
 * Without a depth book nothing happens.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.connection.DataServiceConnector;

public class LevelRemoval extends MarketDataRequest2 {
	private boolean bid;
	private float price;

	public LevelRemoval(String requestID, boolean bid, float price) {
		super(requestID);
		this.bid = bid;
		this.price = price;
	}

	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		DepthBook depthBook = ticker.getDepthBook();
		if (depthBook != null) {
			int tick = ticker.getInstrument().priceToInt(this.price);
			depthBook.removeRow(this.bid ? depthBook.getBidByTick(tick) : depthBook.getAskByTick(tick));
			if (connector != null) {
				connector.postBookUpdate3(ticker);
			}

		}
	}
}
