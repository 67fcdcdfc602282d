// Stand-in for the CQG Web API class UserSession2$UserMessage, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class UserSession2$UserMessage extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "message_type", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "subject", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(3, "text", WireMessage.Kind.STRING, false),
	};

	private static final UserSession2$UserMessage DEFAULT = new UserSession2$UserMessage(Map.of());

	UserSession2$UserMessage(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static UserSession2$UserMessage read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new UserSession2$UserMessage(WireMessage.decode(data, FIELDS));
	}

	static UserSession2$UserMessage getDefaultInstance() {
		return DEFAULT;
	}

	public int getMessageType() {
		return (Integer) get(1, 0);
	}

	public String getSubject() {
		return (String) get(2, "");
	}

	public String getText() {
		return (String) get(3, "");
	}
}
