package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.AbstractService;
import app.cloud.AppSettings;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class represents a financial instrument along with the properties
 * that define how its values are formatted and how its trading hours are resolved.
 */
@SuppressWarnings("rawtypes")
public class MWInstrument extends ObservableBean implements MWJsonUtil, Comparable {
  private int places = -1000;

  private int places2 = -1000;
  private String symbol;
  private String exchange;
  private String primaryExchange;
  private String country;
  private String opol;

  private Enums.InstrumentType type;
  private String title;
  private String sourceDescription;
  private String description;

  private double minTick = 0.01;
  private double minTickTenth = 0.001; // fraction tick (by 10)
  private Date expiryDate;
  private double displayMultiplier = 0;
  private DecimalFormat displayFormat;
  private String tradingHoursID;
  private TimeZone timeZone;

  private RollSettings rollSettings = null;
  private BarBuildSettings barBuildSettings = null;

  /* Runtime Fields */
  private long lastTHResolve = 0;
  private TradingHours lastTH;
  private TradingHours tradingHours;
  private TradingHours defaultHours;

  /**
   * Sets the user facing title for the instrument.
   */
  public void setTitle(String newTitle) {
    if(Util.compare(newTitle, getTitle())) return;
    String title = getTitle();
    this.title=Util.trim(newTitle);
    notify("title", title, newTitle);
  }

  /**
   * Returns the roll method for this instrument.
   */
  public Enums.RollMethod getRollMethod() {
    return getRollMethod(null);
  }

  /**
   * Returns the roll method for this instrument.
   *
   * @param defaultRS if passed, return the roll method from this object, otherwise use the default rules.
   */
  public Enums.RollMethod getRollMethod(RollSettings defaultRS) {
    RollSettings rs = getRollSettings(defaultRS);
    return rs==null ? Enums.RollMethod.NONE : rs.getRollMethod();
  }

  /**
   * Returns the RollSettings assigned to this instrument or null if none.
   */
  public RollSettings getRollSettings() {
    return rollSettings;
  }

  /**
   * Set the RollSettings for this instrument.
   *
   * @param rollSettings the roll settings to set, or null to let the system determine the defaults.
   */
  public void setRollSettings(RollSettings rollSettings) {
    RollSettings old = this.rollSettings;
    this.rollSettings = rollSettings;
    notify("rollSettings", old, rollSettings);
  }

  /*
   * Return the RollSettings, if assigned, otherwise choose an appropriate default.
   * Returns null for instruments that are neither futures nor custom continuous contracts.
   *
   * @param defaultRS if passed, return this object, otherwise use the default rules.
   */
  public RollSettings getRollSettings(RollSettings defaultRS) {
    if(!isFuture() && !isCustomContinuous()) return null;

    if(defaultRS != null) return defaultRS;
    if(rollSettings != null) return rollSettings;
    return AppConfig.getRollSettings(this);
  }

  /**
   * Returns the resolved bar build settings for this instrument: the assigned settings, otherwise
   * the settings of the trading hours definition, otherwise the default settings.
   */
  public BarBuildSettings resolveBarBuildSettings() {
    if(barBuildSettings != null) return barBuildSettings;
    TradingHours th = resolveTradingHours();
    if(th != null) {
      if(th.getBarBuildSettings() != null) {
        return th.getBarBuildSettings();
      }
    }
    return AppConfig.getHistDataSettings().getBarBuildSettings();
  }

  /**
   * Returns the bar build settings that have been assigned to this instrument or null.
   */
  public BarBuildSettings getBarBuildSettings() {
    return barBuildSettings;
  }

  /**
   * Manually set the bar build settings for this instrument.
   */
  public void setBarBuildSettings(BarBuildSettings barBuildSettings) {
    BarBuildSettings old = this.barBuildSettings;
    this.barBuildSettings = barBuildSettings;
    notify("barBuild", old, barBuildSettings);
  }

  /*
   * Format the passed in price and return the string representation.
   *
   * @param price the price to format
   * @return the price as string
   */
  @Override
  public String formatPrice(float price) {
    return formatValue(price);
  }

