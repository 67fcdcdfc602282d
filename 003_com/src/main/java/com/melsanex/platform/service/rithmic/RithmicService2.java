/*
 * Describes a futures trading and data connection to the rest of the platform: the instrument
 * types, order types, time-in-force values, exchanges, columns and features it offers. The
 * constructor fills the environment, data-service and aggregation lists, which later getters
 * return as shared lists. Location and system choices both come from the environment list, with
 * systems filtered by location. Symbol lists come from SymbolUtil's contract settings, and the
 * default watch symbols are resolved from nearest contracts and cached once any are found.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.ContractSettings;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.services.ServiceConnection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RithmicService2 extends ServiceConnection
{
  /**
   * Raw list of REnv values, filled in enum order by the constructor; getLocationNames and
   * getSystemNames read it.
   */
  protected List environments = new ArrayList();
  protected List aggregations;
  protected List dataServices;
  /**
   * Null until getDefaultSymbols finds at least one contract; then reused on every later call.
   */
  protected String cachedNearestSymbols[];

  public RithmicService2(Enums.ServiceType t)
  {
    super(t);
    for (REnv env : REnv.values())
      environments.add(env);
    // Returned as is by getDataServices, so callers share this list.
    dataServices = CommonUtil.toList(new Enums.ServiceType[] {Enums.ServiceType.BARCHART, Enums.ServiceType.FENLABEX});
    // Each item pairs a localized label with a fixed code string.
    aggregations = CommonUtil.toList(new ChoiceItem[] {new ChoiceItem(Messages.get("LBL_NON_AGGREGATED"), "NON_AGG"), new ChoiceItem(Messages.get("LBL_AGGREGATED"), "AGG")});
    // The gateway choice is appended only when CommonUtil allows it, so the list holds two or
    // three items; this is decided once, at construction.
    if (CommonUtil.isGatewayAllowed())
      aggregations.add(new ChoiceItem(Messages.get("LBL_RTRADER_GATEWAY"), "GATEWAY"));
  }

  /**
   * The empty Object array passes no arguments to the message lookup.
   */
  @Override public String getTradingServiceName() { return getMessage("LBL_RITHMIC_GATEWAY", new Object[0]); }
  @Override public String getDataServiceName() { return getMessage("LBL_RITHMIC_DATA", new Object[0]); }

  @Override public boolean hasAggregationChoices() { return true; }
  @Override public List getAggregationChoices() { return aggregations; }
  @Override public boolean supportsStocks() { return false; }
  @Override public boolean supportsFutures() { return true; }
  /**
   * Stocks are excluded here as well as by supportsStocks.
   */
  @Override public Enums.InstrumentType[] getInstrumentTypes() { return new Enums.InstrumentType[] { Enums.InstrumentType.FUTURE, Enums.InstrumentType.SPREAD, Enums.InstrumentType.FUTURE_OPTION }; }
  @Override
  public List getExchanges()
  {
    // A fresh list on each call, so changes made by a caller do not affect later results; each
    // item pairs an exchange code with a longer name.
    List l = new ArrayList();
    l.add(new ChoiceItem("AMEX", "American Stock Exchange"));
    l.add(new ChoiceItem("ARCA", "ARCA"));
    l.add(new ChoiceItem("BATS", "BATS"));
    l.add(new ChoiceItem("BYX", "BYX"));
    l.add(new ChoiceItem("CME", "Chicago Merchantile Exchange"));
    l.add(new ChoiceItem("CBOT", "Chicago Board Of Trade"));
    l.add(new ChoiceItem("COMEX", "Commodities Exchange Center"));
    l.add(new ChoiceItem("EUREX", "European Exchange"));
    l.add(new ChoiceItem("HSFX", "HSFX"));
    l.add(new ChoiceItem("KCBT", "KCBT"));
    l.add(new ChoiceItem("ICE", "International Commodities Exchange"));
    l.add(new ChoiceItem("LIFFE", "LIFFE"));
    l.add(new ChoiceItem("MATIF", "MATIF"));
    l.add(new ChoiceItem("MGEX", "MGEX"));
    l.add(new ChoiceItem("NLX", "NLX"));
    l.add(new ChoiceItem("NYBOT", "New York Board Of Trade"));
    l.add(new ChoiceItem("NYMEX", "New York Mercantile Exchange"));
    return l;
  }

  @Override
  public List getSymbols()
  {
    ArrayList list = new ArrayList();
    // The raw list from SymbolUtil is cast to ContractSettings elements; each becomes one symbol
    // item through toSymbolItem.
    for(ContractSettings f : (List<ContractSettings>) SymbolUtil.getRithmicSymbols())
      list.add(toSymbolItem(f));
    return list;
  }

  @Override
  public List getSymbolCategories()
  {
    ArrayList list = new ArrayList();
    // The full symbol list is fetched once and passed to every category with that category's enum
    // value; categories are added in this fixed order.
    List sym = SymbolUtil.getRithmicSymbols();
    list.add(createCategory("Indices", sym, Enums.FuturesCategory.INDEX));
    list.add(createCategory("Energies", sym, Enums.FuturesCategory.ENERGY));
    list.add(createCategory("Grains", sym, Enums.FuturesCategory.GRAIN));
    list.add(createCategory("Metals", sym, Enums.FuturesCategory.METAL));
    list.add(createCategory("Currencies", sym, Enums.FuturesCategory.CURRENCY));
    list.add(createCategory("Financials", sym, Enums.FuturesCategory.FINANCIAL));
    list.add(createCategory("Softs", sym, Enums.FuturesCategory.SOFT));
    list.add(createCategory("Eurex", sym, Enums.FuturesCategory.EUREX));
    list.add(createCategory("Crypto", sym, Enums.FuturesCategory.CRYPTO));
    return list;
  }

  @Override public boolean supportsSymbolBrowsing() { return true; }

  @Override public boolean supportsSymbolCategories() { return true; }

  @Override public boolean supportsSystemSelection() { return true; }

  @Override public boolean supportsLocationSelection() { return true; }

  @Override
  public List getSystemNames(String location)
  {
    ArrayList list = new ArrayList();
    // Collects the distinct system names of environments whose location name matches the given
    // one, compared with CommonUtil.isEqual.
    Iterator itr = environments.iterator();
    while (itr.hasNext())
    {
      REnv env = (REnv)itr.next();
      if (CommonUtil.isEqual(env.getLocationName(), location))
      {
        String name = env.getSystemName();
        // Duplicate names are skipped with a linear contains check.
        if (!list.contains(name))
          list.add(name);
      }
    }
    // Sorted in natural String order, which is case-sensitive; the cast types the lambda as a
    // String comparator for the raw list.
    list.sort((Comparator<String>) (a, b) -> a.compareTo(b));
    return list;
  }

  /**
   * Fixed defaults, not checked against the environment list.
   */
  @Override public String getDefaultSystemName() { return "Rithmic 01"; }

  @Override public String getDefaultLocationName() { return "Chicago"; }

  @Override
  public List getLocationNames()
  {
    // Same distinct-then-sort steps as getSystemNames, but over every environment's location with
    // no filter.
    ArrayList list = new ArrayList();
    Iterator itr = environments.iterator();
    while (itr.hasNext())
    {
      REnv env = (REnv)itr.next();
      if (!list.contains(env.getLocationName()))
        list.add(env.getLocationName());
    }
    list.sort((Comparator<String>) (a, b) -> a.compareTo(b));
    return list;
  }

  /**
   * Depth is reported for every instrument; the argument is not read.
   */
  @Override public boolean supportsMarketDepth(MWInstrument i) { return true; }

  @Override public boolean supportsOrders() { return true; }

  @Override public List getDataServices() { return dataServices; }
  /**
   * The same six order types for every instrument.
   */
  @Override public Enums.OrderType[] getOrderTypes(MWInstrument i) { return new Enums.OrderType[] {Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.LIT, Enums.OrderType.TRAIL}; }
  @Override public TableColumnInfo[] getOrderColumns() { return Columns.Order.RITHMIC; }
  @Override public TableColumnInfo[] getPositionColumns() { return Columns.Position.RITHMIC; }
  @Override public boolean supportsAccounts() { return true; }
  @Override public TableColumnInfo[] getAccountColumns() { return Columns.Account.RITHMIC; }
  @Override public boolean supportsOrderModify() { return true; }
  @Override public boolean supportsBracketOrders() { return false; }
  @Override public boolean supportsOcoOrders() { return true; }
  @Override public boolean supportsClosePosition() { return true; }
  /**
   * Flattening is reported possible for any account list, since the argument is not read.
   */
  @Override public boolean canFlatten(List accounts) { return true; }
  @Override public boolean supportsTrailingStops() { return true; }
  @Override public boolean supportsOrderReplace() { return true; }
  @Override public boolean supportsCancelAll() { return true; }
  /**
   * Same four TIF values whatever the instrument or order type; GTD is reported unsupported
   * separately.
   */
  @Override public Enums.TIF[] getTIFs(MWInstrument i, Enums.OrderType o) { return new Enums.TIF[] {Enums.TIF.DAY, Enums.TIF.GTC, Enums.TIF.FOC, Enums.TIF.IOC}; }
  @Override public boolean supportsGTD() { return false; }
  @Override public TableColumnInfo[] getClosedPositionColumns() { return Columns.ClosedPosition.RITHMIC; }
  @Override public TableColumnInfo[] getTradeHistoryColumns() { return Columns.TradeHistory.RITHMIC; }
  @Override public boolean supportsOutsideRTH() { return false; }

  @Override
  public String[] getDefaultSymbols()
  {
    // Resolved on the first call; the cache is filled only when at least one contract is found, so
    // if every lookup is null it stays null, the lookups are retried next call and null is
    // returned.
    if (cachedNearestSymbols == null)
    {
      MWInstrument es = MWInstrument.findNearestContract("ES");
      MWInstrument ym = MWInstrument.findNearestContract("YM");
      MWInstrument nq = MWInstrument.findNearestContract("NQ");
      MWInstrument cl = MWInstrument.findNearestContract("CL");
      MWInstrument gc = MWInstrument.findNearestContract("GC");
      MWInstrument si = MWInstrument.findNearestContract("SI");
      MWInstrument zc = MWInstrument.findNearestContract("ZC");
      MWInstrument ge = MWInstrument.findNearestContract("GE");
      MWInstrument _6a = MWInstrument.findNearestContract("6A");
      MWInstrument _6b = MWInstrument.findNearestContract("6B");
      MWInstrument _6c = MWInstrument.findNearestContract("6C");
      List symbols = new ArrayList();
      // Each contract found adds its symbol in this service's form; missing ones are skipped, so
      // the order follows the lookups above and the array may hold fewer than eleven entries.
      if (es != null) symbols.add(es.getSymbol(getServiceType()));
      if (ym != null) symbols.add(ym.getSymbol(getServiceType()));
      if (nq != null) symbols.add(nq.getSymbol(getServiceType()));
      if (cl != null) symbols.add(cl.getSymbol(getServiceType()));
      if (gc != null) symbols.add(gc.getSymbol(getServiceType()));
      if (si != null) symbols.add(si.getSymbol(getServiceType()));
      if (zc != null) symbols.add(zc.getSymbol(getServiceType()));
      if (ge != null) symbols.add(ge.getSymbol(getServiceType()));
      if (_6a != null) symbols.add(_6a.getSymbol(getServiceType()));
      if (_6b != null) symbols.add(_6b.getSymbol(getServiceType()));
      if (_6c != null) symbols.add(_6c.getSymbol(getServiceType()));
      if (!CommonUtil.isEmpty(symbols)) {
        cachedNearestSymbols = (String[]) symbols.toArray(new String[0]);
      }
    }
    return cachedNearestSymbols;
  }

  /**
   * Demo environments are reported unavailable.
   */
  public boolean isDemoSupported() { return false; }

  @Override public boolean supportsClosedPositions() { return true; }
  @Override public boolean supportsTradeHistory() { return true; }
  @Override public boolean supportsOptionChains() { return true; }
  @Override public boolean supportsOptions() { return true; }
  /**
   * Tick, bid/ask and volume history are offered for every instrument.
   */
  @Override public boolean supportsTicks(MWInstrument i) { return true; }
  @Override public boolean supportsBidAskHistory(MWInstrument i) { return true; }
  @Override public boolean supportsVolumeHistory(MWInstrument i) { return true; }
  @Override public boolean supportsGreeks() {return false; }

  @Override public TableColumnInfo[] getCallColumns() { return Columns.CallPut.RITHMIC_CALL_COLS; }
  @Override public TableColumnInfo[] getPutColumns() { return Columns.CallPut.RITHMIC_PUT_COLS; }
  @Override public TableColumnInfo[] getDefaultCallColumns() { return Columns.CallPut.RITHMIC_DEFAULT_CALL_COLS; }
  @Override public TableColumnInfo[] getDefaultPutColumns() { return Columns.CallPut.RITHMIC_DEFAULT_PUT_COLS; }

  /**
   * Returns null, not an empty array.
   */
  @Override public String[] getSearchDirectories() { return null; }
  @Override
  public TableColumnInfo[] getWatchListColumns()
  {
    // Full set of columns offered for watch lists, mixing instrument, ticker and position columns;
    // the default set comes from getStandardColumns instead.
    return new TableColumnInfo[] { Columns.Instrument.SYMBOL, Columns.Instrument.ACTIVE_CONTRACT, Columns.Instrument.EXCHANGE, Columns.Instrument.CURRENCY, Columns.Instrument.TYPE,
        Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_SIZE, Columns.Ticker.BID_ASK_SIZE, Columns.Ticker.SPREAD,
        Columns.Ticker.LAST_TIMESTAMP, Columns.Instrument.EXPIRY_DATE, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.SETTLE, Columns.Ticker.VOLUME, Columns.Ticker.OPEN_INTEREST, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER,
        Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT, Columns.Ticker.HIGH, Columns.Ticker.LOW,
        Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES,
        Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.PIPS, Columns.Ticker.AVG_PRICE,
        // Position columns
        Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL };
  }
  @Override public TableColumnInfo[] getDefaultWatchListColumns() { return getStandardColumns(); }

  /**
   * Same fixed pair for every instrument; the argument is ignored.
   */
  @Override public int[] getIntradayRange(MWInstrument i) { return new int[] {1, 1440}; }

  @Override public boolean supportsHistoricalData(MWInstrument i) { return true; }

  @Override public boolean supportsRealtimeBars(MWInstrument i) { return true; }

  @Override public boolean supportsServerSideStops() { return true; }

  @Override public boolean supportsStopLimitOrders() { return true; }

  @Override public boolean supportsAccountUpdates() { return true; }

  @Override
  public boolean isSupported(MWInstrument instr)
  {
    // A null instrument counts as supported.
    if (instr == null) return true;
    String u = instr.getUnderlying();
    // Only an underlying of "6E" is rejected; every other underlying passes.
    return !(CommonUtil.isOneOf(u, new String[] {"6E"}));
  }

  @Override public boolean supportsCommissions() { return false; }
  @Override public boolean supportsMargin() { return false; }
}
