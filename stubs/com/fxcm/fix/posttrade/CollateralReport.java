// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.posttrade;

import com.fxcm.fix.Parties;
import com.fxcm.messaging.ITransportable;

public class CollateralReport implements ITransportable {

	private String account;
	private double cashOutstanding;
	private double fxcmUsedMargin;
	private Parties parties;

	public String getAccount() {
		return account;
	}

	public double getCashOutstanding() {
		return cashOutstanding;
	}

	public double getFXCMUsedMargin() {
		return fxcmUsedMargin;
	}

	public Parties getParties() {
		return parties;
	}
}