  public String formatShort(float f) {
    return Util.shorten(formatPrice(f));
  }

  public String formatShort(double f) {
    return Util.shorten(formatValue(f));
  }

  /*
   * Format a value using the symbol's precision.
   *
   * @param v the value to format
   * @return the value as a string
   */
  public String formatValue(double v) {
    double m = getMinTick();
    // The decimal places are computed from the min tick only on first use and then cached; -1000
    // marks "not yet computed".
    if(places == -1000) places = Util.getPlaces(m);
    return formatPriceWith(v, m, places);
  }

  public String formatTenth(double v) {
    //1/10 tick if it exists ex: 00`00
    double m = getMinTick();
    if(places == -1000) places = Util.getPlaces(m);
    if(places2 == -1000) places2 = Util.getPlaces(minTickTenth);
    // Formats on the tenth-of-a-tick grid. When that grid has more decimals than the tick, one
    // trailing "0" is dropped, and then a bare "." as well, so a value landing on a whole tick
    // shows no extra digit.
    String s = formatPriceWith(v, minTickTenth, places2);
    if(places2 > places) {
      if(s.endsWith("0")) s = s.substring(0, s.length()-1); //remove the last (trailing zero) if applicable
      if(s.endsWith(".")) s = s.substring(0, s.length()-1); //hide decimal place if only tenth is is X.0, only show X
    }
    return s;
  }

  /**
   * Formats the price using the passed in tickSize and places
   */
  public String formatPriceWith(double v, double tickSize, int places) {
    // NaN and infinite values render as an empty string.
    if(Double.isNaN(v) || Double.isInfinite(v)) return "";
    // Values below 0.0000001 mean no scaling. The multiplier is applied before displayFormat, so a
    // custom format always sees the scaled value.
    if(displayMultiplier > 0.0000001) v *= displayMultiplier;
    if(displayFormat != null) return displayFormat.format(v);

    if(displayMultiplier > 0.000001) { // not 1.0
      // Each power of ten in the multiplier removes one decimal place, e.g. tick 0.0001 (4 places)
      // with multiplier 10000 gives 0 places.
      if(displayMultiplier >= 10000.0) places -= 4;
      else if(displayMultiplier >= 1000.0) places -= 3;
      else if(displayMultiplier >= 100.0) places -= 2;
      else if(displayMultiplier >= 10.0) places -= 1;
    }
    // Snaps the (scaled) value to the tick grid before any tick-fraction or decimal rendering.
    v = Math.round(v / tickSize) * tickSize;
    // These sizes are exact binary fractions, so == matches only a tick set to exactly that value.
    // The fraction is written in 320ths as three digits, e.g. 101.5 → "101'160" and 1/64 → "'005".
    if(tickSize == 1 / 64.0 || tickSize == 1 / 32.0 || tickSize == 1 / 128.0) {
      double fl = Math.floor(v);
      int add = (int)(320 * (v - fl));
      // Negative values use ceil and the fraction's magnitude, so -1.5 gives "-1'160".
      if(v < 0) {
        fl = Math.ceil(v);
        add = (int)(320 * (fl - v));
      }
      String z = "";
      if(add < 10) z = "00";
      else if(add < 100) z = "0";

      // (int)fl loses the sign when the whole part is zero (-0.5 would print "0'160"), so the
      // minus is written explicitly.
      if(v < 0 && fl == 0) return "-0'" + z + add;
      return (int)fl + "'" + z + add;
    }
    else if(tickSize == 1 / 8.0) {
      double fl = Math.floor(v);
      double dec = v - fl;
      if(v < 0) {
        fl = Math.ceil(v);
        dec = fl - v;
      }

      if(v < 0 && fl == 0) return "-0 " + (int)(dec * 8) + "/8";
      return (int)fl + " " + (int)(dec * 8) + "/8";
    }
    else if(tickSize == 1 / 128.0) {
      double fl = Math.floor(v);
      double dec = v - fl;
      if(v < 0) {
        fl = Math.ceil(v);
        dec = fl - v;
      }

      if(v < 0 && fl == 0) return "-0 " + (int)(dec * 128) + "/128";
      return (int)fl + " " + (int)(dec * 128) + "/128";
    }
    else if(tickSize == 1 / 256.0) {
      double fl = Math.floor(v);
      double dec = v - fl;
      if(v < 0) {
        fl = Math.ceil(v);
        dec = fl - v;
      }

      if(v < 0 && fl == 0) return "-0 " + (int)(dec * 256) + "/256";
      return (int)fl + " " + (int)(dec * 256) + "/256";
    }
    return Util.formatDouble(v, places);
  }

