// Stand-in for the CQG Web API class TradeRouting2$TradeSnapshotCompletion, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class TradeRouting2$TradeSnapshotCompletion extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
	};

	private static final TradeRouting2$TradeSnapshotCompletion DEFAULT = new TradeRouting2$TradeSnapshotCompletion(Map.of());

	TradeRouting2$TradeSnapshotCompletion(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static TradeRouting2$TradeSnapshotCompletion read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new TradeRouting2$TradeSnapshotCompletion(WireMessage.decode(data, FIELDS));
	}

	static TradeRouting2$TradeSnapshotCompletion getDefaultInstance() {
		return DEFAULT;
	}
}
