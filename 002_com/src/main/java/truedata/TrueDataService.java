/*
 * Describes the TrueData market data provider to the platform: its fixed identity passed to
 * AbstractService, the instrument types and exchanges it offers, its feature flags, and the column
 * sets and chart timeframes it reports. It also supplies a built-in starting set of 44 NSE stocks
 * and 5 NSE indices, each tagged with a provider service id, plus two watchlist groups drawn from
 * those symbols. Most methods return fixed values and do not read their arguments.
 */
package truedata;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import app.trade.InstrumentInfo;

import java.util.ArrayList;
import java.util.List;

public class TrueDataService extends AbstractService {

	/**
	 * All constructor arguments are fixed, so every instance describes the same service to
	 * AbstractService.
	 */
	public TrueDataService() {
		super(ServiceType.TRUEDATA, "TrueData", "TrueData", "HELP_TRUEDATA", null, "https://www.truedata.in/registration", false);
	}
	
	@Override public boolean supportsRealtime() { return true; }

	@Override
	public InstrumentType[] getInstrumentTypes() {
		// Seven types are offered, but getDefaultInstruments only builds STOCK and INDEX entries.
		return new InstrumentType[] { InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.FUTURE, InstrumentType.OPTION, InstrumentType.FUTURE_OPTION, InstrumentType.INDEX_OPTION, InstrumentType.CURRENCY_OPTION };
	}

	@Override
	public List getExchanges() {
		// Both entries use the same string as name and value; the default instruments use only
		// NSE.
		return Util.list(new NameValuePair("NSE", "NSE"), new NameValuePair("MCX", "MCX"));
	}

