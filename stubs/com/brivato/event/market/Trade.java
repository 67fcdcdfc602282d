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

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSizeAsDouble(double sizeAsDouble) {
		this.sizeAsDouble = sizeAsDouble;
	}

	public void setDayVolumeAsDouble(double dayVolumeAsDouble) {
		this.dayVolumeAsDouble = dayVolumeAsDouble;
	}
}
