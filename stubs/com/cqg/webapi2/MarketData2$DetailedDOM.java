// Stand-in for the CQG Web API class MarketData2$DetailedDOM, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class MarketData2$DetailedDOM extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "is_snapshot", WireMessage.Kind.BOOL, false),
		WireMessage.Field.message(2, "price_levels", MarketData2$DetailedDOMAtPrice::read, true),
	};

	private static final MarketData2$DetailedDOM DEFAULT = new MarketData2$DetailedDOM(Map.of());

	MarketData2$DetailedDOM(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static MarketData2$DetailedDOM read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new MarketData2$DetailedDOM(WireMessage.decode(data, FIELDS));
	}

	static MarketData2$DetailedDOM getDefaultInstance() {
		return DEFAULT;
	}

	public boolean getIsSnapshot() {
		return (Boolean) get(1, false);
	}

	public List<MarketData2$DetailedDOMAtPrice> getPriceLevelsList() {
		return list(2);
	}

	public int getPriceLevelsCount() {
		return list(2).size();
	}
}
