// Stand-in for the CQG Web API class Order2$Order, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class Order2$Order extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "account_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "contract_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(3, "cl_order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(4, "when_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
		WireMessage.Field.of(5, "order_type", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(6, "duration", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(7, "side", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(8, "qty", DecimalProto$Decimal::read, false),
		WireMessage.Field.of(9, "scaled_limit_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(10, "scaled_stop_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(11, "scaled_trail_offset", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(12, "exec_instructions", WireMessage.Kind.INT32, true),
		WireMessage.Field.of(13, "good_thru_date", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(14, "good_thru_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
	};

	private static final Order2$Order DEFAULT = new Order2$Order(Map.of());

	Order2$Order(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Order2$Order read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Order2$Order(WireMessage.decode(data, FIELDS));
	}

	static Order2$Order getDefaultInstance() {
		return DEFAULT;
	}

	public static Order2$Order$Builder newBuilder() {
		return new Order2$Order$Builder();
	}

	public int getAccountId() {
		return (Integer) get(1, 0);
	}

	public int getContractId() {
		return (Integer) get(2, 0);
	}

	public String getClOrderId() {
		return (String) get(3, "");
	}

	public com.google.protobuf.Timestamp getWhenUtcTimestamp() {
		return (com.google.protobuf.Timestamp) get(4, com.google.protobuf.Timestamp.getDefaultInstance());
	}

	public int getOrderType() {
		return (Integer) get(5, 0);
	}

	public int getDuration() {
		return (Integer) get(6, 0);
	}

	public int getSide() {
		return (Integer) get(7, 0);
	}

	public DecimalProto$Decimal getQty() {
		return (DecimalProto$Decimal) get(8, DecimalProto$Decimal.getDefaultInstance());
	}

	public long getScaledLimitPrice() {
		return (Long) get(9, 0L);
	}

	public long getScaledStopPrice() {
		return (Long) get(10, 0L);
	}

	public long getScaledTrailOffset() {
		return (Long) get(11, 0L);
	}

	public List<Integer> getExecInstructionsList() {
		return list(12);
	}

	public int getExecInstructionsCount() {
		return list(12).size();
	}

	public long getGoodThruDate() {
		return (Long) get(13, 0L);
	}

	public com.google.protobuf.Timestamp getGoodThruUtcTimestamp() {
		return (com.google.protobuf.Timestamp) get(14, com.google.protobuf.Timestamp.getDefaultInstance());
	}
}
