// Stand-in for the CQG Web API class Metadata2$SymbolResolutionRequest, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Metadata2$SymbolResolutionRequest extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "symbol", WireMessage.Kind.STRING, false),
	};

	Metadata2$SymbolResolutionRequest(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static Metadata2$SymbolResolutionRequest$Builder newBuilder() {
		return new Metadata2$SymbolResolutionRequest$Builder();
	}
}
