// Stand-in for the CQG Web API class UserSession2$Ping, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class UserSession2$Ping extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "token", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(2, "ping_utc_time", WireMessage.Kind.INT64, false),
	};

	private static final UserSession2$Ping DEFAULT = new UserSession2$Ping(Map.of());

	UserSession2$Ping(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static UserSession2$Ping read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new UserSession2$Ping(WireMessage.decode(data, FIELDS));
	}

	static UserSession2$Ping getDefaultInstance() {
		return DEFAULT;
	}

	public String getToken() {
		return (String) get(1, "");
	}

	public long getPingUtcTime() {
		return (Long) get(2, 0L);
	}
}
