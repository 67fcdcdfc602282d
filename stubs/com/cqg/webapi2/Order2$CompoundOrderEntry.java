// Stand-in for the CQG Web API class Order2$CompoundOrderEntry, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$CompoundOrderEntry extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "chain_order_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.message(2, "compound_order_structure", Order2$CompoundOrderStructure::read, false),
		WireMessage.Field.message(3, "order", Order2$Order::read, false),
		WireMessage.Field.message(4, "compound_order", null, false),
	};

	private static final Order2$CompoundOrderEntry DEFAULT = new Order2$CompoundOrderEntry(Map.of());

	Order2$CompoundOrderEntry(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Order2$CompoundOrderEntry read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Order2$CompoundOrderEntry(WireMessage.decode(data, FIELDS));
	}

	static Order2$CompoundOrderEntry getDefaultInstance() {
		return DEFAULT;
	}

	public static Order2$CompoundOrderEntry$Builder newBuilder() {
		return new Order2$CompoundOrderEntry$Builder();
	}

	public String getChainOrderId() {
		return (String) get(1, "");
	}

	public Order2$CompoundOrderStructure getCompoundOrderStructure() {
		return (Order2$CompoundOrderStructure) get(2, Order2$CompoundOrderStructure.getDefaultInstance());
	}

	public Order2$Order getOrder() {
		return (Order2$Order) get(3, Order2$Order.getDefaultInstance());
	}
}
