/*
 * Holds option analytics for one instrument and publishes them to the live ticker when handled.
 * Fields start as NaN, meaning not supplied, and the chained setters fill them. handle sends each
 * value through publishGreek, which skips NaN and, unless includeZero is set, zero. Each published
 * value is first announced to the ticker by name through serviceSupplies and then sent as its tick
 * type.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.connection.DataServiceConnector;

public class OptionGreeks extends MarketDataRequest2 {
	/**
	 * NaN rather than 0 marks a value as not supplied, so a real zero can still be published when
	 * includeZero is true.
	 */
	private double impliedVolatility = Double.NaN;
	private double intrinsicValue = Double.NaN;
	private double timeValue = Double.NaN;
	private double delta = Double.NaN;
	private double gamma = Double.NaN;
	private double theta = Double.NaN;
	private double vega = Double.NaN;
	private double rho = Double.NaN;
	private double theoreticalValue = Double.NaN;
	private double theoreticalPrice = Double.NaN;
	/**
	 * False by default, so zero values are dropped just like NaN ones.
	 */
	private boolean includeZero;
	
	public OptionGreeks(String instrument) {
		super(instrument);
	}

	/**
	 * Setters return this so a request can be built in one chained expression, as in new
	 * OptionGreeks(name).setDelta(0.5).setIncludeZero(true).
	 */
	public OptionGreeks setIncludeZero(boolean val) {
		includeZero = val;
		return this;
	}

	public double getImpliedVolatility() {
		return impliedVolatility;
	}
	
	public OptionGreeks setImpliedVolatility(double val) {
		impliedVolatility = val;
		return this;
	}
	
	public double getIntrinsicValue() {
		return intrinsicValue;
	}
	
	public OptionGreeks setIntrinsicValue(double val) {
		intrinsicValue = val;
		return this;
	}
	
	public double getTimeValue() {
		return timeValue;
	}
	
	public OptionGreeks setTimeValue(double val) {
		timeValue = val;
		return this;
	}
	
	public double getDelta() {
		return delta;
	}
	
	public OptionGreeks setDelta(double val) {
		delta = val;
		return this;
	}
	
	public double getGamma() {
		return gamma;
	}
	
	public OptionGreeks setGamma(double val) {
		gamma = val;
		return this;
	}
	
	public double getTheta() {
		return theta;
	}
	
	public OptionGreeks setTheta(double val) {
		theta = val;
		return this;
	}
	
	public double getVega() {
		return vega;
	}
	
	public OptionGreeks setVega(double val) {
		vega = val;
		return this;
	}
	
	public double getRho() {
		return rho;
	}
	
	public OptionGreeks setRho(double val) {
		rho = val;
		return this;
	}
	
	public double getTheoreticalValue() {
		return theoreticalValue;
	}
	
	public OptionGreeks setTheoreticalValue(double val) {
		theoreticalValue = val;
		return this;
	}
	
	public double getTheoreticalPrice() {
		return theoreticalPrice;
	}
	
	public OptionGreeks setTheoreticalPrice(double val) {
		theoreticalPrice = val;
		return this;
	}

	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		publishGreek(ticker, TickType.IMPLIED_VOLATILITY, "impliedVolatility", impliedVolatility);
		publishGreek(ticker, TickType.INTRINSIC_VALUE, "intrinsicValue", intrinsicValue);
		publishGreek(ticker, TickType.TIME_VALUE, "timeValue", timeValue);
		publishGreek(ticker, TickType.DELTA, "delta", delta);
		publishGreek(ticker, TickType.GAMMA, "gamma", gamma);
		publishGreek(ticker, TickType.THETA, "theta", theta);
		publishGreek(ticker, TickType.VEGA, "vega", vega);
		publishGreek(ticker, TickType.RHO, "rho", rho);
		publishGreek(ticker, TickType.THEORETICAL_VALUE, "theoreticalValue", theoreticalValue);
		publishGreek(ticker, TickType.THEORETICAL_PRICE, "theoreticalPrice", theoreticalPrice);
	}
	
	/**
	 * Trace: a delta of 0.5 is sent, a gamma of 0 is sent only when includeZero is true, and a
	 * theta of NaN is never sent, whatever includeZero says. serviceSupplies runs only for values
	 * that are sent, and always before their update.
	 */
	private void publishGreek(LiveTicker ticker, TickType type, String name, double val) {
		if (Double.isNaN(val) || (val == 0 && !includeZero)) return;
		ticker.serviceSupplies(name);
		ticker.update(type, val);
	}
}
