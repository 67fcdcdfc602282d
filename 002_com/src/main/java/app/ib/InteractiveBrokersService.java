package app.ib;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.TradeHistory;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * Service definition for the Interactive Brokers API.
 */
public class InteractiveBrokersService extends AbstractService {
	public InteractiveBrokersService() {
		// Creates the standard IB service with its own type, name, short name and help id.
		this(Enums.ServiceType.IB, "Interactive Brokers", "IB", "HELP_IB");
	}

  /** Use this constructor to create a new instance with your own name. */
	protected InteractiveBrokersService(Enums.ServiceType type, String name, String shortName, String helpId) {
		// The connection info starts on localhost port 7496, the same values getHost and getPort
		// return, so a change to the default endpoint must be made in all three places.
		super(type, new ConnectionInfo(type, "", "localhost", 7496, 0, null), name, shortName, helpId, null, null, false);
	}
	
	@Override
	public Enums.InstrumentType[] getSupportedInstrumentTypes() {
		return new Enums.InstrumentType[] {Enums.InstrumentType.STOCK, Enums.InstrumentType.FUTURE, Enums.InstrumentType.INDEX,
			Enums.InstrumentType.CASH, Enums.InstrumentType.CFD, Enums.InstrumentType.COMMODITY, Enums.InstrumentType.WARRANT,
			Enums.InstrumentType.OPTION, Enums.InstrumentType.FUTURE_OPTION};
	}

	@Override
	public boolean isTradingSupported() { return true; }

	/**
	 * Return true to flag this service as a simulated service. */
	@Override
	public boolean isSimulatedTrading() { return false; }

	/**
	 * Return true to flag this service as one which supports real-time tick data. */
	@Override
	public boolean isRealtimeSupported() { return true; }
	
	/**
	 * Return true to flag this service as one which supports streaming data. */
	@Override
	public boolean isStreamingSupported() { return true; }
	
	
	/** Return true if this service should be enabled for live trading. */
	@Override
	public boolean isTradingEnabled(MWInstrument instrument) { 
		// The decision rests only on the application setting; the instrument is never read.
		return AppConfig.isTradingEnabled();
	}
	
