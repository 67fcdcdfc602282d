/*
 * Describes a market data service to the platform through fixed data rather than live calls. It
 * passes a fixed service type and names to the base constructor, answers capability flags, and
 * supplies static catalogs: exchanges, instrument types, default symbols, default instruments,
 * instrument groups and table columns. The arrays and ArrayLists it returns are built anew on each
 * call. The instruments use exchange codes listed by getExchanges, and the groups name symbols
 * created in getDefaultInstruments, so a renamed code or symbol must be changed in each place.
 */
package barchart;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

public class BarChartDataProvider extends AbstractService
{
  /**
   * Runs the base constructor first, then sets the inherited registrationUrl field, which is not
   * one of the arguments passed to super here.
   */
  public BarChartDataProvider()
  {
    super(Enums.ServiceType.BARCHART, "BarChart", "BarChart", "HELP_BARCHART", null, null, false);
    registrationUrl = "https://www.barchart.com/register/realtime/form.php?ID=MW";
  }

  /**
   * A new array is created on each call, so a caller that edits the returned array leaves later
   * results unchanged.
   */
  @Override
  public String[] getDefaultSymbols() { return new String[] {"AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C"}; }
  /**
   * Tick data is reported as supported, and isHistoricalOnly returning false marks the service as
   * not limited to history.
   */
  @Override
  public boolean supportsTickData() { return true; }
  @Override
  public boolean isHistoricalOnly() { return false; }

  /**
   * Lists the kinds of instrument this service offers, in the order returned, as a new array per
   * call.
   */
  @Override
  public InstrumentType[] getInstrumentTypes()
  {
    return new InstrumentType[] {InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.CASH, InstrumentType.FUTURE, InstrumentType.MUTUAL_FUND, InstrumentType.CRYPTO_CURRENCY};
  }

  /**
   * Each pair is an exchange code and its display text; NONE, AMEX and NASDAQ are the codes the
   * default instruments below use, so dropping one would leave those instruments on an unlisted
   * exchange.
   */
  @Override
  public List getExchanges()
  {
    return Util.list(new NameValuePair("NONE", "No Exchange"), new NameValuePair("AMEX", "American Stock Exchange"), new NameValuePair("NASDAQ", "NASDAQ Stock Exchange"), new NameValuePair("NYSE", "NYSE Stock Exchange"),
        new NameValuePair("OTC", "OTC PinkSheets"), new NameValuePair("OTCBB", "OTC BB"), new NameValuePair("LSE", "London Stock Exchange"), new NameValuePair("NSE", "Nation Stock Exchange of India"), new NameValuePair("TSE", "Toronto Stock Exchange"),
        new NameValuePair("TSX", "TSX Venture Exchange"), new NameValuePair("CME", "Chicago Merchantile Exchange"), new NameValuePair("GLBX", "Global Exchange"),
        new NameValuePair("NYMEX", "New York Merchantile Exchange"), new NameValuePair("CBOT", "Chicago Board of Trade"), new NameValuePair("ECBOT", "Chicago Board of Trade - Electronic"), new NameValuePair("FXCM", "Forex Capital Markets"),
        new NameValuePair("EUREX", "EUREX"), new NameValuePair("ASX", "Australian Securities Exchange"));
  }

