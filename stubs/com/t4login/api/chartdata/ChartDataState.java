// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. One step of chart data.
package com.t4login.api.chartdata;

import com.t4login.definitions.BidOffer;
import com.t4login.definitions.chartdata.ChartDataChange;
import com.t4login.definitions.priceconversion.Price;

public class ChartDataState {

	public ChartDataChange Change;
	public int TradeVolume;
	public boolean DueToSpread;
	public Price LastTradePrice;
	public long LastTimeTicks;
	public BidOffer AtBidOrOffer;
	private Price minPriceIncrement;

	public Price getMinPriceIncrement() {
		return minPriceIncrement;
	}
}
