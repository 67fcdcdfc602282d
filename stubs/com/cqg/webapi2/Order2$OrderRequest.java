// Stand-in for the CQG Web API class Order2$OrderRequest, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$OrderRequest extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "request_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "is_automated", WireMessage.Kind.BOOL, false),
		WireMessage.Field.message(3, "new_order", null, false),
		WireMessage.Field.message(4, "new_compound_order", null, false),
		WireMessage.Field.message(5, "modify_order", null, false),
		WireMessage.Field.message(6, "cancel_order", null, false),
		WireMessage.Field.message(7, "liquidate_all", null, false),
	};

	Order2$OrderRequest(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Order2$OrderRequest$Builder newBuilder() {
		return new Order2$OrderRequest$Builder();
	}
}
