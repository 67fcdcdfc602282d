// Stand-in for the CQG Web API class DecimalProto$Decimal, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class DecimalProto$Decimal extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "significand", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(2, "exponent", WireMessage.Kind.INT32, false),
	};

	private static final DecimalProto$Decimal DEFAULT = new DecimalProto$Decimal(Map.of());

	DecimalProto$Decimal(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static DecimalProto$Decimal read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new DecimalProto$Decimal(WireMessage.decode(data, FIELDS));
	}

	static DecimalProto$Decimal getDefaultInstance() {
		return DEFAULT;
	}

	public static DecimalProto$Decimal$Builder newBuilder() {
		return new DecimalProto$Decimal$Builder();
	}

	public long getSignificand() {
		return (Long) get(1, 0L);
	}

	public int getExponent() {
		return (Integer) get(2, 0);
	}
}
