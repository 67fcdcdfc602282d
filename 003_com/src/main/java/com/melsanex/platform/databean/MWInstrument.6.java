package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.services.ServiceConnection;
import app.license.AppSettings;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Instrument definition that formats and parses its prices, rounds them to its tick size, and
 * resolves its trading hours. Null Boolean settings mean "follow the platform setting".
 */
public class MWInstrument extends ObservableBean implements com.melsanex.platform.common.JsonSettingsCodec, Comparable
{
  private String symbol, exchange, primaryExchange, country, opol;
  private Enums.InstrumentType type;
  private String title;
  private String sourceDescription, description;
  private double minTick=0.01;
  private Date expiryDate;
  private double displayMultiplier = 0.0;
  private DecimalFormat displayFormat;
  private String tradingHoursID;
  private TimeZone timeZone;
  private Boolean showExtendedData, backFillEnabled;
  private boolean localDataOnly = false;
  private boolean intradayData = true;
  private boolean useContinuousData = true;
  private boolean useContinuousIntraday = true;
  private Boolean minuteDailyBars;

  private long lastTHResolve = 0;
  private TradingHours lastTH;
  private TradingHours tradingHours, defaultHours;
  private Boolean extendedData;
  private boolean resolved = false;


  private String formatValue(float value, float tickSize, int currentDigits)
  {
    // The display multiplier is applied before any formatting, so displayFormat and the fractional
    // notations both see the scaled value.
    if(displayMultiplier > 1e-7) value *= displayMultiplier;

    if(displayFormat != null) return displayFormat.format(value);

    // Each power of ten in the multiplier removes one decimal place. For example, a tick of 0.0001
    // (4 digits) with a multiplier of 10000 prints with 0 digits.
    int precision = (currentDigits == 0 ? CommonUtil.getPrecision(tickSize) : currentDigits);
    if(displayMultiplier > 1e-6)
    {
      if(displayMultiplier >= 10000)
        precision -= 4;
      else
      if(displayMultiplier >= 1000)
        precision -= 3;
      else
      if(displayMultiplier >= 100)
        precision -= 2;
      else
      if(displayMultiplier >= 10)
        precision -= 1;
    }


    // Prints the integer part, then 320ths padded to three digits. For example, 101.5 becomes
    // "101'160".
    if(tickSize == 1f/64 || tickSize == 1f/32 || tickSize == 1f/128)
    {
      // 320ths notation
      double price = Math.floor(value);
      int subtick = (int)(320.0 * (value - price));
      // For negatives the integer part is taken toward zero and the fraction is measured from it.
      // So -1.25 becomes "-1'080".
      if(value < 0)
      {
        price = Math.ceil(value);
        subtick = (int)(320.0 * (price - value));
      }
      String pad = "";
      if(subtick < 10) pad = "00";
      else if(subtick < 100) pad = "0";
      // When the integer part is zero, (int)price prints "0" and the sign would be lost, so "-0"
      // is written out explicitly.
      if(value < 0 && price == 0)
        return "-0'" + pad + subtick;
      else
        return (int)price + "'" + pad + subtick;
    }
    else if(tickSize == 1f/8)
    {
      // Whole number and eighths. For example, 2.375 becomes "2 3/8".
      double price = Math.floor(value);
      double fraction = value - price;
      if(value < 0)
      {
        price = Math.ceil(value);
        fraction = price - value;
      }
      if(value < 0 && price == 0)
        return "-0 " + (int)(fraction * 8) + "/8";
      else
        return (int)price + " " + (int)(fraction * 8) + "/8";
    }
    else if(tickSize == 1f/128)
    {
      double price = Math.floor(value);
      double fraction = value - price;
      if(value < 0)
      {
        price = Math.ceil(value);
        fraction = price - value;
      }
      if(value < 0 && price == 0)
        return "-0 " + (int)(fraction * 128) + "/128";
      else
        return (int)price + " " + (int)(fraction * 128) + "/128";
    }
    else if(tickSize == 1f/256)
    {
      double price = Math.floor(value);
      double fraction = value - price;
      if(value < 0)
      {
        price = Math.ceil(value);
        fraction = price - value;
      }
      if(value < 0 && price == 0)
        return "-0 " + (int)(fraction * 256) + "/256";
      else
        return (int)price + " " + (int)(fraction * 256) + "/256";
    }
    return CommonUtil.formatNumber(value, precision);
  }

