// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.trade;

import com.fxcm.messaging.ITransportable;

public class OrderCancelReject implements ITransportable {

	private String clOrdID;
	private String origClOrdID;
	private String secondaryClOrdID;
	private String fxcmErrorDetails;

	public String getClOrdID() {
		return clOrdID;
	}

	public String getOrigClOrdID() {
		return origClOrdID;
	}

	public String getSecondaryClOrdID() {
		return secondaryClOrdID;
	}

	public String getFXCMErrorDetails() {
		return fxcmErrorDetails;
	}
}
