// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.trade;

import com.fxcm.fix.ISide;
import com.fxcm.messaging.ITransportable;

public class OrderCancelRequest implements ITransportable {

	private String clOrdID;
	private String orderID;
	private String account;
	private ISide side;

	public void setClOrdID(String clOrdID) {
		this.clOrdID = clOrdID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setSide(ISide side) {
		this.side = side;
	}
}