  /**
   * Same as formatValue without the fractional notations, so prices always come out as plain
   * decimals.
   */
  private String formatValueNormalized(float value, float tickSize, int currentDigits)
  {
    if(displayMultiplier > 1e-7) value *= displayMultiplier;

    if(displayFormat != null) return displayFormat.format(value);

    int precision = (currentDigits == 0 ? CommonUtil.getPrecision(tickSize) : currentDigits);
    if(displayMultiplier > 1e-6)
    {
      if(displayMultiplier >= 10000)
        precision -= 4;
      else
      if(displayMultiplier >= 1000)
        precision -= 3;
      else
      if(displayMultiplier >= 100)
        precision -= 2;
      else
      if(displayMultiplier >= 10)
        precision -= 1;
    }


    return CommonUtil.formatNumber(value, precision);
  }



  /**
   * Inverse of formatValue. Null or blank text returns 0. If displayFormat cannot parse the text,
   * the manual parsing below is tried.
   */
  public double parseDouble(String text)
  {
    if(text == null) return 0;
    text = text.trim();
    if(CommonUtil.isEmpty(text)) return 0;
    if(displayFormat != null)
    {
      try
      {
        double val = CommonUtil.toDouble(displayFormat.parse(text));
        if(displayMultiplier > 1e-7) val /= displayMultiplier;
        return val;
      }
      catch(Exception exc)
      {
        // ignore
      }
    }
    // The sign is removed here and reapplied at the end, so the fraction is always added to a
    // non-negative whole part.
    boolean neg = false;
    if(text.startsWith("-"))
    {
      neg = true;
      text = text.substring(1);
    }
    if(text.indexOf("'") >= 0)  // 320ths notation
    {
      // Subticks are right-padded to three digits. For example, "101'16" becomes 160/320, which
      // gives 101.5.
      String subtick = text.substring(text.indexOf("'")+1);
      if(CommonUtil.isEmpty(subtick)) subtick = "0";
      else
      if(subtick.length() == 1) subtick += "00";
      else
      if(subtick.length() == 2) subtick += "0";
      else if(subtick.length() > 3) subtick = subtick.substring(0, 2);
      int stickValue = CommonUtil.parseInt(subtick);
      // Clamping to 320 keeps the fractional part at one point or less.
      if(stickValue > 320) stickValue = 320;
      double val = ((stickValue/320.0) + CommonUtil.parseInt(text.substring(0, text.indexOf("'"))));
      return val * (neg ? -1 : 1);
    }
    else
    if(text.indexOf("/") > 0)  // treasuries
    {
      int denominator = CommonUtil.parseInt(text.substring(text.indexOf("/")+1));
      int spaceIdx = text.indexOf(" ");
      double val = CommonUtil.parseInt(text.substring((spaceIdx < 0 ? 0 : spaceIdx), text.indexOf("/")))/(double)denominator;
      if(spaceIdx > 0) val += CommonUtil.parseInt(text.substring(0, spaceIdx));
      return (neg ? -1 : 1) * val;
    }
    else
    {
      double val = CommonUtil.parseDouble(text);
      // Dividing by the multiplier undoes the scaling that formatValue applies.
      if(displayMultiplier > 1e-7) val /= displayMultiplier;
      return (neg ? -1 : 1) * val;
    }
  }


  /**
   * Short sells round to the point size for cash instruments; otherwise this is the same as
   * round(price).
   */
  public float round(float price, boolean shortSell)
  {
    if(!shortSell) return round(price);
    return roundToPoint(price);
  }

  /**
   * Converts a price to a count of ticks. For example, with minTick 0.25, a price of 101.5 gives
   * 406. The price is rounded first so values off the tick grid snap to the nearest tick.
   */
  public int priceToInt(float price)
  {
    return (int)Math.round(round((double)price)/getMinTick());
  }

