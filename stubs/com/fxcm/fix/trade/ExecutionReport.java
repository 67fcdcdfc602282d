// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.trade;

import com.fxcm.fix.IContingencyType;
import com.fxcm.fix.IExecType;
import com.fxcm.fix.IFXCMOrdStatus;
import com.fxcm.fix.IFXCMOrdType;
import com.fxcm.fix.ISide;
import com.fxcm.fix.Instrument;
import com.fxcm.fix.PegInstruction;
import com.fxcm.fix.UTCTimestamp;
import com.fxcm.messaging.ITransportable;

public class ExecutionReport implements ITransportable {

	private String account;
	private String orderID;
	private String requestID;
	private String secondaryClOrdID;
	private String secondaryOrderID;
	private String fxcmPosID;
	private String fxcmContingencyID;
	private String fxcmErrorDetails;
	private int fxcmRequestRejectReason;
	private Instrument instrument;
	private ISide side;
	private IExecType execType;
	private IFXCMOrdStatus fxcmOrdStatus;
	private IFXCMOrdType fxcmOrdType;
	private IContingencyType contingencyType;
	private PegInstruction pegInstructions;
	private double orderQty;
	private double cumQty;
	private double leavesQty;
	private double lastQty;
	private double lastPx;
	private double price;
	private double stopPx;
	private UTCTimestamp transactTime;
	private boolean lastRptRequested;

	public String getAccount() {
		return account;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getRequestID() {
		return requestID;
	}

	public String getSecondaryClOrdID() {
		return secondaryClOrdID;
	}

	public String getSecondaryOrderID() {
		return secondaryOrderID;
	}

	public String getFXCMPosID() {
		return fxcmPosID;
	}

	public String getFXCMContingencyID() {
		return fxcmContingencyID;
	}

	public String getFXCMErrorDetails() {
		return fxcmErrorDetails;
	}

	public int getFXCMRequestRejectReason() {
		return fxcmRequestRejectReason;
	}

	public Instrument getInstrument() {
		return instrument;
	}

	public ISide getSide() {
		return side;
	}

	public IExecType getExecType() {
		return execType;
	}

	public IFXCMOrdStatus getFXCMOrdStatus() {
		return fxcmOrdStatus;
	}

	public IFXCMOrdType getFXCMOrdType() {
		return fxcmOrdType;
	}

	public IContingencyType getContingencyType() {
		return contingencyType;
	}

	public PegInstruction getPegInstructions() {
		return pegInstructions;
	}

	public double getOrderQty() {
		return orderQty;
	}

	public double getCumQty() {
		return cumQty;
	}

	public double getLeavesQty() {
		return leavesQty;
	}

	public double getLastQty() {
		return lastQty;
	}

	public double getLastPx() {
		return lastPx;
	}

	public double getPrice() {
		return price;
	}

	public double getStopPx() {
		return stopPx;
	}

	public UTCTimestamp getTransactTime() {
		return transactTime;
	}

	public boolean isLastRptRequested() {
		return lastRptRequested;
	}
}
