/*
 * Represents one tradable instrument and keeps a static, in-memory registry of every registered
 * instrument. Each instance holds symbol, exchange, source connection, tick, point and contract
 * settings, and from these it builds a key. That key indexes the static maps, names the
 * instrument's analysis directories and identifies its row in instruments.csv. Changing the
 * symbol, exchange, primary exchange or source goes through updateKey, which unregisters the
 * instance, applies the change, registers it again and renames its directories, so the maps,
 * folders and listeners follow the new key. The static side turns keys, symbols and directory
 * names back into instruments, adds new ones through create and register under the idMap monitor,
 * and persists the whole list with save and load. Instance methods also compute P&L, quantities
 * and formatted prices from the tick and point settings, and resolve trading hours, time zones,
 * order presets and active contracts on demand.
 */
package com.melsanex.platform.databean;
import app.trade.DataSource;
import app.trade.InstrumentInfo;
import com.melsanex.common.Util;
import com.melsanex.common.util.ArrayMap;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.WeakListenerHolder;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.JsonUtil;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.ServiceManager;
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
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.common.util.XmlUtil;
import java.text.ParseException;
import com.melsanex.platform.databean.OrderPresetStore;
import org.w3c.dom.Element;
import com.melsanex.platform.common.AppConfig;
import java.io.File;
import java.time.LocalDate;
import app.google.GoogleUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.service.HistData;
import org.w3c.dom.Document;
import com.melsanex.platform.service.history.AbstractService;
import app.cloud.AppSettings;
import java.util.Calendar;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.service.history.ServiceEvent;
import java.io.PrintWriter;
import org.json.JSONArray;
import app.ib.IBUtil;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.BarSizeMethod;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.RollWeekOfMonth;
import java.io.BufferedReader;
import java.io.FileReader;
import com.melsanex.platform.sdk.common.Instrument;
import java.util.Collection;
import javafx.beans.InvalidationListener;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.PlatformSettings;

public class MWInstrument extends ObservableBean implements JsonUtil, Comparable {
	/**
	 * Only resolve() writes this map, and only after the key, special-symbol and pipe-symbol
	 * lookups have failed. A failed parse is stored as a null value, and resolve() tests
	 * containsKey rather than get, so a key that failed once returns null at once instead of
	 * searching again.
	 */
	private static Map resolvedMap = Collections.synchronizedMap(new HashMap()); // cache for MWInstrument from symbol.exch.serviceType
	/**
	 * -1000 is a sentinel meaning "not computed yet". setMinTick sets places and places2, the
	 * format methods fill them lazily, and setPointSize sets pointPlaces once. getDecimalPlaces
	 * returns places as is, so it can still return -1000 before any of these has run.
	 */
	private int places = -1000, places2 = -1000, pointPlaces = -1000;
	private int id = -1;
	/**
	 * Shared by every constructor and incremented only inside a lock on MWInstrument.class, so two
	 * threads building instruments at the same time never receive the same uniqueId.
	 */
	private static int idCounter = 1;
	/**
	 * Set once per object from idCounter, unlike id, which comes from the CSV row or from setId
	 * and is the value stored in idMap.
	 */
	private int uniqueId;
	private String key;
	private String underlying;
	private String symbol;
	private String symbolDisplay;
	private String symbolData;
	private String historicalSymbol;
	private String historicalExchange; 

	private String productCode;
	private String baseSymbol; // the root of the symbol
	private String commonSymbol; // the most common symbol name
	private String altCommonSymbol; // an alternate common symbol
	private String primaryExchange;
 
	private String country, opol;

	private Enums.InstrumentType type;
	private String title; // description
	private String sourceDescription;
	private String description;
	/**
	 * minTick, minTickTenth, minTickFloat, places and places2 are kept consistent only by
	 * setMinTick. Writing minTick directly would leave the tenth tick and the cached decimal
	 * places stale for formatting and rounding.
	 */
	private double minTick = .01;
	private double minTickTenth = .001;
	private float minTickFloat = .01f;
	private boolean tickOverride = false;
	/**
	 * -1 marks "not set". getPointSize returns minTick whenever this is 0 or less, and returns 1
	 * for futures and custom continuous instruments whatever is stored here.
	 */
	private double pointSize = -1;
	private String sectorId, industryGroupId;
	private String serviceId;
	private String symbolDir;
	private Date expiryDate;
	/**
	 * priceMagnifier, plDivisor and displayMultiplier are plain scale factors. The format and
	 * parse methods treat displayMultiplier as active only when it is above about 1e-7, so the
	 * default 0.0 means "no display scaling".
	 */
	private double priceMagnifier = 1;
	private double plDivisor = 1d;
	private double displayMultiplier = 0.0d;
	private String displayMask;
	/**
	 * Built from displayMask by setDisplayMask. When it is non-null it overrides all tick-based
	 * formatting, and parseDouble tries it first.
	 */
	private DecimalFormat displayFormat;
	private String currency;

	private Double strikePrice;
	private Enums.OptionType optionType;
	private String exchange;

	private String tradingHoursID;
	private TimeZone timeZone; // time zone for data coming from instrument

	/** The overall notional value of the contract (for futures and options). */
	private double contractValue;
	/** The number of contracts per lot (for options).  Lot size for stocks. */
	private int contractSize;
	/** The value of 1 point when trading the instrument (for futures and options). */
	private double pointValue;

	private boolean useDefaultCommission = true;
	private double baseCost = 0.0;
	private double unitCost = 0.0;
	private int unitSize = 1;
	
	/**
	 * These Boolean fields are three-state: null means "use the application default from
	 * AppConfig"; the is...Set methods report whether an explicit value exists.
	 */
	private Boolean showExtendedData;
	private Boolean backFillEnabled;
	private boolean localDataOnly = false;
	private boolean intradayData = true;
	private boolean useContinuousData = true;
	private boolean useContinuousIntraday = true;
	private boolean minuteDailyBars = false;
	private String customDefinition;
	/**
	 * Holds Dependency entries, each pairing an instrument with a multiplier, exponent and invert
	 * flag. loadDefinition rebuilds it from customDefinition, and updateDefinition writes it back.
	 */
	private List dependentInstruments = new ArrayList(1);
	private Enums.CustomInstrumentType customType = Enums.CustomInstrumentType.INDEX;
	private Enums.CustomOperation customOperation = Enums.CustomOperation.SUM;
	private boolean customInverted = false;
	private double customMultiplier = 1.0;
	/**
	 * Maps a ServiceType to the SymbolInfo naming this instrument on that service. findMapping
	 * reads it, and getServiceMapConfig/setServiceMapConfig persist it.
	 */
	private Map serviceMap = new LinkedHashMap(1);
	/**
	 * realTimeSource, historicalSource and newsSource stay null while they equal source, because
	 * their setters store null in that case. The service getters then fall back to source.
	 */
	private ConnectionID source, realTimeSource, historicalSource, newsSource; // stores the source of this MWInstrument
	private RollSettings rollSettings = null;
	private BarBuildSettings barBuildSettings = null;

	/**
	 * activeContract is the resolved front contract, and activeExp is the time after which it is
	 * resolved again. AC_SYNC is a per-instance GUID string used as the lock, so each instrument
	 * serialises only its own resolution.
	 */
	private int contractNumber = 0;
 	private MWInstrument activeContract;
 	private long activeExp = 0;
	private String AC_SYNC = com.melsanex.common.Util.newGUID(); 
	/**
	 * Handed in by the InstrumentInfo constructor and consumed once by create(), which clears it
	 * and copies its quantities into an OrderPreset.
	 */
	private DataSource savedPreset;

	/**
	 * Checked only by getMinTick(float) and only for options; the first rule whose applies() is
	 * true decides the tick.
	 */
	private List minTickRules = new ArrayList();
	/**
	 * lastTHResolve holds the time of the last automatic trading-hours resolution, and lastTH
	 * holds its result. resolveTradingHours reuses lastTH when called again within 1000 ms.
	 * tradingHoursUpdated sets lastTHResolve to 0 to force a fresh resolution.
	 */
	private long lastTHResolve = 0;
	private TradingHours lastTH;
	/**
	 * Cached results of getTradingHours and getDefaultHours. tradingHoursUpdated clears
	 * tradingHours; defaultHours is never cleared once set.
	 */
	private TradingHours tradingHours;
	private TradingHours defaultHours;
	private Boolean extendedData;
	private boolean resolved = false;
	/**
	 * Lazily cached capability answers. null means "not asked yet". Some getters only cache once a
	 * connection exists, so early calls can return an optimistic true without storing it.
	 */
	private Boolean level1PriceSupported = null;
	private Boolean bidAskPriceSupported = null;
	private Boolean historicalBidAskSupported = null;
	private Boolean historicalPriceSupported = null;
	private String flagId;
	private String notes;
	/**
	 * Per-instance listeners. Registry operations such as create, update, remove and updateKey
	 * call keyUpdated, created, updated or deleted on them.
	 */
	private WeakListenerHolder instrListeners = new WeakListenerHolder();
	/**
	 * Caches the resolved analysis directory per analysis root (the File for <base>/analysis).
	 * setAltCommonSymbol and clearAnalysisDirMap empty it so the next lookup runs the full search
	 * again.
	 */
	private ArrayMap analysisDirMap = new ArrayMap();

	/**
	 * Maps id to instrument. Its monitor also guards every other static map below; all reads and
	 * writes of the registry synchronise on idMap, not on the map they touch.
	 */
	private static Map idMap = new HashMap();
	/**
	 * keyMap maps getKey() to the instrument; the single-instance register also stores the
	 * upper-cased key. commonMap maps the common symbol, and oldKeyMap maps getOldKey(), for
	 * lookups of older directory and key names.
	 */
	private static Map keyMap = new HashMap();
	private static Map commonMap = new HashMap();
	private static Map oldKeyMap = new HashMap();

	/**
	 * Symbol indexes, all keyed by upper-case strings. symbolFXMap holds cash instruments under
	 * SymbolUtil.normalizeFxSymbol. symbolAlpha2Map is keyed by Util.toAlphaNumeric(symbol).
	 * symbol2InstrumentMap and symbolDisplayMap hold lists per symbol and per display symbol.
	 * symbolExchangeMap holds lists per "SYMBOL:EXCHANGE". symbol2RelatedMap is the lazy cache for
	 * getRelated.
	 */
	private static Map symbolFXMap = new HashMap();
	private static Map symbolAlpha2Map = new HashMap();
	private static Map symbol2InstrumentMap = new HashMap();
	private static Map symbolDisplayMap = new HashMap();
	private static Map symbolExchangeMap = new HashMap();
	private static Map symbol2RelatedMap = new HashMap();

	/**
	 * The flat list returned by getAll(). register adds to it, and unregister and remove delete
	 * from it, inside the idMap lock.
	 */
	private static FileCacheLock allInstruments = new FileCacheLock();
	/**
	 * Keyed by getSourceType() + ":" + getServiceId(), so the same service id from two services
	 * maps to two entries.
	 */
	private static Map serviceIdMap = new HashMap();
	/**
	 * unsavedChanges is set by every registry change and by exchange migrations; save() writes
	 * only when it is set or the file is missing. pendingUpdates counts nested
	 * beginUpdate/endUpdate pairs, and ignoreEvents suppresses the final notification.
	 */
	private static boolean ignoreEvents = false;
	private static boolean unsavedChanges = false;
	private static int pendingUpdates = 0;
	private static FileCacheLock listeners = new FileCacheLock();

	/**
	 * Turns a key string into an instrument by trying cheaper lookups first: registered key, then
	 * the .RITHMIC_GATEWAY to .RITHMIC rename, then JsonUtil special symbols, then a full
	 * pipe-delimited symbol value, and finally the parsed cache or _resolve. Registered
	 * instruments are always found by the first step, so a cached null only affects keys that
	 * match nothing registered.
	 */
	public static MWInstrument resolve(String key) {
		if (Util.isEmpty(key)) return null;

		MWInstrument instr = byKey(key);
		// An unregistered key ending in .RITHMIC_GATEWAY is retried with that last segment
		// replaced. For example, ESM5.CME.RITHMIC_GATEWAY becomes ESM5.CME.RITHMIC.
		if (instr==null && key.endsWith(".RITHMIC_GATEWAY")) {
			int pos = key.lastIndexOf('.');
			key = key.substring(0, pos) + ".RITHMIC";
			instr = byKey(key); // use same instrument for Rithmic gateway
		}
		if (instr!=null) return instr;
		instr = JsonUtil.parseSpecialSymbol(key);
		if (instr!=null) return instr;

		// last ditch, try to parse symbol value
		if (key.indexOf('|')>=0 && key.length()>20) {
			// Only keys that contain '|' and are longer than 20 characters reach this parse.
			// Shorter keys go straight to the cache and to _resolve.
			instr = JsonUtil.resolveInstrument(key, false, true);
			if (instr!=null) return instr;
		}

		if (resolvedMap.containsKey(key)) return (MWInstrument) resolvedMap.get(key);

		// The result is cached even when it is null, so the lookups inside _resolve, which can
		// take over a second, run once per unknown key.
		instr = _resolve(key);
		resolvedMap.put(key, instr);
		return instr;
	}

	/**
	 * Parses a dotted key as SYMBOL[.EXCHANGE].SERVICE. For "ESM5.CME.X", the symbol is ESM5, the
	 * service type is read from "X", and CME picks the candidate whose exchange matches. The
	 * chosen instrument is passed to create(), which returns the registered copy if one already
	 * has its key.
	 */
	private static MWInstrument _resolve(String key) {
		long st = System.currentTimeMillis();
		MWInstrument instr = null;
		try {
			List tokens = Util.tokenize(key, '.');
			if (Util.isEmpty(tokens)) return null;
			String symbol = (String) tokens.get(0);

			Enums.ServiceType type = null;
			if (tokens.size()>1) {
				// The last token is read as a service type only when there are two or more tokens.
				// An unreadable name is logged and leaves type null, so the search then spans all
				// services.
				String stype = Util.toString(tokens.get(tokens.size()-1)).toUpperCase();
				try {
					type = Enums.ServiceType.read(stype);
				}
				catch(Exception exc) {
					Util.log.warning("MWJSONUtil::instr() bad service type: "+stype +" "+key);
				}
			}

			List instrList = ChartUtil.findInstruments(symbol, type, null, true);
			if (Util.isEmpty(instrList)) {
				// A typed search that finds nothing is repeated without the type only when no
				// connected service has that type. When the service is connected, an empty result
				// stands.
				boolean hasServiceType = ServiceManager.hasServiceType(new Enums.ServiceType[] { type });
				if (!hasServiceType) instrList = ChartUtil.findInstruments(symbol, null, null, true);
			}
			if (Util.isEmpty(instrList)) return null;

			instr = (MWInstrument) instrList.get(0);

			// The middle token is used as an exchange only for keys with three or more tokens and
			// a non-empty middle. If no candidate's exchange matches, case-insensitively, the
			// first search result is kept.
			if (tokens.size()>2 && !Util.isEmpty((String) tokens.get(1))) {
				String exch = (String) tokens.get(1);
				for(Iterator i=instrList.iterator(); i.hasNext(); ) {
					MWInstrument candidate = (MWInstrument) i.next();
					if (Util.compareIgnoreCase(candidate.getExchange(), exch)) {
						instr = candidate;
						break;
					}
				}
			}

			return MWInstrument.create(instr);
		}
		catch(Exception exc) {
			// Any exception here is printed and the method falls through to return null. The
			// finally block still logs calls that took more than 1000 ms.
			exc.printStackTrace();
		}
		finally {
			long elapsed = System.currentTimeMillis() - st;
			if (elapsed>1000) System.err.println("MWInstrument::resolve() "+ key +" elapsed: "+ elapsed);
	    }
		return null;
	}

	public MWInstrument() {
		// Every constructor runs this first, directly or through this(...), so each object gets a
		// distinct uniqueId before any field is set.
		synchronized(MWInstrument.class) {
			uniqueId = idCounter++;
		}
	}
	public MWInstrument(JSONObject obj) { this(); fromJSON(obj); }

	/**
	 * The symbol is also copied into underlying, so an instrument built this way has underlying
	 * equal to symbol until setUnderlying or another constructor replaces it.
	 */
	public MWInstrument(String symbol, Enums.InstrumentType type, String exch, String currency) {
		this(); // New instruments always start with a unique ID
		this.underlying = symbol;
		this.symbol = symbol;
		this.type = type;
		this.exchange = exch;
		this.currency = currency;
	}
	public MWInstrument(String symbol, Enums.InstrumentType type, String exch, String currency, ConnectionID source) {
		this(symbol, type, exch, currency);
		this.source = source;
	}

	/**
	 * Copies an InstrumentInfo row. The tick goes through setMinTick, which applies its range
	 * check, while pointSize, expiry, strike and the multipliers are assigned directly without
	 * validation. A non-empty description becomes the display symbol, not the description.
	 */
	public MWInstrument(InstrumentInfo instr) {
		this(instr.getSymbol(), instr.getType(), instr.getExchange(), instr.getCurrency());
		this.underlying = instr.getUnderlying();
		title = description = instr.getTitle();
		setMinTick(instr.getMinTick());		
		pointSize = instr.getPointSize();
		expiryDate = instr.getExpiryDate();
		strikePrice = instr.getStrikePrice();
		optionType = instr.getOptionType();
		contractSize = instr.getLotSize();
		displayMultiplier = instr.getDisplayMultiplier();
		plDivisor = instr.getPLDivisor();
		pointValue = instr.getPointValue();
		priceMagnifier = instr.getPriceMagnifier();
		if (!Util.isEmpty(instr.getPrimaryExchange())) primaryExchange = instr.getPrimaryExchange();
		source = instr.getConnectionId();
		serviceId = instr.getServiceId();
		savedPreset = instr.getSource();
		if (!Util.isEmpty(instr.getDescription())) setSymbolDisplay(instr.getDescription());
	}

	/**
	 * Builds a futures contract from a ContractEntry. pointSize is fixed at 1.0, and the entry's
	 * multiplier is stored as displayMultiplier, which scales every formatted price.
	 */
	public MWInstrument(ContractEntry entry) {
		this(entry.getSymbol(), Enums.InstrumentType.FUTURE, entry.getExchange(), entry.getCurrency());
		underlying = entry.getBaseSymbol();
		title = entry.getDescription();
		setMinTick(entry.getMinTick());
		pointSize = 1.0;
		pointValue = entry.getPointValue();
		expiryDate = entry.getExpiration();
		displayMultiplier = entry.getMultiplier();
	}
 
	/**
	 * Returns the character just before the trailing digits of the symbol. "ESM25" scans back past
	 * 5 and 2 and returns "M". A symbol with no trailing digit such as "SPY" returns "", and an
	 * all-digit symbol such as "123" also returns "".
	 */
	public String getLetter() {
		String sym = getSymbol();
		char c = sym.charAt(sym.length()-1);
		if (!Character.isDigit(c)) return ""; // not an expiring contract

		int i = sym.length()-1;
		while(i>=0 && Character.isDigit(sym.charAt(i))) i--;
		if (i<0) return ""; // error in symbol

		return sym.substring(i, i+1); // just the letter code
	}

	/**
	 * Copies only the fields of info that carry a value (non-null put/call, expires > 0, non-zero
	 * strike, non-empty underlying, non-null exchange) and differ from the current ones. Registry
	 * listeners are notified through update() once, after all changes.
	 */
	public void updateFrom(OptionInfo info) {
		if (info==null) return;
		boolean changed = false;
		if (info.putCall!=null && getOptionType()!=info.putCall) {
			setOptionType(info.putCall);
			changed = true;
		}
		if (info.expires>0 && getExpiryTime()!=info.expires) {
			setExpiryDate(new Date(info.expires));
			changed = true;
		}
		if (info.strikePrice!=0.0 && info.strikePrice!=Util.toDouble(getStrikePrice())) {
			setStrikePrice(info.strikePrice);
			changed = true;
		}
		if (!Util.isEmpty(info.underlying) && !Util.compare(info.underlying,  getUnderlying())) {
			setUnderlying(info.underlying);
			changed = true;
		}
		if (info.exchange!=null && !Util.compare(getExchange(), info.exchange.getSymbol())) {
			setExchange(info.exchange.getSymbol());
			changed = true;
		}
		if (changed) MWInstrument.update(this);
	}

	/**
	 * Computes the P&L in this instrument's units through calcPnL(delta, qty) and then converts
	 * the amount into the given currency.
	 */
	public double calcPnL(double delta, float qty, String currency) { return convertTo(calcPnL(delta, qty), currency); }

	/**
	 * P&L for a price change of delta on qty units. delta is first rounded to the tick. For a
	 * future with pointValue 50 and pointSize 1, delta 2.5 and qty 3 give 2.5 * 50 / 1 * 3 = 375.
	 * A zero qty returns 0 before any rounding.
	 */
	public double calcPnL(double delta, float qty) {
		if (qty==0) return 0.0;
		delta = round(delta);
		double net = delta * qty;
		if (isStock()) return net; // stocks are normally trading 1:1
		// For options the raw result is multiplied by the contract size, or by 100 when no size is
		// set. For example, 1.2 * 2 * 100 = 240. A positive pointValue replaces this with the
		// point-based formula, and getPointSize falls back to minTick, so it is normally positive.
		if (isOption()) {
			int multiplier = 100;
			if (getContractSize()>0) multiplier = getContractSize();
			net *= multiplier;
			if (getPointValue()>0 && getPointSize()>0) {net = delta * getPointValue()/getPointSize() * qty;}
		}
		else {
			// Non-stock, non-option instruments use the point formula when pointValue and
			// pointSize are positive; otherwise they divide by the P&L divisor when it is
			// positive, and otherwise the result is left as delta * qty.
			if (getPointValue()>0 && getPointSize()>0) {net = delta * getPointValue()/getPointSize() * qty;}
			else if (getPLDivisor()>0) { net /= getPLDivisor(); }
		}
		return net;
	}

	/** Rounds the specified quantity to a valid value for this instrument */
	public float roundQty(float qty) {
		if (isStock()) {
			if (qty<10) qty *= 1.025f;
			else if (qty<100) qty *= 1.0025f;
			else if (qty<1000) qty *= 1.00025f;
			else if (qty<10000) qty *= 1.000025f;
			else if (qty<100000) qty *= 1.0000025f;
			else if (qty<1000000) qty *= 1.0000002f;
			else if (qty<10000000) qty *= 1.0f;
			return (int) Math.floor(qty);
		}
		
		// Reads the increment from the order preset; getOrderPreset creates and saves a default
		// preset on first use.
		float inc = getOrderPreset().getQuantityInc();
		// With an increment above 1, the quantity is snapped down to a multiple of it. For an
		// increment of 10, qty 23 gives 20 and qty 9 gives 10, because 9/10 = 0.9 > 0.80. For an
		// increment of 5, qty 4.6 gives 0, because 4/5 = 0.8 is not above 0.80.
		if (inc>1) {
			int len = (int) inc;
			int intQty = (int) Math.floor(qty);
			if (intQty<len && (double) intQty/len>0.80) intQty = len;
			if (intQty % len != 0) intQty = (intQty/len) * len;
			return intQty;
		}
		// For increments of 1 or less, the same nudge factors are applied and the result is
		// floored to a multiple of the increment through Util.floor.
		if (qty<10) qty *= 1.025f;
		else if (qty<100) qty *= 1.0025f;
		else if (qty<1000) qty *= 1.00025f;
		else if (qty<10000) qty *= 1.000025f;
		else if (qty<100000) qty *= 1.0000025f;
		else if (qty<1000000) qty *= 1.0000002f;
		else if (qty<10000000) qty *= 1.0f;
		return Util.floor(qty, inc);
	}

	/**
	 * Take home qty from P&L amount
	 */
	public float calcQty(double pnl, double amount) {
		if (amount==0) return 0f;
		pnl = round(pnl);

		float qty = (float) (amount / pnl);
		if (isStock()) return roundQty(qty);
		if (isOption()) {
			int multiplier = 100;
			if (getContractSize()>0) multiplier = getContractSize();
			// For options the contract multiplier, or 100 by default, divides the quantity. A
			// positive pointValue then replaces the whole value with the point formula, mirroring
			// calcPnL.
			qty /= multiplier;
			if (getPointValue()>0 && getPointSize()>0) { qty = (float) (amount / (pnl * getPointValue()/getPointSize())); }
		}
		else {
			if (getPointValue()>0 && getPointSize()>0) { qty = (float) (amount / (pnl * getPointValue()/getPointSize())); }
			else if (getPLDivisor()>0) { qty = (float) (qty * getPLDivisor());  }
		}
		return roundQty(qty);
	}

