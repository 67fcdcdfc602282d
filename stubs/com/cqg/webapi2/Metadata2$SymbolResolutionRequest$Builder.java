// Stand-in for the CQG Web API class Metadata2$SymbolResolutionRequest$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Metadata2$SymbolResolutionRequest$Builder extends WireBuilder {

	Metadata2$SymbolResolutionRequest$Builder() {
	}

	public Metadata2$SymbolResolutionRequest build() {
		return new Metadata2$SymbolResolutionRequest(copy());
	}

	public Metadata2$SymbolResolutionRequest$Builder setSymbol(String value) {
		set(1, value);
		return this;
	}
}
