// Stand-in for the CQG Web API class Webapi2$InformationRequest, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Webapi2$InformationRequest extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "subscribe", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(2, "id", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(3, "accounts_request", null, false),
		WireMessage.Field.message(4, "last_statement_balances_request", null, false),
		WireMessage.Field.message(5, "symbol_resolution_request", null, false),
		WireMessage.Field.message(6, "contract_metadata_request", null, false),
	};

	Webapi2$InformationRequest(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Webapi2$InformationRequest$Builder newBuilder() {
		return new Webapi2$InformationRequest$Builder();
	}
}
