// Stand-in for the CQG Web API class Metadata2$ContractMetadataRequest, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Metadata2$ContractMetadataRequest extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "contract_id", WireMessage.Kind.INT32, false),
	};

	Metadata2$ContractMetadataRequest(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Metadata2$ContractMetadataRequest$Builder newBuilder() {
		return new Metadata2$ContractMetadataRequest$Builder();
	}
}