	/**
	 * Return the list of supported exchanges.
	 * @return the list of supported exchanges */
	@Override
	public List getExchanges() { 
		// A new list is built on each call, so callers may change it without touching later
		// results.
		List list = new ArrayList();
		list.add(new NameValuePair("NYSE", "New York Stock Exchange"));
		list.add(new NameValuePair("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
		list.add(new NameValuePair("AMEX", "American Stock Exchange"));
		list.add(new NameValuePair("CHX", "Chicago Stock Exchange"));
		list.add(new NameValuePair("TSE", "Toronto Stock Exchange"));
		list.add(new NameValuePair("CME", "Chicago Merchantile Exchange"));
		list.add(new NameValuePair("COMEX", "The Commodity Exchange"));
		list.add(new NameValuePair("NYMEX", "New York Merchantile Exchange"));
		list.add(new NameValuePair("CBOT", "Chicago Board of Trade"));
		list.add(new NameValuePair("IDEAL", "IB IDEAL Cash Exchange"));
		list.add(new NameValuePair("IDEALPRO", "IB IDEALPRO Cash Exchange"));
		list.add(new NameValuePair("SMART", "IB SMART Exchange"));
		list.add(new NameValuePair("ATD", "Automated Trade Desk"));
		list.add(new NameValuePair("CBOE", "Chicago Board Options Exchange"));
		list.add(new NameValuePair("ASX", "Australian Securities Exchange"));
		
		return list;
	} 

	/**
	 * Returns a list of default symbols to be listed by default for
	 * this service.
	 * @return the default symbol list */
	@Override
	public String[] getDefaultSymbols() { 
		// Each default symbol also appears among the stocks in getDefaultInstruments.
		return new String[] {"AAPL","MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C"};
	}

	/**
	 * Returns a list of default instruments to be listed by default for
	 * this service.
	 * @return the default instruments */
	@Override
	public List getDefaultInstruments() {
		// The entries are added in the order forex, indices, ETFs, NYSE and then NASDAQ stocks,
		// and that order is kept in the returned list.
		List list = new ArrayList();
		// Forex
		list.add(createForexInstrument("CAD.CHF", "CDN Dollar/Swiss Franc", "IDEALPRO", 0.00001, 0.0001));
		// JPY crosses use createInstrument with a trailing 100.0 instead of createForexInstrument,
		// and their ticks are 0.001 and 0.01 where the other pairs use 0.00001 and 0.0001.
		list.add(createInstrument("CAD.JPY", "CDN Dollar/Japanese Yen", "IDEALPRO", 0.001, 0.01, 100.0));
		list.add(createForexInstrument("EUR.USD", "European Euro/US Dollar", "IDEALPRO", 0.00001, 0.0001));
		list.add(createInstrument("EUR.JPY", "European Euro/Japanese Yen", "IDEALPRO", 0.001, 0.01, 100.0));
		list.add(createForexInstrument("EUR.GBP", "European Euro/British Pound", "IDEALPRO", 0.00001, 0.0001));
		list.add(createForexInstrument("EUR.CHF", "European Euro/Swiss Franc", "IDEALPRO", 0.00001, 0.0001));
		list.add(createForexInstrument("EUR.AUD", "European Euro/Australian Dollar", "IDEALPRO", 0.00001, 0.0001));
		list.add(createForexInstrument("EUR.CAD", "European Euro/CDN Dollar", "IDEALPRO", 0.00001, 0.0001));
		list.add(createForexInstrument("AUD.USD", "Australian Dollar/US Dollar", "IDEALPRO", 0.00001, 0.0001));
		list.add(createInstrument("AUD.JPY", "Australian Dollar/Japanese Yen", "IDEALPRO", 0.001, 0.01, 100.0));
		list.add(createForexInstrument("GBP.USD", "British Pound/US Dollar", "IDEALPRO", 0.00001, 0.0001));
		list.add(createForexInstrument("GBP.CHF", "British Pound/Swiss Franc", "IDEALPRO", 0.00001, 0.0001));
		list.add(createForexInstrument("GBP.CAD", "British Pound/CDN Dollar", "IDEALPRO", 0.00001, 0.0001));
		list.add(createForexInstrument("GBP.AUD", "British Pound/Australian Dollar", "IDEALPRO", 0.00001, 0.0001));
		list.add(createInstrument("USD.JPY", "US Dollar/Japanese Yen", "IDEALPRO", 0.001, 0.01, 100.0));
		list.add(createForexInstrument("USD.CAD", "US Dollar/CDN Dollar", "IDEALPRO", 0.00001, 0.0001));
		list.add(createForexInstrument("USD.CHF", "US Dollar/Swiss Franc", "IDEALPRO", 0.00001, 0.0001));
		// Indices
		list.add(createInstrument("DTX", "DTX", "Dow Jones Transportation Index 1/10", "USD", "CBOE", Enums.InstrumentType.INDEX, 0.01, 0.01));
		// The description repeats the transportation wording used for DTX; only the symbol and the
		// 1/10 versus 1/100 text tell the two apart.
		list.add(createInstrument("DJX", "DJX", "Dow Jones Transportation Index 1/100", "USD", "CBOE", Enums.InstrumentType.INDEX, 0.01, 0.01));
		list.add(createInstrument("SPX", "SPX", "S&P 500 Index", "USD", "CBOE", Enums.InstrumentType.INDEX, 0.01, 0.01));
		list.add(createInstrument("NDX", "NDX", "NASDAQ 100 Stock Index", "USD", "NASDAQ", Enums.InstrumentType.INDEX, 0.01, 0.01));
		list.add(createInstrument("COMP", "COMP", "NASDAQ Composite Index", "USD", "NASDAQ", Enums.InstrumentType.INDEX, 0.01, 0.01));
		// ETF's
		list.add(createInstrument("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "SMART"));
		list.add(createInstrument("FAS", "Directional Daily Financial Bull 3x", "USD", "SMART"));
		list.add(createInstrument("GLD", "SPDR Gold Trust ETF", "USD", "SMART"));
		list.add(createInstrument("SLV", "iShares Silver Trust ETF", "USD", "SMART"));
		list.add(createInstrument("XLE", "Energy Select Sector SPDR ETF", "USD", "SMART"));
		list.add(createInstrument("SPY", "SPDR S&P 500 ETF Trust", "USD", "SMART"));
		list.add(createInstrument("IWM", "iShares Russell 2000 ETF", "USD", "SMART"));
		list.add(createInstrument("USO", "United States Oil ETF", "USD", "SMART"));
		list.add(createInstrument("XLF", "Financial Select Sector SPDR Fund", "USD", "SMART"));
		list.add(createInstrument("XLI", "Industrial Select Sector SPDR Fund", "USD", "SMART"));
		list.add(createInstrument("XLK", "Technology Select Sector SPDR Fund", "USD", "SMART"));
		list.add(createInstrument("XLP", "Consumer Staples Select Sector SPDR Fund", "USD", "SMART"));
		list.add(createInstrument("XLU", "Utilities Select Sector SPDR Fund", "USD", "SMART"));
		list.add(createInstrument("XLV", "Health Care Select Sector SPDR Fund", "USD", "SMART"));
		list.add(createInstrument("TLT", "iShares 20 Plus Year Treasury Bond ETF", "USD", "SMART"));
		// NYSE Stocks
		list.add(createInstrument("AEO", "American Eagle Outfitters", "USD", "SMART", "NYSE"));
		list.add(createInstrument("CSX", "CSX Corporation", "USD", "SMART", "NYSE"));
		list.add(createInstrument("DE", "Deere Co.", "USD", "SMART", "NYSE"));
		list.add(createInstrument("FCX", "Freeport-McMoRan Copper & Gold Inc.", "USD", "SMART", "NYSE"));
		list.add(createInstrument("FDX", "Fed Ex", "USD", "SMART", "NYSE"));
		list.add(createInstrument("GS", "Goldman Sachs", "USD", "SMART", "NYSE"));
		list.add(createInstrument("HAL", "Halliburton", "USD", "SMART", "NYSE"));
		list.add(createInstrument("HD", "Home Depot", "USD", "SMART", "NYSE"));
		list.add(createInstrument("HES", "Hess Corporation", "USD", "SMART", "NYSE"));
		list.add(createInstrument("KO", "Coca-Cola, Co.", "USD", "SMART", "NYSE"));
		list.add(createInstrument("LOW", "Lowes Companies", "USD", "SMART", "NYSE"));
		list.add(createInstrument("PBR", "Petro Brasileiro Petrobas", "USD", "SMART", "NYSE"));
		list.add(createInstrument("PHM", "Pulte Group", "USD", "SMART", "NYSE"));
		list.add(createInstrument("RIG", "Transocean", "USD", "SMART", "NYSE"));
		list.add(createInstrument("UA", "Under Armor, Inc.", "USD", "SMART", "NYSE"));
		list.add(createInstrument("VLO", "Valero Energy Corp.", "USD", "SMART", "NYSE"));
		list.add(createInstrument("XOM", "Exxon Mobile", "USD", "SMART", "NYSE"));
		list.add(createInstrument("AXP", "American Express", "USD", "SMART", "NYSE"));
		list.add(createInstrument("BAC", "Bank Of America Corp", "USD", "SMART", "NYSE"));
		list.add(createInstrument("CAT", "Caterpillar Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("USB", "US Bancorp", "USD", "SMART", "NYSE"));
		// The symbol holds a space between the root and the share class, and BRK B follows the
		// same form.
		list.add(createInstrument("BRK A", "Berkshire Hathaway", "USD", "SMART", "NYSE"));
		list.add(createInstrument("BRK B", "Berkshire Hathaway - B Shares", "USD", "SMART", "NYSE"));
		list.add(createInstrument("IBM", "International Business Machines", "USD", "SMART", "NYSE"));
		list.add(createInstrument("HPQ", "Hewlett-Packard Co", "USD", "SMART", "NYSE"));
		list.add(createInstrument("WMT", "Walmart", "USD", "SMART", "NYSE"));
		list.add(createInstrument("JCP", "JC Penny Company Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("DIS", "Walt Disney Company", "USD", "SMART", "NYSE"));
		list.add(createInstrument("GE", "General Electric", "USD", "SMART", "NYSE"));
		list.add(createInstrument("MCD", "McDonalds Corporation", "USD", "SMART", "NYSE"));
		list.add(createInstrument("MAN", "Manpower Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("C", "Citigroup Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("F", "Ford Motor Company", "USD", "SMART", "NYSE"));
		list.add(createInstrument("TM", "Toyota Motor Corporation", "USD", "SMART", "NYSE"));
		list.add(createInstrument("HMC", "Honda Motor Co Ltd", "USD", "SMART", "NYSE"));
		list.add(createInstrument("DECK", "Deckers Outdoors", "USD", "SMART", "NYSE"));
		list.add(createInstrument("TSM", "Taiwan Semiconductor Mfg. Co. Ltd.", "USD", "SMART", "NYSE"));
		list.add(createInstrument("UBER", "Uber Technologies Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("UNH", "UnitedHealth Group Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("V", "Visa Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("LLY", "Eli Lily And Co", "USD", "SMART", "NYSE"));
		list.add(createInstrument("MA", "Mastercard Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("MRK", "Merck & Co Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("PFE", "Pfizer Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("PG", "Proctor & Gamble Co", "USD", "SMART", "NYSE"));
		list.add(createInstrument("CRM", "Salesforce Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("DELL", "Dell Technologies Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("JNJ", "Johnson & Johnson", "USD", "SMART", "NYSE"));
		list.add(createInstrument("JPM", "JPMorgan Chase & Co", "USD", "SMART", "NYSE"));
		list.add(createInstrument("SNOW", "Snowflake Inc", "USD", "SMART", "NYSE"));
		list.add(createInstrument("ORCL", "Oracle Corporation", "USD", "SMART", "NYSE"));
		// NASDAQ Stocks
		list.add(createInstrument("BIDU", "Baidu Inc.", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("COST", "Costco", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("FSLR", "First Solar", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("LULU", "Lululemon Athletica Inc.", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("NFLX", "Netflix, Inc.", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("QCOM", "Qualcomm, Inc.", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("SBUX", "Starbucks Corporation", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("TXN", "Texas Instruments", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("WYNN", "Wynn Resorts, Limited", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("QQQ", "PowerShares QQQ Trust", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("AAPL", "Apple Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("MSFT", "Microsoft Corporation", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("EBAY", "eBay Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("GOOGL", "Google Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("CSCO", "Cisco Systems Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("INTC", "Intel Corporation", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("AMZN", "Amazon.com Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("ADBE", "Adobe Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("AMD", "Advanced Micro Devices Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("AVGO", "Broadcom Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("NVDA", "NVIDIA Corp", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("META", "Meta Platforms Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("PYPL", "PayPal Holdings Inc", "USD", "SMART", "NASDAQ"));
		list.add(createInstrument("TSLA", "Tesla Inc", "USD", "SMART", "NASDAQ"));
		return list;
	}
	
	/**
	 * Defines the named instrument groups which should be loaded by default
	 * for this service, added to the base instrument groups.
	 * @return the instrument groups */
	@Override
	public List getInstrumentGroups() { 
	  ArrayList list = new ArrayList();
	  // The base groups go first so the service groups follow them in the returned list.
	  list.addAll(getBaseInstrumentGroups());
	  // These symbols match the index instruments built in getDefaultInstruments.
	  list.add(new NamedEntries("Indices", "SPX", "COMP", "NDX", "DTX", "DJX"));
		// Every symbol in this group must match a forex instrument created in
		// getDefaultInstruments; the two lists hold the same sixteen pairs.
		list.add(new NamedEntries("Forex", "EUR.USD", "EUR.JPY", "EUR.GBP", "EUR.CHF", "EUR.AUD", "EUR.CAD", "USD.CAD", "USD.JPY", "USD.CHF", "GBP.USD", "GBP.CHF", "GBP.CAD", "AUD.USD", "AUD.JPY", "CAD.CHF","CAD.JPY"));
		return list;
  } 
  
  /** Returns true if historical data is supported on this service. */
	@Override
	public boolean isHistoricalDataSupported() { return true; }
	
	/** Returns true if market data is supported on this service. */
	@Override
	public boolean isMarketDataSupported() { return true; }
	
	/** Return true if your service supports order modification capabilities */
	@Override
	public boolean isOrderModifySupported() { return true; }
	
	/** Return true if your service supports bracket orders */
	@Override
	public boolean isBracketOrderSupported() { return true; }
	
	/** Return the default host of the service. */
	@Override
	public String getHost() { return "localhost"; }

	/** Return the default port of the service. */
	@Override
	public int getPort() { return 7496; }

	
	/** Return true if this service supports paper trading. */
	@Override
	public boolean supportsPaperTrading() {	return true; }

	/** Return true to indicate this service supports account synchronization. */
	@Override
	public boolean supportsAccountSync() { return true; }

	/**
	 * Return the supported order types for the given instrument on this service. */
	@Override
	public Enums.OrderType[] getOrderTypes(MWInstrument instrument) { 
    // The same nine order types are returned for every instrument, null included;
    // isOrderTypeSupported decides later by instrument type.
    return new Enums.OrderType[] {Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT,
      Enums.OrderType.TRAIL, Enums.OrderType.MIT, Enums.OrderType.LIT, Enums.OrderType.MOC, Enums.OrderType.LOC}; 
  }

	/**
	 * The columns to show in the order table.  The order of the columns will match the order specified here. 
	 * @return the order table columns to show */
	@Override
	public TableColumnInfo[] getOrderColumns() { return Columns.Order.IB; }

	/**
	 * The columns to show in the position table.  The order of the columns will match the order specified here. 
	 * @return the position table columns to show */
	@Override
	public TableColumnInfo[] getPositionColumns() { return Columns.Position.IB; }

	/**
	 * The columns to show in the closed position table.  The order of the columns will match the order specified here. 
	 * @return the closed position table columns to show */
	@Override
	public TableColumnInfo[] getClosedPositionColumns() { return Columns.ClosedPosition.IB; }

	
	/** Returns true if the service supports an order cancel operation. */
	@Override
	public boolean isOrderCancelSupported() { return true; }
	
	/** 
	 * Should return true for simulated (demo) accounts and false if directed to a live
	 * account. */
	@Override
	public boolean isDemoAccount() { return false; }
  
	/** Return true if account data is supported on this service. */
	@Override
	public boolean isAccountSupported() { return true; }

	/** Return true if this service supports multiple accounts. */
	@Override
	public boolean supportsMultipleAccounts() { return true; }
	
	/** Returns default columns for account table.
	 * @return the columns to show in the account summary table */
	@Override
	public TableColumnInfo[] getAccountColumns() {
		return Columns.Account.IB;
	}

	@Override
	public boolean isDefaultExchangeRequired() {
		return false;
	}
	
	/**
	 * Returns true if the given instrument type and the type of order is supported. */
	@Override
	public boolean isOrderTypeSupported(Enums.InstrumentType type, Enums.OrderType orderType) {	
		if (type == null)
			return true;
		// Order types are not checked here: any non-null instrument type outside stock, future and
		// continuous future is rejected for every order type. A null type is accepted.
		return Util.in(type, Enums.InstrumentType.STOCK, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CONT_FUTURE);
	}
	
			
	/**
	 * The time-in-force specifies how long the order will remain active.
	 * Return a common subset of supported TIF values. */
	@Override
	public Enums.TIF[] getTimeInForces(MWInstrument instrument, Enums.OrderType orderType) {
		// The same five time-in-force values are returned whatever instrument or order type is
		// passed, including null.
		return new Enums.TIF[] {Enums.TIF.DAY, Enums.TIF.GTC, Enums.TIF.GTD, Enums.TIF.IOC, Enums.TIF.OPG };
	}
	
	/** 
	 * Implementor should determine if the account list is valid and return
	 * true if it is or return false if it is not. 
	 * @return true if the account list is valid.  False if not. */
	@Override
	public boolean isValidAccountList(List list) {
		// Every account list is accepted, including an empty or null one.
		return true;
	}
	
  /**
   * Return true to indicate this service supports order entry. */
	@Override
	public boolean isOrderEntryEnabled() { return true; }
	
  /**
   * Return true to indicate this service supports position tracking. */
	@Override
	public boolean isPositionTrackingEnabled() { return true; }

	@Override
	public boolean isCommissionSupported() { return true; }

	/**
	 * The columns to show in the trade history table.
	 * The order of the columns will match the order specified here. 
	 * @return the trade history columns to show */
	@Override
	public TableColumnInfo[] getTradeHistoryColumns() { return Columns.TradeHistory.IB; }

	
	/** Override this value to indicate the BarInput types which are supported */
	@Override
	public boolean isBarInputSupported(MWInstrument instrument, BarInput barInput) {
		// Every bar input is reported as supported for every instrument.
		return true;
	}
	
	/**
	 * Return true if tick data is supported. */
	@Override
	public boolean supportsTicks() { return true; }
	
	/**
	 * Return the columns to show in the instrument table.  The order of the columns will match the order specified here. 
	 * @return the instrument table columns to show */
	@Override
	public TableColumnInfo[] getInstrumentColumns() {
		// Column order here sets the table order, and instrument, ticker and position columns are
		// mixed into one array.
		return new TableColumnInfo[] {Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.TITLE, Columns.Instrument.TYPE,
			Columns.Instrument.EXPIRY_DATE, Columns.Instrument.STRIKE_PRICE, Columns.Instrument.OPTION_TYPE, 
			Columns.Instrument.PL_DIVISOR, Columns.Instrument.PRICE_MAGNIFIER, Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE,
			Columns.Instrument.PRIMARY_EXCHANGE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.SECTOR, Columns.Instrument.INDUSTRY_GROUP,
	    Columns.Ticker.ASK_PRICE, Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_PRICE, Columns.Ticker.BID_SIZE, Columns.Ticker.BID_ASK_SIZE, Columns.Ticker.VOLUME,
	    Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.MIDPOINT,
	    Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.SPREAD,
	    Columns.Ticker.PE, Columns.Ticker.DIVIDEND_AMOUNT, Columns.Ticker.DIVIDEND_YIELD, Columns.Ticker.EPS,
	    Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, 
	    Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT,
	    Columns.Ticker.POSITION, Columns.Ticker.AVG_PRICE, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.MARKET_VALUE, Columns.Ticker.AVG_VOLUME,
	    Columns.Ticker.BID_EXCHANGE, Columns.Ticker.ASK_EXCHANGE,
	    Columns.Ticker.LOW_13_WEEK, Columns.Ticker.HIGH_13_WEEK, Columns.Ticker.LOW_26_WEEK, Columns.Ticker.HIGH_26_WEEK, Columns.Ticker.LOW_52_WEEK,
	    Columns.Ticker.HIGH_52_WEEK, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, Columns.Position.REALIZED_PNL,
	    Columns.Ticker.OPEN_INTEREST, Columns.Ticker.HISTORICAL_VOL} ;
	}
	
	/** 
	 * Returns list of call columns.
	 * @return the columns to show in the call table */
	@Override
	public TableColumnInfo[] getCallColumns() {
		return Columns.CallPut.IB_CALL_COLS;
	}
	
	/** 
	 * Returns list of put columns.
	 * @return the columns to show in the put table */
	@Override
	public TableColumnInfo[] getPutColumns() { 
		return Columns.CallPut.IB_PUT_COLS; 
	}
	
	/** 
	 * Returns list of default call columns.
	 * @return the columns to show in the call table by default */
	@Override
	public TableColumnInfo[] getDefaultCallColumns() {
		return Columns.CallPut.IB_DEFAULT_CALL_COLS;
	}
	
	/** 
	 * Returns list of default put columns.
	 * @return the columns to show in the put table by default */
	@Override
	public TableColumnInfo[] getDefaultPutColumns() { 
		return Columns.CallPut.IB_DEFAULT_PUT_COLS; 
	}

	/** Returns true if the service is willing to accept the given instrument. */
	@Override
	public boolean isInstrumentSupported(MWInstrument instrument) {
		if (instrument == null)
			return true;
		// Commodity instruments are refused even though getSupportedInstrumentTypes lists
		// them, so the two lists must be edited together. A null instrument is accepted.
		return instrument.getType() != Enums.InstrumentType.COMMODITY;
	}

	/** Returns true if quotes may be streamed for this instrument. */
	@Override
	public boolean isQuoteSupported(MWInstrument instrument) { 
		return true;
	}

	/**
	 * Returns true if instrument contracts are supported for the given instrument.
	 */
	@Override
	public boolean isContractSupported(MWInstrument instrument) {
		return true;
	}

	/**
	 * Returns true if instrument expiration is supported for the given instrument.
	 */
	@Override
	public boolean isExpirationSupported(MWInstrument instrument) {
		return true;
	}
}
