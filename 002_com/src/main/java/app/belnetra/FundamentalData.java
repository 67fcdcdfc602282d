/*
 * Carries a snapshot of fundamental figures for one named instrument and copies them onto a
 * LiveTicker. Each setter stores its value and marks the snapshot as holding data when the value
 * is non-zero, non-null or, for leaps, not empty by Util.isEmpty; isEmpty reports whether none
 * did. update sends each field that passes the same test to the ticker under its own TickType, so
 * a field left at zero or null leaves the ticker's existing value alone. Setters may be called in
 * any order before update.
 */
package app.belnetra;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ConnectedService;

import java.util.Date;

public class FundamentalData extends TickerUpdate {
	/**
	 * Numeric fields use zero for "not supplied" and dates use null, so a genuine zero, such as a
	 * dividend yield of 0, is neither flagged nor sent. The tests use !=, so NaN counts as present
	 * and is sent, while -0.0 equals 0 and is dropped.
	 */
	float high52Week;
	float low52Week;
	/**
	 * Fields have package access, so code in this package can assign them directly, bypassing the
	 * setters and leaving noData unchanged.
	 */
	float dividendYield;
	float pe;
	float openInterest;
	/**
	 * avgVolume starts at 0, like every other numeric field here, so it too is skipped until a
	 * non-zero value arrives.
	 */
	float avgVolume=0;
	float highCalYear, lowCalYear;
	float yearEndClose;
	double eps;
	double marketCap;
	double dividendAmount;
	double netAssetValue;
	double dividendRate;
	double nextYearEps;
	double epsEstimate;
	double epsGrowth5Year;
	double percentHeld;
	double beta;
	double currentAssets;
	double currentLiabilities;
	double longTermDebt;
	double commonSharesOutstanding;
	double historicalVolatility;
	/**
	 * Each date is stored as the same Date object the caller passed, so later changes to that
	 * object show through here and in what update sends.
	 */
	Date dividendPayDate;
	Date dividendExDate;
	Date highCalYearDate;
	Date high52WeekDate;
	Date lowCalYearDate;
	Date low52WeekDate;
	Date balanceSheetDate;
	Date nextEarningsDate;
	/**
	 * leaps is the only string field, and both setLeaps and update judge it with Util.isEmpty, so
	 * the flag and the push agree.
	 */
	String leaps;
	// cleared as soon as any setter receives a non-zero / non-empty value
	boolean noData = true;
	
	public FundamentalData(String name) {
		super(name);
	}

	@Override
	public boolean isEmpty() {
		// Overrides the base answer of false. For example, after setPe(0f) and
		// setDividendPayDate(null) this still returns true, while a later setPe(12.5f) turns it
		// false.
		return noData;
	}

	public float getHigh52Week() {
		return high52Week;
	}

	public void setHigh52Week(float high52Week) {
		this.high52Week = high52Week;
		// Once cleared, noData is never set back. A later setHigh52Week(0) leaves isEmpty false
		// while update skips the zero.
		if (high52Week != 0) noData = false;
	}

	public float getLow52Week() {
		return low52Week;
	}

	public void setLow52Week(float low52Week) {
		this.low52Week = low52Week;
		if (low52Week != 0) noData = false;
	}

	public double getNetAssetValue() {
		return netAssetValue;
	}

	public void setNetAssetValue(double netAssetValue) {
		this.netAssetValue = netAssetValue;
		if (netAssetValue != 0) noData = false;
	}

	public float getDividendYield() {
		return dividendYield;
	}

	public void setDividendYield(float dividendYield) {
		this.dividendYield = dividendYield;
		if (dividendYield != 0) noData = false;
	}

	public float getPe() {
		return pe;
	}

	public void setPe(float pe) {
		this.pe = pe;
		if (pe != 0) noData = false;
	}

	public double getEps() {
		return eps;
	}

	public void setEps(double eps) {
		this.eps = eps;
		if (eps != 0) noData = false;
	}

	public double getDividendAmount() {
		return dividendAmount;
	}

	public void setDividendAmount(double dividendAmount) {
		this.dividendAmount = dividendAmount;
		if (dividendAmount != 0) noData = false;
	}

	public double getMarketCap() {
		return marketCap;
	}

	public void setMarketCap(double marketCap) {
		this.marketCap = marketCap;
		if (marketCap != 0) noData = false;
	}

	public float getOpenInterest() {
		return openInterest;
	}

	public void setOpenInterest(float openInterest) {
		this.openInterest = openInterest;
		if (openInterest != 0) noData = false;
	}

	public Date getDividendPayDate() {
		return dividendPayDate;
	}

	public void setDividendPayDate(Date dividendPayDate) {
		this.dividendPayDate = dividendPayDate;
		// A null date leaves noData as it was; it does not reset it to true.
		if (dividendPayDate != null) noData = false;
	}