	@Override
	public List getDefaultInstruments() {

		// Each stock's first argument becomes its service id and the second its platform symbol;
		// all are priced in INR.
		List<InstrumentInfo> stocks = Util.list(
				createStock( "1005900", "AXISBANK",  "Axis Bank Ltd",  "NSE" ), 
				createStock( "1016669", "BAJAJ-AUTO",  "Bajaj Auto Limited",  "NSE" ), 
				createStock( "1020374", "COALINDIA",  "Coal India Limited",  "NSE" ), 
				createStock( "1004963", "ICICIBANK",  "ICICI Bank Ltd",  "NSE" ), 
				createStock( "1005258", "INDUSINDBK",  "Indusind Bank Ltd",  "NSE" ), 
				createStock( "1029135", "INFRATEL",  "Bharti Infratel Limited",  "NSE" ), 
				createStock( "1001594", "INFY",  "Infosys Ltd",  "NSE" ), 
				createStock( "1001660", "ITC",  "ITC Ltd",  "NSE" ), 
				createStock( "1010999", "MARUTI",  "Maruti Suzuki India Ltd",  "NSE" ), 
				createStock( "1004204", "MOTHERSUMI",  "Motherson Sumi Systems Limited",  "NSE" ), 
				createStock( "1014977", "POWERGRID",  "Power Grid Corporation of India Limited",  "NSE" ), 
				createStock( "1002885", "RELIANCE",  "Reliance Industries Limited",  "NSE" ), 
				createStock( "1003456", "TATAMOTORS",  "Tata Motors Limited",  "NSE" ), 
				createStock( "1003499", "TATASTEEL",  "Tata Steel Limited",  "NSE" ), 
				createStock( "1011532", "ULTRACEMCO",  "UltraTech Cement Limited",  "NSE" ), 
				createStock( "1001270", "AMBUJACEM",  "Ambuja Cements Limited",  "NSE" ), 
				createStock( "1000275", "AUROPHARMA",  "Aurobindo Pharma Limited",  "NSE" ), 
				createStock( "1004668", "BANKBARODA",  "Bank of Baroda Ltd",  "NSE" ), 
				createStock( "1000422", "BHARATFORG",  "Bharat Forge Ltd",  "NSE" ), 
				createStock( "1010604", "BHARTIARTL",  "Bharti Airtel Limited",  "NSE" ), 
				createStock( "1000526", "BPCL",  "Bharat Petroleum Corporation Limited",  "NSE" ), 
				createStock( "1000694", "CIPLA",  "Cipla Limited",  "NSE" ), 
				createStock( "1000881", "DRREDDY",  "Dr Reddy's Laboratories Limited",  "NSE" ), 
				createStock( "1000910", "EICHERMOT",  "Eicher Motors Limited",  "NSE" ), 
				createStock( "1007229", "HCLTECH",  "HCL Technologies Ltd",  "NSE" ), 
				createStock( "1001330", "HDFC",  "Housing Development Finance Corp Ltd",  "NSE" ), 
				createStock( "1001333", "HDFCBANK",  "HDFC Bank Limited",  "NSE" ), 
				createStock( "1014803", "HDIL",  "Housing Development & Infrastructure",  "NSE" ), 
				createStock( "1001348", "HEROMOTOCO",  "Hero MotoCorp Limited",  "NSE" ), 
				createStock( "1001406", "HINDPETRO",  "Hindustan Petroleum Corporation Limited",  "NSE" ), 
				createStock( "1001363", "HINDALCO",  "Hindalco Industries Limited",  "NSE" ), 
				createStock( "1014450", "IBREALEST",  "Indiabulls Real Estate Ltd",  "NSE" ), 
				createStock( "1002031", "M&M",  "Mahindra & Mahindra Limited",  "NSE" ), 
				createStock( "1011630", "NTPC",  "NTPC Limited",  "NSE" ), 
				createStock( "1002475", "ONGC",  "Oil & Natural Gas Corporation Limited",  "NSE" ), 
				createStock( "1003045", "SBIN",  "State Bank of India",  "NSE" ), 
				createStock( "1003351", "SUNPHARMA",  "Sun Pharmaceutical Industries Limited",  "NSE" ), 
				createStock( "1013404", "SUNTV",  "Sun TV Network Ltd",  "NSE" ), 
				createStock( "1013538", "TECHM",  "Tech Mahindra Limited",  "NSE" ), 
				createStock( "1011536", "TCS",  "Tata Consultancy Servies Limited",  "NSE" ), 
				createStock( "1011287", "UPL",  "UPL Limited",  "NSE" ), 
				createStock( "1003063", "VEDL",  "Vedanta Limited",  "NSE" ), 
				createStock( "1011915", "YESBANK",  "Yes Bank Limited",  "NSE" ), 
				createStock( "1003812", "ZEEL",  "Zee Entertainment Enterprises Limited",  "NSE" ) 
						);
		
		// Add indices

		Util.add(stocks, 
		createIndex( "NIFTY" ,"NIFTY 50",  "NIFTY",  "NIFTY 50",  "NSE"),
		createIndex( "BANKNIFTY" ,"NIFTY BANK",  "BANKNIFTY",  "NIFTY BANK",  "NSE"),
		createIndex( "NIFTYENERGY" ,"NIFTY ENERGY",  "NIFTYENERGY",  "NIFTY ENERGY",  "NSE"),
		createIndex( "NIFTYMIDCAP" ,"NIFTY MIDCAP 100",  "NIFTYMIDCAP",  "NIFTY MIDCAP 100",  "NSE"),
		createIndex( "NIFTYIT" ,"NIFTY IT",  "NIFTYIT",  "NIFTY IT",  "NSE")
		); 

		// The same list object passed to Util.add is returned, so it carries the indices together
		// with the 44 stocks.
		return stocks;
	}
	
	/**
	 * This overload takes a leading service id. It delegates to the inherited createStock with INR
	 * as the currency, then stores the id on the result.
	 */
	protected InstrumentInfo createStock( String serviceId, String symbol, String name, String exchange ) {
		InstrumentInfo info = super.createStock( symbol, name, "INR", exchange );
		info.setServiceId(serviceId);
		return info;
	}
	/**
	 * Argument order is underlying, service id, symbol, name, exchange; for example, the NIFTY
	 * entry gets underlying NIFTY, service id NIFTY 50 and symbol NIFTY. The currency is fixed to
	 * INR.
	 */
	private InstrumentInfo createIndex( String underlying, String serviceId, String symbol, String name, String exchange ) {
		InstrumentInfo info = createIndexInstrument(symbol, name, "INR", exchange);
		info.setUnderlying(underlying);
		info.setServiceId(serviceId);
		return info;
	} 

	@Override
	public List getWatchlistGroups() {
		// Entries name platform symbols such as AXISBANK rather than service ids.
		List<NamedEntries> list = new ArrayList<>();

		// The Stocks group repeats the first 15 default stocks in the same order.
		list.add( new NamedEntries( "Stocks",
				"AXISBANK",  
				"BAJAJ-AUTO",  
				"COALINDIA",  
				"ICICIBANK",  
				"INDUSINDBK",  
				"INFRATEL",  
				"INFY",  
				"ITC",  
				"MARUTI",  
				"MOTHERSUMI",  
				"POWERGRID",  
				"RELIANCE",  
				"TATAMOTORS",  
				"TATASTEEL",  
				"ULTRACEMCO"  

				));

		// Holds four of the five default indices; NIFTYMIDCAP is left out.
		list.add( new NamedEntries( "Indices",
				"NIFTY" ,
				"BANKNIFTY" ,
				"NIFTYENERGY",
				"NIFTYIT"
				)); 

		return list;
	}


