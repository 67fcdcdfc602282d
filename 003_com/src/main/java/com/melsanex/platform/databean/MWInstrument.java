/*
 * Models one tradable instrument and keeps a process-wide registry of every instrument in static
 * lookup maps, all guarded by the idMap lock. Each instance holds symbol, exchange, tick, point
 * value, session and service data. Its key (symbol, optionally exchange and primary exchange, then
 * the service name) identifies it in the registry, and any change to a key field goes through
 * updateKey, which unregisters, re-keys, re-registers and renames analysis folders. Instances
 * enter through create, createAndRegister, createOrReplace, populate, update or the batch register
 * used by load, and leave through remove. Instance methods turn price moves into P&L and
 * quantities, round and format prices on the tick grid, and delegate session math to the resolved
 * trading hours. Persistence uses instruments.csv: load reads rows with fromCSV and registers them
 * before custom definitions load, and save writes them back with toCSV.
 */
package com.melsanex.platform.databean;
import app.data.Exchange2;
import app.data.Instrument2;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ContractSettings;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONObject;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.SymbolUtil;
import component.ComponentRegistry;
import java.text.ParseException;
import org.w3c.dom.Element;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.PlatformSettings;
import java.io.File;
import com.melsanex.common.MWException;
import com.melsanex.platform.service.HistData;
import app.google.quotes.GoogleUtil;
import java.time.LocalDate;
import com.melsanex.common.util.JsonSerializable;
import org.w3c.dom.Document;
import com.melsanex.platform.service.services.ServiceConnection;
import app.license.AppSettings;
import java.util.Calendar;
import app.tws.quote.IBUtil;
import com.melsanex.platform.common.CsvUtils;
import com.melsanex.platform.service.services.Service;
import java.io.PrintWriter;
import org.json.JSONArray;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums.OptionType;
import java.io.BufferedReader;
import java.io.FileReader;
import com.melsanex.platform.sdk.common.Instrument;
import java.util.Collection;
import javafx.beans.InvalidationListener;

/**
 * Instrument object contains many of the properties inherent to a specific financial
 * instrument, such as a symbol, underlying instrument, type of instrument (Futures,
 * Options, etc.), and strike price to name a few.
 */
public class MWInstrument extends ObservableBean implements JsonSettingsCodec, Comparable {
  /**
   * Cache of resolve() results keyed by the exact text the caller passed, shared by all threads
   * through a synchronized map. It also holds null for keys that _resolve could not match, so a
   * key that failed once keeps returning null from resolve() without another search while the
   * entry stays.
   */
  private static Map resolvedMap = Collections.synchronizedMap(new HashMap());
  /**
   * Decimal places of minTick, or -1000 while not yet computed. setMinTick recomputes it on each
   * accepted change and the format methods fill it lazily when it still holds -1000;
   * getDecimalPlaces returns the field as is, so it can report -1000 before either has run.
   */
  private int places=-1000;
  /**
   * Decimal places of minTickTenth, with the same -1000 marker; formatTenth compares it with
   * places to decide whether to trim a trailing zero.
   */
  private int places2=-1000;
  /**
   * Decimal places of the point size, filled by the first setPointSize call and not recomputed by
   * later calls.
   */
  private int pointPlaces=-1000;
  /**
   * Persistent id read from and written to column 0 of instruments.csv; -1 means none. It keys
   * idMap, and toCSV writes it only when it is positive.
   */
  private int id=-1;
  /**
   * Process-wide counter behind uniqueId. The no-argument constructor takes the next value under
   * the class lock, so two live instances never share a uniqueId, but the value is not saved and
   * differs from run to run.
   */
  private static int idCounter = 1;
  private int uniqueId;
  /**
   * Cached result of getKey(); null means rebuild on the next call. updateKey and setSource clear
   * it when a field the key is built from changes, so code that writes symbol, exchange,
   * primaryExchange or source directly must clear it as well.
   */
  private String key;
  private String symbol;
  private String underlying;
  private String productCode;
  private String baseSymbol;
  private String commonSymbol;
  private String altCommonSymbol;
  private String exchange;
  private String primaryExchange;
  private String symbolDisplay;
  private String symbolData;
  private String historicalSymbol;
  private String historicalExchange;

  private String country;
  private String opol;

  private Enums.InstrumentType type;
  private String title;
  private String sourceDescription;
  private String description;
  /** Mininum price fluctuation (MIN TICK), the Minimum increment the price of an instrument can fluctuate */
  private double minTick = 0.01;
  /**
   * Finer step used by formatTenth. setMinTick derives it from the tick, normally a tenth of it,
   * but keeps it equal to the tick for binary fractions such as 1/32 and 1/64.
   */
  private double minTickTenth = 0.001;
  /**
   * Float copy of minTick, refreshed through round(float) in setMinTick; isValueValid(float) and
   * the float formatters compare against it so they work on the same float grid.
   */
  private float minTickFloat = (float)minTick;
  /**
   * Marks a tick size set by hand; it is saved in column 24 and copied by createOrReplace, and
   * setMinTick does not consult it.
   */
  private boolean tickOverride = false;
  /**
   * -1 means unset, and getPointSize then returns minTick. Any accepted tick is above -1, so the
   * first setMinTick call also raises the point size to that tick.
   */
  private double pointSize = -1;
  private String sectorId;
  private String industryGroupId;
  private String serviceId;
  private String symbolDir;
  private Date expiryDate;
  /**
   * Stored, serialized through JSON, XML and CSV, and copied by createOrReplace.
   */
  private double priceMagnifier=1;
  /**
   * Fallback scale for P&L: when point value or point size is not positive, calcPnL divides by it
   * while calcQty, calcRawMove and calcAndConvertPrice multiply by it. The XML reader fills it
   * from the "multiplier" attribute and getProperty exposes it under that name.
   */
  private double plDivisor=1;
  /**
   * 0 means off. Above 1e-7 it scales every displayed price and parseDouble divides it back out;
   * from 10 upward it also removes one decimal per power of ten, up to four.
   */
  private double displayMultiplier=0;
  private String displayMask;
  /**
   * Compiled form of displayMask built by setDisplayMask. When present the format methods use it
   * instead of tick-based digits; null means no mask, or a mask that DecimalFormat rejected.
   */
  private DecimalFormat displayFormat;

  private String currency;
  private Double strikePrice;
  private Enums.OptionType optionType;
  private String tradingHoursID;
  private TimeZone timeZone;
  /**
   * Stored, formatted through format("contractValue") and serialized in column 29.
   */
  private double contractValue;
  /**
   * Multiplier for option P&L and quantity; 0 makes the option math use 100. getContractSize
   * reports 1 for options with certain currency or exchange codes whatever this field holds.
   */
  private int contractSize;
  /**
   * Raw value per point. getPointValue substitutes a lookup by underlying for futures and custom
   * continuous instruments while this is 0; getRawPointValue returns it untouched.
   */
  private double pointValue;
  /**
   * When true calcCommission uses the per-type Commission table; when false it uses baseCost +
   * unitCost × (quantity / unitSize) from the three fields below.
   */
  private boolean useDefaultCommission=true;
  private double baseCost=0;
  private double unitCost=0;
  private int unitSize=1;

  /**
   * Nullable override: null follows the global chart setting in isShowExtendedData, and
   * isShowExtendedDataSet tells whether an override exists.
   */
  private Boolean showExtendedData;
  /**
   * Nullable override for backfill; null defers to the historical data settings.
   */
  private Boolean backFillEnabled;
  private boolean localDataOnly=false;
  private boolean intradayData=true;
  private boolean useContinuousData=true;
  private boolean useContinuousIntraday=true;
  /**
   * Nullable override; null defers to the chart settings in isMinuteDailyBars. fromCSV leaves it
   * null for blank cells and for cells containing "N".
   */
  private Boolean minuteDailyBars;

  /**
   * Custom definition text, JSON or XML. loadDefinition parses it into customType,
   * customOperation, customInverted, customMultiplier and dependentInstruments; updateDefinition
   * writes those back as JSON.
   */
  private String customDefinition;
  /**
   * Dependency entries of a custom instrument, replaced by a fresh list on each loadDefinition
   * call and exposed read-only by getDependencies.
   */
  private List dependentInstruments = new ArrayList(1);
  private Enums.CustomInstrumentType customType = Enums.CustomInstrumentType.INDEX;
  private Enums.CustomOperation customOperation = Enums.CustomOperation.SUM;
  private boolean customInverted = false;
  private double customMultiplier = 1.0;
  /**
   * Per-service symbol mappings keyed by service type, insertion order kept; setServiceMapConfig
   * fills it and findMapping and getRelated read it.
   */
  private Map<Enums.ServiceType, SymbolInfo> serviceMap = new LinkedHashMap<>(1);

  /**
   * Connection that owns this instrument; null means getSource reports the primary connection and
   * getSourceType asks the account service. Its service name is part of the key, so moving to
   * another service re-keys the instrument.
   */
  private ConnectionID source;
  /**
   * Optional overrides for real-time, historical and news data. Their setters store null when the
   * value equals getSource(), so null here means "same as the main source".
   */
  private ConnectionID realTimeSource;
  private ConnectionID historicalSource;
  private ConnectionID newsSource;
  /**
   * Cache for supportsContinuousContracts; null until the first call computes it.
   */
  private Boolean supportsContinuousContracts = null;
  private RollSettings rollSettings = null;
  private BarBuildSettings barBuildSettings = null;
  private int contractNumber=0;
  /**
   * Cached front contract from HistData.resolveContract2, valid while server time is at or before
   * activeExp, the end of the trading day in which it was resolved.
   */
  private MWInstrument activeContract;
  private long activeExp=0;
  /**
   * Per-instance unique string used only as the lock for the active contract cache, so refreshes
   * of different instruments do not block one another.
   */
  private String AC_SYNC=CommonUtil.uniqueKey();
  /**
   * Exchange preset copied from the source Instrument2; create() turns it into an OrderPreset once
   * and then clears it.
   */
  private Exchange2 savedPreset;
  /**
   * MinTickRule list for options; getMinTick(float) scans it in order and applies the first rule
   * that matches the price.
   */
  private List minTickRules = new ArrayList();
  /**
   * Last computed trading hours and the time of that computation; resolveTradingHours reuses
   * lastTH for one second when no tradingHoursID is set.
   */
  private long lastTHResolve = 0;
  private TradingHours lastTH;
  /**
   * Cached result of getTradingHours; tradingHoursUpdated clears it together with the time zone.
   */
  private TradingHours tradingHours;
  /**
   * Cached default session hours taken from the trading hours group of the root symbol.
   */
  private TradingHours defaultHours;
  private Boolean extendedData;
  /**
   * Flag saved in column 54 and exposed through isResolved and setResolved.
   */
  private boolean resolved = false;

  /**
   * Lazily computed capability answers; null means not asked yet, and once set each is kept for
   * the life of the instance.
   */
  private Boolean level1PriceSupported = null;
  private Boolean bidAskPriceSupported = null;
  private Boolean historicalBidAskSupported = null;
  private Boolean historicalPriceSupported = null;

  /**
   * Id of a Flag; getFlag clears it when the flag no longer exists.
   */
  private String flagId;

  private String notes;
  /**
   * Per-instance InstrumentListeners told about key changes, creation, updates and deletion.
   */
  private com.melsanex.common.util.ListenerList instrListeners = new com.melsanex.common.util.ListenerList();
  /**
   * Cache from a base analysis directory to the folder getAnalysisDirectory chose for it; cleared
   * when altCommonSymbol changes and by clearAnalysisDirMap.
   */
  private com.melsanex.common.util.LookupMap analysisDirMap = new com.melsanex.common.util.LookupMap();

  /**
   * Registry maps follow. idMap doubles as the lock object for all of them, and every read and
   * write below happens inside synchronized(idMap). idMap maps the persistent id to the
   * instrument; keyMap maps getKey() and its upper-case form.
   */
  private static Map idMap = new HashMap();
  private static Map keyMap = new HashMap();
  /**
   * Maps a common data symbol to the last instrument registered with it; getAnalysisDirectory also
   * updates it when the data symbol changes.
   */
  private static Map commonMap = new HashMap();
  /**
   * Keyed by getOldKey(), which drops '$' and '_' from the symbol, so key and folder lookups
   * written that way still find the instrument.
   */
  private static Map oldKeyMap = new HashMap();
  /**
   * Cash instruments keyed by the FX form of their symbol; resolveFromDirName uses it as its last
   * resort.
   */
  private static Map symbolFXMap = new HashMap();
  /**
   * Lists keyed by the letters-only form of the symbol, searched by resolveFromDirName.
   */
  private static Map symbolAlpha2Map = new HashMap();
  /**
   * Lists of instruments per trimmed upper-case symbol; bySymbol returns the first entry.
   */
  private static Map symbol2InstrumentMap = new HashMap();

  /**
   * Lists per trimmed upper-case display symbol, searched when the symbol map has no entry.
   */
  private static Map symbolDisplayMap = new HashMap();
  /**
   * Lists keyed by "SYMBOL:EXCHANGE"; each instrument is entered under its symbol and display
   * symbol, each with its exchange and, when set, its primary exchange.
   */
  private static Map symbolExchangeMap = new HashMap();
  /**
   * Cache for getRelated, cleared by load and clearServiceMap.
   */
  private static Map symbol2RelatedMap = new HashMap();
  /**
   * Every registered instrument; getAll returns a list taken from it.
   */
  private static com.melsanex.common.util.SafeList allInstruments = new com.melsanex.common.util.SafeList();
  /**
   * Keyed by "sourceType:serviceId" for instruments that carry a service id.
   */
  private static Map serviceIdMap = new HashMap();
  /**
   * When true, endUpdate returns without notifying the invalidation listeners.
   */
  private static boolean ignoreEvents = false;
  /**
   * Set by any change to the registry or to a registered instrument through update; save() writes
   * instruments.csv only when this is set or the file is missing.
   */
  private static boolean unsavedChanges = false;
  /**
   * Nesting depth of beginUpdate/endUpdate pairs; the listeners fire when it drops back to 0.
   */
  private static int pendingUpdates = 0;
  /**
   * InvalidationListeners notified once per outermost endUpdate.
   */
  private static com.melsanex.common.util.SafeList listeners = new com.melsanex.common.util.SafeList();

  /**
   * Resolves key text to an instrument by trying, in order: the registered key map, the
   * gateway-suffixed key rewritten to the plain service suffix, the settings codec's lookup,
   * parsing of a long pipe-delimited description, the resolution cache, and finally a symbol
   * search through _resolve. Blank input returns null.
   */
  public static MWInstrument resolve(String key) {
    if (CommonUtil.isBlank(key)) return null;

    MWInstrument instr = byKey(key);
    if (instr == null) {
      // Strip the Rithmic Gateway
      if (key.endsWith(".RITHMIC_GATEWAY")) {
        key = key.substring(0, key.lastIndexOf('.')) + ".RITHMIC";
        instr = byKey(key);
      }
    }
    if (instr != null) return instr;

    instr = JsonSettingsCodec.findInstrument(key);
    if (instr != null) return instr;

    // Only text containing '|' and longer than 20 characters is parsed as a full instrument
    // description; a result from this step is not stored in resolvedMap.
    if (key.indexOf('|') >= 0 && key.length()>20) {
      MWInstrument tmp = JsonSettingsCodec.parseInstrument(key, false, true);
      if (tmp != null) return tmp;
    }

    // check resolution cache
    if (resolvedMap.containsKey(key))
      return (MWInstrument)resolvedMap.get(key);

    // Both hits and misses are stored, so a key that resolves to null is not searched again while
    // its entry stays in the cache.
    instr = _resolve(key);
    resolvedMap.put(key, instr);
    return instr;
  }

  /**
   * Splits the key on '.', using the first part as the symbol, the last part upper-cased as a
   * service type and, with three or more parts, the second as an exchange. For "ES.CME.SVC" it
   * searches "ES" for service SVC, prefers the match whose exchange matches "CME" and otherwise
   * keeps the first result. Any exception returns null; calls over one second are logged.
   */
  private static MWInstrument _resolve(String key) {
    long time = System.currentTimeMillis();
    try {
      List tmp = CommonUtil.split(key, '.');
      if (CommonUtil.isEmpty(tmp)) return null;
      String symbol = (String)tmp.get(0);
      Enums.ServiceType service = null;
      if (tmp.size()>1) {
        String str = CommonUtil.asString(tmp.get(tmp.size()-1)).toUpperCase();
        // An unknown service name is logged and the search continues with a null service.
        try { service = Enums.ServiceType.read(str); }
        catch(Exception e) {
          CommonUtil.log.warning("MWJSONUtil::instr() bad service type: "+str+" "+key);
        }
      }

      List list = TimeFormat.findInstruments(symbol, service, null, true);
      if (CommonUtil.isEmpty(list)) {
        // With no hits for the named service and no account service of that type, the search is
        // repeated over all services; when the account does have that service an empty result
        // stays empty.
        if (!AccountService.hasServiceType(new Enums.ServiceType[]{service}))
          list = TimeFormat.findInstruments(symbol, null, null, true);
      }
      if (CommonUtil.isEmpty(list)) return null;
      MWInstrument instr = (MWInstrument)list.get(0);
      // A blank middle part, or a key with only two parts, skips exchange matching.
      if (tmp.size()>2 && !CommonUtil.isBlank((String)tmp.get(1))) {
        String exchStr = (String)tmp.get(1);
        for(Iterator it = list.iterator(); it.hasNext(); ) {
          MWInstrument curr = (MWInstrument)it.next();
          if (CommonUtil.matches(curr.getExchange(), exchStr)) {
            instr = curr;
            break;
          }
        }
      }
      // create() returns an already registered instrument with the same key, otherwise registers
      // this one and tells its listeners.
      return MWInstrument.create(instr);
    }catch(Exception e) {
      e.printStackTrace();
    }finally {
      time = System.currentTimeMillis()-time;
      if (time > 1000) {
        System.err.println("MWInstrument::resolve() "+key+" elapsed: "+time);
      }
    }
    return null;
  }

  /**
   * Every constructor chains here, so each instance gets a uniqueId whether it comes from JSON,
   * Instrument2 or ContractSettings.
   */
  public MWInstrument() {
    synchronized(MWInstrument.class) {
      uniqueId = idCounter++;
    }
  }

  /**
   * Fields are filled by fromJSON after the id is assigned; the instance is not registered.
   */
  public MWInstrument(JSONObject json) {
    this();
    fromJSON(json);
  }

  /**
   * Symbol and underlying start equal and source stays null, so the key uses whatever service
   * getSourceType finds. Fields are assigned directly, without notifications or key updates.
   */
  public MWInstrument(String underlying, Enums.InstrumentType type, String exchange, String currency) {
    this();
    this.underlying = this.symbol = underlying;
    this.type = type;
    this.exchange = exchange;
    this.currency = currency;
  }

  public MWInstrument(String symbol, Enums.InstrumentType type, String exchange, String currency, ConnectionID source) {
    this(symbol, type, exchange, currency);
    this.source = source;
  }

  /**
   * Copies the source's fields. setMinTick runs before the direct pointSize assignment, so any
   * point size it raised to the tick is then replaced by the source value without setPointSize's
   * checks.
   */
  public MWInstrument(Instrument2 instr) {
    this(instr.getSymbol(), instr.getType(), instr.getExchange(), instr.getCurrency());
    underlying = instr.getUnderlying();
    title = description = instr.getDescription();
    setMinTick(instr.getMinTick());
    pointSize = instr.getPointSize();
    expiryDate = instr.getExpiryDate();
    strikePrice = instr.getStrikePrice();
    optionType = instr.getOptionType();
    contractSize = instr.getContractSize();
    displayMultiplier = instr.getDisplayMultiplier();
    plDivisor = instr.getPlDivisor();
    pointValue = instr.getPointValue();
    priceMagnifier = instr.getPriceMagnifier();
    // Blank values keep what the chained constructor left, so the primary exchange stays null and
    // the display symbol and description keep their earlier values.
    if (!CommonUtil.isBlank(instr.getPrimaryExchange())) primaryExchange = instr.getPrimaryExchange();
    source = instr.getConnectionId();

    serviceId = instr.getServiceId();

    // Kept until create() builds an order preset from it.
    savedPreset = instr.getSession();
    if (!CommonUtil.isBlank(instr.getLongName())) setSymbolDisplay(instr.getLongName());
    if (!CommonUtil.isBlank(instr.getSourceName())) description = instr.getSourceName();
    // The source's industry group id is stored in opol and its sector id in country, not in
    // industryGroupId and sectorId.
    opol = instr.getIndustryGroupId();
    country = instr.getSectorId();
  }

  /**
   * Builds a futures contract: the root symbol becomes symbol, the service symbol becomes
   * underlying, the point size is forced to 1 and the contract multiplier becomes the display
   * multiplier.
   */
  public MWInstrument(ContractSettings con) {
    this(con.getRootSymbol(), Enums.InstrumentType.FUTURE, con.getExchange(), con.getServiceCurrency());
    underlying = con.getServiceSymbol();
    title = con.getTitle();
    setMinTick(con.getMinTick());
    pointSize = 1;
    pointValue = con.getPointValue();
    expiryDate = con.getExpiry();
    displayMultiplier = con.getMultiplier();
  }

  /**
   * Returns the character just before the trailing digits of the symbol, so "ESZ24" gives "Z". A
   * symbol that does not end in a digit, or is only digits, gives ""; an empty or null symbol
   * throws.
   */
  public String getLetter() {
    String symbol = getSymbol();
    if (!Character.isDigit(symbol.charAt(symbol.length()-1))) return "";
    int i;
    for(i = symbol.length()-1; i>=0 && Character.isDigit(symbol.charAt(i)); i--);
    if (i<0) return "";
    return symbol.substring(i, i+1);
  }

  /**
   * Copies each set field of the option info that differs from this instance; null put/call,
   * non-positive expiry, zero strike, blank underlying and null exchange count as unset. update()
   * runs once at the end if anything changed, registering the instrument if needed and telling its
   * listeners.
   */
  public void updateFrom(OptionInfo info) {
    if (info==null) return;
    boolean changed = false;
    if (info.putCall != null && getOptionType() != info.putCall) {
      setOptionType(info.putCall);
      changed = true;
    }
    if (info.expires>0 && getExpiryTime() != info.expires) {
      setExpiryDate(new Date(info.expires));
      changed = true;
    }
    if (info.strikePrice != 0 && info.strikePrice != CommonUtil.unbox(getStrikePrice())) {
      setStrikePrice(info.strikePrice);
      changed = true;
    }
    if (!CommonUtil.isBlank(info.underlying) && !CommonUtil.isEqual(info.underlying, getUnderlying())) {
      setUnderlying(info.underlying);
      changed = true;
    }
    if (info.exchange != null && !CommonUtil.isEqual(getExchange(), info.exchange.getSymbol())) {
      setExchange(info.exchange.getSymbol());
      changed = true;
    }
    if (changed)  MWInstrument.update(this);
  }

  /**
   * Computes P&L in this instrument's currency and converts it through the live ticker's converter
   * for the given currency.
   */
  public double calcPnL(double entry, float qty, String currency) {
    return convertTo(calcPnL(entry, qty), currency);
  }

  /**
   * Rounds the move to the tick, then scales it. Stocks: move × qty. Options: move × qty ×
   * contract size (100 when unset), replaced by move × pointValue / pointSize × qty when both are
   * positive. Others: move × pointValue / pointSize × qty, else move × qty / plDivisor. Future
   * with pointValue 50, pointSize 1: move 2.5 on 3 contracts gives 375. Zero qty returns 0 before
   * rounding.
   */
  public double calcPnL(double delta, float qty) {
    if (qty == 0) return 0;
    delta = round(delta);
    double value = delta*qty;
    if (isStock()) return value;
    else if (isOption()) {
      int size = 100;
      if (getContractSize()>0) size = getContractSize();
      value *= size;
      if (getPointValue()>0 && getPointSize()>0) {
        value = (delta * getPointValue())/getPointSize() * qty;
      }
    } else {
      if (getPointValue()>0 && getPointSize()>0) {
        value = (delta * getPointValue())/getPointSize() * qty;
      } else {
        if (getPLDivisor()>0) {
          value = value / getPLDivisor();
        }
      }
    }
    return value;
  }

