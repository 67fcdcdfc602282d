// Stand-in for the CQG Web API class Order2$TransactionStatus, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class Order2$TransactionStatus extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "status", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "trans_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
		WireMessage.Field.of(3, "reject_code", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(4, "text_message", WireMessage.Kind.STRING, false),
		WireMessage.Field.message(5, "trades", Order2$Trade::read, true),
	};

	private static final Order2$TransactionStatus DEFAULT = new Order2$TransactionStatus(Map.of());

	Order2$TransactionStatus(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Order2$TransactionStatus read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Order2$TransactionStatus(WireMessage.decode(data, FIELDS));
	}

	static Order2$TransactionStatus getDefaultInstance() {
		return DEFAULT;
	}

	public int getStatus() {
		return (Integer) get(1, 0);
	}

	public com.google.protobuf.Timestamp getTransUtcTimestamp() {
		return (com.google.protobuf.Timestamp) get(2, com.google.protobuf.Timestamp.getDefaultInstance());
	}

	public int getRejectCode() {
		return (Integer) get(3, 0);
	}

	public String getTextMessage() {
		return (String) get(4, "");
	}

	public List<Order2$Trade> getTradesList() {
		return list(5);
	}
}
