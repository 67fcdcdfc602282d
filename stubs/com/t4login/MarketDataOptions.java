// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login;

public class MarketDataOptions {

	private final boolean[] options;

	public MarketDataOptions(boolean first, boolean second, boolean third) {
		this.options = new boolean[] { first, second, third };
	}
}