	public Date getDividendExDate() {
		return dividendExDate;
	}

	public void setDividendExDate(Date dividendExDate) {
		this.dividendExDate = dividendExDate;
		if (dividendExDate != null) noData = false;
	}

	public float getAvgVolume() {
		return avgVolume;
	}

	public void setAvgVolume(float avgVolume) {
		this.avgVolume = avgVolume;	
		if (avgVolume != 0) noData = false;
	}

	public float getHighCalYear() {
		return highCalYear;
	}

	public void setHighCalYear(float highCalYear) {
		this.highCalYear = highCalYear;
		if (highCalYear != 0) noData = false;
	}

	public float getLowCalYear() {
		return lowCalYear;
	}

	public void setLowCalYear(float lowCalYear) {
		this.lowCalYear = lowCalYear;
		if (lowCalYear != 0) noData = false;
	}

	public double getDividendRate() {
		return dividendRate;
	}

	public void setDividendRate(double dividendRate) {
		this.dividendRate = dividendRate;
		if (dividendRate != 0) noData = false;
	}

	public float getYearEndClose() {
		return yearEndClose;
	}

	public void setYearEndClose(float yearEndClose) {
		this.yearEndClose = yearEndClose;
		if (yearEndClose != 0) noData = false;
	}

	public double getNextYearEps() {
		return nextYearEps;
	}

	public void setNextYearEps(double nextYearEps) {
		this.nextYearEps = nextYearEps;
		if (nextYearEps != 0) noData = false;
	}

	public double getEpsEstimate() {
		return epsEstimate;
	}

	public void setEpsEstimate(double epsEstimate) {
		this.epsEstimate = epsEstimate;
		// epsEstimate clears noData like the other fields, but update has no line for it, so its
		// value is reachable only through getEpsEstimate.
		if (epsEstimate != 0) noData = false;
	}

	public double getEpsGrowth5Year() {
		return epsGrowth5Year;
	}

	public void setEpsGrowth5Year(double epsGrowth5Year) {
		this.epsGrowth5Year = epsGrowth5Year;
		if (epsGrowth5Year != 0) noData = false;
	}

	public double getPercentHeld() {
		return percentHeld;
	}

	public void setPercentHeld(double percentHeld) {
		this.percentHeld = percentHeld;
		if (percentHeld != 0) noData = false;
	}

	public double getBeta() {
		return beta;
	}

	public void setBeta(double beta) {
		this.beta = beta;
		if (beta != 0) noData = false;
	}

	public double getCurrentAssets() {
		return currentAssets;
	}

	public void setCurrentAssets(double currentAssets) {
		this.currentAssets = currentAssets;
		if (currentAssets != 0) noData = false;
	}

	public double getCurrentLiabilities() {
		return currentLiabilities;
	}

	public void setCurrentLiabilities(double currentLiabilities) {
		this.currentLiabilities = currentLiabilities;
		if (currentLiabilities != 0) noData = false;
	}

	public double getLongTermDebt() {
		return longTermDebt;
	}

	public void setLongTermDebt(double longTermDebt) {
		this.longTermDebt = longTermDebt;
		if (longTermDebt != 0) noData = false;
	}

	public double getCommonSharesOutstanding() {
		return commonSharesOutstanding;
	}

	public void setCommonSharesOutstanding(double commonSharesOutstanding) {
		this.commonSharesOutstanding = commonSharesOutstanding;
		if (commonSharesOutstanding != 0) noData = false;
	}

	public double getHistoricalVolatility() {
		return historicalVolatility;
	}

	public void setHistoricalVolatility(double historicalVolatility) {
		this.historicalVolatility = historicalVolatility;
		if (historicalVolatility != 0) noData = false;
	}

	public Date getHighCalYearDate() {
		return highCalYearDate;
	}

	public void setHighCalYearDate(Date highCalYearDate) {
		this.highCalYearDate = highCalYearDate;
		if (highCalYearDate != null) noData = false;
	}

	public Date getHigh52WeekDate() {
		return high52WeekDate;
	}

	public void setHigh52WeekDate(Date high52WeekDate) {
		this.high52WeekDate = high52WeekDate;
		if (high52WeekDate != null) noData = false;
	}

	public Date getLowCalYearDate() {
		return lowCalYearDate;
	}

	public void setLowCalYearDate(Date lowCalYearDate) {
		this.lowCalYearDate = lowCalYearDate;
		if (lowCalYearDate != null) noData = false;
	}

	public Date getLow52WeekDate() {
		return low52WeekDate;
	}

	public void setLow52WeekDate(Date low52WeekDate) {
		this.low52WeekDate = low52WeekDate;
		if (low52WeekDate != null) noData = false;
	}

