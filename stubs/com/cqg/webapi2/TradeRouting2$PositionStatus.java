// Stand-in for the CQG Web API class TradeRouting2$PositionStatus, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class TradeRouting2$PositionStatus extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "account_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "contract_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(3, "open_positions", TradeRouting2$OpenPosition::read, true),
		WireMessage.Field.message(4, "purchase_and_sales_groups", TradeRouting2$PurchaseAndSalesGroup::read, true),
		WireMessage.Field.message(5, "contract_metadata", Metadata2$ContractMetadata::read, false),
	};

	private static final TradeRouting2$PositionStatus DEFAULT = new TradeRouting2$PositionStatus(Map.of());

	TradeRouting2$PositionStatus(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradeRouting2$PositionStatus read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradeRouting2$PositionStatus(WireMessage.decode(data, FIELDS));
	}

	static TradeRouting2$PositionStatus getDefaultInstance() {
		return DEFAULT;
	}

	public int getAccountId() {
		return (Integer) get(1, 0);
	}

	public int getContractId() {
		return (Integer) get(2, 0);
	}

	public List<TradeRouting2$OpenPosition> getOpenPositionsList() {
		return list(3);
	}

	public List<TradeRouting2$PurchaseAndSalesGroup> getPurchaseAndSalesGroupsList() {
		return list(4);
	}

	public Metadata2$ContractMetadata getContractMetadata() {
		return (Metadata2$ContractMetadata) get(5, Metadata2$ContractMetadata.getDefaultInstance());
	}
}
