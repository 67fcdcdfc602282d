// Stand-in for the CQG Web API class Order2$OrderStatus, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class Order2$OrderStatus extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(2, "chain_order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(3, "account_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(4, "status", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(5, "status_utc_timestamp", WireMessage.Kind.TIMESTAMP, false),
		WireMessage.Field.message(6, "order", Order2$Order::read, false),
		WireMessage.Field.message(7, "fill_qty", DecimalProto$Decimal::read, false),
		WireMessage.Field.message(8, "remaining_qty", DecimalProto$Decimal::read, false),
		WireMessage.Field.of(9, "scaled_avg_fill_price", WireMessage.Kind.INT64, false),
		WireMessage.Field.of(10, "detailed_dom_order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.message(11, "compound_order_structure", Order2$CompoundOrderStructure::read, false),
		WireMessage.Field.message(12, "transaction_statuses", Order2$TransactionStatus::read, true),
		WireMessage.Field.message(13, "contract_metadata", Metadata2$ContractMetadata::read, true),
	};

	private static final Order2$OrderStatus DEFAULT = new Order2$OrderStatus(Map.of());

	Order2$OrderStatus(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Order2$OrderStatus read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Order2$OrderStatus(WireMessage.decode(data, FIELDS));
	}

	static Order2$OrderStatus getDefaultInstance() {
		return DEFAULT;
	}

	public String getOrderId() {
		return (String) get(1, "");
	}

	public String getChainOrderId() {
		return (String) get(2, "");
	}

	public int getAccountId() {
		return (Integer) get(3, 0);
	}

	public int getStatus() {
		return (Integer) get(4, 0);
	}

	public com.google.protobuf.Timestamp getStatusUtcTimestamp() {
		return (com.google.protobuf.Timestamp) get(5, com.google.protobuf.Timestamp.getDefaultInstance());
	}

	public Order2$Order getOrder() {
		return (Order2$Order) get(6, Order2$Order.getDefaultInstance());
	}

	public DecimalProto$Decimal getFillQty() {
		return (DecimalProto$Decimal) get(7, DecimalProto$Decimal.getDefaultInstance());
	}

	public DecimalProto$Decimal getRemainingQty() {
		return (DecimalProto$Decimal) get(8, DecimalProto$Decimal.getDefaultInstance());
	}

	public long getScaledAvgFillPrice() {
		return (Long) get(9, 0L);
	}

	public String getDetailedDomOrderId() {
		return (String) get(10, "");
	}

	public Order2$CompoundOrderStructure getCompoundOrderStructure() {
		return (Order2$CompoundOrderStructure) get(11, Order2$CompoundOrderStructure.getDefaultInstance());
	}

	public List<Order2$TransactionStatus> getTransactionStatusesList() {
		return list(12);
	}

	public List<Metadata2$ContractMetadata> getContractMetadataList() {
		return list(13);
	}

	public Metadata2$ContractMetadata getContractMetadata(int index) {
		return (Metadata2$ContractMetadata) list(13).get(index);
	}
}
