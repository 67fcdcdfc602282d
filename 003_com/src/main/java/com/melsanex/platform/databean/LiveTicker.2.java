package com.melsanex.platform.databean;

import app.gauge.ColumnRegistry;
import gauge.GaugeProperty;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Easy access to an instrument's daily statistics.
 */
public class LiveTicker extends ObservableBean implements Ticker, PropertyChangeListener, Comparable {
  /**
   * These start as empty strings, not null, so getProperty returns "" for an exchange until a
   * value is set.
   */
  private String bidExchange = "", askExchange = "", lastExchange = "";
  private MWInstrument instrument;

  private Map customPropertyMap = new HashMap();
  private Map customPropertyListeners = new HashMap(); // guarded by synchronizing on the map itself
  private static Set unmappedProperties = Collections.synchronizedSet(new HashSet()); // thread safe

  @Override
  public Object getProperty(String name) {
    switch (name) {
      case "symbol":
        return getSymbol();
      case "change":
        return getChange();
      case "changePer":
        return getChangePer();
      case "invChange":
        return getInvChange();
      case "invChangePer":
        return getInvChangePer();
      case "bidSize":
        return getBidSize();
      case "askSize":
        return getAskSize();
      case "bidAskSize":
        return getBidAskSize();
      case "bidPrice":
      case "bid":
        return getBidPrice();
      case "askPrice":
      case "ask":
        return getAskPrice();
      case "lastPrice":
      case "last":
        return getLastPrice();
      case "midpoint":
        return getMidpoint();
      case "lastSize":
        return getLastSize();
      case "lastTimestamp":
        return getLastTimestamp();
      case "avgPrice":
        return getAvgPrice();
      case "limitUpPrice":
        return getLimitUpPrice();
      case "limitDownPrice":
        return getLimitDownPrice();
      case "spread":
        return getSpread();
      case "high":
        return getHigh();
      case "highPrevDay":
        return getHighPrevDay();
      case "low":
        return getLow();
      case "lowPrevDay":
        return getLowPrevDay();
      case "symbolDisplay":
        return getSymbolDisplay();
      case "position":
        return getPosition();
      case "unrealizedPnL":
        return getUnrealizedPnL();
      case "rollBuy":
        return getRollBuy();
      case "rollSell":
        return getRollSell();
      case "pipCost":
        return getPipCost();
      case "pips":
        return getPips();
      case "open":
        return getOpen();
      case "close":
        return getClose();
      case "dayRange":
        return getDayRange();
      case "dayRangePercent":
        return getDayRangePercent();
      case "percentOffHigh":
        return getPercentOffHigh();
      case "percentOffLow":
        return getPercentOffLow();
      case "percentOffOpen":
        return getPercentOffOpen();
      case "dayVolume":
        return getDayVolume();
      case "high52Week":
        return getHigh52Week();
      case "low52Week":
        return getLow52Week();
      case "highLife":
        return getHighLife();
      case "lowLife":
        return getLowLife();
      case "yesterdayVolume":
        return getYesterdayVolume();
      case "currency":
        return getCurrency();
      case "exchange":
        return getExchange();
      case "primaryExchange":
        return getPrimaryExchange();
      case "sectorName":
        // These cases read straight from the instrument and do not go through a ticker getter.
        // Each of them requires instrument to be non-null.
        return instrument.getSectorName();
      case "industryGroupName":
        return instrument.getIndustryGroupName();
      case "PE":
        return getPE();
      case "priceToBookRatio":
        return getPriceToBookRatio();
      case "EPS":
        return getEPS();
      case "EPSDate":
        return getEPSDate();
      case "EPSDiluted":
        return getEPSDiluted();
      case "EPSDilutedDate":
        return getEPSDilutedDate();
      case "high13Week":
        return getHigh13Week();
      case "high26Week":
        return getHigh26Week();
      case "low13Week":
        return getLow13Week();
      case "low26Week":
        return getLow26Week();
      case "description":
        return getDescription();
      case "notes":
        return instrument.getNotes();
      case "title":
        return getTitle();
      case "openInterest":
        return getOpenInterest();
      case "underlying":
        return getUnderlying();
      case "expiryDate":
        return getExpiryDate();
      case "mmr":
        return getMmr();
      case "dealable":
        return getDealable();
      case "type":
        return getType();
      // "quantity" is another name for position, and "multiplier" below is another name for
      // pLDivisor. Both pairs return the same value.
      case "quantity":
        return getPosition();
      case "pLDivisor":
        return getPLDivisor();
      case "multiplier":
        return getPLDivisor();
      case "priceMagnifier":
        return getPriceMagnifier();
      case "strikePrice":
        return getStrikePrice();
      case "optionType":
        return getOptionType();
      case "avgMaturityDays":
        return getAvgMaturityDays();
      case "avgVolume":
        return getAvgVolume();
      case "impliedVolatility":
        return getImpliedVolatility();
      case "timeValue":
        return getTimeValue();
      case "theoreticalValue":
        return getTheoreticalValue();
      case "theoreticalPrice":
        return getTheoreticalPrice();
      case "intrinsicValue":
        return getIntrinsicValue();
      case "beta":
        return getBeta();
      case "delta":
        return getDelta();
      case "gamma":
        return getGamma();
      case "theta":
        return getTheta();
      case "vega":
        return getVega();
      case "rho":
        return getRho();
      case "bidImpliedVolatility":
        return getBidImpliedVolatility();
      case "bidTimeValue":
        return getBidTimeValue();
      case "bidBeta":
        return getBidBeta();
      case "bidDelta":
        return getBidDelta();
      case "bidGamma":
        return getBidGamma();
      case "bidTheta":
        return getBidTheta();
      case "bidVega":
        return getBidVega();
      case "bidRho":
        return getBidRho();
      case "askImpliedVolatility":
        return getAskImpliedVolatility();
      case "askTimeValue":
        return getAskTimeValue();
      case "askBeta":
        return getAskBeta();
      case "askDelta":
        return getAskDelta();
      case "askGamma":
        return getAskGamma();
      case "askTheta":
        return getAskTheta();
      case "askVega":
        return getAskVega();
      case "askRho":
        return getAskRho();
      case "historicalVolatility":
        return getHistoricalVolatility();
      case "leaps":
      case "Leaps":
        return getLeaps();
      case "longTermDebt":
        return getLongTermDebt();
      case "marketCap":
        return getMarketCap();
      case "supply":
        return getSupply();
      case "netAssetValue":
        return getNetAssetValue();
      case "netAssetValue2":
        return getNetAssetValue2();
      case "currentAssets":
        return getCurrentAssets();
      case "currentLiabilities":
        return getCurrentLiabilities();
      case "exchangeSymbol":
        return getExchangeSymbol();
      case "nextYearEPS":
        return getNextYearEPS();
      case "percentHeld":
        return getPercentHeld();
      case "lowCalendarYear":
        return getLowCalendarYear();
      case "highCalendarYear":
        return getHighCalendarYear();
      case "dividendAmount":
        return getDividendAmount();
      case "dividendTTM":
        return getDividendTTM();
      case "dividendYear":
        return getDividendYear();
      case "dividendYield":
        return getDividendYield();
      case "dividendPayDate":
        return getDividendPayDate();
      case "dividendRate":
        return getDividendRate();
      case "exDividendDate":
        return getExDividendDate();
      case "daysToExpire":
        return getDaysToExpire();
      case "shortInterest":
        return getShortInterest();
      case "EPSGrowth5Year":
        return getEPSGrowth5Year();
      case "high52WeekDate":
        return getHigh52WeekDate();
      case "low52WeekDate":
        return getLow52WeekDate();
      case "lowYearDate":
        return getLowYearDate();
      case "highYearDate":
        return getHighYearDate();
      case "balanceSheetDate":
        return getBalanceSheetDate();
      case "marketValue":
        return getMarketValue();
      case "shortable":
        return getShortable();
      case "realizedPnL":
        return getRealizedPnL();
      case "commonSharesOutstanding":
        return getCommonSharesOutstanding();
      case "yearEndClose":
        return getYearEndClose();
      case "yield7Day":
        return getYield7Day();
      case "percentOffAvgVolume":
        return getPercentOffAvgVolume();
      case "settle":
        return getSettlement();
      case "domain":
        return getDomain();
      case "settlementDate":
        return getSettlementDate();
      case "flagId":
        // flagId is read as a generic instrument property and has no getter of its own.
        return instrument.getProperty("flagId");
      case "serviceName":
        return instrument.getServiceName();
      case "connectionName":
        return instrument.getConnectionName();
      case "activeContract":
        return instrument.getActiveContract();
      case "bidExchange":
        return bidExchange;
      case "askExchange":
        return askExchange;
      case "lastExchange":
        return lastExchange;
      case "inTheMoney":
        return isInTheMoney();
      default:
        // Names not in the switch are tried, in this order, as a subscribed custom property, then
        // as a known custom column or gauge id, then as an unmapped name.
        TickerStudyProperty customProperty = getCustomProperty(name);
        if (customProperty != null) {
          return customProperty.getValue();
        } else if (CustomColumn.findById(name) != null || ColumnRegistry.find(name) != null) {
          return null; // no value yet
        } else if (!unmappedProperties.contains(name)) { // helps avoid double logs
          unmappedProperties.add(name);
          CommonUtil.logger.warning("LiveTicker::getProperty() unmapped property: " + name);
        }
        // Unknown names still fall back to the superclass lookup after the warning.
        return super.getProperty(name);
    }
  }

