package com.melsanex.platform.databean;

import bars.Bar2;
import bars.QuoteBar;
import bars.QuoteTick;
import bars.TimeBar;
import app.gauge.ColumnRegistry;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.TickType;
import dom.DomOptions;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds all of the information related to an instrument and updates its values in real time.
 */
public class LiveTicker extends ObservableBean implements Ticker, PropertyChangeListener, Comparable {
  private long lastTimestamp = 0;
  private String bidExchange = "";
  private String askExchange = "";
  private String lastExchange = "";
  private float askPrice = 0, bidPrice = 0, askSize = 0, bidSize = 0;
  private float position = 0;
  private float avgPrice = 0;

  private MWInstrument instrument;

  /**
   * Capacity is the history limit capped at 2000, plus 100 headroom. Example: a limit of 5000
   * gives 2100, and a limit of 800 gives 900.
   */
  private List tickHistory = new ArrayList(((PlatformSettings.getTickHistoryLimit() > 2000) ? 2000 : PlatformSettings.getTickHistoryLimit())+100);
  private SafeList bars = new SafeList();
  private Enums.BarData barData = Enums.BarData.PRICE;
  private boolean bidAsk = false;
  private long firstTickTime = 0;

  protected SafeList tickListeners = new SafeList();

  private VolumeProfile dailyVP;
  private VolumeProfile dailyVPRth;
  private long sod, eod, sodRth, eodRth, nextSodRth;

  private Bar initBar;

