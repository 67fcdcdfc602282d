// Stand-in for the CQG Web API class TradingAccount2$LastStatementBalancesRequest$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class TradingAccount2$LastStatementBalancesRequest$Builder extends WireBuilder {

	TradingAccount2$LastStatementBalancesRequest$Builder() {
	}

	public TradingAccount2$LastStatementBalancesRequest build() {
		return new TradingAccount2$LastStatementBalancesRequest(copy());
	}
}
