package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.TickType;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;

/**
 * Live market-data bean for one instrument. Each field holds the latest value received for one
 * tick type, and every field starts at zero, an empty string or null until its first tick arrives.
 * A change fires a property notification to observers and is then forwarded to the dependent
 * tickers in dependantTickers.
 */
public class LiveTicker extends ObservableBean implements Ticker, PropertyChangeListener, Comparable
{
  private float dayVolume, yesterdayVolume = 0, lastPrice = 0, prevLastPrice = 0, lastSize = 0;
  private long lastTimestamp = 0;
  private float shortable = 0, open = 0, close = 0;
  private float avgVolume = 0, low13Week = 0, high13Week = 0, low26Week = 0, high26Week = 0, low52Week = 0, high52Week = 0, lowCalendarYear = 0, highCalendarYear = 0, lowLife = 0, highLife = 0;
  private Date low52WeekDate, high52WeekDate, lowYearDate, highYearDate;
  private float dividendYield = 0;
  private double dividendAmount = 0, dividendTTM = 0, dividendYear = 0;
  private float dividendRate = 0;
  private Date dividendPayDate = null, exDividendDate = null;
  private boolean halted = false;
  private String bidExchange = "", askExchange = "", lastExchange = "";
  private float PE = 0, priceToBookRatio = 0;

  private float impliedVolatility, historicalVolatility;
  private int openInterest = 0;
  private float timeValue = 0;
  private int daysToExpire = 0;
  private float beta = 0, delta = 0, gamma = 0, theta = 0, vega = 0, rho = 0;
  private float theoreticalValue = 0, theoreticalPrice = 0, intrinsicValue = 0;

  private float bidImpliedVolatility = 0, bidTimeValue = 0, bidBeta = 0, bidDelta = 0, bidGamma = 0, bidTheta = 0, bidVega = 0, bidRho = 0;
  private float askImpliedVolatility = 0, askTimeValue = 0, askBeta = 0, askDelta = 0, askGamma = 0, askTheta = 0, askVega = 0, askRho = 0;

  private float high = 0, low = 0;
  private float highPrevDay = 0, lowPrevDay = 0;
  private float askPrice = 0, bidPrice = 0, prevAskPrice = 0, prevBidPrice;
  private float askSize = 0, bidSize = 0;
  private float limitUpPrice = 0, limitDownPrice = 0;

  private int shortInterest = 0;
  private double EPS = 0;
  private Date EPSDate = null;
  private double EPSDiluted = 0;
  private Date EPSDilutedDate = null;
  private double nextYearEPS = 0;
  private double EPSGrowth5Year = 0;
  private float percentHeld = 0;
  private String leaps;
  private double currentAssets, currentLiabilities;
  private Date balanceSheetDate;
  private double longTermDebt = 0;
  private double commonSharesOutstanding;
  private float yearEndClose;
  private double marketCap, supply;
  private double yield7Day;
  private float avgMaturityDays;
  private double netAssetValue;
  private double netAssetValue2;
  private float percentOffAvgVolume;
  private float settle;
  private Date settlementDate;
  private String dealable, domain;
  private float rollSell = 0, rollBuy = 0;
  private float mmr = 0;
  private long lastError = 0;

  private MWInstrument instrument;
  private SafeList dependantTickers = new SafeList();

