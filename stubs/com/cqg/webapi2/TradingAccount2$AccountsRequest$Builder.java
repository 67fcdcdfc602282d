// Stand-in for the CQG Web API class TradingAccount2$AccountsRequest$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class TradingAccount2$AccountsRequest$Builder extends WireBuilder {

	TradingAccount2$AccountsRequest$Builder() {
	}

	public TradingAccount2$AccountsRequest build() {
		return new TradingAccount2$AccountsRequest(copy());
	}
}
