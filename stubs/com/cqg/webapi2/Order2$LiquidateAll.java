// Stand-in for the CQG Web API class Order2$LiquidateAll, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$LiquidateAll extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "when_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
		WireMessage.Field.message(2, "account_position_filters", null, true),
	};

	Order2$LiquidateAll(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Order2$LiquidateAll$Builder newBuilder() {
		return new Order2$LiquidateAll$Builder();
	}
}
