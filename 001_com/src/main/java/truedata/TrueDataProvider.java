/*
 * Describes the TrueData service to the platform: its instrument types, the NSE and MCX exchanges,
 * a fixed starter list of NSE stocks and indices with their tokens, default watchlists, and the
 * ticker and time-and-sales columns it shows. Every capability method returns a constant, so none
 * depends on connection state or on the instrument passed in.
 */
package truedata;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NamedValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Columns.Instrument;
import com.melsanex.platform.databean.Columns.Position;
import com.melsanex.platform.databean.Columns.Ticker;
import com.melsanex.platform.databean.Columns.TimeSale;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.connection.ServiceSettings;

import java.util.ArrayList;
import java.util.List;

public class TrueDataProvider extends ServiceSettings {

  public TrueDataProvider() {
    // Passes the service type, names, help key and registration link to ServiceSettings; that
    // class decides what the null and false arguments mean.
    super(ServiceType.TRUEDATA, "TrueData", "TrueData", "HELP_TRUEDATA", null, "https://www.truedata.in/registration", false);
  }

  @Override
  public boolean supportsRealtime() {
    return true;
  }

  @Override
  public InstrumentType[] getInstrumentTypes() {
    // Seven types are offered, covering stocks, indices, futures and four kinds of options.
    return new InstrumentType[] {InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.FUTURE, InstrumentType.OPTION, InstrumentType.FUTURE_OPTION, InstrumentType.INDEX_OPTION, InstrumentType.CURRENCY_OPTION};
  }

  @Override
  public List getExchanges() {
    // Each exchange is given as a NamedValue built from the same code twice.
    return CommonUtils.toList(new NamedValue("NSE", "NSE"), new NamedValue("MCX", "MCX"));
  }

