/*
 * Describes one trading service to the shared service framework: its yes/no capability flags, the
 * exchange codes, starter instruments and symbol groups it offers, the order types and
 * time-in-force choices it accepts, and which column sets its tables use. The methods return
 * literal values, references to the two instance fields, shared arrays from Columns, or lists
 * built from factory helpers inherited from AbstractService. No method here depends on another
 * having been called first. The lists tie together by symbol spelling: the groups in
 * getSymbolGroups name symbols that getDefaultInstruments creates, and those instruments name
 * exchange codes listed by getExchanges.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.TradeHistory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/** Describes the capabilities, default instruments and table columns of the TradeStation service. */
public class TradeStationService3 extends AbstractService
{
  /**
   * Built once per instance from two pairs whose name and value are the same string.
   * getAccountModes hands out this same object on every call, so any change made through the
   * returned reference is seen by every later caller of this instance.
   */
  private List accountModes = Util.list(new NameValuePair[] { new NameValuePair("Live", "Live"), new NameValuePair("Demo", "Demo") });

  /**
   * Three data feed service types, returned by reference from getDataServices, so the order
   * written here is the order callers receive.
   */
  private List dataFeedServices = Util.list(new ServiceType[] { ServiceType.BARCHART, ServiceType.FENLABEX, ServiceType.BRIVATO });

  public TradeStationService3()
  {
    // Passes the service type constant to the base class along with three string identifiers; the
    // trailing null, null and false are handed on unchanged.
    super(ServiceType.TRADE_STATION, "TradeStation", "TS", "HELP_TRADE_STATION", null, null, false);
  }

  @Override
  public String getLoginMessageKey()
  {
    return "MSG_TS_LOGIN";
  }

  public boolean supportsAccountLogin()
  {
    return true;
  }

  /**
   * Order streaming, quote streaming and historical snapshots all report false, while
   * supportsTickerSnapshots and supportsRealTime further down report true.
   */
  public boolean supportsOrderStreaming()
  {
    return false;
  }

  public boolean supportsQuoteStreaming()
  {
    return false;
  }

  public boolean supportsHistoricalSnapshot()
  {
    return false;
  }

  @Override
  public boolean supportsPositionsSync()
  {
    return true;
  }

  @Override
  public boolean supportsOrderCancel()
  {
    return true;
  }

  @Override
  public boolean supportsOrderModify()
  {
    return true;
  }

  @Override
  public boolean supportsBracketOrders()
  {
    return true;
  }

  @Override
  public InstrumentType[] getInstrumentTypes()
  {
    // A new array is built on each call, so a caller may reorder or overwrite its copy without
    // affecting other callers.
    return new InstrumentType[] {
      InstrumentType.STOCK,
      InstrumentType.FUTURE,
      InstrumentType.CASH,
      InstrumentType.INDEX,
    };
  }

