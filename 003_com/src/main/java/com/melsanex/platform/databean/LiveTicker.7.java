package com.melsanex.platform.databean;

import calc.OptionCalculator;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class LiveTicker extends ObservableBean implements Ticker, PropertyChangeListener, Comparable {
  private float position = 0f;
  private double marketValue = 0d;
  private float avgPrice = 0f;
  private double unrealizedPnL = 0d;
  private double realizedPnL = 0d;
  private MWInstrument instrument;
  private SafeList dependantTickers = new SafeList();
  private float dayVolume = 0f;
  private float yesterdayVolume = 0f;
  private float lastPrice = 0f;
  private float prevLastPrice = 0f;
  private long lastPriceSequence = 0l;
  private float lastSize = 0f;
  private long lastTimestamp = 0l;
  private float shortable = 0f;
  private float open = 0f;
  private float close = 0f;
  private float change = 0f;
  private float changePer = 0f;
  private float invChange = 0f;
  private float invChangePer = 0f;
  private float percentOffHigh = 0f;
  private float percentOffLow = 0f;
  private float percentOffOpen = 0f;
  private float dayRange = 0f;
  private float avgVolume = 0f;
  private float low13Week = 0f;
  private float high13Week = 0f;
  private float low26Week = 0f;
  private float high26Week = 0f;
  private float low52Week = 0f;
  private float high52Week = 0f;
  private float lowCalendarYear = 0f;
  private float highCalendarYear = 0f;
  private float lowLife = 0f;
  private float highLife = 0f;
  private Date low52WeekDate, high52WeekDate, lowYearDate, highYearDate;
  private float dividendYield = 0f;
  private double dividendAmount = 0d;
  private double dividendTTM = 0d;
  private double dividendYear = 0d;
  private float dividendRate = 0f;
  private Date dividendPayDate = null;
  private Date exDividendDate = null;
  private boolean halted = false;
  private String bidExchange = "";
  private String askExchange = "";
  private String lastExchange = "";
  private float PE = 0f;
  private float priceToBookRatio = 0f;
  private float impliedVolatility = 0f;
  private float historicalVolatility = 0f;
  private int openInterest = 0;
  private float timeValue = 0f;
  private int daysToExpire = 0;
  private float beta = 0f;
  private float delta = 0f;
  private float gamma = 0f;
  private float theta = 0f;
  private float vega = 0f;
  private float rho = 0f;
  private float theoreticalValue = 0f;
  private float theoreticalPrice = 0f;
  private float intrinsicValue = 0f;
  private float bidImpliedVolatility = 0f;
  private float bidTimeValue = 0f;
  private float bidBeta = 0f;
  private float bidDelta = 0f;
  private float bidGamma = 0f;
  private float bidTheta = 0f;
  private float bidVega = 0f;
  private float bidRho = 0f;
  private float askImpliedVolatility = 0f;
  private float askTimeValue = 0f;
  private float askBeta = 0f;
  private float askDelta = 0f;
  private float askGamma = 0f;
  private float askTheta = 0f;
  private float askVega = 0f;
  private float askRho = 0f;
  private float high = 0f;
  private float low = 0f;
  private float highPrevDay = 0f;
  private float lowPrevDay = 0f;
  private float askPrice = 0f;
  private float bidPrice = 0f;
  private float prevAskPrice = 0f;
  private float prevBidPrice = 0f;
  private float askSize = 0f;
  private float bidSize = 0f;
  private float limitUpPrice = 0f;
  private float limitDownPrice = 0f;
  private String rateId;
  private int shortInterest = 0;
  private double EPS = 0d;
  private Date EPSDate = null;
  private double EPSDiluted = 0d;
  private Date EPSDilutedDate = null;
  private double nextYearEPS = 0d;
  private double EPSGrowth5Year = 0d;
  private float percentHeld = 0f;
  private String leaps;
  private double currentAssets;
  private double currentLiabilities;
  private Date balanceSheetDate;
  private double longTermDebt = 0d;
  private double commonSharesOutstanding;
  private float yearEndClose;
  private double marketCap;
  private double supply;
  private double yield7Day;
  private float avgMaturityDays;
  private double netAssetValue;
  private double netAssetValue2;
  private float percentOffAvgVolume;
  private float settle;
  private Date settlementDate;
  private String dealable;
  private String domain;
  private float rollSell = 0f;
  private float rollBuy = 0f;
  private float mmr = 0f;
  private float pipCost = 0;
  private OptionCalculator calculator;
  private boolean calcInProgress = false;
  private Boolean calcOptionValues = null;
  private long lastCalculated = -1;
  private boolean isOption = false;
  // updates the option fields for each changed property
  private PropertyChangeListener rootListener = event -> updateOptionFields(event.getPropertyName());
  private long lastError = 0l;

  public double getDividendAmount() {
    return dividendAmount;
  }

  public double getDividendTTM() {
    return dividendTTM;
  }

  public double getDividendYear() {
    return dividendYear;
  }

  public float getDividendRate() {
    return dividendRate;
  }

  public Date getDividendPayDate() {
    return dividendPayDate;
  }

  public Date getExDividendDate() {
    return exDividendDate;
  }

  /**
   * A missing ex-dividend date is reported as 0 rather than null for callers that need a
   * primitive.
   */
  public long getExDividendDateAsLong() {
    return exDividendDate == null ? 0l : exDividendDate.getTime();
  }

  public boolean isHalted() {
    return halted;
  }

  public String getBidExchange() {
    return bidExchange;
  }

  public String getAskExchange() {
    return askExchange;
  }

  public String getLastExchange() {
    return lastExchange;
  }

  public float getPE() {
    return PE;
  }

  public float getPriceToBookRatio() {
    return priceToBookRatio;
  }

  public float getImpliedVolatility() {
    return impliedVolatility;
  }

  public void setImpliedVolatility(float impliedVolatility) {
    if (this.impliedVolatility == impliedVolatility) return;
    float oldImpliedVolatility = this.impliedVolatility;
    this.impliedVolatility = impliedVolatility;
    notify("impliedVolatility", oldImpliedVolatility, this.impliedVolatility);
  }

  public float getHistoricalVolatility() {
    return historicalVolatility;
  }

  public int getOpenInterest() {
    return openInterest;
  }

  public float getTimeValue() {
    return timeValue;
  }

  public void setTimeValue(float timeValue) {
    if (this.timeValue == timeValue) return;
    float oldTimeValue = this.timeValue;
    this.timeValue = timeValue;
    notify("timeValue", oldTimeValue, this.timeValue);
  }

  public int getDaysToExpire() {
    return daysToExpire;
  }

  /**
   * Derived from the intrinsic value: any positive amount counts as in the money, zero or negative
   * does not.
   */
  public boolean isInTheMoney() {
    return getIntrinsicValue() > 0f;
  }

  public float getBeta() {
    return beta;
  }

  public float getDelta() {
    return delta;
  }

  private void setDelta(float delta) {
    if (this.delta == delta) return;
    float oldDelta = this.delta;
    this.delta = delta;
    notify("delta", oldDelta, this.delta);
  }

  public float getGamma() {
    return gamma;
  }

  private void setGamma(float gamma) {
    if (this.gamma == gamma) return;
    float oldGamma = this.gamma;
    this.gamma = gamma;
    notify("gamma", oldGamma, this.gamma);
  }

  public float getTheta() {
    return theta;
  }

  private void setTheta(float theta) {
    if (this.theta == theta) return;
    float oldTheta = this.theta;
    this.theta = theta;
    notify("theta", oldTheta, this.theta);
  }

  public float getVega() {
    return vega;
  }

  private void setVega(float vega) {
    if (this.vega == vega) return;
    float oldVega = this.vega;
    this.vega = vega;
    notify("vega", oldVega, this.vega);
  }

  public float getRho() {
    return rho;
  }

  private void setRho(float rho) {
    if (this.rho == rho) return;
    float oldRho = this.rho;
    this.rho = rho;
    notify("rho", oldRho, this.rho);
  }

  public float getBidTimeValue() {
    return bidTimeValue;
  }

  public float getBidImpliedVolatility() {
    return bidImpliedVolatility;
  }

  public float getBidBeta() {
    return bidBeta;
  }

  public float getBidDelta() {
    return bidDelta;
  }

  public float getBidGamma() {
    return bidGamma;
  }

  public float getBidTheta() {
    return bidTheta;
  }

  public float getBidVega() {
    return bidVega;
  }

  public float getBidRho() {
    return bidRho;
  }

  public float getAskTimeValue() {
    return askTimeValue;
  }

  public float getAskImpliedVolatility() {
    return askImpliedVolatility;
  }

  public float getAskBeta() {
    return askBeta;
  }

  public float getAskDelta() {
    return askDelta;
  }

  public float getAskGamma() {
    return askGamma;
  }

  public float getAskTheta() {
    return askTheta;
  }

  public float getAskVega() {
    return askVega;
  }

  public float getAskRho() {
    return askRho;
  }

  public float getTheoreticalValue() {
    return theoreticalValue;
  }

  public float getTheoreticalPrice() {
    return theoreticalPrice;
  }

  private void setTheoreticalPrice(float theoreticalPrice) {
    if (theoreticalPrice == this.theoreticalPrice) return;
    float oldTheoreticalPrice = this.theoreticalPrice;
    this.theoreticalPrice = theoreticalPrice;
    notify("theoreticalPrice", oldTheoreticalPrice, this.theoreticalPrice);
  }

  public float getIntrinsicValue() {
    return intrinsicValue;
  }

  /**
   * The in-the-money flag is captured before the update because it derives from the intrinsic
   * value, so both events report correct old and new states.
   */
  private void setIntrinsicValue(float intrinsicValue) {
    if (this.intrinsicValue == intrinsicValue) return;
    boolean oldInTheMoney = isInTheMoney();
    float oldIntrinsicValue = this.intrinsicValue;
    this.intrinsicValue = intrinsicValue;
    notify("intrinsicValue", oldIntrinsicValue, this.intrinsicValue);
    notify("inTheMoney", oldInTheMoney, isInTheMoney());
  }

  public int getShortInterest() {
    return shortInterest;
  }

  public double getEPS() {
    return EPS;
  }

  public Date getEPSDate() {
    return EPSDate;
  }

  public double getEPSDiluted() {
    return EPSDiluted;
  }

  public Date getEPSDilutedDate() {
    return EPSDilutedDate;
  }

  public double getNextYearEPS() {
    return nextYearEPS;
  }

  public double getEPSGrowth5Year() {
    return EPSGrowth5Year;
  }

  public float getPercentHeld() {
    return percentHeld;
  }

  public String getLeaps() {
    return leaps;
  }

  public double getCurrentAssets() {
    return currentAssets;
  }

  public double getCurrentLiabilities() {
    return currentLiabilities;
  }

  public Date getBalanceSheetDate() {
    return balanceSheetDate;
  }

  public double getLongTermDebt() {
    return longTermDebt;
  }

  public double getCommonSharesOutstanding() {
    return commonSharesOutstanding;
  }

  public float getYearEndClose() {
    return yearEndClose;
  }

  public double getMarketCap() {
    return marketCap;
  }

  public double getSupply() {
    return supply;
  }

  public double getYield7Day() {
    return yield7Day;
  }

  public float getAvgMaturityDays() {
    return avgMaturityDays;
  }

  public double getNetAssetValue() {
    return netAssetValue;
  }

  public double getNetAssetValue2() {
    return netAssetValue2;
  }

  public float getPercentOffAvgVolume() {
    return percentOffAvgVolume;
  }

  @Override
  public float getSettlement() {
    return settle;
  }

  public Date getSettlementDate() {
    return settlementDate;
  }

  /**
   * A missing settlement date is reported as 0 rather than null.
   */
  public long getSettlementDateAsLong() {
    return settlementDate == null ? 0l : settlementDate.getTime();
  }

  public float getLimitUpPrice() {
    return limitUpPrice;
  }

  public float getLimitDownPrice() {
    return limitDownPrice;
  }

  public String getDealable() {
    return dealable;
  }

  public String getDomain() {
    return domain;
  }

  public float getRollSell() {
    return rollSell;
  }

  public float getRollBuy() {
    return rollBuy;
  }

  public float getMmr() {
    return mmr;
  }

  public float getPipCost() {
    return pipCost;
  }

  public void setPipCost(float pipCost) {
    if (pipCost == this.pipCost) return;
    float oldPipCost = this.pipCost;
    this.pipCost = pipCost;
    notify("pipCost", oldPipCost, this.pipCost);
  }

  public boolean isLevel1PriceSupported() {
    return instrument.isLevel1PriceSupported();
  }

  public long getLastPriceSequence() {
    return lastPriceSequence;
  }

  /**
   * Set without notification, so no listener sees sequence changes.
   */
  public void setLastPriceSequence(long lastPriceSequence) {
    this.lastPriceSequence = lastPriceSequence;
  }

  /**
   * Reports whether the connection provider's table has a column for the field. A few display
   * fields are always supported, and the answer is cached per field under the map's lock so the
   * provider is consulted once per field.
   */
  public boolean supports(String field) {
    if (CommonUtil.contains(field, new String[] {"notes", "symbolDisplay", "type", "title", "description"})) return true;
    synchronized(supportedFields) {
      Boolean b = supportedFields.get(field);
      if (b != null) return b;
      ConnectionProvider provider = AccountService.getConnectionProvider(getInstrument());
      // With no provider or no table there is nothing to check against, so every field is treated
      // as supported and cached as such.
      if (provider == null || provider.getTable() == null) {
        supportedFields.put(field, true);
        return true;
      }
      TableColumnInfo[] cols = provider.getTable().getColumns();
      for(TableColumnInfo col : cols) {
        if (col.hasProperty(field)) {
          supportedFields.put(field, true);
          return true;
        }
      }
      supportedFields.put(field, false);
      return false;
    }
  }
  /**
   * Cache of per-field support answers; guarded by synchronizing on itself in supports().
   */
  private Map<String, Boolean> supportedFields = new HashMap<>();

  public float getPosition() {
    return position;
  }

  public void setPosition(float position) {
    float oldPosition = this.position;
    this.position = position;
    notify("position", oldPosition, this.position);
    // Unlike most setters here, this one has no equality guard, so listeners and dependants are
    // notified even when the position is unchanged.
    List<ContinuousTicker> list = dependantTickers.asList();
    for(ContinuousTicker ct : list) {
      ct.setPosition(position);
    }
  }

  public double getMarketValue() {
    float position = getPosition();
    // When a position is open but no market value has been set, the value is derived on the fly
    // from the last price, falling back to bid for a long position and ask for a short one, so a
    // stale zero never shows for a held position.
    if (position != 0 && marketValue == 0) {
      float p = getLastPrice();
      if (p == 0) {
        if (getPosition() > 0) {
          p = getBidPrice();
        } else {
          p = getAskPrice();
        }
      }
      return calcPnL(p, position);
    }
    return marketValue;
  }

  private void setMarketValue(double marketValue) {
    double oldValue = this.marketValue;
    this.marketValue = marketValue;
    notify("marketValue", oldValue, this.marketValue);
  }

  public float getAvgPrice() {
    return avgPrice;
  }

  public void setAvgPrice(float avgPrice) {
    float oldAvgPrice = this.avgPrice;
    this.avgPrice = avgPrice;
    notify("avgPrice", oldAvgPrice, this.avgPrice);
    List<ContinuousTicker> list = dependantTickers.asList();
    for(ContinuousTicker ct : list) {
      ct.setAvgPrice(avgPrice);
    }
  }

  public double getUnrealizedPnL() {
    return unrealizedPnL;
  }

  public void setUnrealizedPnL(double unrealizedPnL) {
    // Rounding to four decimals before the equality check keeps tiny floating-point jitter from
    // firing change events and cascading into dependant tickers.
    unrealizedPnL = CommonUtil.round(unrealizedPnL, 4);
    if (unrealizedPnL == this.unrealizedPnL) return;
    double oldUnrealizedPnL = this.unrealizedPnL;
    this.unrealizedPnL = unrealizedPnL;
    notify("unrealizedPnL", oldUnrealizedPnL, this.unrealizedPnL);
    // The old value passed is always 0, so this event fires on every real P&L change even if the
    // pip figure itself did not move.
    notify("pips", 0f, getPips());
    List<ContinuousTicker> list = dependantTickers.asList();
    // Dependant continuous tickers mirror this ticker's P&L, position and average price; each
    // setter pushes the new value down to them.
    for(ContinuousTicker ct : list) {
      ct.setUnrealizedPnL(unrealizedPnL);
    }
  }

  public double getPnl() {
    return getRealizedPnL();
  }

  public double getRealizedPnL() {
    return realizedPnL;
  }

  public void setRealizedPnL(double realizedPnL) {
    double oldRealizedPnL = this.realizedPnL;
    this.realizedPnL = realizedPnL;
    notify("realizedPnL", oldRealizedPnL, this.realizedPnL);
  }

  /**
   * Prefers summing the unrealized P&L of open positions from the position list; only when that
   * list is unused or empty does it compute from this ticker's own position, average price and
   * current price, converted for the account time zone.
   */
  public void updateUnrealizedPnL() {
    // Futures-style instruments resolve to their active contract, so positions and P&L are looked
    // up against the contract actually traded; otherwise the instrument itself is used.
    MWInstrument inst = instrument.getActiveContract();
    if (inst == null) inst = instrument;
    if (AccountService.usesPositionList()) {
      List<Position> list = Positions.byInstrument(inst);
      if (!CommonUtil.isEmpty(list)) {
        float unrealized = 0;
        for(Position p : list) {
          if (p.isOpen()) {
            unrealized += p.getUnrealizedPnL();
          }
        }
        setUnrealizedPnL(unrealized);
        return;
      }
    }
    float position = getPosition();
    // Without a position or any price the P&L is forced to zero rather than computed against a
    // zero price.
    if (position != 0 && hasPrice()) {
      float currentPrice = getCurrentPrice(position);
      double unrealizedPnL = (isValueValid(currentPrice) ? (inst.calcPnL(getAvgPrice(), currentPrice, position)) : 0D);
      setUnrealizedPnL(inst.convertTo(unrealizedPnL, AccountService.getAccountTimeZone()));
    } else {
      setUnrealizedPnL(0);
    }
  }

  @Override
  public float getCurrentPrice(float position) {
    float price = PlatformSettings.isUseLastPrice() ? getLastPrice() : 0f;
    if (price == 0f) {
      if (position < 0) return getAskPrice();
      else if (position > 0) price = getBidPrice();
      if (price == 0f) {
        price = getLastPrice();
      }
    }
    return price;
  }

  private boolean hasPrice() {
    // A price exists if there is a last trade or a full two-sided quote; a lone bid or ask is not
    // enough.
    return getLastPrice() != 0 || (getBidPrice() != 0 && getAskPrice() != 0);
  }

  @Override
  public long getStartOfDay(long time, boolean day) {
    return instrument.getStartOfDay(time, day);
  }

  @Override
  public long getStartOfEveningSession(long time) {
    long startOfDay2 = instrument.getStartOfDay2(time, false);
    return startOfDay2 != -1 ? startOfDay2 : instrument.getEndOfDay(time, true);
  }

  @Override
  public long getEndOfDay(long time, boolean day) {
    return instrument.getEndOfDay(time, day);
  }

  @Override
  public long getStartOfWeek(long time, boolean week) {
    return instrument.getStartOfWeek(time, week);
  }

  @Override
  public long getEndOfWeek(long time, boolean week) {
    return instrument.getEndOfWeek(time, week);
  }

  @Override
  public long getStartOfMonth(long time, boolean day) {
    return instrument.getStartOfMonth(time, day);
  }

  @Override
  public long getEndOfMonth(long time, boolean day) {
    return instrument.getEndOfMonth(time, day);
  }

  @Override
  public long getStartOfYear(long time, boolean year) {
    return instrument.getStartOfYear(time, year);
  }

  @Override
  public long getEndOfYear(long time, boolean year) {
    return instrument.getEndOfYear(time, year);
  }

  @Override
  public TimeZone getTimeZone() {
    TimeZone timeZone = instrument.resolveTimeZone();
    if (timeZone != null) return timeZone;
    return PlatformSettings.getEffectiveTimeZone();
  }

  @Override
  public double calcCommission(int quantity) {
    return getInstrument().calcCommission(quantity);
  }

  @Override
  public double calcCommission(float quantity) {
    return getInstrument().calcCommission(quantity);
  }

  /**
   * Records the wall-clock time each field was last updated; access is synchronized because
   * updates may arrive from feed threads.
   */
  private Map propertyTime = Collections.synchronizedMap(new HashMap());

  @Override
  public long getLastUpdate(String fieldName) {
    return CommonUtil.toLongOrZero((Long)propertyTime.get(fieldName));
  }

  private void setLastUpdate(String fieldName) {
    propertyTime.put(fieldName, System.currentTimeMillis());
  }

}