  /**
   * Formats the passed in value for this instrument as a string.
   */
  public String formatValue(float vf) {
    double m = getMinTick();
    int places = 0;
    if(this.places == -1000) this.places = Util.getPlaces(m);
    places = this.places;
    return formatValue(vf, getMinTickFloat(), places);
  }

  /**
   * Formats the passed in value for this instrument as a decimal string, without fractional tick notation.
   */
  public String formatValueNormalized(float vf) {
    double m = getMinTick();
    int places = 0;
    if(this.places == -1000) this.places = Util.getPlaces(m);
    places = this.places;
    return formatValueNormalized(vf, getMinTickFloat(), places);
  }


  public String formatValue(float vf, float tick) {
    return formatValue(vf, tick, 0);
  }

  private String formatValue(float vf, float tick, int places) {
    if(displayMultiplier > 0.0000001) vf *= displayMultiplier;
    if(displayFormat != null) return displayFormat.format(vf);
    // A places value of 0 means "derive from the tick", which is how formatValue(float, float)
    // gets its precision.
    if(places == 0) places = Util.getPlaces(tick);
    if(displayMultiplier > 0.000001) { // not 1.0
      if(displayMultiplier >= 10000.0) places -= 4;
      else if(displayMultiplier >= 1000.0) places -= 3;
      else if(displayMultiplier >= 100.0) places -= 2;
      else if(displayMultiplier >= 10.0) places -= 1;
    }
    // Unlike the double version, this path neither snaps to the tick nor checks for NaN or
    // infinity.
    if(tick == 1 / 64.0 || tick == 1 / 32.0 || tick == 1 / 128.0) {
      double fl = Math.floor(vf);
      int add = (int)(320 * (vf - fl));
      if(vf < 0) {
        fl = Math.ceil(vf);
        add = (int)(320 * (fl - vf));
      }

      String z = "";
      if(add < 10) z = "00";
      else if(add < 100) z = "0";

      if(vf < 0 && fl == 0) return "-0'" + z + add;
      return (int)fl + "'" + z + add;
    }
    else if(tick == 1 / 8.0) {
      double fl = Math.floor(vf);
      double dec = vf - fl;
      if(vf < 0) {
        fl = Math.ceil(vf);
        dec = fl - vf;
      }

      if(vf < 0 && fl == 0) return "-0 " + (int)(dec * 8) + "/8";
      return (int)fl + " " + (int)(dec * 8) + "/8";
    }
    else if(tick == 1 / 128.0) {
      double fl = Math.floor(vf);
      double dec = vf - fl;
      if(vf < 0) {
        fl = Math.ceil(vf);
        dec = fl - vf;
      }

      if(vf < 0 && fl == 0) return "-0 " + (int)(dec * 128) + "/128";
      return (int)fl + " " + (int)(dec * 128) + "/128";
    }
    else if(tick == 1 / 256.0) {
      double fl = Math.floor(vf);
      double dec = vf - fl;
      if(vf < 0) {
        fl = Math.ceil(vf);
        dec = fl - vf;
      }

      if(vf < 0 && fl == 0) return "-0 " + (int)(dec * 256) + "/256";
      return (int)fl + " " + (int)(dec * 256) + "/256";
    }

    return Util.formatFloat(vf, places);
  }

  /**
   * Same scaling and place adjustment as formatValue, but always decimal, never tick-fraction
   * notation.
   */
  private String formatValueNormalized(float vf, float tick, int places) {
    if(displayMultiplier > 0.0000001) vf *= displayMultiplier;
    if(displayFormat != null) return displayFormat.format(vf);
    if(places == 0) places = Util.getPlaces(tick);
    if(displayMultiplier > 0.000001) { // not 1.0
      if(displayMultiplier >= 10000.0) places -= 4;
      else if(displayMultiplier >= 1000.0) places -= 3;
      else if(displayMultiplier >= 100.0) places -= 2;
      else if(displayMultiplier >= 10.0) places -= 1;
    }

    return Util.formatFloat(vf, places);
  }

