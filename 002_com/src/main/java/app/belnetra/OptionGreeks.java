/*
 * Holds one set of option model values for a named instrument and copies them onto a LiveTicker.
 * Setters only store, and there is no emptiness flag, so isEmpty keeps the base answer of false
 * even when every field is zero. update sends each non-zero field under its TickType and skips
 * zeros, so a delta of exactly 0 never reaches the ticker and the ticker's older value stays.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ConnectedService;

public class OptionGreeks extends TickerUpdate {
	private double impliedVolatility;
	private double intrinsicValue;
	private double timeValue;
	private double delta;
	private double gamma;
	private double theta;
	private double vega;
	private double rho;
	private double theoreticalValue;

	public OptionGreeks(String name) {
		super(name);
	}

	public double getImpliedVolatility() {
		return impliedVolatility;
	}

	public void setImpliedVolatility(double impliedVolatility) {
		this.impliedVolatility = impliedVolatility;
	}

	public double getIntrinsicValue() {
		return intrinsicValue;
	}

	public void setIntrinsicValue(double intrinsicValue) {
		this.intrinsicValue = intrinsicValue;
	}

	public double getTimeValue() {
		return timeValue;
	}

	public void setTimeValue(double timeValue) {
		this.timeValue = timeValue;
	}

	public double getDelta() {
		return delta;
	}

	public void setDelta(double delta) {
		this.delta = delta;
	}

	public double getGamma() {
		return gamma;
	}

	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	public double getTheta() {
		return theta;
	}

	public void setTheta(double theta) {
		this.theta = theta;
	}

	public double getVega() {
		return vega;
	}

	public void setVega(double vega) {
		this.vega = vega;
	}

	public double getRho() {
		return rho;
	}

	public void setRho(double rho) {
		this.rho = rho;
	}

	public double getTheoreticalValue() {
		return theoreticalValue;
	}

	public void setTheoreticalValue(double theoreticalValue) {
		this.theoreticalValue = theoreticalValue;
	}

	@Override
	public void update(LiveTicker ticker, ConnectedService conn) {
		// conn is not used. Fields go out in declaration order with one ticker.update call per
		// non-zero value, so there are at most nine calls; NaN passes the != test and is sent.
		if (impliedVolatility != 0) ticker.update(TickType.IMPLIED_VOLATILITY, impliedVolatility);
		if (intrinsicValue != 0) ticker.update(TickType.INTRINSIC_VALUE, intrinsicValue);
		if (timeValue != 0) ticker.update(TickType.TIME_VALUE, timeValue);
		if (delta != 0) ticker.update(TickType.DELTA, delta);
		if (gamma != 0) ticker.update(TickType.GAMMA, gamma);
		if (theta != 0) ticker.update(TickType.THETA, theta);
		if (vega != 0) ticker.update(TickType.VEGA, vega);
		if (rho != 0) ticker.update(TickType.RHO, rho);
		if (theoreticalValue != 0) ticker.update(TickType.THEORETICAL_VALUE, theoreticalValue);
	}
}
