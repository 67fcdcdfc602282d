// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.posttrade;

import com.fxcm.fix.UTCTimestamp;

public class ClosedPositionReport extends PositionReport {

	private String fxcmCloseOrderID;
	private double fxcmCloseSettlPrice;
	private double fxcmPosClosePNL;
	private UTCTimestamp fxcmPosCloseTime;

	public String getFXCMCloseOrderID() {
		return fxcmCloseOrderID;
	}

	public double getFXCMCloseSettlPrice() {
		return fxcmCloseSettlPrice;
	}

	public double getFXCMPosClosePNL() {
		return fxcmPosClosePNL;
	}

	public UTCTimestamp getFXCMPosCloseTime() {
		return fxcmPosCloseTime;
	}
}
