/*
 * Handles removal of one order by id: the depth book's updateQueuePosition receives the id
 * together with the instrument's limit orders, and a book update is posted when a connector is
 * given. Without a depth book nothing happens.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.connection.DataServiceConnector;

public class OrderRemoval extends MarketDataRequest2 {
	private long orderId;

	public OrderRemoval(String requestID, long orderId) {
		super(requestID);
		this.orderId = orderId;
	}

	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		DepthBook depthBook = ticker.getDepthBook();
		if (depthBook != null) {
			depthBook.updateQueuePosition(this.orderId, OrderDirectory.findLimitOrders(ticker.getInstrument()));
			if (connector != null) {
				connector.postBookUpdate3(ticker);
			}

		}
	}
}
