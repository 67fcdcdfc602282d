/*
 * Describes a history-only market data service to the platform: it lists instrument types,
 * exchanges, default symbols, watch lists, table columns and bar intervals, and reports which
 * features it supports. getDefaultInstruments builds the largest piece of state, a list made from
 * hand-written currency, stock and index entries followed by lists from inherited helpers. It then
 * runs setGoogleId over that finished list to attach service ids by symbol, so those overrides
 * only reach instruments already added. Every getter builds a new array or list on each call, so
 * callers can change the result without affecting later calls.
 */
package app.google;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import app.trade.InstrumentInfo;

import java.util.ArrayList;
import java.util.List;

public class GoogleYahooService extends AbstractService {
  /**
   * Passes the GOOGLE service type, display and help key strings, a null and false up to
   * AbstractService, which decides what each argument means.
   */
  public GoogleYahooService() {
    super(Enums.ServiceType.GOOGLE, "Google/Yahoo", "Google", "HELP_GOOGLE_YAHOO",
        "DISCLAIMER_GOOGLE", null, false);
  }

  /**
   * The service accepts three instrument types; isQuotable below further excludes cash instruments
   * from quoting.
   */
  @Override
  public InstrumentType[] getInstrumentTypes() {
    return new InstrumentType[] { InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.CASH };
  }