  /**
   * Parses a string into a double using the current instrument tick size and format.
   *
   * @param s the string to convert
   * @return the value as a double
   */
  public double parseDouble(String s) {
    // Null, blank or whitespace-only input parses as 0.
    if(s == null) return 0;
    s = s.trim();
    if(Util.isEmpty(s)) return 0;
    if(displayFormat != null) {
      // If displayFormat cannot parse the text, the exception is ignored and the tick, fraction
      // and decimal rules below are tried instead.
      try {
        double d = Util.toDouble(displayFormat.parse(s));
        if(displayMultiplier > 0.0000001) d /= displayMultiplier;
        return d;
      }
      catch(Exception e) {
      }
    }
    int m = 1;
    // The sign is stripped here and reapplied at the end, so negative values use the same parsing
    // rules as positive ones.
    if(s.startsWith("-")) {
      m = -1;
      s = s.substring(1);
    }
    if(s.indexOf("'") >= 0) {
      String s2 = s.substring(s.indexOf("'") + 1);
      // The digits after ' are read as 320ths. One or two digits are right-padded ("101'16" → 160
      // → 101.5). More than three digits keep only the first two.
      if(Util.isEmpty(s2)) s2 = "0";
      else if(s2.length() == 1) s2 += "00";
      else if(s2.length() == 2) s2 += "0";
      else if(s2.length() > 3) s2 = s2.substring(0, 2);
      int i = Util.toInt(s2);
      // The clamp keeps the fraction at most one whole unit.
      if(i > 320) i = 320;
      return (Util.toInt(s.substring(0, s.indexOf("'"))) + (i / 320.0)) * m;
    }
    else if(s.indexOf("/") > 0) {
      //parse tick/tick_div format - ex: 3/8
      int div = Util.toInt(s.substring(s.indexOf("/") + 1));
      int x = s.indexOf(" ");
      // Handles "n/d" and "whole n/d", e.g. "3/8" → 0.375. A leading "/" is not treated as a
      // fraction because indexOf must be > 0.
      double tk = Util.toInt(s.substring((x < 0 ? 0 : x), s.indexOf("/"))) / (double)div;
      return (tk + (x > 0 ? (Util.toInt(s.substring(0, x))) : 0)) * m;
    }
    else {
      double d = Util.toDouble(s);
      // Dividing by the multiplier undoes the scaling done by formatting. The tick and fraction
      // paths above apply no such division.
      if(displayMultiplier > 0.0000001) d /= displayMultiplier;
      return d * m;
    }
  }

  /**
   * Round the passed in value according to the precision specified for this symbol.
   * If the toPoint parameter is specified and this instrument is a Forex symbol,
   * the value is rounded to the point size instead of the tick size.
   *
   * @param value the value to round
   * @param toPoint if true, the value will be rounded to the point size instead of tick size
   * @return the rounded value
   */
  public float round(float value, boolean toPoint) {
    if(toPoint) return roundToPoint(value);
    return round(value);
  }

  public int priceToInt(float price) {
    // Converts a price to a whole number of ticks, e.g. tick 0.25 and price 10.3 → 10.25 → 41.
    // priceFromInt reverses this.
    return (int)Math.round(round((double)price) / getMinTick());
  }

  public int priceToInt(double price) {
    price = round(price);
    return (int)Math.round(price / getMinTick());
  }

  public float priceFromInt(int price) {
    return price * getMinTickFloat();
  }

  public double priceFromIntD(int price) {
    return price * getMinTick();
  }

  /**
   * Round the passed in value according to the tick size specified for this symbol.
   */
  public float round(float f) {
    if(minTick == 0) return f;
    // Rounding to 9 places removes binary noise left by tick rounding. A zero tick leaves the
    // value unchanged.
    return (float)Util.roundDouble(Util.round(f, minTick), 9);
  }

