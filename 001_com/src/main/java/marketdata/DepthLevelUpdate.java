/*
 * Carries one size change for one side of an order book and applies it in handle. The price is
 * mapped to a tick, the matching row is found or created, and this market maker's size is recorded
 * before listeners are notified.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.connection.DataServiceConnector;

/**************************************************************************************************************************************************
*
*	Used to update a single level on the order book
*
***************************************************************************************************************************************************/


public class DepthLevelUpdate extends MarketDataRequest2
{
	private boolean ask;
	private float price;
	private float size;
	private String marketMaker;
	

	public DepthLevelUpdate(String instrument, boolean ask, float price, float size, String marketMaker)
	{
		super(instrument);
		this.ask = ask;
		this.price = price;
		this.size = size;
		this.marketMaker = marketMaker;
	}
	

	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector)
	{
		// Instruments without a depth book ignore the update silently.
		DepthBook book = ticker.getDepthBook();
		if (book == null) return;
		// Rows are matched on the integer tick value rather than on exact float equality of the
		// price.
		int tick = ticker.getInstrument().priceToInt(price);
		DepthRow level = ask ? book.getAskByTick(tick) : book.getBidByTick(tick);
		// A missing row is built with this maker as its only part and inserted in sorted position;
		// an existing row only has this maker's part set to the new size.
		if (level == null) {
			level = new DepthRow(price, tick, size, ask, book);
			level.addPart(marketMaker, size);
			book.insertRowSorted(level);
		}
		else level.setPart(marketMaker, size);
		// With a null connector the book still changes, but no book update is posted.
		if (connector != null) connector.postBookUpdate3(ticker);
	}
}
