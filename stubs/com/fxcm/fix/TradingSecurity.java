// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public class TradingSecurity extends Instrument {

	private String currency;
	private int fxcmSymPrecision;
	private boolean forex;
	private double fxcmSymInterestBuy;
	private double fxcmSymInterestSell;

	public String getCurrency() {
		return currency;
	}

	public int getFXCMSymPrecision() {
		return fxcmSymPrecision;
	}

	public boolean isForex() {
		return forex;
	}

	public double getFXCMSymInterestBuy() {
		return fxcmSymInterestBuy;
	}

	public double getFXCMSymInterestSell() {
		return fxcmSymInterestSell;
	}
}
