// Stand-in for the CQG Web API class TradingAccount2$SalesSeries, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class TradingAccount2$SalesSeries extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.message(1, "accounts", TradingAccount2$Account::read, true),
	};

	private static final TradingAccount2$SalesSeries DEFAULT = new TradingAccount2$SalesSeries(Map.of());

	TradingAccount2$SalesSeries(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradingAccount2$SalesSeries read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradingAccount2$SalesSeries(WireMessage.decode(data, FIELDS));
	}

	static TradingAccount2$SalesSeries getDefaultInstance() {
		return DEFAULT;
	}

	public List<TradingAccount2$Account> getAccountsList() {
		return list(1);
	}

	public TradingAccount2$Account getAccounts(int index) {
		return (TradingAccount2$Account) list(1).get(index);
	}
}