  /**
   * Round the passed in value according to the tick size specified for this symbol.
   */
  public double round(double f) {
    if(minTick == 0) return f;
    return Util.roundDouble(Util.round(f, minTick), 9);
  }

  /**
   * Round the passed in value according to 1/10 the tick size specified for this symbol. (allow for fractional tick precision)
   */
  public float roundTenth(float f) {
    if(minTick == 0) return f;
    return (float)Util.roundDouble(Util.round(f, minTick / 10.0), 9);
  }

  public double roundTenth(double f) {
    if(minTick == 0) return f;
    return Util.roundDouble(Util.round(f, minTick / 10.0), 9);
  }

  /**
   * Round the passed in value according to the precision specified for this symbol. If this is a Forex instrument then the value is rounded to the point size
   * instead of the tick size.
   *
   * @param f the value to round
   * @return the rounded value
   */
  public float roundToPoint(float f) {
    if(!isCash()) return round(f);
    // For cash instruments, any value strictly within one tick of zero returns 0 before rounding
    // to the point size. Non-cash instruments round to the tick.
    if(minTick != 0 && f < minTick && f > -minTick) return 0;
    return (float)Util.roundDouble(Util.round(f, getPointSize()), 9);
  }

  public float floorToPoint(float f) {
    if(!isCash()) return round(f);
    if(minTick != 0 && f < minTick && f > -minTick) return 0;
    // Floors toward the point grid and keeps 6 decimal places, fewer than the 9 that roundToPoint
    // keeps.
    return Util.roundFloat(Util.floor(f, (float)getPointSize()), 6);
  }

  /**
   * Returns the user facing description for this instrument.
   * Typically it will be the user assigned description, then description from the data service,
   * this title, or the symbol.
   */
  public String getDescription() {
    // Priority: user description, service description, title, then a generated text from type,
    // exchange or expiry.
    if(!Util.isEmpty(description)) return description;
    if(!Util.isEmpty(sourceDescription)) return sourceDescription;
    if(!Util.isEmpty(title)) return title;
    if(type == Enums.InstrumentType.STOCK) {
      if(Util.isEmpty(exchange)) return getTitle();
      else return getTitle() + " (" + exchange + ")";
    }
    else if(Util.in(type, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CONT_FUTURE)) {
      String name = symbol;
      if(expiryDate == null) return "Futures " + name;
      else return Util.formatDate(expiryDate, "MMMyy") + " Futures " + name;
    }
    return getSymbol();
  }

  /**
   * Set the user facing description for this instrument.
   */
  public void setDescription(String newDescription) {
    // This compares against the resolved description, so setting a value equal to the current
    // fallback is a no-op and stores nothing.
    if(Util.compare(newDescription, getDescription())) return;
    String old = getDescription();
    this.description=newDescription;
    notify("description", old, newDescription);
  }

  /**
   * Returns the country assigned to this instrument.
   */
  public String getCountry() {
    return country;
  }

  /**
   * Set the country assigned to this instrument.
   */
  public void setCountry(String country) {
    this.country = country;
  }

  /**
   * Returns the OPOL value assigned to this instrument.
   */
  public String getOpol() {
    return opol;
  }

  /**
   * Set the OPOL value for this instrument.
   */
  public void setOpol(String opol) {
    this.opol = opol;
  }

  /**
   * Returns the trading hours definition id used to calculate
   * sessions, start/end of day and other trading hours based
   * calculations for this instrument.
   */
  public String getTradingHoursID() {
    return tradingHoursID;
  }

  /**
   * Set the trading hours definition id for this instrument.
   * A null or empty value resolves the trading hours from the instrument itself.
   */
  public void setTradingHoursID(String tradingHoursID) {
    if(Util.compare(tradingHoursID, this.tradingHoursID)) return;
    // If the id resolves to the same object as the current hours, nothing is stored and no refresh
    // happens.
    if(getTradingHours() == TradingHours.get(tradingHoursID)) return;
    this.tradingHoursID = tradingHoursID;
    tradingHoursUpdated();
  }

