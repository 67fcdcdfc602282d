/*
 * Adds or updates one order in a ticker's depth book and posts a book update when a connector is
 * given.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.connection.DataServiceConnector;

public class LimitOrderUpdate extends MarketDataRequest2 {
	private boolean bid;
	private float price;
	private float size;
	private long orderId;
	private long priority;

	public LimitOrderUpdate(String requestID, boolean bid, float price, float size, long priority, long orderId) {
		super(requestID);
		this.bid = bid;
		this.price = price;
		this.size = size;
		this.orderId = orderId;
		this.priority = priority;
	}

	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		DepthBook depthBook = ticker.getDepthBook();
		// A price the instrument rejects as invalid drops the whole update, including the post.
		// The constructor takes priority before orderId, while addOrUpdateOrder takes the id
		// first.
		if (ticker.getInstrument().isValueValid(this.price) && depthBook != null) {
			depthBook.addOrUpdateOrder(this.bid, this.price, this.orderId, this.priority, this.size);
			if (connector != null) {
				connector.postBookUpdate3(ticker);
			}

		}
	}
}
