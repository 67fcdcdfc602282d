// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.api;

import com.ddfplus.db.Quote;

public interface QuoteHandler {

	void onQuote(Quote quote);
}
