// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

import java.util.List;

public interface MarketPickerListHandler {

	void onMarketGroupsComplete(String requestId, String tradingEnvironment, List marketPickerGroup);

	void onMarketPickerListComplete(String requestId, String tradingEnvironment, MarketPickerGroup marketPickerGroup, List markets);
}
