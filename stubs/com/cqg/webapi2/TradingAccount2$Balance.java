// Stand-in for the CQG Web API class TradingAccount2$Balance, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class TradingAccount2$Balance extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "account_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "currency", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(3, "balance", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(4, "total_value", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(5, "ote", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(6, "upl", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(7, "mvo", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(8, "cash_excess", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(9, "collateral", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(10, "initial_margin", WireMessage.Kind.DOUBLE, false),
	};

	private static final TradingAccount2$Balance DEFAULT = new TradingAccount2$Balance(Map.of());

	TradingAccount2$Balance(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradingAccount2$Balance read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradingAccount2$Balance(WireMessage.decode(data, FIELDS));
	}

	static TradingAccount2$Balance getDefaultInstance() {
		return DEFAULT;
	}

	public int getAccountId() {
		return (Integer) get(1, 0);
	}

	public String getCurrency() {
		return (String) get(2, "");
	}

	public double getBalance() {
		return (Double) get(3, 0.0);
	}

	public double getTotalValue() {
		return (Double) get(4, 0.0);
	}

	public double getOte() {
		return (Double) get(5, 0.0);
	}

	public boolean hasOte() {
		return has(5);
	}

	public double getUpl() {
		return (Double) get(6, 0.0);
	}

	public double getMvo() {
		return (Double) get(7, 0.0);
	}

	public boolean hasMvo() {
		return has(7);
	}

	public double getCashExcess() {
		return (Double) get(8, 0.0);
	}

	public double getCollateral() {
		return (Double) get(9, 0.0);
	}

	public double getInitialMargin() {
		return (Double) get(10, 0.0);
	}
}
