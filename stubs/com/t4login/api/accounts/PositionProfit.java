// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api.accounts;

import java.util.ArrayList;
import java.util.List;

public class PositionProfit {

	private final List<MatchedTrade> matchedTrades = new ArrayList<>();

	public List<MatchedTrade> getMatchedTrades() {
		return matchedTrades;
	}
}