  @Override
  public boolean hasProperty(String name) {
    // This list keeps its own copy of the names getProperty knows about, so a name added there
    // must also be added here. "pnl" is true here even though getProperty has no case for it and
    // sends it to the fallback.
    switch (name) {
      case "symbol":
      case "activeContract":
      case "change":
      case "changePer":
      case "invChange":
      case "invChangePer":
      case "bidSize":
      case "askSize":
      case "bidAskSize":
      case "bidPrice":
      case "askPrice":
      case "lastPrice":
      case "midpoint":
      case "lastSize":
      case "lastTimestamp":
      case "avgPrice":
      case "limitUpPrice":
      case "limitDownPrice":
      case "spread":
      case "high":
      case "highPrevDay":
      case "low":
      case "lowPrevDay":
      case "symbolDisplay":
      case "position":
      case "unrealizedPnL":
      case "rollBuy":
      case "rollSell":
      case "pipCost":
      case "pips":
      case "open":
      case "close":
      case "dayRange":
      case "dayRangePercent":
      case "percentOffHigh":
      case "percentOffLow":
      case "percentOffOpen":
      case "dayVolume":
      case "high52Week":
      case "low52Week":
      case "highLife":
      case "lowLife":
      case "yesterdayVolume":
      case "currency":
      case "exchange":
      case "primaryExchange":
      case "sectorName":
      case "industryGroupName":
      case "PE":
      case "priceToBookRatio":
      case "EPS":
      case "EPSDate":
      case "EPSDiluted":
      case "EPSDilutedDate":
      case "high13Week":
      case "high26Week":
      case "low13Week":
      case "low26Week":
      case "description":
      case "title":
      case "openInterest":
      case "underlying":
      case "expiryDate":
      case "mmr":
      case "dealable":
      case "type":
      case "quantity":
      case "pLDivisor":
      case "multiplier":
      case "priceMagnifier":
      case "strikePrice":
      case "optionType":
      case "avgMaturityDays":
      case "avgVolume":
      case "impliedVolatility":
      case "timeValue":
      case "theoreticalValue":
      case "theoreticalPrice":
      case "intrinsicValue":
      case "beta":
      case "delta":
      case "gamma":
      case "theta":
      case "vega":
      case "rho":
      case "bidImpliedVolatility":
      case "bidTimeValue":
      case "bidBeta":
      case "bidDelta":
      case "bidGamma":
      case "bidTheta":
      case "bidVega":
      case "bidRho":
      case "askImpliedVolatility":
      case "askTimeValue":
      case "askBeta":
      case "askDelta":
      case "askGamma":
      case "askTheta":
      case "askVega":
      case "askRho":
      case "historicalVolatility":
      case "leaps":
      case "Leaps":
      case "longTermDebt":
      case "marketCap":
      case "supply":
      case "netAssetValue":
      case "netAssetValue2":
      case "currentAssets":
      case "currentLiabilities":
      case "exchangeSymbol":
      case "nextYearEPS":
      case "percentHeld":
      case "lowCalendarYear":
      case "highCalendarYear":
      case "dividendAmount":
      case "dividendYear":
      case "dividendTTM":
      case "dividendYield":
      case "dividendPayDate":
      case "dividendRate":
      case "exDividendDate":
      case "daysToExpire":
      case "shortInterest":
      case "EPSGrowth5Year":
      case "high52WeekDate":
      case "low52WeekDate":
      case "lowYearDate":
      case "highYearDate":
      case "balanceSheetDate":
      case "marketValue":
      case "shortable":
      case "realizedPnL":
      case "commonSharesOutstanding":
      case "yearEndClose":
      case "yield7Day":
      case "percentOffAvgVolume":
      case "settle":
      case "domain":
      case "settlementDate":
      case "serviceName":
      case "connectionName":
      case "bidExchange":
      case "askExchange":
      case "lastExchange":
      case "inTheMoney":
      case "flagId":
      case "pnl":
      case "last":
      case "bid":
      case "ask":
        return true;
      default:
        // Names not listed here are checked first on the instrument, then on the superclass.
        if (instrument.hasProperty(name)) return true;
        else return super.hasProperty(name);
    }
  }

