// Stand-in for the CQG Web API class Webapi2$InformationRequest$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Webapi2$InformationRequest$Builder extends WireBuilder {

	Webapi2$InformationRequest$Builder() {
	}

	public Webapi2$InformationRequest build() {
		return new Webapi2$InformationRequest(copy());
	}

	public Webapi2$InformationRequest$Builder setSubscribe(boolean value) {
		set(1, value);
		return this;
	}

	public Webapi2$InformationRequest$Builder setId(int value) {
		set(2, value);
		return this;
	}

	public Webapi2$InformationRequest$Builder setAccountsRequest(TradingAccount2$AccountsRequest value) {
		set(3, value);
		return this;
	}

	public Webapi2$InformationRequest$Builder setLastStatementBalancesRequest(TradingAccount2$LastStatementBalancesRequest value) {
		set(4, value);
		return this;
	}

	public Webapi2$InformationRequest$Builder setSymbolResolutionRequest(Metadata2$SymbolResolutionRequest value) {
		set(5, value);
		return this;
	}

	public Webapi2$InformationRequest$Builder setContractMetadataRequest(Metadata2$ContractMetadataRequest value) {
		set(6, value);
		return this;
	}
}
