// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
// Prices are kept in real decimal units.
package com.t4login.definitions.priceconversion;

import com.t4login.api.Market;
import com.t4login.api.chartdata.ChartDataState;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Price {

	private final BigDecimal value;

	public Price(float value) {
		this(new BigDecimal(Float.toString(value)));
	}

	Price(BigDecimal value) {
		this.value = value;
	}

	public double getDoubleValue() {
		return value.doubleValue();
	}

	/** The cash value of this price in the price format of the chart data it came with. */
	public double toCash(ChartDataState state) {
		return value.doubleValue();
	}

	/** The price for a cash value, on the market's price increments. */
	public static Price fromCash(Market market, double cash) {
		BigDecimal amount = BigDecimal.valueOf(cash);
		Price increment = market.getMinPriceIncrement();
		if (increment == null || increment.value.signum() <= 0)
			return new Price(amount);
		BigDecimal steps = amount.divide(increment.value, 0, RoundingMode.HALF_UP);
		return new Price(steps.multiply(increment.value));
	}

	BigDecimal value() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Price p && value.compareTo(p.value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value.doubleValue());
	}

	@Override
	public String toString() {
		return value.toPlainString();
	}
}
