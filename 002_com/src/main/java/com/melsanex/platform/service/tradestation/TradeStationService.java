/*
 * Describes one trading and market-data service to the platform by overriding AbstractService
 * hooks with fixed answers. It reports which capabilities the service has, which instrument types,
 * exchanges, order types and time-in-force values it offers, and which table columns show its
 * orders, positions, accounts and tickers. Apart from two lists built at construction there is no
 * state, and no method reads its arguments. getDefaultInstruments assembles the built-in catalogue
 * from inherited factory helpers and inherited instrument lists. getSymbolGroups names subsets of
 * those same symbols, so a symbol renamed in one place should be renamed in the other, and every
 * exchange code this file passes to the helpers is listed by getExchanges.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * Each override answers from literals or from the two fields below, so changing behaviour here
 * means editing the returned values rather than any logic.
 */
public class TradeStationService extends AbstractService
{
  /**
   * Built once per service object and handed out as-is by getAccountTypes; each pair carries
   * identical name and value strings.
   */
  private List accountTypes = Util.list( new NameValuePair[] { new NameValuePair( "Live", "Live" ), new NameValuePair( "Demo", "Demo" ) } );
  /**
   * Returned unchanged by getCompatibleServices; it lists three other service types and does not
   * include TRADE_STATION itself.
   */
  private List compatibleServices = Util.list( new Enums.ServiceType[] { Enums.ServiceType.BARCHART, Enums.ServiceType.FENLABEX, Enums.ServiceType.ELDERIO } );

  public TradeStationService()
  {  
    // All identity values for this service are fixed here as literals: the enum constant, three
    // strings, two nulls and false; the constructor takes no arguments, so nothing about them
    // varies between instances.
    super( Enums.ServiceType.TRADE_STATION, "TradeStation", "TS", "HELP_TRADE_STATION", null, null, false );    
  }

  @Override
  public String getLoginMessageKey()
  {
    // Returns a key string, the same on every call, rather than message text.
    return "MSG_TS_LOGIN";
  }
  
  /**
   * supportsAccountLogin, supportsMarketData and supportsTrading all answer true unconditionally,
   * with no dependence on account or instrument.
   */
  @Override
  public boolean supportsAccountLogin()
  {
    return true;    
  }
  
  @Override
  public boolean supportsMarketData()
  {
    return true;
  }
  
  @Override
  public boolean supportsTrading()
  {
    return true;
  }
  
  @Override
  public Enums.InstrumentType[] getSupportedInstrumentTypes()
  {
    // Builds a fresh array on every call, so a caller that sorts or overwrites it does not affect
    // later callers.
    return new Enums.InstrumentType[] { Enums.InstrumentType.STOCK, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CASH, Enums.InstrumentType.INDEX, Enums.InstrumentType.OPTION, Enums.InstrumentType.MUTUAL_FUND };
  }
      
  @Override
  public List getExchanges()
  {
    // Creates a new list on each call with 36 code/name pairs; the codes are the same strings
    // passed as exchange arguments in getDefaultInstruments, e.g. FOREX for every currency pair
    // and ICEUS for several soft-commodity futures.
    List list = new ArrayList();
    list.add( new NameValuePair("AMEM", "AMEX Emerging Market") );
    list.add( new NameValuePair("AMEX", "American Stock Exchange") );
    list.add( new NameValuePair("ARCX", "Archipelago Exchange") );
    list.add( new NameValuePair("BATS", "BATS Trading") );
    list.add( new NameValuePair("BOSX", "Boston Stock Exchange") );
    list.add( new NameValuePair("CBOE", "Chicago Board Options Exchange") );
    list.add( new NameValuePair("CBOT", "Chicago Board of Trade") );
    list.add( new NameValuePair("CME", "Chicago Merchantile Exchange") );  
    list.add( new NameValuePair("COMEX", "Commodity Exchange") );
    list.add( new NameValuePair("EUREX", "EUREX (Derivatives Exchange)")  );
    list.add( new NameValuePair("FOREX", "Foreign Currency Exchange")  );
    list.add( new NameValuePair("FSE", "Frankfurt Stock Exchange") );
    list.add( new NameValuePair("HAMSE", "Hamburg Stock Exchange") );
    list.add( new NameValuePair("HSE", "Helsinki Stock Exchange") );
    list.add( new NameValuePair("ISE", "International Securities Exchange") );
    list.add( new NameValuePair("ICE", "InterContinental Exchange") );
    list.add( new NameValuePair("ICEUS", "InterContinental Exchange US") );
    // NA is the exchange given to the $TIKI, $INDU, $TRAN and $UTIL index entries in
    // getDefaultInstruments, so removing it would leave those entries with a code absent from this
    // list.
    list.add( new NameValuePair( "NA", "" ) );
    list.add( new NameValuePair("NASDAQ", "National Association of Securities Dealers and Automated Quotations") );
    list.add( new NameValuePair("NASD", "National Association of Securities Dealers") );
    list.add( new NameValuePair("NASDQ", "NASDAQ Global Market") ); 
    list.add( new NameValuePair("NASDS", "NASDAQ Capital Market") );
    list.add( new NameValuePair("NASGS", "NASDAQ Global Select Market") );
    list.add( new NameValuePair("NYBOT", "New York Board of Trade") );
    list.add( new NameValuePair("NYMEX", "New York Merchantile Exchange") );
    list.add( new NameValuePair("NYSE", "New York Stock Exchange") );
    // NYSEL is the exchange code given to the YI future in getDefaultInstruments; its name simply
    // repeats the code.
    list.add( new NameValuePair("NYSEL", "NYSEL") );
    list.add( new NameValuePair("ONCH", "One Chicago") );
    list.add( new NameValuePair("OPRA", "Option Price Reporting Authority") );
    list.add( new NameValuePair("OTC", "Over The Counter") );
    list.add( new NameValuePair("OTCBB", "Over The Counter BB") );
    list.add( new NameValuePair("PACX", "NYSE ARCA") );
    list.add( new NameValuePair("PBT", "Philadelphia Board of Trade") );
    list.add( new NameValuePair("PHLX", "Philadelphia Stock Exchange") );
    list.add( new NameValuePair("TSE", "Toronto Stock Exchange") );
    list.add( new NameValuePair("XETRA", "Xetra Stock Exchange") ); 
    return list;
  }
  
