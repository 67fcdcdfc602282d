// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.pretrade;

import com.fxcm.fix.Instrument;
import com.fxcm.messaging.ITransportable;

public class MarketDataRequestReject implements ITransportable {

	private String mdReqID;
	private Instrument instrument;
	private String text;

	public String getMDReqID() {
		return mdReqID;
	}

	public Instrument getInstrument() {
		return instrument;
	}

	public String getText() {
		return text;
	}
}
