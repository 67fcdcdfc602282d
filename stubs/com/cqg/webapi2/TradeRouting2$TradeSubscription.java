// Stand-in for the CQG Web API class TradeRouting2$TradeSubscription, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class TradeRouting2$TradeSubscription extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "subscription_scopes", WireMessage.Kind.INT32, true),
		WireMessage.Field.of(2, "subscribe", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(3, "match_intraday_first", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(4, "matching_algorithm", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(5, "historical_matching_algorithm", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(6, "publication_type", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(7, "id", WireMessage.Kind.INT32, false),
	};

	TradeRouting2$TradeSubscription(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static TradeRouting2$TradeSubscription$Builder newBuilder() {
		return new TradeRouting2$TradeSubscription$Builder();
	}
}
