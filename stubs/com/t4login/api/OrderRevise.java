// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. A request to change working orders.
package com.t4login.api;

import com.t4login.api.accounts.Order;
import com.t4login.definitions.priceconversion.Price;

import java.util.ArrayList;
import java.util.List;

public class OrderRevise extends SubmitRequest {

	public static class Revision {

		public final Order Order;
		public Price NewLimitPrice;
		public Price NewStopPrice;
		public Price NewTrailPrice;
		public int NewVolume;
		public int NewMaxShow;

		public Revision(Order order) {
			this.Order = order;
		}
	}

	public final List<Revision> Revisions = new ArrayList<>();
	private final String accountId;
	private final Market market;

	public OrderRevise(String accountId, Market market) {
		this.accountId = accountId;
		this.market = market;
	}
}
