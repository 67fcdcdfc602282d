// Stand-in for the CQG Web API class MarketData2$RealTimeMarketData, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class MarketData2$RealTimeMarketData extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "contract_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "is_snapshot", WireMessage.Kind.BOOL, false),
		WireMessage.Field.message(3, "quotes", MarketData2$Quote::read, true),
		WireMessage.Field.message(4, "market_values", MarketData2$MarketValues::read, true),
		WireMessage.Field.message(5, "detailed_dom", MarketData2$DetailedDOM::read, false),
	};

	private static final MarketData2$RealTimeMarketData DEFAULT = new MarketData2$RealTimeMarketData(Map.of());

	MarketData2$RealTimeMarketData(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static MarketData2$RealTimeMarketData read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new MarketData2$RealTimeMarketData(WireMessage.decode(data, FIELDS));
	}

	static MarketData2$RealTimeMarketData getDefaultInstance() {
		return DEFAULT;
	}

	public int getContractId() {
		return (Integer) get(1, 0);
	}

	public boolean getIsSnapshot() {
		return (Boolean) get(2, false);
	}

	public List<MarketData2$Quote> getQuotesList() {
		return list(3);
	}

	public List<MarketData2$MarketValues> getMarketValuesList() {
		return list(4);
	}

	public MarketData2$DetailedDOM getDetailedDom() {
		return (MarketData2$DetailedDOM) get(5, MarketData2$DetailedDOM.getDefaultInstance());
	}
}
