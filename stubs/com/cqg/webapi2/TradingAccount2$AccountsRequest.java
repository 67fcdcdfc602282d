// Stand-in for the CQG Web API class TradingAccount2$AccountsRequest, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class TradingAccount2$AccountsRequest extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
	};

	TradingAccount2$AccountsRequest(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static TradingAccount2$AccountsRequest$Builder newBuilder() {
		return new TradingAccount2$AccountsRequest$Builder();
	}
}
