// Stand-in for the CQG Web API class Webapi2$ClientMsg, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Webapi2$ClientMsg extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.message(1, "logon", null, false),
		WireMessage.Field.message(2, "logoff", null, false),
		WireMessage.Field.message(3, "pong", null, false),
		WireMessage.Field.message(4, "information_requests", null, true),
		WireMessage.Field.message(5, "trade_subscriptions", null, true),
		WireMessage.Field.message(6, "order_requests", null, true),
		WireMessage.Field.message(7, "market_data_subscriptions", null, true),
		WireMessage.Field.message(8, "time_and_sales_requests", null, true),
		WireMessage.Field.message(9, "time_bar_requests", null, true),
	};

	Webapi2$ClientMsg(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Webapi2$ClientMsg$Builder newBuilder() {
		return new Webapi2$ClientMsg$Builder();
	}
}
