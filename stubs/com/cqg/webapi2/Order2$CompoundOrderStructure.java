// Stand-in for the CQG Web API class Order2$CompoundOrderStructure, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Order2$CompoundOrderStructure extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "type", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "cl_compound_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.message(3, "compound_order_entries", Order2$CompoundOrderEntry::read, true),
	};

	private static final Order2$CompoundOrderStructure DEFAULT = new Order2$CompoundOrderStructure(Map.of());

	Order2$CompoundOrderStructure(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Order2$CompoundOrderStructure read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Order2$CompoundOrderStructure(WireMessage.decode(data, FIELDS));
	}

	static Order2$CompoundOrderStructure getDefaultInstance() {
		return DEFAULT;
	}

	public int getType() {
		return (Integer) get(1, 0);
	}

	public String getClCompoundId() {
		return (String) get(2, "");
	}

	public int getCompoundOrderEntriesCount() {
		return list(3).size();
	}

	public Order2$CompoundOrderEntry getCompoundOrderEntries(int index) {
		return (Order2$CompoundOrderEntry) list(3).get(index);
	}
}