  /**
   * Builds the defaults in a fixed order: 37 currency pairs whose symbols start with ^, eight
   * indices starting with $, fifteen funds, and finally the three inherited helper lists.
   */
  @Override
  public List getDefaultInstruments()
  {
    List list = new ArrayList();
    // The two numbers after the exchange are passed through as given; most pairs use .00001 and
    // 0.0001, while some, such as ^USDSGD and ^EURCZK, use values ten times smaller, .000001 and
    // .00001.
    list.add(createForexInstrument("^USDCAD", "US Dollar/Canadian Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^USDCHF", "US Dollar/Swiss Franc", "NONE", .00001, 0.0001));
    // Yen pairs go through createJpyInstrument with values a hundred times larger than the common
    // ones, .001 and 0.01, plus an extra 100 argument; every yen pair below repeats these same
    // three values.
    list.add(createJpyInstrument("^USDJPY", "US Dollar/Japanese Yen", "NONE", .001, 0.01, 100));
    list.add(createForexInstrument("^USDMXN", "US Dollar/Mexican Peso", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^USDNOK", "US Dollar/Norwegian Krone", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^USDDKK", "US Dollar/Denmark Kroner", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^USDSEK", "US Dollar/Sweden Kronor", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^USDSGD", "US Dollar/Singapore Dollars", "NONE", .000001, .00001));
    list.add(createForexInstrument("^USDTRY", "US Dollar/Turkish Liras", "NONE", .000001, .00001));
    list.add(createForexInstrument("^USDZAR", "US Dollar/South African Rand", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^USDCZK", "US Dollar/Czech Republic Koruny", "NONE", .000001, .00001));

    list.add(createForexInstrument("^EURUSD", "European Euro/US Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^EURCHF", "European Euro/Swiss Franc", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^EURAUD", "European Euro/Australian Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^EURCAD", "European Euro/Canadian Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^EURGBP", "European Euro/British Pound", "NONE", .00001, 0.0001));
    list.add(createJpyInstrument("^EURJPY", "European Euro/Japanese Yen", "NONE", .001, 0.01, 100));
    list.add(createForexInstrument("^EURNZD", "European Euro/New Zealand Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^EURSEK", "European Euro/Sweden Kronor", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^EURTRY", "European Euro/Turkish Liras", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^EURNOK", "European Euro/Norwegian Krone", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^EURCZK", "European Euro/Czech Republic Koruny", "NONE", .000001, .00001));
    list.add(createForexInstrument("^EURDKK", "European Euro/Denmark Kroner", "NONE", .00001, 0.0001));

    list.add(createForexInstrument("^GBPUSD", "British Pound/US Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^GBPCHF", "British Pound/Swiss Franc", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^GBPAUD", "British Pound/Australian Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^GBPCAD", "British Pound/Canadian Dollar", "NONE", .00001, 0.0001));
    list.add(createJpyInstrument("^GBPJPY", "British Pound/Japanese Yen", "NONE", .001, 0.01, 100));
    list.add(createForexInstrument("^GBPNZD", "British Pound/New Zealand Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^GBPSEK", "British Pound/Sweden Kronor", "NONE", .00001, 0.0001));

    list.add(createForexInstrument("^CADCHF", "Canadian Dollar/Swiss Franc", "NONE", .00001, 0.0001));
    list.add(createJpyInstrument("^CADJPY", "Canadian Dollar/Japanese Yen", "NONE", .001, 0.01, 100));

    list.add(createForexInstrument("^AUDUSD", "Australian Dollar/US Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^AUDCHF", "Australian Dollar/Swiss Franc", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^AUDCAD", "Australian Dollar/Canadian Dollar", "NONE", .00001, 0.0001));
    list.add(createForexInstrument("^AUDNZD", "Australian Dollar/New Zealand Dollar", "NONE", .00001, 0.0001));
    list.add(createJpyInstrument("^AUDJPY", "Australian Dollar/Japanese Yen", "NONE", .001, 0.01, 100));

    // Indices take USD as currency and NONE as exchange, and their symbols start with $ where the
    // currency pairs above start with ^.
    list.add(createIndexInstrument("$NASX", "NASDAQ Composite Index", "USD", "NONE"));
    list.add(createIndexInstrument("$IUXX", "NASDAQ 100 Index", "USD", "NONE"));
    list.add(createIndexInstrument("$SPX", "S&P 500 Index", "USD", "NONE"));
    list.add(createIndexInstrument("$RUJ", "Russell 2000 Value Index", "USD", "NONE"));
    list.add(createIndexInstrument("$RUO", "Russell 2000 Growth Index", "USD", "NONE"));
    list.add(createIndexInstrument("$DOWT", "Dow Jones Transportation Index", "USD", "NONE"));
    list.add(createIndexInstrument("$DOWU", "Dow Jones Utilities Index", "USD", "NONE"));
    list.add(createIndexInstrument("$DOWI", "Dow Jones Industrial Average", "USD", "NONE"));

    // Fund entries name AMEX as exchange, except the last one, TLT, which uses NASDAQ.
    list.add(createEtfInstrument("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "AMEX"));
    list.add(createEtfInstrument("FAS", "Directional Daily Financial Bull 3x", "USD", "AMEX"));
    list.add(createEtfInstrument("GLD", "SPDR Gold Trust ETF", "USD", "AMEX"));
    list.add(createEtfInstrument("SLV", "iShares Silver Trust ETF", "USD", "AMEX"));
    list.add(createEtfInstrument("XLE", "Energy Select Sector SPDR ETF", "USD", "AMEX"));
    list.add(createEtfInstrument("SPY", "SPDR S&P 500 ETF Trust", "USD", "AMEX"));
    list.add(createEtfInstrument("IWM", "iShares Russell 2000 ETF", "USD", "AMEX"));
    list.add(createEtfInstrument("USO", "United States Oil ETF", "USD", "AMEX"));

    list.add(createEtfInstrument("XLF", "Financial Select Sector SPDR Fund", "USD", "AMEX"));
    list.add(createEtfInstrument("XLI", "Industrial Select Sector SPDR Fund", "USD", "AMEX"));
    list.add(createEtfInstrument("XLK", "Technology Select Sector SPDR Fund", "USD", "AMEX"));
    list.add(createEtfInstrument("XLP", "Consumer Staples Select Sector SPDR Fund", "USD", "AMEX"));
    list.add(createEtfInstrument("XLU", "Utilities Select Sector SPDR Fund", "USD", "AMEX"));
    list.add(createEtfInstrument("XLV", "Health Care Select Sector SPDR Fund", "USD", "AMEX"));
    list.add(createEtfInstrument("TLT", "iShares 20 Plus Year Treasury Bond ETF", "USD", "NASDAQ"));

    // The inherited lists are appended after the hand-built entries, so the hand-built ones always
    // come first in the result.
    list.addAll(getNasdaqInstruments());
    list.addAll(getNyseInstruments());

    list.addAll(getAsxInstruments());

    return list;
  }

  /**
   * Starts with whatever getCommonGroups returns, then adds the indices and currency groups listed
   * by symbol string, then the group from getAsxSymbolList.
   */
  @Override
  public List getDefaultInstrumentGroups()
  {
    List list = new ArrayList();
    list.addAll(getCommonGroups());
    // Entries are plain symbol strings, so each must match a symbol created in
    // getDefaultInstruments exactly, including its $ prefix.
    list.add(new NamedEntries("Indices", "$DOWI", "$DOWT", "$DOWU", "$NASX", "$IUXX", "$SPX", "$RUJ"));
    // Holds 14 of the 37 currency pairs, each named with its ^ prefix, in the order written here
    // rather than the order they are created.
    list.add(new NamedEntries("Forex", "^EURUSD" ,"^EURGBP", "^EURCHF", "^EURCAD", "^USDCAD", "^USDJPY", "^USDCHF", "^USDNOK",  "^GBPUSD", "^GBPCHF", "^AUDUSD", "^AUDCAD", "^AUDNZD", "^AUDJPY"));
    list.add(getAsxSymbolList());
    return list;
  }

  /**
   * Search, history, live quotes and intraday are each reported available as a constant.
   */
  @Override
  public boolean supportsSymbolSearch() { return true; }
  @Override
  public boolean supportsHistoricalData() { return true; }
  @Override
  public boolean supportsRealtimeQuotes() { return true; }
  @Override
  public boolean supportsIntraday() { return true; }

  /**
   * The array holds instrument columns, then ticker columns, then position columns; UNREALIZED_PNL
   * appears twice, once as a Ticker constant and once as a Position constant.
   */
  @Override
  public TableColumnInfo[] getTableColumns()
  {
    return new TableColumnInfo[] {
        Columns.Instrument.UNDERLYING,
        Columns.Instrument.SYMBOL,
        Columns.Instrument.ACTIVE_CONTRACT,
        Columns.Instrument.TITLE,
        Columns.Instrument.TYPE,
        Columns.Instrument.EXCHANGE,
        Columns.Instrument.DESCRIPTION,
        Columns.Instrument.NOTES,
        Columns.Instrument.OPTION_TYPE,
        Columns.Instrument.STRIKE_PRICE,
        Columns.Instrument.EXPIRY_DATE,
        Columns.Instrument.SECTOR,
        Columns.Instrument.INDUSTRY_GROUP,
        Columns.Ticker.ASK_PRICE,
        Columns.Ticker.ASK_SIZE,
        Columns.Ticker.BID_PRICE,
        Columns.Ticker.BID_SIZE,
        Columns.Ticker.BID_ASK_SIZE,
        Columns.Ticker.VOLUME,
        Columns.Ticker.LAST_PRICE,
        Columns.Ticker.LAST_SIZE,
        Columns.Ticker.MIDPOINT,
        Columns.Ticker.LAST_TIMESTAMP,
        Columns.Ticker.HIGH,
        Columns.Ticker.LOW,
        Columns.Ticker.OPEN,
        Columns.Ticker.CLOSE,
        Columns.Ticker.SETTLE,
        Columns.Ticker.CHANGE,
        Columns.Ticker.CHANGE_PER,
        Columns.Ticker.PERCENT_OFF_HIGH,
        Columns.Ticker.PERCENT_OFF_LOW,
        Columns.Ticker.PERCENT_OFF_OPEN,
        Columns.Ticker.INV_CHANGE,
        Columns.Ticker.INV_CHANGE_PER,
        Columns.Ticker.DAY_RANGE,
        Columns.Ticker.DAY_RANGE_PERCENT,
        Columns.Ticker.AVG_VOLUME,
        Columns.Ticker.OPEN_INTEREST,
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
   * Both checks ignore their argument and return true, so every instrument, null included, passes
   * validation and is accepted.
   */
  @Override
  public boolean isValidInstrument(MWInstrument instr)  {  return true; }

  @Override
  public boolean acceptsInstrument(MWInstrument instr)  {  return true; }
}
