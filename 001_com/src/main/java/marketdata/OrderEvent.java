/*
 * Describes one order change and applies it directly to a ticker's depth book and aggregated fills
 * without posting an update, so a caller such as OrderEventBatch can apply many events before a
 * single post.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.DepthBook;

public class OrderEvent {
	private boolean ask;
	private boolean remove;
	private float price;
	private float size;
	private long orderId;
	private long priority;

	public OrderEvent(boolean ask, float price, long orderId, long priority, float size) {
		this.ask = ask;
		this.price = price;
		this.orderId = orderId;
		this.priority = priority;
		this.size = size;
		// A size of 0 or less, or NaN, makes this a removal.
		this.remove = size <= 0.0F || Float.isNaN(size);
	}

	/**
	 * Cancel form: only the id is set, and price, size and priority stay 0.
	 */
	public OrderEvent(long orderId) {
		this.orderId = orderId;
		this.remove = true;
	}

	public void apply(LiveTicker ticker) {
		DepthBook depthBook = ticker.getDepthBook();
		if (depthBook != null) {
			MWInstrument instrument = ticker.getInstrument();
			if (this.remove) {
				// A removal goes through updateQueuePosition with the instrument's limit orders,
				// and then the order is dropped from the aggregated fills.
				depthBook.updateQueuePosition(this.orderId, OrderDirectory.findLimitOrders(instrument));
				ticker.aggregatedFills().onOrderRemove(this.orderId);
			} else {
				if (!instrument.isValueValid(this.price)) {
					return;
				}

				depthBook.addOrUpdateOrder(this.ask, this.price, this.orderId, this.priority, this.size);
				// Priority is passed where DepthSnapshot passes an entry's timestamp.
				ticker.aggregatedFills().onOrderUpdate(this.ask, this.orderId, this.price, this.size, this.priority);
			}

		}
	}

	@Override
	public String toString() {
		return "Ask: " + this.ask + " remove: " + this.remove + " price: " + this.price + " size: " + this.size + " orderId: " + this.orderId + " priority: " + this.priority;
	}
}