  /**
   * If the id matches neither a custom column nor a gauge, the call logs a warning and does
   * nothing. When both match, the custom column wins.
   */
  public void subscribeCustomProperty(String id, Object listener) {
    CustomColumn column = CustomColumn.findById(id);
    ColumnRegistry gauge = ColumnRegistry.find(id);
    if (column == null && gauge == null) {
      CommonUtil.logger.warning("LiveTicker::subscribeCustomProperty() custom column/gauge not found! " + id);
      return;
    }
    String name = column == null ? gauge.displayName() : column.getName();
    // Both maps are changed together under this one lock, so a property is created and gets its
    // first listener in one step. Another thread subscribing the same id will then either see the
    // listener list or wait, and never builds a second property.
    synchronized (customPropertyListeners) { // need all synced not just a single property since the puts involve two maps
      List l = (List) customPropertyListeners.get(id);
      // An empty or missing list means this is the first subscriber for the id. Later subscribers
      // only join the list, and a listener already in it is not added twice.
      if (CommonUtil.isEmpty(l)) {
        boolean initialize=false;
        TickerStudyProperty prop = (TickerStudyProperty) customPropertyMap.get(id);
        // A property can already be in the map with no listeners. In that case it is reused as is,
        // and neither built again nor initialized a second time.
        if (prop == null) {
          initialize=true;
          prop = column == null ? new GaugeProperty(this, gauge) : new CustomColumnProperty(this, column);
          customPropertyMap.put(id, prop);
        } else {
          CommonUtil.logger.warning("LiveTicker::subscribeCustomProperty() custom property already exists! " + name);
        }
        if (initialize) {
          final TickerStudyProperty p = prop; // initialized one second later
          // Initialization runs on the scheduler about 1000 ms later, not inline, so it happens
          // outside the lock. Until then getProperty returns whatever the new property holds
          // before it is initialized.
          TaskScheduler.schedule( ()-> p.initialize(), 1000);
        }
        customPropertyListeners.put(id, CommonUtil.newListOf(listener));
      } else if (!l.contains(listener)) {
          l.add(listener);
      }
    }
  }

