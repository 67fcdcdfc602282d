// Stand-in for the CQG Web API class MarketData2$MarketDataSubscriptionStatus, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class MarketData2$MarketDataSubscriptionStatus extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "contract_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "status_code", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(3, "details", Webapi2$Text::read, false),
	};

	private static final MarketData2$MarketDataSubscriptionStatus DEFAULT = new MarketData2$MarketDataSubscriptionStatus(Map.of());

	MarketData2$MarketDataSubscriptionStatus(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static MarketData2$MarketDataSubscriptionStatus read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new MarketData2$MarketDataSubscriptionStatus(WireMessage.decode(data, FIELDS));
	}

	static MarketData2$MarketDataSubscriptionStatus getDefaultInstance() {
		return DEFAULT;
	}

	public int getContractId() {
		return (Integer) get(1, 0);
	}

	public int getStatusCode() {
		return (Integer) get(2, 0);
	}

	public Webapi2$Text getDetails() {
		return (Webapi2$Text) get(3, Webapi2$Text.getDefaultInstance());
	}
}
