// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.posttrade;

import com.fxcm.fix.Instrument;
import com.fxcm.fix.PositionQty;
import com.fxcm.fix.UTCTimestamp;
import com.fxcm.messaging.ITransportable;

public class PositionReport implements ITransportable {

	private String account;
	private String currency;
	private String orderID;
	private String requestID;
	private String fxcmPosID;
	private Instrument instrument;
	private PositionQty positionQty;
	private double settlPrice;
	private double fxcmPosCommission;
	private double fxcmPosInterest;
	private double fxcmUsedMargin;
	private UTCTimestamp fxcmPosOpenTime;
	private boolean lastRptRequested;

	public String getAccount() {
		return account;
	}

	public String getCurrency() {
		return currency;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getRequestID() {
		return requestID;
	}

	public String getFXCMPosID() {
		return fxcmPosID;
	}

	public Instrument getInstrument() {
		return instrument;
	}

	public PositionQty getPositionQty() {
		return positionQty;
	}

	public double getSettlPrice() {
		return settlPrice;
	}

	public double getFXCMPosCommission() {
		return fxcmPosCommission;
	}

	public double getFXCMPosInterest() {
		return fxcmPosInterest;
	}

	public double getFXCMUsedMargin() {
		return fxcmUsedMargin;
	}

	public UTCTimestamp getFXCMPosOpenTime() {
		return fxcmPosOpenTime;
	}

	public boolean isLastRptRequested() {
		return lastRptRequested;
	}
}