  /**
   * Returns the trading hours definition that should be used for this instrument. The method first looks for a user assigned trading hours then resolves based on the exchange or the service
   * type. If no match is found then a generic time zone only trading hours definition is returned.
   */
  public TradingHours getTradingHours() {
    if(tradingHours != null) return tradingHours;
    tradingHours = resolveTradingHours();
    // A null resolution is not cached. NONE is returned and the next call resolves again, subject
    // to the one-second throttle.
    if(tradingHours == null) return TradingHours.get(TradingHours.NONE);
    return tradingHours;
  }

  /**
   * Returns the default trading hours for the underlying of this instrument, or the instrument's trading hours if there are none.
   */
  public TradingHours getDefaultHours() {
    if(defaultHours != null) return defaultHours;
    defaultHours = TradingHours.getDefault(SymbolUtil.getTradingHoursName(getUnderlying(), getSourceType()));
    // A missing default is not cached, so the lookup is retried on each call.
    return defaultHours == null ? getTradingHours() : defaultHours;
  }

  /*
   * Called to reset cached trading hours after update/change.
   */
  public void tradingHoursUpdated() {
    tradingHours = null; // reset
    timeZone = null;
    // Clearing the timestamp bypasses the one-second throttle in resolveTradingHours, so the next
    // resolve cannot return the stale lastTH.
    lastTHResolve = 0; // force refresh
    resolveTimeZone();
  }

  /*
   * The method to calculate trading hours. Will be called when necessary to resolve the trading hours based on instrument type.
   */
  private TradingHours _resolveTradingHours() {
    // Order: crypto, then exchange, then primary exchange, then rules for the service connection,
    // then an exchange-name table, then futures, and finally a time-zone-only definition.
    if(isCrypto()) return TradingHours.get(TradingHours.CRYPTO_UTC);
    String ex = getExchange();
    if(!Util.isEmpty(ex)) {
      TradingHours th1 = TradingHours.byExchange(ex);
      if(th1 != null) {
        lastTH = th1;
        lastTHResolve = System.currentTimeMillis();
        return th1;
      }
      String primary = primaryExchange;
      if(!Util.isEmpty(primary)) {
        th1 = TradingHours.byExchange(primary);
        if(th1 != null) {
          lastTH = th1;
          lastTHResolve = System.currentTimeMillis();
          return th1;
        }
      }
    }
    ServiceConnection sc = ServiceManager.getConnectionFor(this);
    if(sc == null) {
      // The warning is logged only when connections exist, so a lookup before any connection is
      // made stays silent.
      if(!Util.isEmpty(ServiceManager.getConnections())) Util.log.warning("MWInstrument::resolveTradingHours() instance not found for: " + toString());
      lastTH = new TimeZoneTH(getTimeZone());
      lastTHResolve = System.currentTimeMillis();
      return lastTH;
    }
    AbstractService s = sc.getService();
    if(s.usesFxcmCash() && isCash()) return TradingHours.get(TradingHours.FXCM);
    if(Util.in(getType(), Enums.InstrumentType.FUTURE, Enums.InstrumentType.CONT_FUTURE)) {
      String thName = SymbolUtil.getTradingHoursName(getUnderlying(), getSourceType());
      if(Util.isEmpty(thName)) {
        lastTH = new TimeZoneTH(getTimeZone());
        lastTHResolve = System.currentTimeMillis();
        return lastTH;
      }
      return TradingHours.get(thName);
    }
    else if(s.usesFxcm()) return TradingHours.get(TradingHours.FXCM);
    else if(s.usesIbForex() && getType() == Enums.InstrumentType.CASH) return TradingHours.get(TradingHours.IB_FOREX);
    else if(s.usesTsForex() && getType() == Enums.InstrumentType.CASH) return TradingHours.get(TradingHours.TS_FOREX);
    else if(s.usesSolnofen()) return TradingHours.get(TradingHours.SOLNOFEN);
    else if(s.usesForexFeed()) return TradingHours.get(TradingHours.FOREX);
    else if(isCash()) TradingHours.get(TradingHours.FXCM);
    // SMART is treated like a missing exchange and falls back to the primary exchange.
    if(Util.isEmpty(ex) || Util.compareIgnoreCase(ex, "SMART")) {
      ex = primaryExchange;
      if(Util.isEmpty(ex)) {
        lastTH = new TimeZoneTH(getTimeZone());
        lastTHResolve = System.currentTimeMillis();
        return lastTH;
      }
    }

    switch (ex) {
      case "NYSE_AMEX":
      case "NYSEARCA":
      case "NYSE":
      case "AMEX":
        return TradingHours.get(TradingHours.NYSE);
      case "NASDAQ":
      case "INDEXNASDAQ":
        return TradingHours.get(TradingHours.NASDAQ);
      case "CURRENCY":
        return TradingHours.get(TradingHours.FOREX);
      case "TSX":
      case "TSE":
        return TradingHours.get(TradingHours.TSX);
      case "ASX":
        return TradingHours.get(TradingHours.ASX);
      case "OTCBB":
      case "OTC":
        return TradingHours.get(TradingHours.NASDAQ);
      case "XETRA":
        return TradingHours.get(TradingHours.XETRA);
      default:
        break;
    }

    // Futures reach this point only when the service branch above did not return, for example when
    // the type is neither FUTURE nor CONT_FUTURE.
    if(isFuture() || type == Enums.InstrumentType.CUSTOM_CONTINUOUS) {
      String s2 = SymbolUtil.getTradingHoursName(getUnderlying(), getSourceType());
      if(!Util.isEmpty(s2)) {
        TradingHours th = TradingHours.get(s2);
        if(th != null) return th;
      }
    }

    if(AppSettings.isDemoMode() && !isOption() && !isFutureOption()) System.err.println("Trading Hours Not found for: " + ex + " " + getKey() + " " + getUnderlying());
    lastTH = new TimeZoneTH(getTimeZone());
    lastTHResolve = System.currentTimeMillis();
    return lastTH;
  }

