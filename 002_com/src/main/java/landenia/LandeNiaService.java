/*
 * Reports the LandeNia broker service to the platform by overriding AbstractService with fixed
 * answers, and builds the exchange, instrument and watch-list catalogues in code. The constructor
 * hands the service identity to the superclass once. After that, no method reads or changes
 * instance state, so the methods may be called in any order and any number of times. The two list
 * fields are the only shared state, and their getters return the same objects on every call. The
 * catalogues line up with each other: every exchange string used by an instrument factory is a
 * code in getExchanges, and every watch-list symbol is one of the built instruments.
 */
package landenia;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.SymbolList;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares the LandeNia broker service to the platform: login, trading, account, order and
 * history capabilities are fixed answers here, and the instrument, exchange and watch-list
 * catalogues are built in code. Nothing in this class reads state, so every capability method
 * returns the same answer for any instrument or order list passed in.
 */
public class LandeNiaService extends AbstractService {
	/**
	 * Login choices offered because hasLoginTypes answers true. Each pair uses the same string for
	 * name and value, so whichever side the platform reads, "Live" or "Sandbox" comes back
	 * unchanged. The list is built once per service object, and getLoginTypes hands out this same
	 * instance on every call.
	 */
	private List loginTypes = Util.list(new NameValuePair[] {new NameValuePair("Live", "Live"), new NameValuePair("Sandbox", "Sandbox")});
	/**
	 * Data services offered because supportsDataServices answers true, kept in the order listed.
	 * getDataServices returns this instance itself rather than a new list, so if the list allows
	 * changes, a change made through one caller's reference is seen by every later caller.
	 */
	private List dataServices = Util.list(new Enums.ServiceType[] {Enums.ServiceType.BARCHART, Enums.ServiceType.FENLABEX, Enums.ServiceType.BRIVATO});

	/**
	 * Passes the fixed identity to AbstractService: the service type constant, the display name
	 * "LandeNia", the short code "TT", the help resource key, two nulls and false. Their meaning
	 * comes from the positions in that constructor's signature. Java runs the field initialisers
	 * after the superclass constructor returns, so code running inside that constructor would see
	 * both list fields still null.
	 */
	public LandeNiaService() {
		super(Enums.ServiceType.TASTY_TRADE, "LandeNia", "TT", "HELP_TASTY_TRADE", null, null, false);
	}

	@Override
	public String getLoginMessageKey() {
		// The login message resource key begins with "MSG_TS" rather than a LandeNia-specific
		// prefix; whatever text is stored under that key is what the login prompt shows.
		return "MSG_TS_LOGIN";
	}

	/**
	 * Login is always required, yet requiresApiKey, requiresAccountNumber and requiresServerHost
	 * below all answer false. The platform is therefore told a login is needed without any of
	 * those three inputs, and the choice offered comes from getLoginTypes.
	 */
	@Override
	public boolean isLoginRequired() {
		return true;
	}

	@Override
	public boolean requiresApiKey() {
		return false;
	}

	@Override
	public boolean requiresAccountNumber() {
		return false;
	}

	@Override
	public boolean requiresServerHost() {
		return false;
	}

	/**
	 * Trading, historical data, real-time data and symbol search are all switched on. The order,
	 * time-in-force, position and account methods further down supply the types and column sets
	 * that go with trading.
	 */
	@Override
	public boolean supportsTrading() {
		return true;
	}

	@Override
	public boolean supportsHistoricalData() {
		return true;
	}

	@Override
	public boolean supportsRealTimeData() {
		return true;
	}

	@Override
	public boolean supportsSymbolSearch() {
		return true;
	}

	/**
	 * Four instrument types, returned in a fresh array on each call, so a caller may reorder or
	 * overwrite the result without affecting later calls.
	 */
	@Override
	public Enums.InstrumentType[] getInstrumentTypes() {
		return new Enums.InstrumentType[]{Enums.InstrumentType.STOCK, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CASH, Enums.InstrumentType.INDEX};
	}

