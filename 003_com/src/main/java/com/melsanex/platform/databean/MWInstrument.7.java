package com.melsanex.platform.databean;

import app.tws.quote.IBUtil;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.DirectoryMap;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListenerSet;
import com.melsanex.common.util.SafeList;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.CsvUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.ContractSettings;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.services.Service;
import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class MWInstrument extends ObservableBean implements JsonSettingsCodec, Comparable
{
  private int places = -1000;
  private String key, symbol;
  private String symbolData;
  private String historicalSymbol, historicalExchange; // if historical for this instrument is different from the config instrument
  private String currency;
  private TimeZone timeZone;
  private double contractValue;
  private int contractSize;
  private double pointValue;

  private boolean useDefaultCommission = true;
  private double baseCost = .00d;
  private double unitCost = .00d;
  private int unitSize = 1;

  /**
   * Holds one symbol mapping per service type, kept in insertion order.
   */
  private Map<Enums.ServiceType, SymbolInfo> serviceMap = new LinkedHashMap<>(1);

  private ConnectionID source;   // provides connection for this instrument's data
  private ConnectionID realTimeSource;// overrides connection used for real_time data
  private ConnectionID historicalSource;// overrides connection used for historical data
  private ConnectionID newsSource;// overrides connection used for news

  private Boolean supportsContinuousContracts = null;

  private String flagId;
  private String notes;

  private ListenerSet<InstrumentListener> instrListeners = new ListenerSet<>();
  private DirectoryMap analysisDirMap = new DirectoryMap();

  /**
   * Static registries shared by all instruments. load rebuilds them under the idMap lock.
   */
  private static Map<String, MWInstrument> idMap   = new HashMap<>(), keyMap           = new HashMap<>();
  private static Map<String, List<MWInstrument>> symbol2InstrumentMap = new HashMap<>(), symbolDisplayMap = new HashMap<>();
  private static Map<String, String> symbolExchangeMap = new HashMap<>();
  private static Map<String, List<MWInstrument>> symbol2RelatedMap = new HashMap<>();
  private static SafeList<MWInstrument> allInstruments = new SafeList<>();

  /**
   * Shared across all instruments. Set by migration and read by save.
   */
  private static boolean unsavedChanges=false;

  /**
   * Precedence is the explicit zone, then the trading-hours zone, then the platform zone. Only the
   * platform fallback is stored in timeZone, so once it is used, later platform zone changes no
   * longer apply to this instrument.
   */
  public TimeZone resolveTimeZone()
  {
    if(timeZone != null) return timeZone;
    TradingHours tradingHour = getTradingHours();
    if(tradingHour != null && tradingHour.getTimeZone() != null) return tradingHour.getTimeZone();
    timeZone = PlatformSettings.getEffectiveTimeZone();
    return timeZone;
  }

  public double getContractValue()
  {
    return contractValue;
  }

  public void setContractValue(double value)
  {
    contractValue = value;
  }

  public int getContractSize()
  {
    // Options quoted in INR or on NSE always report 1, whatever contractSize holds.
    if (isOption() && (CommonUtil.equal(getCurrency(), "INR") || CommonUtil.equal(getExchange(), "NSE"))) return 1;
    return contractSize;
  }

  public void setContractSize(int value)
  {
    contractSize = value;
  }

  public double getPointValue()
  {
    // Futures and custom continuous instruments with no stored point value (0.0) take the
    // underlying's value. getRawPointValue returns the stored field only.
    if ((isFuture() || isCustomContinuous()) && pointValue == 0.0 && !CommonUtil.isEmpty(getUnderlying()))
      return SymbolUtil.getPointValue(getUnderlying());
    return pointValue;
  }

  public double getRawPointValue() {return pointValue;}

  public void setPointValue(double value)
  {
    this.pointValue = value;
  }

  public boolean isUseDefaultCommission()
  {
    return useDefaultCommission;
  }

  public void setUseDefaultCommission(boolean value)
  {
    useDefaultCommission = value;
  }

  public double getBaseCost()
  {
    return baseCost;
  }

  public void setBaseCost(double value)
  {
    baseCost = value;
  }

  public double getUnitCost()
  {
    return unitCost;
  }

  public void setUnitCost(double value)
  {
    unitCost = value;
  }

  public int getUnitSize()
  {
    return unitSize;
  }

  public void setUnitSize(int value)
  {
    unitSize = value;
  }

  public double calcCommission(float quantity)
  {
    // Zero or NaN costs nothing. Shorts cost the same as longs. For example, base 1.0, unit 0.5,
    // unitSize 100 and quantity 250 give 1.0 + 0.5 * 2.5 = 2.25. unitSize must be nonzero.
    if (quantity == 0f || Float.isNaN(quantity)) return 0;
    quantity = Math.abs(quantity);

    if (useDefaultCommission)
    {
      // No Commission defined for this type means no commission is charged.
      Commission comm = Commission.get(getType());
      if (comm == null) return 0;
      return comm.getBaseCost() + comm.getUnitCost() * (quantity / comm.getUnitSize());
    }
    else return baseCost + unitCost * (quantity / unitSize);
  }

  /** Returns the Flag that this instrument is marked with or null if it is not flagged */
  public Flag getFlag()
  {
    if(CommonUtil.isEmpty(flagId)) return null;
    Flag f = Flag.get(flagId);
    // A flag ID whose Flag no longer exists is cleared, which also notifies listeners and marks
    // this instrument updated.
    if(f == null) setFlagId(null);
    return f;
  }

  /** Returns the ID of the Flag that marks this instrument */
  public String getFlagId()
  {
    return flagId;
  }

  /** Sets the flag ID for this instrument */
  public void setFlagId(String flagId)
  {
    String oldId = this.flagId;
    this.flagId = flagId;
    notify("flagId", oldId, flagId);
    // Listeners are told on every call, but update runs only on a real change.
    if(!CommonUtil.equal(oldId, flagId)) update(this);
  }

  public String getNotes()
  {
    return notes;
  }

  public void setNotes(String note)
  {
    String oldValue = notes;
    notes = note;
    notify("notes", oldValue, note);
    if(!CommonUtil.equal(oldValue, note)) update(this);;
 }

  public void addListener(InstrumentListener listener)
  {
    instrListeners.add(listener);
  }

  public void removeListener(InstrumentListener listener)
  {
    instrListeners.remove(listener);
  }

  @Override
  public boolean equals(Object obj)
  {
    if(obj == null) return false;
    if(obj == this) return true;

    try
    {
      // Equality is by key only. A non-instrument argument fails the cast and yields false.
      MWInstrument i2 = (MWInstrument)obj;
      return CommonUtil.equal(i2.getKey(), getKey());
    }
    catch(Exception exc)
    {
      return false;
    }
  }

  @Override
  public String toString()
  {
    return getKey();
  }

  public int getDecimalPlaces()
  {
    return places;
  }

  public MWInstrument getHistoricalInstrument()
  {
    if(CommonUtil.isEmpty(historicalSymbol)) return null;
    // Returns null when unset, when it names this instrument's own symbol and exchange, or when
    // the lookup resolves to this object.
    if(CommonUtil.equal(historicalSymbol, getSymbol()) && CommonUtil.equal(historicalExchange, getExchange())) return null;
    MWInstrument hInstr = get(historicalSymbol, historicalExchange);
    if(hInstr == this) return null; // Make sure we don't set this instrument as historical
    return hInstr;
  }

  public void setHistoricalInstrument(MWInstrument inst)
  {
    // Passing null or this clears both fields.
    if(inst == null || inst == this)
    {
      historicalExchange = null;
      historicalSymbol = null;
    }
    else
    {
      historicalSymbol = inst.getSymbol();
      historicalExchange = inst.getExchange();
    }
  }

  public int compareTo(MWInstrument i2)
  {
    // A null argument sorts before this.
    if(i2 == null) return 1;
    if(i2 == this) return 0;
    return getKey().compareTo(i2.getKey());
  }

  public void setHistoricalSymbol(String symbol)
  {
    this.historicalSymbol = symbol;
  }

  public String getHistoricalExchange()
  {
    return historicalExchange;
  }

  public void setHistoricalExchange(String exchange)
  {
    this.historicalExchange = exchange;
  }

  /**
   * Returns this when serviceType is null or equals the source type. Otherwise it tries, in order:
   * a registered instrument, a new instance built from the mapping (registered only when add is
   * true), and a future resolved by SymbolUtil.
   */
  public MWInstrument getInstrument(Enums.ServiceType serviceType, boolean add)
  {
    // Return the instrument specific for the given service
    if (serviceType != getSourceType() && serviceType != null)
    {
      MWInstrument inst = get(getSymbol(serviceType), serviceType);
      if(inst != null) return inst;
      SymbolInfo info = this.findMapping(serviceType);
      if(info != null && !CommonUtil.isEmpty(info.getSymbol()))
      {
        inst = new MWInstrument(info.getSymbol(), getType(), info.getExchange(), info.getCurrency());
        inst.setPrimaryExchange(info.getPrimaryExchange());
        inst.setServiceId(info.getServiceId());
        if(add) register(inst);
        return inst;
      }
      else // try and resolve the symbol for futures
      {
        String symbol = getSymbol(serviceType);
        if(!CommonUtil.isEmpty(symbol) && isFuture())
        {
          inst = SymbolUtil.getOrCreateInstrument(symbol, serviceType, add);
          if(inst != null) return inst;
        }
      }
    }
    return this;
  }

  /** For accounts that are managed or need a converted symbol */
  public MWInstrument getAcctInstrument(Account acct)
  {
    // With no account, a custom continuous instrument resolves to its active contract, or to this
    // when there is none. An account's instrument is found through its lead account's service and
    // registered if new.
    if(acct == null || !acct.isReplay()) // instruments are not translated for replay accounts
    {
      MWInstrument inst = isCustomContinuous() ? getActiveContract() : this;
      if(inst == null) inst = this;

      if(acct == null) return inst;
      else
      { // Return the instrument specific for the account's service
        inst = inst.getInstrument(acct.getLeadAccount().getServiceType(), true); // this.getInstrument may be null
        if(inst != null) return inst;
      }
    }
    return this;
  }

  /**
   * Precedence is the explicit historical symbol, then symbolData, then the symbol for the
   * historical connection's service. The last two apply only when the historical source differs
   * from the source. If the historical connection is unavailable, the source type is used.
   */
  public String getHistoricalSymbol()
  {
    if(!CommonUtil.isEmpty(historicalSymbol)) return historicalSymbol;
    if (historicalSource != null && !historicalSource.equals(source))
    {
      String sym = getSymbolData();
      if(!CommonUtil.isEmpty(sym)) return sym;
      Enums.ServiceType serviceType = getSourceType();
      ConnectionProvider c = historicalSource.getConnection();
      if(c == null) return getSymbol(serviceType);
      serviceType = c.getServiceInfo().getServiceType();
      return getSymbol(serviceType);
    }
    else return getSymbol();
  }

  public String getHistoricalSymbol(Enums.ServiceType serviceType)
  {
    if(!CommonUtil.isEmpty(historicalSymbol)) return historicalSymbol;
    if (historicalSource != null && !historicalSource.equals(source))
    {
      String sym = getSymbolData();
      // symbolData belongs to the source service, so it is returned only when that service was
      // asked for.
      if(!CommonUtil.isEmpty(sym) && getSourceType() == serviceType) return sym;
      return getSymbol(serviceType);
    }
    else return getSymbol(serviceType);
  }

  public String getNewsSymbol()
  {
    if (newsSource != null && !newsSource.equals(source))
    {
      String sym = getSymbolData();
      if(!CommonUtil.isEmpty(sym)) return sym;
      Enums.ServiceType serviceType = getSourceType();
      ConnectionProvider c = newsSource.getConnection();
      if(c == null) return getSymbol(serviceType);
      serviceType = c.getServiceInfo().getServiceType();
      return getSymbol(serviceType);
    }
    else return getSymbol();
  }

  public Map<Enums.ServiceType, SymbolInfo> getServiceMap()
  {
    return serviceMap;
  }

  /**
   * serviceType must not be null. An exact match wins. Otherwise the first mapping from the same
   * family (IB, FXCM, Rithmic or CQG) is used, in enum declaration order.
   */
  public SymbolInfo findMapping(Enums.ServiceType serviceType)
  {
    SymbolInfo si = serviceMap.get(serviceType);
    if(si != null) return si;

    if(serviceType.isIB())
    {
      for(Enums.ServiceType st : Enums.ServiceType.values())
      {
        if(!st.isIB()) continue;
        si = serviceMap.get(st);
        if(si != null) return si;
      }
    }
    else if(serviceType.isFXCM())
    {
      for(Enums.ServiceType st : Enums.ServiceType.values())
      {
        if(!st.isFXCM()) continue;
        si = serviceMap.get(st);
        if(si != null) return si;
      }
    }
    else if(serviceType.isRithmic())
    {
      for(Enums.ServiceType st : Enums.ServiceType.values())
      {
        if(!st.isRithmic()) continue;
        si = serviceMap.get(st);
        if(si != null) return si;
      }
    }
    else if(serviceType.isCQG())
    {
      for(Enums.ServiceType st : Enums.ServiceType.values())
      {
        if(!st.isCQG()) continue;
        si = serviceMap.get(st);
        if(si != null) return si;
      }
    }

    return null;
  }

  public boolean isSourceEmpty()
  {
    return source == null;
  }

  /**
   * The fallback connection is not stored, so isSourceEmpty still reports true and the result can
   * change as the primary connection changes.
   */
  public ConnectionID getSource()
  {
    if(source == null)
    {
      ConnectionProvider current = AccountService.getPrimaryConnection();
      if(current == null || current.getConnectionInfo() == null) return null;
      return current.getConnectionInfo().getConnectionID();
    }
    return source;
  }

  public void setSource(ConnectionID src)
  {
    // A no-op when both have the same persist string. When the new value is null or has the same
    // service type, the key is left as is.
    if(compare(src, source)) return;
    if(source == null)
    { // No source yet, so only reset the key
      source = src;
      key = null;
    }
    else
    {
      if(src == null || src.getService() == this.getSourceType()) source = src;
      else updateKey(() -> source = src);
    }
  }

  public Enums.ServiceType getSourceType()
  {
    if(source == null)
    {
      // Unlike getSource, this asks for the connection serving this instrument rather than the
      // primary connection.
      ConnectionProvider current = AccountService.getConnectionFor(this);
      if(current == null) return null;
      return current.getServiceInfo().getServiceType();
    }
    return source.getService();
  }

  public boolean isSymbolUnique()
  {
    if(isLocalDataOnly()) return false;
    Enums.ServiceType srcType = getSourceType();
    if(srcType == null) return false;
    return srcType.isSymbolUnique();
  }

  public Service getRealTimeService()
  {
    if(realTimeSource != null)
    {
      ConnectionProvider p = realTimeSource.getConnection();
      if(p == null) return null;
      else return p.getRealTimeService();
    }
    ConnectionID source = getSource();
    if(source == null) return null;
    ConnectionProvider p = source.getConnection();
    if(p == null) return null;
    else return p.getRealTimeService();
  }

  public ConnectionID getRealTimeSource()
  {
    return realTimeSource;
  }

  public void setRealTimeSource(ConnectionID src)
  {
    // An override equal to the current source is stored as null, so the service getters fall back
    // to the source. The check is made only here; a later source change does not clear an
    // override.
    if(compare(src, getSource())) src = null;
    realTimeSource = src;
  }

  private boolean compare(ConnectionID c1, ConnectionID c2)
  {
    if(c1 == c2) return true;
    if(c1 == null || c2 == null) return false;
    return c1.getPersistString().equals(c2.getPersistString());
  }

  public ConnectionID getHistoricalSource()
  {
    return historicalSource;
  }

  public void setHistoricalSource(ConnectionID src)
  {
    if(compare(src, getSource())) src = null;
    historicalSource = src;
  }

  public Service getHistoricalService()
  {
    if(historicalSource != null)
    {
      ConnectionProvider p = historicalSource.getConnection();
      if(p == null) return null;
      else return p.getHistoricalService();
    }
    ConnectionID source = getSource();
    if(source == null) return null;
    ConnectionProvider p = source.getConnection();
    if(p == null) return null;
    else return p.getHistoricalService();
  }

  public ConnectionID getNewsSource()
  {
    return newsSource;
  }

  public void setNewsSource(ConnectionID newsSrc)
  {
    if(compare(newsSrc, getSource())) newsSrc = null;
    newsSource = newsSrc;
  }

  public String getServiceMapConfig()
  {
    return serializeServiceMap(serviceMap.values());
  }

  @SuppressWarnings({"ThrowablePrintedToSystemOut"})
  public void setServiceMapConfig(String config)
  {
    // An empty config leaves the map unchanged. JSON replaces the whole map; a parse failure
    // partway leaves only the entries read so far. XML does not clear first: it overwrites entries
    // per service type and skips bad entries one at a time.
    if(CommonUtil.isEmpty(config)) return;
    if(JsonSerializable.isJsonText(config))
    {
      try
      {
        JSONArray array = new JSONArray(config);
        serviceMap.clear();
        for(JSONObject o : (List<JSONObject>) array.asObjList())
        {
          SymbolInfo info = new SymbolInfo(o);
          serviceMap.put(info.getServiceType(), info);
        }
      }
      catch(Exception exc)
      {
        CommonUtil.log.warning("MWInstrument::setServiceMapConfig() "+config);
        exc.printStackTrace();
      }
      return;
    }

    Element docElement;
    try
    {
      docElement = XmlUtils.parse(config).getDocumentElement();
      if(docElement == null) return;
      for(Element e : (List<Element>) XmlUtils.getChildElements("map", docElement))
      {
        try
        {
          SymbolInfo info = new SymbolInfo(Enums.ServiceType.read(e.getAttribute("service")), null, e.getAttribute("underlying"), e.getAttribute("symbol"), e.getAttribute("exchange"), e.getAttribute("primaryExchange"), e.getAttribute("currency"));
          serviceMap.put(info.getServiceType(), info);
        }
        catch(Exception exc)
        {
          CommonUtil.log.warning("MWInstrument::setServiceMapConfig() "+config);
          exc.printStackTrace();
        }
      }
    }
    catch(Exception exc)
    {
      CommonUtil.log.warning("MWInstrument::setServiceMapConfig() error reading xml: "+exc.getMessage()+" xml: "+config);
    }
  }

  public void clearAnalysisDirMap()
  {
    analysisDirMap.clear();
  }

  /** Determine if this instrument supports continuous contracts. The result is computed once and cached.
   * @return true if the instrument supports continuous contracts, otherwise return false.
   * */
  public boolean supportsContinuousContracts()
  {
    // The answer is cached in the field on first call, so later logins or settings changes do not
    // recompute it. The range below covers the last 365.25 days (31557600000 ms). With more than
    // one contract in that range, support is decided by the second contract in the list.
    if(supportsContinuousContracts != null) return supportsContinuousContracts;

    synchronized(this)
    {
      if(!isFuture()) return (supportsContinuousContracts = false);
      if(isBarChart() && PlatformSettings.getHistDataSettings().isBarChartContinuous())
        return (supportsContinuousContracts = true);

      // If we are logged into a service that supports historical data for this instrument assume continuous contracts are supported
      if(AccountService.isHistoricalSupported(this)) return (supportsContinuousContracts = true);

      // Otherwise check the contracts of the past year (in milliseconds)
      List<ContractSettings> contracts = SymbolUtil.getContractsInRange(this, getExpiryEOD()-31557600000L, getExpiryEOD());
      if(contracts.size() > 1) return (supportsContinuousContracts = AccountService.isInstrumentSupported(contracts.get(1).getInstrument()));
      else return (supportsContinuousContracts = AccountService.isInstrumentSupported(this));
    }
  }

  public static void save()
  {
    Workspace workspace = AccountService.getWorkspace();
    File outputFile = new File(workspace.getConfigDir(),"instruments.csv");
    // Skipped only when nothing changed and the file exists. The flag is cleared before writing,
    // so a failed write is not retried on the next call.
    if(!unsavedChanges && outputFile.exists()) return;
    unsavedChanges = false;

    save(workspace, getAll());
  }

  public static void save(Workspace workspace, List<MWInstrument> instruments)
  {
    try
    {
      PrintWriter out = new PrintWriter(new File(workspace.getConfigDir(),"instruments.csv"));
      // The field map is built from every instrument so that all rows share one header.
      Map<String, Object> fields = createMap(instruments);
      CsvUtils.writeHeader(out, fields);
      for(MWInstrument instrument : instruments) toCSV(instrument, fields, out);
      out.flush();
      out.close();
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
  }

  public static void load()
  {
    // All static indices are cleared and rebuilt under the idMap lock.
    synchronized(idMap)
    {
      idMap.clear();
      allInstruments.clear();
      symbol2InstrumentMap.clear();
      symbolDisplayMap.clear();
      symbolExchangeMap.clear();
      symbol2RelatedMap.clear();
      keyMap.clear();

      List<MWInstrument> instruments = load(AccountService.getWorkspace());
      register(instruments); // register before loading the definitions
      for(MWInstrument inst : instruments)
      {
        try
        {
          inst.loadDefinition();
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
        }
      }

      // Migration may set unsavedChanges, which triggers the save below. The flag is then reset.
      migrateExchanges(instruments);

      if(!new File(AccountService.getWorkspace().getConfigDir(),"instruments.csv").exists() || unsavedChanges) save();
      unsavedChanges=false;
    }
  }

  /** If necessary update the exchange (and for IB the currency) of a loaded future instrument */
  public static void migrateExchange(MWInstrument inst)
  {
    Enums.ServiceType srcType = inst.getSourceType();
    // Only IB or Rithmic futures are migrated.
    if(srcType == null || !inst.isFuture()) return;
    if(!srcType.isIB() && !srcType.isRithmic()) return;

    String exchange   = CommonUtil.nullToEmpty(inst.getExchange()).toUpperCase();
    // The base symbol is preferred, with the underlying as the fallback. Both are upper-cased so
    // comparisons ignore case.
    String underlying = CommonUtil.nullToEmpty(inst.getBaseSymbol()).toUpperCase();
    if(CommonUtil.isEmpty(underlying)) underlying = CommonUtil.nullToEmpty(inst.getUnderlying()).toUpperCase();

    if(srcType.isRithmic())
    {
      // On Rithmic, MYM listed on CME is moved to CBOT.
      if(CommonUtil.equal(underlying, "MYM") && CommonUtil.equal(exchange, "CME"))
      {
        CommonUtil.log.info("MWInstrument::load() updating exchange for: " + inst.getSymbol() + " " + inst.getExchange() + " -> CBOT");
        inst.setExchange("CBOT");
        unsavedChanges = true;
      }
    }
    else if(srcType.isIB())
    {
      String newExch = IBUtil.mapExchange(underlying, exchange);
      if(!CommonUtil.equal(newExch, exchange))
      {
        CommonUtil.log.info("MWInstrument::load() updating exchange for: " + inst.getSymbol() + " " + inst.getExchange() + " -> " + newExch);
        inst.setExchange(newExch);
        unsavedChanges = true;
      }

      String currency = inst.getCurrency();
      // The currency is mapped only when one is set.
      if(!CommonUtil.isEmpty(currency))
      {
        currency = currency.toUpperCase();
        String newCurr = IBUtil.mapCurrency(underlying, currency);
        if(!CommonUtil.equal(newCurr, currency))
        {
          CommonUtil.log.info("MWInstrument::load() updating currency for: " + inst.getSymbol() + " " + currency + " -> " + newCurr);
          inst.setCurrency(newCurr);
          unsavedChanges = true;
        }
      }
    }
  }

  /** Updates the exchange and currency of the given instruments where needed */
  public static void migrateExchanges(List<MWInstrument> instruments)
  {
    // Nothing is migrated unless a service is active or ready.
    if(!AccountService.hasActiveService() && !AccountService.isAnyReady()) return;

    for(MWInstrument inst : instruments) migrateExchange(inst);
  }

}
