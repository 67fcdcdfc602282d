// Stand-in for the brivato market event API, which no registry serves: only the members this
// program calls.
package com.brivato.event.option;

public class TheoPrice {

	private double price;
	private double delta;
	private double gamma;
	private double dividend;

	public double getPrice() {
		return price;
	}

	public double getDelta() {
		return delta;
	}

	public double getGamma() {
		return gamma;
	}

	public double getDividend() {
		return dividend;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setDelta(double delta) {
		this.delta = delta;
	}

	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	public void setDividend(double dividend) {
		this.dividend = dividend;
	}
}
