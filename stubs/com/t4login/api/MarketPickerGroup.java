// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

import com.t4login.definitions.StrategyType;

public class MarketPickerGroup {

	private final StrategyType strategyType;
	private final int first;
	private final int second;

	public MarketPickerGroup(StrategyType strategyType, int first, int second) {
		this.strategyType = strategyType;
		this.first = first;
		this.second = second;
	}
}
