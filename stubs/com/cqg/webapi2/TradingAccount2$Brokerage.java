// Stand-in for the CQG Web API class TradingAccount2$Brokerage, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class TradingAccount2$Brokerage extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "name", WireMessage.Kind.STRING, false),
		WireMessage.Field.message(2, "sales_series", TradingAccount2$SalesSeries::read, true),
	};

	private static final TradingAccount2$Brokerage DEFAULT = new TradingAccount2$Brokerage(Map.of());

	TradingAccount2$Brokerage(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradingAccount2$Brokerage read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradingAccount2$Brokerage(WireMessage.decode(data, FIELDS));
	}

	static TradingAccount2$Brokerage getDefaultInstance() {
		return DEFAULT;
	}

	public String getName() {
		return (String) get(1, "");
	}

	public List<TradingAccount2$SalesSeries> getSalesSeriesList() {
		return list(2);
	}
}