	/**
	 * Portfolio and order support are off, while supportsTrading and supportsAccounts further down
	 * return true.
	 */
	@Override	public boolean supportsPortfolio() { return false; }

	@Override
	public boolean supportsOrders() { return false; }
	
	/**
	 * Always reports undelayed data.
	 */
	public boolean isDelayed() { return false; }

	/**
	 * History and intraday data are supported alongside real-time quotes.
	 */
	@Override public boolean supportsHistory() { return true; } 
	
	@Override public boolean supportsIntraday() { return true; } 

	/**
	 * Time and sales tables use the TrueData-specific column set from Columns.TimeSale.
	 */
	@Override public TableColumnInfo[] getTimeSaleColumns() { return Columns.TimeSale.TRUE_DATA; } 

	/**
	 * No symbol is restricted, and every symbol is reported as having tick data; the argument is
	 * never read, even when it is null.
	 */
	public boolean isSymbolRestricted( MWInstrument symbol ) { return false; } 	

	@Override public boolean supportsTickData( MWInstrument symbol ) { return true; } 

	@Override public boolean supportsQuotes() { return true; }
	
	@Override
	public TableColumnInfo[] getInstrumentColumns() {
		// Builds a fresh array on each call, combining instrument description, live ticker and
		// position columns.
		return new TableColumnInfo[] {
				Columns.Instrument.SYMBOL,
				Columns.Instrument.TITLE,
				Columns.Instrument.TYPE,
				Columns.Instrument.EXCHANGE,
				Columns.Instrument.DESCRIPTION,
				Columns.Instrument.NOTES,
				Columns.Instrument.EXPIRY_DATE,
				Columns.Ticker.BID_PRICE,
				Columns.Ticker.BID_SIZE,
				Columns.Ticker.ASK_PRICE,
				Columns.Ticker.ASK_SIZE,
				Columns.Ticker.LAST_PRICE,
				Columns.Ticker.MIDPOINT,
				Columns.Ticker.LAST_TIMESTAMP,
				Columns.Ticker.VOLUME,
				Columns.Ticker.CHANGE,
				Columns.Ticker.CHANGE_PER,
				Columns.Ticker.INV_CHANGE,
				Columns.Ticker.INV_CHANGE_PER,
				Columns.Ticker.PERCENT_OFF_HIGH,
				Columns.Ticker.PERCENT_OFF_LOW,
				Columns.Ticker.PERCENT_OFF_OPEN,
				Columns.Ticker.OPEN,
				Columns.Ticker.CLOSE,
				Columns.Ticker.HIGH,
				Columns.Ticker.LOW,
				Columns.Ticker.DAY_RANGE,
				Columns.Ticker.DAY_RANGE_PERCENT,
				Columns.Ticker.POSITION,
				Columns.Ticker.UNREALIZED_PNL,			
				Columns.Ticker.PIPS,				
				Columns.Ticker.AVG_PRICE,
				Columns.Position.TICKET,
				Columns.Position.QUANTITY,
				Columns.Position.UNREALIZED_PNL,
				Columns.Position.ACCOUNT
		};
	} 

	@Override public String getLoginMessage() {  return "MSG_TRUEDATA_LOGIN";  }

	
	@Override public boolean supportsMarketData() { return true; }

	@Override public boolean supportsTrading() { return true; }

	@Override public boolean supportsAccounts() { return true; }


	/**
	 * Market depth is reported as available for every symbol, without reading the argument.
	 */
	@Override public boolean supportsMarketDepth(MWInstrument symbol) { return true; }

	@Override public boolean supportsSymbolSearch() {  return true;  }

	/**
	 * Bars come only from history: real-time bars are off while historical bars are on.
	 */
	@Override public boolean supportsRealtimeBars() { return false; }

	@Override public boolean supportsHistoricalBars() { return true; }

	/**
	 * Returns the same three timeframes for every symbol; the argument is not read, and a new
	 * array is returned on each call.
	 */
	@Override public int[] getChartTimeframes( MWInstrument symbol ) {  return new int[] {1, 5, 1440};  }
}
