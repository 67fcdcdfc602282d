/*
 * Empties a ticker's depth book by resetting its rows, then posts a book update when a connector
 * is given. Nothing happens if the ticker has no depth book.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.connection.DataServiceConnector;

public class DepthClear extends MarketDataRequest2 {
	public DepthClear(String requestID) {
		super(requestID);
	}

	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		DepthBook depthBook = ticker.getDepthBook();
		if (depthBook != null) {
			depthBook.resetRows();
			if (connector != null) {
				connector.postBookUpdate3(ticker);
			}

		}
	}
}
