// Stand-in for the brivato market event API, which no registry serves: only the members this
// program calls.
package com.brivato.event.option;

public class Greeks {

	private double price;
	private double volatility;
	private double delta;
	private double gamma;
	private double theta;
	private double rho;
	private double vega;

	public double getPrice() {
		return price;
	}

	public double getVolatility() {
		return volatility;
	}

	public double getDelta() {
		return delta;
	}

	public double getGamma() {
		return gamma;
	}

	public double getTheta() {
		return theta;
	}

	public double getRho() {
		return rho;
	}

	public double getVega() {
		return vega;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setVolatility(double volatility) {
		this.volatility = volatility;
	}

	public void setDelta(double delta) {
		this.delta = delta;
	}

	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	public void setTheta(double theta) {
		this.theta = theta;
	}

	public void setRho(double rho) {
		this.rho = rho;
	}

	public void setVega(double vega) {
		this.vega = vega;
	}
}
