// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. An order of a market-by-order book snapshot.
package com.t4login.api;

import com.t4login.definitions.BidOffer;
import com.t4login.definitions.priceconversion.Price;

public class MBOSnapshot {

	public static class Order {

		private long orderID;
		private long priority;
		private int volume;
		private Price price;
		private BidOffer bidOffer;

		public long getOrderID() {
			return orderID;
		}

		public long getPriority() {
			return priority;
		}

		public int getVolume() {
			return volume;
		}

		public Price getPrice() {
			return price;
		}

		public BidOffer getBidOffer() {
			return bidOffer;
		}
	}
}
