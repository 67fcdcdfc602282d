// Stand-in for the CQG Web API class TradeRouting2$OpenPosition, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class TradeRouting2$OpenPosition extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "id", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(2, "qty", DecimalProto$Decimal::read, false),
		WireMessage.Field.of(3, "price_correct", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(4, "trade_date", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(5, "is_short", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(6, "trade_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
	};

	private static final TradeRouting2$OpenPosition DEFAULT = new TradeRouting2$OpenPosition(Map.of());

	TradeRouting2$OpenPosition(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradeRouting2$OpenPosition read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradeRouting2$OpenPosition(WireMessage.decode(data, FIELDS));
	}

	static TradeRouting2$OpenPosition getDefaultInstance() {
		return DEFAULT;
	}

	public int getId() {
		return (Integer) get(1, 0);
	}

	public DecimalProto$Decimal getQty() {
		return (DecimalProto$Decimal) get(2, DecimalProto$Decimal.getDefaultInstance());
	}

	public double getPriceCorrect() {
		return (Double) get(3, 0.0);
	}

	public long getTradeDate() {
		return (Long) get(4, 0L);
	}

	public boolean getIsShort() {
		return (Boolean) get(5, false);
	}

	public com.google.protobuf.Timestamp getTradeUtcTimestamp() {
		return (com.google.protobuf.Timestamp) get(6, com.google.protobuf.Timestamp.getDefaultInstance());
	}
}
