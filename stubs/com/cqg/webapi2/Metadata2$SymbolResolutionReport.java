// Stand-in for the CQG Web API class Metadata2$SymbolResolutionReport, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Metadata2$SymbolResolutionReport extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.message(1, "contract_metadata", Metadata2$ContractMetadata::read, false),
	};

	private static final Metadata2$SymbolResolutionReport DEFAULT = new Metadata2$SymbolResolutionReport(Map.of());

	Metadata2$SymbolResolutionReport(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Metadata2$SymbolResolutionReport read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Metadata2$SymbolResolutionReport(WireMessage.decode(data, FIELDS));
	}

	static Metadata2$SymbolResolutionReport getDefaultInstance() {
		return DEFAULT;
	}

	public Metadata2$ContractMetadata getContractMetadata() {
		return (Metadata2$ContractMetadata) get(1, Metadata2$ContractMetadata.getDefaultInstance());
	}
}
