// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.pretrade;

import com.fxcm.fix.IFXCMTimingInterval;
import com.fxcm.fix.Instrument;
import com.fxcm.fix.UTCTimestamp;
import com.fxcm.messaging.ITransportable;

public class MarketDataSnapshot implements ITransportable {

	private String mdReqID;
	private String quoteID;
	private Instrument instrument;
	private IFXCMTimingInterval fxcmTimingInterval;
	private int fxcmContinuousFlag;
	private UTCTimestamp tickTime;
	private UTCTimestamp openTimestamp;
	private double bidOpen;
	private double bidHigh;
	private double bidLow;
	private double bidClose;
	private double askOpen;
	private double askHigh;
	private double askLow;
	private double askClose;
	private float tickVolume;

	public String getMDReqID() {
		return mdReqID;
	}

	public String getQuoteID() {
		return quoteID;
	}

	public Instrument getInstrument() {
		return instrument;
	}

	public IFXCMTimingInterval getFXCMTimingInterval() {
		return fxcmTimingInterval;
	}

	public int getFXCMContinuousFlag() {
		return fxcmContinuousFlag;
	}

	public UTCTimestamp getTickTime() {
		return tickTime;
	}

	public UTCTimestamp getOpenTimestamp() {
		return openTimestamp;
	}

	public double getBidOpen() {
		return bidOpen;
	}

	public double getBidHigh() {
		return bidHigh;
	}

	public double getBidLow() {
		return bidLow;
	}

	public double getBidClose() {
		return bidClose;
	}

	public double getAskOpen() {
		return askOpen;
	}

	public double getAskHigh() {
		return askHigh;
	}

	public double getAskLow() {
		return askLow;
	}

	public double getAskClose() {
		return askClose;
	}

	public float getTickVolume() {
		return tickVolume;
	}
}
