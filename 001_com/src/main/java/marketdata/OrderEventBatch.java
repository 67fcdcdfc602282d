/*
 * Collects order events and applies them to a ticker in the order they were added, then posts a
 * single book update when a connector is given, so the whole batch leads to one post rather than
 * one per event.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.ArrayList;
import java.util.List;

public class OrderEventBatch extends MarketDataRequest2 {
	private List events = new ArrayList();

	public OrderEventBatch(String requestID) {
		super(requestID);
	}

	public void addEvent(OrderEvent event) {
		this.events.add(event);
	}

	public void addOrderEvent(boolean ask, float price, long orderId, long priority, float size) {
		this.events.add(new OrderEvent(ask, price, orderId, priority, size));
	}

	public void addCancel(long orderId) {
		this.events.add(new OrderEvent(orderId));
	}

	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		for (OrderEvent evt : (List<OrderEvent>) this.events) {
			evt.apply(ticker);
		}

		if (connector != null) {
			connector.postBookUpdate3(ticker);
		}

	}

	/**
	 * Prints every queued event to standard error, one per line, for diagnostics.
	 */
	public void dump() {
		System.err.println("DBOUpdates: ");
		System.err.println("=========== ");
		for (OrderEvent e : (List<OrderEvent>) this.events) {
			System.err.println(e.toString());
		}

		System.err.println();
	}
}
