// Stand-in for the CQG Web API class Metadata2$ContractMetadataRequest$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Metadata2$ContractMetadataRequest$Builder extends WireBuilder {

	Metadata2$ContractMetadataRequest$Builder() {
	}

	public Metadata2$ContractMetadataRequest build() {
		return new Metadata2$ContractMetadataRequest(copy());
	}

	public Metadata2$ContractMetadataRequest$Builder setContractId(int value) {
		set(1, value);
		return this;
	}
}
