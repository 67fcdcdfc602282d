/*
 * Holds one quote snapshot for a symbol and replays it onto a LiveTicker. Fields are filled
 * through chained setters that each return this, and any setter given a non-zero number or a
 * non-null date clears the empty flag that isEmpty reports. handle then sends each non-zero field
 * to the ticker as a TickType update, so a zero, which is also an unset field's default, never
 * reaches the ticker. The exceptions are open, high and low, which forceUpdate lets through even
 * when zero, and previousClose, which is applied last and can also fill a missing close.
 */
package marketdata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.Date;

/**
 *  Object representing an MarketData snapshot.
 */
public class QuoteSnapshot extends MarketDataRequest2
{
  /**
   * Every numeric field starts at 0, and throughout the class 0 means "not supplied": setters
   * ignore it for the empty flag, and handle skips it.
   */
  private float yesterdayVolume, open, high, low, previousClose, close, settle, prevSettle;
  private float highPrevDay, lowPrevDay, volume, high52Week, low52Week, openInterest;
  private float impliedVolatility, beta, callVolume, putVolume;
  /**
   * Null means unset; this is the only field checked against null rather than zero.
   */
  private Date settlementDate;
  private double netAssetValue, avgMaturityDays, yield7Day, pe, percentOffAvgVolume, marketCap, eps, dividendAmt;
  /**
   * Starts true and only ever moves to false, because no method sets it back, so later zero values
   * cannot make a snapshot empty again.
   */
  private boolean empty = true;
  /**
   * When true, handle sends OPEN, HIGH and LOW even if they are zero.
   */
  private boolean forceUpdate;

  public QuoteSnapshot(String symbol)
  {
    super(symbol);
  }

  /**
   * Turning the flag on clears empty, so a snapshot carrying only forced zero open, high and low
   * still reports itself as non-empty. Passing false leaves empty as it was.
   */
  public QuoteSnapshot setForceUpdate(boolean forceUpdate) {
    this.forceUpdate = forceUpdate;
    if (forceUpdate) empty = false;
    return this;
  }

  @Override
  public boolean isEmpty() { return empty; }

  /**
   * Every setter from here on follows one pattern: it stores the value, clears empty only for a
   * non-zero value, and returns this. For example, new QuoteSnapshot("X").setVolume(0).isEmpty()
   * is still true.
   */
  public float getYesterdayVolume() { return yesterdayVolume; }
  public QuoteSnapshot setYesterdayVolume(float yesterdayVolume)
  {
    this.yesterdayVolume = yesterdayVolume;
    if (yesterdayVolume != 0) empty = false;
    return this;
  }

  public float getVolume() { return volume; }
  public QuoteSnapshot setVolume(float volume)
  {
    this.volume = volume;
    if (volume != 0) empty = false;
    return this;
  }

  public float getOpen() { return open; }
  public QuoteSnapshot setOpen(float open)
  {
    this.open = open;
    if (open != 0) empty = false;
    return this;
  }

  public float getHigh() { return high; }
  public QuoteSnapshot setHigh(float high)
  {
    this.high = high;
    if (high != 0) empty = false;
    return this;
  }

  public float getLow() { return low; }
  public QuoteSnapshot setLow(float low)
  {
    this.low = low;
    if (low != 0) empty = false;
    return this;
  }

  public float getPreviousClose() { return previousClose; }
  public QuoteSnapshot setPreviousClose(float previousClose)
  {
    this.previousClose = previousClose;
    if (previousClose != 0) empty = false;
    return this;
  }

  public float getClose() { return close; }
  public QuoteSnapshot setClose(float close)
  {
    this.close = close;
    if (close != 0) empty = false;
    return this;
  }

  public float getSettle() { return settle; }
  public QuoteSnapshot setSettle(float settle)
  {
    this.settle = settle;
    if (settle != 0) empty = false;
    return this;
  }

