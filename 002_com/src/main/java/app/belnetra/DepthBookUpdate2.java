/*
 * Applies one market-maker quote to a ticker's depth book. The side and price pick a level: a
 * missing level is created with this size and inserted, and an existing one has the market maker's
 * size updated. A connected service is then told the book changed.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.history.ConnectedService;

public class DepthBookUpdate2 extends TickerUpdate {
	private boolean bid;
	private float price;
	private float size;
	private String marketMaker;

	public DepthBookUpdate2(String name, boolean bid, float price, float size, String marketMaker) {
		super(name);
		this.bid = bid;
		this.price = price;
		this.size = size;
		this.marketMaker = marketMaker;
	}

	@Override
	public void update(LiveTicker ticker, ConnectedService conn) {
		OrderBook book = ticker.getDepthBook();
		// Tickers without a depth book drop the update, and nothing is posted.
		if (book == null) return;		
		int priceInt = ticker.getInstrument().priceToInt(price);
		DomLevel level = bid ? book.getBidLevel(priceInt):book.getAskLevel(priceInt);
			
		if (level == null) {
			// no level at this price yet: create it and add it to the book
			level = new DomLevel(price, priceInt, size, bid, book);
			level.addMarketMaker(marketMaker, size);
			book.insertLevel(level);
		} else {
			level.updateMarketMaker(marketMaker, size);
		}

		// conn may be null; the book has already been changed either way.
		if (conn != null) conn.postBookUpdate2(ticker);
	}
}