  public int priceToInt(double price)
  {
    return (int)Math.round(round(price)/getMinTick());
  }

  /**
   * Inverse of priceToInt: 406 * 0.25 = 101.5.
   */
  public float priceFromInt(int price)
  {
    return price * getMinTickFloat();
  }

  public double priceFromIntD(int price)
  {
    return price * getMinTick();
  }

  public float round(float price)
  {
    // A zero tick would make the increment rounding meaningless, so the price is returned
    // unchanged.
    if(minTick == 0) return price;
    // Rounding to 9 digits strips floating-point residue left by the increment step.
    return (float)CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, minTick), 9);
  }

  public double round(double price)
  {
    if(minTick == 0) return price;
    return CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, minTick), 9);
  }

  public float roundTenth(float price)
  {
    if(minTick == 0) return price;
    // Rounds to a tenth of a tick. For example, a tick of 0.01 rounds to 0.001.
    return (float)CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, minTick/10), 9);
  }

  public double roundTenth(double price)
  {
    if(minTick == 0) return price;
    return CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, minTick/10), 9);
  }

  public float roundToPoint(float price)
  {
    // Point rounding applies only to cash instruments; all others use normal tick rounding.
    if(!isCash()) return round(price);
    if(minTick != 0 && price < minTick && price > -minTick)  // values within one tick round to 0
      return 0;
    else
      return (float)CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, getPointSize()), 9);
  }

  public float floorToPoint(float price)
  {
    // Like roundToPoint but floors, and trims to 6 digits instead of 9.
    if(!isCash()) return round(price);
    if(minTick != 0 && price < minTick && price > -minTick)  // values within one tick round to 0
      return 0;
    else
      return CommonUtil.roundToDigits(CommonUtil.floorToIncrement(price, (float)getPointSize()), 6);
  }



  /**
   * Fallback order: explicit description, then the source description, then the title. After that
   * a stock shows its title and exchange, a future shows "MMMyy Futures SYM", and anything else
   * shows the symbol.
   */
  public String getDescription()
  {
    if(!CommonUtil.isEmpty(description)) return description;
    if(!CommonUtil.isEmpty(sourceDescription)) return sourceDescription;
    if(!CommonUtil.isEmpty(title)) return title;
    if(type == Enums.InstrumentType.STOCK)
      return (CommonUtil.isEmpty(exchange) ? getTitle() : getTitle() + " (" + exchange + ")");
    else
    if(CommonUtil.isOneOf(type, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CONT_FUTURE))
    {
      String symbol = this.symbol;
      if(expiryDate == null)
        return "Futures " + symbol;
      else
        return CommonUtil.formatDate(expiryDate, "MMMyy") + " Futures " + symbol;
    }
    return getSymbol();
  }

  public void setDescription(String description)
  {
    // Compares against the effective description, so setting the value that is already displayed
    // sends no notification. The old value reported is the effective one.
    if(CommonUtil.equal(description, getDescription())) return;
    String oldVal = getDescription();
    this.description = description;
    notify("description", oldVal, description);
  }

  public String getCountry()
  {
    return country;
  }

  public void setCountry(String country)
  {
    this.country = country;
  }

  public String getOpol()
  {
    return opol;
  }

  public void setOpol(String opol)
  {
    this.opol = opol;
  }

  public String getTradingHoursID()
  {
    return tradingHoursID;
  }

  public void setTradingHoursID(String thID)
  {
    if(CommonUtil.equal(thID, tradingHoursID)) return;
    // Calling getTradingHours here may resolve and cache hours. The ID is not stored if it maps to
    // the same object already in use.
    if(getTradingHours() == TradingHours.get(thID)) return;
    tradingHoursID = thID;
    tradingHoursUpdated();
  }

  public TradingHours getTradingHours()
  {
    // Only non-null results are cached. A null result returns NONE and resolves again on the next
    // call.
    if(tradingHours != null) return tradingHours;
    tradingHours = resolveTradingHours();
    if(tradingHours == null) return TradingHours.get(TradingHours.NONE);
    return tradingHours;
  }

  public TradingHours getDefaultHours()
  {
    if(defaultHours != null) return defaultHours;
    defaultHours = TradingHours.getDefault(SymbolUtil.getTradingHoursGroup(SymbolUtil.getRootSymbol(this), getSourceType()));
    // The fallback to the full trading hours is not stored in defaultHours, so the default lookup
    // repeats on each call.
    return (defaultHours == null ? getTradingHours() : defaultHours); // use full trading hours if no default is defined
  }

  /** Clears the internal TradingHour cache. */
  public void tradingHoursUpdated()
  {
    // Resetting lastTHResolve to 0 makes the next resolveTradingHours skip its 1-second cache.
    tradingHours = null;
    timeZone = null;
    lastTHResolve = 0;
    resolveTimeZone(); // force new
  }

  /**
   * Resolution order: crypto, exchange, primary exchange, connection-specific rules, futures
   * group, then exchange name. If nothing matches, hours built from the time zone are used.
   */
  private TradingHours _resolveTradingHours()
  {
    if(isCrypto())
      return TradingHours.get(TradingHours.CRYPTO_UTC);

    String ex = getExchange();
    if(!CommonUtil.isEmpty(ex))
    {
      TradingHours th = TradingHours.byExchange(ex);
      if(th != null)
      {
        lastTH = th;
        lastTHResolve = System.currentTimeMillis();
        return th;
      }
      String primaryEx = primaryExchange;
      if(!CommonUtil.isEmpty(primaryEx))
      {
        th = TradingHours.byExchange(primaryEx);
        if(th != null)
        {
          lastTH = th;
          lastTHResolve = System.currentTimeMillis();
          return th;
        }
      }
    }

    ConnectionProvider provider = AccountService.getConnectionFor(this);
    if(provider == null)
    {
      // only log if we have  connections
      if(!CommonUtil.isEmpty(AccountService.getConnections()))
        CommonUtil.log.warning("MWInstrument::resolveTradingHours() instance not found for: " + toString());
      lastTH = new TimeZoneTH(getTimeZone());
      lastTHResolve = System.currentTimeMillis();
      return lastTH;
    }
    ServiceConnection con = provider.getServiceConnection();
    // FXCM cash hours are checked before the futures rule, so they take precedence.
    if(con.usesFxcmCashHours() && isCash()) return TradingHours.get(TradingHours.FXCM);
    if(CommonUtil.isOneOf(getType(), Enums.InstrumentType.FUTURE, Enums.InstrumentType.CONT_FUTURE))
    {
      String group = SymbolUtil.getTradingHoursGroup(getUnderlying(), getSourceType());
      if(CommonUtil.isEmpty(group))
      {
        lastTH = new TimeZoneTH(getTimeZone());
        lastTHResolve = System.currentTimeMillis();
        return lastTH;
      }
      return TradingHours.get(group);
    }

    if(con.isFxcm()) return TradingHours.get(TradingHours.FXCM);
    if(con.isInteractiveBrokers() && getType() == Enums.InstrumentType.CASH) return TradingHours.get(TradingHours.IB_FOREX);
    if(con.isTradeStation() && getType() == Enums.InstrumentType.CASH) return TradingHours.get(TradingHours.TS_FOREX);
    if(con.isSolnofen()) return TradingHours.get(TradingHours.SOLNOFEN);
    if(con.isForexService()) return TradingHours.get(TradingHours.FOREX);
    if(isCash()) TradingHours.get(TradingHours.FXCM);

    // SMART routing gives no exchange hours, so the primary exchange is used instead. From this
    // point ex is non-empty, which the switch requires because a null string would throw.
    if(CommonUtil.isEmpty(ex) || CommonUtil.isSameText(ex, "SMART"))
    {
      ex = primaryExchange;
      if(CommonUtil.isEmpty(ex))
      {
        lastTH = new TimeZoneTH(getTimeZone());
        lastTHResolve = System.currentTimeMillis();
        return lastTH;
      }
    }

    switch(ex)
    {
      case "CURRENCY":
        return TradingHours.get(TradingHours.FOREX);
      case "NYSE":
      case "AMEX":
      case "NYSE_AMEX":
      case "NYSEARCA":
        return TradingHours.get(TradingHours.NYSE);
      case "NASDAQ":
      case "INDEXNASDAQ":
        return TradingHours.get(TradingHours.NASDAQ);
      case "OTC":
      case "OTCBB":
        return TradingHours.get(TradingHours.NASDAQ);
      case "TSX":
      case "TSE":
        return TradingHours.get(TradingHours.TSX);
      case "ASX":
        return TradingHours.get(TradingHours.ASX);
      case "XETRA":
        return TradingHours.get(TradingHours.XETRA);
      default:
        if(isFuture() || type == Enums.InstrumentType.CUSTOM_CONTINUOUS)
        {
          String group = SymbolUtil.getTradingHoursGroup(getUnderlying(), getSourceType());
          if(!CommonUtil.isEmpty(group))
          {
            TradingHours th = TradingHours.get(group);
            if(th != null) return th;
          }
        }
        if(AppSettings.isDebugMode() && !isOption() && !isFutureOption())
          System.err.println("Trading Hours Not found for: " + ex + " " + getKey() + " " + getUnderlying());
    }
    lastTH = new TimeZoneTH(getTimeZone());
    lastTHResolve = System.currentTimeMillis();
    return lastTH;
  }

  private TradingHours resolveTradingHours()
  {
    // An explicit trading hours ID bypasses both exchange resolution and the 1-second cache.
    if(CommonUtil.isEmpty(tradingHoursID))
    {
      // Use the cached result for up to 1 second.
      if(System.currentTimeMillis() - lastTHResolve < 1000) return lastTH;
      lastTH = _resolveTradingHours();
      lastTHResolve = System.currentTimeMillis();
      // The time zone is refreshed whenever the hours are resolved again, so the two stay
      // consistent.
      resolveTimeZone();
      return lastTH;
    }
    return TradingHours.get(tradingHoursID);
  }

  /**
   * Returns a calendar based on this instrument's trading hours, or on its time zone if it has none.
   */
  public Calendar getCalendar()
  {
    TradingHours th = getTradingHours();
    if(th != null) return th.getCalendar();
    return CommonUtil.createCalendar(resolveTimeZone());
  }

  public int getTradingDay(long time)
  {
    return getTradingHours().getTradingDay(time);
  }

  public long getStartOfPreviousDay(long time, boolean futures)
  {
    return getTradingHours().getStartOfPreviousDay(time, futures);
  }

  public long getStartOfDay(long time, boolean futures)
  {
    return getTradingHours().getStartOfDay(time, futures);
  }

  public long getStartOfDayDefault(long time, boolean futures)
  {
    return getDefaultHours().getStartOfDay(time, futures);
  }

  public long getEndOfDayDefault(long time, boolean futures)
  {
    return getDefaultHours().getEndOfDay(time, futures);
  }

  public long getStartOfDay2(long time, boolean futures)
  {
    return getTradingHours().getStartOfDay2(time, futures);
  }

  public long getStartOfNextDay(long time, boolean futures)
  {
    return getTradingHours().getStartOfNextDay(time, futures);
  }

  public long getEndOfNextDay(long time, boolean futures)
  {
    return getTradingHours().getEndOfNextDay(time, futures);
  }

  public long getEndOfPreviousDay(long time, boolean futures)
  {
    return getTradingHours().getEndOfPreviousDay(time, futures);
  }

  public long getEndOfDay(long time, boolean futures)
  {
    return getTradingHours().getEndOfDay(time, futures);
  }

  public long getStartOfWeek(long time, boolean futures)
  {
    return getTradingHours().getStartOfWeek(time, futures);
  }

  public long getEndOfWeek(long time, boolean futures)
  {
    return getTradingHours().getEndOfWeek(time, futures);
  }

  public long getStartOfMonth(long time, boolean futures)
  {
    return getTradingHours().getStartOfMonth(time, futures);
  }

  public long getEndOfMonth(long time, boolean futures)
  {
    return getTradingHours().getEndOfMonth(time, futures);
  }

  public long getStartOfYear(long time, boolean futures)
  {
    return getTradingHours().getStartOfYear(time, futures);
  }

  public long getEndOfYear(long time, boolean futures)
  {
    return getTradingHours().getEndOfYear(time, futures);
  }


  public boolean isTradeableDay(long time, boolean futures)
  {
    return getTradingHours().isTradeableDay(time, futures);
  }

  /**
   * This checks if a given time is inside trading hours.
   */
  public boolean isInsideTradingHours(long time, boolean continuousData)
  {
    return getTradingHours().isInsideTradingHours(time, continuousData, true);
  }

  public boolean isInsideTradingHours(long time1, long time2, boolean continuousData)
  {
    return getTradingHours().isInsideTradingHours(time1, time2, continuousData);
  }

  public boolean isInsideTradingHours(long time, boolean continuousData, boolean severHrs)
  {
    return getTradingHours().isInsideTradingHours(time, continuousData, severHrs);
  }

  /**
   * This checks if a given time is inside the trading day.
   */
  public boolean isInsideTradingDay(long time, boolean continuousData, boolean severHrs)
  {
    return getTradingHours().isInsideTradingDay(time, continuousData, severHrs);
  }

  public TradingHours.TradingTimes getTradingTimes(long time, boolean continuousData)
  {
    return getTradingHours().getTradingTimes(time, continuousData);
  }

  public boolean isResolved()
  {
    return resolved;
  }

  public void setResolved(boolean val)
  {
    resolved = val;
  }

  public Boolean supportsExtendedData()
  {
    return extendedData;
  }

  public void setSupportsExtendedData(Boolean val)
  {
    extendedData = val;
  }

  public boolean hasExtendedHours()
  {
    TradingHours th = getTradingHours();
    // If the trading hours define no extended session, that overrides the extendedData flag.
    if(th != null && !th.hasExtendedHours()) return false;
    if(extendedData != null) return extendedData;
    return th == null || th.hasExtendedHours();
  }

  public boolean isShowExtendedData()
  {
    // A null value follows the chart setting. The setters take a primitive, so an override cannot
    // be cleared back to null through them.
    return (showExtendedData == null ? PlatformSettings.getCgSettings().isShowExtended() : showExtendedData);
  }

  public void setShowExtendedData(boolean b)
  {
    showExtendedData = b;
  }

  /**
   * Shows whether this instrument overrides the platform default.
   */
  public boolean isShowExtendedDataSet()
  {
    return (showExtendedData != null);
  }

  public boolean isBackFillEnabled()
  {
    return (backFillEnabled == null ? PlatformSettings.getHistDataSettings().isBackfillEnabled() : backFillEnabled);
  }

  public void setBackFillEnabled(boolean b)
  {
    backFillEnabled = b;
  }

  public boolean isBackFillEnabledSet()
  {
    return (backFillEnabled != null);
  }

  public boolean isLocalDataOnly()
  {
    return localDataOnly;
  }

  public void setLocalDataOnly(boolean b)
  {
    localDataOnly = b;
  }

  public boolean isMinuteDailyBars()
  {
    return (minuteDailyBars == null ? PlatformSettings.getChartSettingsV7().isMinuteDailyBars() : minuteDailyBars);
  }

  public void setMinuteDailyBars(boolean b)
  {
    minuteDailyBars = b;
  }

  public boolean hasIntradayData()
  {
    return intradayData;
  }

  public void setIntradayData(boolean b)
  {
    intradayData = b;
  }

  public boolean isUseContinuousData()
  {
    return useContinuousData;
  }

  public void setUseContinuousData(boolean b)
  {
    useContinuousData = b;
  }

  public boolean isUseContinuousIntraday()
  {
    return useContinuousIntraday;
  }

  public void setUseContinuousIntraday(boolean b)
  {
    useContinuousIntraday = b;
  }

  public TimeZone getTimeZone()
  {
    // A null zone falls back to the platform's effective time zone. tradingHoursUpdated resets
    // this field to null.
    if(timeZone == null) return PlatformSettings.getEffectiveTimeZone();
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone)
  {
    this.timeZone = timeZone;
  }
}
