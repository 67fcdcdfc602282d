// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.trade;

import com.fxcm.fix.ISide;
import com.fxcm.fix.IOrdType;
import com.fxcm.fix.ITimeInForce;
import com.fxcm.fix.Instrument;
import com.fxcm.fix.PegInstruction;
import com.fxcm.messaging.ITransportable;

public class OrderCancelReplaceRequest implements ITransportable {

	private String clOrdID;
	private String orderID;
	private String account;
	private String secondaryClOrdID;
	private ISide side;
	private IOrdType ordType;
	private Instrument instrument;
	private ITimeInForce timeInForce;
	private double orderQty;
	private double price;
	private double stopPx;
	private int fxcmTrailStep;
	private PegInstruction pegInstructions;

	public void setClOrdID(String clOrdID) {
		this.clOrdID = clOrdID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setSecondaryClOrdID(String secondaryClOrdID) {
		this.secondaryClOrdID = secondaryClOrdID;
	}

	public void setSide(ISide side) {
		this.side = side;
	}

	public void setOrdType(IOrdType ordType) {
		this.ordType = ordType;
	}

	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}

	public void setTimeInForce(ITimeInForce timeInForce) {
		this.timeInForce = timeInForce;
	}

	public void setOrderQty(double orderQty) {
		this.orderQty = orderQty;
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
}
