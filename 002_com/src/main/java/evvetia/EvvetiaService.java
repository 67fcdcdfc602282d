/*
 * Describes the service to the platform through fixed answers to AbstractService overrides: its
 * instrument types, exchanges, default symbols and instruments, watchlist groups, order and
 * time-in-force choices, and which Columns sets its tables use. The only field is the
 * dependent-service list. No method argument changes any answer, and the list and array getters
 * below build a new collection on each call.
 */
package evvetia;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.TradeHistory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares what the Evvetia service offers: market data, snapshots and level 2, but no trading,
 * accounts, order modify or streaming quotes.
 */
public class EvvetiaService extends AbstractService
{
  /**
   * Holds two other service types; getDependentServices returns this same instance on every call.
   */
  private List dependentServices = Util.list(Enums.ServiceType.BARCHART, Enums.ServiceType.FENLABEX);

  public EvvetiaService() {
    // Service type, id and display name are all Evvetia, with HELP_EVVETIA as the help key.
    super(Enums.ServiceType.EVVETIA, "Evvetia", "Evvetia", "HELP_EVVETIA", null, null, false);
  }

  @Override
  public boolean supportsShorting() { return true; }
  @Override
  public boolean supportsStreaming() { return false; }
  @Override
  public boolean allowsHedging() { return true; }
  @Override
  public boolean allowsNetting() { return true; }
  @Override
  public Enums.InstrumentType[] getInstrumentTypes() { return new Enums.InstrumentType[] { Enums.InstrumentType.STOCK, Enums.InstrumentType.INDEX, Enums.InstrumentType.OPTION }; }

  @Override
  public List<NameValuePair> getExchanges() {
    // Holds eight entries, each pairing an exchange code with its full name.
    List<NameValuePair> list = new ArrayList<>(); 
    list.add(new NameValuePair("NYSE", "New York Stock Exchange"));
    list.add(new NameValuePair("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
    list.add(new NameValuePair("AMEX", "American Stock Exchange"));
    list.add(new NameValuePair("OPRA", "Options Price Reporting Authority"));
    list.add(new NameValuePair("OTCBB", "Over The Counter BB"));
    list.add(new NameValuePair("OTC Other", "Over the Counter Other"));
    list.add(new NameValuePair("CBOT", "Chicago Board of Trade"));
    list.add(new NameValuePair("CBOE", "Chicago Board of Options Exchange"));
    return list;
  }
  
  @Override
  public String[] getDefaultSymbols() {
    // Gives thirteen ticker symbols.
    return new String[] { "AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C" };
  }

  @Override
  public List getDefaultInstruments() {
    // Lists three indices first, then seven stocks, then appends the inherited NYSE and NASDAQ
    // lists in that order. COMP uses NONE as its exchange, while the two Dow indices are filed
    // under CBOT.
    List list = new ArrayList(); 

    list.add(createIndex("COMP", "NASDAQ Composite Index", "USD", "NONE"));
    list.add(createIndex("$DJT", "Dow Jones Transportation Index", "USD", "CBOT"));
    list.add(createIndex("$DJI", "Dow Jones Industrial Average", "USD", "CBOT"));
    list.add(createStock("APP", "American Apparel Inc", "USD", "AMEX"));
    list.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
    list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
    list.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
    list.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
    list.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
    list.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));

    list.addAll(getNyseInstruments());
    list.addAll(getNasdaqInstruments());

    return list;
  }

  @Override
  public List getWatchlistGroups() {
    List list = new ArrayList();
    // Starts with the inherited default symbol lists and appends an Indices group of three symbols
    // last.
    list.addAll(getDefaultSymbolLists());
    list.add(new NamedEntries("Indices", "$DJI","SPX","COMP"));
    return list;
  }

  @Override
  public boolean supportsMarketData() { return true; }

  @Override
  public boolean supportsTrading() { return false; }
  @Override
  public boolean supportsAccounts() { return false; }    
  public boolean supportsBookUpdates() { return false; }
  /**
   * Returns null rather than an empty list, so callers must check for null.
   */
  public List getEnvironments() { return null; }
  public boolean consumeCommands() { return true;}
  public List getDependentServices() { return dependentServices; }

  @Override
  public Enums.OrderType[] getOrderTypes(MWInstrument instrument) { return new Enums.OrderType[] { Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT }; }
  @Override
  public TableColumnInfo[] getOrderColumns() { return Columns.Order.EVVETIA; }
  @Override
  public TableColumnInfo[] getPositionColumns() { return Columns.Position.EVVETIA; }
  @Override
  public TableColumnInfo[] getAccountColumns() { return Columns.Account.EVVETIA; }
  @Override
  public Enums.TIF[] getTimeInForces(MWInstrument instrument, Enums.OrderType type) { return new Enums.TIF[] { Enums.TIF.DAY, Enums.TIF.GTC }; }
  @Override
  public boolean supportsOrderModify() { return false; }
  @Override
  public TableColumnInfo[] getTradeHistoryColumns() { return Columns.TradeHistory.TS; }
  public boolean supportsGroupImport(List list) { return false; }
  @Override
  public boolean supportsSnapshot() { return true; }
  @Override
  public boolean supportsInstrument(final MWInstrument instrument) { return true; }
  @Override
  public TableColumnInfo[] getTimeSaleColumns() { return Columns.TimeSale.PRICE_COLS; }

  @Override
  public boolean supportsMarketDepth() { return true; }
  @Override
  public boolean supportsTicks() { return false; }

  /**
   * Call and put tables each have a full column set here and a default set in the two methods
   * below.
   */
  @Override
  public TableColumnInfo[] getCallColumns() { return Columns.CallPut.EVVETIA_CALL_COLS; }
  @Override
  public TableColumnInfo[] getPutColumns() { return Columns.CallPut.EVVETIA_PUT_COLS; }
  @Override
  public TableColumnInfo[] getDefaultCallColumns() { return Columns.CallPut.EVVETIA_DEFAULT_CALL_COLS; }
  @Override
  public TableColumnInfo[] getDefaultPutColumns() { return Columns.CallPut.EVVETIA_DEFAULT_PUT_COLS; }
  public boolean isEditable(MWInstrument instrument) { return false; }
  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    return new TableColumnInfo[] { Columns.Instrument.SYMBOL, Columns.Instrument.EXCHANGE, Columns.Instrument.TITLE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES,
      Columns.Instrument.TYPE, Columns.Instrument.SECTOR, Columns.Instrument.INDUSTRY_GROUP, Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.SPREAD,
      Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.AVG_PRICE,
      Columns.Position.TICKET, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL,
      Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PE, Columns.Ticker.DIVIDEND_AMOUNT, 
      Columns.Ticker.DIVIDEND_YIELD, Columns.Ticker.EPS, Columns.Ticker.HIGH_52_WEEK, Columns.Ticker.LOW_52_WEEK, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW,
      Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT, Columns.Ticker.VOLUME
    };
  }
}