  @Override
  public String[] getSampleSymbols()
  {
    // Fresh array each call; these are plain ticker strings with no exchange or type attached.
    return new String[] { "AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C" };
  }
  
  @Override
  public List getDefaultInstruments()
  {
    // Builds a new list on every call in a fixed order: forex pairs, indices, futures, one stock,
    // the inherited common and supplementary instruments, more stocks and funds, and finally
    // mutual funds. The result order is exactly the order of these add calls, and nothing here
    // filters repeated symbols, so a symbol added twice yields two entries.
    List list = new ArrayList();
    // Every forex call passes the FOREX exchange code and two increments where the second is ten
    // times the first, e.g. 0.00001 and 0.0001 here.
    list.add( createForex( "AUDCAD", "Aust Dollar/CDN Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "AUDCHF", "Aust Dollar/Swiss Franc", "FOREX", 0.00001, 0.0001 ) );
    // Pairs quoted against JPY use createScaledForex with larger increments, 0.001 and 0.01, plus
    // a trailing 100.00; every JPY pair in this block takes this form and no other pair does.
    list.add( createScaledForex( "AUDJPY", "Aust Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100.00) );
    list.add( createForex( "AUDNZD", "Aust Dollar/New Zealand $", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "AUDUSD", "Aust Dollar/US Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "CADCHF", "CDN Dollar/Swiss Franc", "FOREX", 0.00001, 0.0001 ) );
    list.add( createScaledForex( "CADJPY", "CDN Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100.00) );
    list.add( createScaledForex( "CHFJPY", "Swiss Franc/Japanese Yen", "FOREX", 0.001, 0.01, 100.00) );
    list.add( createForex( "EURAUD", "Euro/Aust Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "EURCAD", "Euro/CDN Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "EURCHF", "Euro/Swiss Franc", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "EURDKK", "Euro/Denmark Kroner", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "EURGBP", "Euro/British Pound", "FOREX", 0.00001, 0.0001 ) );
    list.add( createScaledForex( "EURJPY", "Euro/Japanese Yen", "FOREX", 0.001, 0.01, 100.00) );
    list.add( createForex( "EURNOK", "Euro/Norwegian Krone", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "EURNZD", "Euro/New Zealand $", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "EURPLN", "Euro/Polish Zloty", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "EURSEK", "Euro/Swedish Kronor", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "EURUSD", "Euro/US Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "GBPAUD", "British Pound/Aust Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "GBPCAD", "British Pound/CDN Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createScaledForex( "GBPJPY", "British Pound/Japanese Yen", "FOREX", 0.001, 0.01, 100.00) );
    list.add( createForex( "GBPNZD", "British Pound/New Zealand $", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "GBPUSD", "British Pound/US Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "NZDCAD", "New Zealand $/CDN Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "NZDCHF", "New Zealand $/Swiss Franc", "FOREX", 0.00001, 0.0001 ) );
    list.add( createScaledForex( "NZDJPY", "New Zealand $/Japanese Yen", "FOREX", 0.001, 0.01, 100.00) );
    list.add( createForex( "NZDUSD", "New Zealand $/US Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createScaledForex( "SGDJPY", "Singapore Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100.00) );
    list.add( createForex( "USDCAD", "US Dollar/CDN Dollar", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "USDCHF", "US Dollar/Swiss Franc", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "USDDKK", "US Dollar/Denmark Kroner", "FOREX", 0.00001, 0.0001 ) );
    // The USD/HKD and USD/SGD pairs are the only forex entries one decimal place finer, 0.000001
    // and 0.00001, keeping the same factor of ten between the two values.
    list.add( createForex( "USDHKD", "US Dollar/Hong Kong Dollar", "FOREX", 0.000001, 0.00001 ) );
    list.add( createScaledForex( "USDJPY", "US Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100.00) );
    list.add( createForex( "USDMXN", "US Dollar/Mexican Peso", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "USDNOK", "US Dollar/Norwegian Krone", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "USDSEK", "US Dollar/Swedish Kronor", "FOREX", 0.00001, 0.0001 ) );
    list.add( createForex( "USDSGD", "US Dollar/Singapore Dollar", "FOREX", 0.000001, 0.00001 ) );

    // Indices
    list.add( createIndex( "$ADVA", "AMEX Advancing Issues", "USD", "AMEX" ) );
    list.add( createIndex( "$DECLA", "AMEX Declining Issues", "USD", "AMEX" ) );
    list.add( createIndex( "$UNCHA", "AMEX Unchanged Issues", "USD", "AMEX" ) );
    // Each index carries an explicit currency and exchange literal; all pass USD, and the
    // Dow-family symbols here use the NA code from getExchanges.
    list.add( createIndex( "$TIKI", "DJIA Tick Index", "USD", "NA" ) );
    list.add( createIndex( "$INDU", "Dow Jones Industrial Average", "USD", "NA" ) );
    list.add( createIndex( "$TRAN", "Dow Jones Transportation Index", "USD", "NA" ) );
    list.add( createIndex( "$UTIL", "Dow Jones Utilities Index", "USD", "NA" ) );
    list.add( createIndex( "$RUT", "Russell 2000 Index", "USD", "NASDAQ" ) );
    list.add( createIndex( "$VIX.X", "CBOE Volatility Index", "USD", "NASDAQ" ) );
    list.add( createIndex( "$ADVQ", "NASDAQ Advancing Issues", "USD", "NASDAQ" ) );
    list.add( createIndex( "$COMPX", "NASDAQ Composite Index", "USD", "NASDAQ" ) );
    list.add( createIndex( "$TIKQ", "NASDAQ Cumulative Tick", "USD", "NASDAQ" ) );
    list.add( createIndex( "$DECLQ", "NASDAQ Declining Issues", "USD", "NASDAQ" ) );
    list.add( createIndex( "$UNCHQ", "NASDAQ Unchanged Issues", "USD", "NASDAQ" ) );
    list.add( createIndex( "$ADV", "NYSE Advancing Issues", "USD", "NYSE" ) );
    list.add( createIndex( "$DECL", "NYSE Declining Issues", "USD", "NYSE" ) );
    list.add( createIndex( "$TICK", "NYSE Tick", "USD", "NYSE" ) );
    list.add( createIndex( "$TRIN", "NYSE Traders (Arms)", "USD", "NYSE" ) );
    list.add( createIndex( "$UNCH", "NYSE Unchanged Issues", "USD", "NYSE" ) );
    // $NYA.X and $XAX carry ARCX while $OEX and $INX below carry CME; the exchange is a per-entry
    // literal and is never derived from the symbol.
    list.add( createIndex( "$NYA.X", "NYSE Composite Index", "USD", "ARCX" ) );
    list.add( createIndex( "$XAX", "NYSE MKT Composite Index", "USD", "ARCX" ) );
    list.add( createIndex( "$OEX", "S&P 100 Index", "USD", "CME" ) );
    list.add( createIndex( "$INX", "S&P 500 Index", "USD", "CME" ) );
    list.add( createIndex( "$TVOLA", "Volume All AMEX Issues", "USD", "AMEX" ) );
    list.add( createIndex( "$TVOLQ", "Volume All NASDAQ Issues", "USD", "NASDAQ" ) );
    list.add( createIndex( "$TVOL", "Volume All NYSE Issues", "USD", "NYSE" ) );
    list.add( createIndex( "$UVOLA", "Volume AMEX Advancing Issues", "USD", "AMEX" ) );
    list.add( createIndex( "$DVOLA", "Volume AMEX Declining Issues", "USD", "AMEX" ) );
    list.add( createIndex( "$UVOLQ", "Volume NASDAQ Advancing Issues", "USD", "NASDAQ" ) );
    list.add( createIndex( "$DVOLQ", "Volume NASDAQ Declining Issues", "USD", "NASDAQ" ) );
    list.add( createIndex( "$UVOL", "Volume NYSE Advancing Issues", "USD", "NYSE" ) );
    list.add( createIndex( "$DVOL", "Volume NYSE Declining Issues", "USD", "NYSE" ) );
    
    // Futures go through createInstrument with a bare root symbol followed by the same root
    // prefixed with @; the @ form is what the Futures group in getSymbolGroups refers to. The
    // second numeric argument is 1.0 for every future in this method, while the first varies per
    // contract, e.g. 0.25 here and 0.001 for NG.
    list.add( createInstrument( "ES", "@ES", "E-Mini S&P 500", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25, 1.0 ) );
    list.add( createInstrument( "YM", "@YM", "Mini Dow Jones Indus", "USD", "CBOT", Enums.InstrumentType.FUTURE, 1.00, 1.0 ) );
    list.add( createInstrument( "NQ", "@NQ", "E-Mini NASDAQ 100", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25, 1.0 ) );
    list.add( createInstrument( "NG", "@NG", "Natural Gas Futures", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.001, 1.0 ) );
    list.add( createInstrument( "CL", "@CL", "Light Crude Oil", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "QM", "@QM", "Light Crude Oil E-MINY", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "QU", "@QU", "E-Mini Gasoline", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.001, 1.0 ) );
    list.add( createInstrument( "HO", "@HO", "Heating Oil", "USD", "NYMEX", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "ZI", "@ZI", "Silver Futures ECBT", "USD", "CBOT", Enums.InstrumentType.FUTURE, 0.001, 1.0 ) );
    list.add( createInstrument( "CT", "@CT", "Cottom#2 Futures", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "FC", "@FC", "Feeder Cattle", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "LC", "@LC", "Live Cattle Futures", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "LH", "@LH", "Lean Hogs Futures", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "PB", "@PB", "Frozen Pork Bellies Futures", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "KC", "@KC", "Coffee Futures", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "SB", "@SB", "Sugar#11 Futures", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "HG", "@HG", "Copper Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "PL", "@PL", "Platinum Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.1, 1.0 ) );
    list.add( createInstrument( "GC", "@GC", "Gold Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.1, 1.0 ) );
    list.add( createInstrument( "YG", "@YG", "Gold Mini Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.1, 1.0 ) );
    list.add( createInstrument( "SI", "@SI", "Silver Futures", "USD", "COMEX", Enums.InstrumentType.FUTURE, 0.001, 1.0 ) );
    list.add( createInstrument( "DX", "@DX", "US Dollar Index", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "YI", "@YI", "Silver Mini Futures", "USD", "NYSEL", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "TF", "@TF", "Mini Russell 2000", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.1, 1.0 ) );
    list.add( createInstrument( "NK", "@NK", "Nikkei 225", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    // The two EUREX index futures here and the two EUREX bond futures below are the only entries
    // priced in EUR; every other entry in this method that takes a currency argument passes USD.
    list.add( createInstrument( "FDAX", "@FDAX", "DAX Futures", "EUR", "EUREX", Enums.InstrumentType.FUTURE, 0.5, 1.0 ) );
    list.add( createInstrument( "FESX", "@FESX", "Euro Stoxx 50 Index", "EUR", "EUREX", Enums.InstrumentType.FUTURE, 1.0, 1.0 ) );    
    list.add( createInstrument( "TY", "@TY", "10 Year US Treasury Notes", "USD", "CBOT", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "FV", "@FV", "5 Year US Treasury Notes", "USD", "CBOT", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    // 0.03125 equals 1/32, a binary fraction that a double holds exactly, unlike values such as
    // 0.01.
    list.add( createInstrument( "US", "@US", "30 Year US Treasury Bonds", "USD", "CBOT", Enums.InstrumentType.FUTURE, 0.03125, 1.0 ) );
    list.add( createInstrument( "FGBL", "@FGBL", "Euro Bund", "EUR", "EUREX", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "FGBM", "@FGBM", "Euro Bobl", "EUR", "EUREX", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    // Forex Futures
    list.add( createInstrument( "EC", "@EC", "Euro FX", "USD", "CME", Enums.InstrumentType.FUTURE, 0.0001, 1.0 ) );
    list.add( createInstrument( "BP", "@BP", "British Pound", "USD", "CME", Enums.InstrumentType.FUTURE, 0.0001, 1.0 ) );
    // JY is the only future built with createScaledInstrument; like the JPY forex pairs it passes
    // 100.00 as an extra trailing value after the usual 1.0.
    list.add( createScaledInstrument( "JY", "@JY", "Japanese Yen", "USD", "CME", Enums.InstrumentType.FUTURE, 0.000001, 1.0, 100.00 ) );
    list.add( createInstrument( "AD", "@AD", "Australian Dollar", "USD", "CME", Enums.InstrumentType.FUTURE, 0.0001, 1.0 ) );
    list.add( createInstrument( "CD", "@CD", "Canadian Dollar", "USD", "CME", Enums.InstrumentType.FUTURE, 0.0001, 1.0 ) );
    list.add( createInstrument( "DX", "@DX", "US Dollar Index", "USD", "CME", Enums.InstrumentType.FUTURE, 0.0001, 1.0 ) );
    list.add( createInstrument( "SF", "@SF", "Swiss Franc", "USD", "CME", Enums.InstrumentType.FUTURE, 0.0001, 1.0 ) );
    // Grain Futures
    list.add( createInstrument( "C", "@C", "Corn", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25, 1.0 ) );   
    // The grain contracts share the 0.25 increment used by the ES and NQ index futures above.
    list.add( createInstrument( "S", "@S", "Soybeans", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25, 1.0 ) );
    list.add( createInstrument( "W", "@W", "Wheat", "USD", "CME", Enums.InstrumentType.FUTURE, 0.25, 1.0 ) );
    // Soft commodities and livestock
    list.add( createInstrument( "SB", "@SB", "Sugar #11", "USD", "CME", Enums.InstrumentType.FUTURE, 0.01, 1.0 ) );
    list.add( createInstrument( "LC", "@LC", "Live Cattle", "USD", "CME", Enums.InstrumentType.FUTURE, 0.025, 1.0 ) );
    list.add( createInstrument( "KC", "@KC", "Coffee", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 0.05, 1.0 ) );
    list.add( createInstrument( "CT", "@CT", "Cotton #2", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 1.0, 1.0 ) );
    list.add( createInstrument( "CC", "@CC", "Cocoa", "USD", "ICEUS", Enums.InstrumentType.FUTURE, 1.0, 1.0 ) );
    list.add( createInstrument( "LH", "@LH", "Lean Hogs", "USD", "CME", Enums.InstrumentType.FUTURE, 0.025, 1.0 ) );

    // Stocks use createStock with symbol, description, currency and exchange only; no increments
    // are passed, so those values come from the helper.
    list.add( createStock( "FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE" ) );

    // getCommonInstruments and getSupplementaryInstruments are inherited; addAll splices their
    // entries in at this point, after the single stock above and before the stocks below, so their
    // position in the result depends on where these two calls sit.
    list.addAll( getCommonInstruments() );
    list.addAll( getSupplementaryInstruments() );

    // Entries added from here appear after the inherited blocks in the result; moving a line above
    // the addAll calls changes only ordering, not content.
    list.add( createStock( "FTSM", "First Trust Enhanced Sht Maturity", "USD", "NASDAQ" ) );
    list.add( createStock( "CMF", "iShs CA Muni Bds ETF", "USD", "ARCX" ) );
    list.add( createStock( "EOT", "Eaton Vance Mun Oppty Trust", "USD", "NYSE" ) );
    list.add( createStock( "JPXN", "iShs JPX-Nikkei 400 ETF", "USD", "ARCX" ) );

    list.add( createStock( "HYLS", "First Trust High Yield Lg/Shrt", "USD", "NASDAQ" ) );
    list.add( createStock( "FXB", "Currency Shs British Pound", "USD", "ARCX" ) );
    list.add( createStock( "SCJ", "iShs MSCI Japan Sm Cap ETF", "USD", "ARCX" ) );
    list.add( createStock( "HYMB", "SODR High Yield Muni ETF", "USD", "ARCX" ) );

    list.add( createStock( "MON", "Monsanto Co", "USD", "NYSE" ) );
    list.add( createStock( "DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE" ) );
    list.add( createStock( "IWM", "iShs Russell 2000 ETF", "USD", "ARCX" ) );
    list.add( createStock( "MDY", "S&P Midcap Dep Receipts", "USD", "ARCX" ) );
    list.add( createStock( "QQQ", "PowerShares QQQ Trust", "USD", "NASDAQ" ) );
    list.add( createStock( "SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE" ) );
    list.add( createStock( "VXX", "iPath S&P 500 FIX Short-Term", "USD", "ARCX" ) );

    list.add( createStock( "SMH", "VanEck Vctrs Semiconductor ETF", "USD", "ARCX" ) );
    list.add( createStock( "XLB", "S&P Sel Materials Spdr Fd", "USD", "ARCX" ) );
    list.add( createStock( "XLE", "Energy Select Sector SPDR ETF", "USD", "ARCX" ) );
    list.add( createStock( "XLF", "S&P Sel Finl Spdr Fd", "USD", "ARCX" ) );
    list.add( createStock( "XLI", "S&P Sel Industrial Spdr Fd", "USD", "ARCX" ) );
    list.add( createStock( "XLK", "S&P Sel Tech Spdr Fd", "USD", "ARCX" ) );
    list.add( createStock( "XLP", "S&P Sel Consum Staples Spdr Fu", "USD", "ARCX" ) );
    list.add( createStock( "XLU", "S&P Sel Utilities Spdr Fd", "USD", "ARCX" ) );
    list.add( createStock( "XLV", "S&P Sel Health Care Spdr Fd", "USD", "ARCX" ) );
    list.add( createStock( "XLY", "S&P Sel Consum Discretionary Sp", "USD", "ARCX" ) );
    list.add( createStock( "XME", "SPDR S&P Metals & Mining", "USD", "ARCX" ) );
    list.add( createStock( "XOP", "SPDR S&P Oil & Gas Exploration", "USD", "ARCX" ) );
    list.add( createStock( "XRT", "SPDR S&P Retail", "USD", "ARCX" ) );
    list.add( createStock( "IYR", "iShs US R/E ETF", "USD", "ARCX" ) );
    list.add( createStock( "XHB", "SPDR S&P Homebuilders", "USD", "ARCX" ) );
    list.add( createStock( "EEM", "iShs MSCI Emerg Mkt ETF", "USD", "ARCX" ) );
    list.add( createStock( "EFA", "iShs MSCI EAFE ETF", "USD", "ARCX" ) );
    list.add( createStock( "EWH", "iShs MSCI Hong Kong ETF", "USD", "ARCX" ) );
    list.add( createStock( "EWJ", "iShs MSCI Japan ETF", "USD", "ARCX" ) );
    list.add( createStock( "EWT", "iShs MSCI Taiwan ETF", "USD", "ARCX" ) );
    list.add( createStock( "EWZ", "iShs MSCI Brazil Capped ETF", "USD", "ARCX" ) );
    list.add( createStock( "FXI", "iShs China Large-Cap ETF", "USD", "ARCX" ) );

    // Bonds
    list.add( createStock( "HYG", "iShs iBoxx $ High Yd Cor Bd ETF", "USD", "ARCX" ) );
    list.add( createStock( "JNK", "SPDR Barclays HiYld Bd ETF", "USD", "ARCX" ) );
    list.add( createStock( "TLT", "iShs 20+ Yr Treasury Bd ETF", "USD", "ARCX" ) );

    // Commodities    
    list.add( createStock( "GLD", "SPDR Gold Trust ETF", "USD", "NYSE" ) );
    list.add( createStock( "SLV", "iShares Silver Trust ETF", "USD", "NYSE" ) );
    list.add( createStock( "UNG", "United States Natural Gas Fd", "USD", "ARCX" ) );
    list.add( createStock( "USO", "United States Oil Fd LP", "USD", "ARCX" ) );

    // Currencies
    list.add( createStock( "SHY", "iShs 1-3 yr Treas Bd ETF", "USD", "ARCX" ) );
    list.add( createStock( "FXE", "CurrencyShs Euro Trust", "USD", "ARCX" ) );
    list.add( createStock( "FXY", "CurrencyShs Japanese Yen", "USD", "ARCX" ) );

    list.add( createStock( "PFF", "iShs US Pfd Stk ETF", "USD", "ARCX" ) );
    list.add( createStock( "PGX", "PwrShrs Pfd Portfolio", "USD", "ARCX" ) );

    // Mutual funds are added last, each with USD and the NASDAQ code, through createMutualFund
    // rather than createStock.
    list.add( createMutualFund( "AAGPX", "Amern Aadv Lg Cap Val Plan Ahd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "BUFSX", "Buffalo Small Cap Fd Inc", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FBGRX", "Fid Secs Fd Blue Chip Grth Fd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FCNTX", "Franklin Global Real Estate Fd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FFFAX", "Fid Freedom Incm Fd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FFFCX", "Fid Freedom 2010 Fd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FFFDX", "Fid Freedom 2020 Fd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FFFEX", "Fid Freedom 2030 Fd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FFFFX", "Fid Freedom 2040 Fd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FFFVX", "Fidelity Freedom 2005", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FFTHX", "Fidelity Freedom 2035", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FFTWX", "Fidelity Freedom 2025", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FFVFX", "Fidelity Freedom 2015", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FLBIX", "Spartan Long Term Treasury Bond", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FMAGX", "Fid Magellan Fd Inc", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FMCSX", "Fid Mid Cap Stock Fd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "FSTMX", "Fid Spartan Total Mkt Index Fd", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "NBGEX", "Neub & Berm Genesis Tr", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "PTRAX", "Pimco Fds Total Return Admin", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "REREX", "American Fds Europac Grw R-4", "USD", "NASDAQ" ) );
    list.add( createMutualFund( "STSVX", "The Boston Co Sml Cap Val Fd", "USD", "NASDAQ" ) );

    // Because a new list is built per call, callers may add or remove entries without affecting
    // what later calls return.
    return list;
  }
  
  @Override
  public List getSymbolGroups()
  {
    // Starts from the inherited default groups, then appends three more; each NamedEntries gets a
    // label string followed by symbol strings, and the list is rebuilt on every call.
    List list = new ArrayList();
    list.addAll( getDefaultSymbolGroups() );
    // Every symbol here matches a $-prefixed symbol passed to createIndex in
    // getDefaultInstruments.
    list.add( new NamedEntries( "Indices", 
        "$INDU", "$COMPX", "$INX", "$TRAN", "$UTIL", "$RUT", "$VIX.X", "$NYA.X", "$TICK", 
        "$TRIN", "$ADV", "$DECL" ) );
    // All 20 pairs here appear among the forex symbols in getDefaultInstruments; some pairs there,
    // such as the NZD crosses, are not included in this group.
    list.add( new NamedEntries( "Forex",
        "EURUSD", 
        "EURJPY", 
        "EURGBP", 
        "EURNOK", 
        "EURCHF",    
        "EURAUD",    
        "EURCAD",    
        "USDCAD",
        "USDJPY",
        "USDCHF",
        "USDNOK", 
        "GBPUSD",
        "GBPCAD",
        "GBPAUD",
        "GBPJPY",   
        "AUDUSD",
        "AUDJPY", 
        "AUDNZD", 
        "CADCHF",
        "CADJPY"
        ) );
    // These use the @-prefixed form, matching the second string passed to createInstrument rather
    // than the bare root symbol.
    list.add( new NamedEntries( "Futures", 
        "@ES", "@YM", "@NQ",
        "@DX",
        "@CL", "@NG", "@QM",
        "@GC",
        "@SI",
        "@HG",
        "@CT",
        "@KC") );
    return list;
  }
  
  @Override
  public boolean supportsHistoricalData()
  {
    // Historical data is reported as supported while streaming and option chains, below, are not;
    // each answer is a constant.
    return true;
  }

  @Override
  public boolean supportsStreaming()
  {
    return false;
  }
  
  @Override
  public boolean supportsOptionChains()
  {
    return false;
  }
  
// Order Provider Methods
  
  @Override
  public boolean supportsOrderEntry()
  {
    // The methods from here on answer order-related queries; like the rest of the class they
    // return fixed values.
    return true;
  }
  
  @Override
  public List getAccountTypes()
  {
    // Returns the field itself, so every caller shares the one list created when this service was
    // constructed; a caller that changes it changes what later calls see.
    return accountTypes;
  }
  
  @Override
  public boolean supportsPositions()
  {
    return true;
  }
  
  @Override
  public List getCompatibleServices()
  {
    // Same sharing as getAccountTypes: the one list held by the field is returned on every call.
    return compatibleServices;
  }
  
  @Override
  public Enums.OrderType[] getOrderTypes( MWInstrument instr )
  {
    // The instrument argument is ignored, so MKT, LMT, STP and STPLMT are offered for every
    // instrument, including null, and a fresh array is built each call.
    return new Enums.OrderType[] { Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT };
  }
  
  @Override
  public boolean supportsOrderModification()
  {
    // supportsOrderModification, supportsBracketOrders and supportsOcoOrders each return a
    // constant false.
    return false;
  }
  
  @Override
  public boolean supportsBracketOrders()
  {
    return false;
  }
  
  @Override
  public boolean supportsOcoOrders()
  {
    return false;
  }

  @Override
  public TableColumnInfo[] getOrderColumns()
  {
    // Returns the array stored in Columns.Order.TS, not a copy; the position, account and
    // trade-history getters below work the same way, so changing an element would affect every
    // other user of that shared array.
    return Columns.Order.TS;
  }

  @Override
  public TableColumnInfo[] getPositionColumns()
  {
    return Columns.Position.TS;
  }
  
  @Override
  public boolean isAccountListValid( List accounts )
  {
    // Answers false for any list, null or empty included, without reading its contents.
    return false;
  }
  
  @Override
  public boolean supportsAccountBalance()
  {
    // Account balance and account details are both reported supported, alongside the account
    // columns returned below.
    return true;
  }

  @Override
  public boolean supportsAccountDetails()
  {
    return true;
  }

  @Override
  public TableColumnInfo[] getAccountColumns()
  {
    return Columns.Account.TS;
  }
  
  @Override
  public Enums.TIF[] getTimeInForces(MWInstrument instr, Enums.OrderType orderType)
  {
    // Both arguments are ignored; every instrument and order type, null included, receives the
    // same 13 values in this order, in a new array each call.
    return new Enums.TIF[]{ Enums.TIF.DAY, Enums.TIF.DAY_PLUS, Enums.TIF.GTC, Enums.TIF.GTC_PLUS, Enums.TIF.GTD, Enums.TIF.GTD_PLUS, Enums.TIF.IOC, Enums.TIF.FOK, Enums.TIF.OPG, Enums.TIF.CLO,  Enums.TIF.MIN1,  Enums.TIF.MIN3,  Enums.TIF.MIN5 };
  }

  @Override
  public TableColumnInfo[] getTradeHistoryColumns()
  {
    return Columns.TradeHistory.TS;
  }

  @Override
  public int[] getIntradayIntervals(MWInstrument instr)
  {
    // The same intervals are returned for every instrument; the last value is written as 24*60,
    // which evaluates to 1440, the number of minutes in a day, alongside 1, 5 and 30.
    return new int[] { 1, 5, 30, 24*60 };
  }

  @Override
  public boolean supportsRealtimeQuotes(MWInstrument instr)
  {
    // Realtime quotes and volume are reported for every instrument, while level 2 quotes, extended
    // hours and short selling below are not; none of these checks looks at the instrument.
    return true;
  }
  @Override
  public boolean supportsLevel2Quotes(MWInstrument instr)
  {
    return false;
  }
  @Override
  public boolean supportsExtendedHours(MWInstrument instr)
  {
    return false;
  }

  @Override
  public boolean supportsVolume(MWInstrument instr) 
  {
    return true;
  }
  
  @Override
  public boolean supportsShortSelling(MWInstrument instr) 
  {
    return false;
  }  
  
  @Override
  public TableColumnInfo[] getTickerColumns()
  {
    // Builds a new array per call that mixes instrument descriptors, live ticker fields and
    // position fields in the order listed; unlike the order and position getters, the array
    // returned here is never shared between calls.
    return new TableColumnInfo[] {
        Columns.Instrument.SYMBOL,
        Columns.Instrument.EXCHANGE,
        Columns.Instrument.TITLE, 
        Columns.Instrument.DESCRIPTION,
        Columns.Instrument.NOTES,
        Columns.Instrument.TYPE,
        Columns.Instrument.SECTOR,
        Columns.Instrument.INDUSTRY_GROUP,
        Columns.Ticker.LAST_PRICE,
        Columns.Ticker.ASK_PRICE,
        Columns.Ticker.BID_PRICE,
        Columns.Ticker.MIDPOINT,
        Columns.Ticker.ASK_SIZE,
        Columns.Ticker.BID_SIZE,
        Columns.Ticker.SPREAD,
        Columns.Ticker.LAST_TIMESTAMP,
        Columns.Ticker.VOLUME,
        Columns.Ticker.OPEN,
        Columns.Ticker.CLOSE,
        Columns.Ticker.HIGH,
        Columns.Ticker.LOW,
        Columns.Ticker.PE,
        Columns.Ticker.DIVIDEND_AMOUNT,
        Columns.Ticker.DIVIDEND_YIELD,
        Columns.Ticker.EPS,
        Columns.Ticker.HIGH_52_WEEK,
        Columns.Ticker.LOW_52_WEEK,
        Columns.Ticker.POSITION,
        Columns.Ticker.UNREALIZED_PNL,
        Columns.Ticker.AVG_PRICE,
        Columns.Position.TICKET,
        Columns.Position.QUANTITY,
        Columns.Position.UNREALIZED_PNL,
        Columns.Ticker.CHANGE,
        Columns.Ticker.CHANGE_PER,
        Columns.Ticker.INV_CHANGE,
        Columns.Ticker.INV_CHANGE_PER,
        Columns.Ticker.PERCENT_OFF_HIGH,
        Columns.Ticker.PERCENT_OFF_LOW,
        Columns.Ticker.PERCENT_OFF_OPEN,
        Columns.Ticker.DAY_RANGE,
        Columns.Ticker.DAY_RANGE_PERCENT
    };
  }


}
