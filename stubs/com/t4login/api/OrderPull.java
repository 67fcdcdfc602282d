// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. A request to cancel an order.
package com.t4login.api;

public class OrderPull extends SubmitRequest {

	private final String accountId;
	private final Market market;
	private final String orderId;

	public OrderPull(String accountId, Market market, String orderId) {
		this.accountId = accountId;
		this.market = market;
		this.orderId = orderId;
	}
}
