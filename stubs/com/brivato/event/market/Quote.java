// Stand-in for the brivato market event API, which no registry serves: only the members this
// program calls.
package com.brivato.event.market;

public class Quote {

	private double bidPrice;
	private double bidSizeAsDouble;
	private double askPrice;
	private double askSizeAsDouble;

	public double getBidPrice() {
		return bidPrice;
	}

	public double getBidSizeAsDouble() {
		return bidSizeAsDouble;
	}

	public double getAskPrice() {
		return askPrice;
	}

	public double getAskSizeAsDouble() {
		return askSizeAsDouble;
	}

	public void setBidPrice(double bidPrice) {
		this.bidPrice = bidPrice;
	}

	public void setBidSizeAsDouble(double bidSizeAsDouble) {
		this.bidSizeAsDouble = bidSizeAsDouble;
	}

	public void setAskPrice(double askPrice) {
		this.askPrice = askPrice;
	}

	public void setAskSizeAsDouble(double askSizeAsDouble) {
		this.askSizeAsDouble = askSizeAsDouble;
	}
}
