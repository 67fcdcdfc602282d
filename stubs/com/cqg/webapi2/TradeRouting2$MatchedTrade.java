// Stand-in for the CQG Web API class TradeRouting2$MatchedTrade, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class TradeRouting2$MatchedTrade extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.message(1, "qty", DecimalProto$Decimal::read, false),
		WireMessage.Field.of(2, "is_short", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(3, "price", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(4, "trade_date", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(5, "trade_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
	};

	private static final TradeRouting2$MatchedTrade DEFAULT = new TradeRouting2$MatchedTrade(Map.of());

	TradeRouting2$MatchedTrade(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradeRouting2$MatchedTrade read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradeRouting2$MatchedTrade(WireMessage.decode(data, FIELDS));
	}

	static TradeRouting2$MatchedTrade getDefaultInstance() {
		return DEFAULT;
	}

	public DecimalProto$Decimal getQty() {
		return (DecimalProto$Decimal) get(1, DecimalProto$Decimal.getDefaultInstance());
	}

	public boolean getIsShort() {
		return (Boolean) get(2, false);
	}

	public double getPrice() {
		return (Double) get(3, 0.0);
	}

	public long getTradeDate() {
		return (Long) get(4, 0L);
	}

	public com.google.protobuf.Timestamp getTradeUtcTimestamp() {
		return (com.google.protobuf.Timestamp) get(5, com.google.protobuf.Timestamp.getDefaultInstance());
	}
}
