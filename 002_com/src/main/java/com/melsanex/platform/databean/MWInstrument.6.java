package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.ArrayMap;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.WeakListenerHolder;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.ServiceEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MWInstrument extends ObservableBean
  implements MWJsonUtil, Comparable
{
  /**
   * getDecimalPlaces returns this field unchanged, so callers see -1000 until something assigns
   * it.
   */
  private int places = -1000;

  private String key;
  private String symbol;
  private String symbolData;
  private String historicalSymbol;
  private String historicalExchange;
  private TimeZone timeZone;
  private double contractValue;
  private int contractSize;
  private double pointValue;
  private boolean useDefaultCommission = true;
  private double baseCost = 0.0, unitCost = 0.0;
  private int unitSize = 1;
  private Boolean showExtendedData, backFillEnabled;
  private boolean localDataOnly = false;
  private boolean intradayData = true;
  private boolean useContinuousData = true;
  private boolean useContinuousIntraday = true;
  private boolean minuteDailyBars = false;
  private Map serviceMap = new LinkedHashMap(1);
  private ConnectionID source;
  private ConnectionID realTimeSource;
  private ConnectionID historicalSource;
  private ConnectionID newsSource;

  private MWInstrument activeContract;
  private Boolean extendedData;
  private boolean resolved = false;
  private String flagId;
  private String notes;

  private WeakListenerHolder instrListeners = new WeakListenerHolder();

  private ArrayMap analysisDirMap = new ArrayMap();

  private static Map idMap = new HashMap();
  private static Map keyMap = new HashMap();
  private static Map symbol2InstrumentMap = new HashMap();
  private static Map symbolDisplayMap = new HashMap(); 
  private static Map symbolExchangeMap = new HashMap(); 
  private static Map symbol2RelatedMap = new HashMap(); 
  private static FileCacheLock allInstruments = new FileCacheLock();

  private static boolean unsavedChanges = false;

  public long getEndOfPreviousDay(long time, boolean exact) {
    return getTradingHours().getEndOfPreviousDay(time, exact);
  }

  public long getEndOfDay(long time, boolean exact)
  {
    return getTradingHours().getEndOfDay(time, exact); 
  }

  public long getStartOfWeek(long time, boolean exact)
  {
    return getTradingHours().getStartOfWeek(time, exact);
 }

  public long getEndOfWeek(long time, boolean exact)
  {
    return getTradingHours().getEndOfWeek(time, exact); 
  }

  public long getStartOfMonth(long time, boolean exact)
  {
    return getTradingHours().getStartOfMonth(time, exact);
 }

  public long getEndOfMonth(long time, boolean exact)
  {
    return getTradingHours().getEndOfMonth(time, exact); 
  }

  public long getStartOfYear(long time, boolean exact)
  {
    return getTradingHours().getStartOfYear(time, exact); 
  }

  public long getEndOfYear(long time, boolean exact)
  {
    return getTradingHours().getEndOfYear(time, exact); 
  }

  public boolean isTradeableDay(long time, boolean exact)
  {
    return getTradingHours().isTradeableDay(time, exact); 
  }

  public boolean isInsideTradingHours(long time, boolean exact) {
    return getTradingHours().isInsideTradingHours(time, exact, true); 
  }

  public boolean isInsideTradingHours(long time, long ct, boolean exact)
  {
    return getTradingHours().isInsideTradingHours(time, ct, exact); 
  }

  public boolean isInsideTradingHours(long time, boolean exact, boolean treatPreAndPostAsTradable)
  {
    return getTradingHours().isInsideTradingHours(time, exact, treatPreAndPostAsTradable); 
  }

  public boolean isInsideTradingDay(long time, boolean exact, boolean treatPreAndPostAsTradable)
  {
    return getTradingHours().isInsideTradingDay(time, exact, treatPreAndPostAsTradable); 
  }

  public TradingHours.TradingTimes getTradingTimes(long time, boolean loadNeighbors)
  {
    return getTradingHours().getTradingTimes(time, loadNeighbors); 
  }

  public boolean isResolved()
  {
    return this.resolved;
  }

  public void setResolved(boolean resolved) {
    this.resolved = resolved; }

  public Boolean supportsExtendedData() {
    return this.extendedData;
  }

  public void setSupportsExtendedData(Boolean supportsExtendedData)
  {
    this.extendedData = supportsExtendedData;
  }

  public boolean isExtendedDataSupported() {
    // trading hours without extended sessions always win over the explicit setting
    TradingHours th = getTradingHours();
    if ((th != null) && (!th.hasExtendedHours())) {
      return false;
    }
    // The explicit setting is only consulted when the trading hours are absent or have extended
    // sessions.
    if (this.extendedData != null)
      return this.extendedData.booleanValue();
    // Reached only when th is null or has extended hours, so this always yields true.
    return (th == null) || (th.hasExtendedHours());
  }

  public boolean isShowExtendedData()
  {
    if (this.showExtendedData == null) {
      return AppConfig.getDisplaySettings().isShowExtendedData();
    }
    return this.showExtendedData.booleanValue();
  }

  public void setShowExtendedData(boolean showExtendedData) {
    this.showExtendedData = Boolean.valueOf(showExtendedData);
  }

  public boolean isShowExtendedDataSet() {
    return this.showExtendedData != null;
  }

  public boolean isBackFillEnabled() { if (this.backFillEnabled == null) {
      return AppConfig.getDataSettings().isBackfillEnabled();
    }
    return this.backFillEnabled.booleanValue();
  }

  public void setBackFillEnabled(boolean backFillEnabled) {
    this.backFillEnabled = Boolean.valueOf(backFillEnabled);
  }

  public boolean isBackFillEnabledSet() {
    return this.backFillEnabled != null;
  }

  public boolean isLocalDataOnly()
  {
    return this.localDataOnly;
  }

  public void setLocalDataOnly(boolean onlyLocalData) {
    this.localDataOnly = onlyLocalData; }

  public boolean isMinuteDailyBars() {
    return this.minuteDailyBars;
  }

  public void setMinuteDailyBars(boolean minuteDailyBars) {
    this.minuteDailyBars = minuteDailyBars;
  }

  public boolean hasIntradayData() {
    return this.intradayData;
  }

  public void setIntradayData(boolean intradayData) {
    this.intradayData = intradayData;
  }

  public boolean isUseContinuousData() {
    return this.useContinuousData;
  }

  public void setUseContinuousData(boolean useContinuousData) {
    this.useContinuousData = useContinuousData;
  }

  public boolean isUseContinuousIntraday() {
    return this.useContinuousIntraday;
  }

  public void setUseContinuousIntraday(boolean useContinuousIntraday) {
    this.useContinuousIntraday = useContinuousIntraday;
  }

  public TimeZone getTimeZone()
  {
    return this.timeZone == null ? AppConfig.getEffectiveTimeZone() : this.timeZone;
  }

  public void setTimeZone(TimeZone tz) {
    this.timeZone = tz;
  }

  /**
   * Only the application default is stored in timeZone. A zone from the trading hours is returned
   * without storing it. Once the default is stored, getTimeZone and later calls return it even if
   * trading hours later carry a zone.
   */
  public TimeZone resolveTimeZone()
  {
    if (this.timeZone != null) {
      return this.timeZone;
    }
    TradingHours th = getTradingHours();
    if ((th != null) && (th.getTimeZone() != null)) {
      return th.getTimeZone();
    }
    this.timeZone = AppConfig.getEffectiveTimeZone();
    return this.timeZone;
  }

  public double getContractValue()
  {
    return this.contractValue;
  }

  public void setContractValue(double contractValue) {
    this.contractValue = contractValue;
  }

  public int getContractSize() {
    // Options in INR or on NSE always report a contract size of 1, whatever was stored.
    if ((isOption()) && ((Util.compare(getCurrency(), "INR")) || (Util.compare(getExchange(), "NSE"))))
    {
      return 1;
    }
    return this.contractSize;
  }

  public void setContractSize(int contractSize) {
    this.contractSize = contractSize;
  }

  public double getPointValue()
  {
    // For futures and custom continuous instruments, a stored value of zero means the value is
    // looked up from the underlying. getRawPointValue bypasses this lookup.
    if (((isFuture()) || (isCustomContinuous())) && (this.pointValue == 0.0D) && (!Util.isEmpty(getUnderlying()))) {
      return SymbolUtil.getPointValue(getUnderlying());
    }
    return this.pointValue;
  }

  public double getRawPointValue() {
    return this.pointValue;
  }

  public void setPointValue(double pointValue) {
    this.pointValue = pointValue;
  }

  public boolean isUseDefaultCommission() {
    return this.useDefaultCommission;
  }

  public void setUseDefaultCommission(boolean c) {
    this.useDefaultCommission = c;
  }

  public double getBaseCost() {
    return this.baseCost;
  }

  public void setBaseCost(double baseCost) {
    this.baseCost = baseCost;
  }

  public double getUnitCost() {
    return this.unitCost;
  }

  public void setUnitCost(double unitCost) {
    this.unitCost = unitCost;
  }

  public int getUnitSize() {
    return this.unitSize;
  }

  public void setUnitSize(int unitSize) {
    this.unitSize = unitSize;
  }

  /**
   * A quantity of zero or NaN costs nothing. The sign is dropped, so buys and sells of the same
   * size cost the same. Example: base 1.0, unit cost 0.5, unit size 100 and qty -250 give 1.0 +
   * 0.5 * 2.5 = 2.25.
   */
  public double calcCommission(float qty)
  {
    if ((qty == 0.0F) || (Float.isNaN(qty))) return 0.0D;
    // A custom continuous instrument with an active contract uses that contract's commission
    // settings, not its own.
    if ((isCustomContinuous()) && (this.activeContract != null)) {
      return this.activeContract.calcCommission(qty);
    }
    float sz = Math.abs(qty);
    if (this.useDefaultCommission) {
      // With default commission, the rates come from the Commission entry for this instrument
      // type. If there is no entry, the cost is zero.
      Commission comm = Commission.get(getType());
      if (comm == null) return 0.0D;
      return comm.getBaseCost() + comm.getUnitCost() * (sz / comm.getUnitSize());
    }

    return this.baseCost + this.unitCost * (sz / this.unitSize);
  }

  public Flag getFlag()
  {
    if (Util.isEmpty(this.flagId))
      return null;
    // A flag id that no longer resolves is cleared here. That fires a notification and an update
    // as a side effect of a getter.
    Flag ret = Flag.get(this.flagId);
    if (ret == null) setFlagId(null);
    return ret;
  }

  public String getFlagId()
  {
    return this.flagId;
  }

  public void setFlagId(String flagId) {
    String oldValue = this.flagId;
    this.flagId = flagId;
    // The notification fires on every call. The update only fires when the value actually changes.
    notify("flagId", oldValue, flagId);
    if (!Util.compare(oldValue, flagId)) update(this);
  }

  public String getNotes()
  {
    return this.notes;
  }

  public void setNotes(String notes) {
    String oldValue = this.notes;
    this.notes = notes;
    notify("notes", oldValue, notes);
    if (!Util.compare(oldValue, notes)) update(this);
  }

  public void addListener(InstrumentListener listener) {
    this.instrListeners.add(listener);
  }

  public void removeListener(InstrumentListener listener) {
    this.instrListeners.remove(listener);
  }

  /**
   * Equality is by key only. A non-instrument argument fails the cast and yields false.
   */
  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (obj == this) return true;
    try {
      return Util.compare(((MWInstrument)obj).getKey(), getKey());
    }
    catch (Exception ex) {}
    return false;
  }

  public String toString()
  {
    return getKey();
  }

  public int getDecimalPlaces() {
    return this.places;
  }

  /**
   * Returns null when no historical symbol is set, when it names this same symbol and exchange, or
   * when the lookup resolves to this instance.
   */
  public MWInstrument getHistoricalInstrument() {
    if (Util.isEmpty(this.historicalSymbol)) return null;
    if ((Util.compare(this.historicalSymbol, getSymbol())) && (Util.compare(this.historicalExchange, getExchange())))
    {
      return null;
    }
    MWInstrument ret = get(this.historicalSymbol, this.historicalExchange);
    if (ret == this) return null;
    return ret;
  }

  public void setHistoricalInstrument(MWInstrument historicalInstrument) {
    // Passing null or this instance clears both the historical symbol and the historical exchange.
    if ((historicalInstrument == null) || (historicalInstrument == this)) {
      this.historicalExchange = (this.historicalSymbol = null);
      return;
    }
    this.historicalSymbol = historicalInstrument.getSymbol();
    this.historicalExchange = historicalInstrument.getExchange();
  }

  public int compareTo(MWInstrument o)
  {
    // Null sorts before every instrument.
    if (o == null) return 1;
    if (o == this) return 0;
    return getKey().compareTo(o.getKey());
  }

  public void setHistoricalSymbol(String historicalSymbol) {
    this.historicalSymbol = historicalSymbol;
  }

  public String getHistoricalExchange() {
    return this.historicalExchange;
  }

  public void setHistoricalExchange(String historicalExchange) {
    this.historicalExchange = historicalExchange;
  }

  /**
   * Lookup order is: same or null service returns this, then a registered instrument under the
   * mapped symbol, then an explicit mapping, then a futures lookup. If all fail it falls back to
   * this, so the result is never null.
   */
  public MWInstrument getInstrument(Enums.ServiceType serviceType, boolean defaultInstrument)
  {
    if ((serviceType == getSourceType()) || (serviceType == null)) return this;

    MWInstrument ret = get(getSymbol(serviceType), serviceType);
    if (ret != null) return ret;

    SymbolInfo info = findMapping(serviceType);
    if ((info != null) && (!Util.isEmpty(info.getSymbol()))) {
      // A mapping produces a new instrument. It is only registered when defaultInstrument is true,
      // otherwise the caller gets an unregistered copy.
      ret = new MWInstrument(info.getSymbol(), getType(), info.getExchange(), info.getCurrency());
      ret.setPrimaryExchange(info.getPrimaryExchange());
      ret.setServiceId(info.getServiceId());
      if (defaultInstrument) register(ret);
      return ret;
    }
    String sym = getSymbol(serviceType);
    if ((!Util.isEmpty(sym)) && (isFuture())) {
      MWInstrument future = SymbolUtil.findInstrument(sym, serviceType, defaultInstrument);
      if (future != null) return future;
    }
    return this;
  }

  /**
   * Replay accounts always trade this instrument as-is.
   */
  public MWInstrument getAcctInstrument(Account acct) { if ((acct != null) && (acct.isReplay())) return this;
    // A custom continuous instrument trades through its active contract, or through itself when
    // none is set.
    MWInstrument src = isCustomContinuous() ? getActiveContract() : this;
    if (src == null) src = this;
    if (acct == null) return src;
    MWInstrument inst = src.getInstrument(acct.getLeadAccount().getServiceType(), true);
    return inst == null ? this : inst;
  }

  public String getHistoricalSymbol()
  {
    // Resolution order is an explicit historical symbol, then the primary symbol when no separate
    // historical source exists, then symbolData, then the symbol mapped for the historical
    // connection's service.
    if (!Util.isEmpty(this.historicalSymbol)) return this.historicalSymbol;
    if ((this.historicalSource == null) || (this.historicalSource.equals(this.source)))
      return getSymbol();
    String sym = getSymbolData();
    if (!Util.isEmpty(sym)) return sym;
    Enums.ServiceType serviceType = getSourceType();
    if (this.historicalSource.getConnection() != null)
      serviceType = this.historicalSource.getConnection().getServiceInfo().getServiceType();
    return getSymbol(serviceType);
  }

  public String getHistoricalSymbol(Enums.ServiceType serviceType)
  {
    if (!Util.isEmpty(this.historicalSymbol)) return this.historicalSymbol;
    if ((this.historicalSource == null) || (this.historicalSource.equals(this.source)))
      return getSymbol(serviceType);
    String sym = getSymbolData();
    // symbolData is only used when the requested service is this instrument's own source type.
    if ((!Util.isEmpty(sym)) && 
      (getSourceType() == serviceType)) return sym;
    return getSymbol(serviceType);
  }

  public String getNewsSymbol()
  {
    if ((this.newsSource == null) || (this.newsSource.equals(this.source)))
      return getSymbol();
    String sym = getSymbolData();
    if (!Util.isEmpty(sym)) return sym;
    Enums.ServiceType serviceType = getSourceType();
    if (this.newsSource.getConnection() != null)
      serviceType = this.newsSource.getConnection().getServiceInfo().getServiceType();
    return getSymbol(serviceType);
  }

  public Map getServiceMap() {
    return this.serviceMap;
  }

  /**
   * An exact service match wins. Otherwise the first mapping from the same family is used, in enum
   * declaration order.
   */
  public SymbolInfo findMapping(Enums.ServiceType serviceType) {
    SymbolInfo sm = (SymbolInfo)this.serviceMap.get(serviceType);
    if (sm != null) return sm;
    // fall back to any mapping of a service in the same family
    if (serviceType.isIB())
    {
      for (Enums.ServiceType st : Enums.ServiceType.values()) {
        if (st.isIB()) {
          sm = (SymbolInfo)this.serviceMap.get(st);
          if (sm != null) return sm;
        }
      }
      return null;
    }
    if (serviceType.isFXCM()) {
      for (Enums.ServiceType st : Enums.ServiceType.values()) {
        if (st.isFXCM()) {
          sm = (SymbolInfo)this.serviceMap.get(st);
          if (sm != null) return sm;
        }
      }
      return null;
    }
    if (serviceType.isRithmic()) {
      for (Enums.ServiceType st : Enums.ServiceType.values()) {
        if (st.isRithmic()) {
          sm = (SymbolInfo)this.serviceMap.get(st);
          if (sm != null) return sm;
        }
      }
      return null;
    }
    if (serviceType.isCQG()) {
      for (Enums.ServiceType st : Enums.ServiceType.values()) {
        if (st.isCQG()) {
          sm = (SymbolInfo)this.serviceMap.get(st);
          if (sm != null) return sm;
        }
      }
      return null;
    }

    return null;
  }

  public boolean isSourceEmpty() {
    return this.source == null;
  }

  public ConnectionID getSource() {
    if (this.source == null) {
      ServiceConnection service = ServiceManager.getPrimaryConnection();
      if ((service != null) && (service.getConnectionInfo() != null))
        return service.getConnectionInfo().getConnectionID();
    }
    return this.source;
  }

  public void setSource(ConnectionID source) {
    // Sources are compared by persist string, not identity.
    if (compare(source, this.source)) return;
    // The first assignment clears the key so it is derived again from the new source.
    if (this.source == null) {
      this.source = source;
      this.key = null;
    } else if ((source == null) || (source.getService() == getSourceType())) {
      this.source = source;
    } else updateKey(() -> this.source = source);
  }

  public Enums.ServiceType getSourceType()
  {
    if (this.source == null) {
      ServiceConnection cs = ServiceManager.getConnectionFor(this);
      if (cs == null) return null;
      return cs.getServiceInfo().getServiceType();
    }
    return this.source.getService();
  }

  public boolean isSymbolUnique() {
    if (isLocalDataOnly()) return false;
    Enums.ServiceType serviceType = getSourceType();
    if (serviceType == null) return false;
    return serviceType.isSymbolUnique();
  }

  public ServiceEvent getRealTimeService()
  {
    ServiceConnection cs;
    if (this.realTimeSource != null) {
      cs = this.realTimeSource.getConnection();
      if (cs == null) return null;
      return cs.getRealTimeService();
    }
    ConnectionID id = getSource();
    if (id == null) return null;
    cs = id.getConnection();
    if (cs == null) return null;
    return cs.getRealTimeService();
  }

  public ConnectionID getRealTimeSource() {
    return this.realTimeSource;
  }

  public void setRealTimeSource(ConnectionID rtSource) {
    // A source equal to the primary one is stored as null, so the getters fall back to the primary
    // connection. getSource may itself return the primary connection's id when no source is set.
    if (compare(rtSource, getSource())) rtSource = null;
    this.realTimeSource = rtSource;
  }

  /**
   * Two nulls or the same reference match. Otherwise both ids must have equal persist strings.
   */
  private boolean compare(ConnectionID id1, ConnectionID id2) {
    if (id1 == id2) return true;
    if ((id1 == null) || (id2 == null)) return false;
    return id1.getPersistString().equals(id2.getPersistString());
  }

  public ConnectionID getHistoricalSource()
  {
    return this.historicalSource;
  }

  public void setHistoricalSource(ConnectionID source) {
    if (compare(source, getSource())) source = null;
    this.historicalSource = source;
  }

  public ServiceEvent getHistoricalService()
  {
    ServiceConnection cs;
    if (this.historicalSource != null) {
      cs = this.historicalSource.getConnection();
      if (cs == null) return null;
      return cs.getHistoricalService();
    }
    ConnectionID id = getSource();
    if (id == null) return null;
    cs = id.getConnection();
    if (cs == null) return null;
    return cs.getHistoricalService();
  }

  public ConnectionID getNewsSource()
  {
    return this.newsSource;
  }

  public void setNewsSource(ConnectionID newsSource) {
    if (compare(newsSource, getSource())) newsSource = null;
    this.newsSource = newsSource;
  }

  public String getServiceMapConfig()
  {
    return serviceMapToConfig(this.serviceMap.values());
  }

  public void setServiceMapConfig(String config) {
    // An empty config leaves the existing mappings untouched.
    if (Util.isEmpty(config)) return;

    // config is either a JSON array or the older XML format
    if (JSONSerializable.isJsonString(config))
      try {
        // Parsing happens before the clear, so malformed JSON keeps the old map. A failure while
        // building entries leaves the map partly filled.
        JSONArray jArr = new JSONArray(config);
        this.serviceMap.clear();
        List<JSONObject> list = jArr.asObjList();
        for (JSONObject temp : list) {
          SymbolInfo info = new SymbolInfo(temp);
          this.serviceMap.put(info.getServiceType(), info);
        }
      } catch (Exception ex) {
        Util.log.warning("MWInstrument::setServiceMapConfig() " + config);
        ex.printStackTrace();
      }
    else
      try {
        // Unlike the JSON path, the XML path does not clear the map. Entries are merged by service
        // type, and a bad element skips only that element.
        Document doc = XmlUtil.parseDocument(config);
        Element root = doc.getDocumentElement();
        if (root == null) return;
        for (Element elem : (List<Element>)XmlUtil.getChildElementsByName("map", root))
          try {
            SymbolInfo info = new SymbolInfo(
              Enums.ServiceType.read(elem.getAttribute("service")), 
              null, elem.getAttribute("underlying"), 
              elem.getAttribute("symbol"), 
              elem.getAttribute("exchange"), 
              elem.getAttribute("primaryExchange"), 
              elem.getAttribute("currency"));
            this.serviceMap.put(info.getServiceType(), info);
          } catch (Exception ex) {
            Util.log.warning("MWInstrument::setServiceMapConfig() " + config);
            ex.printStackTrace();
          }
      }
      catch (Exception e) {
        Util.log.warning("MWInstrument::setServiceMapConfig() error reading xml: " + e.getMessage() + " xml: " + config);
      }
  }

  public void clearAnalysisDirMap() {
    this.analysisDirMap.clear();
  }

  public static void save()
  {
    Workspace ws = ServiceManager.getWorkspace();
    File f = new File(ws.getConfigDir(), "instruments.csv");
    // Writes only when something changed or the file is missing. The flag is cleared before
    // writing, and errors are caught inside the two-argument save.
    if ((unsavedChanges) || (!f.exists())) {
      unsavedChanges = false;
      save(ws, getAll());
    }
  }

  public static void save(Workspace ws, List instruments) {
    try {
      PrintWriter pw = new PrintWriter(new File(ws.getConfigDir(), "instruments.csv"));
      // The column map is built from all instruments and written first, so every row shares one
      // header.
      Map map = createMap(instruments);
      CsvUtil.writeMap(pw, map);
      for (Iterator iter = instruments.iterator(); iter.hasNext(); ) {
        MWInstrument inst = (MWInstrument)iter.next();
        toCSV(inst, map, pw);
      }
      pw.flush(); pw.close();
    } catch (Exception ex) { ex.printStackTrace();
    }
  }

  public static void load() {
    // The whole reload runs under the idMap lock, and every static index is cleared first, so
    // lookups never mix old and new instruments.
    synchronized (idMap) {
      idMap.clear();
      allInstruments.clear();
      symbol2InstrumentMap.clear();
      symbolDisplayMap.clear();
      symbolExchangeMap.clear();
      symbol2RelatedMap.clear();
      keyMap.clear();
      List instruments = load(ServiceManager.getWorkspace());
      // All instruments are registered before any definition loads, so definitions can resolve
      // other instruments.
      register(instruments);
      for (Iterator iter = instruments.iterator(); iter.hasNext(); ) {
        MWInstrument inst = (MWInstrument)iter.next();
        // A failing definition is printed and skipped, and the rest still load.
        try {
          inst.loadDefinition();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      migrateExchanges(instruments);
      // Writes the file back when it is missing or when loading marked changes. The flag is then
      // cleared in every case.
      if ((!new File(ServiceManager.getWorkspace().getConfigDir(), "instruments.csv").exists()) || (unsavedChanges)) {
        save();
      }
      unsavedChanges = false;
    }
  }
}
