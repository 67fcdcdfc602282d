// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.posttrade;

import com.fxcm.messaging.ITransportable;

public class RequestForPositionsAck implements ITransportable {

	private String requestID;
	private int totalNumPosReports;

	public String getRequestID() {
		return requestID;
	}

	public int getTotalNumPosReports() {
		return totalNumPosReports;
	}
}
