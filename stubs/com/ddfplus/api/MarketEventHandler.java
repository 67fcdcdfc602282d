// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.api;

import com.ddfplus.db.MarketEvent;

public interface MarketEventHandler {

	void onEvent(MarketEvent event);
}