  /*
   * Will resolve the trading hours for this instrument. If no trading hours id is assigned, will resolve based on the exchange or service type. It will not re-resolve if called within 1 second
   * (tradingHoursUpdated() must be called to reset this however).
   */
  private TradingHours resolveTradingHours() {
    // An explicit id bypasses the cache and the throttle. Otherwise a result younger than 1000 ms
    // is reused.
    if(Util.isEmpty(tradingHoursID)) {
      if(System.currentTimeMillis() - lastTHResolve < 1000) return lastTH;
      lastTH = _resolveTradingHours();
      lastTHResolve = System.currentTimeMillis();
      // refresh the time zone now that the trading hours are resolved
      resolveTimeZone();
      return lastTH;
    }
    return TradingHours.get(tradingHoursID);
  }

  public Calendar getCalendar() {
    TradingHours tradingHours = getTradingHours();
    if(tradingHours != null) return tradingHours.getCalendar();
    TimeZone timeZone = resolveTimeZone();
    return Util.getCalendar(timeZone);
  }

  public int getTradingDay(long dateTime) {
    return getTradingHours().getTradingDay(dateTime);
  }

  public long getStartOfPreviousDay(long dt, boolean extRTH) {
    return getTradingHours().getStartOfPreviousDay(dt, extRTH);
  }

  public long getStartOfDay(long dt, boolean extRTH) {
    return getTradingHours().getStartOfDay(dt, extRTH);
  }

  /**
   * Uses the underlying's default hours rather than any user-assigned ones.
   */
  public long getStartOfDayDefault(long dt, boolean extRTH) {
    return getDefaultHours().getStartOfDay(dt, extRTH);
  }

  public long getEndOfDayDefault(long dt, boolean extRTH) {
    return getDefaultHours().getEndOfDay(dt, extRTH);
  }

  public long getStartOfDay2(long dt, boolean extRTH) {
    return getTradingHours().getStartOfDay2(dt, extRTH);
  }

  public long getStartOfNextDay(long dt, boolean extRTH) {
    return getTradingHours().getStartOfNextDay(dt, extRTH);
  }

  public long getEndOfNextDay(long dt, boolean extRTH) {
    return getTradingHours().getEndOfNextDay(dt, extRTH);
  }
}
