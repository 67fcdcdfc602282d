// Stand-in for the CQG Web API class UserSession2$Pong, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class UserSession2$Pong extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "token", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(2, "pong_utc_time", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(3, "ping_utc_time", WireMessage.Kind.INT64, false),
	};

	UserSession2$Pong(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static UserSession2$Pong$Builder newBuilder() {
		return new UserSession2$Pong$Builder();
	}
}
