// Stand-in for the CQG Web API class TradingAccount2$Account, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class TradingAccount2$Account extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "account_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "name", WireMessage.Kind.STRING, false),
	};

	private static final TradingAccount2$Account DEFAULT = new TradingAccount2$Account(Map.of());

	TradingAccount2$Account(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradingAccount2$Account read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradingAccount2$Account(WireMessage.decode(data, FIELDS));
	}

	static TradingAccount2$Account getDefaultInstance() {
		return DEFAULT;
	}

	public int getAccountId() {
		return (Integer) get(1, 0);
	}

	public String getName() {
		return (String) get(2, "");
	}
}