  private static BarSize bs1 = BarSize.getBarSize(1);
  private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  
  @Override
  public String format(String property) {
    switch(property) {
      case "symbol":
        return getSymbol();
      case "activeContract":
        MWInstrument activeContract = instrument.getActiveContract();
        return (activeContract==null) ? "" : activeContract.getSymbolDisplay();
      case "symbolDisplay":
        return getSymbolDisplay();
      case "bidSize":
        return formatMK(getBidSizeAsFloat());
      case "askSize":
        return formatMK(getAskSizeAsFloat());
      case "lastSize":
        return formatMK(getLastSizeAsFloat());
      case "bidAskSize":
        return formatMK(getBidAskSize());
      case "bidPrice":
        return instrument.formatValue(getBidPrice());
      case "askPrice":
        return instrument.formatValue(getAskPrice());
      case "lastPrice":
      case "last":
        return instrument.formatValue(getLastPrice());
      case "limitUpPrice":
        return instrument.formatValue(getLimitUpPrice());
      case "limitDownPrice":
        return instrument.formatValue(getLimitDownPrice());
      case "theoreticalPrice":
        return (getTheoreticalPrice() < 0.001) ? "" : instrument.formatValue(getTheoreticalPrice());
      case "midpoint":
        return instrument.formatValue(getMidpoint());
      case "change":
        return instrument.formatValue(getChange());
      case "invChange":
        return instrument.formatValue(getInvChange());
      case "open":
        return instrument.formatValue(getOpen());
      case "high":
        return instrument.formatValue(getHigh());
      case "highPrevDay":
        return instrument.formatValue(getHighPrevDay());
      case "low":
        return instrument.formatValue(getLow());
      case "lowPrevDay":
        return instrument.formatValue(getLowPrevDay());
      case "close":
        return instrument.formatValue(getClose());
      case "dayRange":
        return instrument.formatValue(getDayRange());
      case "high13Week":
        return instrument.formatValue(getHigh13Week());
      case "high26Week":
        return instrument.formatValue(getHigh26Week());
      case "high52Week":
        return instrument.formatValue(getHigh52Week());
      case "low13Week":
        return instrument.formatValue(getLow13Week());
      case "low26Week":
        return instrument.formatValue(getLow26Week());
      case "low52Week":
        return instrument.formatValue(getLow52Week());
      case "highLife":
        return instrument.formatValue(getHighLife());
      case "lowLife":
        return instrument.formatValue(getLowLife());
      case "yearEndClose":
        return instrument.formatValue(getYearEndClose());
      case "avgPrice":
        return (avgPrice == 0) ? "" : instrument.formatValue(avgPrice);
      case "spread":
        float spread = getSpread();
        if (spread == 0) return "";
        if (instrument.isCash()) {
          return CommonUtil.formatFloat(spread, 1);
        }
        return instrument.formatValue(spread);
      case "lastTimestamp":
        return formatTime(lastTimestamp);
      case "changePer":
        return CommonUtil.formatPercent(getChangePer(), 2);
      case "invChangePer":
        return CommonUtil.formatPercent(getInvChangePer(), 2);
      case "percentOffHigh":
        return CommonUtil.formatPercent(getPercentOffHigh(), 2);
      case "percentOffLow":
        return CommonUtil.formatPercent(getPercentOffLow(), 2);
      case "percentOffOpen":
        return CommonUtil.formatPercent(getPercentOffOpen(), 2);
      case "dayRangePercent":
        return CommonUtil.formatPercent(getDayRangePercent(), 2);
      case "dayVolume":
        return formatVolume(getDayVolume());
      case "avgVolume":
        return formatVolume(getAvgVolume());
      case "yesterdayVolume":
        return formatVolume(getYesterdayVolume());
      case "openInterest":
        return formatVolume(getOpenInterest());
      case "position":
        return (position == 0) ? "" : TimeFormat.formatSize(position, instrument);
      case "pips":
        float val = getPips();
        return (val==0) ? "" : CommonUtil.formatFloat(val, 1);
      case "unrealizedPnL":
        return formatPL(getUnrealizedPnL());
      case "realizedPnL":
        return formatPL(getRealizedPnL());
      case "pnl":
        return formatPL(getPnl());
      case "marketValue":
        return formatPL(getMarketValue());
      case "rollBuy":
        return CommonUtil.formatFloat(getRollBuy(), 2);
      case "rollSell":
        return CommonUtil.formatFloat(getRollSell(), 2);
      case "mmr":
        return CommonUtil.formatFloat(getMmr(), 2);
      case "pipCost":
        return CommonUtil.formatFloat(getPipCost(), 2);
      case "expiryDate":
        return (getExpiryDate()==null) ? "" : dateFormat.format(getExpiryDate());
      case "exDividendDate":
        return (getExDividendDate()==null) ? "" : dateFormat.format(getExDividendDate());
      case "dividendPayDate":
        return (getDividendPayDate()==null) ? "" : dateFormat.format(getDividendPayDate());
      case "dividendYield":
        return (getDividendYield()==0) ? "" : CommonUtil.formatPercent(getDividendYield(), 2);
      case "impliedVolatility":
        return (getImpliedVolatility() <= 0.0001) ? "" : CommonUtil.formatPercent(getImpliedVolatility(), 2);
      case "bidImpliedVolatility":
        return formatOptValue2(getBidImpliedVolatility());
      case "askImpliedVolatility":
        return formatOptValue2(getAskImpliedVolatility());
      case "delta":
        return formatOptValue(getDelta());
      case "gamma":
        return formatOptValue(getGamma());
      case "bidDelta":
        return formatOptValue2(getBidDelta());
      case "bidGamma":
        return formatOptValue2(getBidGamma());
      case "askDelta":
        return formatOptValue2(getAskDelta());
      case "askGamma":
        return formatOptValue2(getAskGamma());
      case "theta":
        return formatOptValue(getTheta());
      case "vega":
        return formatOptValue(getVega());
      case "rho":
        return formatOptValue(getRho());
      case "bidTheta":
        return formatOptValue4(getBidTheta());
      case "bidVega":
        return formatOptValue4(getBidVega());
      case "bidRho":
        return formatOptValue4(getBidRho());
      case "askTheta":
        return formatOptValue4(getAskTheta());
      case "askVega":
        return formatOptValue4(getAskVega());
      case "askRho":
        return formatOptValue4(getAskRho());

      case "primaryExchange":
        return CommonUtil.asString(instrument.getPrimaryExchange());
      case "sectorName":
        return instrument.getSectorName();
      case "industryGroupName":
        return instrument.getIndustryGroupName();
      case "currency":
        return getCurrency();
      case "exchange":
        return getExchangeSymbol();
      case "PE":
        return CommonUtil.formatFloat(getPE(), 2);
      case "priceToBookRatio":
        return CommonUtil.formatFloat(getPriceToBookRatio(), 2);
      case "EPS":
        return CommonUtil.formatDouble(getEPS(), 3);
      case "EPSDate":
        return (getEPSDate()==null) ? "" : dateFormat.format(getEPSDate());
      case "EPSDiluted":
        return CommonUtil.formatDouble(getEPSDiluted(), 3);
      case "EPSDilutedDate":
        return (getEPSDilutedDate()==null) ? "" : dateFormat.format(getEPSDilutedDate());
      case "description":
        return getDescription();
      case "notes":
        return instrument.getNotes();
      case "title":
        return getTitle();
      case "underlying":
        return getUnderlying();
      case "dealable":
        return getDealable();
      case "type":
        return CommonUtil.asString(getType());
      case "supply":
        return TimeFormat.formatAmount(CommonUtil.roundValue(getSupply()));
      case "marketCap":
        return TimeFormat.formatAmount(CommonUtil.roundValue(getMarketCap()));

      case "serviceName":
        return instrument.getServiceName();
      case "connectionName":
        return instrument.getConnectionName();

      case "bidExchange":
        return bidExchange;
      case "askExchange":
        return askExchange;
      case "lastExchange":
        return lastExchange;

      case "flagId":
        return instrument.format("flagId");
    }
    // Names that match no built-in property fall back to study properties, then custom or registry
    // columns (shown blank), then the generic property value.
    TickerStudyProperty prop = getCustomProperty(property);
    if (prop != null) {
      return prop.getFormattedValue();
    }

    CustomColumn custCol = CustomColumn.findById(property);
    if (custCol != null) return "";
    if (ColumnRegistry.findById(property) != null) return "";
    
    Object value = getProperty(property);
    // Numeric values the instrument considers invalid are shown blank rather than formatted.
    if (value instanceof Number) {
      float fval = ((Number) value).floatValue();
      if (!instrument.isValueValid(fval)) return "";
      return getInstrument().formatValue(fval);
    }
    return CommonUtil.asString(value);
  }

