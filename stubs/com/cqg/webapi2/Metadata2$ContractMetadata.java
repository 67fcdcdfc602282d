// Stand-in for the CQG Web API class Metadata2$ContractMetadata, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Metadata2$ContractMetadata extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "contract_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "contract_symbol", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(3, "correct_price_scale", WireMessage.Kind.DOUBLE, false),
		WireMessage.Field.of(4, "tick_size", WireMessage.Kind.FLOAT, false),
		WireMessage.Field.of(5, "tick_value", WireMessage.Kind.FLOAT, false),
		WireMessage.Field.of(6, "currency", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(7, "description", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(8, "instrument_group_name", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(9, "last_trading_date", WireMessage.Kind.INT64, false),
	};

	private static final Metadata2$ContractMetadata DEFAULT = new Metadata2$ContractMetadata(Map.of());

	Metadata2$ContractMetadata(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Metadata2$ContractMetadata read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Metadata2$ContractMetadata(WireMessage.decode(data, FIELDS));
	}

	static Metadata2$ContractMetadata getDefaultInstance() {
		return DEFAULT;
	}

	public int getContractId() {
		return (Integer) get(1, 0);
	}

	public String getContractSymbol() {
		return (String) get(2, "");
	}

	public double getCorrectPriceScale() {
		return (Double) get(3, 0.0);
	}

	public float getTickSize() {
		return (Float) get(4, 0f);
	}

	public float getTickValue() {
		return (Float) get(5, 0f);
	}

	public String getCurrency() {
		return (String) get(6, "");
	}

	public String getDescription() {
		return (String) get(7, "");
	}

	public String getInstrumentGroupName() {
		return (String) get(8, "");
	}

	public long getLastTradingDate() {
		return (Long) get(9, 0L);
	}
}
