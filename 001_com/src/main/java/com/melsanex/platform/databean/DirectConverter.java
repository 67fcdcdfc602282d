/*
 * Converts values through a live ticker's rounded mid price. It registers as a property listener
 * on the ticker when built and removes itself on destroy. Convert divides by the price unless
 * inverse is set, convertBack does the opposite, and both scale by the instrument's PL divisor
 * when it is positive. An invalid price returns the value unchanged.
 */
package com.melsanex.platform.databean;

/**
 * Direct converter that uses a live ticker
 * 
 */
class DirectConverter extends BaseConverter {
	LiveTicker ticker;
	boolean inverse;
	boolean disconnected = false; // Set when the price is invalid while the ticker is not connected

	DirectConverter(String name, LiveTicker ticker, boolean inverse) {
		super(name);
		this.ticker = ticker;
		this.inverse = inverse;
		ticker.addPropertyChangeListener(this);
	}
	
	public void destroy() {
		ticker.removePropertyChangeListener(this);
	}

	@Override
	double convert(double value) {
		MWInstrument instrument = ticker.getInstrument();
		// This is the mid price, rounded by the instrument; for example, bid 1.1000 and ask 1.1002
		// give 1.1001.
		double price = instrument.round((ticker.getBidPrice() + ticker.getAskPrice()) / 2.0);
		if (!instrument.isValueValid(price)) {
			if (!ticker.isConnected()) disconnected = true;
			return value;
		}
		double divisor = instrument.getPLDivisor();
		if (inverse) {
			double result = (value * price);
			if (divisor > 0) result /= divisor;
			return result;
		}
		// Non-inverse example: a value of 110 at price 1.1 gives 100 with no positive divisor, or
		// 1000 with a divisor of 10.
		double result = (value / price);
		if (divisor > 0) result *= divisor;
		return result;
	}
	
	@Override
	boolean isValid() {
		MWInstrument instrument = ticker.getInstrument();
		double price = instrument.round((ticker.getBidPrice() + ticker.getAskPrice()) / 2.0);
		return instrument.isValueValid(price);
	}
	
	@Override
	double convertBack(double value) {
		MWInstrument instrument = ticker.getInstrument();
		double price = instrument.round((ticker.getBidPrice() + ticker.getAskPrice()) / 2.0);
		if (!instrument.isValueValid(price)) {
			if (!ticker.isConnected()) disconnected = true;
			return value;
		}
		double divisor = instrument.getPLDivisor();
		if (inverse) {
			double result = (value / price);
			if (divisor > 0) result *= divisor;
			return result;
		}
		double result = (value * price);
		if (divisor > 0) result /= divisor;
		return result;
	}

	public String toString() { return "Direct Converter: " + name + " " + ticker.getSymbol(); }
	/**
	 * Once a bad price has been seen while disconnected, this returns true on every later call;
	 * otherwise it follows the current validity of the mid price.
	 */
	boolean isExpired() {
		if (disconnected) return true;
		return !isValid();
	}
}
