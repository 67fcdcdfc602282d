// Stand-in for the CQG Web API class UserSession2$LoggedOff, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class UserSession2$LoggedOff extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "text_message", WireMessage.Kind.STRING, false),
	};

	private static final UserSession2$LoggedOff DEFAULT = new UserSession2$LoggedOff(Map.of());

	UserSession2$LoggedOff(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static UserSession2$LoggedOff read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new UserSession2$LoggedOff(WireMessage.decode(data, FIELDS));
	}

	static UserSession2$LoggedOff getDefaultInstance() {
		return DEFAULT;
	}

	public String getTextMessage() {
		return (String) get(1, "");
	}
}
