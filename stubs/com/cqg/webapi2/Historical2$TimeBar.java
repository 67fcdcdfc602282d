// Stand-in for the CQG Web API class Historical2$TimeBar, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Historical2$TimeBar extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "bar_utc_time", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(2, "scaled_open_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(3, "scaled_high_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(4, "scaled_low_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(5, "scaled_close_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(6, "scaled_settlement_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.message(7, "volume", DecimalProto$Decimal::read, false),
		WireMessage.Field.message(8, "open_interest", DecimalProto$Decimal::read, false),
	};

	private static final Historical2$TimeBar DEFAULT = new Historical2$TimeBar(Map.of());

	Historical2$TimeBar(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Historical2$TimeBar read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Historical2$TimeBar(WireMessage.decode(data, FIELDS));
	}

	static Historical2$TimeBar getDefaultInstance() {
		return DEFAULT;
	}

	public long getBarUtcTime() {
		return (Long) get(1, 0L);
	}

	public long getScaledOpenPrice() {
		return (Long) get(2, 0L);
	}

	public long getScaledHighPrice() {
		return (Long) get(3, 0L);
	}

	public long getScaledLowPrice() {
		return (Long) get(4, 0L);
	}

	public long getScaledClosePrice() {
		return (Long) get(5, 0L);
	}

	public boolean hasScaledClosePrice() {
		return has(5);
	}

	public long getScaledSettlementPrice() {
		return (Long) get(6, 0L);
	}

	public DecimalProto$Decimal getVolume() {
		return (DecimalProto$Decimal) get(7, DecimalProto$Decimal.getDefaultInstance());
	}

	public DecimalProto$Decimal getOpenInterest() {
		return (DecimalProto$Decimal) get(8, DecimalProto$Decimal.getDefaultInstance());
	}
}
