// Stand-in for the brivato market event API, which no registry serves: only the members this
// program calls.
package com.brivato.event.market;

public class Trade {

	private double price;
	private double sizeAsDouble;
	private double dayVolumeAsDouble;

	public double getPrice() {
		return price;
	}

	public double getSizeAsDouble() {
		return sizeAsDouble;
	}

	public double getDayVolumeAsDouble() {
		return dayVolumeAsDouble;
	}
}
