// Stand-in for the CQG Web API class TradingAccount2$AccountsReport, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class TradingAccount2$AccountsReport extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.message(1, "brokerages", TradingAccount2$Brokerage::read, true),
	};

	private static final TradingAccount2$AccountsReport DEFAULT = new TradingAccount2$AccountsReport(Map.of());

	TradingAccount2$AccountsReport(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradingAccount2$AccountsReport read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradingAccount2$AccountsReport(WireMessage.decode(data, FIELDS));
	}

	static TradingAccount2$AccountsReport getDefaultInstance() {
		return DEFAULT;
	}

	public List<TradingAccount2$Brokerage> getBrokeragesList() {
		return list(1);
	}

	public int getBrokeragesCount() {
		return list(1).size();
	}
}
