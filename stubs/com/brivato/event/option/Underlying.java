// Stand-in for the brivato market event API, which no registry serves: only the members this
// program calls.
package com.brivato.event.option;

public class Underlying {

	private double volatility;
	private double callVolume;
	private double putVolume;

	public double getVolatility() {
		return volatility;
	}

	public double getCallVolume() {
		return callVolume;
	}

	public double getPutVolume() {
		return putVolume;
	}

	public void setVolatility(double volatility) {
		this.volatility = volatility;
	}

	public void setCallVolume(double callVolume) {
		this.callVolume = callVolume;
	}

	public void setPutVolume(double putVolume) {
		this.putVolume = putVolume;
	}
}
