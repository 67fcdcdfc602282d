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
}