	/** 
	 * Take home raw price move from P&L amount
	 */
	public double calcRawMove(double amount, float qty) {
		if (qty==0) return 0.0;
		
		double net = amount / qty;
		if (isStock()) return net; // stocks are normally trading 1:1

		if (isOption()) {
			int multiplier = 100;
			if (getContractSize()>0) multiplier = getContractSize();
			net /= multiplier;
			if (getPointValue()>0 && getPointSize()>0) { net = (amount / qty) * getPointSize() / getPointValue(); }
		}
		else {
			if (getPointValue()>0 && getPointSize()>0) { net = (amount / qty) * getPointSize() / getPointValue(); }
			else if (getPLDivisor()>0) { net *= getPLDivisor();  }
		}
		return net;
	}

	/**
	 * Float entry and exit prices are subtracted here, so delta carries float precision before
	 * calcPnL rounds it to the tick.
	 */
	public double calcPnL(float entry, float exit, float qty) {
		if (qty==0) return 0.0;
		double delta = exit - entry;
		return calcPnL(delta, qty);
	}

	public double calcPnLAndConvert(float delta, float qty, String currency) {
		if (qty==0) return 0.0;
		return convertTo(calcPnL(delta, qty), currency);
	}
	
	public double calcPnLAndConvert(float entry, float exit, float qty, String currency) {
		if (qty==0) return 0.0;
		double delta = exit - entry;
		return convertTo(calcPnL(delta, qty), currency);
	}

	/**
	 * calc an exit price from a take-home (after conversion) amount
	 * where entry + qty
	 * amount will be converted to base currency automatically
	 */
	public float calcAndConvertPrice(double amount, float entry, float qty) {
		if (qty==0) return 0f;

		if (!Util.compare(getCurrency(), ServiceManager.getBaseCurrency())) 
			amount = convertFrom(amount, ServiceManager.getBaseCurrency());

		double net = amount / qty;
		if (isStock()) return round((float) (entry + net)); // stocks are normally trading 1:1

		if (isOption()) {
			int multiplier = 100;
			if (getContractSize()>0) multiplier = getContractSize();
			net /= multiplier;
			if (getPointValue()>0 && getPointSize()>0) {net = (amount / qty) * getPointSize() / getPointValue();}
		}
		else {
			if (getPointValue()>0 && getPointSize()>0) {net = (amount / qty) * getPointSize() / getPointValue();}
			else if (getPLDivisor()>0) { net *= getPLDivisor(); }
		}

		return round((float) (entry + net));
	}

	/**
	 * With no account, or an account whose base currency is empty, the amount is converted to the
	 * platform base currency from ServiceManager.
	 */
	public double convertTo(double amount, Account account) {
		if (account==null || Util.isEmpty(account.getBaseCurrency())) return convertTo(amount, ServiceManager.getBaseCurrency());
		return convertTo(amount, account.getBaseCurrency());
	}

	public double convertTo(double amount, String toCurrency) {
		// Both directions use the converter held by this instrument's LiveTicker; convertFrom
		// applies its inverse conversion.
		return LiveTicker.get(this).getConverter(toCurrency).convert(amount);
	}

	public double convertFrom(double amount, String fromCurrency) {
		return LiveTicker.get(this).getConverter(fromCurrency).convertInverse(amount);
	}

	public Enums.OrderExpiry getDefaultExpiry() {
		// Defaults come from the instrument's order preset, falling back to ONE_DAY here and GTC
		// in getDefaultTIF when the preset has no value set.
		OrderPreset prefs = getOrderPreset();
		if (prefs!=null && prefs.getOrderExpiry()!=null) return prefs.getOrderExpiry();
		return Enums.OrderExpiry.ONE_DAY;
	}
	
	public Enums.TIF getDefaultTIF() {
		OrderPreset prefs = getOrderPreset();
		if (prefs!=null && prefs.getTif()!=null) return prefs.getTif();
		return Enums.TIF.GTC;
	}

	/**
	 * Clamps the preset quantity from below, first to the tick step and then to the preset
	 * minimum. The step check comes first: with step 1, preset quantity 0.5 and minimum 2, the
	 * result is 1, not 2.
	 */
	public float getDefaultQuantity() {
		OrderPreset prefs = getOrderPreset();
		float inc = getMinStep();
		if (prefs==null) return inc;
		float q = prefs.getQuantity();
		if (q<inc) return inc;
		if (q < prefs.getMinQuantity()) return prefs.getMinQuantity();
		return q;
	}

	public float getMinQuantity() {
		OrderPreset prefs = getOrderPreset();
		float inc = getMinStep();
		if (prefs==null) return inc;
		float q = prefs.getMinQuantity();
		if (q<inc) return inc;
		return q;
	}
	
	/** Returns a list of valid preset quantities */
	public List getPresetQuantities() {
		OrderPreset prefs = getOrderPreset();
		if (prefs!=null) return new ArrayList(prefs.getQuantities());

		List list = new ArrayList();
		float inc = getQuantityInc();
		list.add(inc);
		list.add(2*inc);
		list.add(3*inc);
		list.add(5*inc);
		list.add(10*inc);
		list.add(15*inc);
		return list;
	}

	/** Returns the minimal quantity increment supported for this type */
	public float getQuantityInc() {
		OrderPreset prefs = getOrderPreset();
		if (prefs==null) return getMinStep();
		return prefs.getQuantityInc();
	}

	/**
	 * A value within plus or minus one tick of zero is rejected, as are negative cash values and
	 * NaN or infinity. With minTick .01, the value 0.005 is invalid and 0.02 is valid. The float
	 * overload below compares against minTickFloat and has no cash check.
	 */
	public boolean isValueValid(double value) {
		if (value<=minTick && value>=-minTick) return false;
		if (isCash() && value<0) return false;
		if (Double.isNaN(value) || Double.isInfinite(value)) return false;
		return true;
	}
	
	public boolean isValueValid(float value) {
		if (value<=minTickFloat && value>=-minTickFloat) return false;
		if (Float.isNaN(value) || Float.isInfinite(value)) return false;
		return true;
	}

	@Override
	public List getNVPs() { 
		List list = Util.list( new String[] {
			stringNVP("underlying", getUnderlying()),
			stringNVP("symbol", getSymbol()),
			stringNVP("symbolDisplay", symbolDisplay),
			stringNVP("symbolData", symbolData),
			stringNVP("histSymbol", historicalSymbol),
			stringNVP("histExchange", historicalExchange),
			stringNVP("productCode", productCode),
			stringNVP("title", title),
			stringNVP("exchange", exchange),
			stringNVP("currency", currency),
			nvp("type", getType()),
			stringNVP("serviceId", serviceId),
			nvp("minTick", getMinTick()),
			nvp("pointSize", getPointSize()),
			nvp("optionType", getOptionType()),
			nvp("pointValue", getPointValue()),
			nvp("plDivisor", getPLDivisor()),
			nvp("strikePrice", getStrikePrice()),
			nvp("priceMagnifier", getPriceMagnifier()),
			stringNVP("displayMask", displayMask),
			nvp("displayMultiplier", displayMultiplier),
			stringNVP("desc", description),
			stringNVP("tradingHoursId", tradingHoursID),
			nvp("baseCost", baseCost),
			nvp("unitCost", unitCost),
			nvp("unitSize", unitSize),
			nvp("useDefaultCommission", useDefaultCommission),
			textNVP("customDefinition", customDefinition),
			nvp("localDataOnly", localDataOnly),
			nvp("minuteDailyBars", minuteDailyBars, false),
			stringNVP("sectorId", sectorId),
			stringNVP("industryGroupId", industryGroupId),
			stringNVP("country", country),
			stringNVP("opol", opol)
		});
		if (expiryDate!=null) list.add(nvp("expiryDate", expiryDate.getTime()));
		if (timeZone!=null) list.add(stringNVP("timeZone", timeZone.getID()));
		if (showExtendedData!=null) list.add(nvp("showExtendedData", showExtendedData));
		if (extendedData!=null) list.add(nvp("supportsExtendedData", extendedData));
		return list;
	}


	/**
	 * Reads the keys written by getNVPs through the setters, so the tick-derived fields, the
	 * display format and the key are kept consistent. Type and option-type names that fail valueOf
	 * are ignored and leave the current value in place.
	 */
	@Override
	public void fromJSON(JSONObject jo) 
	{
		underlying=jo.str("underlying");
		symbol=jo.str("symbol");
		if (jo.has("exchange")) exchange=jo.str("exchange");
		if (jo.has("currency")) currency=jo.str("currency");
		setSymbolDisplay(jo.str("symbolDisplay"));
		setSymbolData(jo.str("symbolData"));
		setHistoricalSymbol(jo.str("histSymbol"));
		setHistoricalExchange(jo.str("histExchange"));
		setProductCode(jo.str("productCode"));
		setTitle(jo.str("title"));
		try { setType(Enums.InstrumentType.valueOf(jo.str("type"))); } catch (Exception ignore){}
		serviceId=jo.str("serviceId");
		try { setOptionType(Enums.OptionType.valueOf(jo.str("optionType"))); } catch (Exception ignore) {}
		setMinTick(jo.getDouble("minTick"));
		setPointSize(jo.getDouble("pointSize"));
		setPointValue(jo.getDouble("pointValue"));
		setPLDivisor(jo.getDouble("plDivisor"));
		setStrikePrice(jo.getDouble("strikePrice"));
		setPriceMagnifier(jo.getDouble("priceMagnifier"));
		setDisplayMask(jo.str("displayMask"));
		setDisplayMultiplier(jo.getDouble("displayMultiplier"));
		setDescription(jo.str("desc"));
		setTradingHoursID(jo.str("tradingHoursId"));
		if (jo.has("expiryDate")) setExpiryDate(new Date(jo.getLong("expiryDate")));
		if (jo.has("timeZone")) setTimeZone(TimeZone.getTimeZone(jo.str("timeZone")));
		setBaseCost(jo.getDouble("baseCost"));
		setUnitCost(jo.getDouble("unitCost"));
		setUnitSize(jo.getInt("unitSize"));
		setUseDefaultCommission(jo.is("useDefaultCommission"));
		if (jo.has("showExtendedData")) showExtendedData=jo.is("showExtendedData");
		if (jo.has("supportsExtendedData")) extendedData=jo.is("supportsExtendedData");
		localDataOnly=jo.is("localDataOnly");
		minuteDailyBars=jo.is("minuteDailyBars", false);
		if (jo.has("sectorId")) sectorId=jo.str("sectorId");
		if (jo.has("industryGroupId")) industryGroupId=jo.str("industryGroupId");
		// The custom definition is parsed at once, so its dependent instruments must already be
		// registered; loadDefinition stops at the first one it cannot resolve.
		if (jo.has("customDefinition")) {
			setCustomDefinition(jo.str("customDefinition"));
			try { loadDefinition(); } catch (Exception ex) { ex.printStackTrace(); }
		}
		if (jo.has("country")) country=jo.str("country");
		if (jo.has("opol")) opol=jo.str("opol");
	}