  @Override
  public List getExchanges()
  {
    // A fresh list each call, in insertion order. Every exchange code passed to createIndex,
    // createInstrument, createStock and createFund in getDefaultInstruments appears here. If a
    // code is removed from this list, the entries that use it name an exchange that this list no
    // longer holds.
    List list = new ArrayList();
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
    // NA carries an empty description. It is the exchange code given to the index entries $TIKI,
    // $INDU, $TRAN and $UTIL.
    list.add(new NameValuePair("NA", ""));
    list.add(new NameValuePair("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
    list.add(new NameValuePair("NASD", "National Association of Securities Dealers"));
    list.add(new NameValuePair("NASDQ", "NASDAQ Global Market"));
    list.add(new NameValuePair("NASDS", "NASDAQ Capital Market"));
    list.add(new NameValuePair("NASGS", "NASDAQ Global Select Market"));
    list.add(new NameValuePair("NYBOT", "New York Board of Trade"));
    list.add(new NameValuePair("NYMEX", "New York Merchantile Exchange"));
    list.add(new NameValuePair("NYSE", "New York Stock Exchange"));
    // The description simply repeats the code; YI is the instrument created with this exchange.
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

  @Override
  public String[] getDefaultSymbols() { return new String[] { "AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C" }; }

  @Override
  public List getDefaultInstruments()
  {
    // Entries are appended in blocks: currency pairs, indices, futures, stocks with the inherited
    // lists, then funds. ArrayList keeps exactly this order, so moving a line changes where that
    // instrument appears.
    List list = new ArrayList();

    // Most pairs pass the numeric pair 0.00001 and 0.0001; in each call the second number is ten
    // times the first.
    list.add(createForex("AUDCAD", "Aust Dollar/CDN Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createForex("AUDCHF", "Aust Dollar/Swiss Franc", "FOREX", 0.00001, 0.0001));
    // Every yen pair (AUDJPY, CADJPY, CHFJPY, EURJPY, GBPJPY, NZDJPY, SGDJPY and USDJPY) goes
    // through createScaledForex with 0.001 and 0.01 and an extra argument of 100, a hundred times
    // the values the other pairs use.
    list.add(createScaledForex("AUDJPY", "Aust Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100));
    list.add(createForex("AUDNZD", "Aust Dollar/New Zealand $", "FOREX", 0.00001, 0.0001));
    list.add(createForex("AUDUSD", "Aust Dollar/US Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createForex("CADCHF", "CDN Dollar/Swiss Franc", "FOREX", 0.00001, 0.0001));
    list.add(createScaledForex("CADJPY", "CDN Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100));
    list.add(createScaledForex("CHFJPY", "Swiss Franc/Japanese Yen", "FOREX", 0.001, 0.01, 100));
    list.add(createForex("EURAUD", "Euro/Aust Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createForex("EURCAD", "Euro/CDN Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createForex("EURCHF", "Euro/Swiss Franc", "FOREX", 0.00001, 0.0001));
    list.add(createForex("EURDKK", "Euro/Denmark Kroner", "FOREX", 0.00001, 0.0001));
    list.add(createForex("EURGBP", "Euro/British Pound", "FOREX", 0.00001, 0.0001));
    list.add(createScaledForex("EURJPY", "Euro/Japanese Yen", "FOREX", 0.001, 0.01, 100));
    list.add(createForex("EURNOK", "Euro/Norwegian Krone", "FOREX", 0.00001, 0.0001));
    list.add(createForex("EURNZD", "Euro/New Zealand $", "FOREX", 0.00001, 0.0001));
    list.add(createForex("EURPLN", "Euro/Polish Zloty", "FOREX", 0.00001, 0.0001));
    list.add(createForex("EURSEK", "Euro/Swedish Kronor", "FOREX", 0.00001, 0.0001));
    list.add(createForex("EURUSD", "Euro/US Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createForex("GBPAUD", "British Pound/Aust Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createForex("GBPCAD", "British Pound/CDN Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createScaledForex("GBPJPY", "British Pound/Japanese Yen", "FOREX", 0.001, 0.01, 100));
    list.add(createForex("GBPNZD", "British Pound/New Zealand $", "FOREX", 0.00001, 0.0001));
    list.add(createForex("GBPUSD", "British Pound/US Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createForex("NZDCAD", "New Zealand $/CDN Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createForex("NZDCHF", "New Zealand $/Swiss Franc", "FOREX", 0.00001, 0.0001));
    list.add(createScaledForex("NZDJPY", "New Zealand $/Japanese Yen", "FOREX", 0.001, 0.01, 100));
    list.add(createForex("NZDUSD", "New Zealand $/US Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createScaledForex("SGDJPY", "Singapore Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100));
    list.add(createForex("USDCAD", "US Dollar/CDN Dollar", "FOREX", 0.00001, 0.0001));
    list.add(createForex("USDCHF", "US Dollar/Swiss Franc", "FOREX", 0.00001, 0.0001));
    list.add(createForex("USDDKK", "US Dollar/Denmark Kroner", "FOREX", 0.00001, 0.0001));
    // USDHKD, and USDSGD below, pass 0.000001 and 0.00001, ten times smaller than the values the
    // other createForex calls use.
    list.add(createForex("USDHKD", "US Dollar/Hong Kong Dollar", "FOREX", 0.000001, 0.00001));
    list.add(createScaledForex("USDJPY", "US Dollar/Japanese Yen", "FOREX", 0.001, 0.01, 100));
    list.add(createForex("USDMXN", "US Dollar/Mexican Peso", "FOREX", 0.00001, 0.0001));
    list.add(createForex("USDNOK", "US Dollar/Norwegian Krone", "FOREX", 0.00001, 0.0001));
    list.add(createForex("USDSEK", "US Dollar/Swedish Kronor", "FOREX", 0.00001, 0.0001));
    list.add(createForex("USDSGD", "US Dollar/Singapore Dollar", "FOREX", 0.000001, 0.00001));

    // Each index gets a symbol, a description, a currency and an exchange code. Every index symbol
    // begins with a dollar sign, and the Indices group in getSymbolGroups refers to them in that
    // form.
    list.add(createIndex("$ADVA", "AMEX Advancing Issues", "USD", "AMEX"));
    list.add(createIndex("$DECLA", "AMEX Declining Issues", "USD", "AMEX"));
    list.add(createIndex("$UNCHA", "AMEX Unchanged Issues", "USD", "AMEX"));
    list.add(createIndex("$TIKI", "DJIA Tick Index", "USD", "NA"));
    list.add(createIndex("$INDU", "Dow Jones Industrial Average", "USD", "NA"));
    list.add(createIndex("$TRAN", "Dow Jones Transportation Index", "USD", "NA"));
    list.add(createIndex("$UTIL", "Dow Jones Utilities Index", "USD", "NA"));
    list.add(createIndex("$RUT", "Russell 2000 Index", "USD", "NASDAQ"));
    // The .X suffix is part of the symbol. The Indices group lists $VIX.X and $NYA.X with the
    // suffix, so the two spellings must stay identical.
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

    // Each future passes a bare root first and the same root with a leading @ second. The Futures
    // group in getSymbolGroups lists the @ form, so a change to one spelling has to be made in
    // both places.
    list.add(createInstrument("ES", "@ES", "E-Mini S&P 500", "USD", "CME", InstrumentType.FUTURE, 0.25, 1));
    list.add(createInstrument("YM", "@YM", "Mini Dow Jones Indus", "USD", "CBOT", InstrumentType.FUTURE, 1, 1));
    list.add(createInstrument("NQ", "@NQ", "E-Mini NASDAQ 100", "USD", "CME", InstrumentType.FUTURE, 0.25, 1));
    list.add(createInstrument("NG", "@NG", "Natural Gas Futures", "USD", "NYMEX", InstrumentType.FUTURE, 0.001, 1));
    list.add(createInstrument("CL", "@CL", "Light Crude Oil", "USD", "NYMEX", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("QM", "@QM", "Light Crude Oil E-MINY", "USD", "NYMEX", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("QU", "@QU", "E-Mini Gasoline", "USD", "NYMEX", InstrumentType.FUTURE, 0.001, 1));
    list.add(createInstrument("HO", "@HO", "Heating Oil", "USD", "NYMEX", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("ZI", "@ZI", "Silver Futures ECBT", "USD", "CBOT", InstrumentType.FUTURE, 0.001, 1));
    list.add(createInstrument("CT", "@CT", "Cottom#2 Futures", "USD", "ICEUS", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("FC", "@FC", "Feeder Cattle", "USD", "CME", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("LC", "@LC", "Live Cattle Futures", "USD", "CME", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("LH", "@LH", "Lean Hogs Futures", "USD", "CME", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("PB", "@PB", "Frozen Pork Bellies Futures", "USD", "CME", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("KC", "@KC", "Coffee Futures", "USD", "ICEUS", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("SB", "@SB", "Sugar#11 Futures", "USD", "ICEUS", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("HG", "@HG", "Copper Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("PL", "@PL", "Platinum Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.1, 1));
    list.add(createInstrument("GC", "@GC", "Gold Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.1, 1));
    list.add(createInstrument("YG", "@YG", "Gold Mini Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.1, 1));
    list.add(createInstrument("SI", "@SI", "Silver Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.001, 1));
    list.add(createInstrument("DX", "@DX", "US Dollar Index", "USD", "ICEUS", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("YI", "@YI", "Silver Mini Futures", "USD", "NYSEL", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("TF", "@TF", "Mini Russell 2000", "USD", "ICEUS", InstrumentType.FUTURE, 0.1, 1));
    list.add(createInstrument("NK", "@NK", "Nikkei 225", "USD", "CME", InstrumentType.FUTURE, 0.01, 1));
    // The four EUREX contracts pass EUR as currency; every other future in this method passes USD.
    list.add(createInstrument("FDAX", "@FDAX", "DAX Futures", "EUR", "EUREX", InstrumentType.FUTURE, 0.5, 1));
    list.add(createInstrument("FESX", "@FESX", "Euro Stoxx 50 Index", "EUR", "EUREX", InstrumentType.FUTURE, 1, 1));
    list.add(createInstrument("TY", "@TY", "10 Year US Treasury Notes", "USD", "CBOT", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("FV", "@FV", "5 Year US Treasury Notes", "USD", "CBOT", InstrumentType.FUTURE, 0.01, 1));
    // 0.03125 is exactly 1/32, while the neighbouring futures use decimal steps such as 0.01.
    list.add(createInstrument("US", "@US", "30 Year US Treasury Bonds", "USD", "CBOT", InstrumentType.FUTURE, 0.03125, 1));
    list.add(createInstrument("FGBL", "@FGBL", "Euro Bund", "EUR", "EUREX", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("FGBM", "@FGBM", "Euro Bobl", "EUR", "EUREX", InstrumentType.FUTURE, 0.01, 1));

    // This block of currency futures uses a step of 0.0001. The one exception, JY, is described by
    // the comment below.
    list.add(createInstrument("EC", "@EC", "Euro FX", "USD", "CME", InstrumentType.FUTURE, 0.0001, 1));
    list.add(createInstrument("BP", "@BP", "British Pound", "USD", "CME", InstrumentType.FUTURE, 0.0001, 1));
    // This is the only future created with a price multiplier, with a step of 0.000001 and
    // a factor of 100.0. The other currency futures use 0.0001.
    list.add(createFuture("JY", "@JY", "Japanese Yen", "USD", "CME", InstrumentType.FUTURE, 0.000001, 1, 100.0));
    list.add(createInstrument("AD", "@AD", "Australian Dollar", "USD", "CME", InstrumentType.FUTURE, 0.0001, 1));
    list.add(createInstrument("CD", "@CD", "Canadian Dollar", "USD", "CME", InstrumentType.FUTURE, 0.0001, 1));
    list.add(createInstrument("DX", "@DX", "US Dollar Index", "USD", "CME", InstrumentType.FUTURE, 0.0001, 1));
    list.add(createInstrument("SF", "@SF", "Swiss Franc", "USD", "CME", InstrumentType.FUTURE, 0.0001, 1));

    // The three grain contracts use a 0.25 step, the same as ES and NQ above.
    list.add(createInstrument("C", "@C", "Corn", "USD", "CME", InstrumentType.FUTURE, 0.25, 1));
    list.add(createInstrument("S", "@S", "Soybeans", "USD", "CME", InstrumentType.FUTURE, 0.25, 1));
    list.add(createInstrument("W", "@W", "Wheat", "USD", "CME", InstrumentType.FUTURE, 0.25, 1));

    list.add(createInstrument("SB", "@SB", "Sugar #11", "USD", "CME", InstrumentType.FUTURE, 0.01, 1));
    list.add(createInstrument("LC", "@LC", "Live Cattle", "USD", "CME", InstrumentType.FUTURE, 0.025, 1));
    list.add(createInstrument("KC", "@KC", "Coffee", "USD", "ICEUS", InstrumentType.FUTURE, 0.05, 1));
    list.add(createInstrument("CT", "@CT", "Cotton #2", "USD", "ICEUS", InstrumentType.FUTURE, 1, 1));
    list.add(createInstrument("CC", "@CC", "Cocoa", "USD", "ICEUS", InstrumentType.FUTURE, 1, 1));
    list.add(createInstrument("LH", "@LH", "Lean Hogs", "USD", "CME", InstrumentType.FUTURE, 0.025, 1));

    // FAS is added before the two inherited lists and the remaining stocks after them, so where
    // each stock lands in the result depends on this call order.
    list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
    // Both lists come from base-class methods; addAll appends their elements in their own order
    // after FAS.
    list.addAll(getStandardInstruments());
    list.addAll(getSupplementalInstruments());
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

    // mutual funds
    list.add(createFund("AAGPX", "Amern Aadv Lg Cap Val Plan Ahd", "USD", "NASDAQ"));
    // Funds take the same four arguments as stocks. Every fund in this block is placed on NASDAQ.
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
    // No caching: each call repeats every factory call and returns a separate list.
    return list;
  }

  @Override
  public List getSymbolGroups()
  {
    // The inherited base symbol lists come first, then the Indices, Forex and Futures groups, in
    // that order. Every symbol named in these three groups is one that getDefaultInstruments
    // creates.
    List list = new ArrayList();
    list.addAll(getBaseSymbolLists());
    list.add(new NamedEntries("Indices", "$INDU", "$COMPX", "$INX", "$TRAN", "$UTIL", "$RUT", "$VIX.X", "$NYA.X", "$TICK", "$TRIN", "$ADV", "$DECL"));
    // Twenty of the thirty-eight currency pairs created in getDefaultInstruments, in this order
    // rather than alphabetical order.
    list.add(new NamedEntries("Forex", "EURUSD", "EURJPY", "EURGBP", "EURNOK", "EURCHF", "EURAUD", "EURCAD", "USDCAD", "USDJPY", "USDCHF", "USDNOK",
                              "GBPUSD", "GBPCAD", "GBPAUD", "GBPJPY", "AUDUSD", "AUDJPY", "AUDNZD", "CADCHF", "CADJPY"));
    // Uses the @ form, which is the second argument given to createInstrument, not the bare root.
    list.add(new NamedEntries("Futures", "@ES", "@YM", "@NQ", "@DX", "@CL", "@NG", "@QM", "@GC", "@SI", "@HG", "@CT", "@KC"));
    return list;
  }

  /**
   * Symbol search is reported as supported; option chains and fundamentals are not.
   */
  @Override
  public boolean supportsSymbolSearch() { return true; }

  @Override
  public boolean supportsOptionChains() { return false; }

  @Override
  public boolean supportsFundamentals() { return false; }

  public boolean supportsTickerSnapshots() { return true; }

  /**
   * Returns the field itself, not a copy, so every caller shares the same list.
   */
  public List getAccountModes() { return accountModes; }

  @Override
  public boolean supportsMultipleAccounts()
  {
    return true;
  } // Supports multiple accounts.

  @Override
  public List getDataServices()
  {
    // Returns the same list object on every call; callers share it with this instance.
    return dataFeedServices;
  }

  @Override
  public OrderType[] getOrderTypes(MWInstrument instrument)
  {
    // The instrument argument is never read, so every instrument, including null, gets the same
    // five order types in a new array.
    return new OrderType[] {
      OrderType.MKT,
      OrderType.LMT,
      OrderType.STP,
      OrderType.STPLMT,
      OrderType.TRAIL,
    };
  }

  public boolean supportsBracketOrderTypes()
  {
    return true;
  }

  public boolean supportsOrderNotes()
  {
    return true;
  }

  @Override
  public TableColumnInfo[] getOrderColumns()
  {
    // Returns the array held in Columns.Order rather than a copy, so writing into the result
    // changes it for every user of that constant.
    return Columns.Order.TS;
  }

  @Override
  public TableColumnInfo[] getPositionColumns()
  {
    // Position columns come from the TS set, as order and trade history columns do.
    return Columns.Position.TS;
  }

  @Override
  public boolean supportsCloseAll()
  {
    // Close-all and account balances are both reported as supported.
    return true;
  }

  @Override
  public boolean supportsAccountBalances()
  {
    return true;
  }

  public boolean supportsAccountSelection(List accountValues)
  {
    // The account values are never examined, so the answer is true for any list, whether empty or
    // null.
    return true;
  }

  @Override
  public boolean supportsMarginInfo()
  {
    // Margin information and account positions are reported as supported, alongside balances.
    return true;
  }

  public boolean supportsAccountPositions()
  {
    return true;
  }

  @Override
  public TableColumnInfo[] getAccountColumns()
  {
    // Account columns use the TS3 set, while order, position and trade history columns use TS.
    return Columns.Account.TS3;
  }

  @Override
  public TIF[] getTifOptions(MWInstrument instrument, OrderType orderType)
  {
    // Both arguments are ignored; the same thirteen values come back in this order for any
    // instrument and order type, in a new array each call.
    return new TIF[] {
      TIF.DAY,
      TIF.DAY_PLUS,
      TIF.GTC,
      TIF.GTC_PLUS,
      TIF.GTD,
      TIF.GTD_PLUS,
      TIF.IOC,
      TIF.FOK,
      TIF.OPG,
      TIF.CLO,
      TIF.MIN1,
      TIF.MIN3,
      TIF.MIN5
    };
  }
  
  @Override
  public TableColumnInfo[] getTradeHistoryColumns()
  {
    // The shared Columns.TradeHistory array is returned by reference, like the other column
    // getters.
    return Columns.TradeHistory.TS;
  }

  @Override
  public boolean supportsExtendedHours(MWInstrument instrument)
  {
    // False for every instrument; the argument is never read.
    return false;
  }

  @Override
  public int[] getBarIntervals(MWInstrument instrument)
  {
    // Four fixed values in ascending order, the same for every instrument; the argument is not
    // read, and a new array is made per call.
    return new int[] { 1, 5, 30, 1440 };
  }

  @Override
  public boolean supportsRealTime(MWInstrument instrument)
  {
    // True regardless of instrument, unlike the streaming flags near the top of the class, which
    // report false.
    return true;
  }

  @Override
  public boolean supportsShortSelling(MWInstrument instrument)
  {
    // Short selling is reported as unavailable for every instrument; the argument is not
    // consulted.
    return false;
  }
  
  @Override
  public boolean supportsHistoricalData(MWInstrument instrument) { return true; }

  @Override
  public boolean supportsOptionTrading()
  {
    // Option trading and futures spreads both report false, matching supportsOptionChains above.
    return false;
  }

  public boolean supportsFuturesSpreads()
  {
    return false;
  }

  @Override
  public TableColumnInfo[] getAllCallColumns()
  {
    // The call and put column getters are still defined. Judging by the constant names, the two
    // All methods return the full sets and the two plain ones the default subsets, each as the
    // shared array from Columns.CallPut.
    return Columns.CallPut.TS_CALL_COLS;
  }

  @Override
  public TableColumnInfo[] getAllPutColumns()
  {
    return Columns.CallPut.TS_PUT_COLS;
  }

  @Override
  public TableColumnInfo[] getCallColumns()
  {
    return Columns.CallPut.TS_DEFAULT_CALL_COLS;
  }

  @Override
  public TableColumnInfo[] getPutColumns()
  {
    return Columns.CallPut.TS_DEFAULT_PUT_COLS;
  }

  public boolean supportsInstrumentLookup(MWInstrument instrument)
  {
    // True without looking at the instrument, so lookup is offered for any instrument, null
    // included.
    return true;
  }

  /**
   * A new array is built on each call. Instrument, ticker and position columns are mixed in one
   * list, and its order sets the order in which the columns are offered. Both
   * Columns.Ticker.UNREALIZED_PNL and Columns.Position.UNREALIZED_PNL are listed because they come
   * from different column sets.
   */
  @Override
  public TableColumnInfo[] getQuoteColumns()
  {
    // Forty-two entries: descriptive instrument fields first, then prices, sizes and daily
    // statistics, then position data, then change and range measures. Inserting a column shifts
    // the position of every column after it.
    return new TableColumnInfo[] { Columns.Instrument.SYMBOL, Columns.Instrument.EXCHANGE, Columns.Instrument.TITLE, Columns.Instrument.DESCRIPTION,  
        Columns.Instrument.NOTES, Columns.Instrument.TYPE, Columns.Instrument.SECTOR, Columns.Instrument.INDUSTRY_GROUP, Columns.Ticker.LAST_PRICE,
        Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_SIZE,
        Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.VOLUME, Columns.Ticker.OPEN, Columns.Ticker.CLOSE,
        Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.PE, Columns.Ticker.DIVIDEND_AMOUNT, Columns.Ticker.DIVIDEND_YIELD, Columns.Ticker.EPS, 
        Columns.Ticker.HIGH_52_WEEK, Columns.Ticker.LOW_52_WEEK, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.AVG_PRICE,
        Columns.Position.TICKET, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, 
        Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH,  Columns.Ticker.PERCENT_OFF_LOW,
        Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT };
  }

}
