// Stand-in for the CQG Web API class Order2$AccountPositionFilter, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$AccountPositionFilter extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "account_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "contract_id", WireMessage.Kind.INT32, false),
	};

	Order2$AccountPositionFilter(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Order2$AccountPositionFilter$Builder newBuilder() {
		return new Order2$AccountPositionFilter$Builder();
	}
}
