// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

import com.t4login.datetime.NDateTime;
import com.t4login.definitions.priceconversion.Price;

public class Market {

	private String marketID;
	private String exchangeID;
	private String contractID;
	private String description;
	private Price minPriceIncrement;
	private double tickValue;
	private NDateTime lastTradingDate;
	private Price strikePrice;

	public Contract Contract;

	public String getMarketID() {
		return marketID;
	}

	public String getExchangeID() {
		return exchangeID;
	}

	public String getContractID() {
		return contractID;
	}

	public String getDescription() {
		return description;
	}

	public Price getMinPriceIncrement() {
		return minPriceIncrement;
	}

	public double getTickValue() {
		return tickValue;
	}

	public NDateTime getLastTradingDate() {
		return lastTradingDate;
	}

	public Price getStrikePrice() {
		return strikePrice;
	}
}