  public float getPrevSettle() { return prevSettle; }
  public QuoteSnapshot setPrevSettle(float prevSettle)
  {
    this.prevSettle = prevSettle;
    if (prevSettle != 0) empty = false;
    return this;
  }

  public float getHighPrevDay() { return highPrevDay; }
  public QuoteSnapshot setHighPrevDay(float highPrevDay)
  {
    this.highPrevDay = highPrevDay;
    if (highPrevDay != 0) empty = false;
    return this;
  }

  public float getLowPrevDay() { return lowPrevDay; }
  public QuoteSnapshot setLowPrevDay(float lowPrevDay)
  {
    this.lowPrevDay = lowPrevDay;
    if (lowPrevDay != 0) empty = false;
    return this;
  }

  public float getHigh52Week() { return high52Week; }
  public QuoteSnapshot setHigh52Week(float high52Week)
  {
    this.high52Week = high52Week;
    if (high52Week != 0) empty = false;
    return this;
  }

  public float getLow52Week() { return low52Week; }
  public QuoteSnapshot setLow52Week(float low52Week)
  {
    this.low52Week = low52Week;
    if (low52Week!= 0) empty = false;
    return this;
  }

  public float getOpenInterest() { return openInterest; }
  public QuoteSnapshot setOpenInterest(float openInterest)
  {
    this.openInterest = openInterest;
    if (openInterest != 0) empty = false;
    return this;
  }

  public float getImpliedVolatility() { return impliedVolatility; }
  public QuoteSnapshot setImpliedVolatility(float impliedVolatility)
  {
    this.impliedVolatility = impliedVolatility;
    if (impliedVolatility != 0) empty = false;
    return this;
  }

  public float getBeta() { return beta; }
  public QuoteSnapshot setBeta(float beta)
  {
    this.beta = beta;
    if (beta != 0) empty = false;
    return this;
  }

  public float getCallVolume() { return callVolume; }
  public QuoteSnapshot setCallVolume(float callVolume)
  {
    this.callVolume = callVolume;
    if (callVolume != 0) empty = false;
    return this;
  }

  public float getPutVolume() { return putVolume; }
  public QuoteSnapshot setPutVolume(float putVolume)
  {
    this.putVolume = putVolume;
    if (putVolume != 0) empty = false;
    return this;
  }

  public Date getSettlementDate() { return settlementDate; }
  /**
   * Any non-null date clears empty, and handle forwards it as SETTLEMENT_DATE.
   */
  public QuoteSnapshot setSettlementDate(Date settlementDate)
  {
    this.settlementDate = settlementDate;
    if (settlementDate != null) empty = false;
    return this;
  }

  public double getNetAssetValue() { return netAssetValue; }
  /**
   * For the double fields, -0.0 compares equal to 0 and so counts as unset, while NaN compares
   * unequal and clears empty.
   */
  public QuoteSnapshot setNetAssetValue(double netAssetValue)
  {
    this.netAssetValue = netAssetValue;
    if (netAssetValue != 0) empty = false;
    return this;
  }

  public double getAvgMaturityDays() { return avgMaturityDays; }
  public QuoteSnapshot setAvgMaturityDays(double avgMaturityDays)
  {
    this.avgMaturityDays = avgMaturityDays;
    if (avgMaturityDays != 0) empty = false;
    return this;
  }

  public double getYield7Day() { return yield7Day; }
  public QuoteSnapshot setYield7Day(double yield7Day)
  {
    this.yield7Day = yield7Day;
    if (yield7Day != 0) empty = false;
    return this;
  }

  public double getPe() { return pe; }
  public QuoteSnapshot setPe(double pe)
  {
    this.pe = pe;
    if (pe != 0) empty = false;
    return this;
  }

  public double getPercentOffAvgVolume() { return percentOffAvgVolume; }
  public QuoteSnapshot setPercentOffAvgVolume(double percentOffAvgVolume)
  {
    this.percentOffAvgVolume = percentOffAvgVolume;
    if (percentOffAvgVolume != 0) empty = false;
    return this;
  }

