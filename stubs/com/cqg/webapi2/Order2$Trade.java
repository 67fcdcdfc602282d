// Stand-in for the CQG Web API class Order2$Trade, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$Trade extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "trade_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(2, "contract_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(3, "trade_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
		WireMessage.Field.of(4, "scaled_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.message(5, "qty", DecimalProto$Decimal::read, false),
		WireMessage.Field.of(6, "side", WireMessage.Kind.INT32, false),
	};

	private static final Order2$Trade DEFAULT = new Order2$Trade(Map.of());

	Order2$Trade(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Order2$Trade read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Order2$Trade(WireMessage.decode(data, FIELDS));
	}

	static Order2$Trade getDefaultInstance() {
		return DEFAULT;
	}

	public String getTradeId() {
		return (String) get(1, "");
	}

	public int getContractId() {
		return (Integer) get(2, 0);
	}

	public com.google.protobuf.Timestamp getTradeUtcTimestamp() {
		return (com.google.protobuf.Timestamp) get(3, com.google.protobuf.Timestamp.getDefaultInstance());
	}

	public long getScaledPrice() {
		return (Long) get(4, 0L);
	}

	public DecimalProto$Decimal getQty() {
		return (DecimalProto$Decimal) get(5, DecimalProto$Decimal.getDefaultInstance());
	}

	public int getSide() {
		return (Integer) get(6, 0);
	}
}
