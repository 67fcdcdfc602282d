// Stand-in for the CQG Web API class Historical2$TimeBarParameters, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Historical2$TimeBarParameters extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "from_utc_time", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(2, "to_utc_time", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(3, "bar_unit", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(4, "contract_id", WireMessage.Kind.INT32, false),
	};

	Historical2$TimeBarParameters(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Historical2$TimeBarParameters$Builder newBuilder() {
		return new Historical2$TimeBarParameters$Builder();
	}
}
