/*
 * Batches many price entries for one instrument and applies them to its depth book in a single
 * handle call. Callers queue entries with addAskOrder and addBidOrder, optionally set
 * clearBeforeUpdate, publishQuotes and a level limit, and then the request is handled. handle
 * updates the book once per entry and passes each change to OrderDirectory.updateEPIQ. It then
 * optionally pushes best prices and sizes to the ticker, trims the book, and posts one book
 * update.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.HitPart;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*************************************************************************************************************************************************
*
*	A DepthSubscription request can contain multiple ask/bid entries.  They are batched together so that they are all
*	processed at the same time when the request is handled.
*
**************************************************************************************************************************************************/

public class DepthSubscription extends MarketDataRequest2
{
	/**
	 * Raw lists of OrderEntry, applied in insertion order; a duplicate entry is applied twice.
	 */
	private List askOrders = new ArrayList();
	private List bidOrders = new ArrayList();
	private EconGroup[] askLevels;
	private EconGroup[] bidLevels;
	/**
	 * When true, one side of the book is cleared just before a non-empty list of entries is
	 * applied; an empty list leaves the book untouched.
	 */
	private boolean clearBeforeUpdate = false;
	private boolean publishQuotes = false;
	/**
	 * The one-argument constructor passes -1, meaning no trimming; handle trims only for values
	 * above zero, so 0 also keeps every level.
	 */
	private int depthLevels = -1;


	public DepthSubscription(String instrument)
	{
		this(instrument, -1);
	}
	
	public DepthSubscription(String instrument, int depthLevels)
	{
		super(instrument);
		this.depthLevels = depthLevels;
	}
	
	
	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector)
	{
		DepthBook book = ticker.getDepthBook();
		if (book == null) return;
		if (book.getAskRows().size() > 500 || book.getBidRows().size() > 500) {
			// no special handling for very large books
		}
		
		// Fetched once and shared by every updateEPIQ call below, so all entries in the batch work
		// against the same order list.
		List list = OrderDirectory.findLimitOrders(ticker.getInstrument());
		if (!askOrders.isEmpty()) {
			if (clearBeforeUpdate) book.clearBids();
			for (Iterator i = askOrders.iterator(); i.hasNext();) {
				OrderEntry oe = (OrderEntry)i.next();
				// The returned HitPart gives the row touched and its size before the change, which
				// is passed to updateEPIQ along with the new size.
				HitPart hp = book.updateBid(oe.price, oe.size);
				// An orderCount of 0 leaves the row's count as the book set it, and a null level
				// skips the count update.
				if (oe.orderCount != 0 && hp.level != null) hp.level.setOrderCount(oe.orderCount);
				OrderDirectory.updateEPIQ(list, oe.price, oe.size, hp.previousSize);
			}
		}

		if (!bidOrders.isEmpty()) {
			if (clearBeforeUpdate) book.clearAsks();
			for (Iterator i = bidOrders.iterator(); i.hasNext();) {
				OrderEntry oe = (OrderEntry)i.next();
				HitPart hp = book.updateAsk(oe.price, oe.size);
				if (oe.orderCount != 0 && hp.level != null) hp.level.setOrderCount(oe.orderCount);
				OrderDirectory.updateEPIQ(list, oe.price, oe.size, hp.previousSize);
			}
		}
		// A best price of 0 is treated as an empty side, so no price or size tick is sent for that
		// side.
		if (publishQuotes) {
			book.setPaused(true);
			if (book.getBestBidPrice() != 0) {
				ticker.update(TickType.BID_PRICE, book.getBestBidPrice());
				ticker.update(TickType.BID_SIZE, book.getBestBidSize());
			}
			if (book.getBestAskPrice() != 0) {
				ticker.update(TickType.ASK_PRICE, book.getBestAskPrice());
				ticker.update(TickType.ASK_SIZE, book.getBestAskSize());
			}
		}
		// Trimming runs after quotes are published and before the update is posted, so listeners
		// are notified about the trimmed book.
		if (depthLevels > 0) {
			book.trimLevels(depthLevels);
		}
		// One notification covers the whole batch; a null connector skips it.
		if (connector != null) connector.postBookUpdate3(ticker);
	}
	
	/**
	 * Returns the queued entry so the caller can attach attributes before handle runs; a count of
	 * 0 means the row's count is left alone.
	 */
	public OrderEntry addAskOrder(float price, float size, int orderCount)
	{
		OrderEntry oe = new OrderEntry(price, size, orderCount);
		askOrders.add(oe);
		return oe;
	}

	public OrderEntry addBidOrder(float price, float size, int orderCount)
	{
		OrderEntry oe = new OrderEntry(price, size, orderCount);
		bidOrders.add(oe);
		return oe;
	}

	/** Get the EconGroup levels for the asks */
	public EconGroup[] getAskLevels() {
		return askLevels;
	}

	public void setAskLevels(EconGroup[] askLevels) {
		this.askLevels = askLevels;
	}

	/** Get the EconGroup levels for the bids */
	public EconGroup[] getBidLevels() {
		return bidLevels;
	}

	public void setBidLevels(EconGroup[] bidLevels) {
		this.bidLevels = bidLevels;
	}

	public boolean isClearBeforeUpdate() {
		return clearBeforeUpdate;
	}

	public void setClearBeforeUpdate(boolean clearBeforeUpdate) {
		this.clearBeforeUpdate = clearBeforeUpdate;
	}

	public boolean isPublishQuotes() {
		return publishQuotes;
	}

	public void setPublishQuotes(boolean publishQuotes) {
		this.publishQuotes = publishQuotes;
	}
}
