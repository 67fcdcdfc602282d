// Stand-in for the CQG Web API class TradeRouting2$AccountSummaryStatus, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class TradeRouting2$AccountSummaryStatus extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "account_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "total_margin", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(3, "purchasing_power", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(4, "ote", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(5, "mvo", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(6, "mvf", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(7, "profit_loss", WireMessage.Kind.DOUBLE, false),
	};

	private static final TradeRouting2$AccountSummaryStatus DEFAULT = new TradeRouting2$AccountSummaryStatus(Map.of());

	TradeRouting2$AccountSummaryStatus(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradeRouting2$AccountSummaryStatus read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradeRouting2$AccountSummaryStatus(WireMessage.decode(data, FIELDS));
	}

	static TradeRouting2$AccountSummaryStatus getDefaultInstance() {
		return DEFAULT;
	}

	public int getAccountId() {
		return (Integer) get(1, 0);
	}

	public double getTotalMargin() {
		return (Double) get(2, 0.0);
	}

	public boolean hasTotalMargin() {
		return has(2);
	}

	public double getPurchasingPower() {
		return (Double) get(3, 0.0);
	}

	public boolean hasPurchasingPower() {
		return has(3);
	}

	public double getOte() {
		return (Double) get(4, 0.0);
	}

	public boolean hasOte() {
		return has(4);
	}

	public double getMvo() {
		return (Double) get(5, 0.0);
	}

	public boolean hasMvo() {
		return has(5);
	}

	public double getMvf() {
		return (Double) get(6, 0.0);
	}

	public boolean hasMvf() {
		return has(6);
	}

	public double getProfitLoss() {
		return (Double) get(7, 0.0);
	}

	public boolean hasProfitLoss() {
		return has(7);
	}
}
