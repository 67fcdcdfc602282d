// Stand-in for the CQG Web API class Order2$OrderRequestReject, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$OrderRequestReject extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "request_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "reject_code", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(3, "details", Webapi2$Text::read, false),
	};

	private static final Order2$OrderRequestReject DEFAULT = new Order2$OrderRequestReject(Map.of());

	Order2$OrderRequestReject(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Order2$OrderRequestReject read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Order2$OrderRequestReject(WireMessage.decode(data, FIELDS));
	}

	static Order2$OrderRequestReject getDefaultInstance() {
		return DEFAULT;
	}

	public int getRequestId() {
		return (Integer) get(1, 0);
	}

	public int getRejectCode() {
		return (Integer) get(2, 0);
	}

	public Webapi2$Text getDetails() {
		return (Webapi2$Text) get(3, Webapi2$Text.getDefaultInstance());
	}
}