  /**
   * Stocks round down to whole shares after the nudge, e.g. 2.999 × 1.025 ≈ 3.07 gives 3; other
   * types use the order preset's quantity increment.
   */
  public float roundQty(float qty) {
    // nudge the quantity up slightly so that float error does not floor it one step too low
    if (isStock()) {
      if (qty < 10) qty *= 1.025f;
      else if (qty < 100) qty *= 1.0025f;
      else if (qty < 1000) qty *= 1.00025f;
      else if (qty < 10000) qty *= 1.000025f;
      else if (qty < 100000) qty *= 1.0000025f;
      else if (qty < 1000000) qty *= 1.0000002f;
      else if (qty < 10000000) qty *= 1.0f;
      return (int)Math.floor(qty);
    }

    // getOrderPreset() creates and saves a default preset when none is registered, so this call
    // can write to the preset store.
    float inc = getOrderPreset().getQuantityInc();
    // Increments above 1 act as whole lots: the floored quantity is cut down to a multiple, except
    // that more than 80% of one lot becomes one lot. With increment 100: 85 gives 100, 79 gives 0
    // and 250 gives 200.
    if (inc > 1) {
      int increment = (int)inc;
      int val = (int)Math.floor(qty);
      if (val < increment && ((double)val)/increment > .8) val = increment;
      if ((val % increment) != 0) val = (val/increment)*increment;
      return val;
    }

    if (qty < 10) qty *= 1.025f;
    else if (qty < 100) qty *= 1.0025f;
    else if (qty < 1000) qty *= 1.00025f;
    else if (qty < 10000) qty *= 1.000025f;
    else if (qty < 100000) qty *= 1.0000025f;
    else if (qty < 1000000) qty *= 1.0000002f;
    else if (qty < 10000000) qty *= 1.0f;

    // Fractional increments round the nudged quantity to the increment through CommonUtil.
    return (float)CommonUtil.roundToIncrement(qty, inc);
  }

  /**
   * Turns a cash amount into a quantity at the given price, inverting calcPnL's scaling, and
   * passes the result through roundQty. Future with pointValue 50, pointSize 1: 5000 at price 2.5
   * gives 5000 / (2.5 × 50) = 40. A zero amount returns 0.
   */
  public float calcQty(double price, double usd) {
    if (usd==0) return 0;
    price = round(price);
    float value = (float)(usd/price);
    if (isStock()) return roundQty(value);
    if (isOption()) {
      int size = 100;
      if (getContractSize()>0) {
        size = getContractSize();
      }
      value /= size;
      if (getPointValue()>0 && getPointSize()>0) {
        value = (float)(usd/((price * getPointValue())/getPointSize()));
      }
    } else if (getPointValue()>0 && getPointSize()>0) {
      value = (float)(usd/((price * getPointValue())/getPointSize()));
    } else {
      if (getPLDivisor()>0) {
        value = (float)(value * getPLDivisor());
      }
    }
    return roundQty(value);
  }

  /**
   * Inverts calcPnL: the price move that yields the cash amount on qty units. Future with
   * pointValue 50, pointSize 1: 500 on 2 contracts gives 500 / 2 × 1 / 50 = 5. No tick rounding is
   * applied.
   */
  public double calcRawMove(double usd, float qty) {
    if (qty==0) return 0;
    double value = usd/qty;
    if (isStock()) return value;
    if (isOption()) {
      int size = 100;
      if (getContractSize()>0) {
        size = getContractSize();
      }
      value = usd/qty/size;
      if (getPointValue()>0 && getPointSize()>0) {
        value = usd/qty*getPointSize()/getPointValue();
      }
    } else if (getPointValue()>0 && getPointSize()>0) {
      value = usd/qty*getPointSize()/getPointValue();
    } else {
      if (getPLDivisor()>0) {
        value = value * getPLDivisor();
      }
    }
    return value;
  }

  /**
   * The move is end minus start, both float prices.
   */
  public double calcPnL(float start, float end, float qty) {
    if (qty == 0) return 0;
    return calcPnL(end-start, qty);
  }

  /**
   * The two-argument calcPnL takes a price move, so entry is used as that move here.
   */
  public double calcPnLAndConvert(float entry, float qty, String currency) {
    if (qty == 0) return 0;
    return convertTo(calcPnL(entry, qty), currency);
  }

  /**
   * Converts the P&L of the move from entry to end into the given currency.
   */
  public double calcPnLAndConvert(float entry, float end, float qty, String currency) {
    if (qty == 0) return 0;
    return convertTo(calcPnL(end-entry, qty), currency);
  }

  /**
   * Finds the price at which qty units reach the given cash result. The amount is first converted
   * with convertFrom from the account base currency when the instrument currency differs, then
   * turned into a move as in calcRawMove, added to start and rounded to the tick. With pointValue
   * 50, pointSize 1: 250 on 1 contract from 4000 gives 4005.
   */
  public float calcAndConvertPrice(double usd, float start, float qty) {
    if (qty == 0) return 0;

    if (!CommonUtil.isEqual(getCurrency(), AccountService.getBaseCurrency())) usd = convertFrom(usd, AccountService.getBaseCurrency());
    double delta = usd/qty;
    if (!isStock()) {
      if (isOption()) {
        int size = 100;
        if (getContractSize()>0) {
          size = getContractSize();
        }
        delta = usd/qty/size;
        if (getPointValue()>0 && getPointSize()>0) {
          delta = usd/qty*getPointSize()/getPointValue();
        }
      } else if (getPointValue()>0 && getPointSize()>0) {
        delta = usd/qty*getPointSize()/getPointValue();
      } else {
        if (getPLDivisor()>0) {
          delta = delta * getPLDivisor();
        }
      }
    }
    return round((float)(start + delta));
  }

  /**
   * Uses the account's base currency when it has one, otherwise the account service's base
   * currency.
   */
  public double convertTo(double value, Account account) {
    if (account!=null && !CommonUtil.isBlank(account.getBaseCurrency())) return convertTo(value, account.getBaseCurrency());
    return convertTo(value, AccountService.getBaseCurrency());
  }

  /**
   * The converter comes from this instrument's live ticker for the target currency.
   */
  public double convertTo(double value, String toCurrency) {
    double ret = LiveTicker.get(this).getConverter(toCurrency).convert(value);
    return ret;
  }

  public double convertFrom(double value, String fromCurrency) {
    return LiveTicker.get(this).getConverter(fromCurrency).convertBack(value);
  }

  /**
   * Falls back to ONE_DAY when the preset has no expiry; getOrderPreset always yields a preset,
   * creating a default one if needed.
   */
  public Enums.OrderExpiry getDefaultExpiry() {
    OrderPreset op = getOrderPreset();
    if (op!=null && op.getOrderExpiry()!=null) return op.getOrderExpiry();
    return Enums.OrderExpiry.ONE_DAY;
  }

  public Enums.TIF getDefaultTIF() {
    OrderPreset op = getOrderPreset();
    if (op!=null && op.getTif()!=null) return op.getTif();
    return Enums.TIF.GTC;
  }

  /**
   * Raises the preset quantity to at least the minimum price step first, then to the preset
   * minimum. With step 1, preset quantity 0.5 and minimum 2, the first test already returns 1
   * before the minimum is checked.
   */
  public float getDefaultQuantity() {
    OrderPreset op = getOrderPreset();
    float minStep = getMinStep();
    if (op==null) return minStep;
    float qty = op.getQuantity();
    if (qty < minStep) return minStep;
    if (qty < op.getMinQuantity()) return op.getMinQuantity();
    return qty;
  }

  /**
   * The preset minimum, but never below the minimum price step.
   */
  public float getMinQuantity() {
    OrderPreset op = getOrderPreset();
    float minStep = getMinStep();
    if (op==null) return minStep;
    float qty = op.getMinQuantity();
    if (qty < minStep) return minStep;
    return qty;
  }

  /**
   * The preset's quantities are copied so callers may change the list. Without a preset the list
   * is 1, 2, 3, 5, 10 and 15 times the quantity increment.
   */
  public List getPresetQuantities() {
    OrderPreset orderPreset = getOrderPreset();
    if (orderPreset != null)
      return new ArrayList(orderPreset.getQuantities());

    List ret = new ArrayList();
    float min = getQuantityInc();

    ret.add(Float.valueOf(min));
    ret.add(Float.valueOf(min*2));
    ret.add(Float.valueOf(min*3));
    ret.add(Float.valueOf(min*5));
    ret.add(Float.valueOf(min*10));
    ret.add(Float.valueOf(min*15));
    return ret;
  }

  public float getQuantityInc() {
    OrderPreset op = getOrderPreset();
    if (op==null) return getMinStep();
    return op.getQuantityInc();
  }

  /**
   * A value counts only when its size exceeds one tick, so with a 0.25 tick 0.25 is rejected and
   * 0.5 accepted. Cash rejects negatives, and NaN or infinity is rejected.
   */
  public boolean isValueValid(double val) {
    if (val > minTick || val < -minTick) {
      if (isCash() && val < 0) {
        return false;
      }
      if (Double.isNaN(val) || Double.isInfinite(val)) return false;
      return true;
    }
    return false;
  }

  /**
   * Same magnitude test against the float tick, without the cash rule.
   */
  public boolean isValueValid(float val) {
    if (val > minTickFloat || val < -minTickFloat) {
      if (Float.isNaN(val) || Float.isInfinite(val)) return false;
      return true;
    }
    return false;
  }


  /**
   * Lists name/value pairs for JSON under the names fromJSON reads; expiry (as epoch millis), time
   * zone id and the two extended-data flags are added only when set.
   */
  @Override
  public List getNVPs()
  {
    var l = CommonUtil.newList(
        strNvp("underlying", getUnderlying()),
        strNvp("symbol", getSymbol()),
        strNvp("symbolDisplay", symbolDisplay),
        strNvp("symbolData", symbolData),
        strNvp("histSymbol", historicalSymbol),
        strNvp("histExchange", historicalExchange),
        strNvp("productCode", productCode),
        strNvp("title", title),
        strNvp("exchange", exchange),
        strNvp("currency", currency),
        nvp("type", getType()),
        strNvp("serviceId", serviceId),
        nvp("minTick", getMinTick()),
        nvp("pointSize", getPointSize()),
        nvp("optionType", getOptionType()),
        nvp("pointValue", getPointValue()),
        nvp("plDivisor", getPLDivisor()),
        nvp("strikePrice", getStrikePrice()),
        nvp("priceMagnifier", getPriceMagnifier()),
        strNvp("displayMask", displayMask),
        nvp("displayMultiplier", displayMultiplier),
        strNvp("desc", description),
        strNvp("tradingHoursId", tradingHoursID),
        nvp("baseCost", baseCost),
        nvp("unitCost", unitCost),
        nvp("unitSize", unitSize),
        nvp("useDefaultCommission", useDefaultCommission),
        nvp("customDefinition", customDefinition),
        nvp("localDataOnly", localDataOnly),
        nvp("minuteDailyBars", minuteDailyBars),
        strNvp("sectorId", sectorId),
        strNvp("industryGroupId", industryGroupId),
        strNvp("country", country),
        strNvp("opol", opol)
        );
    if (expiryDate != null) l.add(nvp("expiryDate", expiryDate.getTime()));
    if (timeZone != null) l.add(strNvp("timeZone", timeZone.getID()));
    if (showExtendedData != null) l.add(nvp("showExtendedData", showExtendedData));
    if (extendedData != null) l.add(nvp("supportsExtendedData", extendedData));
    return l;
  }

