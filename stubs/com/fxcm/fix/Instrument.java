// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public class Instrument {

	private String symbol;
	private int fxcmProductID;

	public String getSymbol() {
		return symbol;
	}

	public int getFXCMProductID() {
		return fxcmProductID;
	}
}