	/**
	 * Rebuilds, or finds again, an instrument from an XML element. It returns null for elements
	 * with an optionType attribute and for expired contracts. It then prefers an existing
	 * registered instrument, matched by id, by symbol and exchange, or by symbol and service. Only
	 * otherwise does it create and register a new instrument, picking a connection by service or
	 * by supported type.
	 */
	public static MWInstrument read(Element e)
	{
		if (e == null) return null;
		if (!Util.isEmpty(e.getAttribute("optionType"))) return null;

		String sym = e.getAttribute("symbol");
		if (Util.isEmpty(sym))
			sym = e.getAttribute("sym");

		String excode = e.getAttribute("exchange");
		if (Util.isEmpty(excode))
			excode = e.getAttribute("exch");

		Enums.ServiceType service = null;
		String s = e.getAttribute("service");
		if (!Util.isEmpty(s))
		{
			try
			{
				service = Enums.ServiceType.read(e.getAttribute("service"));
			}
			catch (Exception ex)
			{
				Util.log.warning("MWInstrument::read() undefined service: " + e.getAttribute("service"));
			}
		}

		// A lookup is loose when no service is named or the named service is the primary one; in
		// that case a bare symbol match is accepted.
		boolean looseLookup = (service == null || service == ServiceManager.getPrimaryServiceType());

		// If older than four weeks, then just return null
		Date expiry = null;
		try
		{
			if (!Util.isEmpty(e.getAttribute("expiryDate")))
				expiry = Util.parseDate(e.getAttribute("expiryDate"), "yyyy-MM-dd");
		}
		catch (ParseException ex){ex.printStackTrace();}
		// The expiry check is skipped for symbols SymbolUtil reports as non-expiring, so their old
		// expiry dates do not cause a null return.
		if (expiry != null && expiry.before(new Date(System.currentTimeMillis() - 2419200000L))
		 && !SymbolUtil.isNonExpiringSymbol(sym, service))
			return null;

		// An id match counts only when the registered instrument has the same symbol
		// (case-insensitive) and the same named service. A stale id pointing at a different symbol
		// falls through to the symbol lookups.
		if (!Util.isEmpty(e.getAttribute("id")))
		{
			MWInstrument i = get(Util.toInt(e.getAttribute("id")));
			if (i != null && Util.compareIgnoreCase(i.getSymbol(), sym) && service != null && service == i.getSourceType())
				return i;
		}
		if (!Util.isEmpty(e.getAttribute("instrument_id")))
		{
			MWInstrument i = get(Util.toInt(e.getAttribute("instrument_id")));
			if (i != null && Util.compareIgnoreCase(i.getSymbol(), sym) && service != null && service == i.getSourceType())
				return i;
		}

		Enums.OptionType optionType = null;
		String ots = e.getAttribute("optionType");
		if (!Util.isEmpty(ots))
		{
			try
			{
				optionType = Enums.OptionType.valueOf(ots);
			}
			catch (Exception ex)
			{
				Util.log.warning("MWInstrument::read() invalid option type: " + ots);
			}
		}

		// First try and find an existing instrument with the same symbol. Try without the service if necessary.
		if (!Util.isEmpty(excode))
		{
			// A symbol-and-exchange match returns before any service check, so an element with an
			// exchange can resolve to an instrument from another service.
			MWInstrument i = get(sym, excode);
			if (i != null) return i;
		}

		if (!looseLookup)
		{
			// With a specific non-primary service, only getStrict is used, which never falls back
			// to instruments of other services.
			MWInstrument i = getStrict(sym, service);
			if (i != null) return i;
		}
		else if (optionType == null)
		{
			MWInstrument i = looseLookup ? bySymbol(sym) : get(sym, service);
			if (i != null) return i;
		}

		// Element types default to STOCK. CUSTOM needs the feature to be enabled, and every other
		// type needs a connected service that offers it; otherwise the element is dropped with a
		// warning.
		Enums.InstrumentType type = Enums.InstrumentType.STOCK;
		String ts = e.getAttribute("type");
		if (!Util.isEmpty(ts))
		{
			try {
				type = Enums.InstrumentType.valueOf(ts);
			} catch (Exception ex) {
				Util.log.warning("MWInstrument::read() invalid instrument type: " + ts);
			}
		}

		if (type == Enums.InstrumentType.CUSTOM && !FeatureAccess.isCustomInstrument()) {
			Util.log.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + sym);
			return null;
		}
		if (type != Enums.InstrumentType.CUSTOM && !ServiceManager.hasInstrumentType(type))
		{
			Util.log.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + sym);
			return null;
		}

		Currency cur = Currency.get(e.getAttribute("currency"));
		excode = e.getAttribute("exchange");
		if (Util.isEmpty(excode))
			excode = e.getAttribute("exch");
		Exchange ex = Exchange.get(excode);

		String s2 = e.getAttribute("minTick");

		List<Enums.ServiceType> props = new ArrayList<>();
		for (ServiceConnection c : ServiceManager.getConnections())
		{
			Enums.ServiceType st = c.getServiceDescriptor().getServiceType();
			if (!props.contains(st))
				props.add(st);
		}

		// Non-stock types without a minTick attribute are dropped; a stock without one still gets
		// a bare instrument below.
		if (Util.isEmpty(s2) && type != Enums.InstrumentType.STOCK)
		{
			Util.log.warning("MWInstrument::read() not enough information to recreate instrument: " + sym);
			return null;
		}

		// A connection is chosen by exact service type first and then by the first connection
		// supporting the instrument type. In the second case a stock on a connection with smart
		// routing is placed on the SMART exchange.
		ServiceConnection matched = null; // Try to find a connection that matches the service
		for (ServiceConnection c : ServiceManager.getConnections())
		{
			if (c.getServiceDescriptor().getServiceType() == service)
			{
				matched = c;
				break;
			}
		}

		// Service didn't match, so look for a connection that supports the type
		if (matched == null)
		{
			for (ServiceConnection c : ServiceManager.getConnections())
			{
				if (c.getServiceDescriptor().supports(type)) {
					matched = c;
					break;
				}
			}
			if (matched != null && matched.supportsSmartRouting() 
						&& type == Enums.InstrumentType.STOCK)
				ex = Exchange.get("SMART");
		}

		MWInstrument inst = new MWInstrument(sym, type, ex.getSymbol(), cur.getSymbol());

		if (matched != null)
			inst.setSource(matched.getConnectionInfo().getConnectionID());

		Element ccel = XmlUtil.getChildElement("custom", e);
		if (ccel != null)
		{
			inst.setCustomDefinition(XmlUtil.toXmlString(XmlUtil.getChildElement("definition", ccel)));
		}

		if (Util.isEmpty(s2))
		{
			// No min tick, so only a limited instrument is created
			return inst;
		}

		// From here the element's attributes are copied through the setters. setMinTick ignores
		// zero or negative ticks, so a non-numeric minTick keeps the default .01.
		inst.setUnderlying(e.getAttribute("underlying"));
		inst.setExpiryDate(expiry);
		inst.setMinTick(Util.toDouble(e.getAttribute("minTick")));
		inst.setPLDivisor(Util.toDouble(e.getAttribute("multiplier")));
		inst.setStrikePrice(Util.toDouble(e.getAttribute("strikePrice")));
		inst.setPriceMagnifier(Util.toDouble(e.getAttribute("priceMagnifier")));
		inst.setOptionType(optionType);

		s = e.getAttribute("symbolDisplay");
		if (!Util.isEmpty(s))
			inst.setSymbolDisplay(s);

		s = e.getAttribute("symbolData");
		if (!Util.isEmpty(s))
			inst.setSymbolData(s);

		s = e.getAttribute("histSymbol");
		if (!Util.isEmpty(s))
			inst.setHistoricalSymbol(s);

		s = e.getAttribute("histExchange");
		if (!Util.isEmpty(s))
			inst.setHistoricalExchange(s);

		s = e.getAttribute("pointSize");
		if (!Util.isEmpty(s))
			inst.setPointSize(Util.toDouble(s));

		s = e.getAttribute("displayMask");
		if (!Util.isEmpty(s))
			inst.setDisplayMask(s);

		s = e.getAttribute("displayMultiplier");
		if (!Util.isEmpty(s))
			inst.setDisplayMultiplier(Util.toDouble(s));

		// Without a desc attribute the symbol itself becomes the description.
		s = e.getAttribute("desc");
		if (!Util.isEmpty(s))
			inst.setDescription(s);
		else
			inst.setDescription(sym);

		s = e.getAttribute("trading_hours_id");
		if (!Util.isEmpty(s))
			inst.setTradingHoursID(s);

		// If another instrument already holds the same key, that one is returned and this new
		// object is dropped.
		return createAndRegister(inst);
	}

	@Override
	public String format(String key) {
		switch(key) {
			case "type": Enums.InstrumentType type = getType();
				if (type==null) return "";
				else if (type==Enums.InstrumentType.CUSTOM) {
					Enums.CustomInstrumentType cType=getCustomType();
					if (cType==null) return type.toString();
					else return type.toString()+" - "+cType.toString();
				}
				else return type.toString();
			case "symbolData": return getSymbolData();
			case "activeContract": MWInstrument i=getActiveContract(); return (i==null)?"":i.getSymbolDisplay();
			case "baseCost": return ChartUtil.formatAmount(getBaseCost());
			case "contractValue": return ChartUtil.formatAmount(getContractValue());
			case "currency": return Util.toString(getCurrency());
			case "customDescription":
			case "description": return getDescription();
			case "customTitle":
			case "title": return getTitle();
			case "notes": return Util.toString(getNotes());
			case "exchange": return Util.toString(getExchange());
			case "primaryExchange": return Util.toString(getPrimaryExchange());
			case "productCode": return getProductCode();
			case "symbol": return getSymbol();
			case "historicalSymbol": return getHistoricalSymbol();
			case "historicalExchange": return getHistoricalExchange();
			case "symbolDisplay": return getSymbolDisplay();
			case "underlying": return getUnderlying();
			case "sourceType": return getServiceName();
			case "serviceName": return getServiceName();
			case "connectionName": return getConnectionName();
			case "displayMask": return getDisplayMask();
			case "sectorId": return getSectorId();
			case "sectorName": return getSectorName();
			case "industryGroupId": return getIndustryGroupId();
			case "industryGroupName": return getIndustryGroupName();
			case "strikePrice": return (!isOption() || strikePrice==null)?"":formatValue(strikePrice);
			case "expiryDate": return (expiryDate==null)?"":Util.formatDate(expiryDate, "yyyy-MM-dd");
			default: return Util.toString(getProperty(key));
		}
	}

	@Override
	public Object getProperty(String key) {
		switch(key) {
			case "symbolData": return getSymbolData();
			case "baseCost": return getBaseCost();
			case "contractValue": return getContractValue();
			case "currency": return getCurrency();
			case "customDescription": return getDescription();
			case "customTitle": return getTitle();
			case "decimalPlaces": return getDecimalPlaces();
			case "defaultQuantity": return getDefaultQuantity();
			case "notes": return getNotes();
			case "description": return getDescription();
			case "displayMask": return getDisplayMask();
			case "displayMultiplier": return getDisplayMultiplier();
			case "exchange": return getExchange();
			case "exchangeSymbol": return getExchange();
			case "expiryDate": return getExpiryDate();
			case "expiryTime": return getExpiryTime();
			case "instrumentType": return getType();
			case "type": return getType();
			case "sectorId": return getSectorId();
			case "sectorName": return getSectorName();
			case "industryGroupId": return getIndustryGroupId();
			case "industryGroupName": return getIndustryGroupName();
			case "minStep": return getMinStep();
			case "minTick": return getMinTick();
			case "multiplier": return getPLDivisor();
			case "optionType": return getOptionType();
			case "pointSize": return getPointSize();
			case "pointValue": return getPointValue();
			case "priceMagnifier": return getPriceMagnifier();
			case "primaryExchange": return getPrimaryExchange();
			case "productCode": return getProductCode();
			case "strikePrice": return getStrikePrice();
			case "symbol": return getSymbol();
			case "historicalSymbol": return getHistoricalSymbol();
			case "historicalExchange": return getHistoricalExchange();
			case "symbolDisplay": return getSymbolDisplay();
			case "title": return getTitle();
			case "underlying": return getUnderlying();
			case "serviceName": return getServiceName();
			case "connectionName": return getConnectionName();
			case "flagId": return getFlagId();
			case "activeContract": return getActiveContract();
			default: return super.getProperty(key);
		}
	}

	public String getServiceName() {
		Enums.ServiceType type = getSourceType();
		return (type == null) ? "" : type.toString();
	}

	/**
	 * Returns "" when there is no source or when the source has no live connection object.
	 */
	public String getConnectionName() {
		ConnectionID connID = getSource();
		if (connID == null) return "";
		ServiceConnection conn = connID.getConnection();
		return (conn == null) ? "" : conn.getConnectionInfo().getName();
	}

	public boolean hasOrderPreset() {
		return OrderPresetStore.get(this) != null;
	}

	/**
	 * Looks for a preset in three places: this instrument's own preset, then a shared default for
	 * its type and service, and finally a new default preset. The new preset is added to the store
	 * and saved, so the first call for a new type and service writes to disk, and later calls find
	 * that preset.
	 */
	public OrderPreset getOrderPreset()
	{
		// First check the instance store
		OrderPreset op = OrderPresetStore.get(this);
		if (op != null)
			return op;

		// Check for an existing service/type preset
		op = OrderPresetStore.getDefault(getType(), getSourceType());
		if (op != null)
			return op;

		if (type == null) Util.log.severe("MWInstrument::getOrderPreset() type is null! " + toString());

		// Create a new order preset and add it to the store
		OrderPreset op2 = new OrderPreset(null, type);
		// Fractional-volume instruments, those whose tick size is below 1, get a starting quantity
		// of .0001 and an increment of .00000001; all others start at 1.
		op2.setQuantity(supportsFractionalVolume() ? .0001f : 1);
		op2.setQuantityInc(supportsFractionalVolume() ? .00000001f : 1);
		op2.setLimitOffset(50);
		op2.setStopOffset(10);
		op2.setTrailOffset(10);
		op2.setTif(Enums.TIF.DAY);
		op2.setOrderType(Enums.OrderType.LMT);
		OrderPresetStore.add(op2);
		OrderPresetStore.save(op2);

		return op2;
	}

	/**
	 * Offsets are stored in ticks. A limit offset of 50 with minTick .25 gives an amount of 50 *
	 * .25 = 12.5. The ...Pips variants divide by ticks per point: with pointSize .0001 and minTick
	 * .00001 there are 10 ticks per point, so 50 becomes 5.
	 */
	public int getLimitOffset() { return getOrderPreset().getLimitOffset(); }

	public float getLimitOffsetAmount() { return round((float) (getLimitOffset() * getMinTick())); }

	public int getLimitOffsetPips() { return (int)(getLimitOffset() / (getPointSize() / getMinTick())); }

	public int getStopOffset() { return getOrderPreset().getStopOffset(); }

	public float getStopOffsetAmount() { return round((float) (getStopOffset() * getMinTick())); }

	public int getStopOffsetPips() { return (int)(getStopOffset() / (getPointSize() / getMinTick())); }

	public int getTrailOffset() { return getOrderPreset().getTrailOffset(); }

	public float getTrailOffsetAmount() { return round((float) (getTrailOffset() * getMinTick())); }

	public int getTrailOffsetPips() { return (int)(getTrailOffset() / (getPointSize() / getMinTick())); }

	public boolean isIB()
	{
		Enums.ServiceType st = getSourceType();
		return st != null && st.isIB();
	}

	public boolean isCQG() {
		Enums.ServiceType st = getSourceType();
		return st != null && st.isCQG();
	}

	public boolean isRithmic() {
		Enums.ServiceType st = getSourceType();
		return st != null && st.isRithmic();
	}

	/**
	 * Settlement is reported only for futures whose source service is of the isCQG or isRithmic
	 * family.
	 */
	public boolean supportsSettlement() {
		return isFuture() && (isCQG() || isRithmic());
	}

	public boolean isBarChart() {
		return getSourceType() == Enums.ServiceType.BARCHART;
	}

	public boolean isBrivaTo() {
		return getSourceType() == Enums.ServiceType.BRIVATO;
	}

	/**
	 * isExpired, isExpiredStrict and isExpiredWeek share the same guards: no expiry date,
	 * non-future and non-option types, and non-expiring symbols are never expired. They differ
	 * only in the cut-off compared with ServiceManager.getCurrentTime(). isExpired uses expiry +
	 * 86,400,000 ms, isExpiredStrict uses the session end from getEndOfDay, and isExpiredWeek uses
	 * expiry + 604,800,000 ms.
	 */
	public boolean isExpired()
	{
		if (expiryDate == null) return false;
		if (!isFuture() && !isOption()) return false;
		if (SymbolUtil.isNonExpiring(this)) return false;
		return ServiceManager.getCurrentTime() > expiryDate.getTime() + 86400000L;
	}

	public boolean isExpiredStrict()
	{
		if (expiryDate == null) return false;
		if (!isFuture() && !isOption()) return false;
		if (SymbolUtil.isNonExpiring(this)) return false;
		return ServiceManager.getCurrentTime() > getEndOfDay(expiryDate.getTime(), true);
	}

	public boolean isExpiredWeek()
	{
		if (expiryDate == null) return false;
		if (!isFuture() && !isOption()) return false;
		if (SymbolUtil.isNonExpiring(this)) return false;
		return ServiceManager.getCurrentTime() > expiryDate.getTime() + 604800000L;
	}

	/**
	 * The answer is cached only once a connection exists; before that true is returned uncached.
	 * The value cached is ServiceManager.hasHistoricalPrices for this instrument.
	 */
	public boolean isLevel1PriceSupported()
	{
		if (level1PriceSupported != null)
			return level1PriceSupported;
		if (ServiceManager.getConnectionFor(this) == null)
			return true; // Not connected yet, so assume it will be

		level1PriceSupported = ServiceManager.hasHistoricalPrices(this);

		return level1PriceSupported;
	}

	/**
	 * Cached like level-1 support. Support is the inverse of hasNoLiveFeed, once a connection is
	 * found.
	 */
	public boolean isBidAskPriceSupported()
	{
		if (bidAskPriceSupported != null)
			return bidAskPriceSupported;

		if (ServiceManager.getConnectionFor(this) == null)
			return true; // Not connected yet, so assume it will be

		bidAskPriceSupported = !ServiceManager.hasNoLiveFeed(this);

		return bidAskPriceSupported;
	}

	/** @return true if this is an index */
	public boolean isIndex() { return type == InstrumentType.INDEX; }

	/** @return true if this is a stock */
	public boolean isStock() { return type == InstrumentType.STOCK; }

	/** @return true if this is a crypto currency */
	public boolean isCrypto() { return type != null && type.isCrypto(); }

	/** @return true if this is a CFD */
	public boolean isCFD() { return type == InstrumentType.CFD; }

	/** @return true if this is cash */
	public boolean isCash() { return type == InstrumentType.CASH; }

	/** @return true if this is any kind of option */
	public boolean isOption() { return type != null && type.isOption(); }

	/** @return true if this is a stock option */
	public boolean isStockOption() { return type != null && type == InstrumentType.OPTION; }

	/** @return true if this is a futures option */
	public boolean isFutureOption() { return type != null && type == InstrumentType.FUTURE_OPTION; }

	/** @return true if this is a futures instrument */
	public boolean isFuture() { return type != null && type.isFuture(); }

	/** @return true if this appears to support historical bid-ask data */
	public boolean hasHistoricalBidAskData() {
		// Local-only and custom instruments answer false for historical bid/ask and true for
		// historical prices, and in both cases nothing is cached. Other instruments ask
		// ServiceManager once and cache the answer.
		if (historicalBidAskSupported != null) {
			return historicalBidAskSupported;
		}
		if (isLocalDataOnly() || isCustom()) return false;
		historicalBidAskSupported = ServiceManager.hasBidAskHistory(this);
		return historicalBidAskSupported;
	}

	/** @return true if this appears to support historical price data */
	public boolean hasHistoricalPriceData() {
		if (historicalPriceSupported != null) {
			return historicalPriceSupported;
		}
		if (isLocalDataOnly() || isCustom()) return true;
		historicalPriceSupported = ServiceManager.hasPriceHistory(this);
		return historicalPriceSupported;
	}

	/**
	 * @return the id for this instrument if it's from a server.
	 * This is primarily for server internal use
	 */
	public int getId() { return id; }

	/**
	 * Sets the id for this instrument if it's from a server. This is primarily for server internal use
	 */
	public void setId(int id) { this.id = id; }

	// Server use only
	public int getUniqueId() { return uniqueId; }

	/**
	 * Underlying normally is the common symbol without special characters. For example, the underlying symbol for the
	 * future @ES would be ES.
	 *
	 * @return the underlying symbol for this instrument
	 */
	public String getUnderlying() { return underlying; }

	/**
	 * Normally do not need to use this. It is generally only necessary to set the base symbol or underlying if the
	 * instrument symbol does not follow standard conventions.
	 *
	 * @param underlying the symbol to set the underlying
	 */
	public void setUnderlying(String underlying) { this.underlying = Util.trim(underlying); }

	/**
	 * Returns the underlying for the specified service. This may or may not be the same as the instruments current
	 * underlying which is typically based on another service.
	 * @param type The service type to get the underlying for
	 * @return the underlying for the specified service or the current underlying if no other service is requested
	 */
	public String getUnderlying(ServiceType type) {
		// For the instrument's own service, or a null type, this returns the plain underlying;
		// otherwise it uses the mapped underlying first. Futures without a mapped underlying are
		// derived from the symbol after stripping punctuation. Five characters keep the first
		// three ("RTYM5" gives "RTY"), fewer than three stay as they are, and any other length
		// keeps the first two ("ESM5" gives "ES").
		ServiceType sType = getSourceType();
		if (type == null || type == sType) return getUnderlying();
		SymbolInfo info = findMapping(type);
		if (info != null && !Util.isEmpty(info.getUnderlying())) {
			return info.getUnderlying();
		}
		String symbol = info == null ? getSymbol() : info.getSymbol();
		if (isFuture()) { // strip off expiration info
			String tmp = Util.strip(symbol, "@#&!-_+=?><':;!~`%^&*()");
			if (tmp.length() == 5) {
				tmp = tmp.substring(0, 3);
			}
			else if (tmp.length() < 3) { // SB -> SB , ES -> ES
				tmp = tmp;
			}
			else {
				tmp = tmp.substring(0, 2);
			}

			return tmp;
		}
		else {
			return symbol;
		}
	}

	/**
	 * Some contracts have a common symbol prefix stored elsewhere. For options written on futures for example, we
	 * store the underlying future root symbol here.
	 *
	 * @return the base symbol
	 */
	public String getBaseSymbol() { return baseSymbol; }

	public void setBaseSymbol(String baseSymbol) { this.baseSymbol = Util.trim(baseSymbol); }

	/**
	 * @return this symbol's based symbol or the underlying symbol if no base exists.
	 */
	public String getCommonBase() {
		// Uses the base symbol or, when that is empty, the underlying. The value is sanitised and
		// '+', '@' and '#' are removed, so "@ES" becomes "ES". For isCQG sources the result is
		// normalised through SymbolUtil.normalizeCqgCode.
		String base = getBaseSymbol();
		if (Util.isEmpty(base)) {
			base = getUnderlying();
		}
		base = Util.replace(SymbolUtil.sanitizeSymbol(base), "+", "");  // remove any special stuff
		base = Util.replace(base, "@", "");
		base = Util.replace(base, "#", "");

		ServiceType stype = getSourceType();
		if (stype != null && stype.isCQG()) {
			base = SymbolUtil.normalizeCqgCode(base);
		}
		return base;
	}

	/**
	 * Returns the long-term common symbol. Shorter term symbols can include month and year such as RTYM25.
	 * The common symbol would be @RTY.
	 *
	 * @return the long-term common symbol or null if there is none
	 */
	public String getCommonSymbol() {
		// The result of SymbolUtil.getMarketSymbol is cached. A missing result is cached as the ""
		// sentinel so the lookup is not repeated, and callers see null in that case.
		if (commonSymbol == null) {
			commonSymbol = SymbolUtil.getMarketSymbol(this);
			if (commonSymbol == null) commonSymbol = "";
		}
		return (commonSymbol == "") ? null : commonSymbol;
	}

	/**
	 * @param value the symbol to set as the alt common symbol. This is an alternate
	 * common symbol to load analysis from. During the period the symbol changes, the
	 * old symbol match may need to be set so that historical data can be accessed.
	 * DO NOT use this unless you know what you are doing.
	 */
	public void setAltCommonSymbol(String value) {
		// Empty values clear the alternate symbol. A change upper-cases the value and empties
		// analysisDirMap, so the next getAnalysisDirectory call searches again and can pick up the
		// alternate directory.
		if (Util.isEmpty(value)) value = null;
		if (Util.compare(value, altCommonSymbol)) return;
		this.altCommonSymbol = (value == null) ? null : value.toUpperCase();
		this.analysisDirMap.clear();
	}

	/**
	 * @return the symbol to set as the alt common symbol. This is an alternate
	 * common symbol to load analysis from. During the period the symbol changes, the
	 * old symbol match may need to be set so that historical data can be accessed.
	 * DO NOT use this unless you know what you are doing.
	 */
	public String getAltCommonSymbol() { return this.altCommonSymbol; }

	/** Support a single altCommonSymbol mapping that is a Futures symbol like ESM23 */
	private String getAltCommonDir() {
		// Names the directory for the alternate symbol. A value already ending in .CMN or in "."
		// plus a service name is used as is; any other gets .CMN appended, so "ESM23" becomes
		// "ESM23.CMN".
		if (Util.isEmpty(altCommonSymbol)) return null;
		if (altCommonSymbol.endsWith(".CMN")) return altCommonSymbol;
		for(ServiceType st : ServiceType.values()) {
			if (altCommonSymbol.endsWith("."+st.getName())) return altCommonSymbol;
		}
		return altCommonSymbol + ".CMN";
	}

	/**
	 * Returns the underlying instrument for this instrument.
	 * Looks for baseSymbol first, then underlying
	 * @return the underlying instrument for this instrument, may be null
	 */
	public MWInstrument getUnderlyingInstrument() {
		// Non-options look up their underlying symbol. Options try the base symbol first, for
		// example the future root of a futures option, and then the underlying. The result is null
		// when neither symbol is registered.
		if (!isOption()) {
			return MWInstrument.bySymbol(getUnderlying());
		}
		else {
			MWInstrument ui = null;
			if (!Util.isEmpty(getBaseSymbol())) {
				ui = MWInstrument.bySymbol(getBaseSymbol());
			}
			if (ui != null) return ui;
			return MWInstrument.bySymbol(getUnderlying());
		}
	}

	/**
	 * @return an optional product code, for example "HG" for copper futures. This is typically just the first 1-2 letters
	 * of the symbol.
	 */
	public String getProductCode() { return productCode; }

	/**
	 * @param productCode an optional product code, for example "HG" for copper futures. This is typically just the
	 * first 1-2 letters of the symbol.
	 */
	public void setProductCode(String productCode) { this.productCode = Util.trim(productCode); }

	/** @return the instrument's symbol as read from the service. Do not use this to construct files, use getKey() instead */
	public String getSymbol() { return symbol; }

	public void setSymbol(String symbol) {
		// A real change runs through updateKey, so the registry maps, analysis directories and
		// listeners are re-keyed around the assignment. The property change is fired after
		// re-keying, with the old and new symbols.
		if (Util.compare(symbol, this.symbol)) return;
		String old = this.symbol;
		updateKey(() -> this.symbol = symbol);
		this.notify("symbol", old, this.symbol);
	}

	/**
	 * For another service, a mapped symbol is used when present; otherwise SymbolUtil translates
	 * the symbol from the current service type to the requested one.
	 */
	public String getSymbol(ServiceType type) {
		ServiceType stype = getSourceType();
		if (type == null || type == stype) return getSymbol();
		SymbolInfo info = findMapping(type);
		if (info != null && !Util.isEmpty(info.getSymbol())) {
			return info.getSymbol();
		}
		else {
			return SymbolUtil.getServiceSymbol(this, stype, type);
		}
	}

	/**
	 * Do not use for display - use getSymbol(). This value is used for internal maps, symbol files, and persistence.
	 *
	 * @return a key for this instrument, normally the symbol with any prefix/exchanges
	 */
	@Override
	public String getKey() {
		// The key is built once and cached. updateKey and setSource set key to null, which forces
		// the next call to rebuild it.
		if (key != null) return key;
		key = getKey(getExchange());
		return key;
	}

	/**
	 * This method is just for Chart Services that need to get symbol mappings based on the service exchange or symbol
	 * @return the key based on the exchange and primary price exchange (IB)
	 */
	public String getKey(String exchange) {
		// Symbol-unique services key on the upper-cased symbol plus the service name. Other
		// services append the exchange and, for isIB sources, the primary exchange. For example,
		// with a non-unique IB-family service, symbol AAPL, exchange SMART and primary exchange
		// NASDAQ, the key is "AAPL.SMART.NASDAQ." followed by the service name.
		String key = SymbolUtil.sanitizeSymbol(getSymbol());
		if (!isSymbolUnique()) {
			String ex = exchange == null ? "" : SymbolUtil.sanitizeSymbol(exchange);
			if (!Util.isEmpty(ex)) key = key + "." + ex;
			if (isIB()) {  // disambiguate exchange with IB from primary exchange
				String pex = SymbolUtil.sanitizeSymbol(getPrimaryExchange());
				if (!Util.isEmpty(pex)) key = key + "." + pex;
			}
		} else {  // upper case only unique symbols
			key = key.toUpperCase();
		}

		ServiceType stype = getSourceType();
		if (stype != null) {
			key += "."+stype.getName();
		}

		return key;
	}

	/** @return the key in its older format. This is just for internal data migration. */
	private String getOldKey() {
		// Same layout as getKey, except that '$' and '_' are removed from the sanitised symbol
		// first. register stores this form in oldKeyMap so directories and keys written in the
		// older format can still be matched.
		String key = SymbolUtil.sanitizeSymbol(getSymbol());

		key = Util.replace(key, "$", "");
		key = Util.replace(key, "_", "");

		if (!isSymbolUnique()) {
			String ex = getExchange() == null ? "" : SymbolUtil.sanitizeSymbol(getExchange());
			if (!Util.isEmpty(ex)) key = key + "." + ex;
			if (isIB()) {  // disambiguate exchange with IB from primary exchange
				String pex = SymbolUtil.sanitizeSymbol(getPrimaryExchange());
				if (!Util.isEmpty(pex)) key = key + "." + pex;
			}
		} else {  // upper case only unique symbols
			key = key.toUpperCase();
		}

		ServiceType stype = getSourceType();
		if (stype != null) {
			key += "."+stype.getName();
		}

		return key;
	}

	/**
	 * @return the key using the MWInstrument exchange
	 */
	public String getKeyWithExchange() {
		// Unlike getKey, the exchange is always included, even for symbol-unique services.
		// updateKey uses this form when searching for a directory named with the exchange.
		String key = SymbolUtil.sanitizeSymbol(getSymbol());
		String ex = exchange == null ? "" : SymbolUtil.sanitizeSymbol(exchange);
		if (!Util.isEmpty(ex)) key = key + "." + ex;
		if (isIB()) {  // disambiguate exchange with IB from primary exchange
			String pex = SymbolUtil.sanitizeSymbol(getPrimaryExchange());
			if (!Util.isEmpty(pex)) key = key + "." + pex;
		}

		ServiceType stype = getSourceType();
		if (stype != null) {
			key += "."+stype.getName();
		}
		return key;
	}

	/**
	 * @param name the name of the chart whose file to retrieve
	 * @return The file object for the specified analysis file. This file may not exist yet or may be null
	 */
	public File getAnalysisFile(String name) {
		File dir = getAnalysisDirectory();
		if (dir == null) return null;
		return new java.io.File(dir, name + ".mwml");
	}

	/**
	 * @param name the name of the chart whose file to retrieve
	 * @return The file object for the specified analysis file in the specified source. This file may not exist yet.
	 */
	public File getAnalysisFile(AnalysisSource source, String name) {
		File dir = getAnalysisDirectory(source);
		if (dir == null) return null;
		return new java.io.File(dir, name + ".mwml");
	}

	/**
	 * @return the analysis directory for a particular source
	 */
	public File getAnalysisDirectory(AnalysisSource source) {
		// Read-only sources, or the common-mapping setting, enable the read-only search. A missing
		// target is created only for writable sources, and older-name migration is always on.
		return getAnalysisDirectory(source.getDirectory(), source.isReadOnly() || AppConfig.isUseCommonMapping(), !source.isReadOnly(), true);
	}

	/** Gets and initializes the default directory for this instruments analysis.
	 * @return the analysis directory for this instrument or null if it could not be created
	 */
	public File getAnalysisDirectory() { return getAnalysisDirectory(ServiceManager.getWorkspace().getAnalysisDir()); }

	/** Gets, but does not create the default directory for this instruments analysis. This could be called for example to read
	 * affinity data and determine whether it can be moved. You almost certainly shouldn't use this unless you know what
	 * you are doing.
	 * @return the analysis directory for this instrument. Returns null if no analysis directory exists
	 */
	public File getAnalysisDirectoryNoCreate() { return getAnalysisDirectory(ServiceManager.getWorkspace().getAnalysisDir(), AppConfig.isUseCommonMapping(), false, false); }

	/**
	 * The default root uses the common-mapping setting, allows the target to be created and skips
	 * the older-symbol migration search.
	 */
	public File getAnalysisDirectory(File baseDir) { return getAnalysisDirectory(baseDir, AppConfig.isUseCommonMapping(), true, false); }

	/**
	 * Resolves, caches and, if needed, migrates this instrument's analysis directory under
	 * baseDir/analysis/<type>. With readOnly set, existing directories are searched in this order:
	 * alt common, common (.CMN), older futures symbols, TDA variants, FENLABEX, then the key.
	 * undeleteOnly lets a missing target be created and makes migrateFiles delete the source
	 * directories afterwards. When it is false and the target is missing, null is returned and
	 * nothing is created.
	 */
	private File getAnalysisDirectory(File baseDir, boolean readOnly, boolean undeleteOnly, boolean handleMigration) {
		File dir = baseDir;
		// baseDir may already be the analysis folder itself; otherwise "analysis" is appended, and
		// that folder is the cache key.
		if (!Util.compareIgnoreCase(baseDir.getName(), "analysis")) dir = new File(baseDir, "analysis");
		File ci = (File)analysisDirMap.get(dir);
		if (ci != null) return ci;
		if (!dir.exists()) { // if analysis folder doesn't exist, create it
			dir.mkdirs();
			if (!dir.exists()) return null;  // error
		}

		// The folder for the type is named after getType(); for example STOCK is used when the
		// type field is null. For crypto, an older folder named CRYTO_CURRENCY is used when the
		// correctly named one is absent.
		File typeDir = new File(dir, getType().name());
		if (!typeDir.exists() && getType() == InstrumentType.CRYPTO_CURRENCY) {
			File typeDir2 = new File(dir, "CRYTO_CURRENCY");   // support old mis-named directories
			if (typeDir2.exists()) typeDir = typeDir2;
		}

		if (!typeDir.exists()) {
			typeDir.mkdirs();
			if (!typeDir.exists()) return null;
		}

		// check for symbolDir
		if (!Util.isEmpty(getSymbolDir()) && (new File(typeDir, getSymbolDir()).exists())) {
			File ssDir = new File(typeDir, getSymbolDir());
			analysisDirMap.put(dir, ssDir);
			return ssDir;
		}

		// oldDirs collects directories whose .mwml files are merged into targetDir later.
		// targetDir stays null unless a common-symbol target is chosen.
		File targetDir = null;
		List oldDirs = new ArrayList();

		// Check for both the alt and the common directory
		if (readOnly) {
			if (!Util.isEmpty(altCommonSymbol)) { // if we have an alt common symbol, check to see if the directory exist
				File altDir = new File(typeDir, getAltCommonDir());
				if (altDir.exists()) {
					analysisDirMap.put(dir, altDir);
					return altDir;
				}
			}

			String commonSymbol = getCommonSymbol();
			if (!Util.isEmpty(commonSymbol)) {  // have a common symbol, check to see if the directory exist
				String cs = SymbolUtil.getMarketSymbol(this);  // get the latest market symbol
				// if they changed, check the old directory to see if we need to rename
				if (!Util.compare(cs, commonSymbol)) {
					// When the market symbol changes, the old .CMN folder is queued for merging,
					// and both the cached commonSymbol and commonMap are moved to the new symbol;
					// commonMap is updated inside the idMap lock.
					Util.log.warning("MWInstrument::getAnalysisDirectory() common symbol changed: " + commonSymbol + " -> " + cs);
					File oldDir = new File(typeDir, commonSymbol.toUpperCase() + ".CMN");
					if (oldDir.exists()) {
						oldDirs.add(oldDir);
					}
					commonSymbol = cs;
					this.commonSymbol = commonSymbol;
					synchronized (idMap) {
						commonMap.put(commonSymbol, this);
					}
				}
				if (!Util.isEmpty(commonSymbol)) {
					targetDir = new File(typeDir, commonSymbol.toUpperCase() + ".CMN");
					if (targetDir.exists()) {
						analysisDirMap.put(dir, targetDir);
						return targetDir;
					}
				}
			}

			// Check for mappings for symbols used in older chart service versions
			if (handleMigration) {
				// Older futures symbol folders, then index-variant folders with the raw,
				// '.'-to-'_' and '$'-free spellings, then the FENLABEX folder, and finally the
				// plain key folder. Each is returned at once if it exists, with no migration.
				for (String sym : (List<String>)SymbolUtil.getFutureSymbols(this)) {
					File dir2 = new File(typeDir, sym.toUpperCase() + ".CMN");
					if (dir2.exists()) {
						analysisDirMap.put(dir, dir2);
						return dir2;
					}
				}

				// TDA/TR code
				String oldTDASym = SymbolUtil.getIndexVariantSymbol(this);
				if (!Util.isEmpty(oldTDASym)) {  // TDA index variant
					File tdaDir = new File(typeDir, oldTDASym.toUpperCase() + ".TDA");
					if (tdaDir.exists()) {
						analysisDirMap.put(dir, tdaDir);
						return tdaDir;
					}

					// also look for TDA index
					{
						String tmp = Util.replace(oldTDASym, ".", "_");
						tdaDir = new File(typeDir, tmp.toUpperCase() + ".TDA");
						if (tdaDir.exists()) {
							analysisDirMap.put(dir, tdaDir);
							return tdaDir;
						}

						// also look for TDA index again (without dollar sign)
						tmp = Util.replace(tmp, "$", "");
						tdaDir = new File(typeDir, tmp.toUpperCase() + ".TDA");
						if (tdaDir.exists()) {
							analysisDirMap.put(dir, tdaDir);
							return tdaDir;
						}
					}
				}

				// FENLABEX code
				String oldFENLABEX = SymbolUtil.getFenlabexSymbol(this);
				if (!Util.isEmpty(oldFENLABEX)) {
					File fenlaBexDir = new File(typeDir, oldFENLABEX.toUpperCase() + ".FENLABEX");
					if (fenlaBexDir.exists()) {
						analysisDirMap.put(dir, fenlaBexDir);
						return fenlaBexDir;
					}
				}

				File oldDir = new File(typeDir, getKey());
				if (oldDir.exists()) {
					analysisDirMap.put(dir, oldDir);
					return oldDir;
				}
			}
		}

		if (targetDir == null) {
			// With no common-symbol target, the key folder becomes the target and is returned at
			// once if it exists. When a common-symbol target was chosen, an existing key folder is
			// instead queued so its charts merge into the target.
			targetDir = new File(typeDir, getKey());
			if (targetDir.exists()) {   // if the new directory name exists, just use that
				analysisDirMap.put(dir, targetDir);
				return targetDir;
			}
		}
		else { // if we need to rename directory, make sure we don't have an existing directory that might overwrite it
			File newDir = new File(typeDir, getKey());
			if (newDir.exists()) {
				oldDirs.add(newDir);
			}
		}

		// Here we need to migrate charts/directory in one of a couple steps
		// 1. nothing to do if the directory may not be created and does not exist
		if (!undeleteOnly && !targetDir.exists()) return null;

		// 2. if run in read/write mode then we need to migrate data, otherwise just use what exists
		if (!readOnly) {
			// In write mode, an existing common-symbol folder is queued as a source, so its charts
			// are copied into the key folder.
			String commonSymbol = getCommonSymbol();
			if (!Util.isEmpty(commonSymbol)) {
				File dir2 = new File(typeDir, commonSymbol.toUpperCase() + ".CMN");
				if (dir2.exists()) {
					oldDirs.add(dir2);
				}
			}
		}

		// 3. Add chart directory and or file if it exists because it can migrate if it's based on the old symbol only
		File chartDir = new File(typeDir, ChartUtil.getSymbolDirectory(this));  // can simply rename it
		if (chartDir.exists()) {
			oldDirs.add(chartDir);
		}

		// 4. If symbol unique, look for any old files, if non-symbol unique (equities), then assume it is all good
		if (getSourceType() != null && getSourceType().isSymbolUnique()) {
			// For symbol-unique services, every entry in the type folder starting with the symbol
			// (or its '$'/'_'-free form) plus '.', and ending with the service suffix, is queued.
			// For example, for ESM5 with service suffix .X, ESM5.CME.X qualifies.
			String sym = SymbolUtil.sanitizeSymbol(getSymbol()).toUpperCase();
			String ksym = Util.replace(Util.replace(sym, "$", ""), "_", ""); // for old keys
			String oldAffix = "";

			ServiceType stype = getSourceType();
			if (stype != null) {
				oldAffix = ("."+stype.getName()).toUpperCase();
			}

			// listFiles returns null when the folder cannot be read, and the loop assumes an
			// array.
			File[] files = typeDir.listFiles();
			for(File f : files) {
				String fName = f.getName().toUpperCase();
				// The key has the symbol with a '.' and the service type with a '.'
				if ((fName.startsWith(sym + ".") || fName.startsWith(ksym + ".")) &&
						(Util.isEmpty(oldAffix) || fName.endsWith(oldAffix))) {
					oldDirs.add(f);
				}
			}
		}

		// Make sure we have the latest versions of the files
		targetDir.mkdirs();
		// Sources are deleted only when undeleteOnly is true, and only if every copy succeeds; see
		// migrateFiles.
		migrateFiles(oldDirs, targetDir, undeleteOnly);

		analysisDirMap.put(dir, targetDir);
		return targetDir;
	}

	/**
	 * Merges the .mwml files of several folders into targetDir, choosing one source per file name.
	 * Files modified within 60 s of each other are decided by size, and otherwise the newer file
	 * wins. For example, if a.mwml is 5 KB in one folder and 7 KB in another, saved 30 s apart,
	 * the 7 KB copy is kept.
	 */
	private void migrateFiles(List oldDirs, File targetDir, boolean del) {
		if (Util.isEmpty(oldDirs)) return;
		// Logs the current stack each time a migration actually runs, so the caller that triggered
		// it appears in the log.
		Util.printStackTrace();
		Map tfMap = new HashMap();  // have to merge multiple directories and use the newest one
		for (Iterator i = oldDirs.iterator(); i.hasNext();) {
			File dir = (File)i.next();
			File[] files = dir.listFiles();
			for (File f : files) {
				String fName = f.getName();
				if (!fName.toUpperCase().endsWith(".MWML")) continue;
				File of = (File)tfMap.get(fName);
				if (of == null) {
					tfMap.put(fName, f);
					continue;
				}
				if (Math.abs(f.lastModified()-of.lastModified()) < 60000) { // if within 1 minute, use largest file
					if (f.length() > of.length()) {
						tfMap.put(fName, f);
						continue;
					}
				}
				else if (f.lastModified() > of.lastModified()) {
					tfMap.put(fName, f);
				}
			}
		}

		Util.log.info("MWInstrument::migrateFiles() migrating analysis files: " + getKey() + " " + tfMap.size());
		boolean failed = false;
		for(Iterator i = tfMap.values().iterator();i.hasNext();) {
			File f = (File)i.next();
			try {
				Util.copyFile(f, new File(targetDir, f.getName()));
			}
			catch(Exception e) {
				failed = true;
				Util.log.warning("MWInstrument::getAnalysisDirectory() error migrating analysis: " + f.getAbsolutePath() + " error: " + e.getMessage());
			}
		}

		// Source directories are removed after the copy loop, and only when every copy succeeded.
		if (del && !failed) {
			// Deletes whole source folders, including any non-.mwml files they hold, which were
			// not copied.
			for (Iterator i = oldDirs.iterator(); i.hasNext();) {
				File dir = (File)i.next();
				Util.log.info("MWInstrument::migrateFiles() deleting old directory: " + dir.getPath());
				Util.deleteDirectory(dir);
			}
		}
	}

	/**
	 * This is the "primary" serviceId for the service that is associated with a particular market symbol
	 * @return the serviceId
	 */
	public String getServiceId() { return serviceId; }

	/**
	 * For another service, this uses the mapped service id first. Otherwise it uses the id of a
	 * registered instrument found by mapped symbol and exchange, then by symbol alone. When none
	 * is found it returns this instrument's own serviceId.
	 */
	public String getServiceId(ServiceType type) {
		ServiceType stype = getSourceType();
		if (type != null && type != stype) {
			SymbolInfo info = findMapping(type);
			if (info == null) {
				MWInstrument inst = MWInstrument.get(getSymbol(type), type);
				if (inst != null) return inst.getServiceId();
				return serviceId;
			}
			if (!Util.isEmpty(info.getServiceId())) return info.getServiceId();
			MWInstrument inst = MWInstrument.get(info.getSymbol(), info.getExchange(), type);
			if (inst != null) return inst.getServiceId();
			inst = MWInstrument.get(info.getSymbol(), type);
			if (inst != null) return inst.getServiceId();
			return serviceId;
		}
		return serviceId;
	}

	/**
	 * @param serviceId the internal serviceId
	 */
	public void setServiceId(String serviceId) { this.serviceId = Util.trim(serviceId); }

	public String getSymbolDir() { return symbolDir; }

	public void setSymbolDir(String symbolDir) { this.symbolDir = Util.trim(symbolDir); }

	/**
	 * @return data specific for service assigned to symbol
	 */
	public String getSymbolData() { return symbolData; }

	/**
	 * @param symbolData extra data specific for service assigned to symbol
	 */
	public void setSymbolData(String symbolData) { this.symbolData = symbolData; }

	/** @return An optional display string for this instrument, or the symbol if none is set */
	public String getSymbolDisplay() {
		if (!Util.isEmpty(symbolDisplay)) return symbolDisplay;
		return symbol;
	}

	public void setSymbolDisplay(String display) {
		// A display value equal to the symbol is stored as null, so getSymbolDisplay falls back to
		// the symbol. A property change is fired only when a distinct display value is stored.
		if (Util.isEmpty(display) || Util.compare(display, getSymbol())) {
			this.symbolDisplay = null;
		}
		else {
			this.symbolDisplay = display;
			this.notify("symbolDisplay", null, this.symbolDisplay);
		}
	}

	public boolean isSymbolDisplayEmpty() {
		return Util.isEmpty(symbolDisplay);
	}

	/** @return an optional sector id assigned to this instrument. This is simply immmedate sector and NOT industryGroup.getSector() */
	public String getSectorId() { return sectorId; }

	/**
	 * Both the id and the derived sector name are fired as property changes, with null as the old
	 * value, so bound name columns refresh.
	 */
	public void setSectorId(String sectorId) {
		if (Util.compare(this.sectorId, sectorId)) return;
		this.sectorId = sectorId;
		this.notify("sectorId", null, this.sectorId);
		this.notify("sectorName", null, getSectorName());
	}

	public void setSector(Sector sector) {
		String old = getSectorName();
		this.sectorId = (sector == null) ? null : sector.getId();
		this.notify("sectorName", old, getSectorName());
	}

	public Sector getSector() {
		return Util.isEmpty(sectorId) ? null : Sector.get(sectorId);
	}

	public String getSectorName() {
		Sector sector = getSector();
		return (sector == null) ? "" : sector.getName();
	}

	public String getIndustryGroupId() { return industryGroupId; }

	public void setIndustryGroupId(String igId) {
		if (Util.compare(this.industryGroupId, igId)) return;
		this.industryGroupId = igId;
		this.notify("industryGroupId", null, this.industryGroupId);
		this.notify("industryGroupName", null, getIndustryGroupName());
	}

	/**
	 * Assigning a group also sets the group's sector when it has one; a null group clears only the
	 * group, and the sector is left as it is.
	 */
	public void setIndustryGroup(IndustryGroup ig) {
		String old = getIndustryGroupName();
		if (ig == null) {
			this.industryGroupId = null;
		}
		else {
			if (!Util.isEmpty(ig.getSectorId())) this.setSector(ig.getSector());
			this.industryGroupId = ig.getId();
		}
		this.notify("industryGroupName", old, getIndustryGroupName());
	}

	public IndustryGroup getIndustryGroup() { return IndustryGroup.get(industryGroupId); }

	public String getIndustryGroupName() {
		IndustryGroup ig = getIndustryGroup();
		return (ig == null) ? "" : ig.getName();
	}

	/**
	 * @return the type (market) for this instrument. This is one of stock, option, future, future_option, etc.
	 */
	public InstrumentType getType() { return (type==null)? InstrumentType.STOCK : type; }

	public void setType(InstrumentType type) {
		InstrumentType old = this.type;
		this.type = type;
		this.notify("type", old, this.type);
	}

	/**
	 * Fractional quantities are allowed when the tick size reported by SymbolUtil is below 1; this
	 * drives the default preset quantities.
	 */
	public boolean supportsFractionalVolume() {
		return SymbolUtil.getTickSize(this) < 1.0f;
	}

	public boolean hasExpiryDate() { return expiryDate != null; }

	public Date getExpiryDate() { return expiryDate; }

	public LocalDate getExpiryLocalDate() { return Util.toLocalDate(expiryDate); }

	public void setExpiryDate(Date date) {
		Date old = this.expiryDate;
		this.expiryDate = date;
		this.notify("expiryDate", old, this.expiryDate);
	}

	public long getExpiryTime() { return expiryDate == null ? 0L : expiryDate.getTime(); }

	/**
	 * Expiry end of day is the session end that the trading hours give for the expiry date; it is
	 * 0 when there is no expiry.
	 */
	public long getExpiryEOD() {
		if (expiryDate == null) return 0L;
		return getEndOfDay(expiryDate.getTime(), true);
	}

	public String getExchange() { return exchange == null ? "" : exchange; }

	/**
	 * Other services use the mapped exchange when there is one. Otherwise isIB services get
	 * IDEALPRO for cash not already on IDEAL or IDEALPRO, and SMART for stocks. GOOGLE delegates
	 * to GoogleUtil. Any other service keeps the listed exchange.
	 */
	public String getExchange(Enums.ServiceType service)
	{
		Enums.ServiceType active = getSourceType();
		if (service == null || service == active)
			return getExchange();
		SymbolInfo s = findMapping(service);
		if (s != null)
			return s.getExchange();

		// Try to derive an exchange from the listed exchange.
		String ex = getExchange();

		if (service.isIB())
		{
			boolean routed = isCash() && !Util.in(ex, "IDEAL", "IDEALPRO");
			if (routed)
				ex = "IDEALPRO";
			else if (isStock())
				ex = "SMART";
		}
		else if (service == Enums.ServiceType.GOOGLE)
			return GoogleUtil.getGoogleExchange(this);
		return ex;
	}

	public void setExchange(String exch)
	{
		if (Util.compare(exch, exchange))
			return;
		String old = exchange;
		// Symbol-unique keys do not contain the exchange, so they need no re-keying; other keys
		// change, so updateKey moves the registry entries and directories.
		if (isSymbolUnique())
		{
			exchange = exch;
		}
		else // We need to update the key and all the other parts that rely on the key
		{
			updateKey(() -> exchange = exch);
		}
		notify("exchange", old, exchange);
	}

	public String getPrimaryExchange()
	{
		return Util.isEmpty(primaryExchange) ? "" : primaryExchange;
	}

	public String getPrimaryExchange(Enums.ServiceType service)
	{
		Enums.ServiceType active = getSourceType();
		if (service == null || service == active)
			return getPrimaryExchange();

		SymbolInfo s = findMapping(service);
		if (s != null)
			return s.getPrimaryExchange();
		return getPrimaryExchange();
	}

	public void setPrimaryExchange(String exch)
	{
		if (Util.compare(exch, primaryExchange))
			return;
		String old = primaryExchange;
		// Only isIB keys include the primary exchange, so only those sources re-key.
		if (isIB())
			updateKey(() -> primaryExchange = exch);
		else
			primaryExchange = exch;
		notify("primaryExchange", old, primaryExchange);
	}

	/**
	 * Re-keys this instance safely. It unregisters first, because the maps are indexed by the old
	 * symbol and key, and records the writable analysis directories while the old key still finds
	 * them. It then applies the change, clears the cached key and registers again. Finally it
	 * renames those directories and the workspace symbol folder to the new key, deleting any .sync
	 * marker.
	 */
	private synchronized void updateKey(Runnable updateFX)
	{
		boolean registered = exists(this);
		if (registered)
			unregister(this);

		// Find all of our analyis directories and store them
		Map dirs = new HashMap();
		Workspace ws = ServiceManager.getWorkspace();
		if (ws != null)
		{
			for (Iterator iter = ws.getAnalysisSources().iterator(); iter.hasNext();)
			{
				AnalysisSource as = (AnalysisSource)iter.next();
				if (as.isReadOnly())
					continue;
				// Directories are looked up now, before updateFX runs, because
				// getAnalysisDirectory uses the old key.
				File f = getAnalysisDirectory(as.getDirectory());
				if (f != null && f.exists())
					dirs.put(as, f);
			}
		}


		String dir = getSymbolDir();
		String oldDir = dir;

		if (Util.isEmpty(dir))
		{
			dir = ChartUtil.getSymbolDirectory(this);
			oldDir = getKey();
		}

		// oldT is passed to LiveTicker.keyUpdated and to the listeners so they can move their own
		// state from the old key.
		String oldT = getKey();
		updateFX.run();
		key = null; // clears out key
		// Instruments that were not registered only get the new value and a cleared key; nothing
		// is renamed and no listener is called.
		if (!registered) // We weren't registered so we are done
		{
			return;
		}

		register(this);

		LiveTicker.keyUpdated(oldT, getKey());
		try
		{
			if (ws == null)
				return;

			// Now let's rename the corresponding analysis directories
			for (Iterator iter = ws.getAnalysisSources().iterator(); iter.hasNext();)
			{
				AnalysisSource as = (AnalysisSource)iter.next();
				if (as.isReadOnly())
					continue;
				File d = (File)dirs.get(as);
				if (d == null)
					continue;

				String nk = getKey();
				if (Util.compare(nk, d.getName()))
					continue;
				File nd = new File(d.getParent(), nk);
				// renameTo returns false on failure, and the result is not checked, so a failed
				// rename leaves the folder under the old name.
				d.renameTo(nd);
				File f = new File(nd, ".sync");
				if (f.exists())
					f.delete();
			}

			File workspaceDir = ws.isUseDatabase() ? Workspace.getWorkspaceDir() : ws.getRepoDir();
			File adir = new File(workspaceDir, "analysis");
			if (!adir.exists())
				return;
			File typeDir = new File(adir, getType().name());
			if (!typeDir.exists())
				return;

			// The folder is searched for under symbolDir (or the directory ChartUtil gives), then
			// under the old key, then, for symbol-unique services, under the key with the
			// exchange. The first one that exists is renamed to the new symbolDir or key.
			File symbolDir = new File(typeDir, dir);
			if (!symbolDir.exists())
			{
				symbolDir = new File(typeDir, oldDir);
			}
			if (!symbolDir.exists())
			{
				// Also check the directory named by the key with the exchange
				if (isSymbolUnique())
				{
					oldDir = getKeyWithExchange();
					symbolDir = new File(typeDir, oldDir);
				}
			}
			if (!symbolDir.exists())
				return;
			String nd = getSymbolDir();
			if (Util.isEmpty(nd))
				nd = getKey();
			if (Util.compare(oldDir, nd))
				return;
			File nsd = new File(typeDir, nd);
			symbolDir.renameTo(nsd);
			File f = new File(nsd, ".sync");
			if (f.exists())
				f.delete();
		}
		finally
		{
			// This runs even when the method returns early inside the try, so registered
			// instruments always notify keyUpdated once register has succeeded.
			for (InstrumentListener il : (List<InstrumentListener>)instrListeners.getListeners())
				il.keyUpdated(this, oldT, getKey());
		}
	}

	public double getPriceMagnifier()
	{
		return priceMagnifier;
	}

	public void setPriceMagnifier(double priceMagnifier)
	{
		double old = this.priceMagnifier;
		this.priceMagnifier = priceMagnifier;
		notify("priceMagnifier", old, this.priceMagnifier);
	}

	public double getPLDivisor()
	{
		return plDivisor;
	}

	public void setPLDivisor(double divisor)
	{
		double old = plDivisor;
		this.plDivisor = divisor;
		// The property name fired is "pLDivisor", so bindings must listen for that exact name.
		notify("pLDivisor", old, plDivisor);
	}

	public double getDisplayMultiplier()
	{
		return displayMultiplier;
	}

	public void setDisplayMultiplier(double displayMultiplier)
	{
		double old = this.displayMultiplier;
		this.displayMultiplier = displayMultiplier;
		notify("displayMultiplier", old, this.displayMultiplier);
	}

	public String getDisplayMask()
	{
		return displayMask;
	}

	/**
	 * An empty mask clears both the mask and the format. A pattern that DecimalFormat rejects is
	 * still stored as the mask, but the format stays null, so formatting falls back to tick rules.
	 */
	public void setDisplayMask(String displayFormat)
	{
		String old = this.displayMask;
		if (Util.isEmpty(displayFormat))
		{
			this.displayFormat = null;
			this.displayMask = null;
		}
		else
		{
			this.displayMask = displayFormat;
			try{
				this.displayFormat = new DecimalFormat(displayFormat);
			}catch(Throwable t){ Util.log.warning("MWInstrument::setDisplayMask() invalid format: " + displayFormat); this.displayFormat = null; }
		}
		notify("displayMask", old, displayMask);
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		// Unlike most setters this fires no property change; callers must call update() themselves
		// when listeners need to know.
		this.currency = currency;
	}

	public boolean isCustomContinuous()
	{
		return getType() == Enums.InstrumentType.CUSTOM_CONTINUOUS;
	}

	public boolean isCustom()
	{
		// Needs both the CUSTOM type and a non-empty definition; toCSV writes the definition only
		// when this holds.
		return getType() == Enums.InstrumentType.CUSTOM && !Util.isEmpty(customDefinition);
	}

	public String getCustomDefinition()
	{
		return customDefinition;
	}

	public void setCustomDefinition(String s)
	{
		this.customDefinition = s;
	}

	public boolean isCustomInverted()
	{
		return customInverted;
	}

	public void setCustomInverted(boolean customInverted)
	{
		this.customInverted = customInverted;
	}

	public double getCustomMultiplier()
	{
		return customMultiplier;
	}

	public void setCustomMultiplier(double customMultiplier)
	{
		this.customMultiplier = customMultiplier;
	}

	/**
	 * Front contract for continuous instruments, resolved through HistData.resolveContract2. It is
	 * reused until activeExp, the end of the current session or, if that has passed, of the next
	 * session. The check is repeated under AC_SYNC, so concurrent callers resolve once, and the
	 * property change is fired outside the lock.
	 */
	public MWInstrument getActiveContract()
	{
		if (activeContract == null || ServiceManager.getCurrentTime() > activeExp)
		{
			MWInstrument old = activeContract;
			synchronized (AC_SYNC)
			{
				if (ServiceManager.getCurrentTime() <= activeExp && activeContract != null)
					return activeContract;
				try
				{
					activeContract = HistData.resolveContract2(this);
					activeExp = getEndOfDay(ServiceManager.getCurrentTime(), false);
					if (activeExp < ServiceManager.getCurrentTime()) // Need to make sure time passed is in the next session
						activeExp = getEndOfNextDay(ServiceManager.getCurrentTime(), false);
				}
				catch (Exception e)
				{
					// On failure the previous contract and expiry stay in place, so the next call
					// retries.
					e.printStackTrace();
					if (e instanceof MWException)
						Util.log.warning("MWInstrument::getActiveContract() error getting active contract: " + getSymbol() + " error: " + e.getMessage());
				}
			}
			if (old != activeContract)
				notify("activeContract", old, activeContract);
		}
		return activeContract;
	}

	/**
	 * Forces the next getActiveContract call to resolve again, by setting activeExp to 0.
	 */
	public void clearActiveContract()
	{
		MWInstrument old = activeContract;
		synchronized (AC_SYNC)
		{
			activeContract = null;
			activeExp = 0;
		}
		if (old != null)
			notify("activeContract", old, activeContract);
	}

	public List<Dependency> getDependencies()
	{
		// Read-only view; changes go through addDependency and clearDependentInstruments.
		return Collections.unmodifiableList(dependentInstruments);
	}

	public int getContractNumber()
	{
		return contractNumber;
	}

	public void setContractNumber(int contractNumber)
	{
		this.contractNumber = contractNumber;
	}

	// Rebuilds the definition string from the custom settings and dependencies
	public void updateDefinition()
	{
		if (getType() != Enums.InstrumentType.CUSTOM)
			return;

		List params = Util.list(nameValuePair("type", customType),
														nameValuePair("operation", customOperation),
														changedBooleanPair("inverted", customInverted, false),
														doublePair("multiplier", customMultiplier));

		List contracts = Util.list(new String[0]);
		for (Iterator iter = dependentInstruments.iterator(); iter.hasNext();)
		{
			MWInstrument.Dependency dep = (MWInstrument.Dependency)iter.next();
			contracts.add(stringsToJsonObject(nameQuotedPair("symbol", dep.instr.getSymbol()),
																				nameQuotedPair("exchange", dep.instr.getExchange()),
																				doublePair("multiplier", dep.multiplier),
																				doublePair("exp", dep.exponent),
																				changedBooleanPair("inverted", dep.inverted, false)));
		}
		params.add(collectionPair("instruments", contracts));
		customDefinition = collectionToJsonString(params);
	}

	// Takes the current definition text and resolves to instruments
	public void loadDefinition()
	{
		// Rebuilds dependentInstruments from customDefinition, accepting JSON or the older XML
		// form. Invalid type or operation names are logged and replaced with defaults (INDEX for
		// JSON, SPREAD for XML, SUM for both). The type is set to CUSTOM only after every
		// dependency resolves.
		if (Util.isEmpty(customDefinition))
			return;

		dependentInstruments = new ArrayList();


		if (JSONSerializable.isJsonString(customDefinition))
		{
			try
			{
				JSONObject ob = new JSONObject(customDefinition);
				try
				{
					if (ob.has("type"))
						customType = Enums.CustomInstrumentType.valueOf(ob.str("type"));
				}
				catch (Exception e)
				{
					Util.log.severe("MWInstrument::loadDefinition() invalid custom type: " + ob.str("type"));
					Util.log.severe(customDefinition);
					customType = Enums.CustomInstrumentType.INDEX;
				}

				String s = Util.trim(ob.str("operation"));
				if (Util.isEmpty(s))
					s = Enums.CustomOperation.SUM.name();
				try
				{
					customOperation = Enums.CustomOperation.valueOf(s);
				}
				catch (Exception e)
				{
					Util.log.severe("MWInstrument::loadDefinition() invalid custom operation: " + s);
					Util.log.severe(customDefinition);
					customOperation = Enums.CustomOperation.SUM;
				}
				customInverted = ob.is("inverted", false);
				customMultiplier = ob.getDouble("multiplier");

				List contracts = ob.getObjList("instruments");
				for (Iterator iter = contracts.iterator(); iter.hasNext();)
				{
					JSONObject cf = (JSONObject)iter.next();
					// Each dependency is found by symbol and exchange and then by symbol alone.
					// The first one that cannot be resolved stops the load, leaving a partial list
					// and the type unchanged.
					MWInstrument i = MWInstrument.get(cf.str("symbol"), cf.str("exchange"));
					if (i == null)
					{
						i = MWInstrument.bySymbol(cf.str("symbol"));
						if (i == null)
						{
							Util.log.severe("MWInstrument:loadDefinition() " + getSymbol() + " Unable to resolve dependent instrument: " + cf.str("symbol") + " " + cf.str("exchange"));
							return;
						}
					}
					// JSON weights default to multiplier 1, exponent 1 and not inverted when
					// absent.
					double mult = cf.getDouble("multiplier", 1);
					boolean inv = cf.is("inverted", false);
					double exp = cf.getDouble("exp", 1);
					dependentInstruments.add(new MWInstrument.Dependency(i, mult, exp, inv));
				}
				setType(Enums.InstrumentType.CUSTOM);

			}
			catch (Exception e)
			{
				Util.log.warning("MWInstrument::loadCustomDefinition() error reading json: " + e.getMessage());
				Util.log.warning(customDefinition);
				Util.printStackTrace();
			}
		}
		else // old xml def
		{
			// In XML, an id match is accepted only if its symbol equals the element's symbol;
			// otherwise symbol and exchange are used, then symbol alone.
			Document doc = XmlUtil.parseDocument(customDefinition);
			Element r = doc.getDocumentElement();

			String s = r.getAttribute("type");
			if (Util.isEmpty(s))
				s = Enums.CustomInstrumentType.SPREAD.name();
			try
			{
				customType = Enums.CustomInstrumentType.valueOf(s);
			}
			catch (Exception e)
			{
				Util.log.severe("MWInstrument::loadDefinition() invalid custom type: " + s);
				Util.log.severe(customDefinition);
				customType = Enums.CustomInstrumentType.SPREAD;
			}
			s = Util.trim(r.getAttribute("operation"));
			if (Util.isEmpty(s))
				s = Enums.CustomOperation.SUM.name();
			try
			{
				customOperation = Enums.CustomOperation.valueOf(s);
			}
			catch (Exception e)
			{
				Util.log.severe("MWInstrument::loadDefinition() invalid custom operation: " + s);
				Util.log.severe(customDefinition);
				customOperation = Enums.CustomOperation.SUM;
			}
			customInverted = Util.toBoolean(r.getAttribute("inverted"));
			customMultiplier = Util.toDouble(r.getAttribute("multiplier"));

			Element dependencies = XmlUtil.getChildElement("instruments", r);
			List dependents = XmlUtil.getChildElementsByName("instrument", dependencies);
			for (Iterator iter = dependents.iterator(); iter.hasNext();)
			{
				Element dependent = (Element)iter.next();
				int instrID = Util.toInt(dependent.getAttribute("id"));
				String symbol = dependent.getAttribute("symbol");
				String ex = dependent.getAttribute("exchange");
				MWInstrument i = MWInstrument.get(instrID);
				if (i == null || !Util.compare(i.getSymbol(), symbol))
					i = MWInstrument.get(symbol, ex);
				if (i == null)
				{
					i = MWInstrument.bySymbol(symbol); // Fall back to a lookup by symbol
					if (i == null)
					{
						Util.log.severe("MWInstrument:loadDefinitionXML() " + getSymbol() + " Unable to resolve dependent instrument: " + symbol + " " + ex);
						return;
					}
				}
				double mult = 1.0;
				// The weight comes from "multiplier" or the older "weight" attribute, and both
				// weight and exponent are rounded to 8 places; for example 0.333333333333 becomes
				// 0.33333333.
				String weight = dependent.getAttribute("multiplier");
				if (Util.isEmpty(weight))
					weight = dependent.getAttribute("weight");
				if (!Util.isEmpty(weight))
					mult = Util.roundDouble(Util.toDouble(weight), 8);
				boolean inv = false;
				if (!Util.isEmpty(dependent.getAttribute("inverted")))
					inv = Util.toBoolean(dependent.getAttribute("inverted"));
				double exp = 1.0;
				if (!Util.isEmpty(dependent.getAttribute("exp")))
					exp = Util.roundDouble(Util.toDouble(dependent.getAttribute("exp")), 8);
				dependentInstruments.add(new MWInstrument.Dependency(i, mult, exp, inv));
			}
			setType(Enums.InstrumentType.CUSTOM);
		}
	}

	public void setCustomType(Enums.CustomInstrumentType customType)
	{
		this.customType = customType;
	}

	public Enums.CustomInstrumentType getCustomType()
	{
		return customType;
	}

	public void setCustomOperation(Enums.CustomOperation customOperation)
	{
		this.customOperation = customOperation;
	}

	public Enums.CustomOperation getCustomOperation()
	{
		return customOperation;
	}

	public void addDependency(MWInstrument.Dependency dep)
	{
		dependentInstruments.add(dep);
	}

	public void clearDependentInstruments()
	{
		dependentInstruments.clear();
	}

	public String getSourceDescription()
	{
		return sourceDescription;
	}

	public void setSourceDescription(String sourceDescription)
	{
		this.sourceDescription = sourceDescription;
	}

	public double getMinTick()
	{
		return minTick;
	}

	public float getMinTickFloat()
	{
		return minTickFloat;
	}

	/**
	 * Ticks of zero or less are ignored. Ticks above 1 are accepted only from the listed set, so
	 * 12 is replaced by .01 with a warning while 25 is kept. An equal tick returns early without
	 * changing minTickFloat, places or any other derived field.
	 */
	public void setMinTick(double tick)
	{
		if (tick <= 0)
			return;

		if (tick > 1 && !Util.in(tick, 2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0)) // Sanity check, otherwise defaults to .01
		{
			Util.log.warning("MWInstrument::setMinTick() bad min tick: " + tick);
			tick = .01;
		}
		if (tick == minTick)
			return;
		double old = minTick;
		minTick = tick;
		places = Util.getPlaces(minTick);
		minTickFloat = round((float)tick);
		// Sets the precision used by roundTenth and formatTenth. For example, .25 maps to .01, .05
		// to .01, and 5 to 1. Binary fractions such as 1/32, 1/64, 1/128 and .125 keep the tick
		// itself, and any other tick uses a tenth of it, so .1 gives .01.
		if (minTick == 0)
			minTickTenth = .01;
		else if (minTick == 5)
			minTickTenth = 1;
		else if (minTick == .25)
			minTickTenth = .01;
		else if (minTick == .5)
			minTickTenth = .1;
		else if (minTick == .025)
			minTickTenth = .001;
		else if (minTick == .05)
			minTickTenth = .01;
		else if (minTick == .0025)
			minTickTenth = .0001;
		else if (minTick == .005)
			minTickTenth = .001;
		else if (minTick == 1.0/(64))
			minTickTenth = minTick;
		else if (minTick == 1.0/(32))
			minTickTenth = minTick;
		else if (minTick == 1.0/(128))
			minTickTenth = minTick;
		else if (minTick == .125)
			minTickTenth = minTick;
		else if (minTick == 1.0/(128))
			minTickTenth = minTick;
		else if (minTick == 1.0/(256))
			minTickTenth = minTick;
		else
			minTickTenth = minTick / 10;
		places2 = Util.getPlaces(minTickTenth);
		notify("minTick", old, minTick);
		// The point size is raised so it is never smaller than the tick; setPointSize applies its
		// own checks.
		if (tick > pointSize) // min tick bigger than point size
			setPointSize(tick); // update point size
	}

	public void setMinTickRules(List rules)
	{
		minTickRules = rules;
	}

	// Options can have variable min ticks.  Given a price, returns the min tick of the first matching rule
	// (otherwise the current min tick).
	public double getMinTick(float price)
	{
		if (!isOption() || minTickRules.isEmpty())
			return minTick;
		for (Iterator it = minTickRules.iterator(); it.hasNext();)
		{
			MWInstrument.MinTickRule rule = (MWInstrument.MinTickRule)it.next();
			if (rule.applies(price))
			{
				double t = rule.getMinTick();
				if (t != minTick)
				{
					setMinTick(t);
					MWInstrument.update(this);
				}
				return t;
			}
		}
		return minTick;
	}

	public float getMinStep()
	{
		return SymbolUtil.getTickSize(this);
	}

	public boolean isTickOverride()
	{
		return tickOverride;
	}

	public void setTickOverride(boolean tickOverride)
	{
		boolean old = this.tickOverride;
		this.tickOverride = tickOverride;
		notify("tickOverride", old, tickOverride);
	}

	public String getMinTickAsString()
	{
		return Util.formatDouble(minTick, Util.getPlaces(minTick));
	}

	/**
	 * Futures and custom continuous instruments always report 1, whatever is stored; others report
	 * the stored size, or minTick when it is unset (0 or less).
	 */
	public double getPointSize()
	{
		if (isFuture() || isCustomContinuous())
		{
			return 1;
		}
		if (pointSize <= 0)
		{
			return minTick;
		}
		return pointSize;
	}

	/**
	 * Sizes below the tick are raised to the tick. Sizes above 1 outside the listed set are
	 * replaced by minTick with a warning that includes getKey(), so calling this before the source
	 * is set would cache a key without the source.
	 */
	public void setPointSize(double pointSize)
	{
		if (pointSize < minTick)
			pointSize = minTick;
		if (pointSize > 1 && !Util.in(pointSize, 2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0)) // Sanity check, otherwise defaults to minTick
		{
			Util.log.warning("MWInstrument::setPointSize() bad point size: " + pointSize + " " + getKey());
			pointSize = minTick;
		}
		double old = this.pointSize;
		this.pointSize = pointSize;
		// pointPlaces is computed only on the first call, from getPointSize(), so later changes do
		// not update it.
		if (pointPlaces == -1000)
			pointPlaces = Util.getPlaces(getPointSize());
		notify("pointSize", old, pointSize);
	}

	public String getPointSizeAsString()
	{
		return Util.formatDouble(getPointSize(), Util.getPlaces(minTick));
	}

	public Double getStrikePrice()
	{
		return strikePrice;
	}

	public void setStrikePrice(Double strikePrice)
	{
		this.strikePrice = strikePrice;
	}

	public Enums.OptionType getOptionType()
	{
		return optionType;
	}

	public void setOptionType(Enums.OptionType optionType)
	{
		this.optionType = optionType;
	}

	public String getTitle()
	{
		return Util.isEmpty(title) ? symbol : title;
	}

	/**
	 * Sets the user facing title for the instrument.
	 */
	public void setTitle(String newTitle) {
		// The comparison uses getTitle(), which falls back to the symbol, so setting the title to
		// the symbol while none is set does nothing.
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
		// Returns NONE when no settings apply, which is always the case for instruments that are
		// neither futures nor custom continuous.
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
		// The order is: a passed default, then settings assigned to this instrument, then
		// AppConfig's rules for this instrument.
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
		// Uses the assigned settings first, then those of the resolved trading hours, then the
		// global historical-data settings; the result is never null unless the global settings
		// return null.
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
		// Formats to the tick precision; the decimal places are cached in places on first use.
		double m = getMinTick();
		if(places == -1000) places = Util.getPlaces(m);
		return formatPriceWith(v, m, places);
	}

	/**
	 * Formats to one tenth of the tick when the tenth adds a digit. A trailing zero and then a
	 * bare '.' are removed, so with tick .25 the tenth is .01 and 101.50 shows as 101.5.
	 */
	public String formatTenth(double v) {
		//1/10 tick if it exists ex: 00`00
		double m = getMinTick();
		if(places == -1000) places = Util.getPlaces(m);
		if(places2 == -1000) places2 = Util.getPlaces(minTickTenth);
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
		// NaN and infinity format as "". A positive displayMultiplier scales the value before a
		// display format or the tick rules see it.
		if(Double.isNaN(v) || Double.isInfinite(v)) return "";
		if(displayMultiplier > 0.0000001) v *= displayMultiplier;
		if(displayFormat != null) return displayFormat.format(v);

		// Scaling up removes decimal places; for example, a multiplier of 100 with 4 places leaves
		// 2.
		if(displayMultiplier > 0.000001) { // not 1.0
			if(displayMultiplier >= 10000.0) places -= 4;
			else if(displayMultiplier >= 1000.0) places -= 3;
			else if(displayMultiplier >= 100.0) places -= 2;
			else if(displayMultiplier >= 10.0) places -= 1;
		}
		// The value is snapped to the nearest tick before the fraction is written, so 1/32 ticks
		// never print partial 32nds.
		v = Math.round(v / tickSize) * tickSize;
		// 32nd, 64th and 128th ticks print as whole'NNN, with the fraction scaled to 320 and
		// zero-padded to three digits. 101.5 gives add = 160, printed "101'160", and 101.03125
		// gives add = 10, printed "101'010". Negative values take ceil, so -0.5 prints "-0'160".
		if(tickSize == 1 / 64.0 || tickSize == 1 / 32.0 || tickSize == 1 / 128.0) {
			double fl = Math.floor(v);
			int add = (int)(320 * (v - fl));
			if(v < 0) {
				fl = Math.ceil(v);
				add = (int)(320 * (fl - v));
			}
			String z = "";
			if(add < 10) z = "00";
			else if(add < 100) z = "0";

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
		// Float overload: it caches places like the double version but formats with the float tick
		// and Util.formatFloat.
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
		// The same scaling as formatValue(float), but always plain decimals; fractional tick
		// notation is never produced here.
		double m = getMinTick();
		int places = 0;
		if(this.places == -1000) this.places = Util.getPlaces(m);
		places = this.places;
		return formatValueNormalized(vf, getMinTickFloat(), places);
	}

	public String formatValue(float vf, float tick) {
		// Passes places 0, so the private formatter derives the decimal places from tick.
		return formatValue(vf, tick, 0);
	}

	/**
	 * Float version of formatPriceWith. It does not snap the value to the tick, and places 0 means
	 * "derive from tick".
	 */
	private String formatValue(float vf, float tick, int places) {
		if(displayMultiplier > 0.0000001) vf *= displayMultiplier;
		if(displayFormat != null) return displayFormat.format(vf);
		if(places == 0) places = Util.getPlaces(tick);
		if(displayMultiplier > 0.000001) { // not 1.0
			if(displayMultiplier >= 10000.0) places -= 4;
			else if(displayMultiplier >= 1000.0) places -= 3;
			else if(displayMultiplier >= 100.0) places -= 2;
			else if(displayMultiplier >= 10.0) places -= 1;
		}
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
		// Reverses the format methods. null or blank input gives 0. A display format is tried
		// first, and the display multiplier is divided back out. A leading '-' is removed and
		// applied at the end.
		if(s == null) return 0;
		s = s.trim();
		if(Util.isEmpty(s)) return 0;
		if(displayFormat != null) {
			try {
				double d = Util.toDouble(displayFormat.parse(s));
				if(displayMultiplier > 0.0000001) d /= displayMultiplier;
				return d;
			}
			catch(Exception e) {
			}
		}
		int m = 1;
		if(s.startsWith("-")) {
			m = -1;
			s = s.substring(1);
		}
		// Apostrophe notation is read as 320ths of a point. "101'16" pads "16" to "160", giving
		// 101 + 160/320 = 101.5. More than three fraction digits keep the first two, and values
		// above 320 are capped at 320.
		if(s.indexOf("'") >= 0) {
			String s2 = s.substring(s.indexOf("'") + 1);
			if(Util.isEmpty(s2)) s2 = "0";
			else if(s2.length() == 1) s2 += "00";
			else if(s2.length() == 2) s2 += "0";
			else if(s2.length() > 3) s2 = s2.substring(0, 2);
			int i = Util.toInt(s2);
			if(i > 320) i = 320;
			return (Util.toInt(s.substring(0, s.indexOf("'"))) + (i / 320.0)) * m;
		}
		else if(s.indexOf("/") > 0) {
			//parse tick/tick_div format - ex: 3/8
			int div = Util.toInt(s.substring(s.indexOf("/") + 1));
			int x = s.indexOf(" ");
			double tk = Util.toInt(s.substring((x < 0 ? 0 : x), s.indexOf("/"))) / (double)div;
			return (tk + (x > 0 ? (Util.toInt(s.substring(0, x))) : 0)) * m;
		}
		else {
			// Plain numbers are divided by the display multiplier when it is active; fractional
			// notations are not divided.
			double d = Util.toDouble(s);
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
		// When toPoint is true the value is rounded to the point size for cash instruments; all
		// other instruments still round to the tick.
		if(toPoint) return roundToPoint(value);
		return round(value);
	}

	public int priceToInt(float price) {
		// The price is rounded to the tick first, then divided by the tick; 101.5 with tick .25
		// gives 406. priceFromInt multiplies back, so 406 * .25 = 101.5.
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
		// A zero tick returns the value unchanged. Otherwise the value is snapped to the tick and
		// trimmed to 9 decimals, so float noise such as 101.25000000001 is removed.
		if(minTick == 0) return f;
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
		// Snaps to a tenth of the tick, always minTick / 10, not the minTickTenth table used by
		// formatTenth.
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
		// Cash instruments round to the point size, and values within one tick of zero become 0.
		// Other types fall back to round(f).
		if(!isCash()) return round(f);
		if(minTick != 0 && f < minTick && f > -minTick) return 0;
		return (float)Util.roundDouble(Util.round(f, getPointSize()), 9);
	}

	public float floorToPoint(float f) {
		// Cash values are floored to the point size and trimmed to 6 decimals; other types are
		// rounded to the tick, not floored.
		if(!isCash()) return round(f);
		if(minTick != 0 && f < minTick && f > -minTick) return 0;
		return Util.roundFloat(Util.floor(f, (float)getPointSize()), 6);
	}

	/**
	 * Returns the user facing description for this instrument.
	 * Typically it will be the user assigned description, then description from the data service,
	 * this title, or the symbol.
	 */
	public String getDescription() {
		// Fallback order: the user description, then the source description, then the title, then
		// a generated text. Stocks show "title (EXCH)". Futures show, for example, "Mar25 Futures
		// ESH5" from the MMMyy date, or "Futures ESH5" without an expiry. Anything else shows the
		// symbol.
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
		// Compared with the effective description, so setting the current fallback text is a
		// no-op.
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
		// The id is stored only when it names a different TradingHours object from the one in use.
		// tradingHoursUpdated then clears the cached hours and time zone.
		if(Util.compare(tradingHoursID, this.tradingHoursID)) return;
		if(getTradingHours() == TradingHours.get(tradingHoursID)) return;
		this.tradingHoursID = tradingHoursID;
		tradingHoursUpdated();
	}

	/**
	 * Returns the trading hours definition that should be used for this instrument. The method first looks for a user assigned trading hours then resolves based on the exchange or the service
	 * type. If no match is found then a generic time zone only trading hours definition is returned.
	 */
	public TradingHours getTradingHours() {
		// The resolved hours are cached in tradingHours. An unresolved result is not cached, and
		// the NONE definition is returned instead, so the next call tries again.
		if(tradingHours != null) return tradingHours;
		tradingHours = resolveTradingHours();
		if(tradingHours == null) return TradingHours.get(TradingHours.NONE);
		return tradingHours;
	}

	/**
	 * Returns the default trading hours for the underlying of this instrument, or the instrument's trading hours if there are none.
	 */
	public TradingHours getDefaultHours() {
		if(defaultHours != null) return defaultHours;
		// Uses the named default hours for the underlying and source service. When there are none,
		// null is cached and getTradingHours is returned, so the lookup repeats on each call.
		defaultHours = TradingHours.getDefault(SymbolUtil.getTradingHoursName(getUnderlying(), getSourceType()));
		return defaultHours == null ? getTradingHours() : defaultHours;
	}

	/*
	 * Called to reset cached trading hours after update/change.
	 */
	public void tradingHoursUpdated() {
		// resolveTimeZone runs right away and calls getTradingHours, so the new hours are resolved
		// here rather than on the next use.
		tradingHours = null; // reset
		timeZone = null;
		lastTHResolve = 0; // force refresh
		resolveTimeZone();
	}

	/*
	 * The method to calculate trading hours. Will be called when necessary to resolve the trading hours based on instrument type.
	 */
	private TradingHours _resolveTradingHours() {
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
		// Without a connection, the hours fall back to the time zone. The warning is logged only
		// when other connections exist, so nothing is logged before any service is set up.
		ServiceConnection sc = ServiceManager.getConnectionFor(this);
		if(sc == null) {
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
		else if(isCash()) return TradingHours.get(TradingHours.FXCM);
		// For SMART or empty exchanges the primary exchange decides, for example SMART with
		// primary NASDAQ maps to the NASDAQ hours.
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
		// Explicit ids are looked up every time. Automatic resolution is throttled through
		// lastTHResolve and refreshes the time zone after each new resolution.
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
		// Uses the calendar of the trading hours when they exist. getTradingHours never returns
		// null unless TradingHours.get(NONE) does, so the time-zone path is a fallback for that
		// case only.
		TradingHours tradingHours = getTradingHours();
		if(tradingHours != null) return tradingHours.getCalendar();
		TimeZone timeZone = resolveTimeZone();
		return Util.getCalendar(timeZone);
	}

	public int getTradingDay(long dateTime) {
		// These session helpers all delegate to getTradingHours(), so they follow the same
		// resolution and caching. The ...Default variants use getDefaultHours() instead.
		return getTradingHours().getTradingDay(dateTime);
	}

	public long getStartOfPreviousDay(long dt, boolean extRTH) {
		return getTradingHours().getStartOfPreviousDay(dt, extRTH);
	}

	public long getStartOfDay(long dt, boolean extRTH) {
		return getTradingHours().getStartOfDay(dt, extRTH);
	}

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

	/**
	 * The trading hours decide first: hours without extended sessions force false, even when
	 * extendedData is true. Only when they have extended hours does an explicit extendedData value
	 * apply.
	 */
	public boolean isExtendedDataSupported() {
		// trading hours without extended sessions always win over the explicit setting
		TradingHours th = getTradingHours();
		if ((th != null) && (!th.hasExtendedHours())) {
			return false;
		}
		if (this.extendedData != null)
			return this.extendedData.booleanValue();
		return (th == null) || (th.hasExtendedHours());
	}

	public boolean isShowExtendedData()
	{
		// Unset values follow the global historical-data settings, so changing those settings
		// changes every instrument that has no explicit value.
		if (this.showExtendedData == null) {
			return AppConfig.getHistDataSettings().isShowExtendedData();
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
			return AppConfig.getHistDataSettings().isBackfillEnabled();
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
		// An unset zone reports the effective application zone without storing it;
		// resolveTimeZone, by contrast, may store that value.
		return this.timeZone == null ? AppConfig.getEffectiveTimeZone() : this.timeZone;
	}

	public void setTimeZone(TimeZone tz) {
		this.timeZone = tz;
	}

	/**
	 * An explicit zone wins. Otherwise the trading-hours zone is returned without being stored.
	 * Only when both are missing is the application zone written into timeZone, after which
	 * getTimeZone returns it too.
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
		// Options in INR or on NSE always report 1, which makes calcPnL use per-unit P&L for them
		// instead of the 100 default.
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
		// Futures and custom continuous instruments with no stored point value use the value
		// SymbolUtil gives for the underlying. getRawPointValue returns the stored 0.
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
	 * Zero or NaN quantities cost nothing. Custom continuous instruments charge as their active
	 * contract. Otherwise the commission is base + unit * (|qty| / unitSize), with the defaults
	 * for the type or this instrument's values. For example, base 1, unit 0.5, unitSize 1 and qty
	 * -4 give 1 + 0.5 * 4 = 3.
	 */
	public double calcCommission(float qty)
	{
		if ((qty == 0.0F) || (Float.isNaN(qty))) return 0.0D;
		if ((isCustomContinuous()) && (this.activeContract != null)) {
			return this.activeContract.calcCommission(qty);
		}
		float sz = Math.abs(qty);
		if (this.useDefaultCommission) {
			Commission comm = Commission.get(getType());
			if (comm == null) return 0.0D;
			return comm.getBaseCost() + comm.getUnitCost() * (sz / comm.getUnitSize());
		}

		return this.baseCost + this.unitCost * (sz / this.unitSize);
	}

	public Flag getFlag()
	{
		// A flag id whose Flag no longer exists is cleared through setFlagId, which also fires a
		// property change and calls update().
		if (Util.isEmpty(this.flagId))
			return null;
		Flag ret = Flag.get(this.flagId);
		if (ret == null) setFlagId(null);
		return ret;
	}

	public String getFlagId()
	{
		return this.flagId;
	}

	/**
	 * The property change is fired on every call, but update(), which marks the registry unsaved
	 * and notifies listeners, runs only when the value changes. setNotes works the same way.
	 */
	public void setFlagId(String flagId) {
		String oldValue = this.flagId;
		this.flagId = flagId;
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
	 * Equality is key equality, so two objects for the same symbol, exchange and service are equal
	 * even when their other fields differ. Objects of another class are caught by the failed cast
	 * and compare unequal.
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

	/**
	 * Returns places without computing it, so the result is -1000 until setMinTick or a format
	 * call has filled it.
	 */
	public int getDecimalPlaces() {
		return this.places;
	}

	/**
	 * Resolves the historical symbol and exchange to a registered instrument. It returns null when
	 * none is set, when they equal this instrument's own symbol and exchange, or when the lookup
	 * finds this instrument.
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
		// null or this clears both historical fields, so later calls read data from the instrument
		// itself.
		if ((historicalInstrument == null) || (historicalInstrument == this)) {
			this.historicalExchange = (this.historicalSymbol = null);
			return;
		}
		this.historicalSymbol = historicalInstrument.getSymbol();
		this.historicalExchange = historicalInstrument.getExchange();
	}

	/**
	 * Ordered by key string, so sorted lists group by symbol, then exchange and service; null
	 * sorts before any instrument.
	 */
	public int compareTo(MWInstrument o)
	{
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
	 * Finds this instrument's counterpart on another service. It tries a registered instrument by
	 * translated symbol first. Then it builds one from the service mapping, registering it only
	 * when defaultInstrument is true. For futures it then tries SymbolUtil.findInstrument. When
	 * everything fails it returns this instrument.
	 */
	public MWInstrument getInstrument(Enums.ServiceType serviceType, boolean defaultInstrument)
	{
		if ((serviceType == getSourceType()) || (serviceType == null)) return this;

		MWInstrument ret = get(getSymbol(serviceType), serviceType);
		if (ret != null) return ret;

		SymbolInfo info = findMapping(serviceType);
		if ((info != null) && (!Util.isEmpty(info.getSymbol()))) {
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
	 * Replay accounts trade this instrument as is. Continuous instruments trade their active
	 * contract, or this one if unresolved, mapped to the service of the account's lead account.
	 */
	public MWInstrument getAcctInstrument(Account acct) { if ((acct != null) && (acct.isReplay())) return this;
		MWInstrument src = isCustomContinuous() ? getActiveContract() : this;
		if (src == null) src = this;
		if (acct == null) return src;
		MWInstrument inst = src.getInstrument(acct.getLeadAccount().getServiceType(), true);
		return inst == null ? this : inst;
	}

	/**
	 * An explicit historical symbol wins. With no separate historical source, the own symbol is
	 * used. Otherwise symbolData is used, then the symbol translated to the service of the
	 * historical connection.
	 */
	public String getHistoricalSymbol()
	{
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
		// Here symbolData is used only when the requested service is this instrument's own service
		// type; otherwise the translated symbol is returned.
		if (!Util.isEmpty(this.historicalSymbol)) return this.historicalSymbol;
		if ((this.historicalSource == null) || (this.historicalSource.equals(this.source)))
			return getSymbol(serviceType);
		String sym = getSymbolData();
		if ((!Util.isEmpty(sym)) && 
			(getSourceType() == serviceType)) return sym;
		return getSymbol(serviceType);
	}

	/**
	 * Same rule as getHistoricalSymbol(), but driven by newsSource.
	 */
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

	public SymbolInfo findMapping(Enums.ServiceType serviceType) {
		// An exact service entry wins. Otherwise, for the isIB, isFXCM, isRithmic and isCQG
		// families, any mapping for a service of the same family is accepted, in enum order. Other
		// services get null.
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
		// With no stored source, the primary connection's id is returned, but not stored, so the
		// result can change as connections change.
		if (this.source == null) {
			ServiceConnection service = ServiceManager.getPrimaryConnection();
			if ((service != null) && (service.getConnectionInfo() != null))
				return service.getConnectionInfo().getConnectionID();
		}
		return this.source;
	}

	public void setSource(ConnectionID source) {
		// Sources are compared by persist string. Setting the first source only clears the cached
		// key. A null source, or one of the same service type, is stored directly because the
		// key's service suffix does not change. A different service re-keys through updateKey.
		if (compare(source, this.source)) return;
		if (this.source == null) {
			this.source = source;
			this.key = null;
		} else if ((source == null) || (source.getService() == getSourceType())) {
			this.source = source;
		} else updateKey(() -> this.source = source);
	}

	public Enums.ServiceType getSourceType()
	{
		// With no stored source, the service type comes from the connection ServiceManager picks
		// for this instrument; it is null before any connection.
		if (this.source == null) {
			ServiceConnection cs = ServiceManager.getConnectionFor(this);
			if (cs == null) return null;
			return cs.getServiceInfo().getServiceType();
		}
		return this.source.getService();
	}

	public boolean isSymbolUnique() {
		// Local-only instruments, and those without a service type, are never symbol-unique, so
		// their keys always include the exchange.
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
		// A source equal to the main source is stored as null, so the main source stays the single
		// place to change; the same rule applies to the historical and news sources.
		if (compare(rtSource, getSource())) rtSource = null;
		this.realTimeSource = rtSource;
	}

	private boolean compare(ConnectionID id1, ConnectionID id2) {
		// Compares by persist string, so two distinct ConnectionID objects for the same connection
		// are equal.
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
		// Empty input leaves the map as it is. JSON arrays replace the whole map, one SymbolInfo
		// per service type. The older XML form adds or overwrites entries without clearing, and a
		// bad <map> element is logged and skipped.
		if (Util.isEmpty(config)) return;

		// config is either a JSON array or the older XML format
		if (JSONSerializable.isJsonString(config))
			try {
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
		if ((unsavedChanges) || (!f.exists())) {
			unsavedChanges = false;
			save(ws, getAll());
		}
	}

	/**
	 * The header row is the string map from createMap, written by CsvUtil.writeMap, followed by
	 * one row per instrument from toCSV. Exceptions are printed and may leave a partial file.
	 */
	public static void save(Workspace ws, List instruments) {
		try {
			PrintWriter pw = new PrintWriter(new File(ws.getConfigDir(), "instruments.csv"));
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

	/**
	 * Rebuilds the registry from instruments.csv inside the idMap lock. It clears the id, key,
	 * symbol, display, exchange and related maps and the instrument list. It then registers the
	 * rows, loads the custom definitions after every instrument is registered so dependencies can
	 * resolve, applies exchange migrations, and saves if anything changed or the file was missing.
	 */
	public static void load() {
		synchronized (idMap) {
			idMap.clear();
			allInstruments.clear();
			symbol2InstrumentMap.clear();
			symbolDisplayMap.clear();
			symbolExchangeMap.clear();
			symbol2RelatedMap.clear();
			keyMap.clear();
			List instruments = load(ServiceManager.getWorkspace());
			register(instruments);
			for (Iterator iter = instruments.iterator(); iter.hasNext(); ) {
				MWInstrument inst = (MWInstrument)iter.next();
				try {
					inst.loadDefinition();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			migrateExchanges(instruments);
			if ((!new File(ServiceManager.getWorkspace().getConfigDir(), "instruments.csv").exists()) || (unsavedChanges)) {
				save();
			}
			unsavedChanges = false;
		}
	}

	/**
	 * Corrects stored futures exchanges and currencies for known service rules. For isRithmic
	 * sources, MYM on CME moves to CBOT. For isIB sources the exchange and currency go through
	 * IBUtil's maps. Each change sets unsavedChanges so load() saves the result.
	 */
	public static void migrateExchange(MWInstrument instrument) {
		Enums.ServiceType type = instrument.getSourceType();
		if(type==null || !instrument.isFuture()) return;
		String exchange = Util.toString(instrument.getExchange()).toUpperCase();
		String symbol = Util.toString(instrument.getBaseSymbol()).toUpperCase();
		if(Util.isEmpty(symbol)) symbol = Util.toString(instrument.getUnderlying()).toUpperCase();

		if(type.isRithmic()) {
			if(Util.compare(symbol, "MYM") && Util.compare(exchange, "CME")) {
				Util.log.info("MWInstrument::load() updating exchange for: " + instrument.getSymbol() + " " + instrument.getExchange() + " -> CBOT");
				instrument.setExchange("CBOT");
				unsavedChanges = true;
			}
		}
		else if(type.isIB()) {
			String ex = IBUtil.mapExchange(symbol, exchange);
			if(!Util.compare(ex, exchange)) {
				Util.log.info("MWInstrument::load() updating exchange for: " + instrument.getSymbol() + " " + instrument.getExchange() + " -> " + ex);
				instrument.setExchange(ex);
				unsavedChanges = true;
			}

			String currency = instrument.getCurrency();
			if(!Util.isEmpty(currency)) {
				currency = currency.toUpperCase();
				String c = IBUtil.mapCurrency(symbol, currency);
				if(!Util.compare(c, currency)) {
					Util.log.info("MWInstrument::load() updating currency for: " + instrument.getSymbol() + " " + currency + " -> " + c);
					instrument.setCurrency(c);
					unsavedChanges = true;
				}
			}
		}
	}

	public static void migrateExchanges(List listInstruments) {
		// Migration runs only while orders are active or a service is connecting; otherwise the
		// list is left as it is.
		if(!ServiceManager.hasActiveOrders() && !ServiceManager.isAnyServiceConnecting())
			return;
		for(Iterator itr=listInstruments.iterator(); itr.hasNext(); ) {
			MWInstrument instr = (MWInstrument) itr.next();
			MWInstrument.migrateExchange(instr);
		}
	}

	/**
	 * The first line is read as the string map for the columns encoded through it. If
	 * CsvUtil.parseMap returns null, the same line is parsed as a data row. A missing file yields
	 * an empty list.
	 */
	public static List load(File file) {
		long start = System.currentTimeMillis();
		List listInstruments = new ArrayList();
		if(!file.exists()) return listInstruments;
		// A row that throws, such as one with fewer than 49 fields, is skipped; any other exception
		// ends reading, and the instruments parsed before it are still returned.
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			if(line!=null) {
				Map mapStrings = CsvUtil.parseMap(line);
				if(mapStrings!=null) line = reader.readLine();
				while(line!=null) {
					MWInstrument inst = null;
					try { inst = MWInstrument.fromCSV(line, mapStrings); } catch(Exception e) { e.printStackTrace(); }
					if(inst!=null)
						listInstruments.add(inst);
					line = reader.readLine();
				}
			}
			reader.close();
		}
		catch(Exception exc) {
			exc.printStackTrace();
		}

		Util.log.info("MWInstrument::load() load instruments: " + listInstruments.size() + " elapsed: " + (System.currentTimeMillis()-start));
		return listInstruments;
	}

	/**
	 * Instruments whose source service is not among the workspace's service types are dropped and
	 * the list is marked unsaved, except local-only instruments. An empty type list keeps
	 * everything.
	 */
	public static List load(Workspace ws) {
		File instrument_csv = new File(ws.getConfigDir(), "instruments.csv");
		List instruments = new ArrayList();
		instruments = load(instrument_csv);
		List types = ws.getServiceTypes();
		if(!Util.isEmpty(types)) {
			// Iterate over a copy so that instruments can be removed from the list
			for (Iterator itr = new ArrayList(instruments).iterator(); itr.hasNext(); ) {
				MWInstrument inst = (MWInstrument) itr.next();
				Enums.ServiceType st = inst.getSourceType();        
				if(inst.isLocalDataOnly()) continue;
				if(st!=null && !types.contains(st)) {
					Util.log.warning("MWInstrument::load() removing instrument: " + inst.getKey());
					instruments.remove(inst);
					MWInstrument.unsavedChanges = true;
				}
			}
		}
		return instruments;
	}

	/**
	 * When the flag is set, characters with codes above 256 are dropped; null or empty input and a
	 * false flag return the input unchanged.
	 */
	private static String clean(String s, boolean removeNonStandardChars) {
		if(!removeNonStandardChars || Util.isEmpty(s)) return s;
		StringBuffer sbuff = new StringBuffer();
		for(int i=0; i < s.length(); i++) {
			char c = s.charAt(i);
			if((int) c <= 256) sbuff.append(c);
		}
		return sbuff.toString();
	}

	/**
	 * Reads one row by fixed column position. Columns 0–48 must exist; later columns are read only
	 * when the row is long enough, so rows written before those columns existed still load. The
	 * column order must match the array in toCSV.
	 */
	public static MWInstrument fromCSV(String line, Map mapStrings) {
		List fields = CsvUtil.splitFields(line);
		if(Util.isEmpty(fields)) return null;
		MWInstrument inst = new MWInstrument();
		// The source, column 43, is set before any setter runs, because setPointSize can log
		// through getKey(), which caches a key built from the source type.
		inst.source = ConnectionID.get(CsvUtil.decodeString((String) fields.get(43), mapStrings));
		boolean removeNonStandardCharacters = false;
		inst.id = CsvUtil.decodeInt((String) fields.get(0));
		inst.underlying = clean((String) fields.get(1), removeNonStandardCharacters);
		inst.baseSymbol = clean((String) fields.get(2), removeNonStandardCharacters);
		inst.productCode = (String) fields.get(3);
		inst.type = Enums.InstrumentType.fromShortCode((String) fields.get(4));
		inst.symbol = clean((String) fields.get(5), removeNonStandardCharacters);
		inst.exchange = clean(CsvUtil.decodeString((String) fields.get(6), mapStrings), removeNonStandardCharacters);
		inst.primaryExchange = CsvUtil.decodeString((String) fields.get(7), mapStrings);
		inst.currency = CsvUtil.decodeString((String) fields.get(8), mapStrings);
		inst.symbolDisplay = clean((String) fields.get(9), removeNonStandardCharacters);
		inst.symbolData = clean((String) fields.get(10), removeNonStandardCharacters);
		inst.symbolDir = clean((String) fields.get(11), removeNonStandardCharacters);
		inst.historicalSymbol = clean((String) fields.get(12), removeNonStandardCharacters);
		inst.historicalExchange = (String) fields.get(13);
		inst.serviceId = (String) fields.get(14);
		inst.expiryDate = CsvUtil.decodeDate((String) fields.get(15));
		inst.title = clean((String) fields.get(16), removeNonStandardCharacters);
		inst.description = clean((String) fields.get(17), removeNonStandardCharacters);
		inst.sourceDescription = (String) fields.get(18);
		inst.sectorId = (String) fields.get(19);
		inst.industryGroupId = (String) fields.get(20);
		// Column 22 holds the time zone and column 21 the trading-hours id; they are read out of
		// column order.
		inst.setTimeZone(CsvUtil.decodeTimeZone((String) fields.get(22)));
		inst.tradingHoursID = (String) fields.get(21);
		// The tick and point size go through their setters, so the range checks and derived fields
		// apply. Both are decoded through the string map first.
		inst.setMinTick(CsvUtil.decodeDouble(CsvUtil.decodeString((String) fields.get(23), mapStrings)));
		inst.tickOverride = CsvUtil.decodeYesNo((String) fields.get(24));
		inst.setPointSize(CsvUtil.decodeDouble(CsvUtil.decodeString((String) fields.get(25), mapStrings)));
		inst.priceMagnifier = CsvUtil.decodeDouble((String) fields.get(26));
		inst.plDivisor = CsvUtil.decodeDouble((String) fields.get(27));
		inst.contractSize = CsvUtil.decodeInt((String) fields.get(28));
		inst.contractValue = CsvUtil.decodeDouble((String) fields.get(29));
		inst.pointValue = CsvUtil.decodeDouble((String) fields.get(30));
		inst.displayMultiplier = CsvUtil.decodeDouble((String) fields.get(31));
		inst.setDisplayMask((String) fields.get(32));
		inst.strikePrice = CsvUtil.decodeBoxedDouble((String) fields.get(33));
		String type = (String) fields.get(34);
		// The option type is stored as "C" or "P"; any other value leaves it null.
		if(Util.compare(type, "C")) inst.optionType = Enums.OptionType.CALL;
		else if(Util.compare(type, "P")) inst.optionType = Enums.OptionType.PUT;
		inst.extendedData = CsvUtil.decodeBoolean((String) fields.get(35));
		inst.showExtendedData = CsvUtil.decodeBoolean((String) fields.get(36));
		inst.localDataOnly = CsvUtil.decodeYesNo((String) fields.get(37));
		inst.intradayData = CsvUtil.decodeYesNo((String) fields.get(38));
		inst.useDefaultCommission = CsvUtil.decodeYesNo((String) fields.get(39));
		inst.baseCost = CsvUtil.decodeDouble((String) fields.get(40));
		inst.unitCost = CsvUtil.decodeDouble((String) fields.get(41));
		inst.unitSize = CsvUtil.decodeInt((String) fields.get(42));
		inst.realTimeSource = ConnectionID.get(CsvUtil.decodeString((String) fields.get(44), mapStrings));
		inst.historicalSource = ConnectionID.get(CsvUtil.decodeString((String) fields.get(45), mapStrings));
		inst.newsSource = ConnectionID.get(CsvUtil.decodeString((String) fields.get(46), mapStrings));
		if(!Util.isEmpty((String) fields.get(47)))
			inst.setServiceMapConfig((String) fields.get(47));
		if(!Util.isEmpty((String) fields.get(48)))
			inst.customDefinition = (String) fields.get(48);
		if(fields.size()>49) inst.useContinuousData = CsvUtil.decodeYesNo((String) fields.get(49));
		if(fields.size()>50) inst.flagId = CsvUtil.decodeString((String) fields.get(50), mapStrings);

		// Column 51 holds the roll method. Columns 52 and 58–63 (adjust method, days, business
		// days, day of month, day of week, week of month) are read only when a roll method is
		// present. Unknown enum names are ignored and keep the RollSettings defaults.
		if(fields.size()>51) {
			String rm = CsvUtil.decodeString((String) fields.get(51), mapStrings);
			if(!Util.isEmpty(rm)) {
				RollSettings rs = new RollSettings();
				inst.rollSettings = rs;
				try {
					rs.setRollMethod(Enum.valueOf(Enums.RollMethod.class, rm));
				}
				catch(Exception exc) {
				}
				if(fields.size()>52) {
					String m = CsvUtil.decodeString((String) fields.get(52), mapStrings);
					if(!Util.isEmpty(m)) {
						try {
							rs.setAdjustMethod(Enum.valueOf(Enums.BackAdjustMethod.class, m));
						}
						catch(Exception exc) {
						}
					}
				}

				if(fields.size()>58) {
				 rs.setDays(CsvUtil.decodeInt((String) fields.get(58)));
				}

				if(fields.size()>60) {
					rs.setBusinessDays(CsvUtil.decodeYesNo((String) fields.get(60)));
				}

				if(fields.size()>61) {
					//set: DOM
					rs.setDOM(CsvUtil.decodeInt((String) fields.get(61)));
				}

				if(fields.size()>62) {
					//set: DOW
					String dow = CsvUtil.decodeString((String) fields.get(62), mapStrings);
					if(!Util.isEmpty(dow)) {
						try {
							rs.setDOW(Enum.valueOf(DayOfWeek.class, dow));
						}
						catch(Exception exc) {
						}
					}
				}  

				if(fields.size()>63) {
					//set: WOM        
					String wom = CsvUtil.decodeString((String) fields.get(63), mapStrings);
					if(!Util.isEmpty(wom)) {
						try {
							rs.setWOM(Enum.valueOf(Enums.RollWeekOfMonth.class, wom));
						}
						catch(Exception exc) {
						}
					}
				}

			}
		}
		if(fields.size()>53) inst.backFillEnabled = CsvUtil.decodeBoolean((String) fields.get(53));
		if(fields.size()>54) inst.resolved = CsvUtil.decodeYesNo((String) fields.get(54));

		if(fields.size()>55) {
			//set: common symbol
			inst.commonSymbol = (String) fields.get(55);
			if(Util.isEmpty(inst.commonSymbol)) inst.commonSymbol = null;
		}

		if(fields.size()>56) {
			//set: alt common symbol
			inst.altCommonSymbol = (String) fields.get(56);
			if(Util.isEmpty(inst.altCommonSymbol)) inst.altCommonSymbol = null;
		}

		if(fields.size()>57) inst.useContinuousIntraday = CsvUtil.decodeYesNo((String) fields.get(57));
		if(fields.size()>59) inst.contractNumber = CsvUtil.decodeInt((String) fields.get(59));

		// Columns 64–66 hold bar-build overrides. A stored start time, or any earlier override,
		// marks the settings as modified. Settings equal to the global defaults are dropped, so
		// only real overrides are kept.
		if(fields.size()>64) {
			BarBuildSettings settings = new BarBuildSettings();
			boolean modified = false;
			String tz = (String) fields.get(64);
			if(!Util.isEmpty(tz)) {
				modified = true;
				settings.set("tz", TimeZone.getTimeZone(tz));
			}

			if(fields.size()>65) {
				String m = (String) fields.get(65);
				if(!Util.isEmpty(m)) {
					modified = true;
					settings.set("method", Enum.valueOf(Enums.BarSizeMethod.class, m));
				}
			}

			if(fields.size()>66) {
				String st = (String) fields.get(66);
				if(!Util.isEmpty(st) || modified) {
					modified = true;
					settings.set("startTime", CsvUtil.decodeInt(st));
				}
			}
			if(Util.compare(settings, AppConfig.getHistDataSettings().getBarBuildSettings())) settings = null;
			inst.barBuildSettings = modified ? settings : null;
			if(settings!=null) settings.onUpdated();      
		}

		if(fields.size()>67) {
			//set notes
			inst.notes = (String) fields.get(67);
		}

		if(fields.size()>68) inst.minuteDailyBars = CsvUtil.decodeYesNo((String) fields.get(68));

	if(fields.size()>69) inst.country = (String) fields.get(69);
	if(fields.size()>70) inst.opol = (String) fields.get(70);

		// Migrate expired futures (expired more than 8 years ago)
		if(inst.isFuture() && inst.expiryDate!=null && System.currentTimeMillis() - inst.expiryDate.getTime() > 252460800000L && SymbolUtil.isContractSymbol(inst.symbol)) {
			// For a contract symbol that has this old an expiry, the expiry is recomputed from the
			// underlying and symbol, and the new date is kept when SymbolUtil returns one.
			Date migratedExpDate = SymbolUtil.getExpiryDate(inst.underlying, inst.symbol, inst.getSourceType());
			if(migratedExpDate!=null) {
				Util.log.warning("MWInstrument::fromCSV() migrating expired symbol: " + inst.symbol + " " + Util.formatMMDDYYYY(inst.expiryDate) + " -> " + Util.formatMMDDYYYY(migratedExpDate));
				inst.expiryDate = migratedExpDate;
			}
		}

		return inst;

	}

	/**
	 * Writes one row in the column order fromCSV reads. The exchanges, currency, sources, tick,
	 * point size and flag are encoded through the shared string map. The custom definition is
	 * written only for custom instruments, and the common symbols only in demo mode.
	 */
	public static void toCSV(MWInstrument inst, Map mapStrings, PrintWriter writer) {
		String type = null;
		if(inst.optionType==Enums.OptionType.CALL) type = "C";
		else if(inst.optionType==Enums.OptionType.PUT) type = "P";
		String title = inst.title;
		String desc = inst.description;
		String sourceDesc = inst.sourceDescription;
		// The source description is dropped when it equals the title or when a user description
		// exists. The description is dropped when it equals the title or the source description,
		// so the same text is not written twice.
		if(Util.compare(sourceDesc, title) || !Util.isEmpty(desc)) sourceDesc = null; // Don't write source description if it matches the title or a custom description is set
		if(Util.compare(desc, inst.title)) desc = null; // Don't write description if it matches the title
		else if(Util.compare(desc, sourceDesc)) desc = null; // Don't write description if it matches the source description

		String underlying = inst.underlying;

		// Stocks and cash instruments don't write the underlying
		if(inst.isStock() || inst.isCash())
				underlying = null;

		 RollSettings rs = inst.rollSettings;
		 BarBuildSettings bbSettings = inst.barBuildSettings;

		CsvUtil.writeRow(writer, new Object[] {inst.id>0 ? inst.id : null, underlying,
				inst.baseSymbol, inst.productCode, inst.type==null ? "" : inst.type.getShortCode(),
				inst.symbol, CsvUtil.decodeString(inst.exchange, mapStrings), CsvUtil.decodeString(inst.primaryExchange, mapStrings),
				CsvUtil.decodeString(inst.currency, mapStrings),
				inst.symbolDisplay, inst.symbolData, inst.symbolDir, inst.historicalSymbol, inst.historicalExchange, inst.serviceId,
				inst.expiryDate, title, desc, sourceDesc, inst.sectorId, inst.industryGroupId, inst.tradingHoursID, inst.timeZone,
				CsvUtil.decodeString(CsvUtil.encodeDouble(inst.minTick), mapStrings), inst.tickOverride,
				CsvUtil.decodeString(CsvUtil.encodeDouble(inst.pointSize), mapStrings),
				inst.priceMagnifier, inst.plDivisor, inst.contractSize, inst.contractValue, inst.pointValue, inst.displayMultiplier, inst.displayMask,
				inst.strikePrice, type, inst.extendedData, inst.showExtendedData, inst.localDataOnly, inst.intradayData,
				inst.useDefaultCommission, inst.baseCost, inst.unitCost, inst.unitSize,
				CsvUtil.decodeString(inst.source==null ? "" : inst.source.getPersistString(), mapStrings),
				CsvUtil.decodeString(inst.realTimeSource==null ? "" : inst.realTimeSource.getPersistString(), mapStrings),
				CsvUtil.decodeString(inst.historicalSource==null ? "" : inst.historicalSource.getPersistString(), mapStrings),
				CsvUtil.decodeString(inst.newsSource==null ? "" : inst.newsSource.getPersistString(), mapStrings),
				inst.getServiceMap()==null ? "" : inst.getServiceMapConfig(), inst.isCustom() ? inst.getCustomDefinition() : "",
				inst.useContinuousData, inst.flagId, rs==null ? null : rs.getRollMethod(), rs==null ? null : rs.getAdjustMethod(),
				inst.backFillEnabled, inst.resolved, AppSettings.isDemoMode() ? inst.commonSymbol : "", AppSettings.isDemoMode() ? inst.altCommonSymbol : "",
				inst.useContinuousIntraday, rs==null ? null : rs.getDays(), inst.contractNumber, rs==null ? null : rs.isBusinessDays(),
				rs==null ? null : rs.getDOM(), rs==null ? null : rs.getDOW(), rs==null ? null : rs.getWOM(),
				bbSettings==null ? null : bbSettings.getTz(), bbSettings==null ? null : bbSettings.getMethod(),
				bbSettings==null ? null : bbSettings.getStartTime(), inst.notes, inst.minuteDailyBars, inst.country, inst.opol});
	}

	/**
	 * Collects the values that repeat across rows (exchanges, currency, connection persist
	 * strings, encoded tick and point size, flag) through CsvUtil.assignIndex, which returns the
	 * next free index. The same map is written as the header and passed to decodeString for each
	 * row.
	 */
	private static Map createMap(List<MWInstrument> instruments) {
		Map map = new HashMap();
		int index = 1;
		for (MWInstrument inst : instruments) {
			index = CsvUtil.assignIndex(inst.exchange, map, index);
			index = CsvUtil.assignIndex(inst.primaryExchange, map, index);
			index = CsvUtil.assignIndex(inst.currency, map, index);
			index = CsvUtil.assignIndex(inst.source == null ? "" : inst.source.getPersistString(), map, index);
			index = CsvUtil.assignIndex(inst.realTimeSource == null ? "" : inst.realTimeSource.getPersistString(), map, index);
			index = CsvUtil.assignIndex(inst.historicalSource == null ? "" : inst.historicalSource.getPersistString(), map, index);
			index = CsvUtil.assignIndex(inst.newsSource == null ? "" : inst.newsSource.getPersistString(), map, index);
			index = CsvUtil.assignIndex(CsvUtil.encodeDouble(inst.minTick), map, index);
			index = CsvUtil.assignIndex(CsvUtil.encodeDouble(inst.pointSize), map, index);
			index = CsvUtil.assignIndex(inst.flagId, map, index);
		}
		return map;
	}

	/**
	 * Reduces a key with a symbol-unique service suffix to SYMBOL.SERVICE, so "ESM5.CME.X" becomes
	 * "ESM5.X" when X is such a service. The suffix is matched by enum constant name but rebuilt
	 * with getName(). Keys without a dot, with an unknown suffix, or for other services are
	 * returned as is.
	 */
	public static String convertKey(String key) {
		if (key.indexOf('.') < 0) return key;
		String src = key.substring(key.lastIndexOf('.') + 1);
		ServiceType type = null;
		try {
			type = ServiceType.valueOf(src);
		}
		catch (Exception e) {
		}
		if (type == null) return key;
		if (!type.isSymbolUnique()) return key;
		return key.substring(0, key.indexOf('.')) + "." + type.getName();
	}

	/**
	 * A LiveTicker yields its own instrument; any other Instrument, which fails the cast, is
	 * looked up by symbol and exchange symbol.
	 */
	public static MWInstrument get(Instrument inst) {
		if (inst == null) return null;
		try {
			return ((LiveTicker) inst).getInstrument();
		} catch (Exception e) {
			return MWInstrument.get(inst.getSymbol(), inst.getExchangeSymbol());
		}
	}

	public static MWInstrument get(int id) {
		synchronized (idMap) {
			return (MWInstrument) idMap.get(id);
		}
	}

	/**
	 * Clears only the related-instrument cache, which getRelated then rebuilds on demand.
	 */
	public static void clearServiceMap() {
		synchronized (idMap) {
			symbol2RelatedMap.clear();
		}
	}

	/**
	 * Returns the related instrument from the given service
	 *
	 * @return the related instrument or null if not found
	 */
	public static MWInstrument get(String symbol, ServiceType service) {
		if (service == null) return bySymbol(symbol);
		if (Util.isEmpty(symbol)) return null;
		// Default to symbol first, based on active data source
		if (service == ServiceManager.getPrimaryServiceType()) {
			MWInstrument ins = bySymbol(symbol);
			if (ins != null && ins.getSourceType() == service) return ins;
		}
		symbol = symbol.trim().toUpperCase();
		List<MWInstrument> list = null;
		List<MWInstrument> list2 = null;
		synchronized (idMap) {
			list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
			MWInstrument ins = findMatch(list, service);
			if (ins != null) return ins;
			list2 = (List<MWInstrument>) symbolDisplayMap.get(symbol);
			// The display list is copied inside the lock so it can be searched after the lock is
			// released.
			if (list2 != null) list2 = new ArrayList<MWInstrument>(list2);
		}
		MWInstrument ins = findMatch(list2, service);
		if (ins != null) return ins;

		List<MWInstrument> related = getRelated(symbol);
		ins = findMatch(related, service);
		if (ins != null) return ins;

		if (!Util.isEmpty(list)) {
			for (MWInstrument i : list) {
				if (i != null && i.getSourceType() == service) return i;
			}
		}
		if (!Util.isEmpty(list2)) {
			for (MWInstrument i : list2) {
				if (i != null && i.getSourceType() == service) return i;
			}
		}
		if (!Util.isEmpty(related)) {
			for (MWInstrument i : related) {
				if (i != null && i.getSourceType() == service) return i;
			}
		}
		return null;
	}

	/**
	 * Like get(symbol, service) but without the primary-service shortcut or the final loops. An
	 * instrument from an incompatible service is never returned.
	 */
	public static MWInstrument getStrict(String symbol, ServiceType service) {
		if (service == null) return bySymbol(symbol);
		if (Util.isEmpty(symbol)) return null;
		symbol = symbol.trim().toUpperCase();
		List<MWInstrument> list = null;
		List<MWInstrument> list2 = null;
		synchronized (idMap) {
			list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
			MWInstrument ins = findMatch(list, service);
			if (ins != null) return ins;
			list2 = (List<MWInstrument>) symbolDisplayMap.get(symbol);
			ins = findMatch(list2, service);
			if (ins != null) return ins;
		}
		List<MWInstrument> related = getRelated(symbol);
		return findMatch(related, service);
	}

	/**
	 * Lists instruments that represent the same market across services, cached per upper-case
	 * symbol. These are the instrument itself, instruments named in its service map, and any
	 * instrument whose service map contains the symbol. The cached list itself is returned, so
	 * callers share it; load and clearServiceMap drop the cache.
	 */
	public static List getRelated(String symbol) {
		if (Util.isEmpty(symbol)) return new ArrayList();
		String upper = symbol.trim().toUpperCase();
		List<MWInstrument> list = null;
		synchronized (idMap) {
			list = (List<MWInstrument>) symbol2RelatedMap.get(upper);
			if (list != null) return list;
			list = new ArrayList<MWInstrument>();
			MWInstrument inst = MWInstrument.bySymbol(symbol);
			if (inst != null) {
				list.add(inst);
				for (SymbolInfo s : (Collection<SymbolInfo>) inst.getServiceMap().values()) {
					MWInstrument temp = MWInstrument.bySymbol(s.getSymbol());
					if (temp != null && !list.contains(temp)) list.add(temp);
				}
			}

			for (MWInstrument i : getAll()) {
				if (list.contains(i)) continue; // no need to check for match
				for (SymbolInfo s : (Collection<SymbolInfo>) i.getServiceMap().values()) {
					if (Util.compareIgnoreCase(s.getSymbol(), symbol)) {
						list.add(i);
					}
				}
			}
			symbol2RelatedMap.put(upper, list);
		}
		return list;
	}

	/**
	 * @return true if the instruments are the same or represent the same instrument from the same provider or related providers
	 */
	public static boolean isRelated(MWInstrument first, MWInstrument second) {
		// Related means the same object, the same key, a member of the related list, a matching
		// service symbol translation in either direction, or, for continuous instruments, related
		// active contracts.
		if (first == second) return true;
		if (second == null || first == null) return false;
		String k = second.getKey();
		if (Util.compare(k, first.getKey())) return true;

		List<MWInstrument> related = getRelated(first.getSymbol());
		for (MWInstrument i : related) {
			if (Util.compare(i.getKey(), k)) return true;
		}
		if (second.getSourceType() != first.getSourceType()) {
			if (Util.compare(SymbolUtil.getServiceSymbol(second, second.getSourceType(), first.getSourceType()), first.getSymbol())) return true;
			if (Util.compare(SymbolUtil.getServiceSymbol(first, first.getSourceType(), second.getSourceType()), second.getSymbol())) return true;
		}
		if (first.isCustomContinuous() || second.isCustomContinuous()) {
			MWInstrument f = first.isCustomContinuous() ? first.getActiveContract() : first;
			MWInstrument s = second.isCustomContinuous() ? second.getActiveContract() : second;
			return isRelated(f, s);
		}
		return false;
	}

	public static MWInstrument bySymbol(String symbol) {
		// The first instrument registered under the exact symbol wins, then the first under the
		// display symbol; with several services the result depends on registration order.
		if (Util.isEmpty(symbol)) return null;
		symbol = symbol.trim().toUpperCase();
		List<MWInstrument> list;
		synchronized (idMap) {
			list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
			if (!Util.isEmpty(list)) return list.get(0);
			list = (List<MWInstrument>) symbolDisplayMap.get(symbol);
			if (Util.isEmpty(list)) return null;
			list = new ArrayList<MWInstrument>(list);
		}
		return list.get(0);
	}

	public static MWInstrument byKey(String key) {
		// Tries the key as given and then in the converted form from convertKey.
		if (Util.isEmpty(key)) return null;
		synchronized (idMap) {
			MWInstrument inst = _getByKey(key);
			if (inst != null) return inst;
			return _getByKey(convertKey(key)); // Try converting
		}
	}

	public static MWInstrument byCommonSymbol(String symbol) {
		if (Util.isEmpty(symbol)) return null;
		synchronized (idMap) {
			return (MWInstrument) commonMap.get(symbol);
		}
	}

	private static MWInstrument byOldKey(String key) {
		if (Util.isEmpty(key)) return null;
		synchronized (idMap) {
			MWInstrument inst = ((MWInstrument) oldKeyMap.get(key));
			if (inst != null) return inst;
			return (MWInstrument) oldKeyMap.get(convertKey(key)); // Try converting
		}
	}

	/**
	 * Resolves keys and older key forms. After the key and .RITHMIC_GATEWAY attempts it tries old
	 * keys, then .CMN common symbols. Then it parses SYMBOL[.EXCHANGE].SERVICE, with '_' in the
	 * symbol read as '.', and falls back to a plain symbol lookup.
	 */
	public static MWInstrument resolveFromKey(String key) {
		MWInstrument inst = byKey(key); // handles key conversion
		if (inst == null && key.endsWith(".RITHMIC_GATEWAY")) { // try old rithmic
			key = key.substring(0, key.lastIndexOf('.')) + ".RITHMIC";
			inst = byKey(key);
		}
		if (inst != null) return inst;
		inst = byOldKey(key);
		if (inst != null) return inst;
		if (key.endsWith(".CMN")) return byCommonSymbol(key.substring(0, key.lastIndexOf('.'))); // convert

		List tokens = Util.tokenize(key, '.');
		if (Util.isEmpty(tokens)) return null;
		if (tokens.size() == 1) return bySymbol(fixSymbol((String) tokens.get(0))); // try as a symbol

		ServiceType st = null;
		try {
			st = ServiceType.valueOf((String) tokens.get(tokens.size() - 1));
		}
		catch (Exception ignore) {
		}
		if (tokens.size() >= 3) {
			inst = get(fixSymbol((String) tokens.get(0)), (String) tokens.get(1), st);
		}
		if (inst != null) return inst;
		inst = get(fixSymbol((String) tokens.get(0)), st);
		if (inst != null) return inst;
		return bySymbol(fixSymbol((String) tokens.get(0)));
	}

	private static String fixSymbol(String text) {
		// Directory names store '.' in symbols as '_', so "BRK_B" becomes "BRK.B".
		return Util.replace(text, "_", ".");
	}

	private static MWInstrument _getByKey(String key) {
		if (Util.isEmpty(key)) return null;
		synchronized (idMap) {
			return (MWInstrument) keyMap.get(key);
		}
	}

	public static List<MWInstrument> getAll(String symbol) {
		// The registry's own list is returned for exact symbol hits, so callers must not change
		// it; display-symbol hits are copied.
		if (Util.isEmpty(symbol)) return Collections.EMPTY_LIST;
		symbol = symbol.trim().toUpperCase();
		List<MWInstrument> list = null;
		synchronized (idMap) {
			list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
			if (!Util.isEmpty(list)) return list;
			list = (List<MWInstrument>) symbolDisplayMap.get(symbol);
			if (Util.isEmpty(list)) return Collections.EMPTY_LIST;
			list = new ArrayList<MWInstrument>(list);
		}
		return list;
	}

	public static MWInstrument get(JSONObject json) {
		if (json == null) return null;
		String symbol = json.str("symbol");
		String exchangeSymbol = json.str("exchange");
		return get(symbol, exchangeSymbol);
	}

	/**
	 * Looks up "SYMBOL:EXCHANGE" first. When that has no entry, among all instruments for the
	 * symbol it prefers an exchange match, then a primary-exchange match, then the first
	 * instrument, so a wrong exchange still returns something.
	 */
	public static MWInstrument get(String symbol, String exchangeSymbol) {
		if (Util.isEmpty(symbol)) return null;
		if (Util.isEmpty(exchangeSymbol)) return bySymbol(symbol);
		symbol = symbol.trim().toUpperCase();
		exchangeSymbol = exchangeSymbol.trim().toUpperCase();
		String search = symbol + ":" + exchangeSymbol;
		synchronized (idMap) {
			List<MWInstrument> list = (List<MWInstrument>) symbolExchangeMap.get(search);
			if (Util.isEmpty(list)) {
				list = getAll(symbol);
				if (Util.isEmpty(list)) return null;
				for (MWInstrument i : list) {
					if (Util.compareIgnoreCase(i.getExchange(), exchangeSymbol)) return i;
				}
				for (MWInstrument i : list) {
					if (Util.compareIgnoreCase(i.getPrimaryExchange(), exchangeSymbol)) return i;
				}
				return list.get(0);
			}
			return list.get(0);
		}
	}

	/**
	 * Only the symbol-exchange index is searched, and a currency must match; there is no fallback.
	 */
	public static MWInstrument get(String symbol, String exchangeSymbol, String currency) {
		if (Util.isEmpty(symbol)) return null;
		if (Util.isEmpty(exchangeSymbol)) return bySymbol(symbol);
		if (Util.isEmpty(currency)) return get(symbol, exchangeSymbol);
		symbol = symbol.trim().toUpperCase();
		exchangeSymbol = exchangeSymbol.trim().toUpperCase();
		currency = currency.trim().toUpperCase();
		String search = symbol + ":" + exchangeSymbol;
		synchronized (idMap) {
			List<MWInstrument> list = (List<MWInstrument>) symbolExchangeMap.get(search);
			if (list == null) return null;
			for (MWInstrument i : list) {
				if (Util.compareIgnoreCase(i.getCurrency(), currency)) return i;
			}
			return null;
		}
	}

	/**
	 * Keyed by service + ":" + symbol, the same form register uses with getServiceId(), so symbol
	 * here must be the service id.
	 */
	public static MWInstrument get(ServiceType service, String symbol) {
		synchronized (idMap) {
			return (MWInstrument) serviceIdMap.get(service + ":" + symbol);
		}
	}

	public static MWInstrument get(String symbol, String exchangeSymbol, ServiceType service) {
		if (Util.isEmpty(symbol)) return null;
		// Symbol-unique services ignore the exchange because their keys do not use it.
		if (Util.isEmpty(exchangeSymbol) || (service != null && service.isSymbolUnique())) return get(symbol, service);
		symbol = symbol.trim().toUpperCase();
		exchangeSymbol = exchangeSymbol.trim().toUpperCase();
		String search = symbol + ":" + exchangeSymbol;
		synchronized (idMap) {
			List<MWInstrument> list = (List<MWInstrument>) symbolExchangeMap.get(search);
			return findMatch(list, service);
		}
	}

	/**
	 * Preference order: an exact service type, then a type the service accepts as compatible, then
	 * an instrument with no source type. A null service returns the first entry.
	 */
	private static MWInstrument findMatch(List<MWInstrument> list, ServiceType service) {
		if (Util.isEmpty(list)) return null;
		if (service == null) return list.get(0);
		for (MWInstrument i : list) {
			if (service == i.getSourceType()) return i;
		}
		for (MWInstrument i : list) {
			if (service.isCompatible(i.getSourceType())) return i;
		}
		for (MWInstrument i : list) {
			if (i.getSourceType() == null) return i;
		}
		return null;
	}

	public static boolean hasMultiple(String symbol) {
		// True when the exact symbol list, or else the display list, has more than one entry; an
		// empty exact list falls through to the display list.
		if (Util.isEmpty(symbol)) return false;
		symbol = symbol.trim().toUpperCase();
		synchronized (idMap) {
			List list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
			if (Util.isEmpty(list)) list = (List<MWInstrument>) symbolDisplayMap.get(symbol);
			if (list == null || list.size() == 1) return false;
			return true;
		}
	}

	public static String getSymbolFromDir(String dirName) {
		if (Util.isEmpty(dirName)) return null;
		if (dirName.indexOf('.') < 0) return fixSymbol(dirName);
		return fixSymbol(dirName.substring(0, dirName.indexOf('.')));
	}

	public static String getExchangeFromDir(String dirName) {
		// Returns the middle part of "SYMBOL.EXCHANGE[.SERVICE]", so "AAPL.NASDAQ.X" gives NASDAQ.
		// The result is null when the part after the first dot is a service name, as in "ESM5.X".
		if (Util.isEmpty(dirName) || dirName.indexOf('.') < 0) return null;
		String exch = dirName.substring(dirName.indexOf('.') + 1);
		if (exch.indexOf('.') >= 0) exch = exch.substring(0, exch.indexOf('.'));
		for (ServiceType st : ServiceType.values()) {
			if (Util.compareIgnoreCase(st.getName(), exch)) return null;
		}
		return exch;
	}

	public static ServiceType getServiceFromDir(String dirName) {
		// The part after the last dot names the service when it matches a service name
		// case-insensitively; otherwise the result is null.
		if (Util.isEmpty(dirName) || dirName.indexOf('.') < 0) return null;
		String res = dirName.substring(dirName.lastIndexOf('.') + 1);
		for (ServiceType st : ServiceType.values()) {
			if (Util.compareIgnoreCase(st.getName(), res)) return st;
		}
		return null;
	}

	/**
	 * Maps an analysis directory name back to an instrument. It tries key, symbol and old key
	 * first, then splits off a service suffix and an exchange part. Then come the alphanumeric
	 * symbol index and old-key forms, then the first alphanumeric match of the whole name, and
	 * finally the FX map.
	 */
	public static MWInstrument resolveFromDirName(String dirName) {
		MWInstrument inst = MWInstrument.byKey(dirName);
		if (inst != null) return inst;
		inst = MWInstrument.bySymbol(dirName);
		if (inst != null) return inst;
		inst = MWInstrument.byOldKey(dirName);
		if (inst != null) return inst;

		ServiceType st = null;
		if (dirName.indexOf('.') > 0) {
			String name = dirName;
			String src = name.substring(name.lastIndexOf('.') + 1);
			for (ServiceType s : ServiceType.values()) {
				if (Util.compareIgnoreCase(s.getName(), src)) {
					st = s;
					break;
				}
			}
			if (st != null) name = name.substring(0, name.lastIndexOf('.'));
			if (name.indexOf('.') > 0) {
				src = name.substring(name.lastIndexOf('.') + 1);
				inst = get(fixSymbol(name.substring(0, name.indexOf('.'))), src, st);
				if (inst != null) return inst;
				src = name.substring(name.indexOf('.') + 1);
				String sym = fixSymbol(name.substring(0, name.indexOf('.')));
				MWInstrument related = MWInstrument.get(sym, src, st);
				// For names with several dots, the exchange is everything after the first dot, for
				// example "A.B" from "SYM.A.B". That match is accepted only when its service
				// equals the suffix.
				if (related != null && related.getSourceType() == st) return related;

				List list = (List) symbolAlpha2Map.get(Util.toAlphaNumeric(sym));
				if (list != null) {
					for (Object o : list) {
						MWInstrument i = (MWInstrument) o;
						if (Util.compareIgnoreCase(Util.toAlphaNumeric(i.getExchange()), src)) return i;
					}
				}

				if (st != null) {
					inst = MWInstrument.byOldKey(sym + "." + src + "." + st.getName());
					if (inst == null) inst = MWInstrument.byOldKey(sym + "." + st.getName());
					if (inst != null) return inst;
				}
			} else {
				String sym = fixSymbol(name);
				inst = MWInstrument.get(sym, st);
				if (inst != null) return inst;
				if (st != null) {
					inst = MWInstrument.byOldKey(sym + "." + st.getName());
					if (inst != null) return inst;
				}
			}
		}

		List list = (List) symbolAlpha2Map.get(Util.toAlphaNumeric(dirName));
		if (list != null) return (MWInstrument) list.get(0);
		return (MWInstrument) symbolFXMap.get(SymbolUtil.normalizeFxSymbol(dirName));
	}

	public static MWInstrument resolveExpiredContract(MWInstrument inst) {
		// Futures that have passed their session-end expiry are swapped for the nearest registered
		// contract with the same underlying. The original is returned when none exists, and slow
		// calls over 1000 ms are logged.
		long start = System.currentTimeMillis();
		try {
			if (inst == null || !inst.isFuture()) return inst;
			if (!inst.isExpiredStrict()) return inst;
			MWInstrument next = findNearestContract(inst.getUnderlying());
			if (next == null) return inst;
			return next;
		}
		finally {
			long elapsed = System.currentTimeMillis() - start;
			if (elapsed > 1000) System.err.println("MWInstrument::resolveExpiredContract() " + inst + " elapsed: " + elapsed);
		}
	}

	/** Finds the nearest contract (as of today) for the futures instrument based on the underlying or null if none exists. */
	public static MWInstrument findNearestContract(String underlying)
	{
		if (Util.isEmpty(underlying)) return null;
		underlying = underlying.trim().toUpperCase();
		MWInstrument ret=null;
		for (MWInstrument instr : getAll())
		{
			if (!instr.isFuture() || !Util.compareIgnoreCase(underlying, instr.getUnderlying())) continue;
			if (instr.getExpiryDate() == null || instr.getExpiryDate().getTime() < System.currentTimeMillis()) continue;
			if (ret == null)
				ret = instr;
			else if (instr.getExpiryDate().getTime() < ret.getExpiryDate().getTime())
				ret = instr;
		}
		return ret;
	}

	/**
	 * Registers instr unless its key is already taken, in which case the existing instrument is
	 * returned. A saved preset is consumed either way: its quantities seed a new OrderPreset when
	 * none with an instrument exists, on the existing instrument if there is one.
	 */
	public static MWInstrument create(MWInstrument instr)
	{
		if (instr == null) return null;
		MWInstrument existInstr = _getByKey(instr.getKey());
		DataSource preset = instr.savedPreset;
		instr.savedPreset = null;
		if (preset != null)
		{
			if (existInstr != null)
				instr = existInstr;
			OrderPreset prst = OrderPresetStore.findPreset(instr);
			if (prst == null || prst.getInstrument() == null) // no preset, or the preset has no instrument
			{
				prst = new OrderPreset(instr);
				prst.setQuantity(preset.getQuantity());
				prst.setMinQuantity(preset.getMinQuantity());
				prst.setQuantityInc(preset.getQuantityInc());
				OrderPresetStore.savePreset(prst);
			}
		}

		if (existInstr != null)
			return existInstr;

		register(instr);
		for (InstrumentListener l : (List<InstrumentListener>) instr.instrListeners.getListeners())
			l.created(instr);
		unsavedChanges = true;

		return instr;
	}

	/**
	 * For each instrument, an existing one with the same key has the incoming fields copied in,
	 * through setters where they exist, and stays the registered object. New ones are registered
	 * together, and created listeners are called. The returned list keeps the input order with the
	 * existing objects substituted.
	 */
	public static List<MWInstrument> createOrReplace(List instructs)
	{
		List ret = new ArrayList();
		List<MWInstrument> newList = new ArrayList();
		for (MWInstrument instr : (List<MWInstrument>) instructs)
		{
			MWInstrument an = _getByKey(instr.getKey());
			if (an != null)
			{
				an.setBaseSymbol(instr.getBaseSymbol());
				an.setProductCode(instr.getProductCode());
				an.setType(instr.getType());
				an.setCurrency(instr.getCurrency());
				an.setSymbolDisplay(instr.getSymbolDisplay());
				an.setSymbolData(instr.getSymbolData());
				an.setSymbolDir(instr.getSymbolDir());
				an.setHistoricalSymbol(instr.getHistoricalSymbol());
				an.setHistoricalExchange(instr.getHistoricalExchange());
				an.setServiceId(instr.getServiceId());
				an.setExpiryDate(instr.getExpiryDate());
				an.setTitle(instr.getTitle());
				an.setDescription(instr.getDescription());
				an.setSourceDescription(instr.getSourceDescription());
				an.setSectorId(instr.getSectorId());
				an.setIndustryGroupId(instr.getIndustryGroupId());
				an.setTradingHoursID(instr.getTradingHoursID());
				an.setTimeZone(instr.getTimeZone());
				an.setMinTick(instr.getMinTick());
				an.setTickOverride(instr.isTickOverride());
				an.setPointSize(instr.getPointSize());
				an.setPriceMagnifier(instr.getPriceMagnifier());
				an.setPLDivisor(instr.getPLDivisor());
				an.setContractSize(instr.getContractSize());
				an.setContractValue(instr.getContractValue());
				an.setPointValue(instr.getPointValue());
				an.setDisplayMultiplier(instr.getDisplayMultiplier());
				an.setDisplayMask(instr.getDisplayMask());
				an.setStrikePrice(instr.getStrikePrice());
				an.setOptionType(instr.getOptionType());
				an.showExtendedData = instr.showExtendedData;
				an.backFillEnabled  = instr.backFillEnabled;
				an.setSupportsExtendedData(instr.supportsExtendedData());
				an.setLocalDataOnly(instr.isLocalDataOnly());
				an.setUseDefaultCommission(instr.isUseDefaultCommission());
				an.setBaseCost(instr.getBaseCost());
				an.setUnitCost(instr.getUnitCost());
				an.setUnitSize(instr.getUnitSize());
				an.minuteDailyBars = instr.minuteDailyBars;
				an.source = instr.source;
				an.realTimeSource = instr.realTimeSource;
				an.historicalSource = instr.historicalSource;
				an.newsSource = instr.newsSource;
				// The service map, sources and settings objects are shared with the incoming
				// instrument rather than copied.
				an.serviceMap = instr.serviceMap;
				an.customDefinition  = instr.customDefinition;
				an.rollSettings = instr.rollSettings;
				an.barBuildSettings = instr.barBuildSettings;
				an.country = instr.country;
				an.opol = instr.opol;
				an.setFlagId(instr.getFlagId());
				an.setNotes(instr.getNotes());
				instr = an;
			}
			else
				newList.add(instr);
			ret.add(instr);
		}
		register(newList);

		for (MWInstrument instr : newList)
			for (InstrumentListener l : (List<InstrumentListener>) instr.instrListeners.getListeners())
				l.created(instr);
		unsavedChanges=true;
		return ret;
	}

	public static MWInstrument createAndRegister(MWInstrument instr)
	{
		if (instr == null) return null;
		MWInstrument anInstr = _getByKey(instr.getKey());
		if (anInstr != null) return anInstr;
		register(instr);
		unsavedChanges = true;
		return instr;
	}

	public static void update(MWInstrument instr)
	{
		if (instr == null) return;
		if (!exists(instr))
			register(instr);
		for (InstrumentListener l : (List<InstrumentListener>) instr.instrListeners.getListeners())
			l.updated(instr);
		unsavedChanges = true;
	}

	public static List<MWInstrument> getAll()
	{
		return allInstruments.getItems();
	}

	public static void remove(MWInstrument instr)
	{
		if (instr == null) return;
		String symbol = instr.getSymbol().trim().toUpperCase();
		String dispSymb = instr.getSymbolDisplay().trim().toUpperCase();
		String exchange = Util.toString(instr.getExchange()).trim().toUpperCase();
		synchronized(idMap)
		{
			if (instr.id >= 0)
				idMap.remove(instr.id);
			keyMap.remove(instr.getKey());
			allInstruments.removeByIdentity(instr);
			List values = (List)symbol2InstrumentMap.get(symbol);
			if (values != null) values.remove(instr);
			values = (List)symbolDisplayMap.get(dispSymb);
			if (values != null) values.remove(instr);
			values = (List)symbolExchangeMap.get(symbol+":"+exchange);
			if (values != null) values.remove(instr);
			values = (List)symbolExchangeMap.get(dispSymb+":"+exchange);
			if (values != null) values.remove(instr);
			if (!Util.isEmpty(instr.getServiceId()))
				serviceIdMap.remove(instr.getSourceType()+":"+instr.getServiceId(), instr);
			List related = (List)symbol2RelatedMap.get(symbol);
			if (related != null) related.remove(instr);
		}
		for (InstrumentListener l : (List<InstrumentListener>) instr.instrListeners.getListeners())
			l.deleted(instr);
		unsavedChanges=true;
	}

	public static void populate(List instrs)
	{
		for (Object obj : instrs)
		{
			InstrumentInfo instr = (InstrumentInfo)obj;
			ConnectionID consvId = instr.getConnectionId();
			MWInstrument anInstr = new MWInstrument(instr.getSymbol(), instr.getType(), instr.getExchange(), instr.getCurrency(), consvId);
			anInstr.setUnderlying(instr.getUnderlying());
			anInstr.setDescription(instr.getTitle());
			anInstr.setMinTick(instr.getMinTick());
			anInstr.setPointSize(instr.getPointSize());
			anInstr.setPriceMagnifier(instr.getPriceMagnifier());
			anInstr.setPLDivisor(instr.getPLDivisor());
			anInstr.setDisplayMultiplier(instr.getDisplayMultiplier());
			anInstr.setPointValue(instr.getPointValue());
			anInstr.setExpiryDate(instr.getExpiryDate());
			if (anInstr.isFuture() && consvId != null)
				anInstr.setTradingHoursID(SymbolUtil.getTradingHoursName(instr.getUnderlying(), consvId.getService()));
			register(anInstr);
		}
	}

	private static boolean exists(MWInstrument instrument)
	{
		if (instrument == null) return false;
		synchronized(idMap)
		{
			return keyMap.containsKey(instrument.getKey());
		}
	}

	private static boolean register(MWInstrument instrument)
	{
		if (instrument == null) return false;
		if (exists(instrument))
		{
			Util.log.warning("MWInstrument::register() instrument already exists! "+instrument);

			// Map this instrument's id to the instrument already registered under its key
			if (instrument.getId() > 0)
			{
				MWInstrument instr = _getByKey(instrument.getKey());
				if (instr != null)
				{
					synchronized(idMap)
					{
						idMap.put(instrument.id, instr);
					}
				}
			}
			return false;
		}

		String symbol = instrument.getSymbol().trim().toUpperCase();
		String alphaSymb = Util.toAlphaNumeric(symbol);
		String dispSymb = instrument.getSymbolDisplay().trim().toUpperCase();
		String exchange = Util.toString(instrument.getExchange()).trim().toUpperCase();

		synchronized(idMap)
		{
			idMap.put(instrument.id, instrument);
			keyMap.put(instrument.getKey(), instrument);
			keyMap.put(instrument.getKey().toUpperCase(), instrument);
			oldKeyMap.put(instrument.getOldKey(), instrument);
			allInstruments.addUnique(instrument);
			String common = instrument.getCommonSymbol();
			if (!Util.isEmpty(common))
				commonMap.put(common, instrument);


			List newValues = (List)symbol2InstrumentMap.get(symbol);
			if (newValues == null) newValues = new ArrayList();
			if (!newValues.contains(instrument))
				newValues.add(instrument);
			symbol2InstrumentMap.put(symbol, newValues);

			newValues = (List)symbolAlpha2Map.get(alphaSymb);
			if (newValues == null) newValues = new ArrayList();
			if (!newValues.contains(instrument))
				newValues.add(instrument);
			symbolAlpha2Map.put(alphaSymb, newValues);

			if (instrument.isCash())
				symbolFXMap.put(SymbolUtil.normalizeFxSymbol(symbol), instrument);

			newValues = (List)symbolDisplayMap.get(dispSymb);
			if (newValues == null) newValues = new ArrayList();
			if (!newValues.contains(instrument))
				newValues.add(instrument);
			symbolDisplayMap.put(dispSymb, newValues);

			registerSymbol2Exchange(symbol+":"+exchange, instrument);
			registerSymbol2Exchange(dispSymb+":"+exchange, instrument);

			if (!Util.isEmpty(instrument.primaryExchange)) 
			{
				String pExch = instrument.primaryExchange.toUpperCase();
				registerSymbol2Exchange(symbol+":"+pExch, instrument);
				registerSymbol2Exchange(dispSymb+":"+pExch, instrument);
			}

			if (!Util.isEmpty(instrument.getServiceId()))
				serviceIdMap.put(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
		}
		return true;
	}

	private static void unregister(MWInstrument instrument)
	{
		String symbol = instrument.getSymbol().trim().toUpperCase();
		String dispSymb = instrument.getSymbolDisplay().trim().toUpperCase();
		String exchange = Util.toString(instrument.getExchange()).trim().toUpperCase();

		synchronized(idMap)
		{
			idMap.remove(instrument.id);
			keyMap.remove(instrument.getKey());
			allInstruments.removeValue(instrument);

			List oldValues = (List)symbol2InstrumentMap.get(symbol);
			if (oldValues != null) oldValues.remove(instrument);

			oldValues = (List)symbolDisplayMap.get(dispSymb);
			if (oldValues != null) oldValues.remove(instrument);

			oldValues = (List)symbolExchangeMap.get(symbol+":"+exchange);
			if (oldValues != null) oldValues.remove(instrument);

			oldValues = (List)symbolExchangeMap.get(dispSymb+":"+exchange);
			if (oldValues != null) oldValues.remove(instrument);

			if (!Util.isEmpty(instrument.primaryExchange)) 
			{
				String pExch = instrument.primaryExchange.toUpperCase();
				oldValues = (List)symbolExchangeMap.get(symbol+":"+pExch);
				if (oldValues != null) oldValues.remove(instrument);
				oldValues = (List)symbolExchangeMap.get(dispSymb+":"+pExch);
				if (oldValues != null) oldValues.remove(instrument);
			}

			if (!Util.isEmpty(instrument.getServiceId()))
				serviceIdMap.remove(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
		}
	}

	public static void addListener(InvalidationListener l)
	{
		listeners.addUnique(l);
	}

	public static void removeListener(InvalidationListener l)
	{
		listeners.removeValue(l);
	}

	/*
	 * Synchronized begin/endUpdate calls.
	 * This will nest and the listeners will only be notified once at the end of the very last nested call.
	 */
	public static synchronized void beginUpdate()
	{
		// beginUpdate and endUpdate nest: only the outermost endUpdate notifies. The counter is
		// reset if it has gone negative, so an extra endUpdate does not block later notifications.
		if (pendingUpdates < 0) pendingUpdates = 0;
		pendingUpdates++;
	}

	/**
	 * Listeners are called outside the class lock, with a null observable, and only when the count
	 * reaches 0 and ignoreEvents is false.
	 */
	public static void endUpdate()
	{
		synchronized(MWInstrument.class)
		{
			pendingUpdates--;
			if (pendingUpdates > 0) return;
			pendingUpdates = 0;
			if (ignoreEvents) return;
		}
		for (InvalidationListener l : (List<InvalidationListener>) listeners.getItems())
			l.invalidated(null);
	}

	private static void registerSymbol2Exchange(String symbExch, MWInstrument instr)
	{
		synchronized(idMap)
		{
			List ids = (List)symbolExchangeMap.get(symbExch);
			if (ids == null) ids = new ArrayList();
			if (!ids.contains(instr))
				ids.add(instr);
			symbolExchangeMap.put(symbExch, ids);
		}
	}

	/**
	 * Bulk form of register for loading. Duplicate keys are removed from the caller's list, and
	 * new instruments are indexed in a single lock. Ids are stored only when positive, and the
	 * upper-cased key is not added. The whole list is then appended, and the caller's list ends
	 * sorted by display symbol.
	 */
	private static void register(List list)
	{
		if (Util.isEmpty(list)) return;

		synchronized(idMap)
		{
			for (MWInstrument instrument : new ArrayList<MWInstrument>(list))
			{
				if (keyMap.containsKey(instrument.getKey()))
				{
					list.remove(instrument);
					Util.log.warning("MWInstrument::register() instrument already exists! "+instrument);
					// Map this instrument's id to the instrument already registered under its key
					if (instrument.getId() > 0)
					{
						MWInstrument instr = _getByKey(instrument.getKey());
						if (instr != null)
						{
							synchronized(idMap)
							{
								idMap.put(instrument.id, instr);
							}
						}
					}
					continue;
				}
				String symbol = instrument.getSymbol().trim().toUpperCase();
				String alphaSymb = Util.toAlphaNumeric(symbol);
				String dispSymb = instrument.getSymbolDisplay().trim().toUpperCase();
				String exchange = Util.toString(instrument.getExchange()).trim().toUpperCase();

				if (instrument.id > 0)
					idMap.put(instrument.id, instrument);
				keyMap.put(instrument.getKey(), instrument);
				oldKeyMap.put(instrument.getOldKey(), instrument);
				String common = instrument.getCommonSymbol();
				if (!Util.isEmpty(common))
					commonMap.put(common, instrument);

				List newValues = (List)symbol2InstrumentMap.get(symbol);
				if (newValues == null) newValues = new ArrayList();
				if (!newValues.contains(instrument))
					newValues.add(instrument);
				symbol2InstrumentMap.put(symbol, newValues);

				newValues = (List)symbolAlpha2Map.get(alphaSymb);
				if (newValues == null) newValues = new ArrayList();
				if (!newValues.contains(instrument))
					newValues.add(instrument);
				symbolAlpha2Map.put(alphaSymb, newValues);

				if (instrument.isCash())
					symbolFXMap.put(SymbolUtil.normalizeFxSymbol(symbol), instrument);

				newValues = (List)symbolDisplayMap.get(dispSymb);
				if (newValues == null) newValues = new ArrayList();
				if (!newValues.contains(instrument))
					newValues.add(instrument);
				symbolDisplayMap.put(dispSymb, newValues);

				registerSymbol2Exchange(symbol+":"+exchange, instrument);
				registerSymbol2Exchange(dispSymb+":"+exchange, instrument);
				if (!Util.isEmpty(instrument.primaryExchange)) 
				{
					String pExch = instrument.primaryExchange.toUpperCase();
					registerSymbol2Exchange(symbol+":"+pExch, instrument);
					registerSymbol2Exchange(dispSymb+":"+pExch, instrument);
				}

				if (!Util.isEmpty(instrument.getServiceId()))
					serviceIdMap.put(instrument.getSourceType()+":"+instrument.getServiceId(), instrument);
			}

			// Only the survivors are appended, because duplicates were removed from the list in
			// the loop above.
			allInstruments.appendAll(list);
		}
		// Sorting by symbol puts cash instruments into the FX map in symbol order, and keeps equal
		// display symbols in symbol order through the second sort.
		Collections.sort(list, (obj1,obj2)->((MWInstrument)obj1).getSymbol().compareToIgnoreCase((((MWInstrument)obj2).getSymbol())));

		// symbolFXMap holds one instrument per normalised FX symbol, so when several cash
		// instruments normalise alike, the last in symbol order stays.
		synchronized(idMap)
		{
			// The symbol, alphanumeric and display lists were filled by the loop above; only the FX
			// map is filled here.
			for (Object obj : list)
			{
				MWInstrument instr = (MWInstrument)obj;
				// Instruments with an empty symbol are skipped.
				if (Util.isEmpty(instr.getSymbol())) continue;

				if (instr.isCash())
					symbolFXMap.put(SymbolUtil.normalizeFxSymbol(instr.getSymbol()), instr);
			}

			// The caller's list ends sorted by display symbol, empty display symbols first.
			Collections.sort(list, (obj1,obj2)->{
				if (Util.isEmpty(((MWInstrument)obj1).getSymbolDisplay())) return -1;
				if (Util.isEmpty(((MWInstrument)obj2).getSymbolDisplay())) return 1;
				return ((MWInstrument)obj1).getSymbolDisplay().compareToIgnoreCase((((MWInstrument)obj2).getSymbolDisplay()));
			});
		}
	}

	@Override
	public int compareTo(Object obj)
	{
		// Raw Comparable bridge; a non-MWInstrument argument throws ClassCastException.
		return compareTo((MWInstrument)obj);
	}

/**
 * One leg of a custom instrument: the source instrument and how its price is transformed before
 * the custom operation combines the legs.
 */
public static class Dependency implements Identifiable {
  public Dependency(MWInstrument instr, double multiplier, double exponent, boolean inverted) {
    this.instr = instr;
    this.multiplier = multiplier;
    this.inverted = inverted;
    this.exponent = exponent;
  }

  /**
   * Applies the leg transform in this order: invert, then power, then multiply. For price 2,
   * inverted, exponent 2 and multiplier 3 this gives 0.5, then 0.25, then 0.75. An exponent of 0
   * or 1 is skipped, and a price of 0 inverts to infinity.
   */
  public float adjust(float price) {
    if (inverted) price = 1 / price;
    if (exponent != 0 && exponent != 1) price = (float)Math.pow(price, exponent);
    if (multiplier == 1) return price;
    else return (float)(price * multiplier);
  }

  @Override
  public String toString() {
    // Shows the leg in the same order as adjust, for example "3.0*((1 / SYM)^2.0)". A multiplier
    // of 0 or 1 is omitted from the text.
    var str = instr.getSymbolDisplay();
    if (inverted) str = "(1 / "+str + ")";
    if (exponent != 0 && exponent != 1) str = "("+str + "^" + exponent+ ")";
    if (multiplier != 0 && multiplier != 1) str = multiplier+"*"+str;
    return str;
  }

  @Override
  public Dependency clone() {
    // A shallow copy, so the clone shares the same instrument reference.
    try {
      return (Dependency)super.clone();
    } catch (Exception ex) {
      return null;
    }
  }

  public MWInstrument instr;
  public double multiplier;
  public double exponent;
  public boolean inverted = false;
}

/**
 * A price band and the tick that applies inside it. Up to two comparisons, each against its own
 * price, are combined with AND.
 */
public static class MinTickRule {
  public MinTickRule(double minTick, Enums.BooleanOperator op1, float price1, Enums.BooleanOperator op2, float price2) {
    this.minTick = minTick;
    this.price1 = price1;
    this.op1 = op1;
    this.price2 = price2;
    this.op2 = op2;
  }

  public double getMinTick() { return minTick; }

  /**
   * When both operators are NONE every price matches. Otherwise each operator adds a test; for
   * example GTE 3 and LT 5 match prices with 3 ≤ p < 5. Comparisons are exact float comparisons.
   */
  public boolean applies(float price) {
    if (op1 == Enums.BooleanOperator.NONE && op2 == Enums.BooleanOperator.NONE) return true;
    var b = true;
    switch (op1) {
      case EQUALS:
        b = b && price == price1;
        break;
      case NOT_EQUALS:
        b = b && price != price1;
        break;
      case GT:
        b = b && price > price1;
        break;
      case LT:
        b = b && price < price1;
        break;
      case GTE:
        b = b && price >= price1;
        break;
      case LTE:
        b = b && price <= price1;
        break;
    }

    switch (op2) {
      case EQUALS:
        b = b && price == price2;
        break;
      case NOT_EQUALS:
        b = b && price != price2;
        break;
      case GT:
        b = b && price > price2;
        break;
      case LT:
        b = b && price < price2;
        break;
      case GTE:
        b = b && price >= price2;
        break;
      case LTE:
        b = b && price <= price2;
        break;
    }
    return b;
  }

  @Override
  public String toString() {
    // Produces text such as "0.05 GTE 3.0 AND LT 5.0"; NONE or null operators are left out.
    var str = minTick+" ";
    if (op1 != null && op1 != Enums.BooleanOperator.NONE) str += op1.name()+" "+price1;
    if (op2 != null && op2 != Enums.BooleanOperator.NONE) {
      if (op1 != null && op1 != Enums.BooleanOperator.NONE) str += " AND ";
      str += op2.name()+" "+price2;
    }
    return str;
  }

  private float price1;
  private float price2;
  private double minTick;
  private Enums.BooleanOperator op1;
  private Enums.BooleanOperator op2;
}

	/**
	 * null means "not computed"; once set, the answer is never recomputed for this instance.
	 */
	private Boolean supportsContinuousContracts = null;

	/** Determine if this instrument supports continuous contracts. The result is computed once and cached.
	 * @return true if the instrument supports continuous contracts, otherwise return false.
	 * */
	public boolean supportsContinuousContracts()
	{
		// The first read is unlocked, and the computation runs under this instance's lock.
		// Non-futures always answer false. With the BarChart setting or a historical-bar service
		// the answer is true. Otherwise the contracts expiring in the year before this one decide,
		// using the second contract in the range when there is more than one.
		if(supportsContinuousContracts != null) return supportsContinuousContracts;

		synchronized(this)
		{
			if(!isFuture()) return (supportsContinuousContracts = false);
			if(isBarChart() && PlatformSettings.getHistDataSettings().isBarChartContinuous())
				return (supportsContinuousContracts = true);

			// If we are logged into a service that supports historical data for this instrument assume continuous contracts are supported
			if(ServiceManager.supportsHistoricalBars(this)) return (supportsContinuousContracts = true);

			// Otherwise check the contracts of the past year (in milliseconds)
			List<ContractEntry> contracts = SymbolUtil.getContractsInRange(this, getExpiryEOD()-31557600000L, getExpiryEOD());
			if(contracts.size() > 1) return (supportsContinuousContracts = ServiceManager.isInstrumentTradable(contracts.get(1).getInstrument()));
			else return (supportsContinuousContracts = ServiceManager.isInstrumentTradable(this));
		}
	}
}