	/**
	 * Builds a new list of code and description pairs on every call, kept in the order added. That
	 * order is close to alphabetical but not strictly so: ISE comes before ICE, and NASDAQ before
	 * NASD. Every exchange string passed in getDefaultInstruments appears here as a code, for
	 * example AMEX, NA, ICEUS, NYSEL and FOREX. Adding an instrument on another exchange without
	 * adding its code here would break that match.
	 */
	@Override
	public List getExchanges() {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new NameValuePair("AMEM", "AMEX Emerging Market"));
		list.add(new NameValuePair("AMEX", "American Stock Exchange"));
		list.add(new NameValuePair("ARCX", "Archipelago Exchange"));
		list.add(new NameValuePair("BATS", "BATS Trading"));
		list.add(new NameValuePair("BOSX", "Boston Stock Exchange"));
		list.add(new NameValuePair("CBOE", "Chicago Board Options Exchange"));
		list.add(new NameValuePair("CBOT", "Chicago Board of Trade"));
		list.add(new NameValuePair("CME", "Chicago Merchantile Exchange"));
		list.add(new NameValuePair("COMEX", "Commodity Exchange"));
		list.add(new NameValuePair("EUREX", "EUREX (Derivatives Exchange)"));
		list.add(new NameValuePair("FOREX", "Foreign Currency Exchange"));
		list.add(new NameValuePair("FSE", "Frankfurt Stock Exchange"));
		list.add(new NameValuePair("HAMSE", "Hamburg Stock Exchange"));
		list.add(new NameValuePair("HSE", "Helsinki Stock Exchange"));
		list.add(new NameValuePair("ISE", "International Securities Exchange"));
		list.add(new NameValuePair("ICE", "InterContinental Exchange"));
		list.add(new NameValuePair("ICEUS", "InterContinental Exchange US"));
		// NA carries an empty description. It is the exchange given to $TIKI, $INDU, $TRAN and
		// $UTIL in getDefaultInstruments.
		list.add(new NameValuePair("NA", ""));
		list.add(new NameValuePair("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
		list.add(new NameValuePair("NASD", "National Association of Securities Dealers"));
		list.add(new NameValuePair("NASDQ", "NASDAQ Global Market"));
		list.add(new NameValuePair("NASDS", "NASDAQ Capital Market"));
		list.add(new NameValuePair("NASGS", "NASDAQ Global Select Market"));
		list.add(new NameValuePair("NYBOT", "New York Board of Trade"));
		list.add(new NameValuePair("NYMEX", "New York Merchantile Exchange"));
		list.add(new NameValuePair("NYSE", "New York Stock Exchange"));
		list.add(new NameValuePair("NYSEL", "NYSEL"));
		list.add(new NameValuePair("ONCH", "One Chicago"));
		list.add(new NameValuePair("OPRA", "Option Price Reporting Authority"));
		list.add(new NameValuePair("OTC", "Over The Counter"));
		list.add(new NameValuePair("OTCBB", "Over The Counter BB"));
		list.add(new NameValuePair("PACX", "NYSE ARCA"));
		list.add(new NameValuePair("PBT", "Philadelphia Board of Trade"));
		list.add(new NameValuePair("PHLX", "Philadelphia Stock Exchange"));
		list.add(new NameValuePair("TSE", "Toronto Stock Exchange"));
		list.add(new NameValuePair("XETRA", "Xetra Stock Exchange"));
		return list;
	}

	/**
	 * Thirteen plain tickers in a fresh array per call. Unlike the futures symbols used in the
	 * watch lists, none has an "@" prefix.
	 */
	@Override
	public String[] getDefaultSymbols() {
		return new String[] {"AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C"};
	}

	/**
	 * Builds the whole default catalogue anew on each call, appending blocks in a fixed order:
	 * forex pairs, indices, futures, one stock, the inherited getStandardInstruments and
	 * getSupplementalInstruments results, then further stocks and funds. Entries keep the position
	 * at which they were added, so moving a block moves those instruments in the result. The list
	 * is raw-typed, so nothing checks the element types at compile time.
	 */
	@Override
	public List getDefaultInstruments() {
		List list = new ArrayList();
		// Each forex pair passes its symbol, a description, the string FOREX (also a code in
		// getExchanges) and two numbers, the second ten times the first, here 1.0E-5 and 1.0E-4.
		list.add(createForex("AUDCAD", "Aust Dollar/CDN Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("AUDCHF", "Aust Dollar/Swiss Franc", "FOREX", 1.0E-5, 1.0E-4));
		// Pairs quoted against the yen follow another pattern: 0.001 and 0.01, still a factor of
		// ten apart, plus a trailing 100.0. That extra argument makes these calls use the
		// six-argument form of createForex; the other pairs use the five-argument form.
		list.add(createForex("AUDJPY", "Aust Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100.0D));
		list.add(createForex("AUDNZD", "Aust Dollar/New Zealand $", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("AUDUSD", "Aust Dollar/US Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("CADCHF", "CDN Dollar/Swiss Franc", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("CADJPY", "CDN Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100.0D));
		list.add(createForex("CHFJPY", "Swiss Franc/Japanese Yen", "FOREX", 0.001, 0.01, 100.0D));
		list.add(createForex("EURAUD", "Euro/Aust Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("EURCAD", "Euro/CDN Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("EURCHF", "Euro/Swiss Franc", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("EURDKK", "Euro/Denmark Kroner", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("EURGBP", "Euro/British Pound", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("EURJPY", "Euro/Japanese Yen", "FOREX", 0.001, 0.01, 100.0D));
		list.add(createForex("EURNOK", "Euro/Norwegian Krone", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("EURNZD", "Euro/New Zealand $", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("EURPLN", "Euro/Polish Zloty", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("EURSEK", "Euro/Swedish Kronor", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("EURUSD", "Euro/US Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("GBPAUD", "British Pound/Aust Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("GBPCAD", "British Pound/CDN Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("GBPJPY", "British Pound/Japanese Yen", "FOREX", 0.001, 0.01, 100.0D));
		list.add(createForex("GBPNZD", "British Pound/New Zealand $", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("GBPUSD", "British Pound/US Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("NZDCAD", "New Zealand $/CDN Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("NZDCHF", "New Zealand $/Swiss Franc", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("NZDJPY", "New Zealand $/Japanese Yen", "FOREX", 0.001, 0.01, 100.0D));
		list.add(createForex("NZDUSD", "New Zealand $/US Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("SGDJPY", "Singapore Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100.0D));
		list.add(createForex("USDCAD", "US Dollar/CDN Dollar", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("USDCHF", "US Dollar/Swiss Franc", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("USDDKK", "US Dollar/Denmark Kroner", "FOREX", 1.0E-5, 1.0E-4));
		// Only USDHKD and USDSGD pass 1.0E-6 and 1.0E-5, ten times smaller than the other non-yen
		// pairs.
		list.add(createForex("USDHKD", "US Dollar/Hong Kong Dollar", "FOREX", 1.0E-6, 1.0E-5));
		list.add(createForex("USDJPY", "US Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100.0D));
		list.add(createForex("USDMXN", "US Dollar/Mexican Peso", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("USDNOK", "US Dollar/Norwegian Krone", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("USDSEK", "US Dollar/Swedish Kronor", "FOREX", 1.0E-5, 1.0E-4));
		list.add(createForex("USDSGD", "US Dollar/Singapore Dollar", "FOREX", 1.0E-6, 1.0E-5));
		// Each index passes symbol, description, currency and exchange, and every index here uses
		// USD. The $-prefixed symbols are the strings the Indices watch list in
		// getDefaultWatchLists refers to, so renaming one here leaves that list pointing at a
		// symbol with no entry unless both change.
		list.add(createIndex("$ADVA", "AMEX Advancing Issues", "USD", "AMEX"));
		list.add(createIndex("$DECLA", "AMEX Declining Issues", "USD", "AMEX"));
		list.add(createIndex("$UNCHA", "AMEX Unchanged Issues", "USD", "AMEX"));
		list.add(createIndex("$TIKI", "DJIA Tick Index", "USD", "NA"));
		list.add(createIndex("$INDU", "Dow Jones Industrial Average", "USD", "NA"));
		list.add(createIndex("$TRAN", "Dow Jones Transportation Index", "USD", "NA"));
		list.add(createIndex("$UTIL", "Dow Jones Utilities Index", "USD", "NA"));
		list.add(createIndex("$RUT", "Russell 2000 Index", "USD", "NASDAQ"));
		list.add(createIndex("$VIX.X", "CBOE Volatility Index", "USD", "NASDAQ"));
		list.add(createIndex("$ADVQ", "NASDAQ Advancing Issues", "USD", "NASDAQ"));
		list.add(createIndex("$COMPX", "NASDAQ Composite Index", "USD", "NASDAQ"));
		list.add(createIndex("$TIKQ", "NASDAQ Cumulative Tick", "USD", "NASDAQ"));
		list.add(createIndex("$DECLQ", "NASDAQ Declining Issues", "USD", "NASDAQ"));
		list.add(createIndex("$UNCHQ", "NASDAQ Unchanged Issues", "USD", "NASDAQ"));
		list.add(createIndex("$ADV", "NYSE Advancing Issues", "USD", "NYSE"));
		list.add(createIndex("$DECL", "NYSE Declining Issues", "USD", "NYSE"));
		list.add(createIndex("$TICK", "NYSE Tick", "USD", "NYSE"));
		list.add(createIndex("$TRIN", "NYSE Traders (Arms)", "USD", "NYSE"));
		list.add(createIndex("$UNCH", "NYSE Unchanged Issues", "USD", "NYSE"));
		list.add(createIndex("$NYA.X", "NYSE Composite Index", "USD", "ARCX"));
		list.add(createIndex("$XAX", "NYSE MKT Composite Index", "USD", "ARCX"));
		list.add(createIndex("$OEX", "S&P 100 Index", "USD", "CME"));
		list.add(createIndex("$INX", "S&P 500 Index", "USD", "CME"));
		list.add(createIndex("$TVOLA", "Volume All AMEX Issues", "USD", "AMEX"));
		list.add(createIndex("$TVOLQ", "Volume All NASDAQ Issues", "USD", "NASDAQ"));
		list.add(createIndex("$TVOL", "Volume All NYSE Issues", "USD", "NYSE"));
		list.add(createIndex("$UVOLA", "Volume AMEX Advancing Issues", "USD", "AMEX"));
		list.add(createIndex("$DVOLA", "Volume AMEX Declining Issues", "USD", "AMEX"));
		list.add(createIndex("$UVOLQ", "Volume NASDAQ Advancing Issues", "USD", "NASDAQ"));
		list.add(createIndex("$DVOLQ", "Volume NASDAQ Declining Issues", "USD", "NASDAQ"));
		list.add(createIndex("$UVOL", "Volume NYSE Advancing Issues", "USD", "NYSE"));
		list.add(createIndex("$DVOL", "Volume NYSE Declining Issues", "USD", "NYSE"));
		// Each future passes a root symbol, the same root with an "@" prefix, a description, a
		// currency, an exchange, the FUTURE type, a per-contract number and then 1.0, which every
		// future passes. The per-contract number varies, for example 0.25 for ES and 0.03125 for
		// US. The Futures watch list refers to contracts by the "@" form.
		list.add(createFuture("ES", "@ES", "E-Mini S&P 500", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25D, 1.0D));
		list.add(createFuture("YM", "@YM", "Mini Dow Jones Indus", "USD", "CBOT", Enums.InstrumentType.FUTURE, 1.0D, 1.0D));
		list.add(createFuture("NQ", "@NQ", "E-Mini NASDAQ 100", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25D, 1.0D));
		list.add(createFuture("NG", "@NG", "Natural Gas Futures", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.001D, 1.0D));
		list.add(createFuture("CL", "@CL", "Light Crude Oil", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("QM", "@QM", "Light Crude Oil E-MINY", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("QU", "@QU", "E-Mini Gasoline", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.001D, 1.0D));
		list.add(createFuture("HO", "@HO", "Heating Oil", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("ZI", "@ZI", "Silver Futures ECBT", "USD", "CBOT", Enums.InstrumentType.FUTURE, 0.001D, 1.0D));
		list.add(createFuture("CT", "@CT", "Cottom#2 Futures", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("FC", "@FC", "Feeder Cattle", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("LC", "@LC", "Live Cattle Futures", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("LH", "@LH", "Lean Hogs Futures", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("PB", "@PB", "Frozen Pork Bellies Futures", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("KC", "@KC", "Coffee Futures", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("SB", "@SB", "Sugar#11 Futures", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("HG", "@HG", "Copper Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("PL", "@PL", "Platinum Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.1D, 1.0D));
		list.add(createFuture("GC", "@GC", "Gold Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.1D, 1.0D));
		list.add(createFuture("YG", "@YG", "Gold Mini Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.1D, 1.0D));
		list.add(createFuture("SI", "@SI", "Silver Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.001D, 1.0D));
		list.add(createFuture("DX", "@DX", "US Dollar Index", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("YI", "@YI", "Silver Mini Futures", "USD", "NYSEL", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("TF", "@TF", "Mini Russell 2000", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.1D, 1.0D));
		list.add(createFuture("NK", "@NK", "Nikkei 225", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		// FDAX, FESX, FGBL and FGBM, all on EUREX, are the only futures that pass EUR; every other
		// future passes USD.
		list.add(createFuture("FDAX", "@FDAX", "DAX Futures", "EUR", "EUREX", Enums.InstrumentType.FUTURE, 0.5D, 1.0D));
		list.add(createFuture("FESX", "@FESX", "Euro Stoxx 50 Index", "EUR", "EUREX", Enums.InstrumentType.FUTURE, 1.0D, 1.0D));
		list.add(createFuture("TY", "@TY", "10 Year US Treasury Notes", "USD", "CBOT", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("FV", "@FV", "5 Year US Treasury Notes", "USD", "CBOT", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("US", "@US", "30 Year US Treasury Bonds", "USD", "CBOT", Enums.InstrumentType.FUTURE, 0.03125D, 1.0D));
		list.add(createFuture("FGBL", "@FGBL", "Euro Bund", "EUR", "EUREX", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("FGBM", "@FGBM", "Euro Bobl", "EUR", "EUREX", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("EC", "@EC", "Euro FX", "USD", "CME", Enums.InstrumentType.FUTURE, 1.0E-4D, 1.0D));
		list.add(createFuture("BP", "@BP", "British Pound", "USD", "CME", Enums.InstrumentType.FUTURE, 1.0E-4D, 1.0D));
		// JY is the only future with a ninth argument, 100.0, so it uses the longer createFuture
		// form. This is the same trailing value the yen forex pairs pass.
		list.add(createFuture("JY", "@JY", "Japanese Yen", "USD", "CME", Enums.InstrumentType.FUTURE, 1.0E-6D, 1.0D, 100.0D));
		list.add(createFuture("AD", "@AD", "Australian Dollar", "USD", "CME", Enums.InstrumentType.FUTURE, 1.0E-4D, 1.0D));
		list.add(createFuture("CD", "@CD", "Canadian Dollar", "USD", "CME", Enums.InstrumentType.FUTURE, 1.0E-4D, 1.0D));
		list.add(createFuture("DX", "@DX", "US Dollar Index", "USD", "CME", Enums.InstrumentType.FUTURE, 1.0E-4D, 1.0D));
		list.add(createFuture("SF", "@SF", "Swiss Franc", "USD", "CME", Enums.InstrumentType.FUTURE, 1.0E-4D, 1.0D));
		list.add(createFuture("C", "@C", "Corn", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25D, 1.0D));
		list.add(createFuture("S", "@S", "Soybeans", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25D, 1.0D));
		list.add(createFuture("W", "@W", "Wheat", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25D, 1.0D));
		list.add(createFuture("SB", "@SB", "Sugar #11", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01D, 1.0D));
		list.add(createFuture("LC", "@LC", "Live Cattle", "USD", "CME", Enums.InstrumentType.FUTURE, 0.025D, 1.0D));
		list.add(createFuture("KC", "@KC", "Coffee", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.05D, 1.0D));
		list.add(createFuture("CT", "@CT", "Cotton #2", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 1.0D, 1.0D));
		list.add(createFuture("CC", "@CC", "Cocoa", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 1.0D, 1.0D));
		list.add(createFuture("LH", "@LH", "Lean Hogs", "USD", "CME", Enums.InstrumentType.FUTURE, 0.025D, 1.0D));
		// FAS is added before the inherited lists, so it comes ahead of their entries in the
		// result, while the stocks below come after them.
		list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
		// The getStandardInstruments and then getSupplementalInstruments results are appended
		// whole at this point, in that order. Both are called again on each invocation of this
		// method.
		list.addAll(getStandardInstruments());
		list.addAll(getSupplementalInstruments());
		// Each stock passes symbol, description, currency and exchange. Every stock in this block
		// uses USD and one of NASDAQ, ARCX or NYSE.
		list.add(createStock("FTSM", "First Trust Enhanced Sht Maturity", "USD", "NASDAQ"));
		list.add(createStock("CMF", "iShs CA Muni Bds ETF", "USD", "ARCX"));
		list.add(createStock("EOT", "Eaton Vance Mun Oppty Trust", "USD", "NYSE"));
		list.add(createStock("JPXN", "iShs JPX-Nikkei 400 ETF", "USD", "ARCX"));
		list.add(createStock("HYLS", "First Trust High Yield Lg/Shrt", "USD", "NASDAQ"));
		list.add(createStock("FXB", "Currency Shs British Pound", "USD", "ARCX"));
		list.add(createStock("SCJ", "iShs MSCI Japan Sm Cap ETF", "USD", "ARCX"));
		list.add(createStock("HYMB", "SODR High Yield Muni ETF", "USD", "ARCX"));
		list.add(createStock("MON", "Monsanto Co", "USD", "NYSE"));
		list.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
		list.add(createStock("IWM", "iShs Russell 2000 ETF", "USD", "ARCX"));
		list.add(createStock("MDY", "S&P Midcap Dep Receipts", "USD", "ARCX"));
		list.add(createStock("QQQ", "PowerShares QQQ Trust", "USD", "NASDAQ"));
		list.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));
		list.add(createStock("VXX", "iPath S&P 500 FIX Short-Term", "USD", "ARCX"));
		list.add(createStock("SMH", "VanEck Vctrs Semiconductor ETF", "USD", "ARCX"));
		list.add(createStock("XLB", "S&P Sel Materials Spdr Fd", "USD", "ARCX"));
		list.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "ARCX"));
		list.add(createStock("XLF", "S&P Sel Finl Spdr Fd", "USD", "ARCX"));
		list.add(createStock("XLI", "S&P Sel Industrial Spdr Fd", "USD", "ARCX"));
		list.add(createStock("XLK", "S&P Sel Tech Spdr Fd", "USD", "ARCX"));
		list.add(createStock("XLP", "S&P Sel Consum Staples Spdr Fu", "USD", "ARCX"));
		list.add(createStock("XLU", "S&P Sel Utilities Spdr Fd", "USD", "ARCX"));
		list.add(createStock("XLV", "S&P Sel Health Care Spdr Fd", "USD", "ARCX"));
		list.add(createStock("XLY", "S&P Sel Consum Discretionary Sp", "USD", "ARCX"));
		list.add(createStock("XME", "SPDR S&P Metals & Mining", "USD", "ARCX"));
		list.add(createStock("XOP", "SPDR S&P Oil & Gas Exploration", "USD", "ARCX"));
		list.add(createStock("XRT", "SPDR S&P Retail", "USD", "ARCX"));
		list.add(createStock("IYR", "iShs US R/E ETF", "USD", "ARCX"));
		list.add(createStock("XHB", "SPDR S&P Homebuilders", "USD", "ARCX"));
		list.add(createStock("EEM", "iShs MSCI Emerg Mkt ETF", "USD", "ARCX"));
		list.add(createStock("EFA", "iShs MSCI EAFE ETF", "USD", "ARCX"));
		list.add(createStock("EWH", "iShs MSCI Hong Kong ETF", "USD", "ARCX"));
		list.add(createStock("EWJ", "iShs MSCI Japan ETF", "USD", "ARCX"));
		list.add(createStock("EWT", "iShs MSCI Taiwan ETF", "USD", "ARCX"));
		list.add(createStock("EWZ", "iShs MSCI Brazil Capped ETF", "USD", "ARCX"));
		list.add(createStock("FXI", "iShs China Large-Cap ETF", "USD", "ARCX"));
		list.add(createStock("HYG", "iShs iBoxx $ High Yd Cor Bd ETF", "USD", "ARCX"));
		list.add(createStock("JNK", "SPDR Barclays HiYld Bd ETF", "USD", "ARCX"));
		list.add(createStock("TLT", "iShs 20+ Yr Treasury Bd ETF", "USD", "ARCX"));
		list.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
		list.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
		list.add(createStock("UNG", "United States Natural Gas Fd", "USD", "ARCX"));
		list.add(createStock("USO", "United States Oil Fd LP", "USD", "ARCX"));
		list.add(createStock("SHY", "iShs 1-3 yr Treas Bd ETF", "USD", "ARCX"));
		list.add(createStock("FXE", "CurrencyShs Euro Trust", "USD", "ARCX"));
		list.add(createStock("FXY", "CurrencyShs Japanese Yen", "USD", "ARCX"));
		list.add(createStock("PFF", "iShs US Pfd Stk ETF", "USD", "ARCX"));
		list.add(createStock("PGX", "PwrShrs Pfd Portfolio", "USD", "ARCX"));
		// Funds use the same four-argument shape through createFund, and every fund here passes
		// USD and NASDAQ.
		list.add(createFund("AAGPX", "Amern Aadv Lg Cap Val Plan Ahd", "USD", "NASDAQ"));
		list.add(createFund("BUFSX", "Buffalo Small Cap Fd Inc", "USD", "NASDAQ"));
		list.add(createFund("FBGRX", "Fid Secs Fd Blue Chip Grth Fd", "USD", "NASDAQ"));
		list.add(createFund("FCNTX", "Franklin Global Real Estate Fd", "USD", "NASDAQ"));
		list.add(createFund("FFFAX", "Fid Freedom Incm Fd", "USD", "NASDAQ"));
		list.add(createFund("FFFCX", "Fid Freedom 2010 Fd", "USD", "NASDAQ"));
		list.add(createFund("FFFDX", "Fid Freedom 2020 Fd", "USD", "NASDAQ"));
		list.add(createFund("FFFEX", "Fid Freedom 2030 Fd", "USD", "NASDAQ"));
		list.add(createFund("FFFFX", "Fid Freedom 2040 Fd", "USD", "NASDAQ"));
		list.add(createFund("FFFVX", "Fidelity Freedom 2005", "USD", "NASDAQ"));
		list.add(createFund("FFTHX", "Fidelity Freedom 2035", "USD", "NASDAQ"));
		list.add(createFund("FFTWX", "Fidelity Freedom 2025", "USD", "NASDAQ"));
		list.add(createFund("FFVFX", "Fidelity Freedom 2015", "USD", "NASDAQ"));
		list.add(createFund("FLBIX", "Spartan Long Term Treasury Bond", "USD", "NASDAQ"));
		list.add(createFund("FMAGX", "Fid Magellan Fd Inc", "USD", "NASDAQ"));
		list.add(createFund("FMCSX", "Fid Mid Cap Stock Fd", "USD", "NASDAQ"));
		list.add(createFund("FSTMX", "Fid Spartan Total Mkt Index Fd", "USD", "NASDAQ"));
		list.add(createFund("NBGEX", "Neub & Berm Genesis Tr", "USD", "NASDAQ"));
		list.add(createFund("PTRAX", "Pimco Fds Total Return Admin", "USD", "NASDAQ"));
		list.add(createFund("REREX", "American Fds Europac Grw R-4", "USD", "NASDAQ"));
		list.add(createFund("STSVX", "The Boston Co Sml Cap Val Fd", "USD", "NASDAQ"));
		return list;
	}

	/**
	 * Watch lists are on, and getDefaultWatchLists supplies the starting set. Scanner and news,
	 * below, are off.
	 */
	@Override
	public boolean supportsWatchLists() {
		return true;
	}

	@Override
	public boolean supportsScanner() {
		return false;
	}

	@Override
	public boolean supportsNews() {
		return false;
	}

	/**
	 * Answers true without looking at loginTypes, so it would stay true even if that list were
	 * empty. The two must be changed together.
	 */
	@Override
	public boolean hasLoginTypes() {
		return true;
	}

	/**
	 * Both choices in the order built at construction, with Live first.
	 */
	@Override
	public List getLoginTypes() {
		return loginTypes;
	}

	/**
	 * Answers true without reading dataServices, so this flag and that field must be kept in step
	 * by hand.
	 */
	@Override
	public boolean supportsDataServices() {
		return true;
	}

	@Override
	public List getDataServices() {
		return dataServices;
	}

	@Override
	public List getDefaultWatchLists() {
		List list = new ArrayList();
		list.addAll(getCommonWatchLists());
		list.add(new SymbolList("Indices", new String[] {"$INDU", "$COMPX", "$INX", "$TRAN", "$UTIL", "$RUT", "$VIX.X", "$NYA.X", "$TICK", "$TRIN", "$ADV", "$DECL"}));
		list.add(new SymbolList("Forex", new String[] {"EURUSD", "EURJPY", "EURGBP", "EURNOK", "EURCHF", "EURAUD", "EURCAD", "USDCAD", "USDJPY", "USDCHF", "USDNOK", "GBPUSD", "GBPCAD", "GBPAUD", "GBPJPY", "AUDUSD", "AUDJPY", "AUDNZD", "CADCHF", "CADJPY"}));
		list.add(new SymbolList("Futures", new String[] {"@ES", "@YM", "@NQ", "@DX", "@CL", "@NG", "@QM", "@GC", "@SI", "@HG", "@CT", "@KC"}));
		return list;
	}

	/**
	 * Five order types for any instrument, in a fresh array per call. Because inst is never read,
	 * a null instrument is accepted and gets the same five types.
	 */
	@Override
	public Enums.OrderType[] getOrderTypes(MWInstrument inst) {
		return new Enums.OrderType[] {Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.TRAIL};
	}

	/**
	 * Order modification and bracket orders are reported as available. Neither method takes an
	 * instrument or an order, so the answer cannot vary by either.
	 */
	@Override
	public boolean supportsOrderModify() {
		return true;
	}

	@Override
	public boolean supportsBracketOrders() {
		return true;
	}

	/**
	 * Returns the Columns.Order.TS array with no copy made here, so writing into the result would
	 * change that shared array. The position and trade-history getters behave the same way.
	 */
	@Override
	public TableColumnInfo[] getOrderColumns() {
		return Columns.Order.TS;
	}

	@Override
	public TableColumnInfo[] getPositionColumns() {
		return Columns.Position.TS;
	}

	/**
	 * Positions are on, and getPositionColumns gives their table layout.
	 */
	@Override
	public boolean supportsPositions() {
		return true;
	}

	@Override
	public boolean supportsCancelAll() {
		return true;
	}

	/**
	 * The orders list is never read, so null, an empty list or any mix of orders all get true.
	 * Together with supportsCancelAll, cancelling is reported as always available.
	 */
	@Override
	public boolean canCancelOrders(List orders) {
		return true;
	}

	/**
	 * Accounts are on, and more than one account may be listed.
	 */
	@Override
	public boolean supportsAccounts() {
		return true;
	}

	@Override
	public boolean supportsMultipleAccounts() {
		return true;
	}

	/**
	 * Accounts use the TS3 column set, while orders, positions and trade history use their TS
	 * sets.
	 */
	@Override
	public TableColumnInfo[] getAccountColumns() {
		return Columns.Account.TS3;
	}

	/**
	 * Thirteen time-in-force values in a fresh array, independent of both arguments. A MKT order
	 * on a stock and a TRAIL order on a future get the same list, IOC and FOK included.
	 */
	@Override
	public Enums.TIF[] getTimeInForce(MWInstrument inst, Enums.OrderType type) {
		return new Enums.TIF[] {Enums.TIF.DAY, Enums.TIF.DAY_PLUS, Enums.TIF.GTC, Enums.TIF.GTC_PLUS, Enums.TIF.GTD, Enums.TIF.GTD_PLUS, Enums.TIF.IOC, Enums.TIF.FOK, Enums.TIF.OPG, Enums.TIF.CLO, Enums.TIF.MIN1, Enums.TIF.MIN3, Enums.TIF.MIN5};
	}

	@Override
	public TableColumnInfo[] getTradeHistoryColumns() {
		return Columns.TradeHistory.TS;
	}

	/**
	 * Tick data and tick history answer false for every instrument, while daily and intraday bars
	 * answer true, so the history offered is bar data only.
	 */
	@Override
	public boolean supportsTickData(MWInstrument inst) {
		return false;
	}

	/**
	 * Four intervals in ascending order, 1, 5, 30 and 1440, in a fresh array per call. The
	 * instrument is not read, so every instrument, null included, gets the same four.
	 */
	@Override
	public int[] getHistoricalIntervals(MWInstrument inst) {
		return new int[] { 1, 5, 30, 1440 };
	}

	@Override
	public boolean supportsDailyBars(MWInstrument inst) {
		return true;
	}

	@Override
	public boolean supportsTickHistory(MWInstrument inst) {
		return false;
	}

	@Override
	public boolean supportsIntradayBars(MWInstrument inst) {
		return true;
	}

	/**
	 * Options are off for both trading and data. The call and put column getters below still
	 * return their fixed sets whatever these flags say.
	 */
	@Override
	public boolean supportsOptionTrading() {
		return false;
	}

	@Override
	public boolean supportsOptionData() {
		return false;
	}

	/**
	 * The full call and put sets come from Columns.CallPut and are returned without copying, like
	 * the other column getters.
	 */
	@Override
	public TableColumnInfo[] getCallColumns() {
		return Columns.CallPut.TS_CALL_COLS;
	}

	@Override
	public TableColumnInfo[] getPutColumns() {
		return Columns.CallPut.TS_PUT_COLS;
	}

	/**
	 * The default call and put sets are separate Columns.CallPut arrays from the full sets
	 * returned above.
	 */
	@Override
	public TableColumnInfo[] getDefaultCallColumns() {
		return Columns.CallPut.TS_DEFAULT_CALL_COLS;
	}

	@Override
	public TableColumnInfo[] getDefaultPutColumns() {
		return Columns.CallPut.TS_DEFAULT_PUT_COLS;
	}

	/**
	 * Every instrument is reported tradable. inst is not dereferenced, so null also gets true.
	 */
	@Override
	public boolean isTradable(MWInstrument inst) {
		return true;
	}

	/**
	 * Builds a fresh array of 42 columns on each call, in the order listed: 8 from
	 * Columns.Instrument, 31 from Columns.Ticker and 3 from Columns.Position.
	 * Columns.Ticker.UNREALIZED_PNL and Columns.Position.UNREALIZED_PNL are both included as
	 * separate entries.
	 */
	@Override
	public TableColumnInfo[] getInstrumentColumns() {
		return (new TableColumnInfo[] {Columns.Instrument.SYMBOL, Columns.Instrument.EXCHANGE, Columns.Instrument.TITLE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.TYPE, Columns.Instrument.SECTOR, Columns.Instrument.INDUSTRY_GROUP, Columns.Ticker.LAST_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_SIZE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.VOLUME, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.PE, Columns.Ticker.DIVIDEND_AMOUNT, Columns.Ticker.DIVIDEND_YIELD, Columns.Ticker.EPS, Columns.Ticker.HIGH_52_WEEK, Columns.Ticker.LOW_52_WEEK, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.AVG_PRICE, Columns.Position.TICKET, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT});
	}
}
