// Stand-in for the CQG Web API class MarketData2$DetailedDOMOrder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class MarketData2$DetailedDOMOrder extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "detailed_dom_order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(2, "order_index", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(3, "operation", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(4, "volume", DecimalProto$Decimal::read, false),
	};

	private static final MarketData2$DetailedDOMOrder DEFAULT = new MarketData2$DetailedDOMOrder(Map.of());

	MarketData2$DetailedDOMOrder(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static MarketData2$DetailedDOMOrder read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new MarketData2$DetailedDOMOrder(WireMessage.decode(data, FIELDS));
	}

	static MarketData2$DetailedDOMOrder getDefaultInstance() {
		return DEFAULT;
	}

	public String getDetailedDomOrderId() {
		return (String) get(1, "");
	}

	public int getOrderIndex() {
		return (Integer) get(2, 0);
	}

	public int getOperation() {
		return (Integer) get(3, 0);
	}

	public DecimalProto$Decimal getVolume() {
		return (DecimalProto$Decimal) get(4, DecimalProto$Decimal.getDefaultInstance());
	}
}
