// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.trade;

import com.fxcm.fix.ISide;
import com.fxcm.fix.IOrdType;
import com.fxcm.fix.ITimeInForce;
import com.fxcm.fix.PegInstruction;
import com.fxcm.fix.UTCDate;
import com.fxcm.messaging.ITransportable;

public class OrderSingle implements ITransportable {

	private String clOrdID;
	private String secondaryClOrdID;
	private String clOrdLinkID;
	private String account;
	private String symbol;
	private String fxcmPosID;
	private ISide side;
	private IOrdType ordType;
	private double orderQty;
	private double orderPercent;
	private double price;
	private double stopPx;
	private int fxcmTrailStep;
	private PegInstruction pegInstructions;
	private ITimeInForce timeInForce;
	private UTCDate expireDate;

	public void setClOrdID(String clOrdID) {
		this.clOrdID = clOrdID;
	}

	public void setSecondaryClOrdID(String secondaryClOrdID) {
		this.secondaryClOrdID = secondaryClOrdID;
	}

	public void setClOrdLinkID(String clOrdLinkID) {
		this.clOrdLinkID = clOrdLinkID;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setFXCMPosID(String fxcmPosID) {
		this.fxcmPosID = fxcmPosID;
	}

	public void setSide(ISide side) {
		this.side = side;
	}

	public void setOrdType(IOrdType ordType) {
		this.ordType = ordType;
	}

	public void setOrderQty(double orderQty) {
		this.orderQty = orderQty;
	}

	public void setOrderPercent(double orderPercent) {
		this.orderPercent = orderPercent;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setStopPx(double stopPx) {
		this.stopPx = stopPx;
	}

	public void setFXCMTrailStep(int fxcmTrailStep) {
		this.fxcmTrailStep = fxcmTrailStep;
	}

	public void setPegInstructions(PegInstruction pegInstructions) {
		this.pegInstructions = pegInstructions;
	}

	public void setTimeInForce(ITimeInForce timeInForce) {
		this.timeInForce = timeInForce;
	}

	public void setExpireDate(UTCDate expireDate) {
		this.expireDate = expireDate;
	}
}