	public Date getBalanceSheetDate() {
		return balanceSheetDate;
	}

	public void setBalanceSheetDate(Date balanceSheetDate) {
		this.balanceSheetDate = balanceSheetDate;
		if (balanceSheetDate != null) noData = false;
	}

	public Date getNextEarningsDate() {
		return nextEarningsDate;
	}

	public void setNextEarningsDate(Date nextEarningsDate) {
		this.nextEarningsDate = nextEarningsDate;
		// Like epsEstimate, nextEarningsDate can clear noData but has no line in update. A
		// snapshot carrying only this date is therefore non-empty yet changes nothing on the
		// ticker.
		if (nextEarningsDate != null) noData = false;
	}

	public String getLeaps() {
		return leaps;
	}

	public void setLeaps(String leaps) {
		this.leaps = leaps;
		if (!Util.isEmpty(leaps)) noData = false;
	}

	@Override
	public void update(LiveTicker ticker, ConnectedService conn) {
		// Each non-zero float or double goes to ticker.update with its TickType. For example,
		// high52Week = 135.2f with low52Week = 0 sends HIGH_52_WEEK only and leaves LOW_52_WEEK on
		// the ticker as it was.
		if (high52Week != 0) ticker.update(TickType.HIGH_52_WEEK, high52Week);
		if (low52Week != 0) ticker.update(TickType.LOW_52_WEEK, low52Week);
		if (netAssetValue != 0) ticker.update(TickType.NET_ASSET_VALUE, netAssetValue);
		if (dividendYield != 0) ticker.update(TickType.DIVIDEND_YIELD, dividendYield);
		if (pe != 0) ticker.update(TickType.PE, pe);
		if (eps != 0) ticker.update(TickType.EPS, eps);
		if (dividendAmount != 0) ticker.update(TickType.DIVIDEND_AMT, dividendAmount);
		if (marketCap != 0) ticker.update(TickType.MARKET_CAP, marketCap);
		if (openInterest != 0) ticker.update(TickType.OPEN_INTEREST, openInterest);
		// The two dividend dates are sent among the numeric fields and the remaining dates after
		// them; these lines fix that order.
		if (dividendPayDate != null) ticker.update(TickType.DIVIDEND_PAY_DATE, dividendPayDate);
		if (dividendExDate != null) ticker.update(TickType.DIVIDEND_EX_DATE, dividendExDate);
		if (avgVolume != 0) ticker.update(TickType.AVG_VOLUME, avgVolume);
		if (highCalYear != 0) ticker.update(TickType.HIGH_CAL_YEAR, highCalYear);
		if (lowCalYear != 0) ticker.update(TickType.LOW_CAL_YEAR, lowCalYear);
		if (dividendRate != 0) ticker.update(TickType.DIVIDEND_RATE, dividendRate);
		if (yearEndClose != 0) ticker.update(TickType.YEAR_END_CLOSE, yearEndClose);
		if (nextYearEps != 0) ticker.update(TickType.NEXT_YEAR_EPS, nextYearEps);
		if (epsGrowth5Year != 0) ticker.update(TickType.EPS_GROWTH_5_YEAR, epsGrowth5Year);
		if (percentHeld != 0) ticker.update(TickType.PERCENT_HELD, percentHeld);
		if (beta != 0) ticker.update(TickType.BETA, beta);
		if (currentAssets != 0) ticker.update(TickType.CURRENT_ASSETS, currentAssets);
		if (currentLiabilities != 0) ticker.update(TickType.CURRENT_LIABILITIES, currentLiabilities);
		if (longTermDebt != 0) ticker.update(TickType.LONG_TERM_DEBT, longTermDebt);
		if (commonSharesOutstanding != 0) ticker.update(TickType.COMMON_SHARES_OUTSTANDING, commonSharesOutstanding);
		if (historicalVolatility != 0) ticker.update(TickType.HISTORICAL_VOLATILITY, historicalVolatility);
		if (highCalYearDate != null) ticker.update(TickType.HIGH_CAL_YEAR_DATE, highCalYearDate);
		if (lowCalYearDate != null) ticker.update(TickType.LOW_CAL_YEAR_DATE, lowCalYearDate);
		if (high52WeekDate != null) ticker.update(TickType.HIGH_52_WEEK_DATE, high52WeekDate);
		if (low52WeekDate != null) ticker.update(TickType.LOW_52_WEEK_DATE, low52WeekDate);
		if (balanceSheetDate != null) ticker.update(TickType.BALANCE_SHEET_DATE, balanceSheetDate);
		if (!Util.isEmpty(leaps)) ticker.update(TickType.LEAPS, leaps);
	}
}
