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

public class MWInstrument extends ObservableBean implements JsonUtil, Comparable {
	private static Map resolvedMap = Collections.synchronizedMap(new HashMap()); // cache for MWInstrument from symbol.exch.serviceType
	private int places = -1000, places2 = -1000, pointPlaces = -1000;
	private int id = -1;
	private static int idCounter = 1;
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
	private double minTick = .01;
	private double minTickTenth = .001;
	private float minTickFloat = .01f;
	private boolean tickOverride = false;
	private double pointSize = -1;
	private String sectorId, industryGroupId;
	private String serviceId;
	private String symbolDir;
	private Date expiryDate;
	private double priceMagnifier = 1;
	private double plDivisor = 1d;
	private double displayMultiplier = 0.0d;
	private String displayMask;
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
	
	private Boolean showExtendedData;
	private Boolean backFillEnabled;
	private boolean localDataOnly = false;
	private boolean intradayData = true;
	private boolean useContinuousData = true;
	private boolean useContinuousIntraday = true;
	private boolean minuteDailyBars = false;
	private String customDefinition;
	private List dependentInstruments = new ArrayList(1);
	private Enums.CustomInstrumentType customType = Enums.CustomInstrumentType.INDEX;
	private Enums.CustomOperation customOperation = Enums.CustomOperation.SUM;
	private boolean customInverted = false;
	private double customMultiplier = 1.0;
	private Map serviceMap = new LinkedHashMap(1);
	private ConnectionID source, realTimeSource, historicalSource, newsSource; // stores the source of this MWInstrument
	private RollSettings rollSettings = null;
	private BarBuildSettings barBuildSettings = null;

	private int contractNumber = 0;
 	private MWInstrument activeContract;
 	private long activeExp = 0;
	private String AC_SYNC = com.melsanex.common.Util.newGUID(); 
	private DataSource savedPreset;

	private List minTickRules = new ArrayList();
	private long lastTHResolve = 0;
	private TradingHours lastTH;
	private TradingHours tradingHours;
	private TradingHours defaultHours;
	private Boolean extendedData;
	private boolean resolved = false;
	private Boolean level1PriceSupported = null;
	private Boolean bidAskPriceSupported = null;
	private Boolean historicalBidAskSupported = null;
	private Boolean historicalPriceSupported = null;
	private String flagId;
	private String notes;
	private WeakListenerHolder instrListeners = new WeakListenerHolder();
	private ArrayMap analysisDirMap = new ArrayMap();

	private static Map idMap = new HashMap();
	private static Map keyMap = new HashMap();
	private static Map commonMap = new HashMap();
	private static Map oldKeyMap = new HashMap();

	private static Map symbolFXMap = new HashMap();
	private static Map symbolAlpha2Map = new HashMap();
	private static Map symbol2InstrumentMap = new HashMap();
	private static Map symbolDisplayMap = new HashMap();
	private static Map symbolExchangeMap = new HashMap();
	private static Map symbol2RelatedMap = new HashMap();

	private static FileCacheLock allInstruments = new FileCacheLock();
	private static Map serviceIdMap = new HashMap();
	private static boolean ignoreEvents = false;
	private static boolean unsavedChanges = false;
	private static int pendingUpdates = 0;
	private static FileCacheLock listeners = new FileCacheLock();

	/**
	 * Lookup order is exact key, then the Rithmic gateway alias, then special symbols, then a
	 * pipe-encoded key, then the cache, and only then a search. Keys the search cannot match are
	 * cached as null, so later calls with that key return null without searching again.
	 */
	public static MWInstrument resolve(String key) {
		if (Util.isEmpty(key)) return null;

		MWInstrument instr = byKey(key);
		// A gateway key with no instrument of its own shares the plain Rithmic one, e.g.
		// "ES.CME.RITHMIC_GATEWAY" is retried as "ES.CME.RITHMIC".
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
			instr = JsonUtil.resolveInstrument(key, false, true);
			if (instr!=null) return instr;
		}

