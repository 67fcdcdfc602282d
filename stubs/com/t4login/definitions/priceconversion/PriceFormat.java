// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
// Prices are kept in real decimal units, so converting only rounds to the market's increments.
package com.t4login.definitions.priceconversion;

import com.t4login.api.Market;

import java.math.BigDecimal;

public final class PriceFormat {

	private PriceFormat() {
	}

	public static double convertPriceToRealDecimal(Price price, Market market) {
		return price.value().doubleValue();
	}

	public static Price convertRealDecimalToPrice(double value, Market market) {
		if (market == null)
			return new Price(BigDecimal.valueOf(value));
		return Price.fromCash(market, value);
	}
}
