// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. A request for one or more new orders.
package com.t4login.api;

import com.t4login.api.accounts.Order;
import com.t4login.definitions.BuySell;
import com.t4login.definitions.OrderLink;
import com.t4login.definitions.PriceType;
import com.t4login.definitions.TimeType;
import com.t4login.definitions.priceconversion.Price;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmit extends SubmitRequest {

	/** One order of the request; mOrder is the order the server made of it. */
	public static class Entry {

		public Order mOrder;
		final String accountId;
		final Market market;
		final BuySell side;
		final PriceType priceType;
		final TimeType timeType;
		final int volume;
		final int maxShow;
		final Price limitPrice;
		final Price stopPrice;
		final Price trailPrice;
		final String tag;

		Entry(String accountId, Market market, BuySell side, PriceType priceType, TimeType timeType, int volume, int maxShow,
				Price limitPrice, Price stopPrice, Price trailPrice, String tag) {
			this.accountId = accountId;
			this.market = market;
			this.side = side;
			this.priceType = priceType;
			this.timeType = timeType;
			this.volume = volume;
			this.maxShow = maxShow;
			this.limitPrice = limitPrice;
			this.stopPrice = stopPrice;
			this.trailPrice = trailPrice;
			this.tag = tag;
		}

		public Order getOrder() {
			return mOrder;
		}
	}

	public OrderLink Link = OrderLink.None;
	private final List<Entry> entries = new ArrayList<>();
	private String validationMessage;

	public void add(String accountId, Market market, BuySell side, PriceType priceType, TimeType timeType, int volume,
			int maxShow, Price limitPrice, Price stopPrice, Price trailPrice, String tag) {
		entries.add(new Entry(accountId, market, side, priceType, timeType, volume, maxShow, limitPrice, stopPrice,
				trailPrice, tag));
	}

	public int count() {
		return entries.size();
	}

	public Entry get(int index) {
		return entries.get(index);
	}

	/** Checks the orders against the market's current data; without that data they cannot be checked. */
	public boolean validate(MarketDataSnapshot snapshot) {
		if (snapshot == null) {
			validationMessage = "No market data to check the order against";
			return false;
		}
		for (Entry e : entries) {
			if (e.volume <= 0 && e.limitPrice == null && e.stopPrice == null) {
				validationMessage = "Order " + e.tag + " has neither a volume nor a price";
				return false;
			}
		}
		validationMessage = null;
		return true;
	}

	public String getValidationMessage() {
		return validationMessage;
	}
}