		if (resolvedMap.containsKey(key)) return (MWInstrument) resolvedMap.get(key);

		instr = _resolve(key);
		resolvedMap.put(key, instr);
		return instr;
	}

	/**
	 * The key is read as symbol.exchange.serviceType. The first token is the symbol, and the last
	 * token is the service type when there are two or more tokens. An exchange is only matched
	 * when there are at least three tokens.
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
				String stype = Util.toString(tokens.get(tokens.size()-1)).toUpperCase();
				// An unreadable service type is logged and left null, so the search below covers
				// every service type.
				try {
					type = Enums.ServiceType.read(stype);
				}
				catch(Exception exc) {
					Util.log.warning("MWJSONUtil::instr() bad service type: "+stype +" "+key);
				}
			}

			List instrList = ChartUtil.findInstruments(symbol, type, null, true);
			if (Util.isEmpty(instrList)) {
				// If nothing matched the requested service type and no such service is present,
				// the search is repeated across all services.
				boolean hasServiceType = ServiceManager.hasServiceType(new Enums.ServiceType[] { type });
				if (!hasServiceType) instrList = ChartUtil.findInstruments(symbol, null, null, true);
			}
			if (Util.isEmpty(instrList)) return null;

			// This is the fallback when no candidate's exchange matches, or when no exchange was
			// given.
			instr = (MWInstrument) instrList.get(0);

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
			exc.printStackTrace();
		}
		finally {
			long elapsed = System.currentTimeMillis() - st;
			// Only slow lookups are reported; any exception above yields null.
			if (elapsed>1000) System.err.println("MWInstrument::resolve() "+ key +" elapsed: "+ elapsed);
	    }
		return null;
	}

	public MWInstrument() {
		// Taking the class lock keeps uniqueId distinct when instruments are built on several
		// threads.
		synchronized(MWInstrument.class) {
			uniqueId = idCounter++;
		}
	}
	public MWInstrument(JSONObject obj) { this(); fromJSON(obj); }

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
		// The primary exchange and the display symbol are only overwritten by non-empty values
		// from the info.
		if (!Util.isEmpty(instr.getPrimaryExchange())) primaryExchange = instr.getPrimaryExchange();
		source = instr.getConnectionId();
		serviceId = instr.getServiceId();
		savedPreset = instr.getSource();
		if (!Util.isEmpty(instr.getDescription())) setSymbolDisplay(instr.getDescription());
	}

	public MWInstrument(ContractEntry entry) {
		// Contract entries are always futures with a point size of 1.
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
	 * Returns the character just before the trailing digits, e.g. "ESZ4" gives "Z". It returns ""
	 * when the symbol does not end in a digit or is all digits.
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
	 * Zero, null or empty fields in the info count as unset and are skipped. update() runs once,
	 * and only if some field actually changed.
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

	public double calcPnL(double delta, float qty, String currency) { return convertTo(calcPnL(delta, qty), currency); }

	/**
	 * The move is rounded to the tick first. Stocks pay 1:1. Options use the contract size (100
	 * when unset) unless a point value and point size are both set. Example: a 2.0 move with point
	 * value 50, point size 1 and qty 3 gives 300.
	 */
	public double calcPnL(double delta, float qty) {
		if (qty==0) return 0.0;
		delta = round(delta);
		double net = delta * qty;
		if (isStock()) return net; // stocks are normally trading 1:1
		if (isOption()) {
			int multiplier = 100;
			if (getContractSize()>0) multiplier = getContractSize();
			net *= multiplier;
			if (getPointValue()>0 && getPointSize()>0) {net = delta * getPointValue()/getPointSize() * qty;}
		}
		else {
			if (getPointValue()>0 && getPointSize()>0) {net = delta * getPointValue()/getPointSize() * qty;}
			else if (getPLDivisor()>0) { net /= getPLDivisor(); }
		}
		return net;
	}

	/** Rounds the specified quantity to a valid value for this instrument */
	public float roundQty(float qty) {
		if (isStock()) {
			// A small upward nudge before flooring lets a value just under a whole number reach
			// it, e.g. 9.99 becomes 10.24 and floors to 10, while 9.7 stays at 9. The nudge
			// shrinks as the quantity grows.
			if (qty<10) qty *= 1.025f;
			else if (qty<100) qty *= 1.0025f;
			else if (qty<1000) qty *= 1.00025f;
			else if (qty<10000) qty *= 1.000025f;
			else if (qty<100000) qty *= 1.0000025f;
			else if (qty<1000000) qty *= 1.0000002f;
			else if (qty<10000000) qty *= 1.0f;
			return (int) Math.floor(qty);
		}
		
		float inc = getOrderPreset().getQuantityInc();
		// For lot increments above 1, a quantity over 80% of one lot becomes one lot; otherwise it
		// floors to a multiple. With a lot of 100, 85 gives 100, 250 gives 200 and 70 gives 0.
		if (inc>1) {
			int len = (int) inc;
			int intQty = (int) Math.floor(qty);
			if (intQty<len && (double) intQty/len>0.80) intQty = len;
			if (intQty % len != 0) intQty = (intQty/len) * len;
			return intQty;
		}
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

		// The amount is given in the platform base currency and is converted into the instrument's
		// currency when the two differ.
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
			// Example: an amount of 500 over qty 2 with point value 50 and point size 1 is a move
			// of 5, so an entry of 100 gives 105 before tick rounding.
			if (getPointValue()>0 && getPointSize()>0) {net = (amount / qty) * getPointSize() / getPointValue();}
			else if (getPLDivisor()>0) { net *= getPLDivisor(); }
		}

		return round((float) (entry + net));
	}

	public double convertTo(double amount, Account account) {
		// This falls back to the platform base currency when there is no account or the account
		// has no base currency.
		if (account==null || Util.isEmpty(account.getBaseCurrency())) return convertTo(amount, ServiceManager.getBaseCurrency());
		return convertTo(amount, account.getBaseCurrency());
	}

	public double convertTo(double amount, String toCurrency) {
		return LiveTicker.get(this).getConverter(toCurrency).convert(amount);
	}

	public double convertFrom(double amount, String fromCurrency) {
		return LiveTicker.get(this).getConverter(fromCurrency).convertBack(amount);
	}

	public Enums.OrderExpiry getDefaultExpiry() {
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
	 * The result is never below the minimum step, and it is raised to the preset minimum quantity
	 * when the preset quantity is below it.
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
		// The preset's quantities are copied, so changes to the returned list leave the preset
		// untouched.
		if (prefs!=null) return new ArrayList(prefs.getQuantities());

		List list = new ArrayList();
		// Without a preset, the defaults are 1, 2, 3, 5, 10 and 15 times the increment.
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

	public boolean isValueValid(double value) {
		// Values within one tick of zero, bounds included, are rejected. NaN passes this
		// comparison and is caught by the check below.
		if (value<=minTick && value>=-minTick) return false;
		if (isCash() && value<0) return false;
		if (Double.isNaN(value) || Double.isInfinite(value)) return false;
		return true;
	}
	
	public boolean isValueValid(float value) {
		// Unlike the double overload, this one does not reject negative values for cash
		// instruments.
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
		// Optional fields are written only when set, so unset values are left out of the output.
		if (expiryDate!=null) list.add(nvp("expiryDate", expiryDate.getTime()));
		if (timeZone!=null) list.add(stringNVP("timeZone", timeZone.getID()));
		if (showExtendedData!=null) list.add(nvp("showExtendedData", showExtendedData));
		if (extendedData!=null) list.add(nvp("supportsExtendedData", extendedData));
		return list;
	}

}
