/*
 * Stores a futures contract's symbol, exchange, expiry, tick and point values, currency and
 * category as keyed entries of a Settings object, with defaults supplied by
 * ContractSettingsDefinition. Getters for base symbol, exchange and currency rewrite values when
 * the service type reports isIB(), using fixed root mappings and IbSymbols. getInstrument turns
 * the contract into an MWInstrument, preferring an existing future from the instrument cache,
 * otherwise building one and attaching it to a compatible service connection, and keeps the result
 * in cachedInstrument.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.TradingHours;

import java.util.Date;
import java.util.List;

import ib.IbSymbols;
import org.json.JSONObject;

public class ContractSettings extends Settings {
  ContractSettings(Enums.ServiceType serviceType, String baseSymbol, String code, String symbol, String exchange, String currency, Date expiryDate, String description, double minTick, double pointValue, double multiplier,
      Enums.FuturesCategory category) {
    super();

    // A base symbol starting with '/' is passed through CommonUtils.strip with '/' before it is
    // stored and used for the trading group lookup.
    if (baseSymbol.startsWith("/")) {
      baseSymbol = CommonUtils.strip(baseSymbol, '/');
    }

    set("bs", baseSymbol);
    set("letter", code);
    set("sym", symbol);
    set("exch", exchange);
    setServiceType(serviceType);
    TradingHours ths = TradingHours.get(SymbolUtil.getTradingGroup(baseSymbol, serviceType));
    // When trading hours exist for the symbol's trading group, the expiry is moved to the end of
    // that trading day, so the contract counts as live until the session closes.
    if (ths != null && expiryDate != null) {
      long time = expiryDate.getTime();
      long endOfDayTime = ths.getEndOfDay(time, true);
      expiryDate = new Date(endOfDayTime);
    }
    set("exp", expiryDate);
    set("t", description);
    set("mt", minTick);
    set("pv", pointValue);
    set("dmult", multiplier);
    set("cur", currency);
    set("cat", category);
  }

  public ContractSettings(JSONObject json) {
    fromJSON(json);
  }

  public String getBaseSymbol() {
    return getBaseSymbol(getServiceType());
  }

  public void setBaseSymbol(String baseSymbol) {
    set("bs", baseSymbol);
  }

  /**
   * With no stored base symbol, the first piece of the split full symbol is used; null comes back
   * if neither yields a non-empty root.
   */
  public String getBaseSymbol(Enums.ServiceType serviceType) {
    String root = (String) get("bs");
    if (CommonUtils.isEmpty(root)) {
      String vars[] = SymbolUtil.splitSymbol(getSymbol());
      if (vars == null || vars.length < 1)
        return null;
      root = vars[0];
    }
    if (CommonUtils.isEmpty(root))
      return null;

    String result = root;
    // For these service types the currency futures roots are renamed, e.g. "6E" becomes "EUR"; any
    // other root is returned unchanged.
    if (serviceType != null && serviceType.isIB()) {
      switch (result) {
      case "6A":
        result = "AUD";
        break;
      case "6N":
        result = "NZD";
        break;
      case "6C":
        result = "CAD";
        break;
      case "6E":
        result = "EUR";
        break;
      case "6B":
        result = "GBP";
        break;
      case "6S":
        result = "CHF";
        break;
      case "6J":
        result = "JPY";
        break;
      }
    }
    return result;
  }

  public String getSymbol() {
    return (String) get("sym");
  }

  public void setSymbol(String symbol) {
    set("sym", symbol);
  }

  public Date getExpiryDate() {
    return (Date) get("exp");
  }

  public long getExpiryTime() {
    return (getExpiryDate() == null ? 0 : getExpiryDate().getTime());
  }

  public boolean isExpired() {
    Date d = getExpiryDate();
    if (d == null)
      return false;
    // A contract with no expiry date never counts as expired; otherwise the current time from
    // AccountService is compared with the stored expiry.
    return AccountService.getCurrentTime() > d.getTime();
  }

  public String getExchange() {
    return getExchange(getServiceType());
  }

  public String getDescription() {
    return (String) get("t");
  }

  /**
   * The unboxing relies on the value stored under "mt" being a Double, which the constructor and
   * the definition's 0.01 default supply.
   */
  public double getMinTick() {
    return (Double) get("mt");
  }

  public double getMultiplier() {
    return (Double) get("dmult");
  }

  public void setPointValue(double value) {
    set("pv", value);
  }

  public double getPointValue() {
    return (Double) get("pv");
  }

  public String getCurrency() {
    String currency = (String) get("cur");

    Enums.ServiceType st = getServiceType();
    // Both root and stored currency are upper-cased before mapping, so "usd" and "USD" map the
    // same way.
    if (st != null && st.isIB()) {
      String root = CommonUtils.nonNull(getBaseSymbol()).toUpperCase();
      return IbSymbols.mapCurrency(root, CommonUtils.nonNull(currency).toUpperCase());
    }
    return currency;
  }

  public void setCurrency(String currency) {
    set("cur", currency);
  }

  public String getLetter() {
    return (String) get("letter");
  }

  public void setLetter(String letter) {
    set("letter", letter);
  }

  public Enums.ServiceType getServiceType() {
    return (Enums.ServiceType) (get("srvc"));
  }

  public void setServiceType(Enums.ServiceType type) {
    set("srvc", type);
  }

  public Enums.FuturesCategory getFuturesCategory() {
    return (Enums.FuturesCategory) (get("cat"));
  }

  /**
   * Returns any cached instrument whatever its source type; only the overload checks the type
   * against its argument.
   */
  public MWInstrument getInstrument() {
    if (cachedInstrument != null)
      return cachedInstrument;
    return getInstrument(getServiceType());
  }

  public String getExchange(Enums.ServiceType type) {
    String exchnage = (String) get("exch");
    if (type != null && type.isIB()) {
      String root = CommonUtils.nonNull(getBaseSymbol()).toUpperCase();
      return IbSymbols.mapExchange(root, CommonUtils.nonNull(exchnage).toUpperCase());
    }
    return exchnage;
  }

  private MWInstrument cachedInstrument;

  public MWInstrument getInstrument(Enums.ServiceType serviceType) {
    // The cache is reused only when its source type equals the requested one.
    if (cachedInstrument != null && cachedInstrument.getSourceType() == serviceType)
      return cachedInstrument;

    // Check the instrument cache first for an existing futures instrument with an expiry date
    {
      // A cached future that has an expiry date is adopted and cached even when it was found for a
      // service type other than this contract's own.
      MWInstrument ti = MWInstrument.get(getSymbol(), getExchange(), serviceType);
      if (ti != null && ti.isFuture() && ti.getExpiryDate() != null) {
        cachedInstrument = ti;
        return cachedInstrument;
      }
    }

    // The new instrument is built from these settings; trading hours are requested before any
    // source is attached.
    MWInstrument ti = new MWInstrument(this);

    ti.getTradingHours();
    try {
      if (serviceType == null)
        return ti;
      // For these service types exchange and currency are remapped from the upper-cased root, an
      // empty currency is left as is, and continuous data is switched off.
      if (serviceType.isIB()) {
        String exchnage = CommonUtils.nonNull(ti.getExchange()).toUpperCase();
        String root = CommonUtils.nonNull(ti.getBaseSymbol()).toUpperCase();
        String currency = CommonUtils.nonNull(ti.getCurrency()).toUpperCase();
        ti.setExchange(IbSymbols.mapExchange(root, exchnage));
        if (!CommonUtils.isEmpty(currency))
          ti.setCurrency(IbSymbols.mapCurrency(root, currency));
        ti.setUseContinuousData(false);
      }
      // Each compatible connection overwrites the previous source, so the last match in the
      // connection list is the one kept.
      for (ServiceConnection conn : (List<ServiceConnection>) AccountService.getConnections()) {
        if (conn.getProvider().getServiceType().isCompatible(serviceType)) {
          ti.setSource(conn.getConnection().getConnectionID());
        }
      }
      // With no compatible connection, a placeholder ConnectionID named "__" + serviceType + "__"
      // is used for id, name and type.
      if (ti.isSourceEmpty()) {
        ti.setSource(ConnectionID.get("__" + serviceType + "__", "__" + serviceType + "__", serviceType));
      }
      return ti;

    } finally {
      // Runs on every exit, including the early return for a null type; only an instrument whose
      // source type matches this contract's own service type replaces the cache.
      if (ti.getSourceType() == getServiceType())
        cachedInstrument = ti;
    }
  }

  @Override
  public String toString() {
    // Shows an empty date when the expiry date is null.
    return getBaseSymbol() + " " + getSymbol() + " " + getExchange() + " " + (getExpiryDate() == null ? "" : CommonUtils.formatDate(getExpiryDate().getTime(), "MM/dd/yyyy", CommonUtils.DEFAULT_TIME_ZONE)) + " " + getDescription() + " min tick: " + getMinTick() + " point value: "
        + getPointValue();
  }

  @Override
  protected Settings.Definition getDefinition() {
    return DEFINITION;
  }

  private static Settings.Definition DEFINITION = new ContractSettingsDefinition();

}
