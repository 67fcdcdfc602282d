// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.net;

import com.ddfplus.api.BookQuoteHandler;
import com.ddfplus.api.ConnectionEventHandler;
import com.ddfplus.api.MarketEventHandler;
import com.ddfplus.api.QuoteHandler;
import com.ddfplus.api.TimestampHandler;

public interface DdfClient {

	void init();

	void connect();

	void disconnect();

	void addConnectionEventHandler(ConnectionEventHandler handler);

	void removeConnectionEventHandler(ConnectionEventHandler handler);

	void addTimestampHandler(TimestampHandler handler);

	void removeTimestampHandler(TimestampHandler handler);

	void addMarketEventHandler(MarketEventHandler handler);

	void removeMarketEventHandler(MarketEventHandler handler);

	void addQuoteHandler(String symbol, QuoteHandler handler);

	void removeQuoteHandler(String symbol, QuoteHandler handler);

	void addBookQuoteHandler(String symbol, BookQuoteHandler handler);

	void removeBookQuoteHandler(String symbol, BookQuoteHandler handler);
}
