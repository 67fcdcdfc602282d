// Stand-in for the CQG Web API class MarketData2$Quote, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class MarketData2$Quote extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "type", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "quote_utc_time", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(3, "scaled_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.message(4, "volume", DecimalProto$Decimal::read, false),
		WireMessage.Field.of(5, "sales_condition", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(6, "indicators", WireMessage.Kind.INT32, true),
	};

	private static final MarketData2$Quote DEFAULT = new MarketData2$Quote(Map.of());

	MarketData2$Quote(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static MarketData2$Quote read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new MarketData2$Quote(WireMessage.decode(data, FIELDS));
	}

	static MarketData2$Quote getDefaultInstance() {
		return DEFAULT;
	}

	public int getType() {
		return (Integer) get(1, 0);
	}

	public long getQuoteUtcTime() {
		return (Long) get(2, 0L);
	}

	public long getScaledPrice() {
		return (Long) get(3, 0L);
	}

	public DecimalProto$Decimal getVolume() {
		return (DecimalProto$Decimal) get(4, DecimalProto$Decimal.getDefaultInstance());
	}

	public int getSalesCondition() {
		return (Integer) get(5, 0);
	}

	public boolean hasSalesCondition() {
		return has(5);
	}

	public List<Integer> getIndicatorsList() {
		return list(6);
	}

	public int getIndicatorsCount() {
		return list(6).size();
	}
}