  /**
   * Reads what getNVPs writes. Symbol and underlying are assigned directly, so no key update,
   * normalization or re-registration happens. Unknown enum names are ignored. loadDefinition runs
   * here, so dependent instruments named in the definition must already be registered.
   */
  @Override
  public void fromJSON(JSONObject json)
  {
    underlying = json.str("underlying");
    symbol = json.str("symbol");
    if (json.has("exchange")) exchange = json.str("exchange");
    if (json.has("currency")) currency = json.str("currency");
    setSymbolDisplay(json.str("symbolDisplay"));
    setSymbolData(json.str("symbolData"));
    setHistoricalSymbol(json.str("histSymbol"));
    setHistoricalExchange(json.str("histExchange"));
    setProductCode(json.str("productCode"));
    setTitle(json.str("title"));
    try { setType(InstrumentType.valueOf(json.str("type"))); } catch (Exception e) { /* do nothing */ }
    serviceId = json.str("serviceId");
    try { setOptionType(Enums.OptionType.valueOf(json.str("optionType"))); } catch (Exception e) { /* do nothing */ }
    setMinTick(json.getDouble("minTick"));
    setPointSize(json.getDouble("pointSize"));
    setPointValue(json.getDouble("pointValue"));
    setPLDivisor(json.getDouble("plDivisor"));
    setStrikePrice(json.getDouble("strikePrice"));
    setPriceMagnifier(json.getDouble("priceMagnifier"));
    setDisplayMask(json.str("displayMask"));
    setDisplayMultiplier(json.getDouble("displayMultiplier"));
    setDescription(json.str("desc"));
    setTradingHoursID(json.str("tradingHoursId"));
    if (json.has("expiryDate")) setExpiryDate(new Date(json.getLong("expiryDate")));
    if (json.has("timeZone")) setTimeZone((TimeZone.getTimeZone(json.str("timeZone"))));
    setBaseCost(json.getDouble("baseCost"));
    setUnitCost(json.getDouble("unitCost"));
    setUnitSize(json.getInt("unitSize"));
    setUseDefaultCommission(json.is("useDefaultCommission"));
    if (json.has("showExtendedData")) showExtendedData = json.is("showExtendedData");
    if (json.has("supportsExtendedData")) extendedData = json.is("supportsExtendedData");
    localDataOnly = json.is("localDataOnly");
    if (json.has("minuteDailyBars")) minuteDailyBars = json.is("minuteDailyBars", false);
    if (json.has("sectorId")) sectorId = json.str("sectorId");
    if (json.has("industryGroupId")) industryGroupId = json.str("industryGroupId");

    if (json.has("customDefinition"))
    {
      setCustomDefinition(json.str("customDefinition"));
      try {
        loadDefinition();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (json.has("country")) country = json.str("country");
    if (json.has("opol")) opol = json.str("opol");
  }

  /**
   * Finds or builds an instrument from a saved XML element: the id attributes (only with matching
   * symbol and a named, matching service), then symbol plus exchange, then a service or symbol
   * lookup, and finally a new instrument through createAndRegister. Returns null for option
   * elements, derivatives expired over 28 days with a symbol the service rejects, unsupported
   * types and non-stocks without a minTick.
   */
  public static MWInstrument read(Element el)
  {
    if (el == null) return null;
    // Elements that carry an option type are not read here.
    if (!CommonUtil.isEmpty(el.getAttribute("optionType"))) return null;

    // Each attribute has a short alternate name read when the long one is empty.
    String sym = el.getAttribute("symbol");
    if (CommonUtil.isEmpty(sym)) sym = el.getAttribute("sym");
    String exch = el.getAttribute("exchange");
    if (CommonUtil.isEmpty(exch)) exch = el.getAttribute("exch");
    ServiceType serviceType = null;
    String service = el.getAttribute("service");
    if (!CommonUtil.isEmpty(service)) {
      try {
        serviceType = ServiceType.read(service);
      } catch (Exception e) {
        CommonUtil.logger.warning("MWInstrument::read() undefined service: " + el.getAttribute("service"));
      }
    }
    // A missing, unknown or primary service counts as the default service, which selects the plain
    // symbol lookup further down.
    boolean isDefaultService = serviceType == null || serviceType == AccountService.getPrimaryServiceType();
    Date expDate = null;
    try {
      if (!CommonUtil.isEmpty(el.getAttribute("expiryDate")))
        expDate = CommonUtil.parseDate(el.getAttribute("expiryDate"), "yyyy-MM-dd");
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // 28 days in milliseconds is 28 × 24 × 60 × 60 × 1000.
    if (expDate != null && expDate.before(new Date(System.currentTimeMillis() - (28 * 24l * 60l * 60l * 1000l))) && !SymbolUtil.isSymbolValid(sym, serviceType)) return null; //Filter expired derivatives.

    // An id match is accepted only when the symbol is equal and the element names the same service
    // type as the found instrument; an element without a service never matches here.
    if (!CommonUtil.isEmpty(el.getAttribute("id")))
    {
      var instrument = MWInstrument.get(CommonUtil.parseId(el.getAttribute("id")));
      if (instrument != null && CommonUtil.equal(instrument.getSymbol(), sym) && serviceType != null && serviceType == instrument.getSourceType()) return instrument;
      instrument = null;
    }
    if (!CommonUtil.isEmpty(el.getAttribute("instrument_id")))
    {
      var instrument = MWInstrument.get(CommonUtil.parseId(el.getAttribute("instrument_id")));
      if (instrument != null && CommonUtil.equal(instrument.getSymbol(), sym) && serviceType != null && serviceType == instrument.getSourceType()) return instrument;
      instrument = null;
    }

    Enums.OptionType optionType = null;
    String o = el.getAttribute("optionType");
    if (!CommonUtil.isEmpty(o)) {
      try {
        optionType = Enums.OptionType.valueOf(o);
      } catch (Exception e) {
        CommonUtil.logger.warning("MWInstrument::read() invalid option type: " + o);
      }
    }

    //If an exchange is set, try to find the instrument on that exchange first
    MWInstrument inst = null;
    // A registered instrument on the named exchange is returned before any service check.
    if (!CommonUtil.isEmpty(exch)) {
      inst = MWInstrument.get(sym, exch);
      if (inst != null) return inst;
    }

    // A non-default service uses the strict lookup over the symbol, display and related lists for
    // that service.
    if (!isDefaultService)
    {
      inst = MWInstrument.getStrict(sym, serviceType);
      if (inst != null) return inst;
    }
    else if (optionType == null)
    {
      inst = isDefaultService ? MWInstrument.bySymbol(sym) : MWInstrument.get(sym, serviceType);
      if (inst != null) return inst;
    }

    // Defaults to STOCK when missing; an unknown name is logged and STOCK kept.
    InstrumentType type = InstrumentType.STOCK;
    String tstr = el.getAttribute("type");
    if (!CommonUtil.isEmpty(tstr)) {
      try {
        type = InstrumentType.valueOf(tstr);
      } catch (Exception e) {
        CommonUtil.logger.warning("MWInstrument::read() invalid instrument type: " + tstr);
      }
    }

    // CUSTOM is gated by the build edition, all other types by the account service.
    if (type == InstrumentType.CUSTOM && !BuildEdition.supportsCustom())
    {
      CommonUtil.logger.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + sym);
      return null;
    }

    if (type != InstrumentType.CUSTOM && !AccountService.supportsType(type))
    {
      CommonUtil.logger.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + sym);
      return null;
    }

    // Currency and exchange come from their registries by attribute text; both results are
    // dereferenced when the instrument is built below.
    Currency curr = Currency.get(el.getAttribute("currency"));

    String exchString = el.getAttribute("exchange");
    if (CommonUtil.isEmpty(exchString)) exchString = el.getAttribute("exch");
    Exchange exchange = Exchange.get(exchString);

    String mints = el.getAttribute("minTick");
    List<ServiceType> seqServiceTypes = new ArrayList<>();
    for (ConnectionProvider connection : AccountService.getConnections())
    {
      var t = connection.getDefinition().getServiceType();
      if (!seqServiceTypes.contains(t)) seqServiceTypes.add(t);
    }


    // Without a minTick attribute only stocks are rebuilt; other types return null.
    if (CommonUtil.isEmpty(mints) && type != InstrumentType.STOCK)
    {
      CommonUtil.logger.warning("MWInstrument::read() not enough information to recreate instrument: " + sym);
      return null;
    }

    // Takes the first connection whose service type equals the element's service.
    ConnectionProvider default_conn = null;
    for (ConnectionProvider conn : AccountService.getConnections())
    {
      if (conn.getDefinition().getServiceType() == serviceType)
      {
        default_conn = conn;
        break;
      }
    }
    if (default_conn == null) //If no connection matches the service, find a connection that supports the type
    {
      for (ConnectionProvider conn : AccountService.getConnections())
      {
        if (conn.getDefinition().supports(type))
        {
          default_conn = conn;
          break;
        }
      }
      if (default_conn != null && default_conn.usesSmartRouting() && type == InstrumentType.STOCK) exchange = Exchange.get("SMART");
    }

    // The source is set only when a connection was found; otherwise the key uses whatever service
    // getSourceType finds.
    MWInstrument inst2 = new MWInstrument(sym, type, exchange.getSymbol(), curr.getSymbol());
    if (default_conn != null) inst2.setSource(default_conn.getService().getConnectionID());
    Element custEl = XmlUtils.findChild("custom", el);
    if (custEl != null) inst2.setCustomDefinition(XmlUtils.getText(XmlUtils.findChild("definition", custEl)));
    // A stock without a minTick is returned here unregistered, carrying only symbol, type,
    // exchange, currency, source and any custom definition.
    if (CommonUtil.isEmpty(mints)) return inst2;

    // The P&L divisor is read from the "multiplier" attribute.
    inst2.setUnderlying(el.getAttribute("underlying"));
    inst2.setExpiryDate(expDate);
    inst2.setMinTick(CommonUtil.parseDouble(el.getAttribute("minTick")));
    inst2.setPLDivisor(CommonUtil.parseDouble(el.getAttribute("multiplier")));
    inst2.setStrikePrice(CommonUtil.parseDouble(el.getAttribute("strikePrice")));
    inst2.setPriceMagnifier(CommonUtil.parseDouble(el.getAttribute("priceMagnifier")));
    inst2.setOptionType(optionType);

    String s = el.getAttribute("symbolDisplay");
    if (!CommonUtil.isEmpty(s)) inst2.setSymbolDisplay(s);

    s = el.getAttribute("symbolData");
    if (!CommonUtil.isEmpty(s)) inst2.setSymbolData(s);

    s = el.getAttribute("histSymbol");
    if (!CommonUtil.isEmpty(s)) inst2.setHistoricalSymbol(s);

    s = el.getAttribute("histExchange");
    if (!CommonUtil.isEmpty(s)) inst2.setHistoricalExchange(s);

    s = el.getAttribute("pointSize");
    if (!CommonUtil.isEmpty(s)) inst2.setPointSize(CommonUtil.parseDouble(s));

    s = el.getAttribute("displayMask");
    if (!CommonUtil.isEmpty(s)) inst2.setDisplayMask(s);

    s = el.getAttribute("displayMultiplier");
    if (!CommonUtil.isEmpty(s)) inst2.setDisplayMultiplier(CommonUtil.parseDouble(s));

    // A missing description falls back to the symbol.
    s = el.getAttribute("desc");
    if (!CommonUtil.isEmpty(s)) inst2.setDescription(s);
    else inst2.setDescription(sym);

    s = el.getAttribute("trading_hours_id");
    if (!CommonUtil.isEmpty(s)) inst2.setTradingHoursID(s);

    // Returns an already registered instrument with the same key in place of this new one.
    return MWInstrument.createAndRegister(inst2);
  }

  /**
   * Formats a field for display. Exchange, primary exchange, currency and notes turn null into "",
   * expiry prints as yyyy-MM-dd, a strike prints only for options, and a CUSTOM type with a custom
   * kind prints as type, " - ", custom type. Unlisted names go through getProperty and safeString.
   */
  @Override
  public String format(String field)
  {
    switch (field)
    {
    case "symbolDisplay":
      return getSymbolDisplay();
    case "symbolData":
      return getSymbolData();
    case "title":
      return getTitle();
    case "description":
      return getDescription();
    case "type":
      var type = getType();
      if (type == null) return "";
      if (type != InstrumentType.CUSTOM)
        return type.toString();
      Enums.CustomInstrumentType customType = getCustomType();
      if (customType == null)
        return type.toString();
      return type.toString() + " - " + customType.toString();
    case "customTitle":
      return getTitle();
    case "customDescription":
      return getDescription();
    case "underlying":
      return getUnderlying();
    case "symbol":
      return getSymbol();
    case "exchange":
      return CommonUtil.safeString(getExchange());
    case "primaryExchange":
      return CommonUtil.safeString(getPrimaryExchange());
    case "currency":
      return CommonUtil.safeString(getCurrency());
    case "expiryDate":
      return expiryDate == null ? "" : CommonUtil.formatDate(expiryDate, "yyyy-MM-dd");
    case "strikePrice":
     return (isOption() && strikePrice != null) ? formatValue(strikePrice) : "";
    case "displayMask":
      return getDisplayMask();
    case "historicalSymbol":
      return getHistoricalSymbol();
    case "historicalExchange":
      return getHistoricalExchange();
    case "baseCost":
      return TimeFormat.formatAmount(getBaseCost());
    case "contractValue":
      return TimeFormat.formatAmount(getContractValue());
    case "sourceType":
    case "serviceName":
      return getServiceName();
    case "connectionName":
      return getConnectionName();
    case "notes":
      return CommonUtil.safeString(getNotes());
    case "productCode":
      return getProductCode();
    case "sectorId":
      return getSectorId();
    case "sectorName":
      return getSectorName();
    case "industryGroupId":
      return getIndustryGroupId();
    case "industryGroupName":
      return getIndustryGroupName();
    case "activeContract":
      MWInstrument inst = getActiveContract();
      return inst == null ? "" : inst.getSymbolDisplay();
    }
    return CommonUtil.safeString(getProperty(field));
  }

  /**
   * Maps property names, including aliases such as "multiplier" for the P&L divisor and
   * "exchangeSymbol" for the exchange, to getter results; unknown names go to the parent bean.
   */
  @Override
  public Object getProperty(String key)
  {
    return switch (key) {
      case "symbolDisplay" -> getSymbolDisplay();
      case "symbolData" -> getSymbolData();
      case "title" -> getTitle();
      case "description" -> getDescription();
      case "customTitle" -> getTitle();
      case "customDescription" -> getDescription();
      case "instrumentType" -> getType();
      case "type" -> getType();
      case "underlying" -> getUnderlying();
      case "symbol" -> getSymbol();
      case "exchange" -> getExchange();
      case "exchangeSymbol" -> getExchange();
      case "primaryExchange" -> getPrimaryExchange();
      case "currency" -> getCurrency();
      case "expiryDate" -> getExpiryDate();
      case "expiryTime" -> getExpiryTime();
      case "strikePrice" -> getStrikePrice();
      case "historicalSymbol" -> getHistoricalSymbol();
      case "historicalExchange" -> getHistoricalExchange();
      case "optionType" -> getOptionType();
      case "multiplier" -> getPLDivisor();
      case "minTick" -> getMinTick();
      case "minStep" -> getMinStep();
      case "pointSize" -> getPointSize();
      case "pointValue" -> getPointValue();
      case "priceMagnifier" -> getPriceMagnifier();
      case "decimalPlaces" -> getDecimalPlaces();
      case "displayMask" -> getDisplayMask();
      case "displayMultiplier" -> getDisplayMultiplier();
      case "baseCost" -> getBaseCost();
      case "contractValue" -> getContractValue();
      case "serviceName" -> getServiceName();
      case "connectionName" -> getConnectionName();
      case "notes" -> getNotes();
      case "defaultQuantity" -> getDefaultQuantity();
      case "flagId" -> getFlagId();
      case "productCode" -> getProductCode();
      case "sectorId" -> getSectorId();
      case "sectorName" -> getSectorName();
      case "industryGroupId" -> getIndustryGroupId();
      case "industryGroupName" -> getIndustryGroupName();
      case "activeContract" -> getActiveContract();
      default -> super.getProperty(key);
    };
  }

  /**
   * Empty when no source type can be found.
   */
  public String getServiceName() {
    var t = getSourceType();
    return t == null ? "" : t.toString();
  }

  /**
   * Empty when there is no source or its connection is not available.
   */
  public String getConnectionName() {
    var id = getSource();
    if (id == null) return "";
    var connection = id.getConnection();
    if (connection != null) return connection.getService().getName();
    return "";
  }

  /**
   * Only checks the registry; unlike getOrderPreset it never creates a preset.
   */
  public boolean hasOrderPreset()
  {
    return ComponentRegistry.getOrderPreset(this) != null;
  }

  /**
   * Looks up this instrument's preset, then one for its type and source type. When neither exists
   * it builds a default (1 unit, or 0.0001 with a 0.00000001 step for fractional volume; offsets
   * 50, 10 and 10 ticks; DAY; limit order), registers and saves it, so the call can write to the
   * preset store.
   */
  public OrderPreset getOrderPreset()
  {
    OrderPreset preset = ComponentRegistry.findPreset(this);
    if (preset != null) return preset;
    preset = ComponentRegistry.findPresetByType(getType(), getSourceType());
    if (preset != null) return preset;
    if (type == null)
      CommonUtil.logger.severe("MWInstrument::getOrderPreset() type is null! "+toString());
    // No preset found: build a default one, register and save it
    preset = new OrderPreset(null, type);
    preset.setQuantity(supportsFractionalVolume() ? .0001f : 1f);
    preset.setQuantityInc(supportsFractionalVolume() ? .00000001f : 1f);
    preset.setLimitOffset(50);
    preset.setStopOffset(10);
    preset.setTrailOffset(10);
    preset.setTif(TIF.DAY);
    preset.setOrderType(OrderType.LMT);
    ComponentRegistry.addPreset(preset);
    ComponentRegistry.savePreset(preset);
    return preset;
  }

  /**
   * Offsets are counted in ticks; the amount variants multiply by the tick and round, so a limit
   * offset of 50 with a 0.25 tick gives 12.5.
   */
  public int getLimitOffset() { return getOrderPreset().getLimitOffset(); }

  /** Returns the limit offset amount i.e. TickSize * LimitOffset */
  public float getLimitOffsetAmount() { return round((float)(getLimitOffset() * getMinTick())); }

  /** Returns the limit offset in Pips. */
  public int getLimitOffsetPips() { return (int)(getLimitOffset() / (getPointSize()/getMinTick())); }

  /**
   * Pip variants divide the tick offset by ticks per point and truncate: point size 0.0001 with
   * tick 0.00001 is 10 ticks per point, so 25 ticks are 2 pips.
   */
  public int getStopOffset() { return getOrderPreset().getStopOffset(); }

  public float getStopOffsetAmount() { return round((float)(getStopOffset() * getMinTick())); }

  /** Returns the stop offset in Pips. */
  public int getStopOffsetPips() { return (int)(getStopOffset() / (getPointSize()/getMinTick())); }

  public int getTrailOffset() { return getOrderPreset().getTrailOffset(); }

  public float getTrailOffsetAmount() { return round((float)(getTrailOffset() * getMinTick())); }

  /** Returns the trail offset in Pips. */
  public int getTrailOffsetPips() { return (int)(getTrailOffset() / (getPointSize()/getMinTick())); }

  /**
   * Source type checks; each answers false when no source type can be found.
   */
  public boolean isIB()
  {
    ServiceType st = getSourceType();
    return st != null && st.isIB();
  }

  public boolean isCQG()
  {
    ServiceType st = getSourceType();
    return st != null && st.isCQG();
  }

  public boolean isRithmic()
  {
    ServiceType st = getSourceType();
    return st != null && st.isRithmic();
  }

  /** Returns true if this instrument supports settlement */
  public boolean supportsSettlement() { return isFuture() && (isCQG() || isRithmic()); }

  public boolean isBarChart() { return getSourceType() == ServiceType.BARCHART; }

  public boolean isBrivaTo() { return getSourceType() == ServiceType.BRIVATO; }

  /**
   * Futures and options expire one day after the expiry date by server time; rolling instruments
   * and those without an expiry never count as expired.
   */
  public boolean isExpired()
  {
    if (expiryDate == null) return false;
    if (!isFuture() && !isOption()) return false;
    if (SymbolUtil.isRolling(this)) return false;
    // Allow one day past the expiry date before treating the instrument as expired
    return (AccountService.getServerTime() > (expiryDate.getTime()+86400000L));
  }

  /**
   * Expired once server time passes the end of the expiry day from the trading hours, with no
   * grace day.
   */
  public boolean isExpiredStrict()
  {
    if (expiryDate == null) return false;
    if (!isFuture() && !isOption()) return false;
    if (SymbolUtil.isRolling(this)) return false;
    return AccountService.getServerTime() > getEndOfDay(expiryDate.getTime(), true);
  }

  /**
   * Same as isExpired but with seven days of grace.
   */
  public boolean isExpiredWeek()
  {
    if (expiryDate == null) return false;
    if (!isFuture() && !isOption()) return false;
    if (SymbolUtil.isRolling(this)) return false;
    // Allow one week past the expiry date before treating the instrument as expired
    return (AccountService.getServerTime() > (expiryDate.getTime()+604800000L));
  }

  /** Indicates if this Instrument supports Level 1 (Last) price */
  public boolean isLevel1PriceSupported()
  {
    // With no connection for this instrument the answer is true and nothing is cached, so a later
    // call checks again; once a connection exists the answer from hasHistoricalData is kept.
    if (level1PriceSupported != null) return level1PriceSupported;
    if (AccountService.getConnectionFor(this) == null) return true;
    level1PriceSupported = AccountService.hasHistoricalData(this);
    return level1PriceSupported;
  }

  /** Indicates if this Instrument supports Bid & Ask price */
  public boolean isBidAskPriceSupported()
  {
    // Same caching rule as above, based on hasRealTimeData.
    if (bidAskPriceSupported != null) return bidAskPriceSupported;
    if (AccountService.getConnectionFor(this) == null) return true;
    bidAskPriceSupported = AccountService.hasRealTimeData(this);
    return bidAskPriceSupported;
  }

  /**
   * These checks read the raw type field, so an unset type answers false everywhere even though
   * getType() reports STOCK.
   */
  public boolean isIndex() { return type == InstrumentType.INDEX; }

  public boolean isStock() { return type == InstrumentType.STOCK; }

  public boolean isCrypto() { return type != null && type.isCrypto(); }

  public boolean isCFD() { return type == InstrumentType.CFD; }

  public boolean isCash() { return type == InstrumentType.CASH; }

  public boolean isOption() { return type != null && type.isOption(); }

  public boolean isStockOption() { return type != null && type == InstrumentType.OPTION; }

  public boolean isFutureOption() { return type != null && type == InstrumentType.FUTURE_OPTION; }

  public boolean isFuture() { return type != null && type.isFuture(); }

  /**
   * Local-only and custom instruments answer false without caching; others cache the account
   * service's answer.
   */
  public boolean hasHistoricalBidAskData()
  {
    if (historicalBidAskSupported != null) return historicalBidAskSupported;
    if (isLocalDataOnly() || isCustom()) return false;
    historicalBidAskSupported = AccountService.hasBidAskData(this);
    return historicalBidAskSupported;
  }

  /**
   * Local-only and custom instruments answer true without caching; others cache the intraday-data
   * answer.
   */
  public boolean hasHistoricalPriceData()
  {
    if (historicalPriceSupported != null) return historicalPriceSupported;
    if (isLocalDataOnly() || isCustom()) return true;
    historicalPriceSupported = AccountService.hasIntradayData(this);
    return historicalPriceSupported;
  }

  /**
   * setId only writes the field; idMap keeps the old id entry until the instrument is registered
   * again.
   */
  public int getId() { return id; }

  public void setId(int id) { this.id = id; }

  /**
   * Process-local id set at construction.
   */
  public int getUniqueId() { return uniqueId; }

  public String getUnderlying()
  {
    return underlying;
  }

  /**
   * The underlying is normalized on set and is not part of the key, so changing it needs no
   * re-keying.
   */
  public void setUnderlying(String underlying)
  {
    this.underlying = CommonUtil.normalize(underlying);
  }

  public String getUnderlying(ServiceType sourceType)
  {
    ServiceType st = getSourceType();
    if (sourceType == null || sourceType==st)
      return getUnderlying();

    SymbolInfo si = findMapping(sourceType);
    if (si != null && !CommonUtil.isEmpty(si.getUnderlying()))
      return si.getUnderlying();

    String selSym = si == null ? getSymbol() : si.getSymbol();
    if (isFuture())
    {
      String sym = CommonUtil.removeChars(selSym, "@#&!-_+=?><':;!~`%^&*()");
      if (sym.length() == 5)
        selSym = sym.substring(0, 3);
      else if (sym.length() < 3)
        selSym = sym;
      else
        selSym = sym.substring(0, 2);
    }
    return selSym;
  }

  public String getBaseSymbol()
  {
      return baseSymbol;
  }

  public void setBaseSymbol(String baseSymbol)
  {
      this.baseSymbol = CommonUtil.normalize(baseSymbol);
  }

  /**
   * Base for common-symbol matching: the base symbol, or the underlying when blank, normalized and
   * stripped of '+', '@' and '#', with an extra code normalization for services where isCQG()
   * holds.
   */
  public String getCommonBase()
  {
    String base = getBaseSymbol();
    if (CommonUtil.isEmpty(base))
      base = getUnderlying();
    base = SymbolUtil.normalizeSymbol(base);
    base = CommonUtil.replace(base, "+", "");
    base = CommonUtil.replace(base, "@", "");
    base = CommonUtil.replace(base, "#", "");
    ServiceType st = getSourceType();
    if (st != null && st.isCQG())
      base = SymbolUtil.normalizeCqgCode(base);
    return base;
  }

  /**
   * Computed once from SymbolUtil.getDataSymbol and cached; a miss is cached as "" and reported as
   * null, so the lookup is not repeated. getAnalysisDirectory replaces the cached value when the
   * data symbol later differs.
   */
  public String getCommonSymbol()
  {
    if (commonSymbol == null)
    {
      commonSymbol = SymbolUtil.getDataSymbol(this);
      if (commonSymbol == null) commonSymbol = "";
    }
    return commonSymbol == "" ? null : commonSymbol;
  }

  public String getAltCommonSymbol() { return this.altCommonSymbol; }

  /**
   * Stores the alternate common symbol upper-cased, blank meaning none. Any change clears the
   * analysis directory cache, because getAnalysisDirectory checks the alternate folder before the
   * others.
   */
  public void setAltCommonSymbol(String alt)
  {
    if (CommonUtil.isEmpty(alt)) alt = null;
    if (CommonUtil.equal(alt, this.altCommonSymbol)) return;
    boolean changed = alt != null;
    if (alt == null)
    {
      changed = altCommonSymbol != null;
      this.altCommonSymbol = null;
    }
    else
    {
      this.altCommonSymbol = alt.toUpperCase();
    }
    if (changed) analysisDirMap.clear();
  }

  /**
   * Folder name for the alternate common symbol: kept as is when it already ends in ".CMN" or in
   * "." plus a service name, otherwise ".CMN" is appended, so "GC" becomes "GC.CMN".
   */
  private String getAltCommonDir()
  {
    if (CommonUtil.isEmpty(this.altCommonSymbol)) return null;
    if (altCommonSymbol.endsWith(".CMN")) return altCommonSymbol;
    for(ServiceType st : ServiceType.values())
    {
      if (altCommonSymbol.endsWith("."+st.getName()))
        return altCommonSymbol;
    }
    return altCommonSymbol+".CMN";
  }

  /**
   * Non-options use the instrument registered under the underlying; options try the base symbol's
   * instrument first, then the underlying's. Null when none is registered.
   */
  public MWInstrument getUnderlyingInstrument()
  {
    if (!isOption())
    {
      MWInstrument inst = MWInstrument.bySymbol(getUnderlying());
      return inst;
    }
    else
    {
      MWInstrument inst = null;
      if (!CommonUtil.isEmpty(getBaseSymbol()))
        inst = MWInstrument.bySymbol(getBaseSymbol());
      if (inst != null) return inst;
      return MWInstrument.bySymbol(getUnderlying());
    }
  }

  public String getProductCode()
  {
    return productCode;
  }

  public void setProductCode(String productCode)
  {
    this.productCode = CommonUtil.normalize(productCode);
  }

  public String getSymbol()
  {
    return symbol;
  }

  /**
   * Equal symbols return early. Otherwise the change runs inside updateKey, which re-keys the
   * registry entry and renames analysis folders, and listeners then receive the old and new
   * symbol.
   */
  public void setSymbol(String symbol)
  {
    if (CommonUtil.equal(symbol, this.symbol)) return;
    String oldSymbol = this.symbol;
    updateKey(() -> this.symbol = symbol);
    notify("symbol", oldSymbol, this.symbol);
  }

  /**
   * Symbol on another service: own symbol for its own service or null, a mapped symbol when
   * present, else SymbolUtil's translation between the two services.
   */
  public String getSymbol(ServiceType origService)
  {
    ServiceType st = getSourceType();
    if (origService == null || origService==st)
      return getSymbol();

    SymbolInfo si = findMapping(origService);
    if (si != null && !CommonUtil.isEmpty(si.getSymbol()))
      return si.getSymbol();

    return SymbolUtil.resolveSymbol(this, st, origService);
  }

  /**
   * Built from the current exchange and cached in key until a key field changes.
   */
  @Override public String getKey()
  {
    if (key != null) return key;

    this.key = getKey(getExchange());
    return key;
  }

  /**
   * Use the supplied exchange for the key.
   */
  public String getKey(String exchange)
  {
    // Normalized symbol, then, unless the service treats symbols as unique, ".EXCHANGE" and for
    // services where isIB() holds ".PRIMARY"; symbol-unique keys are upper-cased instead.
    // ".SERVICE" follows when a source type exists. Symbol "ES", exchange "CME" and a non-unique
    // service named SVC give "ES.CME.SVC".
    String key = SymbolUtil.normalizeSymbol(getSymbol());
    if (!isSymbolUnique())
    {
      String exch = exchange == null ? "" : SymbolUtil.normalizeSymbol(exchange);
      if (!CommonUtil.isEmpty(exch))
        key += ("."+exch);
      if (isIB())
      {
        String prim = SymbolUtil.normalizeSymbol(getPrimaryExchange());
        if (!CommonUtil.isEmpty(prim))
          key += ("."+prim);
      }
    }
    else
    {
      key = key.toUpperCase();
    }

    ServiceType st = getSourceType();
    if (st != null)
    {
      key += ("."+st.getName());
    }
    return key;
  }

  /**
   * Built like getKey from the current exchange, except that '$' and '_' are removed from the
   * symbol; oldKeyMap holds this form so byOldKey can find names written that way.
   */
  private String getOldKey(){
    String keyCode = SymbolUtil.normalizeSymbol(getSymbol());
    keyCode = CommonUtil.replace(keyCode, "$", "");
    keyCode = CommonUtil.replace(keyCode, "_", "");
    if (!isSymbolUnique())
    {
      String exch = getExchange();
      exch = exch == null ? "" : SymbolUtil.normalizeSymbol(exch);
      if (!CommonUtil.isEmpty(exch))
        keyCode += ("."+exch);
      if (isIB())
      {
        String prim = SymbolUtil.normalizeSymbol(getPrimaryExchange());
        if (!CommonUtil.isEmpty(prim))
          keyCode += ("."+prim);
      }
    }
    else
      keyCode = keyCode.toUpperCase();
    ServiceType st = getSourceType();
    if (st != null)
      keyCode += ("."+st.getName());
    return keyCode;
  }

  /**
   * Like getKey but the exchange part is added even for symbol-unique services; updateKey uses it
   * to find a folder named that way.
   */
  public String getKeyWithExchange()
  {
    String key = SymbolUtil.normalizeSymbol(getSymbol());
    String exch = exchange == null ? "" : SymbolUtil.normalizeSymbol(exchange);
    if (!CommonUtil.isEmpty(exch))
      key += ("."+exch);
    if (isIB())
    {
      String prim = SymbolUtil.normalizeSymbol(getPrimaryExchange());
      if (!CommonUtil.isEmpty(prim))
        key += ("."+prim);
    }

    ServiceType st = getSourceType();
    if (st != null)
    {
      key += ("."+st.getName());
    }
    return key;
  }

  /**
   * Analysis files are "<name>.mwml" inside the resolved folder; null when no folder could be
   * resolved.
   */
  public File getAnalysisFile(String name)
  {
    File dir = getAnalysisDirectory();
    if (dir == null) return null;
    return new File(dir, name+".mwml");
  }

  public File getAnalysisFile(AnalysisSource source, String name)
  {
    File dir = getAnalysisDirectory(source);
    if (dir == null) return null;
    return new File(dir, name+".mwml");
  }

  public File getAnalysisDirectory(AnalysisSource source)
  {
    // Read-only sources always search common folders but never create a target. Only this path
    // enables the legacy .TDA/.FENLABEX/contract lookups.
    return getAnalysisDirectory(source.getDirectory(), source.isReadOnly() || PlatformSettings.isUseCommonMapping(),
        !source.isReadOnly(), true);
  }

  /**
   * Workspace analysis dir with default options: common mapping per platform setting, target
   * created, no extra lookups.
   */
  public File getAnalysisDirectory()
  {
    return getAnalysisDirectory(AccountService.getWorkspace().getAnalysisDir());
  }

  /**
   * Same search without creating anything; null when the target does not exist.
   */
  public File getAnalysisDirectoryNoCreate()
  {
    return getAnalysisDirectory(AccountService.getWorkspace().getAnalysisDir(), PlatformSettings.isUseCommonMapping(), false, false);
  }

  public File getAnalysisDirectory(File dir)
  {
    return getAnalysisDirectory(dir, PlatformSettings.isUseCommonMapping(), true, false);
  }

  /**
   * Resolves the per-instrument analysis folder under dir/analysis/<type>. The order is: the
   * symbol dir, the alternate common dir, the .CMN dir, then (only when loadData) contract .CMN,
   * .TDA, .FENLABEX and key dirs, and finally the key dir. Any match is cached per base dir. Returns
   * null when a folder cannot be created, or when createTarget is false and the target is missing.
   */
  private File getAnalysisDirectory(File dir, boolean useCommon, boolean createTarget, boolean loadData)
  {
    // Accepts either the analysis folder itself or its parent.
    if (!CommonUtil.equalsIgnoreCase(dir.getName(), "analysis"))
      dir = new File(dir, "analysis");
    // The cache is per base directory, so each workspace or analysis source gets its own answer.
    File d = (File)analysisDirMap.get(dir);
    if (d != null) return d;

    // If the analysis folder or the type folder cannot be created, null is returned and nothing is
    // cached.
    if (!dir.exists())
    {
      dir.mkdirs();
      if (!dir.exists()) return null;
    }
    d = new File(dir, getType().name());
    // A missing CRYPTO_CURRENCY folder falls back to an existing folder with the other spelling.
    if (!d.exists() && getType() == InstrumentType.CRYPTO_CURRENCY)
    {
      // Fall back to the directory with the misspelled type name
      File old = new File(dir, "CRYTO_CURRENCY");
      if (old.exists()) d = old;
    }
    if (!d.exists())
    {
      d.mkdirs();
      if (!d.exists()) return null;
    }

    // An explicit symbol directory wins when that folder already exists.
    if (!CommonUtil.isEmpty(getSymbolDir()) && new File(d, getSymbolDir()).exists())
    {
      File sdir = new File(d, getSymbolDir());
      analysisDirMap.put(dir, sdir);
      return sdir;
    }

    File targetDir = null;
    List<File> migrate = new ArrayList<File>();
    if (useCommon)
    {
      if (!CommonUtil.isEmpty(this.altCommonSymbol))
      {
        File f = new File(d, getAltCommonDir());
        if (f.exists())
        {
          analysisDirMap.put(dir, f);
          return f;
        }
      }

      String cmn = getCommonSymbol();
      if (!CommonUtil.isEmpty(cmn))
      {
        // Recomputes the data symbol; when it differs from the cached one, the old ".CMN" folder
        // is queued for migration and the new symbol replaces both the cached value and the
        // commonMap entry.
        String newCmn = SymbolUtil.getDataSymbol(this);
        if (!CommonUtil.equal(newCmn, cmn))
        {
          CommonUtil.logger.warning("MWInstrument::getAnalysisDirectory() common symbol changed: "+cmn+" -> "+newCmn);
          File f = new File(d, cmn.toUpperCase()+".CMN");
          if (f.exists())
            migrate.add(f);
          cmn = newCmn;
          this.commonSymbol = cmn;
          synchronized(idMap){commonMap.put(cmn, this);}
        }
        if (!CommonUtil.isEmpty(cmn))
        {
          // The common folder becomes the target even when it does not exist yet; it is created
          // further down.
          targetDir = new File(d, cmn.toUpperCase()+".CMN");
          if (targetDir.exists())
          {
            analysisDirMap.put(dir, targetDir);
            return targetDir;
          }
        }
      }
      // Contract common symbols, alternate, vendor and key folders are searched only when loadData
      // is set.
      if (loadData)
      {
        // Check the contract's common symbols
        List<String> contractSymbols = SymbolUtil.getContractSymbols(this);
        for(String sym : contractSymbols)
        {
          File f = new File(d, sym.toUpperCase()+".CMN");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
        }
        String ts = SymbolUtil.getAlternateSymbol(this);
        if (!CommonUtil.isEmpty(ts))
        {
          File f = new File(d, ts.toUpperCase()+".TDA");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
          // The alternate folder is tried as is, then with '.' turned into '_', then also without
          // '$'.
          ts = CommonUtil.replace(ts, ".", "_");
          f = new File(d, ts.toUpperCase()+".TDA");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
          ts = CommonUtil.replace(ts, "$", "");
          f = new File(d, ts.toUpperCase()+".TDA");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
        }
        ts = SymbolUtil.getFenlabexSymbol(this);
        if (!CommonUtil.isEmpty(ts))
        {
          File f = new File(d, ts.toUpperCase()+".FENLABEX");
          if (f.exists())
          {
            analysisDirMap.put(dir, f);
            return f;
          }
        }
        File f = new File(d, getKey());
        if (f.exists())
        {
          analysisDirMap.put(dir, f);
          return f;
        }
      }
    }
    // Without a common target the key folder is the target; with one, an existing key folder is
    // queued for migration into it.
    if (targetDir == null)
    {
      targetDir = new File(d, getKey());
      if (targetDir.exists())
      {
        analysisDirMap.put(dir, targetDir);
        return targetDir;
      }
    }
    else
    {
      File oldDir = new File(d, getKey());
      if (oldDir.exists())
      {
        migrate.add(oldDir);
      }
    }
    // A call that must not create anything stops here when the target is missing, and nothing is
    // cached.
    if (!createTarget && !targetDir.exists()) return null;
    // When common mapping is off, an existing common folder is migrated into the key folder.
    if (!useCommon)
    {
      String cmn = getCommonSymbol();
      if (!CommonUtil.isEmpty(cmn))
      {
        File f = new File(d, cmn.toUpperCase()+".CMN");
        if (f.exists())
          migrate.add(f);
      }
    }
    // A folder named by TimeFormat.format(this) is migrated too when present.
    File tmf = new File(d, TimeFormat.format(this));
    if (tmf.exists())
      migrate.add(tmf);
    // For symbol-unique services, other entries whose names start with the symbol (with or without
    // '$' and '_') and end with this service's suffix are collected as well.
    if (getSourceType() != null && getSourceType().isSymbolUnique())
    {
      String s1 = SymbolUtil.normalizeSymbol(getSymbol()).toUpperCase();
      String s2 = CommonUtil.replace(s1, "$", "");
      s2 = CommonUtil.replace(s2, "_", "");
      String st = "";
      // Collect entries in the type directory named after this symbol and source
      ServiceType sType = getSourceType();
      if (sType != null)
        st = ("."+sType.getName()).toUpperCase();
      for(File f : d.listFiles())
      {
        String n = f.getName().toUpperCase();
        if ((n.startsWith(s1+".") || n.startsWith(s2+"."))
            && (CommonUtil.isEmpty(st) || n.endsWith(st)))
          migrate.add(f);
      }
    }
    // Creates the target, copies the collected analysis files into it and caches it; old folders
    // are deleted only when createTarget is set.
    targetDir.mkdirs();
    migrateFiles(migrate, targetDir, createTarget);
    analysisDirMap.put(dir, targetDir);
    return targetDir;
  }

  /**
   * Copies the .mwml files of all source folders into destDir. When several folders hold a file of
   * one name, files modified within 60 seconds of each other are ranked by size, otherwise the
   * newer wins. Source folders are deleted only when deleteOld is set and every copy succeeded.
   */
  private void migrateFiles(List srcDirs, File destDir, boolean deleteOld)
  {
    if (CommonUtil.isEmpty(srcDirs)) return; // no migration
    CommonUtil.prepareFileOperations();
    Map files = new HashMap();
    for (Iterator it = srcDirs.iterator(); it.hasNext();)
    {
      File srcDir = (File)it.next();
      File[] fs = srcDir.listFiles();
      for (int i = 0; i < fs.length; i++)
      {
        String name = fs[i].getName();
        if (!name.toUpperCase().endsWith(".MWML")) continue;
        File file = (File)files.get(name);
        if (file == null)
          files.put(name, fs[i]);
        else
        {
          // A 10 KB file saved 30 seconds after a 12 KB one loses to the larger file; saved 2
          // minutes after it, it wins as the newer one.
          if (Math.abs(fs[i].lastModified() - file.lastModified()) < 60000)
          { // if close then use larger file
            if (fs[i].length() > file.length())
              files.put(name, fs[i]);
          }
          else // use newer file
          {
            if (fs[i].lastModified() > file.lastModified())
              files.put(name, fs[i]);
          }
        }
      }
    }

    CommonUtil.logger.info("MWInstrument::migrateFiles() migrating analysis files: " + getKey() + " " + files.size());
    boolean failed = false;
    for (Iterator it = files.values().iterator(); it.hasNext();)
    {
      File file = (File)it.next();
      try
      {
        CommonUtil.copyFile(file, new File(destDir, file.getName()));
      }
      catch (Exception exc)
      {
        failed = true;
        CommonUtil.logger.warning("MWInstrument::getAnalysisDirectory() error migrating analysis: " + file.getAbsolutePath() + " error: " + exc.getMessage());
      }
    }

    // Delete the old directories only when all files have been copied
    if (deleteOld && !failed)
    {
      for (Iterator it = srcDirs.iterator(); it.hasNext();)
      {
        File file = (File)it.next();
        CommonUtil.logger.info("MWInstrument::migrateFiles() deleting old directory: " + file.getPath());
        CommonUtil.deleteDirectory(file);
      }
    }
  }

  /** Returns the id for the data feed */
  public String getServiceId() { return serviceId; }

  /**
   * Returns the id for the specified feed, resolved through the symbol mapping
   * or another registered instrument where possible.
   * @param type the service type
   * @return the service id
   */
  public String getServiceId(ServiceType type)
  {
    // Own id for its own service or null; otherwise the mapping's id, or the id of the instrument
    // found through the mapping's symbol and exchange, then its symbol alone; with no mapping, the
    // instrument under this symbol for that service. Falls back to this instrument's own id.
    ServiceType myType = getSourceType();
    if (type == null || type == myType)
      return serviceId;

    SymbolInfo mapping = findMapping(type);
    if (mapping == null)
    {
      MWInstrument instr = MWInstrument.get(getSymbol(type), type);
      if (instr != null)
        return instr.getServiceId();
    }
    else if (!CommonUtil.isEmpty(mapping.getServiceId()))
      return mapping.getServiceId();
    else
    {
      MWInstrument instr = MWInstrument.get(mapping.getSymbol(), mapping.getExchange(), type);
      if (instr != null)
        return instr.getServiceId();
      else
      {
        instr = MWInstrument.get(mapping.getSymbol(), type);
        if (instr != null)
          return instr.getServiceId();
      }
    }
    return serviceId;
  }

  /** Sets the id for the data feed */
  public void setServiceId(String sid)
  {
    // Only the field changes; serviceIdMap keeps the old entry until the instrument is registered
    // again.
    serviceId = CommonUtil.cleanString(sid);
  }

  /** Returns the base directory for the symbol */
  public String getSymbolDir(){ return symbolDir; }

  /** Set the base directory for the symbol */
  public void setSymbolDir(String dir)
  {
    // getAnalysisDirectory uses a folder with this name first when it exists.
    symbolDir = CommonUtil.cleanString(dir);
  }

  public String getSymbolData()
  {
    return symbolData;
  }

  public void setSymbolData(String data)
  {
    symbolData = data;
  }

  /** Returns the display symbol */
  public String getSymbolDisplay()
  {
    // Falls back to the symbol.
    if (!CommonUtil.isEmpty(symbolDisplay))
      return symbolDisplay;
    return symbol;
  }

  /** Sets the display symbol */
  public void setSymbolDisplay(String symbol)
  {
    // An empty display symbol or one equal to the symbol is stored as null; only a distinct value
    // is stored and announced, with null as the old value.
    if ((CommonUtil.isEmpty(symbol)) || CommonUtil.equal(symbol, getSymbol()))
      this.symbolDisplay = null;
    else
    {
      this.symbolDisplay = symbol;
      notify("symbolDisplay", null, this.symbolDisplay);
    }
  }

  public boolean isSymbolDisplayEmpty() { return CommonUtil.isEmpty(symbolDisplay); }

  /** Returns the sector id */
  public String getSectorId(){ return sectorId; }

  /** Set the sector id */
  public void setSectorId(String sectorId)
  {
    // Also announces the sector name looked up from the new id.
    if (CommonUtil.equal(this.sectorId, sectorId)) return;
    this.sectorId = sectorId;
    notify("sectorId", null, sectorId);
    notify("sectorName", null, getSectorName());
  }

  /**
   * Sets the id from the sector object and announces only the name change; sectorId listeners are
   * not told.
   */
  public void setSector(Sector sector)
  {
    String oldName = getSectorName();
    this.sectorId = sector == null ? null : sector.getId();
    notify("sectorName", oldName, getSectorName());
  }

  public Sector getSector()
  {
    return CommonUtil.isEmpty(sectorId) ? null : Sector.get(sectorId);
  }

  public String getSectorName()
  {
    Sector t = getSector();
    return t == null ? "" : t.getName();
  }

  /** Returns the industry group id */
  public String getIndustryGroupId() { return industryGroupId; }

  /** Set the group id */
  public void setIndustryGroupId(String groupId)
  {
    if (CommonUtil.equal(this.industryGroupId, groupId)) return;
    this.industryGroupId = groupId;
    notify("industryGroupId", null, this.industryGroupId);
    notify("industryGroupName", null, getIndustryGroupName());
  }

  /**
   * A group with a sector id also sets that sector; only the group name change is announced.
   */
  public void setIndustryGroup(IndustryGroup group)
  {
    String oldName = getIndustryGroupName();
    if (group == null)
      industryGroupId = null;
    else
    {
      if (!CommonUtil.isEmpty(group.getSectorId()))
        setSector(group.getSector());
      industryGroupId = group.getId();
    }
    notify("industryGroupName", oldName, getIndustryGroupName());
  }

  public IndustryGroup getIndustryGroup()
  {
    return IndustryGroup.get(industryGroupId);
  }

  public String getIndustryGroupName()
  {
    IndustryGroup t = getIndustryGroup();
    return t == null ? "" : t.getName();
  }

  /** Returns the type */
  public InstrumentType getType()
  {
    // Callers see STOCK for an unset type, while the is*() checks read the raw field.
    return (type == null ? InstrumentType.STOCK : type);
  }

  /** Set the type */
  public void setType(InstrumentType type)
  {
    InstrumentType oldType = this.type;
    this.type = type;
    notify("type", oldType, this.type);
  }

  /**
   * Uses this instrument's preset, then the one for its type and source type, else SymbolUtil's
   * minimum increment; fractional means a step below 1. Unlike getOrderPreset this never creates a
   * preset.
   */
  public boolean supportsFractionalVolume()
  {
    OrderPreset preset = ComponentRegistry.getPresetFor(this);
    if (preset == null)
      preset = ComponentRegistry.getPresetFor(getType(), getSourceType());
    return preset == null ? (SymbolUtil.getMinQuantityIncrement(this) < 1) : preset.getQuantityInc() < 1;
  }

  public boolean hasExpiryDate() { return expiryDate != null; }

  /** Returns the expiry date */
  public Date getExpiryDate(){ return expiryDate; }

  public LocalDate getExpiryLocalDate() { return CommonUtil.toLocalDate(expiryDate); }

  /** Set the expiry date */
  public void setExpiryDate(Date date)
  {
    // Always announces, even when the date did not change.
    Date oldExp = this.expiryDate;
    this.expiryDate = date;
    notify("expiryDate", oldExp, this.expiryDate);
  }

  /** Returns the contract expiry time */
  public long getExpiryTime()
  {
    return expiryDate == null ? 0 : expiryDate.getTime();
  }

  /** Returns the expiry End Of Day */
  public long getExpiryEOD()
  {
    // End of the expiry day from the trading hours; 0 without an expiry.
    return (expiryDate == null ? 0 : getEndOfDay(expiryDate.getTime(), true));
  }

  /** Returns the exchange id */
  public String getExchange()
  {
    // Never null.
    return exchange == null ? "" : exchange;
  }

  /**
   * Exchange as another service sees it: own exchange for own service or null, the mapping's
   * exchange when mapped, else for services where isIB() holds cash goes to a fixed cash venue
   * unless already on one and stocks to "SMART", and the GOOGLE service takes its exchange from
   * GoogleUtil.
   */
  public String getExchange(ServiceType type)
  {
    ServiceType myType = getSourceType();
    if (type == null || type == myType)
      return getExchange();

    SymbolInfo mapping = findMapping(type);
    if (mapping != null)
      return mapping.getExchange();
    String exchange = getExchange();
    if (type.isIB())
    {
      // IB routes cash through IDEALPRO and stocks through SMART
      if (isCash() && !CommonUtil.contains(exchange, "IDEAL", "IDEALPRO"))
        exchange = "IDEALPRO";
      else if (isStock())
        exchange = "SMART";
    }
    else if (type == ServiceType.GOOGLE)
      return GoogleUtil.getYahooExchange(this);
    return exchange;
  }

  /**
   * Symbol-unique services leave the exchange out of the key, so it is set directly; otherwise the
   * change goes through updateKey.
   */
  public void setExchange(final String exch)
  {
    if (CommonUtil.equal(exch, exchange)) return;
    String oldExch = exchange;
    if (isSymbolUnique()) // no key update needed
      exchange = exch;
    else
    {
      updateKey(new Runnable() {
        @Override public void run() {
          exchange = exch;
        }
      });
    }
    notify("exchange", oldExch, exchange);
  }

  /** Returns the primary exchange id */
  public String getPrimaryExchange()
  {
    // Never null.
    return (CommonUtil.isEmpty(primaryExchange) ? "" : primaryExchange);
  }

  /**
   * Mapped primary exchange for another service, else the own one.
   */
  public String getPrimaryExchange(ServiceType type)
  {
    ServiceType myType = getSourceType();
    if (type == null || type == myType)
      return getPrimaryExchange();

    SymbolInfo mapping = findMapping(type);
    if (mapping != null)
      return mapping.getPrimaryExchange();
    return getPrimaryExchange();
  }

  /** Sets the primary exchange id */
  public void setPrimaryExchange(final String exch)
  {
    // Only keys of services where isIB() holds include the primary exchange, so only those go
    // through updateKey.
    if (CommonUtil.equal(exch, primaryExchange)) return;
    String oldPrimaryExch = primaryExchange;
    if (isIB())
    {
      updateKey(new Runnable() {
        @Override public void run() {
          primaryExchange = exch;
        }
      });
    }
    else
      primaryExchange = exch;
    notify("primaryExchange", oldPrimaryExch, primaryExchange);
  }

  /**
   * Changes a key field: the instance leaves the registry, the existing analysis folders under the
   * old key are noted, the change runs, the key cache is cleared and the instance is registered
   * again. Folders are then renamed and listeners told. An unregistered instance only gets the
   * change and the cleared key, with no rename and no listener call.
   */
  private synchronized void updateKey(Runnable r)
  {
    boolean wasRegistered = exists(this);
    if (wasRegistered)
      unregister(this);
    // Collect the existing analysis directories before the key changes
    Map dirs = new HashMap();
    // Folders must be resolved now, while getKey() still returns the old key, since the folder
    // lookup is key-based.
    Workspace ws = AccountService.getWorkspace();
    if (ws != null)
    {
      for (Iterator it = ws.getAnalysisSources().iterator(); it.hasNext();)
      {
        AnalysisSource src = (AnalysisSource)it.next();
        if (src.isReadOnly()) continue;
        File dir = getAnalysisDirectory(src.getDirectory());
        if (dir != null && dir.exists())
          dirs.put(src, dir);
      }
    }
    // Without a symbol directory, the default directory from TimeFormat and the old key are both
    // remembered as candidate names for the workspace folder below.
    String oldSymDir = getSymbolDir();
    String symbolDir = oldSymDir;
    if (CommonUtil.isEmpty(symbolDir))
    {
      symbolDir = TimeFormat.defaultSymbolDir(this);
      oldSymDir = getKey();
    }
    String oldKey = getKey();

    // Runs the field change; clearing key next makes getKey() build the new key.
    r.run();
    key = null;
    if (!wasRegistered) return;
    register(this);
    // LiveTicker receives the old and new keys.
    LiveTicker.keyUpdated(oldKey, getKey());

    try
    {
      if (ws == null) return;
      // Rename the old analysis directories to the new key
      for (Iterator it = ws.getAnalysisSources().iterator(); it.hasNext();)
      {
        AnalysisSource src = (AnalysisSource)it.next();
        if (src.isReadOnly()) continue;
        File oldDir = (File)dirs.get(src);
        if (oldDir == null) continue;
        String newKey = getKey();
        // A folder already named after the new key is left alone; a .sync file inside a renamed
        // folder is deleted.
        if (CommonUtil.equal(newKey, oldDir.getName())) continue;
        File newDir = new File(oldDir.getParent(), newKey);
        // Just rename from the old symbol dir to the new symbol dir
        oldDir.renameTo(newDir);
        File syncF = new File(newDir, ".sync");
        if (syncF.exists())
          syncF.delete();
      }
      // And any database analysis files
      File wsRoot = ws.isUseDatabase() ? Workspace.getWorkspaceDir() : ws.getRepoDir();
      // Then the workspace analysis folder for this type, under the database workspace or the
      // repository, is renamed; it is looked up by symbol dir, then old key, then for
      // symbol-unique services the exchange-qualified key.
      File dir = new File(wsRoot, "analysis");
      if (!dir.exists()) return;
      dir = new File(dir, getType().name());
      if (!dir.exists()) return;
      File oldDir = new File(dir, symbolDir);
      if (!oldDir.exists())
        oldDir = new File(dir, oldSymDir);
      if (!oldDir.exists() && isSymbolUnique())
      {
        oldSymDir = getKeyWithExchange();
        oldDir = new File(dir, oldSymDir);
      }

      if (!oldDir.exists()) return;
      String newSymDir = getSymbolDir();
      if (CommonUtil.isEmpty(newSymDir)) newSymDir = getKey();
      // No rename when the old and new names are equal.
      if (CommonUtil.equal(oldSymDir, newSymDir)) return;
      File newDir = new File(dir, newSymDir);
      // Just rename from the old symbol dir to the new symbol dir
      oldDir.renameTo(newDir);
      File syncF = new File(newDir, ".sync");
      if (syncF.exists())
        syncF.delete();
    }
    finally
    {
      // Listeners hear the key change in a finally block, so they are told even if a rename
      // throws.
      for (Iterator it = instrListeners.getListeners().iterator(); it.hasNext();)
        ((InstrumentListener)it.next()).keyUpdated(this, oldKey, getKey());
    }
  }

  /** Returns the price magnifier */
  public double getPriceMagnifier()
  {
    return priceMagnifier;
  }

  /** Sets the price magnifier */
  public void setPriceMagnifier(double mag)
  {
    // Always announces, even when unchanged; setPLDivisor and setDisplayMultiplier behave the same
    // way.
    double oldMag = priceMagnifier;
    priceMagnifier = mag;
    notify("priceMagnifier", oldMag, priceMagnifier);
  }

  /** Returns the P&L divisor */
  public double getPLDivisor()
  {
    return plDivisor;
  }

  /** Set the P&L divisor */
  public void setPLDivisor(double divisor)
  {
    // Listeners receive this change under the name "pLDivisor", while getProperty exposes the
    // value as "multiplier".
    double oldDiv = plDivisor;
    plDivisor = divisor;
    notify("pLDivisor", oldDiv, plDivisor);
  }

  public double getDisplayMultiplier()
  {
    return displayMultiplier;
  }

  public void setDisplayMultiplier(double multiplier)
  {
    double old = displayMultiplier;
    this.displayMultiplier = multiplier;
    notify("displayMultiplier", old, displayMultiplier);
  }

  public String getDisplayMask()
  {
    return this.displayMask;
  }

  /**
   * The mask is kept even when DecimalFormat rejects it; displayFormat is then null and formatting
   * falls back to tick digits, while the rejected mask is still saved.
   */
  public void setDisplayMask(String mask)
  {
    String old = displayMask;
    if (CommonUtil.isEmpty(mask))
    {
      this.displayFormat = null;
      this.displayMask = null;
    }
    else
    {
      this.displayMask = mask;
      try
      {
        this.displayFormat = new DecimalFormat(mask);
      }
      catch(Throwable t)
      {
        CommonUtil.logger.warning("MWInstrument::setDisplayMask() invalid format: " + mask);
        this.displayFormat = null;
      }
    }

    notify("displayMask", old, displayMask);
  }

  public String getCurrency() { return currency; }

  /**
   * Currency is not part of the key and no listener is told.
   */
  public void setCurrency(String currency)
  {
    this.currency = currency;
  }

  public boolean isCustomContinuous() { return getType() == InstrumentType.CUSTOM_CONTINUOUS; }

  /**
   * A CUSTOM type needs definition text too, and toCSV saves the definition only when this holds.
   */
  public boolean isCustom() { return getType() == InstrumentType.CUSTOM && !CommonUtil.isEmpty(customDefinition); }

  public String getCustomDefinition() { return customDefinition; }

  /**
   * Only stores the text; loadDefinition must run for the dependency list and custom fields to
   * follow it.
   */
  public void setCustomDefinition(String customDefinition) { this.customDefinition = customDefinition; }

  public boolean isCustomInverted() { return customInverted; }

  public void setCustomInverted(boolean customInverted) { this.customInverted = customInverted; }

  public double getCustomMultiplier() { return customMultiplier; }

  public void setCustomMultiplier(double customMultiplier) { this.customMultiplier = customMultiplier; }

  /**
   * Recomputed only with no cached contract or once server time passes activeExp; the test repeats
   * under AC_SYNC so concurrent callers resolve once. The cache then lasts to the end of the
   * current trading day, or the next one if that end has passed. A resolve that throws keeps the
   * old contract and expiry. Listeners hear a change outside the lock.
   */
  public MWInstrument getActiveContract()
  {
    if (this.activeContract == null || AccountService.getServerTime() > activeExp)
    {
      MWInstrument oldAC = activeContract;
      synchronized (AC_SYNC)
      {
        if (AccountService.getServerTime() <= activeExp && this.activeContract != null)
          return this.activeContract;
        try
        {
          this.activeContract = HistData.resolveContract2(this);
          activeExp = getEndOfDay(AccountService.getServerTime(), false);
          if (activeExp < AccountService.getServerTime()) // already past today's end of day, so use the next day's
            activeExp = getEndOfNextDay(AccountService.getServerTime(), false);
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
          if (exc instanceof MWException)
            CommonUtil.logger.warning("MWInstrument::getActiveContract() error getting active contract: " + getSymbol() + " error: " + exc.getMessage());
        }
      }
      if (oldAC != this.activeContract)
        notify("activeContract", oldAC, activeContract);
    }
    return this.activeContract;
  }

  /**
   * Makes the next getActiveContract call resolve again.
   */
  public void clearActiveContract()
  {
    MWInstrument oldAC = activeContract;
    synchronized (AC_SYNC)
    {
      activeContract = null;
      activeExp = 0;
    }
    if (oldAC != null)
      notify("activeContract", oldAC, activeContract);
  }

  /**
   * Read-only view of the current list; loadDefinition replaces the list, so an earlier view keeps
   * showing the old entries.
   */
  public List getDependencies() { return Collections.unmodifiableList(dependentInstruments); }

  public int getContractNumber() { return contractNumber; }

  public void setContractNumber(int cn) { this.contractNumber = cn; }

  /**
   * Called internally to update the json definition for a custom instrument
   */
  public void updateDefinition()
  {
    // Non-CUSTOM types return at once. Writes the custom fields and each dependency's symbol,
    // exchange, multiplier, exponent and inverted flag back into customDefinition as JSON.
    if (getType() != InstrumentType.CUSTOM) return;
    List fields = CommonUtil.toMutableList(field("type", customType), field("operation", customOperation), field("inverted", customInverted, false), field("multiplier", customMultiplier));
    List instrs = CommonUtil.toMutableList();
    Iterator it = dependentInstruments.iterator();
    while(it.hasNext())
    {
      Dependency d = (Dependency)it.next();
      instrs.add(field(stringField("symbol", d.instr.getSymbol()), stringField("exchange", d.instr.getExchange()), field("multiplier", d.multiplier), field("exp", d.exponent), field("inverted", d.inverted, false)));
    }
    fields.add(field("instruments", instrs));
    this.customDefinition = toJson(fields);
  }

  /**
   * Parses customDefinition as JSON when it looks like JSON, else as XML, and rebuilds the
   * dependency list. Dependents are found by symbol and exchange, then symbol alone, so they must
   * be registered first; the first one not found ends the load with the list partly filled and the
   * type unchanged.
   */
  public void loadDefinition() {
    if (CommonUtil.isEmpty(customDefinition)) return;
    // A new list replaces the old one instead of clearing it.
    dependentInstruments = new ArrayList();
    if (JsonSerializable.isJsonText(customDefinition)) {
      try {
        JSONObject json = new JSONObject(customDefinition);
        try { if (json.has("type")) customType = Enums.CustomInstrumentType.valueOf(json.str("type")); }
        catch (Exception e) {
          CommonUtil.log.severe("MWInstrument::loadDefinition() invalid custom type: " + json.str("type"));
          CommonUtil.log.severe(customDefinition);
          customType = Enums.CustomInstrumentType.INDEX;
        }
        String op = CommonUtil.clean(json.str("operation"));
        if (CommonUtil.isEmpty(op)) op = "SUM";
        try { customOperation = Enums.CustomOperation.valueOf(op); }
        catch (Exception e) {
          CommonUtil.log.severe("MWInstrument::loadDefinition() invalid custom operation: " + op);
          CommonUtil.log.severe(customDefinition);
          customOperation = Enums.CustomOperation.SUM;
        }
        customInverted = json.is("inverted", false);
        customMultiplier = json.getDouble("multiplier");
        List<JSONObject> list = json.getObjList("instruments");
        for (JSONObject obj : list) {
          MWInstrument instr = get(obj.str("symbol"), obj.str("exchange"));
          if (instr == null) {
            instr = bySymbol(obj.str("symbol"));
            if (instr == null) {
              CommonUtil.log.severe("MWInstrument:loadDefinition() " + getSymbol() + " Unable to resolve dependent instrument: " + obj.str("symbol") + " " + obj.str("exchange"));
              return;
            }
          }
          double mult = obj.getDouble("multiplier", 1);
          boolean inv = obj.is("inverted", false);
          double exp = obj.getDouble("exp", 1);
          dependentInstruments.add(new Dependency(instr, mult, exp, inv));
        }
        // The type becomes CUSTOM only after every dependency resolved.
        setType(InstrumentType.CUSTOM);
      }
      catch (Exception e) {
        CommonUtil.log.warning("MWInstrument::loadCustomDefinition() error reading json: " + e.getMessage());
        CommonUtil.log.warning(customDefinition);
        CommonUtil.logStackTrace();
      }
    }
    else {
      Document doc = XmlUtils.parseXml(customDefinition);
      Element root = doc.getDocumentElement();
      String type = root.getAttribute("type");
      // XML definitions without a type default to SPREAD, while JSON ones keep or fall back to
      // INDEX.
      if (CommonUtil.isEmpty(type)) type = "SPREAD";
      try { customType = Enums.CustomInstrumentType.valueOf(type); }
      catch (Exception e) {
        CommonUtil.log.severe("MWInstrument::loadDefinition() invalid custom type: " + type);
        CommonUtil.log.severe(customDefinition);
        customType = Enums.CustomInstrumentType.SPREAD;
      }
      String op = CommonUtil.clean(root.getAttribute("operation"));
      if (CommonUtil.isEmpty(op)) op = "SUM";
      try { customOperation = Enums.CustomOperation.valueOf(op); }
      catch (Exception e) {
        CommonUtil.log.severe("MWInstrument::loadDefinition() invalid custom operation: " + op);
        CommonUtil.log.severe(customDefinition);
        customOperation = Enums.CustomOperation.SUM;
      }
      customInverted = CommonUtil.toBoolean(root.getAttribute("inverted"));
      customMultiplier = CommonUtil.parseDouble(root.getAttribute("multiplier"));
      List<Element> list = XmlUtils.getElementsByTag("instrument", XmlUtils.getChildElement("instruments", root));
      for (Element ele : list) {
        int id = CommonUtil.parseInt(ele.getAttribute("id"));
        String symbol = ele.getAttribute("symbol");
        String exchange = ele.getAttribute("exchange");
        // The saved id is used only when its instrument has the same symbol; otherwise symbol and
        // exchange, then symbol alone.
        MWInstrument instr = get(id);
        if (instr == null || !CommonUtil.isEqual(instr.getSymbol(), symbol)) instr = get(symbol, exchange);
        if (instr == null) {
          instr = bySymbol(symbol);
          if (instr == null) {
            CommonUtil.log.severe("MWInstrument:loadDefinitionXML() " + getSymbol() + " Unable to resolve dependent instrument: " + symbol + " " + exchange);
            return;
          }
        }
        String mult = ele.getAttribute("multiplier");
        // "weight" is read when "multiplier" is missing; multiplier and exponent are both rounded
        // to 8 digits.
        if (CommonUtil.isEmpty(mult)) mult = ele.getAttribute("weight");
        double multiplier = 1;
        if (!CommonUtil.isEmpty(mult)) multiplier = CommonUtil.roundTo(CommonUtil.parseDouble(mult), 8);
        boolean inverted = false;
        if (!CommonUtil.isEmpty(ele.getAttribute("inverted"))) inverted = CommonUtil.toBoolean(ele.getAttribute("inverted"));
        double exp = 1;
        if (!CommonUtil.isEmpty(ele.getAttribute("exp"))) exp = CommonUtil.roundTo(CommonUtil.parseDouble(ele.getAttribute("exp")), 8);
        dependentInstruments.add(new Dependency(instr, multiplier, exp, inverted));
      }
      setType(InstrumentType.CUSTOM);
    }
  }

  /** Sets the custom instrument type. */
  public void setCustomType(Enums.CustomInstrumentType customType) { this.customType = customType; }

  /** Returns the custom instrument type */
  public Enums.CustomInstrumentType getCustomType() { return customType; }

  /** Sets the custom operation. */
  public void setCustomOperation(Enums.CustomOperation operation) { customOperation = operation; }

  /** Returns the custom operation. */
  public Enums.CustomOperation getCustomOperation() { return customOperation; }

  /** Adds a dependent instrument. */
  public void addDependency(Dependency dep) { dependentInstruments.add(dep); }

  /** Clears all dependencies. */
  public void clearDependentInstruments() { dependentInstruments.clear(); }

  public String getSourceDescription() { return sourceDescription; }

  public void setSourceDescription(String desc) { sourceDescription = desc; }

  /** Returns the minimum tick size. */
  public double getMinTick() { return minTick; }

  /** Returns the min tick as a float */
  public float getMinTickFloat() { return minTickFloat; }

  /** Sets the minimum tick size. Values above 1 that are not in the allowed list fall back to 0.01. */
  public void setMinTick(double tick) {
   // Non-positive ticks are ignored.
   if (tick <= 0) return;
   // Ticks above 1 must be one of the listed steps; anything else is logged and replaced by 0.01.
   if (tick > 1 && !CommonUtil.contains(tick, new Object[] {2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0})) {
     CommonUtil.log.warning("MWInstrument::setMinTick() bad min tick: " + tick);
     tick = 0.01;
   }
   // An unchanged tick returns before places are recomputed or anyone is notified.
   if (tick == minTick) return;
   double oldVal = minTick;
   minTick = tick;
   // Decimal places and the float copy are refreshed with the tick.
   places = CommonUtil.decimalPlaces(minTick);
   minTickFloat = round((float) tick);
   // Picks the finer step for formatTenth: 5 uses 1, 0.5 uses 0.1, several quarter and half steps
   // use fixed values, binary fractions keep the tick itself, and any other tick uses a tenth of
   // it, e.g. 0.1 gives 0.01.
   if (minTick == 0) minTickTenth = 0.01;
   else if (minTick == 5) minTickTenth = 1;
   else if (minTick == 0.25) minTickTenth = 0.01;
   else if (minTick == 0.5) minTickTenth = 0.1;
   else if (minTick == 0.025) minTickTenth = 0.001;
   else if (minTick == 0.05) minTickTenth = 0.01;
   else if (minTick == 0.0025) minTickTenth = 0.0001;
   else if (minTick == 0.005) minTickTenth = 0.001;
   else if (minTick == 0.015625) minTickTenth = minTick;  // 1/64
   else if (minTick == 0.03125) minTickTenth = minTick;   // 1/32
   else if (minTick == 0.0078125) minTickTenth = minTick; // 1/128
   else if (minTick == 0.125) minTickTenth = minTick;     // 1/8
   else if (minTick == 0.0078125) minTickTenth = minTick; // 1/128
   else if (minTick == 0.00390625) minTickTenth = minTick;// 1/256
   else minTickTenth = minTick / 10;
   places2 = CommonUtil.decimalPlaces(minTickTenth);
   // Listeners are told before the point size may be raised.
   notify("minTick", oldVal, minTick);
   if (tick > pointSize) setPointSize(tick); // Ensure the point size >= the min tick
  }

  /** Sets the minimum tick rules. */
  public void setMinTickRules(List rules) { minTickRules = rules; }

  /**
   * Returns the minimum tick size for the given price.
   * For options with min tick rules, the tick of the first matching rule is applied to this instrument and returned.
   */
  public double getMinTick(float price) {
    // Only options with rules use price-dependent ticks. The first rule that applies replaces this
    // instrument's tick through setMinTick and publishes it through update(), so a lookup can
    // change the stored tick, notify listeners and mark the registry unsaved.
    if (isOption() && !minTickRules.isEmpty() ) {
      for (MinTickRule rule : (List<MinTickRule>) minTickRules) {
        if (rule.applies(price)) {
          double tic = rule.getMinTick();
          if (tic != minTick) {
            setMinTick(tic);
            update(this);
          }
          return tic;
        }
      }
      return minTick;
    }
    return minTick;
  }

  /** Returns the minimum price step for this instrument. */
  public float getMinStep() { return SymbolUtil.minStep(this); }

  /** Returns true if the min tick was set manually. */
  public boolean isTickOverride() { return tickOverride; }

  /** Sets whether or not this instrument has a manually set tick size. */
  public void setTickOverride(boolean tickOverride) {
   // Always announces, even when the flag did not change.
   boolean oldVal = this.tickOverride;
   this.tickOverride = tickOverride;
   notify("tickOverride", oldVal, this.tickOverride);
  }

  /** Returns the minimum tick as a string with the minimum number of decimals required */
  public String getMinTickAsString() { return CommonUtil.formatDouble(minTick, CommonUtil.decimalPlaces(minTick)); }

  /** Returns the 'point' size of this instrument (1 for futures and custom continuous instruments). If not set, the min tick is returned */
  public double getPointSize() {
   // Futures and custom continuous instruments report 1 whatever is stored; others fall back to
   // the tick while unset.
   if (isFuture() || isCustomContinuous()) return 1;
   if (pointSize <= 0) return minTick;
   return pointSize;
  }

  /** Sets the 'point' size of this instrument. */
  public void setPointSize(double pointSize) {
   // Values below the tick are raised to it, and values above 1 that are not among the listed
   // steps fall back to the tick.
   if (pointSize < minTick) pointSize = minTick;
   if (pointSize > 1 && !CommonUtil.contains(pointSize, new Object[] {2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0})) {
     CommonUtil.log.warning("MWInstrument::setPointSize() bad point size: " + pointSize + " " + getKey());
     pointSize = minTick;
   }
   double old = this.pointSize;
   this.pointSize = pointSize;
   // Only the first call computes pointPlaces.
   if (pointPlaces == -1000) pointPlaces = CommonUtil.decimalPlaces(getPointSize());
   notify("pointSize", old, this.pointSize);
  }

  /** Returns the point size as a string with the decimals of the min tick */
  public String getPointSizeAsString() { return CommonUtil.formatDouble(getPointSize(), CommonUtil.decimalPlaces(minTick)); }

  /** Returns the strike price for options */
  public Double getStrikePrice() { return strikePrice; }

  /** Sets the strike price for options */
  public void setStrikePrice(Double strikePrice) { this.strikePrice = strikePrice; }

  /** Returns the option type */
  public Enums.OptionType getOptionType() { return optionType; }

  /** Sets the option type */
  public void setOptionType(Enums.OptionType optionType) { this.optionType = optionType; }

  /** Returns the title, or the symbol if no title is set */
  public String getTitle() { return CommonUtil.isEmpty(title) ? symbol : title; }

  /** Sets the title */
  public void setTitle(String value) {
   // Compares with the effective title, which is the symbol when none is set, so setting the
   // symbol as title changes nothing. Listeners receive the raw new value, while the stored title
   // is cleaned.
   if (CommonUtil.isEqual(value, getTitle())) return;
   String oldVal = getTitle();
   title = CommonUtil.clean(value);
   notify("title", oldVal, value);
  }

  /** Convenience method to return the roll method */
  public Enums.RollMethod getRollMethod() { return getRollMethod(null); }

  /** Convenience method to return the roll method */
  public Enums.RollMethod getRollMethod(RollSettings overrideSettings) {
   // Instruments with no roll settings report NONE.
   RollSettings settings = getRollSettings(overrideSettings);
   return settings == null ? Enums.RollMethod.NONE : settings.getRollMethod();
  }

  /** Returns the roll settings for this contract. */
  public RollSettings getRollSettings() { return rollSettings; }

  /** Sets the roll settings for this contract. */
  public void setRollSettings(RollSettings rollSettings) {
   RollSettings tmp = this.rollSettings;
   this.rollSettings = rollSettings;
   notify("rollSettings", tmp, this.rollSettings);
  }

  /** Returns the given override, else the explicit roll settings for this instrument, else the default roll settings. */
  public RollSettings getRollSettings(RollSettings edittingOverride) {
   // Only futures and custom continuous instruments have roll settings; the order is the override
   // being edited, this instrument's own settings, then the platform defaults.
   if (!isFuture() && !isCustomContinuous()) return null; // No roll settings for non-futures
   if (edittingOverride != null) return edittingOverride;
   if (rollSettings != null) return rollSettings;
   return PlatformSettings.getRollSettings(this);
  }

  /** Returns the resolved bar build settings for this instrument. */
  public BarBuildSettings resolveBarBuildSettings() {
   // Own settings first, then those of the resolved trading hours, then the global historical data
   // settings.
   if (barBuildSettings != null) return barBuildSettings;
   TradingHours tf = resolveTradingHours();
   if (tf != null && tf.getBarBuildSettings() != null) return tf.getBarBuildSettings();
   return PlatformSettings.getHistDataSettings().getBarBuildSettings();
  }

  /** Returns the bar build settings for this instrument. */
  public BarBuildSettings getBarBuildSettings() { return barBuildSettings; }

  /** Sets the bar build settings for this instrument. */
  public void setBarBuildSettings(BarBuildSettings barBuildSettings) {
   BarBuildSettings tmp = this.barBuildSettings;
   this.barBuildSettings = barBuildSettings;
   notify("barBuild", tmp, barBuildSettings);
  }

  /** Formats a price for display. */
  @Override
  public String formatPrice(float price) { return formatValue(price); }

  /** Formats a price for display in short form */
  public String formatShort(float value) { return CommonUtil.compact(formatPrice(value)); }

  /** Formats a value for display in short form */
  public String formatShort(double value) { return CommonUtil.compact(formatValue(value)); }

  /**
   * Formats a value for display. The value is rounded to tick size.
   * If the value is NaN or +/- Infinity then an empty string is returned
   */
  public String formatValue(double value) {
   // Rounds to the tick and formats with the tick's decimal places, filling the places cache on
   // first use.
   double inc = getMinTick();
   if (places == -1000) places = CommonUtil.decimalPlaces(inc);
   return formatPriceWith(value, inc, places);
  }

  /**
   * Formats on the finer tenth step. When that step has more decimals than the tick, one trailing
   * '0' and a hanging '.' are dropped: tick 0.1 and tenth 0.01 turn 101.30 into "101.3".
   */
  public String formatTenth(double value) {
   double inc = getMinTick();
   if (places == -1000) places = CommonUtil.decimalPlaces(inc);
   if (places2 == -1000) places2 = CommonUtil.decimalPlaces(minTickTenth);
   String result = formatPriceWith(value, minTickTenth, places2);
   if (places2 > places) {
     // Strip trailing 0's and/or hanging '.'
     if (result.endsWith("0")) result = result.substring(0, result.length()-1);
     if (result.endsWith(".")) result = result.substring(0, result.length()-1);
   }
   return result;
  }

  /**
   * Returns "" for NaN and infinity. The display multiplier is applied first, and a display mask
   * then formats directly without tick rounding. Otherwise the value is rounded to inc and shown
   * in a fractional style for 1/64, 1/32, 1/8 and 1/256 steps, or as a decimal with the given
   * places.
   */
  public String formatPriceWith(double value, double inc, int places) {
   if (Double.isNaN(value) || Double.isInfinite(value)) return "";
   if (displayMultiplier > 0.0000001) value *= displayMultiplier;
   if (displayFormat != null) return displayFormat.format(value);
   // Each power of ten in the multiplier removes one decimal, up to four: a multiplier of 100
   // turns 4 places into 2.
   if (displayMultiplier > 0.000001) {
     if (displayMultiplier >= 10000) places -= 4;
     else if (displayMultiplier >= 1000) places -= 3;
     else if (displayMultiplier >= 100) places -= 2;
     else if (displayMultiplier >= 10) places -= 1;
   }

   double m = Math.round(value / inc);
   value = m * inc;
   // 1/64, 1/32 and 1/128 ticks are shown as whole'ddd (tenths of 32nds)
   if (inc == 1.0/64 || inc == 1.0/32 || inc == 1.0/128) {
     // The part after the apostrophe is the fraction in 320ths, padded to three digits. With a
     // 1/64 tick, 101.515625 gives whole 101 and 320 × 0.515625 = 165, shown as "101'165".
     double fraction, whole;
     fraction = Math.floor(value);
     int dec = (int) (320.0 * (value-fraction));
     whole = fraction;
     if (value < 0.0 ) {
       fraction = Math.ceil(value);
       whole=fraction;
       dec = (int) (320.0 * (fraction-value));
     }
     String neg2 = "";
     if (dec < 10) neg2 = "00";
     else if (dec < 100) neg2 = "0";
     // Negative values count back from the ceiling and a zero whole part keeps its sign: -0.25 on
     // a 1/32 tick shows "-0'080".
     if (value < 0.0 && whole == 0.0) return "-0'" + neg2 + dec;
     return ((int) whole) + "'" + neg2 + dec;
   }
   else if (inc == 1.0/128) {
     double whole;
     whole = Math.floor(value);
     double dec = value - whole;
     if (value < 0.0) {
       whole = Math.ceil(value);
       dec = whole - value;
     }
     if (value < 0.0 && whole == 0.0) return "-0 " + (int) (dec * 128) + "/128";
     return ((int) whole) + " " + (int) (dec * 128) + "/128";
   }
   else if (inc == 1.0/8) {
     // Eighths print as whole part and numerator: 2.375 gives "2 3/8" and -0.125 gives "-0 1/8".
     double whole;
     whole = Math.floor(value);
     double dec = value - whole;
     if (value < 0.0) {
       whole = Math.ceil(value);
       dec = whole - value;
     }
     if (value < 0.0 && whole == 0.0) return "-0 "+(int) (dec * 8) + "/8";
     else return ((int) whole) + " " + (int) (dec * 8) + "/8";
   }
   else if (inc == 1.0/256) {
     // Same layout in 256ths: 3.5 gives "3 128/256".
     double whole;
     whole = Math.floor(value);
     double dec = value - whole;
     if (value < 0.0) {
       whole = Math.ceil(value);
       dec = whole - value;
     }
     if (value < 0.0 && whole == 0.0) return "-0 " + (int) (dec * 256) + "/256";
     return ((int) whole) + " " + (int) (dec * 256) + "/256";
   }
   // Decimal output with the adjusted places.
   return CommonUtil.formatDouble(value, places);
  }

  /** Formats a float for display using the min tick. */
  public String formatValue(float value) {
    // Float variant: no NaN check and no rounding to the tick before formatting.
    double inc = getMinTick();
    if (places == -1000) places = CommonUtil.decimalPlaces(inc);
    return formatValue(value, getMinTickFloat(), places);
  }

  public String formatValueNormalized(float value) {
    double inc = getMinTick();
    if (places == -1000) places = CommonUtil.decimalPlaces(inc);
    return formatValueNormalized(value, getMinTickFloat(), places);
  }

  /**
   * Passing 0 digits makes the precision come from the tick size.
   */
  public String formatValue(float value, float inc) { return formatValue(value, inc, 0); }

  /**
   * Shares the multiplier, mask and fractional rules of formatPriceWith but compares float ticks
   * and prints through CommonUtil.formatNumber; the 320ths style covers 1/64, 1/32 and 1/128
   * ticks.
   */
  private String formatValue(float value, float tickSize, int currentDigits)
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


    if(tickSize == 1f/64 || tickSize == 1f/32 || tickSize == 1f/128)
    {
      // 320ths notation
      double price = Math.floor(value);
      int subtick = (int)(320.0 * (value - price));
      if(value < 0)
      {
        price = Math.ceil(value);
        subtick = (int)(320.0 * (price - value));
      }
      String pad = "";
      if(subtick < 10) pad = "00";
      else if(subtick < 100) pad = "0";
      if(value < 0 && price == 0)
        return "-0'" + pad + subtick;
      else
        return (int)price + "'" + pad + subtick;
    }
    else if(tickSize == 1f/8)
    {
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
   * Like formatValue(float) but never uses a fractional style, so a 1/32 tick prints as a decimal.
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
   * Inverse of the formatters. Null or blank gives 0, and a display mask parse is tried first. A
   * leading '-' is kept as the sign. Text with an apostrophe reads as whole plus 320ths, one or
   * two digits padded to three: "101'16" means 160/320, so 101.5. Text with '/' reads as an
   * optional whole part and a fraction: "3/8" gives 0.375. Plain decimals are divided by the
   * display multiplier.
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
    boolean neg = false;
    if(text.startsWith("-"))
    {
      neg = true;
      text = text.substring(1);
    }
    if(text.indexOf("'") >= 0)  // 320ths notation
    {
      String subtick = text.substring(text.indexOf("'")+1);
      if(CommonUtil.isEmpty(subtick)) subtick = "0";
      else
      if(subtick.length() == 1) subtick += "00";
      else
      if(subtick.length() == 2) subtick += "0";
      else if(subtick.length() > 3) subtick = subtick.substring(0, 2);
      int stickValue = CommonUtil.parseInt(subtick);
      // Subtick values above 320 are capped at 320, which adds one whole point.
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
      if(displayMultiplier > 1e-7) val /= displayMultiplier;
      return (neg ? -1 : 1) * val;
    }
  }

  /**
   * Short sells round to the point size for cash and to the tick otherwise.
   */
  public float round(float price, boolean shortSell)
  {
    if(!shortSell) return round(price);
    return roundToPoint(price);
  }

  /**
   * Counts ticks in a price after rounding it to the tick; priceFromInt reverses it, so 405 ticks
   * of 0.25 give 101.25.
   */
  public int priceToInt(float price)
  {
    return (int)Math.round(round((double)price)/getMinTick());
  }

  public int priceToInt(double price)
  {
    return (int)Math.round(round(price)/getMinTick());
  }

  public float priceFromInt(int price)
  {
    return price * getMinTickFloat();
  }

  public double priceFromIntD(int price)
  {
    return price * getMinTick();
  }

  /**
   * A zero tick leaves the price unchanged; the result is trimmed to 9 digits to drop binary noise
   * from the increment math.
   */
  public float round(float price)
  {
    if(minTick == 0) return price;
    return (float)CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, minTick), 9);
  }

  public double round(double price)
  {
    if(minTick == 0) return price;
    return CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, minTick), 9);
  }

  /**
   * Rounds to a tenth of the tick, not to minTickTenth, so binary-fraction ticks still get a tenth
   * here.
   */
  public float roundTenth(float price)
  {
    if(minTick == 0) return price;
    return (float)CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, minTick/10), 9);
  }

  public double roundTenth(double price)
  {
    if(minTick == 0) return price;
    return CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, minTick/10), 9);
  }

  /**
   * Only cash rounds to the point size, with values within one tick of zero becoming 0; everything
   * else rounds to the tick.
   */
  public float roundToPoint(float price)
  {
    if(!isCash()) return round(price);
    if(minTick != 0 && price < minTick && price > -minTick)  // values within one tick round to 0
      return 0;
    else
      return (float)CommonUtil.roundToDigits(CommonUtil.roundToIncrement(price, getPointSize()), 9);
  }

  /**
   * Like roundToPoint but floors to the point size and trims to 6 digits.
   */
  public float floorToPoint(float price)
  {
    if(!isCash()) return round(price);
    if(minTick != 0 && price < minTick && price > -minTick)  // values within one tick round to 0
      return 0;
    else
      return CommonUtil.roundToDigits(CommonUtil.floorToIncrement(price, (float)getPointSize()), 6);
  }

  /**
   * Order: own description, source description, title field, then generated text. Stocks show the
   * title with the exchange in parentheses, futures show "Futures SYM" prefixed with the expiry
   * month and year when known, and other types show the symbol.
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

  /**
   * Compares with the effective description, so storing the generated text again changes nothing.
   */
  public void setDescription(String description)
  {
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

  /**
   * Ignored when the id equals the current one or resolves to the hours already in use; otherwise
   * the caches are cleared.
   */
  public void setTradingHoursID(String thID)
  {
    if(CommonUtil.equal(thID, tradingHoursID)) return;
    if(getTradingHours() == TradingHours.get(thID)) return;
    tradingHoursID = thID;
    tradingHoursUpdated();
  }

  /**
   * Caches a resolved result; when resolution finds nothing the NONE hours are returned each time
   * without caching.
   */
  public TradingHours getTradingHours()
  {
    if(tradingHours != null) return tradingHours;
    tradingHours = resolveTradingHours();
    if(tradingHours == null) return TradingHours.get(TradingHours.NONE);
    return tradingHours;
  }

  /**
   * Caches the default hours of the root symbol's group; with none defined the full trading hours
   * are returned but not cached.
   */
  public TradingHours getDefaultHours()
  {
    if(defaultHours != null) return defaultHours;
    defaultHours = TradingHours.getDefault(SymbolUtil.getTradingHoursGroup(SymbolUtil.getRootSymbol(this), getSourceType()));
    return (defaultHours == null ? getTradingHours() : defaultHours); // use full trading hours if no default is defined
  }

  /** Clears the internal TradingHour cache. */
  public void tradingHoursUpdated()
  {
    // Clears the caches and re-resolves the time zone at once, which also refills the trading
    // hours cache.
    tradingHours = null;
    timeZone = null;
    lastTHResolve = 0;
    resolveTimeZone(); // force new
  }

  /**
   * Order: crypto hours for crypto; hours registered for the exchange, then the primary exchange;
   * a time-zone-only schedule when no connection serves the instrument; connection-specific cash
   * hours; the underlying's group for futures; connection-type forex hours; cash defaults; a table
   * of stock exchanges with blank or "SMART" replaced by the primary exchange; then the
   * time-zone-only schedule.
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

    // Without a connection the warning is logged only when some connection exists.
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
    if(con.usesFxcmCashHours() && isCash()) return TradingHours.get(TradingHours.FXCM);
    // Futures without a trading hours group get a time-zone-only schedule instead of continuing
    // down the list.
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
    if(isCash()) return TradingHours.get(TradingHours.FXCM);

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

    // Exact, case-sensitive matches on the exchange text.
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
        // Unknown exchanges still try the trading hours group for futures and custom continuous
        // instruments before the fallback.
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
    // With an explicit id the registry entry is returned directly; otherwise the computed result
    // is reused for one second and each fresh computation also resolves the time zone.
    if(CommonUtil.isEmpty(tradingHoursID))
    {
      // Use the cached result for up to 1 second.
      if(System.currentTimeMillis() - lastTHResolve < 1000) return lastTH;
      lastTH = _resolveTradingHours();
      lastTHResolve = System.currentTimeMillis();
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
    // Uses the trading hours calendar, else a calendar in the resolved time zone.
    TradingHours th = getTradingHours();
    if(th != null) return th.getCalendar();
    return CommonUtil.createCalendar(resolveTimeZone());
  }

  /**
   * This and the session methods below all delegate to getTradingHours(), so they follow the
   * explicit trading hours id when set and the resolved hours otherwise, passing the futures flag
   * through.
   */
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
    // Uses the three-argument check with severHrs set to true.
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

  /**
   * Extended hours exist only if the trading hours have them; the saved flag can then turn them
   * off, and without a flag the trading hours decide.
   */
  public boolean hasExtendedHours()
  {
    TradingHours th = getTradingHours();
    if(th != null && !th.hasExtendedHours()) return false;
    if(extendedData != null) return extendedData;
    return th == null || th.hasExtendedHours();
  }

  /**
   * The instrument override wins; otherwise the chart setting.
   */
  public boolean isShowExtendedData()
  {
    return (showExtendedData == null ? PlatformSettings.getCgSettings().isShowExtended() : showExtendedData);
  }

  public void setShowExtendedData(boolean b)
  {
    showExtendedData = b;
  }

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

  /**
   * Returns the platform time zone without storing it when none is set; resolveTimeZone stores it
   * instead.
   */
  public TimeZone getTimeZone()
  {
    if(timeZone == null) return PlatformSettings.getEffectiveTimeZone();
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone)
  {
    this.timeZone = timeZone;
  }

  /**
   * Order: stored zone, then the trading hours' zone (returned but not stored), then the platform
   * zone, which is stored.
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
    // Options with the listed currency or exchange code report 1, so option P&L uses a contract
    // size of 1 for them.
    if (isOption() && (CommonUtil.equal(getCurrency(), "INR") || CommonUtil.equal(getExchange(), "NSE"))) return 1;
    return contractSize;
  }

  public void setContractSize(int value)
  {
    contractSize = value;
  }

  public double getPointValue()
  {
    // A zero point value on futures or custom continuous instruments is looked up from the
    // underlying on every call; the stored value stays 0.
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
    // Zero or NaN quantity costs nothing and the sign is dropped. Default commission uses the
    // type's table, and no table means 0. With base 1, unit cost 0.5 and unit size 100, 300 or
    // -300 units cost 1 + 0.5 × 3 = 2.5.
    if (quantity == 0f || Float.isNaN(quantity)) return 0;
    quantity = Math.abs(quantity);

    if (useDefaultCommission)
    {
      Commission comm = Commission.get(getType());
      if (comm == null) return 0;
      return comm.getBaseCost() + comm.getUnitCost() * (quantity / comm.getUnitSize());
    }
    else return baseCost + unitCost * (quantity / unitSize);
  }

  /** Returns the Flag that this instrument is marked with or null if it is not flagged */
  public Flag getFlag()
  {
    // A flag id that no longer resolves is cleared, which announces the change and marks the
    // registry unsaved.
    if(CommonUtil.isEmpty(flagId)) return null;
    Flag f = Flag.get(flagId);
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
    // Always announces; only a real change calls update(), which tells listeners and marks the
    // registry unsaved.
    String oldId = this.flagId;
    this.flagId = flagId;
    notify("flagId", oldId, flagId);
    if(!CommonUtil.equal(oldId, flagId)) update(this);
  }

  public String getNotes()
  {
    return notes;
  }

  public void setNotes(String note)
  {
    // Same pattern as setFlagId.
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
    // Equality is by key, so two instances with the same symbol, exchange and service are equal; a
    // non-instrument argument fails the cast and returns false.
    if(obj == null) return false;
    if(obj == this) return true;

    try
    {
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

  /**
   * Can return -1000 before the tick has been set or used for formatting.
   */
  public int getDecimalPlaces()
  {
    return places;
  }

  public MWInstrument getHistoricalInstrument()
  {
    // Null when no historical symbol is set, when it names this instrument, or when the lookup
    // returns this instance.
    if(CommonUtil.isEmpty(historicalSymbol)) return null;
    if(CommonUtil.equal(historicalSymbol, getSymbol()) && CommonUtil.equal(historicalExchange, getExchange())) return null;
    MWInstrument hInstr = get(historicalSymbol, historicalExchange);
    if(hInstr == this) return null; // Make sure we don't set this instrument as historical
    return hInstr;
  }

  public void setHistoricalInstrument(MWInstrument inst)
  {
    // Passing null or this instance clears the historical symbol and exchange.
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
    // Orders by key; a null argument sorts first.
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

  public MWInstrument getInstrument(Enums.ServiceType serviceType, boolean add)
  {
    // Return the instrument specific for the given service
    if (serviceType != getSourceType() && serviceType != null)
    {
      // For another service: a registered instrument under the translated symbol, then a new one
      // built from the mapping (registered only when add is true), then for futures one from
      // SymbolUtil; otherwise this instance.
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
    // Replay accounts always get this instance. Otherwise custom continuous instruments use their
    // active contract, or this when none, and an account turns that into the instrument for its
    // lead account's service, registering it if needed.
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

  public String getHistoricalSymbol()
  {
    // An explicit historical symbol wins. With a separate historical source, symbolData is used
    // when set, else the symbol for that source's service, or for the own service when the
    // source's connection is gone.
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
    // Like getHistoricalSymbol() but symbolData is used only when the requested service is this
    // instrument's own.
    if(!CommonUtil.isEmpty(historicalSymbol)) return historicalSymbol;
    if (historicalSource != null && !historicalSource.equals(source))
    {
      String sym = getSymbolData();
      if(!CommonUtil.isEmpty(sym) && getSourceType() == serviceType) return sym;
      return getSymbol(serviceType);
    }
    else return getSymbol(serviceType);
  }

  public String getNewsSymbol()
  {
    // Same rules as getHistoricalSymbol without the explicit override.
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

  public SymbolInfo findMapping(Enums.ServiceType serviceType)
  {
    // Exact mapping first, else the first mapping in the same family (isIB, isFXCM, isRithmic or
    // isCQG) in enum order. A null type with no exact entry throws.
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

  public ConnectionID getSource()
  {
    // Falls back to the primary connection's id without storing it.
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
    // The same persist string counts as no change. The first assignment only clears the key cache;
    // later changes within the same service set the field directly, and a move to another service
    // goes through updateKey because the service name is in the key.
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
    // Without a source the account service picks the connection and thus the service type.
    if(source == null)
    {
      ConnectionProvider current = AccountService.getConnectionFor(this);
      if(current == null) return null;
      return current.getServiceInfo().getServiceType();
    }
    return source.getService();
  }

  public boolean isSymbolUnique()
  {
    // Local-only instruments and those without a service are never symbol-unique, so their keys
    // include the exchange.
    if(isLocalDataOnly()) return false;
    Enums.ServiceType srcType = getSourceType();
    if(srcType == null) return false;
    return srcType.isSymbolUnique();
  }

  public Service getRealTimeService()
  {
    // The override wins when set; a missing connection then gives null with no fallback to the
    // main source.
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
    // A value equal to the current source is stored as null.
    if(compare(src, getSource())) src = null;
    realTimeSource = src;
  }

  private boolean compare(ConnectionID c1, ConnectionID c2)
  {
    // ConnectionIDs compare by persist string.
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
    // JSON text is an array of SymbolInfo objects and replaces the whole map; XML adds its "map"
    // elements onto the existing map, one per service. Blank input leaves the map alone, and bad
    // entries are logged.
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
    // The first answer is cached for the instance's life. Non-futures: false. Otherwise true when
    // the continuous setting of its service applies or the account reports historical support;
    // else the answer for the second contract of the past year, or for this instrument when the
    // year has fewer than two.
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
    // Skips writing when nothing changed and the file exists; the flag is cleared before writing.
    Workspace workspace = AccountService.getWorkspace();
    File outputFile = new File(workspace.getConfigDir(),"instruments.csv");
    if(!unsavedChanges && outputFile.exists()) return;
    unsavedChanges = false;

    save(workspace, getAll());
  }

  public static void save(Workspace workspace, List<MWInstrument> instruments)
  {
    // Writes instruments.csv: a header built from the value table, then one row per instrument.
    // Errors are printed, not thrown.
    try
    {
      PrintWriter out = new PrintWriter(new File(workspace.getConfigDir(),"instruments.csv"));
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
    // Rebuilds the registry from instruments.csv under the idMap lock. Instruments are registered
    // before their custom definitions load because loadDefinition finds dependents through the
    // registry. Exchange migration follows, and the file is written back when missing or when
    // anything changed during load.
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

      migrateExchanges(instruments);

      if(!new File(AccountService.getWorkspace().getConfigDir(),"instruments.csv").exists() || unsavedChanges) save();
      unsavedChanges=false;
    }
  }

  /** If necessary update the exchange (and for IB the currency) of a loaded future instrument */
  public static void migrateExchange(MWInstrument inst)
  {
    // Applies only to futures of two service families: one moves a listed underlying from one
    // exchange to another, the other remaps exchange and currency through IBUtil. Each change goes
    // through setExchange or setCurrency and marks the registry unsaved.
    Enums.ServiceType srcType = inst.getSourceType();
    if(srcType == null || !inst.isFuture()) return;
    if(!srcType.isIB() && !srcType.isRithmic()) return;

    String exchange   = CommonUtil.nullToEmpty(inst.getExchange()).toUpperCase();
    String underlying = CommonUtil.nullToEmpty(inst.getBaseSymbol()).toUpperCase();
    if(CommonUtil.isEmpty(underlying)) underlying = CommonUtil.nullToEmpty(inst.getUnderlying()).toUpperCase();

    if(srcType.isRithmic())
    {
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
    // Skipped when no service is active or ready.
    if(!AccountService.hasActiveService() && !AccountService.isAnyReady()) return;

    for(MWInstrument inst : instruments) migrateExchange(inst);
  }

  /**
   * The first line is parsed as a header and, when it yields a table, skipped; each later line
   * goes through fromCSV, and rows that throw or give null are left out. A missing file gives an
   * empty list.
   */
  static public List load(File file) {
    long ts = System.currentTimeMillis();
    List result = new ArrayList();
    if(!file.exists()) return result;
    try {
      BufferedReader br = new BufferedReader(new FileReader(file));
      String line = br.readLine();
      Map map = null;
      if(line != null) map = CsvUtils.parseHeader(line);
      if(map != null) line = br.readLine(); // skip header
      while(line != null) {
        MWInstrument mw = null;
        try { mw = fromCSV(line, map); } catch(Exception e) { e.printStackTrace(); }
        if(mw != null) result.add(mw);
        line = br.readLine();
      }
      br.close();
    }catch(Exception e) { e.printStackTrace(); }
    CommonUtil.logger.info("MWInstrument::load() load instruments: " + result.size() + " elapsed: " + (System.currentTimeMillis()-ts));
    return result;
  }

  @SuppressWarnings("unchecked")
  static public List load(Workspace ws) {
    // Drops instruments whose service the workspace no longer lists, unless local-only, and marks
    // the registry unsaved so the file is rewritten.
    File file = new File(ws.getConfigDir(), "instruments.csv");
    List dbFeeds = new ArrayList();
    List result = load(file);
    List serviceTypes = ws.getServiceTypes();

    if(!CommonUtil.isEmpty(serviceTypes)) {
      List<MWInstrument> list = new ArrayList<>(result);
      for(MWInstrument instrument : list) {
        Enums.ServiceType service = instrument.getSourceType();
        if(!instrument.isLocalDataOnly() && service != null && !serviceTypes.contains(service)) {
          CommonUtil.logger.warning("MWInstrument::load() removing instrument: "+instrument.getKey());
          result.remove(instrument);
          unsavedChanges = true;
        }
      }
    }
    return result;
  }

  public static MWInstrument fromCSV(String line, Map map) {
    // Columns 0 to 48 are read with no size check, so each row must hold at least 49 fields. A
    // shorter row throws, and load(File) then skips that row. Columns 49 and
    // up are each guarded by a size check, so rows that end early still load with defaults.
    List<String> list = CsvUtils.splitLine(line);
    // A blank line gives null and the loader skips it.
    if(CommonUtil.isEmpty(list)) return null;
    MWInstrument mw = new MWInstrument();
    // Source is assigned first and directly, so later steps that call getSourceType(), such as the
    // legacy expiry check, see it; the key cache is still empty at this point.
    mw.source = ConnectionID.get(CsvUtils.resolveValue(list.get(43), map));

    // clean() is called with this flag, which is false, so text values pass through unchanged.
    boolean isWindows7 = false;
    mw.id = CsvUtils.parseInt(list.get(0));
    mw.underlying = clean(list.get(1), isWindows7);
    mw.baseSymbol = clean(list.get(2), isWindows7);
    mw.productCode = list.get(3);
    mw.type = Enums.InstrumentType.fromShortCode(list.get(4));
    mw.symbol = clean(list.get(5), isWindows7);
    mw.exchange = clean(CsvUtils.resolveValue(list.get(6), map), isWindows7);
    mw.primaryExchange = CsvUtils.resolveValue(list.get(7), map);
    mw.currency = CsvUtils.resolveValue(list.get(8), map);
    mw.symbolDisplay = clean(list.get(9), isWindows7);
    mw.symbolData = clean(list.get(10), isWindows7);
    mw.symbolDir = clean(list.get(11), isWindows7);
    mw.historicalSymbol = clean(list.get(12), isWindows7);
    mw.historicalExchange = list.get(13);
    mw.serviceId = list.get(14);
    mw.expiryDate = CsvUtils.parseDate(list.get(15));
    mw.title = clean(list.get(16), isWindows7);
    mw.description = clean(list.get(17), isWindows7);
    mw.sourceDescription = list.get(18);
    mw.sectorId = list.get(19);
    mw.industryGroupId = list.get(20);
    // Time zone sits in column 22 and the trading hours id in column 21.
    mw.setTimeZone(CsvUtils.parseTimeZone(list.get(22)));
    mw.tradingHoursID = list.get(21);
    // setMinTick and setPointSize apply their range rules to saved values, so an out-of-range tick
    // loads as 0.01 and the point size ends up at least the tick.
    mw.setMinTick(CsvUtils.parseDouble(CsvUtils.resolveValue(list.get(23), map)));
    mw.tickOverride = CsvUtils.parseBoolean(list.get(24));
    mw.setPointSize(CsvUtils.parseDouble(CsvUtils.resolveValue(list.get(25), map)));
    mw.priceMagnifier = CsvUtils.parseDouble(list.get(26));
    mw.plDivisor = CsvUtils.parseDouble(list.get(27));
    mw.contractSize = CsvUtils.parseInt(list.get(28));
    mw.contractValue = CsvUtils.parseDouble(list.get(29));
    mw.pointValue = CsvUtils.parseDouble(list.get(30));
    mw.displayMultiplier=CsvUtils.parseDouble(list.get(31));
    mw.setDisplayMask(list.get(32));
    mw.strikePrice = CsvUtils.parseDoubleObject(list.get(33));
    String str = list.get(34);
    // Column 34 holds "C" or "P"; anything else leaves the option type null.
    if(CommonUtil.equal(str,"C")) mw.optionType = OptionType.CALL;
    else if(CommonUtil.equal(str,"P")) mw.optionType = OptionType.PUT;
    mw.extendedData = CsvUtils.parseBooleanObject(list.get(35));
    mw.showExtendedData = CsvUtils.parseBooleanObject(list.get(36));
    mw.localDataOnly = CsvUtils.parseBoolean(list.get(37));
    mw.intradayData = CsvUtils.parseBoolean(list.get(38));
    mw.useDefaultCommission = CsvUtils.parseBoolean(list.get(39));
    mw.baseCost = CsvUtils.parseDouble(list.get(40));
    mw.unitCost = CsvUtils.parseDouble(list.get(41));
    mw.unitSize = CsvUtils.parseInt(list.get(42));
    mw.realTimeSource = ConnectionID.get(CsvUtils.resolveValue(list.get(44), map));
    mw.historicalSource = ConnectionID.get(CsvUtils.resolveValue(list.get(45), map));
    mw.newsSource = ConnectionID.get(CsvUtils.resolveValue(list.get(46), map));
    if(!CommonUtil.isBlank(list.get(47))) mw.setServiceMapConfig(list.get(47));
    if(!CommonUtil.isBlank(list.get(48))) mw.customDefinition = list.get(48);
    if(list.size() > 49) mw.useContinuousData = CsvUtils.parseBoolean(list.get(49));
    if(list.size() > 50) mw.flagId = CsvUtils.resolveValue(list.get(50), map);
    // Roll settings exist only when column 51 names a method; columns 52, 58 and 60 to 63 are read
    // only then, and unknown names are ignored.
    if(list.size() > 51) {
      str = CsvUtils.resolveValue(list.get(51), map);
      if(!CommonUtil.isBlank(str)) {
        RollSettings ro = new RollSettings();
        mw.rollSettings = ro;
        try { ro.setRollMethod(Enums.RollMethod.valueOf(str)); } catch(Exception ex) {}
        if(list.size() > 52) {
          str = CsvUtils.resolveValue(list.get(52), map);
          if(!CommonUtil.isBlank(str)) {
            try { ro.setAdjustMethod(Enums.BackAdjustMethod.valueOf(str)); } catch(Exception ex) {}
          }
        }
        if(list.size() > 58) ro.setDays(CsvUtils.parseInt(list.get(58)));
        if(list.size() > 60) ro.setBusinessDays(CsvUtils.parseBoolean(list.get(60)));
        if(list.size() > 61) ro.setDOM(CsvUtils.parseInt(list.get(61)));
        if(list.size() > 62) {
          str = CsvUtils.resolveValue(list.get(62), map);
          if(!CommonUtil.isBlank(str)) {
            try { ro.setDOW(DayOfWeek.valueOf(str)); } catch(Exception ex) {}
          }
        }
        if(list.size() > 63) {
          str = CsvUtils.resolveValue(list.get(63), map);
          if(!CommonUtil.isBlank(str)) {
            try { ro.setWOM(Enums.RollWeekOfMonth.valueOf(str)); } catch(Exception ex) {}
          }
        }
      }
    }
    if(list.size() > 53) mw.backFillEnabled = CsvUtils.parseBooleanObject(list.get(53));
    if(list.size() > 54) mw.resolved = CsvUtils.parseBoolean(list.get(54));
    if(list.size() > 55) {
      mw.commonSymbol = list.get(55);
      if(CommonUtil.isBlank(mw.commonSymbol)) mw.commonSymbol = null;
    }
    if(list.size() > 56) {
      mw.altCommonSymbol = list.get(56);
      if(CommonUtil.isBlank(mw.altCommonSymbol)) mw.altCommonSymbol = null;
    }
    if(list.size() > 57) mw.useContinuousIntraday = CsvUtils.parseBoolean(list.get(57));

    if(list.size() > 59) mw.contractNumber = CsvUtils.parseInt(list.get(59));
    // Bar build columns 64 to 66. Settings are kept only when some column had a value; once one
    // did, a start time is set even from a blank cell, and settings equal to the global ones are
    // dropped.
    if(list.size() > 64) {
      boolean modified = false;
      BarBuildSettings bs = new BarBuildSettings();
      str = list.get(64);
      if(!CommonUtil.isBlank(str)) { modified = true; bs.set("tz", TimeZone.getTimeZone(str)); }
      if(list.size() > 65) { str = list.get(65); if(!CommonUtil.isBlank(str)) { modified = true; bs.set("method", Enums.BarSizeMethod.valueOf(str));}}
      if(list.size() > 66) {
        str = list.get(66);
        if(!CommonUtil.isBlank(str) || modified) { modified = true; bs.set("startTime", CsvUtils.parseInt(str)); }
      }
      BarBuildSettings g = PlatformSettings.getHistDataSettings().getBarBuildSettings();
      if(CommonUtil.equal(bs, g)) bs = null;
      mw.barBuildSettings = modified ? bs: null;
      if(bs != null) bs.onUpdated();
    }
    if(list.size() > 67) mw.notes = list.get(67);
    // Blank values or values containing "N" leave the override null.
    if(list.size() > 68) {
      if(!CommonUtil.isBlank(list.get(68)) && !CommonUtil.contains(list.get(68), "N"))
        mw.minuteDailyBars = CsvUtils.parseBooleanObject(list.get(68));
    }
    if(list.size() > 69) mw.country = list.get(69);
    if(list.size() > 70) mw.opol = list.get(70);

    // Legacy futures symbols whose expiry lies more than 2922 days back get a freshly looked-up expiry date
    if(mw.isFuture() && mw.expiryDate != null && (System.currentTimeMillis() - mw.expiryDate.getTime()) > 252460800000L && SymbolUtil.isLegacySymbol(mw.symbol)) {
      // When no new date is found the old one is kept.
      Date newExpiryDate = SymbolUtil.findExpiryDate(mw.underlying, mw.symbol, mw.getSourceType());
      if(newExpiryDate != null) {
        CommonUtil.logger.warning("MWInstrument::fromCSV() migrating expired symbol: " + mw.symbol + " " + CommonUtil.formatDate(mw.expiryDate) + " -> " + CommonUtil.formatDate(newExpiryDate));
        mw.expiryDate = newExpiryDate;
      }
    }

    return mw;
  }

  /**
   * Writes one row in the column order fromCSV reads; exchange, currency, sources and tick go
   * through the value table. Descriptions repeating the title or each other are blanked, stocks
   * and cash write no underlying, common symbols are written only in debug mode, and the
   * definition only for real custom instruments.
   */
  public static void toCSV(MWInstrument mw, Map map, PrintWriter pw) {
    String oLetter=null;
    if(mw.optionType==OptionType.CALL) oLetter="C";
    else if(mw.optionType==OptionType.PUT) oLetter="P";

    // We don't want to replicate the same thing 3 times
    String title = mw.title;
    String description = mw.description;
    String sourceDescription = mw.sourceDescription;
    // The source description is dropped when it equals the title or a description exists; the
    // description is dropped when it equals the title or the remaining source description.
    if(CommonUtil.equal(sourceDescription, title) || !CommonUtil.isBlank(description)) sourceDescription = null;
    if(CommonUtil.equal(description, mw.title)) description = null;
    else if(CommonUtil.equal(description, sourceDescription)) description = null;

    String underlying = mw.underlying;
    if(mw.isStock() || mw.isCash()) underlying = null;  // not stored for stocks and cash
    
    RollSettings rollSettings = mw.rollSettings;
    BarBuildSettings barBuildSettings = mw.barBuildSettings;

    CsvUtils.writeRow(pw, new Object[] {
      mw.id>0?mw.id:null,    // 0
      underlying,            // 1
      mw.baseSymbol,         // 2
      mw.productCode,        // 3
      (mw.type==null) ? "" : mw.type.getShortCode(),    // 4
      mw.symbol,             // 5
      CsvUtils.resolveValue(mw.exchange, map),    // 6
      CsvUtils.resolveValue(mw.primaryExchange, map),    // 7
      CsvUtils.resolveValue(mw.currency, map),    // 8
      mw.symbolDisplay,      // 9
      mw.symbolData,         // 10
      mw.symbolDir,          // 11
      mw.historicalSymbol,   // 12
      mw.historicalExchange, // 13
      mw.serviceId,          // 14
      mw.expiryDate,         // 15
      title,                 // 16
      description,           // 17
      sourceDescription,     // 18
      mw.sectorId,           // 19
      mw.industryGroupId,    // 20
      mw.tradingHoursID,     // 21 
      mw.timeZone,           // 22
      CsvUtils.resolveValue(CsvUtils.formatDouble(mw.minTick), map),    // 23
      mw.tickOverride,       // 24
      CsvUtils.resolveValue(CsvUtils.formatDouble(mw.pointSize), map),  // 25
      mw.priceMagnifier,     // 26
      mw.plDivisor,          // 27
      mw.contractSize,       // 28
      mw.contractValue,      // 29
      mw.pointValue,         // 30
      mw.displayMultiplier,  // 31
      mw.displayMask,        // 32
      mw.strikePrice,        // 33
      oLetter,               // 34
      mw.extendedData,       // 35
      mw.showExtendedData,   // 36
      mw.localDataOnly,      // 37
      mw.intradayData,       // 38
      mw.useDefaultCommission, // 39
      mw.baseCost,           // 40
      mw.unitCost,           // 41
      mw.unitSize,           // 42
      CsvUtils.resolveValue(mw.source==null?"":mw.source.getPersistString(), map),   // 43
      CsvUtils.resolveValue(mw.realTimeSource==null?"":mw.realTimeSource.getPersistString(), map), // 44
      CsvUtils.resolveValue(mw.historicalSource==null?"":mw.historicalSource.getPersistString(), map), // 45
      CsvUtils.resolveValue(mw.newsSource==null?"":mw.newsSource.getPersistString(), map), // 46
      (mw.getServiceMap() == null) ? "" : mw.getServiceMapConfig(),    // 47
      (mw.isCustom() ? mw.getCustomDefinition() : ""),    // 48
      mw.useContinuousData, //49
      mw.flagId, //50
      (rollSettings == null) ? null : rollSettings.getRollMethod(), //51
      (rollSettings == null) ? null : rollSettings.getAdjustMethod(), //52
      mw.backFillEnabled, //53
      mw.resolved, //54
      AppSettings.isDebugMode() ? mw.commonSymbol : "", //55
      AppSettings.isDebugMode() ? mw.altCommonSymbol : "", //56
      mw.useContinuousIntraday, //57
      (rollSettings == null) ? null : rollSettings.getDays(), //58
      (mw.contractNumber), //59
      (rollSettings == null) ? null : rollSettings.isBusinessDays(), //60
      (rollSettings == null) ? null : rollSettings.getDOM(), //61
      (rollSettings == null) ? null : rollSettings.getDOW(), //62
      (rollSettings == null) ? null : rollSettings.getWOM(), //63
      (barBuildSettings == null) ? null : barBuildSettings.getTz(), // 64
      (barBuildSettings == null) ? null : barBuildSettings.getMethod(), // 65
      (barBuildSettings == null) ? null : barBuildSettings.getStartTime(), // 66
      mw.notes, // 67
      mw.minuteDailyBars, // 68
      mw.country, // 69
      mw.opol // 70
    });
  }

  /**
   * Builds the value table passed to writeHeader and resolveValue from exchange, primary exchange,
   * currency, the four source persist strings, tick, point size and flag id of every instrument,
   * with indexes counting up from 1.
   */
  private static Map createMap(List values) {
    Map map = new HashMap();
    int idx = 1;
    for(MWInstrument i : (List<MWInstrument>)values) {
      idx = CsvUtils.registerValue(i.exchange, map, idx);
      idx = CsvUtils.registerValue(i.primaryExchange, map, idx);
      idx = CsvUtils.registerValue(i.currency, map, idx);
      idx = CsvUtils.registerValue(i.source==null?"":i.source.getPersistString(), map, idx);
      idx = CsvUtils.registerValue(i.realTimeSource==null?"":i.realTimeSource.getPersistString(), map, idx);
      idx = CsvUtils.registerValue(i.historicalSource==null?"":i.historicalSource.getPersistString(), map, idx);
      idx = CsvUtils.registerValue(i.newsSource==null?"":i.newsSource.getPersistString(), map, idx);
      idx = CsvUtils.registerValue(CsvUtils.formatDouble(i.minTick), map, idx);
      idx = CsvUtils.registerValue(CsvUtils.formatDouble(i.pointSize), map, idx);
      idx = CsvUtils.registerValue(i.flagId, map, idx);
    }
    return map;
  }

  // Drops characters above code point 256 when enabled
  private static String clean(String str, boolean isWindows7) {
    if(isWindows7 && !CommonUtil.isBlank(str)) {
      StringBuffer sb = new StringBuffer();
      for(int i=0; i<str.length(); i++) {
        char c = str.charAt(i);
        if(c > 256) continue;
        sb.append(c);
      }
      return sb.toString();
    }
    return str;
  }

  static public String convertKey(String key)
  {
    // Turns "SYM.EXCH.SVC" into "SYM.SVC" when SVC is the enum constant name of a symbol-unique
    // service; keys without '.', with an unknown last part or a non-unique service come back
    // unchanged. The symbol part ends at the first '.'.
    if (key.indexOf('.') < 0) return key;
    String last = key.substring(key.lastIndexOf('.')+1);
    ServiceType type = null;
    try { type = ServiceType.valueOf(last); }catch(Exception ignore) {}
    if (type == null) return key;
    if (!type.isSymbolUnique()) return key;
    return key.substring(0, key.indexOf('.')) + "." + type.getName();
  }

  static public MWInstrument get(Instrument inst)
  {
    // A LiveTicker carries its instrument; other Instrument objects are looked up by symbol and
    // exchange.
    if (inst == null) return null;
    try { return ((LiveTicker)inst).getInstrument(); }
    catch(Exception ignore) {}
    return get(inst.getSymbol(), inst.getExchangeSymbol());
  }

  static public MWInstrument get(int id)
  {
    synchronized(idMap)
    {
      return (MWInstrument)idMap.get(id);
    }
  }

  /**
   * Clears only the related-instrument cache, so getRelated rebuilds entries after mappings
   * change.
   */
  static public void clearServiceMap()
  {
    synchronized(idMap)
    {
      symbol2RelatedMap.clear();
    }
  }

  /** Find instrument by Symbol and Type*/
  static public MWInstrument get(String symbol, ServiceType type)
  {
    // For the primary service, the plain symbol lookup wins if its source matches. Then the
    // symbol, display and related lists go through findMatch (exact, compatible, or no service),
    // and finally the same lists are scanned for an exact source only. Null when nothing matches.
    if (type == null) return bySymbol(symbol);
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    if (type == AccountService.getPrimaryServiceType())
    {
      MWInstrument inst = bySymbol(symbol);
      if (inst != null && inst.getSourceType() == type) return inst;
    }

    symbol = symbol.trim().toUpperCase();

    List list = null;
    List dlist = null;
    synchronized(idMap)
    {
      list = (List)symbol2InstrumentMap.get(symbol);
      MWInstrument inst = findMatch(list, type);
      if (inst != null) return inst;
      dlist = (List)symbolDisplayMap.get(symbol);
      if (dlist != null) dlist = new ArrayList(dlist);
    }

    MWInstrument inst = findMatch(dlist, type);
    if (inst != null) return inst;

    List rlist = getRelated(symbol);
    inst = findMatch(rlist, type);
    if (inst != null) return inst;

    if (!CommonUtil.isEmpty(list))
      for(int i=0; i < list.size(); i++)
      {
        inst = (MWInstrument)list.get(i);
        if (inst == null) continue;
        if (inst.getSourceType() == type) return inst;
      }

    if (!CommonUtil.isEmpty(dlist))
      for(int i=0; i < dlist.size(); i++)
      {
        inst = (MWInstrument)dlist.get(i);
        if (inst == null) continue;
        if (inst.getSourceType() == type) return inst;
      }

    if (!CommonUtil.isEmpty(rlist))
      for(int i=0; i < rlist.size(); i++)
      {
        inst = (MWInstrument)rlist.get(i);
        if (inst == null) continue;
        if (inst.getSourceType() == type) return inst;
      }

    return null;
  }

  /** Find instrument by Symbol and strict Type*/
  static public MWInstrument getStrict(String symbol, ServiceType type)
  {
    // Like get(symbol, type) without the primary-service shortcut and the final scans.
    if (type == null) return bySymbol(symbol);
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    symbol = symbol.trim().toUpperCase();
    synchronized(idMap)
    {
      List list = (List)symbol2InstrumentMap.get(symbol);
      MWInstrument inst = findMatch(list, type);
      if (inst != null) return inst;
      list = (List)symbolDisplayMap.get(symbol);
      inst = findMatch(list, type);
      if (inst != null) return inst;
    }

    return findMatch(getRelated(symbol), type);
  }

  /** Instruments related to the symbol through their service symbols (cached) */
  static public List getRelated(String symbol)
  {
    // Cached per symbol. Collects the symbol's instrument and those of its mapped symbols, then
    // every other instrument with a mapping whose symbol matches. The returned list is the cached
    // one, so callers must not change it.
    if (CommonUtil.isNullOrEmpty(symbol)) return new ArrayList();
    String key = symbol.trim().toUpperCase();
    List list = null;
    synchronized(idMap)
    {
      list = (List)symbol2RelatedMap.get(key);
      if (list != null) return list;
      list = new ArrayList();
      MWInstrument inst = bySymbol(symbol);
      if (inst != null)
      {
        list.add(inst);
        Collection col = inst.getServiceMap().values();
        for(Iterator itr = col.iterator(); itr.hasNext();)
        {
          SymbolInfo info = (SymbolInfo)itr.next();
          MWInstrument inst2 = bySymbol(info.getSymbol());
          if (inst2 != null && !list.contains(inst2)) list.add(inst2);
        }
      }

      List all = getAll();
      for(int i=0; i < all.size(); i++)
      {
        inst = (MWInstrument)all.get(i);
        if (list.contains(inst)) continue;
        Collection col = inst.getServiceMap().values();
        for(Iterator itr = col.iterator(); itr.hasNext();)
        {
          SymbolInfo info = (SymbolInfo)itr.next();
          if (CommonUtil.valuesMatch(info.getSymbol(), symbol))
          {
            list.add(inst);
          }
        }
      }
      symbol2RelatedMap.put(symbol, list);
    }
    return list;
  }

  /** Checks if the two MWInstruments are related contracts - does some smart checking for type and symbol */
  public static boolean isRelated(MWInstrument inst1, MWInstrument inst2)
  {
    // Related when identical, equal by key, listed by getRelated, or when either symbol translates
    // into the other across their services; custom continuous instruments are then compared again
    // through their active contracts.
    if (inst1 == inst2) return true;
    if (inst2 == null || inst1 == null) return false;

    String k = inst2.getKey();
    if (CommonUtil.objectsEqual(k, inst1.getKey())) return true;

    List rel = MWInstrument.getRelated(inst1.getSymbol());
    for(MWInstrument temp : (List<MWInstrument>)rel)
    {
      if (CommonUtil.objectsEqual(temp.getKey(), k)) return true;
    }

    if (inst2.getSourceType() != inst1.getSourceType())
    {
      String s = SymbolUtil.resolveSymbol(inst2, inst2.getSourceType(), inst1.getSourceType());
      if (CommonUtil.objectsEqual(s, inst1.getSymbol())) return true;
      s = SymbolUtil.resolveSymbol(inst1, inst1.getSourceType(), inst2.getSourceType());
      if (CommonUtil.objectsEqual(s, inst2.getSymbol())) return true;
    }

    if (!inst1.isCustomContinuous() && !inst2.isCustomContinuous()) return false;

    inst1 = (inst1.isCustomContinuous() ? inst1.getActiveContract() : inst1);
    inst2 = (inst2.isCustomContinuous() ? inst2.getActiveContract() : inst2);
    return isRelated(inst1, inst2);
  }

  /** Find instrument by Symbol */
  static public MWInstrument bySymbol(String symbol)
  {
    // The symbol list wins, the display list is used only when the symbol has none, and the first
    // registered entry is returned.
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    symbol = symbol.trim().toUpperCase();
    synchronized(idMap)
    {
      List list = (List)symbol2InstrumentMap.get(symbol);
      if (!CommonUtil.isEmpty(list)) return (MWInstrument)list.get(0);
      list = (List)symbolDisplayMap.get(symbol);
      if (CommonUtil.isEmpty(list)) return null;
      list = new ArrayList(list);
      return (MWInstrument)list.get(0);
    }
  }

  static public MWInstrument byKey(String key)
  {
    // Exact key first, then the key rewritten by convertKey.
    if (CommonUtil.isNullOrEmpty(key)) return null;
    synchronized(idMap)
    {
      MWInstrument inst = (MWInstrument)keyMap.get(key);
      if (inst != null) return inst;
      key = convertKey(key);
      return (MWInstrument)keyMap.get(key);
    }
  }

  static public MWInstrument byCommonSymbol(String key)
  {
    if (CommonUtil.isNullOrEmpty(key)) return null;
    synchronized(idMap)
    {
      return (MWInstrument)commonMap.get(key);
    }
  }

  static private MWInstrument byOldKey(String key)
  {
    if (CommonUtil.isNullOrEmpty(key)) return null;
    synchronized(idMap)
    {
      MWInstrument inst = (MWInstrument)oldKeyMap.get(key);
      if (inst != null) return inst;
      key = convertKey(key);
      return (MWInstrument)oldKeyMap.get(key);
    }
  }

  static public MWInstrument resolveFromKey(String key)
  {
    // Tries the key, the gateway suffix rewritten, the old key form, ".CMN" common symbols, then
    // the key's parts as symbol, exchange and service, and finally the symbol alone. '_' in the
    // symbol part becomes '.', so "BRK_B.SVC" looks up "BRK.B".
    MWInstrument inst = byKey(key);
    if (inst == null && key.endsWith(".RITHMIC_GATEWAY"))
    {
      key = key.substring(0, key.lastIndexOf('.')) + ".RITHMIC";
      inst = byKey(key);
    }
    if (inst != null) return inst;
    inst = byOldKey(key);
    if (inst != null) return inst;
    if (key.endsWith(".CMN"))
      return byCommonSymbol(key.substring(0, key.lastIndexOf('.')));
    List tokens = CommonUtil.splitOn(key, '.');
    if (CommonUtil.isEmpty(tokens)) return null;
    if (tokens.size() == 1) return bySymbol(fixSymbol((String)tokens.get(0)));
    ServiceType type = null;
    try { type = ServiceType.valueOf((String)tokens.get(tokens.size()-1)); }catch(Exception ignore){}
    if(tokens.size() >= 3) inst = get(fixSymbol((String)tokens.get(0)), (String)tokens.get(1), type);
    if (inst != null) return inst;
    inst = get(fixSymbol((String)tokens.get(0)), type);
    if (inst != null) return inst;
    return bySymbol(fixSymbol((String)tokens.get(0)));
  }

  static private String fixSymbol(String symbol)
  {
    // Folder and key names use '_' where the symbol has '.'.
    return CommonUtil.replaceString(symbol, "_", ".");
  }

  static private MWInstrument _getByKey(String key)
  {
    if (CommonUtil.isNullOrEmpty(key)) return null;
    synchronized(idMap)
    {
      return (MWInstrument)keyMap.get(key);
    }
  }

  /**
   * The symbol list is returned live and the display list copied; empty input or no match gives an
   * empty immutable list.
   */
  public static List getAll(String symbol)
  {
    if (CommonUtil.isNullOrEmpty(symbol)) return Collections.EMPTY_LIST;
    symbol = symbol.trim().toUpperCase();
    synchronized(idMap)
    {
      List list = (List)symbol2InstrumentMap.get(symbol);
      if (!CommonUtil.isEmpty(list)) return list;
      list = (List)symbolDisplayMap.get(symbol);
      if (CommonUtil.isEmpty(list)) return Collections.EMPTY_LIST;
      return new ArrayList(list);
    }
  }

  static public MWInstrument get(JSONObject json)
  {
    if (json == null) return null;
    return MWInstrument.get(json.str("symbol"), json.str("exchange"));
  }

  static public MWInstrument get(String symbol, String exchange)
  {
    // Case-insensitive lookup by symbol and exchange. When the combined map has no list, every
    // instrument with the symbol is checked for the exchange, then for the primary exchange, and
    // otherwise the first one is returned, so an unknown exchange still yields an instrument.
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    if (CommonUtil.isNullOrEmpty(exchange)) return bySymbol(symbol);
    symbol = symbol.trim().toUpperCase();
    exchange = exchange.trim().toUpperCase();
    String key = symbol + ":" + exchange;

    synchronized(idMap)
    {
      List list = (List)symbolExchangeMap.get(key);
      if (CommonUtil.isEmpty(list))
      {
        List aList = getAll(symbol);
        if (CommonUtil.isEmpty(aList)) return null;
        for(int i=0; i < aList.size(); i++)
        {
          MWInstrument inst = (MWInstrument)aList.get(i);
          if (CommonUtil.valuesMatch(inst.getExchange(), exchange)) return inst;
        }
        for(int i=0; i < aList.size(); i++)
        {
          MWInstrument inst = (MWInstrument)aList.get(i);
          if (CommonUtil.valuesMatch(inst.getPrimaryExchange(), exchange)) return inst;
        }
        return (MWInstrument)aList.get(0);
      }
      return (MWInstrument)list.get(0);
    }
  }

  static public MWInstrument get(String symbol, String exchange, String currency)
  {
    // A currency narrows the exact symbol:exchange list; no list or no currency match gives null,
    // with no fallback to other exchanges.
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    if (CommonUtil.isNullOrEmpty(exchange)) return bySymbol(symbol);
    if (CommonUtil.isNullOrEmpty(currency)) return get(symbol, exchange);
    symbol = symbol.trim().toUpperCase();
    exchange = exchange.trim().toUpperCase();
    currency = currency.trim().toUpperCase();
    String key = symbol + ":" + exchange;
    synchronized(idMap)
    {
      List list = (List)symbolExchangeMap.get(key);
      if (list == null) return null;
      for(int i=0; i < list.size(); i++)
      {
        MWInstrument inst = (MWInstrument)list.get(i);
        if (CommonUtil.valuesMatch(inst.getCurrency(), currency)) return inst;
      }
      return null;
    }
  }

  static public MWInstrument get(ServiceType type, String serviceID)
  {
    synchronized(idMap)
    {
      // The key is the service type text, ":" and the id, as built in register.
      return (MWInstrument)serviceIdMap.get(type + ":" + serviceID);
    }
  }

  /** Find instrument by Symbol, Service Type and strict Exchange*/
  static public MWInstrument get(String symbol, String exchange, ServiceType type)
  {
    // Symbol-unique services ignore the exchange; otherwise only the exact symbol:exchange list is
    // searched.
    if (CommonUtil.isNullOrEmpty(symbol)) return null;
    if (CommonUtil.isNullOrEmpty(exchange) || (type != null && type.isSymbolUnique())) return get(symbol, type);
    symbol = symbol.trim().toUpperCase();
    exchange = exchange.trim().toUpperCase();
    String key = symbol + ":" + exchange;
    synchronized(idMap)
    {
      List list = (List)symbolExchangeMap.get(key);
      return findMatch(list, type);
    }
  }

  static private MWInstrument findMatch(List list, ServiceType type)
  {
    // Three passes: same source type, a compatible one, then one with no source; a null type takes
    // the first entry.
    if (CommonUtil.isEmpty(list)) return null;

    if (type == null) return (MWInstrument)list.get(0);

    for(int i=0; i < list.size(); i++)
    {
      MWInstrument inst = (MWInstrument)list.get(i);
      if (type == inst.getSourceType()) return inst;
    }

    for(int i=0; i < list.size(); i++)
    {
      MWInstrument inst = (MWInstrument)list.get(i);
      if (type.isCompatible(inst.getSourceType())) return inst;
    }

    for(int i=0; i < list.size(); i++)
    {
      MWInstrument inst = (MWInstrument)list.get(i);
      if (inst.getSourceType() == null) return inst;
    }
    return null;
  }

  static public boolean hasMultiple(String symbol)
  {
    // True only when the symbol, or else the display symbol, has more than one instrument.
    if (CommonUtil.isNullOrEmpty(symbol)) return false;
    symbol = symbol.trim().toUpperCase();
    synchronized(idMap)
    {
      List list = (List)symbol2InstrumentMap.get(symbol);
      if (CommonUtil.isEmpty(list)) list = (List)symbolDisplayMap.get(symbol);
      if (list == null) return false;
      if (list.size() == 1) return false;
      return true;
    }
  }

  static public String getSymbolFromDir(String dir)
  {
    // Folder names start with the symbol: "BRK_B.EXCH.SVC" gives "BRK.B".
    if(CommonUtil.isNullOrEmpty(dir)) return null;
    if (dir.indexOf('.') < 0) return fixSymbol(dir);
    return fixSymbol(dir.substring(0, dir.indexOf('.')));
  }

  static public String getExchangeFromDir(String dir)
  {
    // The second part is the exchange unless it is a service name: "ES.EXCH.SVC" gives "EXCH" and
    // "ES.SVC" gives null.
    if (CommonUtil.isNullOrEmpty(dir) || dir.indexOf('.') < 0) return null;
    String tmp = dir.substring(dir.indexOf('.')+1);
    if (tmp.indexOf('.') >= 0) tmp = tmp.substring(0, tmp.indexOf('.'));
    ServiceType[] types = ServiceType.values();
    for(int i = 0, len = types.length; i < len; i++)
    {
      ServiceType type = types[i];
      if (CommonUtil.valuesMatch(type.getName(), tmp)) return null;
    }
    return tmp;
  }

  static public ServiceType getServiceFromDir(String dir)
  {
    // Service named by the last part of a folder name, matched on getName(); null when none
    // matches.
    if (CommonUtil.isNullOrEmpty(dir) || dir.indexOf('.') < 0) return null;
    String name = dir.substring(dir.lastIndexOf('.')+1);
    ServiceType[] types = ServiceType.values();
    for(int i = 0, len = types.length; i < len; i++)
    {
      ServiceType type = types[i];
      if (CommonUtil.valuesMatch(type.getName(), name)) return type;
    }
    return null;
  }

  static public MWInstrument resolveFromDirName(String name)
  {
    // Turns a folder name back into an instrument: key, symbol, old key, then the name's parts as
    // symbol, exchange and service, a letters-only symbol with a matching exchange, old key
    // variants, any letters-only match, and finally the FX form of the name.
    MWInstrument inst = byKey(name);
    if (inst != null) return inst;
    inst = bySymbol(name);
    if (inst != null) return inst;
    inst = byOldKey(name);
    if (inst != null) return inst;

    ServiceType type = null;
    if (name.indexOf('.') > 0)
    {
      String base = name;
      String tmp = base.substring(base.lastIndexOf('.')+1);
      ServiceType[] types = ServiceType.values();
      for(int i = 0, len = types.length; i < len; i++)
      {
        ServiceType sType = types[i];
        if (CommonUtil.valuesMatch(sType.getName(), tmp))
        {
          type = sType;
          break;
        }
      }

      if (type != null) base = base.substring(0, base.lastIndexOf('.'));
      if (base.indexOf('.') > 0)
      {
        String exch = base.substring(base.lastIndexOf('.')+1);
        String sym = fixSymbol(base.substring(0, base.indexOf('.')));
        inst = MWInstrument.get(sym, exch, type);
        if (inst != null) return inst;
        exch = base.substring(base.indexOf('.')+1);
        inst = MWInstrument.get(sym, exch, type);
        // The wider exchange part, everything after the first '.', is tried next and kept only if
        // its service matches.
        if (inst != null && inst.getSourceType() == type) return inst;
        List list = (List)symbolAlpha2Map.get(CommonUtil.normalizeKey(sym));
        if (list != null)
        {
          for(int i=0; i < list.size(); i++)
          {
            inst = (MWInstrument)list.get(i);
            if (CommonUtil.valuesMatch(CommonUtil.normalizeKey(inst.getExchange()), exch))
            {
              return inst;
            }
          }
        }
        if (type != null)
        {
          inst = byOldKey(sym + "." + exch + "." + type.getName());
          if (inst == null) inst = byOldKey(sym + "." + type.getName());
          if (inst != null) return inst;
        }
      }
      else
      {
        String sym = fixSymbol(base);
        inst = get(sym, type);
        if (inst != null) return inst;
        if (type != null)
        {
          inst = byOldKey(sym + "." + type.getName());
          if (inst != null) return inst;
        }
      }
    }
    // The first letters-only match is returned whatever its exchange.
    List list = (List)symbolAlpha2Map.get(CommonUtil.normalizeKey(name));
    if (list != null)
    {
      return (MWInstrument)list.get(0);
    }
    inst = (MWInstrument)symbolFXMap.get(SymbolUtil.toFxSymbol(name));
    return inst;
  }

  /** Returns the nearest active contract if the given future has expired */
  static public MWInstrument resolveExpiredContract(MWInstrument inst)
  {
    // Only strictly expired futures are replaced; anything else, or an expired future with no live
    // contract, comes back unchanged. Calls over one second are logged.
    long start = System.currentTimeMillis();
    try
    {
      if (inst == null || !inst.isFuture() || !inst.isExpiredStrict()) return inst;

      MWInstrument near = findNearestContract(inst.getUnderlying());
      if (near == null) return inst;
      return near;
    }
    finally
    {
      long elapsed = System.currentTimeMillis() - start;
      if (elapsed > 1000) System.err.println("MWInstrument::resolveExpiredContract() " + inst + " elapsed: " + elapsed);
    }
  }

  static public MWInstrument findNearestContract(String underlying)
  {
    // Picks the registered future with this underlying whose expiry is the earliest one not yet
    // past by local clock time.
    if (CommonUtil.isNullOrEmpty(underlying)) return null;
    underlying = underlying.trim().toUpperCase();
    MWInstrument near = null;
    List all = MWInstrument.getAll();
    for(int i=0; i < all.size(); i++)
    {
      MWInstrument temp = (MWInstrument)all.get(i);
      if (!temp.isFuture() || !CommonUtil.valuesMatch(underlying, temp.getUnderlying()) || temp.getExpiryDate() == null) continue;
      if (temp.getExpiryDate().getTime() < System.currentTimeMillis()) continue;

      if (near == null) near = temp;
      else if (temp.getExpiryDate().getTime() < near.getExpiryDate().getTime()) near = temp;
    }
    return near;
  }

  public static MWInstrument create(MWInstrument instrument) {
    // Returns the registered instance with the same key, or registers this one, tells its
    // listeners and marks the registry unsaved. A saved exchange preset becomes an order preset
    // for the instance that ends up in use unless one bound to an instrument exists; the
    // argument's preset is cleared either way.
    if (instrument == null) return null;
    MWInstrument mwi = _getByKey(instrument.getKey());
    Exchange2 xi = instrument.savedPreset;
    instrument.savedPreset = null;
    if (xi != null) {
      if (mwi != null) instrument = mwi;
      OrderPreset preset = ComponentRegistry.getOrderPreset(instrument);
      if (preset == null || preset.getInstrument() == null) {
        preset = new OrderPreset(instrument);
        preset.setQuantity(xi.getQuantity());
        preset.setMinQuantity(xi.getMinQuantity());
        preset.setQuantityInc(xi.getQuantityInc());
        ComponentRegistry.putOrderPreset(preset);
      }
    }
    if (mwi != null) return mwi;
    register(instrument);
    for (InstrumentListener pl : (List<InstrumentListener>) instrument.instrListeners.toList()) {
      pl.created(instrument);
    }
    unsavedChanges = true;
    return instrument;
  }

  public static List createOrReplace(List instruments) {
    // Existing instruments with the same key keep their identity and take over the new fields; new
    // ones are registered together and their listeners told. The result holds the instances in
    // use, in input order.
    List rv = new ArrayList();
    List newList = new ArrayList();
    for (Object o2 : instruments) {
      MWInstrument mwi = (MWInstrument)o2;
      MWInstrument mwi2 = _getByKey(mwi.getKey());
      if (mwi2 != null) {
        // The existing instrument is kept and its fields are updated
        mwi2.setBaseSymbol(mwi.getBaseSymbol());
        mwi2.setProductCode(mwi.getProductCode());
        mwi2.setType(mwi.getType());
        mwi2.setCurrency(mwi.getCurrency());
        mwi2.setSymbolDisplay(mwi.getSymbolDisplay());
        mwi2.setSymbolData(mwi.getSymbolData());
        mwi2.setSymbolDir(mwi.getSymbolDir());
        mwi2.setHistoricalSymbol(mwi.getHistoricalSymbol());
        mwi2.setHistoricalExchange(mwi.getHistoricalExchange());
        mwi2.setServiceId(mwi.getServiceId());
        mwi2.setExpiryDate(mwi.getExpiryDate());
        mwi2.setTitle(mwi.getTitle());
        mwi2.setDescription(mwi.getDescription());
        mwi2.setSourceDescription(mwi.getSourceDescription());
        mwi2.setSectorId(mwi.getSectorId());
        mwi2.setIndustryGroupId(mwi.getIndustryGroupId());
        mwi2.setTradingHoursID(mwi.getTradingHoursID());
        mwi2.setTimeZone(mwi.getTimeZone());
        mwi2.setMinTick(mwi.getMinTick());
        mwi2.setTickOverride(mwi.isTickOverride());
        mwi2.setPointSize(mwi.getPointSize());
        mwi2.setPriceMagnifier(mwi.getPriceMagnifier());
        mwi2.setPLDivisor(mwi.getPLDivisor());
        mwi2.setContractSize(mwi.getContractSize());
        mwi2.setContractValue(mwi.getContractValue());
        mwi2.setPointValue(mwi.getPointValue());
        mwi2.setDisplayMultiplier(mwi.getDisplayMultiplier());
        mwi2.setDisplayMask(mwi.getDisplayMask());
        mwi2.setStrikePrice(mwi.getStrikePrice());
        mwi2.setOptionType(mwi.getOptionType());
        mwi2.showExtendedData=mwi.showExtendedData;
        mwi2.backFillEnabled =mwi.backFillEnabled;
        mwi2.setSupportsExtendedData(mwi.supportsExtendedData());
        mwi2.setLocalDataOnly(mwi.isLocalDataOnly());
        mwi2.setUseDefaultCommission(mwi.isUseDefaultCommission());
        mwi2.setBaseCost(mwi.getBaseCost());
        mwi2.setUnitCost(mwi.getUnitCost());
        mwi2.setUnitSize(mwi.getUnitSize());
        mwi2.minuteDailyBars = mwi.minuteDailyBars;
        mwi2.source = mwi.source;
        mwi2.realTimeSource = mwi.realTimeSource;
        mwi2.historicalSource = mwi.historicalSource;
        mwi2.newsSource = mwi.newsSource;
        mwi2.serviceMap = mwi.serviceMap;
        mwi2.customDefinition = mwi.customDefinition;
        mwi2.rollSettings = mwi.rollSettings;
        mwi2.barBuildSettings = mwi.barBuildSettings;
        mwi2.country = mwi.country;
        mwi2.opol = mwi.opol;
        mwi2.setFlagId(mwi.getFlagId());
        mwi2.setNotes(mwi.getNotes());
        mwi = mwi2;
      }
      else newList.add(mwi);
      rv.add(mwi);
    }

    register(newList);
    for (Object inst : newList) {
      MWInstrument instrument = (MWInstrument)inst;
      for (InstrumentListener pl : (List<InstrumentListener>) instrument.instrListeners.toList()) {
        pl.created(instrument);
      }
    }
    unsavedChanges = true;
    return rv;
  }

  /** Creates the instrument or returns the existing one */
  public static MWInstrument createAndRegister(MWInstrument instrument) {
    // Like create but without preset handling or listener calls.
    if (instrument == null) return null;
    MWInstrument mwi = _getByKey(instrument.getKey());
    if (mwi != null) return mwi;
    register(instrument);
    unsavedChanges = true;
    return instrument;
  }

  public static void update(MWInstrument instrument) {
    // Registers a missing instrument, then tells its listeners and marks the registry unsaved.
    if (instrument == null) return;
    if (!exists(instrument)) register(instrument);
    for (InstrumentListener pl : (List<InstrumentListener>) instrument.instrListeners.toList()) {
      pl.updated(instrument);
    }
    unsavedChanges = true;
  }

  public static List getAll() {
    return allInstruments.toList();
  }

  public static void remove(MWInstrument instrument) {
    // Removes the instrument from the lookup maps under the lock, then tells listeners outside it
    // and marks the registry unsaved.
    if (instrument == null) return;
    String sym = instrument.getSymbol().trim().toUpperCase();
    String displaySym = instrument.getSymbolDisplay().trim().toUpperCase();
    String exch = CommonUtil.emptyIfNull(instrument.getExchange()).trim().toUpperCase();

    synchronized (idMap) {
      if (instrument.id >= 0) idMap.remove(instrument.id);
      keyMap.remove(instrument.getKey());
      allInstruments.delete(instrument);

      List values = (List)symbol2InstrumentMap.get(sym);
      if (values != null) values.remove(instrument);
      values = (List)symbolDisplayMap.get(displaySym);
      if (values != null) values.remove(instrument);
      values = (List)symbolExchangeMap.get(sym+":"+exch);
      if (values != null) values.remove(instrument);
      values = (List)symbolExchangeMap.get(displaySym+":"+exch);
      if (values != null) values.remove(instrument);
      if (!CommonUtil.isBlank(instrument.getServiceId())) serviceIdMap.remove(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
      List l = (List)symbol2RelatedMap.get(sym);
      if (l != null) l.remove(instrument);
    }

    for (InstrumentListener pl : (List<InstrumentListener>) instrument.instrListeners.toList()) {
      pl.deleted(instrument);
    }
    unsavedChanges = true;
  }

  public static void populate(List instruments) {
    // Builds and registers an instrument per Instrument2 entry without listener calls or marking
    // the registry unsaved; futures with a source get the trading hours id for their underlying
    // and service.
    for (Object o : instruments) {
      Instrument2 ii = (Instrument2)o;
      ConnectionID id = ii.getConnectionId();
      MWInstrument mwi = new MWInstrument(ii.getSymbol(), ii.getType(), ii.getExchange(), ii.getCurrency(), id);
      mwi.setUnderlying(ii.getUnderlying());
      mwi.setDescription(ii.getDescription());
      mwi.setMinTick(ii.getMinTick());
      mwi.setPointSize(ii.getPointSize());
      mwi.setPriceMagnifier(ii.getPriceMagnifier());
      mwi.setPLDivisor(ii.getPlDivisor());
      mwi.setDisplayMultiplier(ii.getDisplayMultiplier());
      mwi.setPointValue(ii.getPointValue());
      mwi.setExpiryDate(ii.getExpiryDate());
      if (mwi.isFuture() && id != null) {
        mwi.setTradingHoursID(SymbolUtil.getTradingHoursId(ii.getUnderlying(), id.getService()));
      }
      register(mwi);
    }
  }

  private static boolean exists(MWInstrument instrument) {
    // Membership is decided by key alone.
    if (instrument == null) return false;
    synchronized (idMap) {
      return keyMap.containsKey(instrument.getKey());
    }
  }

  /** Adds the instrument to the internal lookup maps */
  private static boolean register(MWInstrument instrument) {
    if (instrument == null) return false;
    // A duplicate key is not registered again; if it carries a positive id, that id is pointed at
    // the registered instance so id lookups reach it.
    if (exists(instrument)) {
      CommonUtil.log.warning("MWInstrument::register() instrument already exists! "+instrument);
      if (instrument.getId() > 0) {
        MWInstrument mwi = _getByKey(instrument.getKey());
        if (mwi != null) synchronized (idMap) {idMap.put(instrument.id, mwi);}
      }
      return false;
    }
    String sym = instrument.getSymbol().trim().toUpperCase();
    String alphaSym = CommonUtil.alphaOnly(sym);
    String displaySym = instrument.getSymbolDisplay().trim().toUpperCase();
    String exch = CommonUtil.emptyIfNull(instrument.getExchange()).trim().toUpperCase();

    synchronized (idMap) {
      // This path stores the id even when it is -1, while the batch register stores only positive
      // ids.
      idMap.put(instrument.id, instrument);
      keyMap.put(instrument.getKey(), instrument);
      // Stored as built and upper-cased, so byKey matches either spelling.
      keyMap.put(instrument.getKey().toUpperCase(), instrument);
      oldKeyMap.put(instrument.getOldKey(), instrument);
      allInstruments.add(instrument);
      String commonSymbol = instrument.getCommonSymbol();
      if (!CommonUtil.isBlank(commonSymbol)) commonMap.put(commonSymbol, instrument);


      List l = (List)symbol2InstrumentMap.get(sym);
      if (l == null) l = new ArrayList();
      if (!l.contains(instrument)) l.add(instrument);
      symbol2InstrumentMap.put(sym, l);

      l = (List)symbolAlpha2Map.get(alphaSym);
      if (l == null) l = new ArrayList();
      if (!l.contains(instrument)) l.add(instrument);
      symbolAlpha2Map.put(alphaSym, l);

      if (instrument.isCash()) symbolFXMap.put(SymbolUtil.toFXSymbol(sym), instrument);
      l = (List)symbolDisplayMap.get(displaySym);
      if (l == null) l = new ArrayList();
      if (!l.contains(instrument)) l.add(instrument);
      symbolDisplayMap.put(displaySym, l);

      registerSymbol2Exchange(sym + ":" + exch, instrument);
      registerSymbol2Exchange(displaySym + ":" + exch, instrument);
      if (!CommonUtil.isBlank(instrument.primaryExchange)) {
        String primExch = instrument.primaryExchange.toUpperCase();
        registerSymbol2Exchange(sym + ":" + primExch, instrument);
        registerSymbol2Exchange(displaySym + ":" + primExch, instrument);
      }
      if (!CommonUtil.isBlank(instrument.getServiceId())) serviceIdMap.put(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
    }

    return true;
  }

  /**
   * Removes the instance from the maps keyed by its current symbol, exchange and key; updateKey
   * calls it before a key field changes and register afterwards.
   */
  private static void unregister(MWInstrument instrument) {
    String sym = instrument.getSymbol().trim().toUpperCase();
    String displaySym = instrument.getSymbolDisplay().trim().toUpperCase();
    String exch = CommonUtil.emptyIfNull(instrument.getExchange()).trim().toUpperCase();
    synchronized (idMap) {
      idMap.remove(instrument.id);
      keyMap.remove(instrument.getKey());
      allInstruments.remove(instrument);

      List l = (List)symbol2InstrumentMap.get(sym);
      if (l != null) l.remove(instrument);

      l = (List)symbolDisplayMap.get(displaySym);
      if (l != null) l.remove(instrument);

      l = (List)symbolExchangeMap.get(sym+":"+exch);
      if (l != null) l.remove(instrument);
      l = (List)symbolExchangeMap.get(displaySym+":"+exch);
      if (l != null) l.remove(instrument);

      if (!CommonUtil.isBlank(instrument.primaryExchange)) {
        String primExch = instrument.primaryExchange.toUpperCase();
        l = (List)symbolExchangeMap.get(sym+":"+primExch);
        if (l != null) l.remove(instrument);
        l = (List)symbolExchangeMap.get(displaySym+":"+primExch);
        if (l != null) l.remove(instrument);
      }
      if (!CommonUtil.isBlank(instrument.getServiceId())) serviceIdMap.remove(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
    }
  }

  public static void addListener(InvalidationListener l) {
    listeners.add(l);
  }

  public static void removeListener(InvalidationListener l) {
    listeners.remove(l);
  }

  /**
   * Opens a batch; nesting is counted and a negative count is reset first.
   */
  public static synchronized void beginUpdate() {
    if (pendingUpdates < 0) pendingUpdates=0;
    ++pendingUpdates;
  }

  /** Notifies the listeners once the outermost update has ended */
  public static void endUpdate() {
    // Only the outermost end notifies, and only when events are not ignored; listeners run outside
    // the lock with a null observable.
    synchronized (MWInstrument.class) {
      --pendingUpdates;
      if (pendingUpdates > 0) return;
      pendingUpdates = 0;
      if (ignoreEvents) return;
    }
    for (InvalidationListener le : (List<InvalidationListener>) listeners.toList()) {
      le.invalidated(null);
    }
  }

  /**
   * Adds the instrument once to the list under this symbol:exchange key.
   */
  private static void registerSymbol2Exchange(String fullSym, MWInstrument instrument) {
    synchronized (idMap) {
      List l = (List)symbolExchangeMap.get(fullSym);
      if (l == null) l = new ArrayList();
      if (!l.contains(instrument)) l.add(instrument);
      symbolExchangeMap.put(fullSym, l);
    }
  }

  /** Registers a batch of instruments and their symbol lookup lists, then sorts the caller's list */
  private static void register(List instruments) {
    // Registers under one hold of the lock. Duplicates by key are removed from the caller's list;
    // after the loop the remaining list is added to allInstruments in one step.
    if (CommonUtil.isEmpty((Collection) instruments)) return;

    synchronized (idMap) {
      // Iterate over a copy since existing instruments are removed from the list
      for (Object o : new ArrayList(instruments)) {
        MWInstrument instrument = (MWInstrument)o;
        if (keyMap.containsKey(instrument.getKey())) {
          instruments.remove(o);
          CommonUtil.log.warning("MWInstrument::register() instrument already exists! " + instrument);
          if (instrument.getId() > 0) {
            MWInstrument mwi = _getByKey(instrument.getKey());
            if (mwi != null) synchronized (idMap) {idMap.put(instrument.id, mwi);}
          }
          continue;
        }
        String sym = instrument.getSymbol().trim().toUpperCase();
        String alphaSym = CommonUtil.alphaOnly(sym);
        String displaySym = instrument.getSymbolDisplay().trim().toUpperCase();
        String exch = CommonUtil.emptyIfNull(instrument.getExchange()).trim().toUpperCase();

        // Only positive ids go into idMap here.
        if (instrument.id > 0) idMap.put(instrument.id, instrument);
        keyMap.put(instrument.getKey(), instrument);
        oldKeyMap.put(instrument.getOldKey(), instrument);
        String commonSymbol = instrument.getCommonSymbol();
        if (!CommonUtil.isBlank(commonSymbol)) commonMap.put(commonSymbol, instrument);

        List l = (List)symbol2InstrumentMap.get(sym);
        if (l == null) l = new ArrayList();
        if (!l.contains(instrument)) l.add(instrument);
        symbol2InstrumentMap.put(sym, l);

        l = (List)symbolAlpha2Map.get(alphaSym);
        if (l == null) l = new ArrayList();
        if (!l.contains(instrument)) l.add(instrument);
        symbolAlpha2Map.put(alphaSym, l);

        if (instrument.isCash()) symbolFXMap.put(SymbolUtil.toFXSymbol(sym), instrument);
        l = (List)symbolDisplayMap.get(displaySym);
        if (l == null) l = new ArrayList();
        if (!l.contains(instrument)) l.add(instrument);
        symbolDisplayMap.put(displaySym, l);

        registerSymbol2Exchange(sym + ":" + exch, instrument);
        registerSymbol2Exchange(displaySym + ":" + exch, instrument);
        if (!CommonUtil.isBlank(instrument.primaryExchange)) {
          String primExch = instrument.primaryExchange.toUpperCase();
          registerSymbol2Exchange(sym + ":" + primExch, instrument);
          registerSymbol2Exchange(displaySym + ":" + primExch, instrument);
        }
        if (!CommonUtil.isBlank(instrument.getServiceId())) serviceIdMap.put(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
      }

      allInstruments.addAll(instruments);
    }
    // This sorts the caller's list in place, outside the lock, so cash instruments go into the FX
    // map in symbol order, and equal display symbols stay in symbol order through the second sort.
    Collections.sort(instruments, (o1, o2) -> {
      MWInstrument i1=(MWInstrument)o1;
      MWInstrument i2=(MWInstrument)o2;
      return i1.getSymbol().compareToIgnoreCase(i2.getSymbol());
    });

    // The symbol, letters-only and display lists were filled by the loop above; only the FX map
    // is filled here.
    synchronized (idMap) {
      for (Object o : instruments) {
        MWInstrument instrument = (MWInstrument)o;
        if (CommonUtil.isBlank(instrument.getSymbol())) continue;
        if (instrument.isCash()) symbolFXMap.put(SymbolUtil.toFXSymbol(instrument.getSymbol()), instrument);
      }
      Collections.sort(instruments, (o1, o2) -> {
        MWInstrument i1=(MWInstrument)o1;
        MWInstrument i2=(MWInstrument)o2;
        // The caller's list ends sorted by display symbol, blank display symbols first.
        if (CommonUtil.isBlank(i1.getSymbolDisplay())) return -1;
        else if (CommonUtil.isBlank(i2.getSymbolDisplay())) return 1;
        return i1.getSymbolDisplay().compareToIgnoreCase(i2.getSymbolDisplay());
      });
    }
  }

  @Override
  public int compareTo(Object obj) {
    // Raw Comparable bridge; a non-instrument argument throws ClassCastException.
    return compareTo((MWInstrument)obj);
  }
}