  @Override
  public List getInstruments() {
    // Stocks come first, each built by createStock with its numeric token, symbol, title and NSE
    // as the exchange; the whole list is built again on each call.
    List instruments = CommonUtils.toList(
      createStock("1005900", "AXISBANK", "Axis Bank Ltd", "NSE"),
      createStock("1016669", "BAJAJ-AUTO", "Bajaj Auto Limited", "NSE"),
      createStock("1020374", "COALINDIA", "Coal India Limited", "NSE"),
      createStock("1004963", "ICICIBANK", "ICICI Bank Ltd", "NSE"),
      createStock("1005258", "INDUSINDBK", "Indusind Bank Ltd", "NSE"),
      createStock("1029135", "INFRATEL", "Bharti Infratel Limited", "NSE"),
      createStock("1001594", "INFY", "Infosys Ltd", "NSE"),
      createStock("1001660", "ITC", "ITC Ltd", "NSE"),
      createStock("1010999", "MARUTI", "Maruti Suzuki India Ltd", "NSE"),
      createStock("1004204", "MOTHERSUMI", "Motherson Sumi Systems Limited", "NSE"),
      createStock("1014977", "POWERGRID", "Power Grid Corporation of India Limited", "NSE"),
      createStock("1002885", "RELIANCE", "Reliance Industries Limited", "NSE"),
      createStock("1003456", "TATAMOTORS", "Tata Motors Limited", "NSE"),
      createStock("1003499", "TATASTEEL", "Tata Steel Limited", "NSE"),
      createStock("1011532", "ULTRACEMCO", "UltraTech Cement Limited", "NSE"),
      createStock("1001270", "AMBUJACEM", "Ambuja Cements Limited", "NSE"),
      createStock("1000275", "AUROPHARMA", "Aurobindo Pharma Limited", "NSE"),
      createStock("1004668", "BANKBARODA", "Bank of Baroda Ltd", "NSE"),
      createStock("1000422", "BHARATFORG", "Bharat Forge Ltd", "NSE"),
      createStock("1010604", "BHARTIARTL", "Bharti Airtel Limited", "NSE"),
      createStock("1000526", "BPCL", "Bharat Petroleum Corporation Limited", "NSE"),
      createStock("1000694", "CIPLA", "Cipla Limited", "NSE"),
      createStock("1000881", "DRREDDY", "Dr Reddy's Laboratories Limited", "NSE"),
      createStock("1000910", "EICHERMOT", "Eicher Motors Limited", "NSE"),
      createStock("1007229", "HCLTECH", "HCL Technologies Ltd", "NSE"),
      createStock("1001330", "HDFC", "Housing Development Finance Corp Ltd", "NSE"),
      createStock("1001333", "HDFCBANK", "HDFC Bank Limited", "NSE"),
      createStock("1014803", "HDIL", "Housing Development & Infrastructure", "NSE"),
      createStock("1001348", "HEROMOTOCO", "Hero MotoCorp Limited", "NSE"),
      createStock("1001406", "HINDPETRO", "Hindustan Petroleum Corporation Limited", "NSE"),
      createStock("1001363", "HINDALCO", "Hindalco Industries Limited", "NSE"),
      createStock("1014450", "IBREALEST", "Indiabulls Real Estate Ltd", "NSE"),
      createStock("1002031", "M&M", "Mahindra & Mahindra Limited", "NSE"),
      createStock("1011630", "NTPC", "NTPC Limited", "NSE"),
      createStock("1002475", "ONGC", "Oil & Natural Gas Corporation Limited", "NSE"),
      createStock("1003045", "SBIN", "State Bank of India", "NSE"),
      createStock("1003351", "SUNPHARMA", "Sun Pharmaceutical Industries Limited", "NSE"),
      createStock("1013404", "SUNTV", "Sun TV Network Ltd", "NSE"),
      createStock("1013538", "TECHM", "Tech Mahindra Limited", "NSE"),
      createStock("1011536", "TCS", "Tata Consultancy Servies Limited", "NSE"),
      createStock("1011287", "UPL", "UPL Limited", "NSE"),
      createStock("1003063", "VEDL", "Vedanta Limited", "NSE"),
      createStock("1011915", "YESBANK", "Yes Bank Limited", "NSE"),
      createStock("1003812", "ZEEL", "Zee Entertainment Enterprises Limited", "NSE")
    );

    // Indices are appended to the same list. createIndex takes the root first and the token
    // second, so for the first entry the root is NIFTY, the token is NIFTY 50, the symbol is NIFTY
    // and the title is NIFTY 50.
    CommonUtils.addAll(instruments, 
      createIndex("NIFTY", "NIFTY 50", "NIFTY", "NIFTY 50", "NSE"),
      createIndex("BANKNIFTY", "NIFTY BANK", "BANKNIFTY", "NIFTY BANK", "NSE"),
      createIndex("NIFTYENERGY", "NIFTY ENERGY", "NIFTYENERGY", "NIFTY ENERGY", "NSE"),
      createIndex("NIFTYMIDCAP", "NIFTY MIDCAP 100", "NIFTYMIDCAP", "NIFTY MIDCAP 100", "NSE"),
      createIndex("NIFTYIT", "NIFTY IT", "NIFTYIT", "NIFTY IT", "NSE")
    );
    return instruments;
  }

  /**
   * Builds an INR equity through the inherited createEquity, then sets its token.
   */
  private instrument.Instrument2 createStock(String token, String symbol, String title, String exchange) {
    instrument.Instrument2 inst = createEquity(symbol, title, "INR", exchange);
    inst.setToken(token);
    return inst;
  }

  
  /**
   * Works like createStock but builds an index and also sets its root symbol; for example, root
   * BANKNIFTY with token NIFTY BANK.
   */
  private instrument.Instrument2 createIndex(String root, String token, String symbol, String title, String exchange) {
    instrument.Instrument2 inst =  createIndexInstrument(symbol, title, "INR",  exchange);
    inst.setRootSymbol(root);
    inst.setToken(token);
    return inst;
  }

