// Stand-in for the CQG Web API class MarketData2$MarketDataSubscription, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class MarketData2$MarketDataSubscription extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "level", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "include_past_quotes", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(3, "include_yields", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(4, "include_market_state", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(5, "include_trade_attributes", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(6, "include_past_market_values", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(7, "include_session_market_values", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(8, "include_source_prices", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(9, "include_requests_for_quotation", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(10, "contract_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(11, "request_id", WireMessage.Kind.INT32, false),
	};

	MarketData2$MarketDataSubscription(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static MarketData2$MarketDataSubscription$Builder newBuilder() {
		return new MarketData2$MarketDataSubscription$Builder();
	}
}
