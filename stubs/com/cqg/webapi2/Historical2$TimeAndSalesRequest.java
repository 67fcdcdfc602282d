// Stand-in for the CQG Web API class Historical2$TimeAndSalesRequest, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Historical2$TimeAndSalesRequest extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "request_type", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "request_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(3, "time_and_sales_parameters", null, false),
	};

	Historical2$TimeAndSalesRequest(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Historical2$TimeAndSalesRequest$Builder newBuilder() {
		return new Historical2$TimeAndSalesRequest$Builder();
	}
}