  /**
   * Applies one tick to the matching field. If the incoming value equals what is already stored,
   * nothing is written and no notification fires, so the same tick can be delivered again safely.
   * Price types need a Float value, or the cast throws ClassCastException. Most other types go
   * through CommonUtil conversions and accept any value those helpers take.
   */
  public void update(TickType tickType, Object value)
  {
    // A null tick type is logged and dropped, so no field changes and no listener is called.
    if (tickType == null)
    {
      CommonUtil.logger.warning("LiveTicker::tick() Unmapped ticktype: " + tickType);
      return;
    }

    var property = tickType.getProperty();

    // Tick types without a property name cannot be announced to listeners, so they are dropped
    // before any field is touched.
    if (property == null)
    {
      CommonUtil.logger.warning("LiveTicker::tick() Unmapped ticktype: " + tickType);
      return;
    }

    // These two locals carry the result of the switch to the notification block below. A case that
    // leaves fire false skips every notification and does not forward to dependent tickers.
    Object oldValue = null;
    boolean fire = false;

    switch (tickType)
    {
      case ASK_PRICE:
        // This is an unchecked cast, so the caller must supply a Float. Any other Number type
        // fails here.
        var floatVal = ((Float) value).floatValue();
        if (floatVal == askPrice) break;
        oldValue = askPrice;
        // The previous ask is saved before it is overwritten. Reversing these two lines would make
        // prevAskPrice equal to the new price.
        prevAskPrice = askPrice;
        askPrice = floatVal;
        fire = true;
        break;
      case BID_PRICE:
        floatVal = ((Float) value).floatValue();
        if (floatVal == bidPrice) break;
        oldValue = bidPrice;
        prevBidPrice = bidPrice;
        bidPrice = floatVal;
        fire = true;
        // When the instrument has no level-1 last price, the bid stands in for the last trade, so
        // it drives the change calculation.
        if (!instrument.isLevel1PriceSupported())
        {
          updateChange(bidPrice);
        }
        break;
      case LAST_PRICE:
        floatVal = ((Float) value).floatValue();
        if (floatVal == lastPrice) break;
        oldValue = lastPrice;
        // The previous last price is saved before it is replaced, and the change is recomputed
        // from the new price each time it moves.
        prevLastPrice = lastPrice;
        lastPrice = floatVal;
        updateChange(floatVal);
        fire = true;
        break;
      case LIMIT_UP_PRICE:
        floatVal = ((Float) value).floatValue();
        if (floatVal == limitUpPrice) break;
        oldValue = limitUpPrice;
        limitUpPrice = floatVal;
        fire = true;
        break;
      case LIMIT_DOWN_PRICE:
        floatVal = ((Float) value).floatValue();
        if (floatVal == limitDownPrice) break;
        oldValue = limitDownPrice;
        limitDownPrice = floatVal;
        fire = true;
        break;
      case HIGH:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == high) break;
        oldValue = high;
        high = floatVal;
        fire = true;
        // The range is recomputed from both stored extremes. A high arriving before any low is
        // therefore passed with low still 0.
        updateDailyRange(high, low);
        break;
      case HIGH_PREV_DAY:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == highPrevDay) break;
        oldValue = highPrevDay;
        highPrevDay = floatVal;
        fire = true;
        break;
      case LOW:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == low) break;
        oldValue = low;
        low = floatVal;
        fire = true;
        // This mirrors the HIGH case. Until the first high arrives, the stored high is still 0
        // when the range is recomputed.
        updateDailyRange(high, low);
        break;
      case LOW_PREV_DAY:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == lowPrevDay) break;
        oldValue = lowPrevDay;
        lowPrevDay = floatVal;
        fire = true;
        break;
      case OPEN:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == open) break;
        oldValue = open;
        open = floatVal;
        // Open drives the change only while no close is known. Once close is set, the CLOSE and
        // SETTLE paths take over. The bid fallback needs both ask and bid to be non-zero.
        if (open != 0 && lastPrice != 0 && close == 0) updateChange(lastPrice);
        else if (!instrument.isLevel1PriceSupported() && open != 0 && askPrice != 0 && bidPrice != 0) updateChange(bidPrice);
        fire = true;
        break;
      case CLOSE:
        floatVal = CommonUtil.toFloat(value);
        // A zero close is ignored entirely, so a later zero never clears a close that is already
        // stored and never fires a notification.
        if (floatVal == close || floatVal == 0) break;
        oldValue = close;
        close = floatVal;
        // The change is recomputed against the new close using the current last price. Without a
        // last price, the bid is used, but only when the instrument lacks level-1 prices and both
        // sides of the quote are present.
        if (close != 0 && lastPrice != 0) updateChange(lastPrice);
        else if (!instrument.isLevel1PriceSupported() && close != 0 && askPrice != 0 && bidPrice != 0) updateChange(bidPrice);
        fire = true;
        break;
      case ASK_SIZE:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == askSize) break;
        oldValue = askSize;
        askSize = floatVal;
        fire = true;
        break;
      case BID_SIZE:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == bidSize) break;
        oldValue = bidSize;
        bidSize = floatVal;
        fire = true;
        break;
      case LAST_SIZE:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == lastSize) break;
        oldValue = lastSize;
        lastSize = floatVal;
        fire = true;
        break;
      case LAST_TIMESTAMP:
        long longVal = ((Long) value).longValue();
        if (longVal == lastTimestamp) break;
        // Timestamps more than 300000 ms (5 * 60 * 1000) ahead of account time are rejected.
        // Because of the return, nothing is notified or forwarded for them.
        if (longVal > AccountService.currentTime() + 5 * 60 * 1000)
        {
          // Ignore timestamps more than 5 minutes in the future
          if (System.currentTimeMillis() - lastError > 5 * 60 * 1000)
          {
            CommonUtil.logger.warning("LiveTicker::update() bad timestamp: " + getKey() + " " + CommonUtil.formatTime(longVal));
            lastError = System.currentTimeMillis();
          }
          return;
        }
        oldValue = lastTimestamp;
        lastTimestamp = longVal;
        fire = true;
        break;
      case VOLUME:
      // Call and put volume share the dayVolume field with VOLUME. Whichever of the three arrives
      // last wins, but the notification still carries the property of the tick type that was
      // received.
      case CALL_VOLUME:
      case PUT_VOLUME:
        // The raw value is compared with the boxed current value before it is converted. The
        // stored value is whatever CommonUtil.toFloat produces.
        if (CommonUtil.sameValue(value, Float.valueOf(getDayVolume()))) break;
        oldValue = dayVolume;
        dayVolume = CommonUtil.toFloat(value);
        fire = true;
        break;
      case YESTERDAY_VOLUME:
        if (CommonUtil.sameValue(value, Float.valueOf(getYesterdayVolume()))) break;
        oldValue = yesterdayVolume;
        yesterdayVolume = CommonUtil.toFloat(value);
        fire = true;
        break;
      case SHORTABLE:
        if (CommonUtil.sameValue(value, Float.valueOf(getShortable()))) break;
        oldValue = shortable;
        shortable = CommonUtil.toFloat(value);
        fire = true;
        break;
      case AVG_VOLUME:
        if (CommonUtil.sameValue(value, Float.valueOf(getAvgVolume()))) break;
        oldValue = avgVolume;
        avgVolume = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_13_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getLow13Week()))) break;
        oldValue = low13Week;
        low13Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_13_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getHigh13Week()))) break;
        oldValue = high13Week;
        high13Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_26_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getLow26Week()))) break;
        oldValue = low26Week;
        low26Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_26_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getHigh26Week()))) break;
        oldValue = high26Week;
        high26Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_52_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getLow52Week()))) break;
        oldValue = low52Week;
        low52Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_52_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getHigh52Week()))) break;
        oldValue = high52Week;
        high52Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_LIFE:
        if (CommonUtil.sameValue(value, Float.valueOf(getLowLife()))) break;
        oldValue = lowLife;
        lowLife = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_LIFE:
        if (CommonUtil.sameValue(value, Float.valueOf(getHighLife()))) break;
        oldValue = highLife;
        highLife = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_CAL_YEAR:
        if (CommonUtil.sameValue(value, Float.valueOf(getLowCalendarYear()))) break;
        oldValue = lowCalendarYear;
        lowCalendarYear = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_CAL_YEAR:
        if (CommonUtil.sameValue(value, Float.valueOf(getHighCalendarYear()))) break;
        oldValue = highCalendarYear;
        highCalendarYear = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_52_WEEK_DATE:
        if (CommonUtil.sameValue(value, getLow52WeekDate())) break;
        oldValue = low52WeekDate;
        low52WeekDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case HIGH_52_WEEK_DATE:
        if (CommonUtil.sameValue(value, getHigh52WeekDate())) break;
        oldValue = high52WeekDate;
        high52WeekDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case LOW_CAL_YEAR_DATE:
        if (CommonUtil.sameValue(value, getLowYearDate())) break;
        oldValue = lowYearDate;
        lowYearDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case HIGH_CAL_YEAR_DATE:
        if (CommonUtil.sameValue(value, getHighYearDate())) break;
        oldValue = highYearDate;
        highYearDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case PE:
        if (CommonUtil.sameValue(value, Float.valueOf(getPE()))) break;
        oldValue = PE;
        PE = CommonUtil.toFloat(value);
        fire = true;
        break;
      case PRICE_TO_BOOK_RATIO:
        if (CommonUtil.sameValue(value, Float.valueOf(getPriceToBookRatio()))) break;
        oldValue = priceToBookRatio;
        priceToBookRatio = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DIVIDEND_AMT:
        if (CommonUtil.sameValue(value, Double.valueOf(getDividendAmount()))) break;
        oldValue = dividendAmount;
        dividendAmount = CommonUtil.toDouble(value);
        fire = true;
        break;
      case DIVIDEND_YEAR:
        if (CommonUtil.sameValue(value, Double.valueOf(getDividendYear()))) break;
        oldValue = dividendYear;
        dividendYear = CommonUtil.toDouble(value);
        fire = true;
        break;
      case DIVIDEND_TTM:
        if (CommonUtil.sameValue(value, Double.valueOf(getDividendTTM()))) break;
        oldValue = dividendTTM;
        dividendTTM = CommonUtil.toDouble(value);
        fire = true;
        break;
      case DIVIDEND_YIELD:
        if (CommonUtil.sameValue(value, Float.valueOf(getDividendYield()))) break;
        oldValue = dividendYield;
        dividendYield = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DIVIDEND_RATE:
        if (CommonUtil.sameValue(value, Float.valueOf(getDividendRate()))) break;
        oldValue = dividendRate;
        dividendRate = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DIVIDEND_PAY_DATE:
        if (CommonUtil.sameValue(value, getDividendPayDate())) break;
        oldValue = dividendPayDate;
        dividendPayDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case DIVIDEND_EX_DATE:
        if (CommonUtil.sameValue(value, getExDividendDate())) break;
        oldValue = exDividendDate;
        exDividendDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case HALTED:
        // The cast to Object selects the Object overload of sameValue, so the Boolean is compared
        // as an object.
        if (CommonUtil.sameValue(value, (Object) Boolean.valueOf(isHalted()))) break;
        oldValue = halted;
        halted = CommonUtil.toBoolean(value);
        fire = true;
        break;
      case BID_EXCHANGE:
        if (CommonUtil.sameValue(value, (Object) getBidExchange())) break;
        oldValue = bidExchange;
        bidExchange = CommonUtil.toStr(value);
        fire = true;
        break;
      case LAST_EXCHANGE:
        if (CommonUtil.sameValue(value, (Object) getLastExchange())) break;
        oldValue = lastExchange;
        lastExchange = CommonUtil.toStr(value);
        fire = true;
        break;
      case ASK_EXCHANGE:
        if (CommonUtil.sameValue(value, (Object) getAskExchange())) break;
        oldValue = askExchange;
        askExchange = CommonUtil.toStr(value);
        fire = true;
        break;
      case OPEN_INTEREST:
      // All three open-interest tick types write the same field.
      case CALL_OPEN_INTEREST:
      case PUT_OPEN_INTEREST:
        if (CommonUtil.sameValue(value, (Object) Integer.valueOf(getOpenInterest()))) break;
        oldValue = openInterest;
        openInterest = CommonUtil.toInt(value);
        fire = true;
        break;
      case HISTORICAL_VOLATILITY:
        if (CommonUtil.sameValue(value, Float.valueOf(getHistoricalVolatility()))) break;
        oldValue = historicalVolatility;
        historicalVolatility = CommonUtil.toFloat(value);
        fire = true;
        break;
      case IMPLIED_VOLATILITY:
        if (CommonUtil.sameValue(value, Float.valueOf(getImpliedVolatility()))) break;
        oldValue = impliedVolatility;
        impliedVolatility = CommonUtil.toFloat(value);
        fire = true;
        break;
      case TIME_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getTimeValue()))) break;
        oldValue = timeValue;
        timeValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case INTRINSIC_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getIntrinsicValue()))) break;
        oldValue = intrinsicValue;
        intrinsicValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case THEORETICAL_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getTheoreticalValue()))) break;
        oldValue = theoreticalValue;
        theoreticalValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case THEORETICAL_PRICE:
        if (CommonUtil.sameValue(value, Float.valueOf(getTheoreticalPrice()))) break;
        oldValue = theoreticalPrice;
        theoreticalPrice = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DAYS_TO_EXPIRE:
        if (CommonUtil.sameValue(value, (Object) Integer.valueOf(getDaysToExpire()))) break;
        oldValue = daysToExpire;
        daysToExpire = CommonUtil.toInt(value);
        fire = true;
        break;
      case BETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBeta()))) break;
        oldValue = beta;
        beta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DELTA:
        if (CommonUtil.sameValue(value, Float.valueOf(getDelta()))) break;
        oldValue = delta;
        delta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case GAMMA:
        if (CommonUtil.sameValue(value, Float.valueOf(getGamma()))) break;
        oldValue = gamma;
        gamma = CommonUtil.toFloat(value);
        fire = true;
        break;
      case THETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getTheta()))) break;
        // Infinite theta is discarded with a return, so neither the field nor any listener sees
        // it. Only infinity is filtered here.
        float thetaVal = CommonUtil.toFloat(value);
        if (Float.isInfinite(thetaVal)) return;
        oldValue = theta;
        theta = thetaVal;
        fire = true;
        break;
      case VEGA:
        if (CommonUtil.sameValue(value, Float.valueOf(getVega()))) break;
        // Infinite vega is discarded in the same way as theta.
        float vegaVal = CommonUtil.toFloat(value);
        if (Float.isInfinite(vegaVal)) return;
        oldValue = vega;
        vega = vegaVal;
        fire = true;
        break;
      case RHO:
        if (CommonUtil.sameValue(value, Float.valueOf(getRho()))) break;
        oldValue = rho;
        rho = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_IMPLIED_VOLATILITY:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidImpliedVolatility()))) break;
        oldValue = bidImpliedVolatility;
        bidImpliedVolatility = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_TIME_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidTimeValue()))) break;
        oldValue = bidTimeValue;
        bidTimeValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_BETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidBeta()))) break;
        oldValue = bidBeta;
        bidBeta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_DELTA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidDelta()))) break;
        oldValue = bidDelta;
        bidDelta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_GAMMA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidGamma()))) break;
        oldValue = bidGamma;
        bidGamma = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_THETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidTheta()))) break;
        oldValue = bidTheta;
        bidTheta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_VEGA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidVega()))) break;
        oldValue = bidVega;
        bidVega = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_RHO:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidRho()))) break;
        oldValue = bidRho;
        bidRho = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_IMPLIED_VOLATILITY:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskImpliedVolatility()))) break;
        oldValue = askImpliedVolatility;
        askImpliedVolatility = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_TIME_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskTimeValue()))) break;
        oldValue = askTimeValue;
        askTimeValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_BETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskBeta()))) break;
        oldValue = askBeta;
        askBeta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_DELTA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskDelta()))) break;
        oldValue = askDelta;
        askDelta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_GAMMA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskGamma()))) break;
        oldValue = askGamma;
        askGamma = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_THETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskTheta()))) break;
        oldValue = askTheta;
        askTheta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_VEGA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskVega()))) break;
        oldValue = askVega;
        askVega = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_RHO:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskRho()))) break;
        oldValue = askRho;
        askRho = CommonUtil.toFloat(value);
        fire = true;
        break;
      case SHORT_INTEREST:
        // This compares with the field directly rather than through a getter, unlike most of the
        // cases above.
        if (CommonUtil.sameValue(value, (Object) Integer.valueOf(shortInterest))) break;
        oldValue = shortInterest;
        shortInterest = CommonUtil.toInt(value);
        fire = true;
        break;
      case EPS:
        if (CommonUtil.sameValue(value, Double.valueOf(EPS))) break;
        oldValue = EPS;
        EPS = CommonUtil.toDouble(value);
        fire = true;
        break;
      case EPS_DILUTED:
        if (CommonUtil.sameValue(value, Double.valueOf(EPSDiluted))) break;
        oldValue = EPSDiluted;
        EPSDiluted = CommonUtil.toDouble(value);
        fire = true;
        break;
      case EPS_DATE:
        if (CommonUtil.sameValue(value, getEPSDate())) break;
        oldValue = EPSDate;
        EPSDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case EPS_DILUTED_DATE:
        if (CommonUtil.sameValue(value, getEPSDilutedDate())) break;
        oldValue = EPSDilutedDate;
        EPSDilutedDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case NEXT_YEAR_EPS:
        if (CommonUtil.sameValue(value, Double.valueOf(nextYearEPS))) break;
        oldValue = nextYearEPS;
        // The value is converted with toFloat and then widened into the double field, so any
        // precision beyond float is lost before it is stored.
        nextYearEPS = CommonUtil.toFloat(value);
        fire = true;
        break;
      case EPS_GROWTH_5_YEAR:
        if (CommonUtil.sameValue(value, Double.valueOf(EPSGrowth5Year))) break;
        oldValue = EPSGrowth5Year;
        EPSGrowth5Year = CommonUtil.toFloat(value);
        fire = true;
        break;
      case PERCENT_HELD:
        if (CommonUtil.sameValue(value, Float.valueOf(percentHeld))) break;
        oldValue = percentHeld;
        percentHeld = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LEAPS:
        if (CommonUtil.sameValue(value, (Object) leaps)) break;
        oldValue = leaps;
        leaps = CommonUtil.toStr(value);
        fire = true;
        break;
      case CURRENT_ASSETS:
        if (CommonUtil.sameValue(value, Double.valueOf(currentAssets))) break;
        oldValue = currentAssets;
        // Like the other balance-sheet and NAV cases, this converts with toFloat while the field
        // is a double, so stored values keep only float precision.
        currentAssets = CommonUtil.toFloat(value);
        fire = true;
        break;
      case CURRENT_LIABILITIES:
        if (CommonUtil.sameValue(value, Double.valueOf(currentLiabilities))) break;
        oldValue = currentLiabilities;
        currentLiabilities = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BALANCE_SHEET_DATE:
        if (CommonUtil.sameValue(value, balanceSheetDate)) break;
        oldValue = balanceSheetDate;
        balanceSheetDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case LONG_TERM_DEBT:
        if (CommonUtil.sameValue(value, Double.valueOf(longTermDebt))) break;
        oldValue = longTermDebt;
        longTermDebt = CommonUtil.toFloat(value);
        fire = true;
        break;
      case COMMON_SHARES_OUTSTANDING:
        if (CommonUtil.sameValue(value, Double.valueOf(commonSharesOutstanding))) break;
        oldValue = commonSharesOutstanding;
        commonSharesOutstanding = CommonUtil.toFloat(value);
        fire = true;
        break;
      case YEAR_END_CLOSE:
        if (CommonUtil.sameValue(value, Float.valueOf(yearEndClose))) break;
        oldValue = yearEndClose;
        yearEndClose = CommonUtil.toFloat(value);
        fire = true;
        break;
      case MARKET_CAP:
        if (CommonUtil.sameValue(value, Double.valueOf(marketCap))) break;
        oldValue = marketCap;
        marketCap = CommonUtil.toDouble(value);
        fire = true;
        break;
      case SUPPLY:
        if (CommonUtil.sameValue(value, Double.valueOf(supply))) break;
        oldValue = supply;
        supply = CommonUtil.toDouble(value);
        fire = true;
        break;
      case YIELD_7_DAY:
        if (CommonUtil.sameValue(value, Double.valueOf(yield7Day))) break;
        oldValue = yield7Day;
        yield7Day = CommonUtil.toFloat(value);
        fire = true;
        break;
      case AVG_MATURITY_DAYS:
        if (CommonUtil.sameValue(value, Float.valueOf(avgMaturityDays))) break;
        oldValue = avgMaturityDays;
        avgMaturityDays = CommonUtil.toFloat(value);
        fire = true;
        break;
      case NET_ASSET_VALUE:
        if (CommonUtil.sameValue(value, Double.valueOf(netAssetValue))) break;
        oldValue = netAssetValue;
        netAssetValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case NET_ASSET_VALUE2:
        if (CommonUtil.sameValue(value, Double.valueOf(netAssetValue2))) break;
        oldValue = netAssetValue2;
        netAssetValue2 = CommonUtil.toFloat(value);
        fire = true;
        break;
      case PERCENT_OFF_AVG_VOLUME:
        if (CommonUtil.sameValue(value, Float.valueOf(percentOffAvgVolume))) break;
        oldValue = percentOffAvgVolume;
        percentOffAvgVolume = CommonUtil.toFloat(value);
        fire = true;
        break;
      case SETTLE:
        if (CommonUtil.sameValue(value, Float.valueOf(settle))) break;
        oldValue = settle;
        settle = CommonUtil.toFloat(value);
        // Settle follows the same rule as CLOSE for recomputing the change, except that a zero
        // settle is stored and notified rather than ignored.
        if (settle != 0 && lastPrice != 0) updateChange(lastPrice);
        else if (!instrument.isLevel1PriceSupported() && settle != 0 && askPrice != 0 && bidPrice != 0) updateChange(bidPrice);
        fire = true;
        break;
      case SETTLEMENT_DATE:
        if (CommonUtil.sameValue(value, settlementDate)) break;
        oldValue = settlementDate;
        settlementDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case DEALABLE:
        if (CommonUtil.sameValue(value, (Object) dealable)) break;
        oldValue = dealable;
        dealable = CommonUtil.toStr(value);
        fire = true;
        break;
      case DOMAIN:
        if (CommonUtil.sameValue(value, (Object) domain)) break;
        oldValue = domain;
        domain = CommonUtil.toStr(value);
        fire = true;
        break;
      case ROLL_S:
        if (CommonUtil.sameValue(value, Float.valueOf(rollSell))) break;
        oldValue = rollSell;
        rollSell = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ROLL_B:
        if (CommonUtil.sameValue(value, Float.valueOf(rollBuy))) break;
        oldValue = rollBuy;
        rollBuy = CommonUtil.toFloat(value);
        fire = true;
        break;
      case MMR:
        if (CommonUtil.sameValue(value, Float.valueOf(mmr))) break;
        oldValue = mmr;
        mmr = CommonUtil.toFloat(value);
        fire = true;
        break;
      // Tick types with a property name but no case here are logged on every call. The return
      // value of the method does not change, and fire stays false.
      default:
        CommonUtil.logger.warning("LiveTicker::tick() Undefined Mapping: " + tickType);
        break;
    }

    if (fire)
    {
      // The new value passed to listeners is the raw tick value, not the converted field value.
      // Listeners may therefore see a different type than the getter returns.
      notify(property, oldValue, value);

      switch (tickType)
      {
        case ASK_PRICE:
        case BID_PRICE:
          // Spread and midpoint are derived from both sides of the quote, so either side changing
          // re-announces them. The old value is always sent as 0f, so listeners must not rely on
          // it to detect a change.
          notify("spread", 0f, getSpread());
          notify("midpoint", 0f, getMidpoint());
          break;
        case BID_SIZE:
        case ASK_SIZE:
          // The combined size is re-announced whenever either size changes. The old value is
          // always 0.
          notify("bidAskSize", 0, getBidAskSize());
          break;
        case INTRINSIC_VALUE:
          // The old value sent is the negation of the current state, which guarantees the event is
          // delivered even when the in-the-money state has not actually flipped.
          notify("inTheMoney", !isInTheMoney(), isInTheMoney());
          break;
      }

      // This runs after every accepted change, so option-related fields are refreshed on each
      // tick, not only on option tick types.
      updateOptionFields(property);

      // Fire updates for any dependent tickers
      for (var tkr : (List<ContinuousTicker>) dependantTickers.asList())
      {
        tkr.update(tickType, value);
      }
    }
  }

}
