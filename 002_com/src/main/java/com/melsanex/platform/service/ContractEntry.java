/*
 * Describes one futures contract as keyed values held by the Settings base class, built either
 * from individual fields or from JSON. Getters read those values back. For service types where
 * isIB() holds, the base symbol, exchange and currency are remapped before being returned.
 * getInstrumentFor turns the entry into an MWInstrument, either reusing a registry hit or building
 * one bound to a connection, and keeps the result in the instrument field for later calls.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.FuturesCategory;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.databean.TradingHours;
import app.ib.IBUtil;

import java.util.Date;

import org.json.JSONObject;

public class ContractEntry extends Settings {

  /**
   * A root starting with '/' goes through Util.stripLeading before it is stored and used to name
   * the trading hours. When those hours are found and an expiration is given, the expiration is
   * moved to the session's end of day via getEndOfDay; otherwise it is stored as passed.
   */
  ContractEntry(Enums.ServiceType type, String strippedRoot, String letter, String symbol,
      String exchange, String currency, Date expiration, String description, double minTick,
      double pointValue, double multiplier, FuturesCategory category) {
    if (strippedRoot.startsWith("/")) strippedRoot = Util.stripLeading(strippedRoot, '/');
    set("bs", strippedRoot);
    set("letter", letter);
    set("sym", symbol);
    set("exch", exchange);
    setServiceType(type);
    TradingHours th = TradingHours.get(SymbolUtil.getTradingHoursName(strippedRoot, type));
    if (th != null && expiration != null) {
      long t = th.getEndOfDay(expiration.getTime(), true);
      expiration = new Date(t);
    }
    set("exp", expiration);
    set("t", description);
    set("mt", minTick);
    set("pv", pointValue);
    set("dmult", multiplier);
    set("cur", currency);
    set("cat", category);
  }

  public ContractEntry(JSONObject json) {
    fromJSON(json);
  }

  public String getBaseSymbol() {
    return getBaseSymbolFor(getServiceType());
  }

  public void setBaseSymbol(String baseSymbol) {
    set("bs", baseSymbol);
  }

  /**
   * The stored "bs" value wins; when it is empty, the first part of SymbolUtil.splitSymbol on the
   * symbol is used. For IB types seven listed roots are swapped for three-letter names, e.g. "6E"
   * becomes "EUR". Any other root, and every root for other or null types, is returned unchanged.
   */
  public String getBaseSymbolFor(Enums.ServiceType type) {
    String baseSymbol = (String)get("bs");
    if (Util.isEmpty(baseSymbol)) {
      String[] arr = SymbolUtil.splitSymbol(getSymbol());
      if (arr == null || arr.length < 1) return null;
      baseSymbol = arr[0];
    }
    if (Util.isEmpty(baseSymbol)) return null;
    if (type != null) {
      if (type.isIB()) {
        switch (baseSymbol) {
          case "6S":
            baseSymbol = "CHF";
            break;
          case "6N":
            baseSymbol = "NZD";
            break;
          case "6C":
            baseSymbol = "CAD";
            break;
          case "6A":
            baseSymbol = "AUD";
            break;
          case "6B":
            baseSymbol = "GBP";
            break;
          case "6J":
            baseSymbol = "JPY";
            break;
          case "6E":
            baseSymbol = "EUR";
            break;
        }
      }
    }
    return baseSymbol;
  }

  public String getSymbol() {
    return (String)get("sym");
  }

  public void setSymbol(String symbol) {
    set("sym", symbol);
  }

  /** The broker's own symbol of the contract, where it differs from the usual one (IB). */
  public String getLocalSymbol() {
    return (String)get("lsym");
  }

  public void setLocalSymbol(String localSymbol) {
    set("lsym", localSymbol);
  }

  public Date getExpiration() {
    return (Date)get("exp");
  }

  public long getExpirationTime() {
    return getExpiration() == null ? 0l : getExpiration().getTime();
  }

  /**
   * An entry without an expiration never counts as expired; otherwise it expires once
   * ServiceManager's current time passes the stored instant, which the constructor may have moved
   * to end of day.
   */
  public boolean isExpired() {
    Date date = getExpiration();
    return date == null ? false : ServiceManager.getCurrentTime() > date.getTime();
  }

  public String getExchange() {
    return getExchangeFor(getServiceType());
  }

  public String getDescription() {
    return (String)get("t");
  }

  public double getMinTick() {
    return (Double)get("mt");
  }

  public double getMultiplier() {
    return (Double)get("dmult");
  }

  public void setPointValue(double pointValue) {
    set("pv", pointValue);
  }

  public double getPointValue() {
    return (Double)get("pv");
  }

  /**
   * For IB types the stored currency and the base symbol are upper-cased and passed to
   * IBUtil.mapCurrency, whose result is returned; other types get the stored value as is.
   */
  public String getCurrency() {
    String cur = (String)get("cur");
    Enums.ServiceType type = getServiceType();
    if (type != null && type.isIB()) cur = IBUtil.mapCurrency(Util.toString(getBaseSymbol()).toUpperCase(), Util
        .toString(cur).toUpperCase());
    return cur;
  }

  public void setCurrency(String currency) {
    set("cur", currency);
  }

  public String getLetter() {
    return (String)get("letter");
  }

  public void setLetter(String letter) {
    set("letter", letter);
  }

  public Enums.ServiceType getServiceType() {
    return (Enums.ServiceType)get("srvc");
  }

  public void setServiceType(Enums.ServiceType service) {
    set("srvc", service);
  }

  public FuturesCategory getFuturesCategory() {
    return (FuturesCategory)get("cat");
  }

  public FuturesCategory getCategory() { return getFuturesCategory(); }

  /** The root symbol of the contract. */
  public String getUnderlying() { return getBaseSymbol(); }
  public String getRootSymbol() { return getBaseSymbol(); }

  public double getDisplayMultiplier() { return getMultiplier(); }

  /** The connection that supplies the contract's instrument. */
  public ConnectionID getSource() {
    MWInstrument instr = getInstrument();
    return instr == null ? null : instr.getSource();
  }

  private MWInstrument instrument;

  /**
   * A cached instrument is returned whatever its source type; only when nothing is cached is one
   * resolved for the entry's own service type.
   */
  public MWInstrument getInstrument() {
    if (instrument != null) return instrument;
    return getInstrumentFor(getServiceType());
  }

  public String getExchangeFor(Enums.ServiceType type) {
    String exchange = (String)get("exch");
    if (type != null && type.isIB())
      exchange = IBUtil.mapExchange(Util.toString(getBaseSymbol()).toUpperCase(), Util
          .toString(exchange).toUpperCase());
    return exchange;
  }

  /**
   * A cached instrument is reused only if its source type equals the requested type. The registry
   * lookup uses getExchange(), which is mapped for the entry's own type, and any hit is cached
   * whatever its type.
   */
  public MWInstrument getInstrumentFor(Enums.ServiceType type) {
    if (instrument != null && instrument.getSourceType() == type) return instrument;

    MWInstrument instr = MWInstrument.get(getSymbol(), getExchange(), type);
    if (instr != null) {
      instrument = instr;
      return instrument;
    }
    // With no registry hit, a new instrument is built from this entry; for IB its exchange and
    // currency are remapped and continuous data is turned off.
    instr = new MWInstrument(this);
    instr.getTradingHours();
    try {
      if (type == null) return instr;
      if (type.isIB()) {
        String exch = Util.toString(instr.getExchange()).toUpperCase();
        String base = Util.toString(instr.getBaseSymbol()).toUpperCase();
        String cur = Util.toString(instr.getCurrency()).toUpperCase();
        instr.setExchange(IBUtil.mapExchange(base, exch));
        if (!Util.isEmpty(cur)) instr.setCurrency(IBUtil.mapCurrency(base, cur));
        instr.setUseContinuousData(false);
      }
      // Each compatible connection is assigned in turn, so the last compatible one in
      // getConnections order ends up as the source.
      for (ServiceConnection sc : ServiceManager.getConnections()) {
        if (sc.getDetails().getType().isCompatible(type)) {
          instr.setSource(sc.getConnection().getConnectionID());
        }
      }
      // With no compatible connection, the source becomes a placeholder ConnectionID named after
      // the type wrapped in double underscores.
      if (instr.isSourceEmpty()) instr.setSource(ConnectionID.get("__" + type + "__", "__" + type
          + "__", type));
    } finally {
      // Runs on every path, including the early return for a null type. A built instrument is
      // cached only when its source type matches the entry's service type; one built for another
      // type is returned without replacing the cache.
      if (instr.getSourceType() == getServiceType()) instrument = instr;
    }
    return instr;
  }

  @Override
  public String toString() {
    // The expiration is formatted as an Eastern-time date, or left empty when not set.
    return getBaseSymbol() + " " + getSymbol() + " " + getExchange() + " "
        + (getExpiration() == null ? "" : Util.formatDate(getExpiration().getTime(), "MM/dd/yyyy", Util.EST)) + " "
        + getDescription() + " min tick: " + getMinTick() + " point value: " + getPointValue();
  }

  @Override
  protected Definition getDefinition() {
    return definition;
  }

  /**
   * One FuturesSettings definition is shared by all entries and returned from getDefinition.
   */
  static private Definition definition = new FuturesSettings();

  // Other names that callers use for the members above.
  public Date getExpiryDate() { return getExpiration(); }
  public long getExpiryTime() { return getExpirationTime(); }
  public String getName() { return getSymbol(); }
  public String getCode() { return getLetter(); }
  public String getMonthCode() { return getLetter(); }
  public MWInstrument toInstrument() { return getInstrument(); }
  public MWInstrument toInstrument(Enums.ServiceType type) { return getInstrumentFor(type); }
}
