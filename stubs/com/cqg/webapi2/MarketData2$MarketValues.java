// Stand-in for the CQG Web API class MarketData2$MarketValues, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class MarketData2$MarketValues extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "day_index", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "session_index", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(3, "scaled_open_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(4, "scaled_high_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(5, "scaled_low_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(6, "scaled_close_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(7, "scaled_settlement", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(8, "scaled_yesterday_settlement", WireMessage.Kind.INT64, false),
		WireMessage.Field.message(9, "total_volume", DecimalProto$Decimal::read, false),
	};

	private static final MarketData2$MarketValues DEFAULT = new MarketData2$MarketValues(Map.of());

	MarketData2$MarketValues(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static MarketData2$MarketValues read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new MarketData2$MarketValues(WireMessage.decode(data, FIELDS));
	}

	static MarketData2$MarketValues getDefaultInstance() {
		return DEFAULT;
	}

	public int getDayIndex() {
		return (Integer) get(1, 0);
	}

	public boolean hasDayIndex() {
		return has(1);
	}

	public boolean hasSessionIndex() {
		return has(2);
	}

	public long getScaledOpenPrice() {
		return (Long) get(3, 0L);
	}

	public long getScaledHighPrice() {
		return (Long) get(4, 0L);
	}

	public long getScaledLowPrice() {
		return (Long) get(5, 0L);
	}

	public long getScaledClosePrice() {
		return (Long) get(6, 0L);
	}

	public boolean hasScaledClosePrice() {
		return has(6);
	}

	public long getScaledSettlement() {
		return (Long) get(7, 0L);
	}

	public boolean hasScaledSettlement() {
		return has(7);
	}

	public long getScaledYesterdaySettlement() {
		return (Long) get(8, 0L);
	}

	public boolean hasScaledYesterdaySettlement() {
		return has(8);
	}

	public DecimalProto$Decimal getTotalVolume() {
		return (DecimalProto$Decimal) get(9, DecimalProto$Decimal.getDefaultInstance());
	}
}