  public double getMarketCap() { return marketCap; }
  public QuoteSnapshot setMarketCap(double marketCap)
  {
    this.marketCap = marketCap;
    if (marketCap != 0) empty = false;
    return this;
  }

  public double getEps() { return eps; }
  public QuoteSnapshot setEps(double eps)
  {
    this.eps = eps;
    if (eps != 0) empty = false;
    return this;
  }

  public double getDividendAmt() { return dividendAmt; }
  public QuoteSnapshot setDividendAmt(double dividendAmt)
  {
    this.dividendAmt = dividendAmt;
    if (dividendAmt != 0) empty = false;
    return this;
  }


  /**
   * Each field is checked on its own, so one snapshot can send anything from zero to all of its
   * updates. Fields left at zero or null produce no call on the ticker.
   */
  @Override
  public void handle(LiveTicker ticker, DataServiceConnector connector)
  {
    if (yesterdayVolume  != 0) ticker.update(TickType.YESTERDAY_VOLUME, yesterdayVolume);
    if (volume != 0) ticker.update(TickType.VOLUME, volume);
    // forceUpdate lets OPEN, HIGH and LOW be sent as zero, which the other fields never do.
    if (open != 0 || forceUpdate) ticker.update(TickType.OPEN, open);
    if (high != 0 || forceUpdate) ticker.update(TickType.HIGH, high);
    if (low != 0 || forceUpdate) ticker.update(TickType.LOW, low);
    if (close != 0) ticker.update(TickType.CLOSE, close);
    if (settle != 0) ticker.update(TickType.SETTLE, settle);
    if (highPrevDay != 0) ticker.update(TickType.HIGH_PREV_DAY, highPrevDay);
    if (lowPrevDay != 0) ticker.update(TickType.LOW_PREV_DAY, lowPrevDay);
    if (high52Week != 0) ticker.update(TickType.HIGH_52_WEEK, high52Week);
    if (low52Week != 0) ticker.update(TickType.LOW_52_WEEK, low52Week);
    if (openInterest != 0) ticker.update(TickType.OPEN_INTEREST, openInterest);
    if (impliedVolatility != 0) ticker.update(TickType.IMPLIED_VOLATILITY, impliedVolatility);
    if (beta != 0) ticker.update(TickType.BETA, beta);
    if (settlementDate != null) ticker.update(TickType.SETTLEMENT_DATE, settlementDate);
    if (netAssetValue != 0) ticker.update(TickType.NET_ASSET_VALUE, netAssetValue);
    if (avgMaturityDays != 0) ticker.update(TickType.AVG_MATURITY_DAYS, avgMaturityDays);
    if (yield7Day != 0) ticker.update(TickType.YIELD_7_DAY, yield7Day);
    if (pe != 0) ticker.update(TickType.PE, pe);
    if (percentOffAvgVolume != 0) ticker.update(TickType.PERCENT_OFF_AVG_VOLUME, percentOffAvgVolume);
    if (marketCap != 0) ticker.update(TickType.MARKET_CAP, marketCap);
    if (eps != 0) ticker.update(TickType.EPS, eps);
    if (dividendAmt != 0) ticker.update(TickType.DIVIDEND_AMT, dividendAmt);
    if (callVolume != 0) ticker.update(TickType.CALL_VOLUME, callVolume);
    if (putVolume != 0) ticker.update(TickType.PUT_VOLUME, putVolume);

    // Handled after the CLOSE update, so the getClose check runs only after any close from this
    // snapshot has been sent. Example: previousClose 101.5, close 0, and a ticker close of 0 give
    // setPreviousClose(101.5) followed by update(CLOSE, 101.5).
    if (previousClose != 0)
    {
      ticker.setPreviousClose(previousClose);
      if (ticker.getClose() == 0) ticker.update(TickType.CLOSE, previousClose);
    }
  }
}
