// Stand-in for the CQG Web API class UserSession2$LogonResult, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class UserSession2$LogonResult extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "result_code", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "base_time", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(3, "session_token", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(4, "text_message", WireMessage.Kind.STRING, false),
	};

	private static final UserSession2$LogonResult DEFAULT = new UserSession2$LogonResult(Map.of());

	UserSession2$LogonResult(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static UserSession2$LogonResult read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new UserSession2$LogonResult(WireMessage.decode(data, FIELDS));
	}

	static UserSession2$LogonResult getDefaultInstance() {
		return DEFAULT;
	}

	public int getResultCode() {
		return (Integer) get(1, 0);
	}

	public String getBaseTime() {
		return (String) get(2, "");
	}

	public String getSessionToken() {
		return (String) get(3, "");
	}

	public String getTextMessage() {
		return (String) get(4, "");
	}
}