  public void unsubscribeCustomProperties(Object listener) {
    synchronized (customPropertyListeners) {
      // Get a copy so we can modify the original
      Iterator it = new ArrayList(customPropertyListeners.keySet()).iterator();
      while (it.hasNext()) {
        String id = (String) it.next();
        unsubscribeCustomProperty(id, listener);
      }
    }
  }

  public void unsubscribeCustomProperty(String id, Object listener) {
    synchronized (customPropertyListeners) {
      List l = (List) customPropertyListeners.get(id);
      if (CommonUtil.isEmpty(l)) return;
      l.remove(listener);
      // Removing the last listener drops the id from both maps and destroys its property. A later
      // subscribe then starts from scratch with a new property and a new delayed initialize.
      if (l.size() == 0) {
        customPropertyListeners.remove(id);
        TickerStudyProperty prop = (TickerStudyProperty) customPropertyMap.remove(id);
        if (prop != null) prop.destroy();
      }
    }
  }

  private TickerStudyProperty getCustomProperty(String id) {
    // This locks the property map itself, not the listener map that subscribe and unsubscribe use.
    // A reader here is therefore not held back by a subscribe that is in progress.
    synchronized (customPropertyMap) {
      return (TickerStudyProperty) customPropertyMap.get(id);
    }
  }

  /**
   * Returns null when no custom property with this id is subscribed. Otherwise it returns the
   * format rule that the property itself picks.
   */
  public FormatRule getFormatRule(String id) {
    TickerStudyProperty prop = getCustomProperty(id);
    if (prop == null) return null;
    return prop.getApplicableRule();
  }

}
