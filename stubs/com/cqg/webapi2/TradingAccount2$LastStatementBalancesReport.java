// Stand-in for the CQG Web API class TradingAccount2$LastStatementBalancesReport, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class TradingAccount2$LastStatementBalancesReport extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.message(1, "balances", TradingAccount2$Balance::read, true),
	};

	private static final TradingAccount2$LastStatementBalancesReport DEFAULT = new TradingAccount2$LastStatementBalancesReport(Map.of());

	TradingAccount2$LastStatementBalancesReport(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradingAccount2$LastStatementBalancesReport read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradingAccount2$LastStatementBalancesReport(WireMessage.decode(data, FIELDS));
	}

	static TradingAccount2$LastStatementBalancesReport getDefaultInstance() {
		return DEFAULT;
	}

	public List<TradingAccount2$Balance> getBalancesList() {
		return list(1);
	}

	public int getBalancesCount() {
		return list(1).size();
	}
}