  @Override
  public String format(float value) {
    return instrument.formatValue(value);
  }

  @Override
  public String formatPrice(float value) {
    return instrument.formatValue(value);
  }

  public String formatShort(float value) {
    return instrument.formatShort(value);
  }

  @Override
  public String format(double value) {
    return instrument.formatValue((float)value);
  }

  private String formatMK(int value) {
    return TimeFormat.formatIntSize(value, instrument);
  }

  private String formatMK(float value) {
    if (value == 0) return "";
    return TimeFormat.formatSize(value, instrument);
  }

  private String formatPL(double value) {
    if (value == 0) return "";
    return TimeFormat.formatPnL(value);
  }

  private String formatOptValue(float value) {
    // Values within ±0.0001, NaN or infinite are shown blank.
    if (value == 0 || (value < 0.0001 && value > -0.0001)) return "";
    if (Float.isNaN(value) || Float.isInfinite(value)) return "";
    return CommonUtil.formatDouble((double)value, 4);
  }
  
  /**
   * Scaled by 100 before formatting. Example: 0.2534 is shown as 25.34.
   */
  private String formatOptValue2(float value) {
    if (value == 0 || (value < 0.0001 && value > -0.0001)) return "";
    if (Float.isNaN(value) || Float.isInfinite(value)) return "";
    return CommonUtil.formatDouble((double)(value*100f), 2);
  }

  /**
   * Scaled by 100 and shown to 4 places. Example: 0.012345 is shown as 1.2345.
   */
  private String formatOptValue4(float value) {
    if (value == 0 || (value < 0.0001 && value > -0.0001)) return "";
    if (Float.isNaN(value) || Float.isInfinite(value)) return "";
    return CommonUtil.formatDouble((double)(value*100f), 4);
  }

  static long lastPrint = 0;
  /**
   * Called when a new tick of information is available for this instrument.
   */
  public void recordTick(QuoteTick tick) {
    long start = System.currentTimeMillis();
    doRecordTick(tick);
    long end = System.currentTimeMillis();
    if (end-start > 50 && (end-lastPrint>5000)) {
      lastPrint = end;
      CommonUtil.log.info("LiveTicker::recordTick() process tick: " + getSymbol() + " " + (end-start) + "ms listeners: " + tickListeners.size()); 
    }
  }

