// Stand-in for the CQG Web API class Webapi2$Text, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Webapi2$Text extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "text", WireMessage.Kind.STRING, false),
	};

	private static final Webapi2$Text DEFAULT = new Webapi2$Text(Map.of());

	Webapi2$Text(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Webapi2$Text read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Webapi2$Text(WireMessage.decode(data, FIELDS));
	}

	static Webapi2$Text getDefaultInstance() {
		return DEFAULT;
	}

	public String getText() {
		return (String) get(1, "");
	}
}