  /**
   * Returns code/description pairs in a fixed order; the list holds 14 entries but the NASDAQ code
   * appears twice, so anything keyed by code sees 13 distinct codes.
   */
  @Override
  public List getExchanges() {
    List list = new ArrayList();
    list.add(new NameValuePair("NYSE", "New York Stock Exchange"));
    list.add(new NameValuePair("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
    list.add(new NameValuePair("NYSEARCA", "New York Stock Exchange - ARCA"));
    list.add(new NameValuePair("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
    list.add(new NameValuePair("AMEX", "American Stock Exchange"));
    list.add(new NameValuePair("CURRENCY", "Currencies"));
    list.add(new NameValuePair("CBOT", "Chicago Board of Trade"));
    list.add(new NameValuePair("CBOE", "Chicago Board of Options Exchange"));
    list.add(new NameValuePair("OPRA", "Options Price Reporting Authority"));
    list.add(new NameValuePair("ASX", "Australian Securities Exchange"));
    list.add(new NameValuePair("TSX", "Toronto Stock Exchange"));
    list.add(new NameValuePair("OTCMKTS", "OTCMKTS"));
    list.add(new NameValuePair("NSE", "NSE"));
    list.add(new NameValuePair("BSE", "BSE"));
    return list;
  }

  /**
   * Returns the plain ticker strings the service starts with; a new array is built each call.
   */
  @Override
  public String[] getDefaultSymbols() {
    return new String[] { "AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY",
        "C" };
  }

  /**
   * setGoogleId casts every element of this list to InstrumentInfo, so each entry added here,
   * including those from the inherited create and get helpers, must be an InstrumentInfo or a
   * ClassCastException is thrown.
   */
  @Override
  public List getDefaultInstruments() {
    List list = new ArrayList();
    // U.S. Dollar pairs
    list.add(createCurrency("USDCAD", "US Dollar/CDN Dollar", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("USDEUR", "US Dollar/European Euro", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("USDAUD", "US Dollar/Australian Dollar", "CURRENCY", 0.00001, 0.0001));
    list.add(createCurrency("USDGBP", "US Dollar/British Pound", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("USDCHF", "US Dollar/Swiss Franc", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("USDDKK", "US Dollar/Denmark Kroner", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("USDNOK", "US Dollar/Norwegian Krone", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("USDMXN", "US Dollar/Mexican Peso", "CURRENCY", .00001, 0.0001));
    // The yen pairs go through createScaledCurrency with a trailing 100 and pass .001 and 0.01,
    // each 100 times the .00001 and 0.0001 used by the other pairs.
    list.add(createScaledCurrency("USDJPY", "US Dollar/Japanese Yen", "CURRENCY", .001, 0.01, 100));

    // British Pound pairs
    list.add(createCurrency("GBPUSD", "British Pound/US Dollar", "CURRENCY", .00001, 0.0001));
    list.add(createScaledCurrency("GBPJPY", "British Pound/Japanese Yen", "CURRENCY", .001, 0.01, 100));
    list.add(createCurrency("GBPCAD", "British Pound/CDN Dollar", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("GBPNZD", "British Pound/NZD Dollar", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("GBPCHF", "British Pound/Swiss Franc", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("GBPAUD", "British Pound/Aussie Dollar", "CURRENCY", .00001, 0.0001));

    // Euro pairs
    list.add(createCurrency("EURUSD", "European Euro/US Dollar", "CURRENCY", 0.00001, .0001));
    list.add(createCurrency("EURCHF", "European Euro/Swiss Franc", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("EURAUD", "European Euro/Australian Dollar", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("EURGBP", "European Euro/British Pound", "CURRENCY", .00001, 0.0001));
    list.add(createScaledCurrency("EURJPY", "European Euro/Japanese Yen", "CURRENCY", .001, 0.01, 100));
    list.add(createCurrency("EURCAD", "European Euro/CDN Dollar", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("EURNZD", "European Euro/NZD Dollar", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("EURNOK", "European Euro/Norwegian Krone", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("EURDKK", "European Euro/Denmark Kroner", "CURRENCY", .00001, 0.0001));

    // Indian Rupee pairs
    list.add(createCurrency("USDINR", "US Dollar/Indian Rupee", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("EURINR", "European Euro/Indian Rupee", "CURRENCY", .00001, 0.0001));
    list.add(createCurrency("GBPINR", "British Pound/Indian Rupee", "CURRENCY", .00001, 0.0001));
    // Unlike the other yen pair, JPYINR uses createScaledCurrency with the same .00001 and 0.0001
    // values as the unscaled pairs.
    list.add(createScaledCurrency("JPYINR", "Japanese Yen/Indian Rupee", "CURRENCY", .00001, 0.0001, 100));

    // Misc Stocks
    list.add(createStock("APP", "American Apparel Inc", "USD", "AMEX"));

    // Misc indexes
    list.add(createIndex("OSPTX", "S&P/TSX Composite Index", "USD", "NONE"));
    // The fourth argument differs per index and NONE is passed for OSPTX; the values are passed to
    // createIndex as given.
    list.add(createIndex("NI225", "NIKKEI 225", "USD", "INDEXNIKKEI"));
    list.add(createIndex("HSI", "HANG SENG Index", "USD", "INDEXHANGSENG"));
    list.add(createIndex("UKX", "FTSE 100", "USD", "INDEXFTSE"));

    // Other Stock and Index ETFs
    list.add(createIndex(".IXIC", "NASDAQ Composite Index", "USD", "INDEXNASDAQ"));
    list.add(createIndex("NDX", "NASDAQ 100 Index", "USD", "INDEXNASDAQ"));
    list.add(createIndex(".INX", "S&P 500 Index", "USD", "INDEXCBOE"));
    list.add(createIndex("DJT", "Dow Jones Transportation Index", "USD", "INDEXDJX"));
    list.add(createIndex(".DJI", "Dow Jones Industrial Average", "USD", "INDEXDJX"));
    list.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSEARCA"));
    list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSEARCA"));
    list.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSEARCA"));
    list.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSEARCA"));
    list.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSEARCA"));
    list.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSEARCA"));
    list.add(createStock("IWM", "iShares Russell 2000 ETF", "USD", "NYSEARCA"));
    list.add(createStock("USO", "United States Oil ETF", "USD", "NYSEARCA"));
    list.add(createStock("XLF", "Financial Select Sector SPDR Fund", "USD", "NYSEARCA"));
    list.add(createStock("XLI", "Industrial Select Sector SPDR Fund", "USD", "NYSEARCA"));
    list.add(createStock("XLK", "Technology Select Sector SPDR Fund", "USD", "NYSEARCA"));
    list.add(createStock("XLP", "Consumer Staples Select Sector SPDR Fund", "USD", "NYSEARCA"));
    list.add(createStock("XLU", "Utilities Select Sector SPDR Fund", "USD", "NYSEARCA"));
    list.add(createStock("XLV", "Health Care Select Sector SPDR Fund", "USD", "NYSEARCA"));
    list.add(createStock("TLT", "iShares 20 Plus Year Treasury Bond ETF", "USD", "NYSEARCA"));

    // The order of these three appends matters for the overrides below: setGoogleId stops at the
    // first symbol match, so a symbol found in more than one source gets its id only on its
    // earliest entry, checked in the order hand-built entries, NASDAQ, NYSE, ASX.
    list.addAll(getNasdaqInstruments());

    list.addAll(getNyseInstruments());

    list.addAll(getAsxInstruments());

    // Google service id overrides for specific symbols
    setGoogleId(list, "MAN", "/m/07zlpl8");
    setGoogleId(list, "AAPL", "/m/07zmbvf");
    setGoogleId(list, "AEO", "/m/07zl8g2");
    setGoogleId(list, "AMC", "/m/02xl4r2");
    setGoogleId(list, "AMP", "/g/1dv45xf4");
    setGoogleId(list, "AMZN", "/m/07zl90k");
    setGoogleId(list, "AXP", "/m/07zlwyr");
    setGoogleId(list, "BAC", "/m/07zlb2g");
    setGoogleId(list, "BHP", "/g/1hbvp3rvb");
    setGoogleId(list, "BIDU", "/m/0clbf3b");
    setGoogleId(list, "BRK.A", "/m/07zk_zc");
    setGoogleId(list, "BXB", "/g/1hbvr4c_y");
    setGoogleId(list, "C", "/m/07zl8rh");
    setGoogleId(list, "CAT", "/m/07zl7l5");
    // CAT and CCL are given the same id string, so both instruments end up with equal service ids.
    setGoogleId(list, "CCL", "/m/07zl7l5");
    setGoogleId(list, "COST", "/m/07zl9fd");
    setGoogleId(list, "CPU", "/m/02xl4v2");
    setGoogleId(list, "CSCO", "/m/07zm4wq");
    setGoogleId(list, "DE", "/m/07zm9hz");
    setGoogleId(list, "DIS", "/m/0dkfy97");
    setGoogleId(list, "EBAY", "/m/07zlgyf");
    setGoogleId(list, "F", "/m/07zm0nx");
    setGoogleId(list, "FCX", "/m/07zlbms");
    setGoogleId(list, "FDX", "/m/07zl0gv");
    setGoogleId(list, "FSLR", "/m/07zllll");
    setGoogleId(list, "GE", "/m/07zlq1p");
    setGoogleId(list, "GOOGL", "/m/07zln7n");
    setGoogleId(list, "GPT", "/m/02xl4ws");
    setGoogleId(list, "GS", "/m/07zlp91");
    setGoogleId(list, "HAL", "/m/07zm6vj");
    setGoogleId(list, "HD", "/m/07zkzvn");
    setGoogleId(list, "HES", "/m/07zlc1s");
    setGoogleId(list, "HMC", "/m/02wtg31");
    setGoogleId(list, "HPQ", "/g/11bc728cy_");
    setGoogleId(list, "IAG", "/g/1hbvpx46n");
    setGoogleId(list, "IBM", "/m/07zlw9w");
    setGoogleId(list, "INTC", "/m/07zkq3x");
    setGoogleId(list, "JCP", "/m/07zl751");
    setGoogleId(list, "KO", "/m/07zl5yq");
    setGoogleId(list, "LLC", "/g/1dv3cvs4");
    setGoogleId(list, "LOW", "/m/07zls_q");
    setGoogleId(list, "LULU", "/m/07zlswx");
    setGoogleId(list, "MCD", "/m/07zkrcn");
    setGoogleId(list, "NCM", "/m/02xl4y8");
    setGoogleId(list, "NFLX", "/m/07zm2vb");
    setGoogleId(list, "NWS", "/g/12hk0k7y8");
    setGoogleId(list, "ORCL", "/g/12m9mn6mr");
    setGoogleId(list, "OSH", "/m/02xl4yv");
    setGoogleId(list, "PBR", "/m/0clbcz5");
    setGoogleId(list, "PHM", "/m/07zllps");
    setGoogleId(list, "QAN", "/m/047ktwz");
    setGoogleId(list, "QCOM", "/m/07zm1xs");
    setGoogleId(list, "QQQ", "/g/1ywbr0zk8");
    setGoogleId(list, "RIG", "/m/07zld_t");
    setGoogleId(list, "RIO", "/g/1dttbgj4");
    setGoogleId(list, "SBUX", "/m/07zltq7");
    setGoogleId(list, "SHLD", "/m/07zlj2x");
    setGoogleId(list, "STO", "/g/1hbvlrz34");
    setGoogleId(list, "TM", "/m/0j55736");
    setGoogleId(list, "TXN", "/g/1hbvlc43v");
    setGoogleId(list, "UA", "/g/11cm16m85w");
    setGoogleId(list, "USB", "/m/07zkzzd");
    setGoogleId(list, "WMT", "/m/07zlm7d");
    setGoogleId(list, "WOW", "/g/1hbvvlzhm");
    setGoogleId(list, "WYNN", "/m/07zkxxn");
    setGoogleId(list, "XOM", "/m/07zkzv8");

    setGoogleId(list, ".DJI", "/m/0cqyw");
    setGoogleId(list, ".INX", "/m/016yss");
    setGoogleId(list, ".IXIC", "/m/02853rl");
    setGoogleId(list, "CSX", "/m/07zly1s");
    setGoogleId(list, "DECK", "/m/07zll5v");
    setGoogleId(list, "DJT", "/m/03zsgh");
    setGoogleId(list, "MSFT", "/m/07zln_9");
    setGoogleId(list, "OSPTX", "/m/0602km");

    return list;
  }

  /**
   * Scans the list from the start and sets the id on the first instrument whose symbol
   * Util.compare matches, then breaks, so each call touches at most one entry. Each call is a
   * linear scan, so the roughly seventy calls above cost about seventy passes over the whole list.
   */
  private void setGoogleId(List list, String symbol, String serviceId) {
    InstrumentInfo info;
    for (Object o : list) {
      info = (InstrumentInfo) o;
      // The list symbol is passed first and the requested symbol second; any case or null handling
      // is decided by Util.compare.
      if (Util.compare(info.getSymbol(), symbol)) {
        info.setServiceId(serviceId);
        break;
      }
    }
  }

  /**
   * Result order is the inherited default symbol lists, then the Indices list, then the ASX list.
   */
  @Override
  public List getWatchLists() {
    List list = new ArrayList();
    list.addAll(getDefaultSymbolLists());
    // Each index symbol named here matches one created in getDefaultInstruments, so a change to a
    // symbol there should also be made here to keep the watch list matching.
    NamedEntries entries = new NamedEntries("Indices", ".DJI", "DJT", ".IXIC", "NDX", ".INX", "OSPTX", "NI225", "HSI", "UKX");
    list.add(entries);
    list.add(getAsxSymbolList());
    return list;
  }

  /**
   * The capability flags from here to isOptionable report that history is the only feature this
   * service supports; the others return false for every call and every instrument.
   */
  @Override
  public boolean supportsRealtime() {
    return false;
  }

  @Override
  public boolean supportsNews() { return false; }

  @Override
  public boolean supportsOptions() {
    return false;
  }

  @Override
  public boolean supportsFundamentals() {
    return false;
  }

  /**
   * Price columns come from the shared time and sale column set; time and sale tables use the
   * separate GOOGLE_COLS set below.
   */
  public TableColumnInfo[] getPriceColumns() {
    return Columns.TimeSale.PRICE_COLS;
  }

  @Override
  public TableColumnInfo[] getTimeSaleColumns() {
    return Columns.TimeSale.GOOGLE_COLS;
  }

  @Override
  public boolean supportsHistory() {
    return true;
  }

  @Override
  public boolean isTradable(MWInstrument instrument) {
    return false;
  }

  @Override
  public boolean isOptionable(MWInstrument instrument) {
    return false;
  }

  /**
   * Returns a new array on each call in this fixed order: instrument fields, then ticker values,
   * then position-related ticker and position columns. The ticker and position columns are listed
   * here even though isTradable returns false for every instrument.
   */
  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    return new TableColumnInfo[] {
        Columns.Instrument.SYMBOL,
        Columns.Instrument.TITLE,
        Columns.Instrument.TYPE,
        Columns.Instrument.EXCHANGE,
        Columns.Instrument.DESCRIPTION,
        Columns.Instrument.NOTES,
        Columns.Instrument.EXPIRY_DATE,
        Columns.Instrument.SECTOR,
        Columns.Instrument.INDUSTRY_GROUP,
        Columns.Ticker.BID_PRICE,
        Columns.Ticker.ASK_PRICE,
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
        Columns.Ticker.HIGH_52_WEEK,
        Columns.Ticker.LOW_52_WEEK,
        Columns.Ticker.EPS,
        Columns.Ticker.DIVIDEND_AMOUNT,
        Columns.Ticker.PE,
        Columns.Ticker.DIVIDEND_YIELD,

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

  /**
   * Quote tables show a shorter fixed subset of the instrument columns: symbol, description and
   * exchange, then last price, change and daily range values.
   */
  @Override
  public TableColumnInfo[] getQuoteColumns() {
    return new TableColumnInfo[] {
        Columns.Instrument.SYMBOL,
        Columns.Instrument.DESCRIPTION,
        Columns.Instrument.EXCHANGE,
        Columns.Ticker.LAST_PRICE,
        Columns.Ticker.CHANGE,
        Columns.Ticker.CHANGE_PER,
        Columns.Ticker.OPEN,
        Columns.Ticker.HIGH,
        Columns.Ticker.LOW,
        Columns.Ticker.CLOSE,
        Columns.Ticker.VOLUME
    };
  }

  /**
   * A null instrument counts as quotable, and otherwise any non-cash instrument is quotable; for
   * example, a stock with isCash false returns true, while an instrument with isCash true returns
   * false.
   */
  @Override
  public boolean isQuotable(MWInstrument instrument) {
    if (instrument == null) return true;
    return !instrument.isCash();
  }

  /**
   * Returns the same three intervals, 1, 5 and 1440, for every instrument, including null, because
   * the argument is never read.
   */
  @Override
  public int[] getBarIntervals(MWInstrument instrument) {
    return new int[] { 1, 5, 1440 };
  }
}
