// Stand-in for the CQG Web API class MarketData2$DetailedDOMAtPrice, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class MarketData2$DetailedDOMAtPrice extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "scaled_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(2, "side", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(3, "is_snapshot", WireMessage.Kind.BOOL, false),
		WireMessage.Field.message(4, "orders", MarketData2$DetailedDOMOrder::read, true),
	};

	private static final MarketData2$DetailedDOMAtPrice DEFAULT = new MarketData2$DetailedDOMAtPrice(Map.of());

	MarketData2$DetailedDOMAtPrice(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static MarketData2$DetailedDOMAtPrice read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new MarketData2$DetailedDOMAtPrice(WireMessage.decode(data, FIELDS));
	}

	static MarketData2$DetailedDOMAtPrice getDefaultInstance() {
		return DEFAULT;
	}

	public long getScaledPrice() {
		return (Long) get(1, 0L);
	}

	public int getSide() {
		return (Integer) get(2, 0);
	}

	public boolean getIsSnapshot() {
		return (Boolean) get(3, false);
	}

	public List<MarketData2$DetailedDOMOrder> getOrdersList() {
		return list(4);
	}

	public MarketData2$DetailedDOMOrder getOrders(int index) {
		return (MarketData2$DetailedDOMOrder) list(4).get(index);
	}
}
