// Stand-in for the CQG Web API class TradeRouting2$PurchaseAndSalesGroup, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class TradeRouting2$PurchaseAndSalesGroup extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(2, "realized_profit_loss", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.message(3, "matched_trades", TradeRouting2$MatchedTrade::read, true),
	};

	private static final TradeRouting2$PurchaseAndSalesGroup DEFAULT = new TradeRouting2$PurchaseAndSalesGroup(Map.of());

	TradeRouting2$PurchaseAndSalesGroup(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradeRouting2$PurchaseAndSalesGroup read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradeRouting2$PurchaseAndSalesGroup(WireMessage.decode(data, FIELDS));
	}

	static TradeRouting2$PurchaseAndSalesGroup getDefaultInstance() {
		return DEFAULT;
	}

	public String getId() {
		return (String) get(1, "");
	}

	public double getRealizedProfitLoss() {
		return (Double) get(2, 0.0);
	}

	public List<TradeRouting2$MatchedTrade> getMatchedTradesList() {
		return list(3);
	}
}
