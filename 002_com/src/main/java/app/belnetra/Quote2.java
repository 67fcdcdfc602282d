/*
 * Collects one quote snapshot for a named instrument through chainable setters and then applies it
 * to a LiveTicker. Each setter stores its value, returns this, and clears noData when the value is
 * non-zero or, for the date, non-null; isEmpty reports that flag. update sends each tested field
 * that is non-zero or non-null under its TickType, and finally uses previousClose as a fallback
 * close. update does not consult noData, and conn is not used.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ConnectedService;

import java.util.Date;

public class Quote2 extends TickerUpdate {
	/**
	 * Floats and doubles use zero for "not supplied", so a real zero volume or price is never sent
	 * and the ticker keeps its prior value.
	 */
	private float yesterdayVolume;
	private float open;
	private float high;
	private float low;
	private float close;
	private float settle;
	private float previousClose;
	private float highPrevDay;
	private float lowPrevDay;
	private float volume;
	/**
	 * high52Week, low52Week, openInterest, netAssetValue, pe and marketCap are also sent by
	 * FundamentalData under the same TickTypes, so both kinds of update write those ticker values.
	 */
	private float high52Week;
	private float low52Week;
	private float openInterest;
	private float impliedVolatility;
	private float bid;
	private float ask;
	private float askSize;
	private float bidSize;
	private float lastSize;
	private float lastPrice;
	private float weightedAverage;
	private float midPoint;
	private float turnover;
	private float openInterestChange;
	/**
	 * settlementDate is the only date here, so its presence is tested against null rather than
	 * zero, and the caller's Date object is kept as is.
	 */
	private Date settlementDate;
	private double netAssetValue;
	private double avgMaturityDays;
	private double yield7Day;
	private double pe;
	private double percentOffAvgVolume;
	private double marketCap;
	// cleared as soon as any setter receives a non-zero / non-null value
	private boolean noData = true;
	
	public Quote2(String name) {
		super(name);
	}

	@Override
	public boolean isEmpty() {
		// Stays true until some setter gets a value that passes its test. For example, new
		// Quote2(n).setBid(0).setAsk(0) is still empty, adding .setVolume(100) makes it false, and
		// nothing sets it back.
		return noData;
	}
	public float getYesterdayVolume() {
		return yesterdayVolume;
	}
	/**
	 * Returning this lets a caller write q.setOpen(o).setHigh(h).setLow(l) in one expression.
	 */
	public Quote2 setYesterdayVolume(float yesterdayVolume) {
		this.yesterdayVolume = yesterdayVolume;
		if (yesterdayVolume != 0) noData = false;
		return this;
	}
	public float getVolume() {
		return volume;
	}
	public Quote2 setVolume(float volume) {
		this.volume = volume;
		if (volume != 0) noData = false;
		return this;
	}
	public float getOpen() {
		return open;
	}
	public Quote2 setOpen(float o) {
		this.open = o;
		if (o != 0) noData = false;
		return this;
	}
	public float getHigh() {
		return high;
	}
	public Quote2 setHigh(float h) {
		this.high = h;
		if (h != 0) noData = false;
		return this;
	}
	public float getLow() {
		return low;
	}
	public Quote2 setLow(float l) {
		this.low = l;
		if (l != 0) noData = false;
		return this;
	}
	public float getClose() {
		return close;
	}
	public Quote2 setClose(float c) {
		this.close = c;
		if (c != 0) noData = false;
		return this;
	}
	public float getSettle() {
		return settle;
	}
	public Quote2 setSettle(float s) {
		this.settle = s;
		if (s != 0) noData = false;
		return this;
	}
	
	public float getPreviousClose() {
		return previousClose;
	}
	/**
	 * previousClose clears noData like any field, but update applies it only through the close
	 * fallback at its end.
	 */
	public Quote2 setPreviousClose(float previousClose) {
		this.previousClose = previousClose;
		if (previousClose != 0) noData = false;
		return this;
	}
	public float getHighPrevDay() {
		return highPrevDay;
	}
	public Quote2 setHighPrevDay(float h) {
		this.highPrevDay = h;
		if (h != 0) noData = false;
		return this;
	}
	
	public float getLowPrevDay() {
		return lowPrevDay;
	}
	public Quote2 setLowPrevDay(float l) {
		this.lowPrevDay = l;
		if (l != 0) noData = false;
		return this;
	}
	
	public float getHigh52Week() {
		return high52Week;
	}
	public Quote2 setHigh52Week(float h) {
		this.high52Week = h;
		if (h != 0) noData = false;
		return this;
	}
	
	public float getLow52Week() {
		return low52Week;
	}
	public Quote2 setLow52Week(float l) {
		this.low52Week = l;
		if (l != 0) noData = false;
		return this;
	}
	
	public float getOpenInterest() {
		return openInterest;
	}
	public Quote2 setOpenInterest(float openInterest) {
		this.openInterest = openInterest;
		if (openInterest != 0) noData = false;
		return this;
	}
	public float getImpliedVolatility() {
		return impliedVolatility;
	}
	public Quote2 setImpliedVolatility(float impliedVolatility) {
		this.impliedVolatility = impliedVolatility;
		if (impliedVolatility != 0) noData = false;
		return this;
	}
	public float getBid() {
		return bid;
	}
	/**
	 * bid, ask, their sizes, lastSize, lastPrice, weightedAverage, midPoint, turnover and
	 * openInterestChange have no line in update. Setting them only changes what the getters return
	 * and whether isEmpty is true.
	 */
	public Quote2 setBid(float bid) {
		this.bid = bid;
		if (bid != 0) noData = false;
		return this;
	}
	public float getAsk() {
		return ask;
	}
	public Quote2 setAsk(float ask) {
		this.ask = ask;
		if (ask != 0) noData = false;
		return this;
	}
	public float getBidSize() {
		return bidSize;
	}
	public Quote2 setBidSize(float bidSize) {
		this.bidSize = bidSize;
		if (bidSize != 0) noData = false;
		return this;
	}
	public float getLastSize() {
		return lastSize;
	}
	public Quote2 setLastSize(float lastSize) {
		this.lastSize = lastSize;
		if (lastSize != 0) noData = false;
		return this;
	}
	public float getAskSize() {
		return askSize;
	}
	public Quote2 setAskSize(float askSize) {
		this.askSize = askSize;
		if (askSize != 0) noData = false;
		return this;
	}
	public float getLastPrice() {
		return lastPrice;
	}
	public Quote2 setLastPrice(float lastPrice) {
		this.lastPrice = lastPrice;
		if (lastPrice != 0) noData = false;
		return this;
	}

	public float getWeightedAverage() {
		return weightedAverage;
	}

	public Quote2 setWeightedAverage(float weightedAverage) {
		this.weightedAverage = weightedAverage;
		if (weightedAverage != 0) noData = false;
		return this;
	}

	public float getMidPoint() {
		return midPoint;
	}

	public Quote2 setMidPoint(float midPoint) {
		this.midPoint = midPoint;
		if (midPoint != 0) noData = false;
		return this;
	}

	public float getTurnover() {
		return turnover;
	}

	public Quote2 setTurnover(float turnover) {
		this.turnover = turnover;
		if (turnover != 0) noData = false;
		return this;
	}

	public float getOpenInterestChange() {
		return openInterestChange;
	}

	public Quote2 setOpenInterestChange(float openInterestChange) {
		this.openInterestChange = openInterestChange;
		if (openInterestChange != 0) noData = false;
		return this;
	}

	public Date getSettlementDate() {
		return settlementDate;
	}

	public Quote2 setSettlementDate(Date settlementDate) {
		this.settlementDate = settlementDate;
		// A null date leaves noData unchanged rather than setting it back to true.
		if (settlementDate != null) noData = false;
		return this;
	}

	public double getNetAssetValue() {
		return netAssetValue;
	}

	public Quote2 setNetAssetValue(double netAssetValue) {
		this.netAssetValue = netAssetValue;
		if (netAssetValue != 0) noData = false;
		return this;
	}

	public double getAvgMaturityDays() {
		return avgMaturityDays;
	}

	public Quote2 setAvgMaturityDays(double avgMaturityDays) {
		this.avgMaturityDays = avgMaturityDays;
		if (avgMaturityDays != 0) noData = false;
		return this;
	}

	public double getYield7Day() {
		return yield7Day;
	}

	public Quote2 setYield7Day(double yield7Day) {
		this.yield7Day = yield7Day;
		if (yield7Day != 0) noData = false;
		return this;
	}

	public double getPe() {
		return pe;
	}

	public Quote2 setPe(double pe) {
		this.pe = pe;
		if (pe != 0) noData = false;
		return this;
	}

	public double getPercentOffAvgVolume() {
		return percentOffAvgVolume;
	}

	public Quote2 setPercentOffAvgVolume(double percentOffAvgVolume) {
		this.percentOffAvgVolume = percentOffAvgVolume;
		if (percentOffAvgVolume != 0) noData = false;
		return this;
	}

	public double getMarketCap() {
		return marketCap;
	}

	public Quote2 setMarketCap(double marketCap) {
		this.marketCap = marketCap;
		if (marketCap != 0) noData = false;
		return this;
	}

	@Override
	public void update(LiveTicker ticker, ConnectedService conn) {
		// Comparisons use !=, so NaN passes and is sent while -0.0 equals 0 and is skipped.
		// Example: open 10.5, high 11, low 0 sends OPEN and HIGH only.
		if (yesterdayVolume != 0) ticker.update(TickType.YESTERDAY_VOLUME, yesterdayVolume);
		if (volume != 0) ticker.update(TickType.VOLUME, volume);
		if (open != 0) ticker.update(TickType.OPEN, open);
		if (high != 0) ticker.update(TickType.HIGH, high);
		if (low != 0) ticker.update(TickType.LOW, low);
		// The previousClose fallback at the end is checked after this call, so getClose is read
		// once any close from this same quote has been passed to the ticker.
		if (close != 0) ticker.update(TickType.CLOSE, close);
		if (settle != 0) ticker.update(TickType.SETTLE, settle);
		if (highPrevDay != 0) ticker.update(TickType.HIGH_PREV_DAY, highPrevDay);
		if (lowPrevDay != 0) ticker.update(TickType.LOW_PREV_DAY, lowPrevDay);
		if (high52Week != 0) ticker.update(TickType.HIGH_52_WEEK, high52Week);
		if (low52Week != 0) ticker.update(TickType.LOW_52_WEEK, low52Week);
		if (openInterest != 0) ticker.update(TickType.OPEN_INTEREST, openInterest);
		if (impliedVolatility != 0) ticker.update(TickType.IMPLIED_VOLATILITY, impliedVolatility);
		if (settlementDate != null) ticker.update(TickType.SETTLEMENT_DATE, settlementDate);
		if (netAssetValue != 0) ticker.update(TickType.NET_ASSET_VALUE, netAssetValue);
		if (avgMaturityDays != 0) ticker.update(TickType.AVG_MATURITY_DAYS, avgMaturityDays);
		if (yield7Day != 0) ticker.update(TickType.YIELD_7_DAY, yield7Day);
		if (pe != 0) ticker.update(TickType.PE, pe);
		// A negative percentage still passes the != 0 test and is sent; only an exact zero is
		// dropped.
		if (percentOffAvgVolume != 0) ticker.update(TickType.PERCENT_OFF_AVG_VOLUME, percentOffAvgVolume);
		if (marketCap != 0) ticker.update(TickType.MARKET_CAP, marketCap);
		// The ticker keeps its previous close as its close, so a previous close fills it only when none is set yet.
		if (previousClose != 0 && ticker.getClose() == 0) ticker.update(TickType.CLOSE, previousClose);
	}

}