  @Override
  public List getWatchlists() {
    List lists = new ArrayList();
    // The Stocks list names the first fifteen stocks of getInstruments, in the same order, by
    // symbol.
    lists.add(new NamedEntries("Stocks", "AXISBANK", "BAJAJ-AUTO", "COALINDIA", "ICICIBANK", "INDUSINDBK" , "INFRATEL", "INFY", "ITC", "MARUTI", "MOTHERSUMI", "POWERGRID", "RELIANCE", "TATAMOTORS", "TATASTEEL", "ULTRACEMCO"));
    // Indices names four of the five indices in getInstruments; NIFTYMIDCAP is left out.
    lists.add(new NamedEntries("Indices", "NIFTY", "BANKNIFTY", "NIFTYENERGY", "NIFTYIT"));
    return lists;
  }

  @Override
  public boolean usesSymbolLookup() {
    return false;
  }

  @Override
  public boolean hasOptionChain() {
    return false;
  }

  @Override
  public boolean isDelayed() {
    // Quotes are reported as live, not delayed.
    return false;
  }

  @Override
  public boolean supportsTicks() {
    return true;
  }

  @Override
  public boolean supportsSnapshots() {
    return true;
  }

  @Override
  public TableColumnInfo[] getTimeSaleColumns() {
    // Time-and-sales columns are the TRUE_DATA set defined in TimeSale.
    return TimeSale.TRUE_DATA;
  }

  @Override
  public boolean acceptsInstrument(MWInstrument instrument) {
    // Returns false for every instrument, while isTradable and isSymbolValid return true for every
    // one.
    return false;
  }

  @Override
  public boolean isTradable(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean requiresLogin() {
    return true;
  }

  @Override
  public TableColumnInfo[] getTickerColumns() {
    // Columns run from instrument details through quote, change and range figures to position
    // fields; a new array is built on each call.
    return new TableColumnInfo[] {
        Instrument.SYMBOL, Instrument.TITLE, Instrument.TYPE, Instrument.EXCHANGE, Instrument.DESCRIPTION, Instrument.NOTES, Instrument.EXPIRY_DATE,
        Ticker.BID_PRICE, Ticker.BID_SIZE, Ticker.ASK_PRICE, Ticker.ASK_SIZE, Ticker.LAST_PRICE, Ticker.MIDPOINT, Ticker.LAST_TIMESTAMP, Ticker.VOLUME,
        Ticker.CHANGE, Ticker.CHANGE_PER, Ticker.INV_CHANGE, Ticker.INV_CHANGE_PER, Ticker.PERCENT_OFF_HIGH, Ticker.PERCENT_OFF_LOW, Ticker.PERCENT_OFF_OPEN,
        Ticker.OPEN, Ticker.CLOSE, Ticker.HIGH, Ticker.LOW, Ticker.DAY_RANGE, Ticker.DAY_RANGE_PERCENT,
        Ticker.POSITION, Ticker.UNREALIZED_PNL, Ticker.PIPS, Ticker.AVG_PRICE,
        Position.TICKET, Position.QUANTITY, Position.UNREALIZED_PNL, Position.ACCOUNT
    };
  }

  @Override
  public String getLoginMessageKey() {
    // Resource key for the login prompt, which applies because requiresLogin returns true.
    return "MSG_TRUEDATA_LOGIN";
  }

  @Override
  public boolean supportsQuotes() {
    return true;
  }

  @Override
  public boolean supportsOptions() {
    return true;
  }

  @Override
  public boolean supportsFundamentals() {
    return true;
  }

  @Override
  public boolean isSymbolValid(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean supportsOrders() {
    return true;
  }

  @Override
  public boolean supportsTrading() {
    // Orders and the portfolio are reported as supported while trading is not; each flag is a
    // separate constant.
    return false;
  } 

  @Override
  public boolean supportsPortfolio() {
    return true;
  }

  @Override
  public int[] getIntervals(MWInstrument instrument) {
    // Three fixed intervals are returned, the same for every instrument.
    return new int[] { 1, 5, 1440 };
  }
}
