// Stand-in for the CQG Web API class Webapi2$ClientMsg$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Webapi2$ClientMsg$Builder extends WireBuilder {

	Webapi2$ClientMsg$Builder() {
	}

	public Webapi2$ClientMsg build() {
		return new Webapi2$ClientMsg(copy());
	}

	public Webapi2$ClientMsg$Builder setLogon(UserSession2$Logon value) {
		set(1, value);
		return this;
	}

	public Webapi2$ClientMsg$Builder setLogoff(UserSession2$Logoff value) {
		set(2, value);
		return this;
	}

	public Webapi2$ClientMsg$Builder setPong(UserSession2$Pong value) {
		set(3, value);
		return this;
	}

	public Webapi2$ClientMsg$Builder addInformationRequests(Webapi2$InformationRequest value) {
		add(4, value);
		return this;
	}

	public Webapi2$ClientMsg$Builder addTradeSubscriptions(TradeRouting2$TradeSubscription value) {
		add(5, value);
		return this;
	}

	public Webapi2$ClientMsg$Builder addOrderRequests(Order2$OrderRequest value) {
		add(6, value);
		return this;
	}

	public Webapi2$ClientMsg$Builder addMarketDataSubscriptions(MarketData2$MarketDataSubscription value) {
		add(7, value);
		return this;
	}

	public Webapi2$ClientMsg$Builder addTimeAndSalesRequests(Historical2$TimeAndSalesRequest value) {
		add(8, value);
		return this;
	}

	public Webapi2$ClientMsg$Builder addTimeBarRequests(Historical2$TimeBarRequest value) {
		add(9, value);
		return this;
	}
}
