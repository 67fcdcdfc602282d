// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

public class Exchange {

	private String exchangeID;

	public String getExchangeID() {
		return exchangeID;
	}
}
