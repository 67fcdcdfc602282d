// Stand-in for the CQG Web API class TradeRouting2$TradeSubscriptionStatus, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class TradeRouting2$TradeSubscriptionStatus extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
	};

	private static final TradeRouting2$TradeSubscriptionStatus DEFAULT = new TradeRouting2$TradeSubscriptionStatus(Map.of());

	TradeRouting2$TradeSubscriptionStatus(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradeRouting2$TradeSubscriptionStatus read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradeRouting2$TradeSubscriptionStatus(WireMessage.decode(data, FIELDS));
	}

	static TradeRouting2$TradeSubscriptionStatus getDefaultInstance() {
		return DEFAULT;
	}
}