  private void doRecordTick(QuoteTick tick) {
    // Ticks whose price the instrument rejects are dropped before any state changes.
    if (!instrument.isValueValid(tick.getPrice())) return;
    long ts = tick.getTime();
    tick.setTicker(this);
    // The duplicate-timestamp sequencing, tick direction and history trimming all run under the
    // tickHistory lock, so they see a consistent last tick. The tickHistory field is reassigned
    // inside this block, so later callers lock the new list.
    synchronized (tickHistory) {
      QuoteTick last = getLastTick();
      // Ticks sharing a timestamp get increasing sequence numbers so they keep their arrival
      // order.
      if (last != null && last.getTime() == ts) {
        tick.setSequence(last.getSequence() + 1);
      }
      // Without usable level-1 quotes, direction is inherited from the previous tick.
      if (instrument.isCash() || !instrument.isLevel1PriceSupported()) {// if cash or level-1 is off
        tick.copyTickDirection(getLastTick());
      } else if (!tick.isMidPrice()) {
        // Missing sides of the tick's quote are filled from the stored bid/ask, then clamped so
        // the bid never exceeds the ask.
        if (askPrice != 0 && bidPrice != 0) {// level 1 is on and we have values
          float bid = tick.getBidPrice();
          float ask = tick.getAskPrice();
          if (bid == 0) {
            bid = getBidPrice();
            if (ask != 0 && bid > ask) {
              bid = ask;// fix bad quotes
            }
          }
          if (ask == 0) {
            ask = getAskPrice();
            if (ask < bid) {
              ask = bid;// fix bad quotes
            }
          }
          tick.setRange(bid, bidSize, ask, askSize);
        } else { // level-1 is on but we don't have pricing
          // With level 1 on but no stored quote, direction follows the price move from the
          // previous tick. An unchanged price keeps the previous direction.
          QuoteTick prev = getLastTick();
          if (prev != null) {
            boolean askTick = prev.isAskTick();
            if (prev.getPrice() < tick.getPrice()) {
              askTick = true;
            } else if (prev.getPrice() > tick.getPrice()) {
              askTick = false;
            }
            tick.setAskTick(askTick);
          }
        }
      }
      tickHistory.add(tick);
      update(TickType.LAST_TIMESTAMP, ts);

      // When the history reaches the limit, only the newest half plus one tick are kept in a fresh
      // list, and the full old list is saved asynchronously. Example: with a limit of 1000, start
      // is 500, and ticks from size-501 onward (501 ticks) are copied. Swapping the reference
      // rather than clearing the list lets the async save read the old list while new ticks go to
      // the new one.
      if (tickHistory.size() >= PlatformSettings.getTickHistoryLimit()) {
        // Copy the recent ticks into new tick list and save the tick history async
        List list = new ArrayList(((PlatformSettings.getTickHistoryLimit() > 2000) ? 2000 : PlatformSettings.getTickHistoryLimit())+100);
        int start = PlatformSettings.getTickHistoryLimit()/2;
        for(int i = tickHistory.size()-start-1; i<tickHistory.size(); i++) list.add(tickHistory.get(i));
        List old = tickHistory;
        tickHistory = list;
        TaskScheduler.runAsync(() -> HistData.saveTicks(instrument, old, firstTickTime));
      }
    }
    if (tick.getExchange() != null) {
      update(TickType.LAST_EXCHANGE, tick.getExchange());
    }

    // Update the bars
    Bar bar = null;
    // The first tick creates a placeholder one-minute bar floored to its minute. It is remembered
    // in initBar so it can be dropped once a real successor bar exists.
    if (bars.isEmpty()) {
      long time = CommonUtil.floorToMinute(ts);
      if (bidAsk) {
        bar = new QuoteBar(bs1, time, tick);
      }
      else bar = new TimeBar(bs1, time, tick, barData);
      ((Bar2) bar).setComplete(false);
      initBar = bar;
      bars.add(bar);
    } else {
      bar = (Bar) bars.last();
      // A tick past the current bar's end starts new minute bars. Empty minutes in between are
      // filled one bar per minute, each seeded from this tick.
      if (bar.getEndTime() < ts) {
        long time = bar.getStartTime()+60000;
        // A gap of more than 4 minutes skips the fill and starts at the tick's own minute.
        // Example: last bar at 10:00 and a tick at 10:07:30 gives one new bar at 10:07 instead of
        // seven.
        if (tick.getTime() - time > 240000) time = CommonUtil.floorToMinute(tick.getTime());
        while (true) {
          if (bidAsk) {
            bar = new QuoteBar(bs1, time, tick);
          } else {
            bar = new TimeBar(bs1, time, tick, barData);
          }
          ((Bar2) bar).setComplete(false);
          if (bar.getClose() == 0) {
            CommonUtil.log.warning(tick.toString());
            CommonUtil.dumpStack();
          }
          bars.add(bar);
          time += 60000;
          if (initBar != null) {// remove first dummy bar
            bars.remove(initBar);
            initBar = null;
          }
          // The loop stops at the first bar whose successor would start at or after the tick. The
          // last bar added is the one the tick is applied to.
          if (time >= tick.getTime()) break;
        }
      }
    }
    ((Bar2) bar).addTick(tick, barData);
    while(bars.size() > 20) bars.removeAt(0);

    // Volume profile
    if (ts > eod) {
      updateSodEod(ts);
    }
    // A daily profile is replaced only when the tick is past its end and inside the new session.
    // Listeners get the new instance through the "volumeProfile" notification.
    if (dailyVP != null && ts > dailyVP.getEndTime()) {
      if (ts >= sod) {
        dailyVP = new VolumeProfile(sod, eod, this, 1);
        notify("volumeProfile", null, dailyVP);
      }
    }
    if (dailyVPRth != null && ts > dailyVPRth.getEndTime()) {
      // The RTH profile rolls over at the next RTH start, or at the recomputed RTH start when that
      // lies beyond the current profile.
      if (ts >= nextSodRth || (sodRth > dailyVPRth.getEndTime() && ts >= sodRth)) {
        dailyVPRth = new VolumeProfile(sodRth, eodRth, this, 1);
        notify("volumeProfile", null, dailyVPRth);
      }
    }
    if (dailyVP != null) dailyVP.onTick(tick);
    // The RTH profile receives the tick only when setAskTickFlag(true) returns true.
    if (dailyVPRth != null && tick.setAskTickFlag(true)) dailyVPRth.onTick(tick);

    // An exception thrown by a DOM listener is printed, and the listeners after it in the list are
    // not called for this tick.
    try {
      for(DomOptions dom : (List<DomOptions>) tickListeners.asList()) dom.tick(tick);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The session start is taken for ts, or the previous day's start if that falls after ts. The RTH
   * start is derived from the session midpoint and moved to the next RTH day if it precedes the
   * session start. Adding 3600000 (one hour) moves each lookup inside the session it refers to.
   */
  private void updateSodEod(long ts) {
    MWInstrument inst = getInstrument();
    sod = getStartOfDay(ts, false);
    if (sod > ts) sod = inst.getStartOfPreviousDay(ts, false);
    eod = getEndOfDay(sod+3600000, false);
    long mid = sod+(eod-sod)/2;
    sodRth = getStartOfDay(mid, true);
    if (sodRth < sod) sodRth = inst.getStartOfNextDay(sodRth+3600000, true);
    nextSodRth = inst.getStartOfNextDay(sodRth+3600000, true);
    eodRth = getEndOfDay(sodRth+3600000, true);
  }

  /**
   * Each property is notified once, even if it appears in both the instrument and ticker column
   * lists.
   */
  public void notifyAllProperties() {
    List props = new ArrayList();
    for(TableColumnInfo info : Columns.Instrument.ALL) {
      if (props.contains(info.getProperty())) continue;
      props.add(info.getProperty());
      notifyProperty(this, info.getProperty());
    }
    for(TableColumnInfo info : Columns.Ticker.ALL) {
      if (props.contains(info.getProperty())) continue;
      props.add(info.getProperty());
      notifyProperty(this, info.getProperty());
    }
  }

  /**
   * Returns copies of the minute bars starting at or after the given time, so callers cannot
   * change the live bars.
   */
  public List getMinuteBars(long afterSquareTime) {
    List list = new ArrayList();
    for (Bar bar : (List<Bar>) bars.asList()) {
      if (bar.getStartTime() < afterSquareTime) continue;
      list.add(((Bar2) bar).copy());
    }
    return list;
  }

}
