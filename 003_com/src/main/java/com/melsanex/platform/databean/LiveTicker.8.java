package com.melsanex.platform.databean;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.DomListener;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SymbolUtil;
import callback.TickListener;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class LiveTicker extends ObservableBean implements Ticker, PropertyChangeListener, Comparable<LiveTicker>  {

	@Override
	public List<DOMSnapshot> getDOMHistory() {
		final PriceBook book=getDepthBook();
		// With no depth book this returns the shared immutable empty list, so callers must not add
		// to it.
		if (book==null) return Collections.EMPTY_LIST;
		return book.getSnapshots();
	}

	@Override
	public DOMSnapshot getLatestDOMHistory() {
		final PriceBook book=getDepthBook();
		if (book==null) return null;
		return book.latestSnapshot();
	}

	public String toString(){
		return "Underlying: "+getUnderlying()+" Symbol: "+getSymbolDisplay()+" Desc: "+instrument.getDescription();
	}

	public boolean supportsMBO(){
		// The MBO check is done once and cached in the Boolean field; null means not asked yet.
		// Two threads racing here may both call AccountService, but they store the same answer.
		return supportsMBO==null?supportsMBO=AccountService.supportsMbo(getInstrument()):supportsMBO;
	}

	/**
	 * Equality and hashCode both go by getKey, so two tickers with the same key are equal even if
	 * they are different objects. A non-LiveTicker argument fails the cast and returns false
	 * instead of throwing.
	 */
	public boolean equals(Object ticker) {
		if (ticker==this) return true;
		if (ticker==null) return false;
		try {
			return CommonUtil.isEqual(((LiveTicker)ticker).getKey(), this.getKey());
		}catch(Exception e) {return false;}
	}

	/**
	 * Assumes getKey is not null; a null key would throw here.
	 */
	public int hashCode(){
		return getKey().hashCode();
	}

	private float position = 0;
	private double marketValue = 0.0;
	private float avgPrice = 0;
	private double unrealizedPnL = 0.0;
	private double realizedPnL = 0.0;

	private MWInstrument instrument;
	/**
	 * The initial capacity is the tick history limit capped at 2000, plus 100 spare slots; for
	 * example, a limit of 500 gives 600 and a limit of 5000 gives 2100. This only sizes the list
	 * and does not bound it.
	 */
	private List tickHistory = new ArrayList((PlatformSettings.getTickHistoryLimit() > 2000 ? 2000 : PlatformSettings
			.getTickHistoryLimit())+100);
	private Map propertyTime = Collections.synchronizedMap(new HashMap());
	private SafeList bars = new SafeList();
	private BarData barData = BarData.PRICE;
	private boolean bidAsk = false;
	private long firstTickTime = 0;

	protected SafeList tickListeners = new SafeList();
	protected SafeList depthListeners = new SafeList();

	private VolumeProfile dailyVP;
	private VolumeProfile dailyVPRth;
	private boolean vpLoadInProgress = false;
	private boolean vpRthLoadInProgress = false;
	private long sod;
	private long eod;
	private long sodRth;
	private long eodRth;
	private long nextSodRth;

	private Map converterMap = new HashMap();
	private Bar initBar;

	private SafeList domListeners = new SafeList();
	// Forwards each depth update to the registered SDK DOM listeners
	private DomListener domDispatcher = update -> {
		for(DOMListener l:(List<DOMListener>)domListeners.asList()) {
			l.update(update);
		}
	};

	private SafeList sdkTickListeners = new SafeList();
	// Forwards each tick to the registered SDK tick operations
	private TickListener tickDispatcher = tick -> {
		for(TickOperation l:(List<TickOperation>)sdkTickListeners.asList()) {
			l.onTick(tick);
		}
	};
	private Map customPropertyMap = new HashMap();
	private Map customPropertyListeners = new HashMap();
	private SafeList dependantTickers = new SafeList();

	private Boolean supportsMBO;

	/**
	 * The ticker is removed from the directory under the lock, but destroyTicker runs after the
	 * lock is released, so slow teardown does not block other lookups.
	 */
	public static void deleteTicker(MWInstrument instrument) {
		if (instrument == null) return;
		LiveTicker ticker = null;
		synchronized (directory) {
			ticker = (LiveTicker) directory.get(instrument.getKey());
			if (ticker == null) return;
			directory.remove(instrument.getKey());
		}
		ticker.destroyTicker();
	}

	public static LiveTicker byKey(String key) {
		return get(MWInstrument.resolveFromKey(key));
	}

	/**
	 * Looks up by exact directory key only; unlike byKey, it never creates a ticker and returns
	 * null when none is loaded.
	 */
	public static LiveTicker getNoCreate(String key) {
		synchronized (directory) {
			LiveTicker ticker = (LiveTicker) directory.get(key);
			return ticker;
		}
	}

	// Grab specific instrument instead of the Rithmic underlying filter case
	public static LiveTicker getStrict(MWInstrument inst) {
		if (inst == null) return null;
		if (inst.isRithmic() && CommonUtil.isEqual(inst.getUnderlying(), "NG") && !inst.isCustom()) {
			synchronized (directory) {
				String key = inst.getKey();
				LiveTicker ticker = (LiveTicker) directory.get(key);
				if (ticker != null && CommonUtil.isEqual(inst.getKey(), ticker.getKey())) return ticker;
				ticker = new LiveTicker(inst);
				directory.put(key, ticker);
				return ticker;
			}
		} else return get(inst);

	}

	/**
	 * Returns the one shared ticker for the instrument's key, creating it on first use, or null
	 * for a null instrument. The subclass picked depends on the instrument kind: custom first,
	 * then custom continuous, then plain live. Creation and registration happen under the
	 * directory lock, so two callers with the same key get the same object.
	 */
	public static LiveTicker get(MWInstrument inst) {
		if (inst == null) return null;
		synchronized (directory) {
			String key = inst.getKey();
			LiveTicker ticker = (LiveTicker) directory.get(key);
			if (ticker != null) return ticker;
			if (inst.isCustom())
				ticker = new CustomTicker(inst);
			else if (inst.isCustomContinuous())
				ticker = new ContinuousTicker(inst);
			else
				ticker = new LiveTicker(inst);
			directory.put(key, ticker);
			// Rithmic NG tickers get a second directory entry keyed by the base symbol plus the
			// original key's suffix from the first '.', so a lookup by the base symbol returns the
			// same ticker. deleteTicker and keyUpdated only touch the instrument's own key, so
			// this alias entry stays in the map.
			if (inst.isRithmic() && CommonUtil.isEqual(inst.getUnderlying(), "NG")) {
				MWInstrument inst2 = inst;
				String baSymbol = SymbolUtil.baseSymbol(inst2.getSymbol());
				int index = key.indexOf('.');
				key = baSymbol + key.substring(index);
				directory.put(key, ticker);
			}
			if (inst.isCash()) {
				String plainSym = SymbolUtil.plainSymbol(inst.getSymbol());
				// Only six-character plain symbols are treated as currency pairs; they are split
				// 3+3 and upper-cased, so "eurusd" files under "EUR-USD". Other lengths are never
				// registered as converters.
				if (plainSym.length() == 6) {
					plainSym = plainSym.toUpperCase();
					plainSym = plainSym.substring(0, 3) + "-" + plainSym.substring(3);
					// currencyConverters has its own lock, taken while the directory lock is
					// already held; any code that takes both must take them in this order to avoid
					// deadlock.
					synchronized (currencyConverters) {
						List list = (List) currencyConverters.get(plainSym);
						if (list == null) {
							list = new ArrayList();
							currencyConverters.put(plainSym, list);
						}
						// The contains check keeps each ticker in a pair's converter list at most
						// once, even if get is reached again for the same ticker.
						if (!list.contains(ticker)) list.add(ticker);
					}

				}
			}
			return ticker;
		}
	}

	@Override
	public void notify(String property, double oldValue, double newValue) {
		setLastUpdate(property);
		super.notify(property, oldValue, newValue);
	}

	@Override
	public void notify(String property, float oldValue, float newValue) {
		setLastUpdate(property);
		super.notify(property, oldValue, newValue);
	}

	@Override
	public void notify(String property, boolean oldValue, boolean newValue) {
		setLastUpdate(property);
		super.notify(property, oldValue, newValue);
	}

	@Override
	public void notify(String property, Object oldValue, Object newValue) {
		setLastUpdate(property);
		super.notify(property, oldValue, newValue);
	}

	/** Saves the captured live tick history of all loaded tickers (only if the setting is on) */
	public static void saveLiveTS() {
		// Does nothing unless the live tick save setting is on. The ticker list is a snapshot, so
		// tickers loaded during the save are skipped.
		if (!PlatformSettings.getHistDataSettings().isSaveLiveTS()) return;
		List tickers = getAllLoaded();
		for (Iterator i = tickers.iterator(); i.hasNext();) {
			LiveTicker t = (LiveTicker) i.next();
			List list = t.getTickHistory();
			HistData.saveLiveTicks(t.getInstrument(), list, t.firstTickTime);
		}
	}

	/**
	 * Zeroes the position fields of every loaded ticker while holding the directory lock. Each
	 * setter may fire property change notifications from inside that lock.
	 */
	public static void clearPositions() {
		synchronized (directory) {
			Iterator it = directory.values().iterator();
			while (it.hasNext()) {
				LiveTicker ticker = (LiveTicker) it.next();
				ticker.setPosition(0.0f);
				ticker.setAvgPrice(0.0f);
				ticker.setMarketValue(0.0);
				ticker.setRealizedPnL(0.0);
				ticker.setUnrealizedPnL(0.0);
			}
		}
	}

	/**
	 * Returns a snapshot copy taken under the lock, so callers can iterate without holding the
	 * directory lock while tickers are added or removed.
	 */
	public static List getAllLoaded() {
		List tickers = null;
		synchronized (directory) {
			tickers = new ArrayList(directory.values());
		}
		return tickers;
	}

	/**
	 * Level 1 data is registered for every loaded ticker, but level 2 only for tickers that still
	 * have depth listeners.
	 */
	public static void registerAll() {
		final List tickers = getAllLoaded();
		for (Iterator iter = tickers.iterator(); iter.hasNext();) {
			LiveTicker ticker = (LiveTicker) iter.next();
			ticker.registerLevel1();
			if (!ticker.depthListeners.isEmpty()) ticker.registerLevel2();
		}
	}

	/**
	 * Prefers the real-time source and falls back to the plain source. It reports not connected
	 * when there is no instrument, no source or no connection.
	 */
	final boolean isConnected(){
		if (instrument==null) return false;
		ConnectionID source=instrument.getRealTimeSource();
		if (source==null) source=instrument.getSource();
		if (source==null) return false;
		final ConnectionProvider conn=source.getConnection();
		if (conn==null) return false;

		return conn.isActive();
	}

	@Override
	public int compareTo(LiveTicker ticker) {
		if (ticker == null) return 1;
		if (ticker == this) return 0;
		String e1 = getExchangeSymbol();
		String e2 = ticker.getExchangeSymbol();
		// An empty or missing exchange on either side skips the exchange comparison entirely, so
		// only the symbols decide the order.
		if (!CommonUtil.isNullOrEmpty(e1) && !CommonUtil.isNullOrEmpty(e2) && !CommonUtil.isEqual(e1, e2)) return e1.compareTo(e2);
		String ts1 = getSymbol();
		String ts2 = ticker.getSymbol();
		if (ts1 == null) return 1;
		if (ts2 == null) return -1;
		return ts1.compareTo(ts2);
	}



	/**
	 * Moves a ticker to its new key only if the old key is present; an unknown old key leaves the
	 * map unchanged.
	 */
	static void keyUpdated(String oldKey, String newKey) {
		synchronized (directory) {
			if (directory.containsKey(oldKey)) {
				LiveTicker ticker = (LiveTicker) directory.remove(oldKey);
				directory.put(newKey, ticker);
			}
		}
	}

	protected static Map directory = new HashMap();
	private static Map currencyConverters = new HashMap();

	private static BarSize bs1 = BarSize.getBarSize(1);

	/** ask price */
	public static final String F_ASK_PRICE = "askPrice";
	/** ask size */
	public static final String F_ASK_SIZE = "askSize";
	/** active contract */
	public static final String F_ACTIVE_CONTRACT = "activeContract";
	/** bid price */
	public static final String F_BID_PRICE = "bidPrice";
	/** bid size */
	public static final String F_BID_SIZE = "bidSize";
	public static final String F_BID_ASK_SIZE = "bidAskSize";
	/** spread */
	public static final String F_SPREAD = "spread";
	/** Trade Price */
	public static final String F_LAST_PRICE = "lastPrice";
	public static final String F_MIDPOINT = "midpoint";
	public static final String F_LAST_SIZE = "lastSize";
	public static final String F_LAST_TIMESTAMP = "lastTimestamp";
	public static final String F_LIMIT_UP_PRICE = "limitUpPrice";
	public static final String F_LIMIT_DOWN_PRICE = "limitDownPrice";
	public static final String F_VOLUME = "dayVolume";
	public static final String F_YESTERDAY_VOLUME = "yesterdayVolume";
	public static final String F_AVG_VOLUME = "avgVolume";
	public static final String F_AVG_PRICE = "avgPrice";
	public static final String F_HIGH = "high";
	public static final String F_HIGH_PREV_DAY = "highPrevDay";
	public static final String F_LOW = "low";
	public static final String F_LOW_PREV_DAY = "lowPrevDay";
	public static final String F_OPEN = "open";
	public static final String F_CLOSE = "close";
	public static final String F_CHANGE = "change";
	public static final String F_CHANGE_PER = "changePer";
	public static final String F_INV_CHANGE = "invChange";
	public static final String F_INV_CHANGE_PER = "invChangePer";
	public static final String F_PERCENT_OFF_HIGH = "percentOffHigh";
	public static final String F_PERCENT_OFF_LOW = "percentOffLow";
	public static final String F_PERCENT_OFF_OPEN = "percentOffOpen";
	public static final String F_DAY_RANGE = "dayRange";
	public static final String F_DAY_RANGE_PERCENT = "dayRangePercent";
	public static final String F_SHORTABLE = "shortable";
	public static final String F_LOW_13_WEEK = "low13Week";
	public static final String F_HIGH_13_WEEK = "high13Week";
	public static final String F_LOW_26_WEEK = "low26Week";
	public static final String F_HIGH_26_WEEK = "high26Week";
	public static final String F_LOW_52_WEEK = "low52Week";
	public static final String F_HIGH_52_WEEK = "high52Week";
	public static final String F_LOW_CALENDAR_YEAR = "lowCalendarYear";
	public static final String F_HIGH_CALENDAR_YEAR = "highCalendarYear";
	public static final String F_LOW_LIFE = "lowLife";
	public static final String F_HIGH_LIFE = "highLife";
	public static final String F_LOW_52_WEEK_DATE = "low52WeekDate";
	public static final String F_HIGH_52_WEEK_DATE = "high52WeekDate";
	public static final String F_LOW_YEAR_DATE = "lowYearDate";
	public static final String F_HIGH_YEAR_DATE = "highYearDate";
	public static final String F_PE = "PE";
	public static final String F_PRICE_TO_BOOK_RATIO = "priceToBookRatio";
	public static final String F_DIVIDEND_AMOUNT = "dividendAmount";
	public static final String F_DIVIDEND_YEAR = "dividendYear";
	public static final String F_DIVIDEND_TTM = "dividendTTM";
	public static final String F_DIVIDEND_RATE = "dividendRate";
	public static final String F_DIVIDEND_YIELD = "dividendYield";
	public static final String F_DIVIDEND_PAY_DATE = "dividendPayDate";
	public static final String F_EX_DIVIDEND_DATE = "exDividendDate";
	public static final String F_HALTED = "halted";
	public static final String F_BID_EXCHANGE = "bidExchange";
	public static final String F_ASK_EXCHANGE = "askExchange";
	public static final String F_OPEN_INTEREST = "openInterest";
	public static final String F_HISTORICAL_VOL = "historicalVolatility";
	/** Implied volatility */
	public static final String F_IMPLIED_VOL = "impliedVolatility";
	public static final String F_IN_THE_MONEY = "inTheMoney";
	public static final String F_TIME_VALUE = "timeValue";
	public static final String F_MARKET_PRICE = "marketPrice";
	public static final String F_POSITION = "position";
	public static final String F_PIPS = "pips";
	public static final String F_MARKET_VALUE = "marketValue";
	public static final String F_REALIZED_PNL = "realizedPnL";
	public static final String F_UNREALIZED_PNL = "unrealizedPnL";
	public static final String F_DAYS_TO_EXPIRE = "daysToExpire";
	public static final String F_MATURITY_DATE = "maturityDate";
	public static final String F_FISCAL_END = "fiscalEnd";
	public static final String F_INTEREST_RATE = "interestRate";
	public static final String F_SIC = "SIC";
	public static final String F_NAICS = "NAICS";
	public static final String F_BETA = "beta";
	public static final String F_DELTA = "delta";
	public static final String F_GAMMA = "gamma";
	public static final String F_THETA = "theta";
	public static final String F_VEGA = "vega";
	public static final String F_RHO = "rho";
	public static final String F_BID_TIME_VALUE = "bidTimeValue";
	public static final String F_BID_IMPLIED_VOL = "bidImpliedVolatility";
	public static final String F_BID_BETA = "bidBeta";
	public static final String F_BID_DELTA = "bidDelta";
	public static final String F_BID_GAMMA = "bidGamma";
	public static final String F_BID_THETA = "bidTheta";
	public static final String F_BID_VEGA = "bidVega";
	public static final String F_BID_RHO = "bidRho";
	public static final String F_ASK_TIME_VALUE = "askTimeValue";
	public static final String F_ASK_IMPLIED_VOL = "askImpliedVolatility";
	public static final String F_ASK_BETA = "askBeta";
	public static final String F_ASK_DELTA = "askDelta";
	public static final String F_ASK_GAMMA = "askGamma";
	public static final String F_ASK_THETA = "askTheta";
	public static final String F_ASK_VEGA = "askVega";
	public static final String F_ASK_RHO = "askRho";
	public static final String F_THEORETICAL_VALUE = "theoreticalValue";
	public static final String F_THEORETICAL_PRICE = "theoreticalPrice";
	public static final String F_INTRINSIC_VALUE = "intrinsicValue";
	public static final String F_SHORT_INTEREST = "shortInterest";
	public static final String F_EPS = "EPS";
	public static final String F_EPS_DATE = "EPSDate";
	public static final String F_EPS_DILUTED = "EPSDiluted";
	public static final String F_EPS_DILUTED_DATE = "EPSDilutedDate";
	public static final String F_NEXT_YEAR_EPS = "nextYearEPS";
	public static final String F_EPS_GROWTH_5_YEAR = "EPSGrowth5Year";
	public static final String F_PERCENT_HELD = "percentHeld";
	public static final String F_LEAPS = "leaps";
	public static final String F_CURRENT_ASSETS = "currentAssets";
	public static final String F_CURRENT_LIABILITIES = "currentLiabilities";
	public static final String F_BALANCE_SHEET_DATE = "balanceSheetDate";
	public static final String F_LONG_TERM_DEBT = "longTermDebt";
	public static final String F_COMMON_SHARES_OUTSTANDING = "commonSharesOutstanding";
	public static final String F_YEAR_END_CLOSE = "yearEndClose";
	public static final String F_MARKET_CAP = "marketCap";
	public static final String F_YIELD_7_DAY = "yield7Day";
	public static final String F_AVG_MATURITY_DAYS = "avgMaturityDays";
	public static final String F_NET_ASSET_VALUE = "netAssetValue";
	public static final String F_NET_ASSET_VALUE2 = "netAssetValue2";
	public static final String F_PERCENT_OFF_AVG_VOLUME = "percentOffAvgVolume";
	public static final String F_SETTLE = "settle";
	public static final String F_SETTLEMENT_DATE = "settlementDate";
	public static final String F_DEALABLE = "dealable";
	public static final String F_DOMAIN = "domain";
	public static final String F_TYPE = "type";
	public static final String F_ROLL_SELL = "rollSell";
	public static final String F_ROLL_BUY = "rollBuy";
	public static final String F_MMR = "mmr";
	public static final String F_PIP_COST = "pipCost";
	public static final String F_SYMBOL_DISPLAY = "symbolDisplay";
	public static final String F_CURRENCY = "currency";
	public static final String F_EXCHANGE = "exchange";
	public static final String F_PRIMARY_EXCHANGE = "primaryExchange";
	public static final String F_DESCRIPTION = "description";
	public static final String F_TITLE = "title";
	public static final String F_UNDERLYING = "underlying";
	public static final String F_EXPIRY_DATE = "expiryDate";
	public static final String F_STRIKE_PRICE = "strikePrice";
	public static final String F_VOLUME_PROFILE = "volumeProfile";

	/**
	 * A zero volume or zero time is shown as an empty string rather than a formatted zero.
	 */
	private String formatVolume(float vol) {
		if (vol == 0) return "";
		return TimeFormat.formatVolume(vol, instrument);
	}

	private static String formatTime(long time) {
		if (time == 0) return "";
		return TimeFormat.format(time, PlatformSettings.getEffectiveTimeZone());
	}

	/**
	 * SimpleDateFormat is not thread-safe; this shared static instance must not be used from
	 * several threads without synchronization.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static Set unmappedProperties = Collections.synchronizedSet(new HashSet());

}
