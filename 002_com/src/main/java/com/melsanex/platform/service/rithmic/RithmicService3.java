/*
 * Describes what this connection offers to the rest of the platform. Most methods return fixed
 * capability answers; the rest return lists of exchanges, contracts, watchlist groups, locations
 * and systems, column sets, order types and time-in-force choices. The constructor fills the
 * environment list from each REnv value, and the location and system lists read that list. It also
 * builds the data modes once, and the getters return those same list objects. Default symbols are
 * worked out from nearest contracts on first request and then cached.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RithmicService3 extends AbstractService {
  /**
   * Display name and value pairs for the data mode choice. NON_AGG, AGG and GATEWAY are the values
   * a chosen mode carries.
   */
  protected List<NameValuePair> dataModes;
  /**
   * Cache for getDefaultSymbols. It stays null while no nearest contract is found, so the lookup
   * runs again on later calls.
   */
  protected String[] defaultSymbols;
  protected List<Enums.ServiceType> historySources;
  /**
   * Raw list of REnv values. getSystemNames and getLocationNames cast each element back to REnv.
   */
  protected List environments = new ArrayList();

  public RithmicService3(Enums.ServiceType type) {
    super(type);
    for (REnv env : REnv.values())
      environments.add(env);
    // History is taken from two other service types, while supportsHistory below returns false for
    // this one.
    historySources = Util.list(Enums.ServiceType.BARCHART, Enums.ServiceType.FENLABEX);
    dataModes = Util.list(new NameValuePair(Messages.format("LBL_NON_AGGREGATED"), "NON_AGG"),
        new NameValuePair(Messages.format("LBL_AGGREGATED"), "AGG"));
    // The gateway mode is added only on Windows, so the list has three modes there and two
    // elsewhere.
    if (Util.isWindows())
      dataModes.add(new NameValuePair(Messages.format("LBL_RTRADER_GATEWAY"), "GATEWAY"));
  }

  @Override
  public String getGatewayLabel() {
    // Both labels are looked up by message key.
    return getMessage("LBL_RITHMIC_GATEWAY");
  }

  @Override
  public String getDataLabel() {
    return getMessage("LBL_RITHMIC_DATA");
  }

  @Override
  public boolean supportsLiveData() {
    return true;
  }

  @Override
  public List<NameValuePair> getDataModes() {
    return dataModes;
  }

  @Override
  public boolean usesLocalStorage() {
    // No local storage is used, and usesPolling, supportsDemo and supportsHistory further down are
    // also false.
    return false;
  }

  @Override
  public boolean allowsHedging() {
    return true;
  }

  @Override
  public Enums.InstrumentType[] getInstrumentTypes() {
    // Only futures, spreads and options on futures are offered.
    return new Enums.InstrumentType[] { Enums.InstrumentType.FUTURE, Enums.InstrumentType.SPREAD, Enums.InstrumentType.FUTURE_OPTION };
  }

  @Override
  public List<NameValuePair> getExchanges() {
    // Each call builds a new list of 17 pairs, with the exchange code first and a description
    // second.
    ArrayList<NameValuePair> exchs = new ArrayList<NameValuePair>();
    exchs.add(new NameValuePair("AMEX", "American Stock Exchange"));
    exchs.add(new NameValuePair("ARCA", "ARCA"));
    exchs.add(new NameValuePair("BATS", "BATS"));
    exchs.add(new NameValuePair("BYX", "BYX"));
    exchs.add(new NameValuePair("CME", "Chicago Merchantile Exchange"));
    exchs.add(new NameValuePair("CBOT", "Chicago Board Of Trade"));
    exchs.add(new NameValuePair("COMEX", "Commodities Exchange Center"));
    exchs.add(new NameValuePair("EUREX", "European Exchange"));
    exchs.add(new NameValuePair("HSFX", "HSFX"));
    exchs.add(new NameValuePair("KCBT", "KCBT"));
    exchs.add(new NameValuePair("ICE", "International Commodities Exchange"));
    exchs.add(new NameValuePair("LIFFE", "LIFFE"));
    exchs.add(new NameValuePair("MATIF", "MATIF"));
    exchs.add(new NameValuePair("MGEX", "MGEX"));
    exchs.add(new NameValuePair("NLX", "NLX"));
    exchs.add(new NameValuePair("NYBOT", "New York Board Of Trade"));
    exchs.add(new NameValuePair("NYMEX", "New York Mercantile Exchange"));
    return exchs;
  }

  @Override
  public List getContractList() {
    // Converts each Rithmic future to a contract item, keeping the source order.
    List contracts = new ArrayList();
    // This is an unchecked cast. Any element that is not a ContractEntry throws
    // ClassCastException here.
    for (ContractEntry c : (List<ContractEntry>) SymbolUtil.getRithmicFutures())
      contracts.add(toContractItem(c));
    return contracts;
  }

  @Override
  public List getWatchlistGroups() {
    List groups = new ArrayList();
    // The same futures list goes to all nine groups, and each group is picked from it by futures
    // category, in this fixed order.
    List<ContractEntry> contractList = SymbolUtil.getRithmicFutures();

    groups.add(createWatchlistGroup("Indices", contractList, Enums.FuturesCategory.INDEX));
    groups.add(createWatchlistGroup("Energies", contractList, Enums.FuturesCategory.ENERGY));
    groups.add(createWatchlistGroup("Grains", contractList, Enums.FuturesCategory.GRAIN));
    groups.add(createWatchlistGroup("Metals", contractList, Enums.FuturesCategory.METAL));
    groups.add(createWatchlistGroup("Currencies", contractList, Enums.FuturesCategory.CURRENCY));
    groups.add(createWatchlistGroup("Financials", contractList, Enums.FuturesCategory.FINANCIAL));
    groups.add(createWatchlistGroup("Softs", contractList, Enums.FuturesCategory.SOFT));
    groups.add(createWatchlistGroup("Eurex", contractList, Enums.FuturesCategory.EUREX));
    groups.add(createWatchlistGroup("Crypto", contractList, Enums.FuturesCategory.CRYPTO));

    return groups;
  }

  @Override
  public boolean supportsMarketData() {
    return true;
  }

  @Override
  public boolean supportsTrading() {
    return true;
  }

  @Override
  public boolean supportsAccounts() {
    return true;
  }

  @Override
  public boolean supportsPositions() {
    return true;
  }

  @Override
  public List getSystemNames(String location) {
    // Collects the distinct system names of environments whose location matches under
    // Util.compare, then sorts them. A location that matches no environment gives an empty list.
    ArrayList sysNames = new ArrayList();
    for (Iterator it = environments.iterator(); it.hasNext(); ) {
      // The cast relies on the constructor adding only REnv values.
      REnv env = (REnv)it.next();
      if (!Util.compare(env.getLocationName(), location)) continue;
      // The contains check keeps each name once when several environments share it.
      if (!sysNames.contains(env.getSystemName()))
        sysNames.add(env.getSystemName());
    }
    // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
    sysNames.sort((name1, name2) -> ((String)name1).compareTo((String)name2));
    return sysNames;
  }

  @Override
  public String getDefaultName() {
    return "Rithmic 01";
  }

  @Override
  public String getDefaultLocation() {
    return "Chicago";
  }

  @Override
  public List getLocationNames() {
    ArrayList locs = new ArrayList();
    // Uses the same de-duplicate and sort steps as getSystemNames, but across all environments and
    // without a filter.
    for (Iterator it = environments.iterator(); it.hasNext(); ) {
      REnv env = (REnv)it.next();
      if (!locs.contains(env.getLocationName()))
        locs.add(env.getLocationName());
    }
    locs.sort((name1, name2) -> ((String)name1).compareTo((String)name2));
    return locs;
  }

  /** The user, password, location and system are asked for in the login dialog. */
  @Override
  public boolean requiresLogin() {
    return true;
  }

  @Override
  public boolean supportsOrderRouting(MWInstrument inst) {
    return true;
  }

  @Override
  public boolean consumeCommands() {
    return true;
  }

  @Override
  public List<Enums.ServiceType> getHistorySources() {
    return historySources;
  }

  @Override
  public Enums.OrderType[] getOrderTypes(MWInstrument instr) {
    // Six order types are returned for any instrument; the argument is not read.
    return new Enums.OrderType[] { Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.LIT, Enums.OrderType.TRAIL };
  }

  @Override
  public TableColumnInfo[] getOrderColumns() {    
    return Columns.Order.RITHMIC;
  }

  @Override
  public TableColumnInfo[] getPositionColumns() {
    return Columns.Position.RITHMIC;
  }

  @Override
  public boolean supportsMultiAccount() {
    return true;
  }    
  
  @Override
  public TableColumnInfo[] getAccountColumns() {
    return Columns.Account.RITHMIC;
  }

  @Override
  public boolean supportsOrderEntry() {
    return true;
  }

  @Override
  public boolean supportsOcoOrders() {
    // OCO orders are turned off here, while bracket orders are turned on further down.
    return false;
  }

  @Override
  public boolean supportsMargin() {
    return true;
  }

  @Override
  public boolean supportsPnl() {
    return true;
  }

  @Override
  public boolean supportsBatchOrders(List orders) {
    // Any batch is accepted; the orders themselves are not examined.
    return true;
  }

  @Override
  public boolean supportsRealtime() {
    return true;
  }

  @Override
  public boolean supportsPlaceOrder() {
    return true;
  }

  @Override
  public boolean scheduleRefresh2() {
    return true;
  }

  @Override
  public Enums.TIF[] getTimeInForce(MWInstrument inst, Enums.OrderType type) {
    // Four time-in-force choices, the same for any instrument and order type.
    return new Enums.TIF[] { Enums.TIF.DAY, Enums.TIF.GTC, Enums.TIF.FOC, Enums.TIF.IOC };
  }

  @Override
  public boolean requiresRestart() {
    return false;
  }

  @Override
  public TableColumnInfo[] getClosedPositionColumns() {    
    return Columns.ClosedPosition.RITHMIC;
  }

  @Override
  public TableColumnInfo[] getTradeHistoryColumns() {
    return Columns.TradeHistory.RITHMIC;
  }

  @Override
  public boolean usesPolling() {
    return false;
  }

  @Override
  public String[] getDefaultSymbols() {
    // Lazy cache. Once a non-empty array is stored, later calls return it without searching for
    // contracts again.
    if (defaultSymbols == null) {
      MWInstrument esInstr = MWInstrument.findNearestContract("ES");
      MWInstrument ymInstr = MWInstrument.findNearestContract("YM");
      MWInstrument nqInstr = MWInstrument.findNearestContract("NQ");
      MWInstrument clInstr = MWInstrument.findNearestContract("CL");
      MWInstrument gcInstr = MWInstrument.findNearestContract("GC");
      MWInstrument siInstr = MWInstrument.findNearestContract("SI");
      MWInstrument zcInstr = MWInstrument.findNearestContract("ZC");
      MWInstrument geInstr = MWInstrument.findNearestContract("GE");
      MWInstrument fx6aInstr = MWInstrument.findNearestContract("6A");
      MWInstrument fx6bInstr = MWInstrument.findNearestContract("6B");
      MWInstrument fx6cInstr = MWInstrument.findNearestContract("6C");

      List<String> l = new ArrayList<>();
      // Missing contracts are skipped. Each symbol found is taken in this service's own form
      // through getType(), in the fixed order ES, YM, NQ, CL, GC, SI, ZC, GE, 6A, 6B, 6C.
      if (esInstr != null) l.add(esInstr.getSymbol(getType()));
      if (ymInstr != null) l.add(ymInstr.getSymbol(getType()));
      if (nqInstr != null) l.add(nqInstr.getSymbol(getType()));
      if (clInstr != null) l.add(clInstr.getSymbol(getType()));
      if (gcInstr != null) l.add(gcInstr.getSymbol(getType()));
      if (siInstr != null) l.add(siInstr.getSymbol(getType()));
      if (zcInstr != null) l.add(zcInstr.getSymbol(getType()));
      if (geInstr != null) l.add(geInstr.getSymbol(getType()));

      if (fx6aInstr != null) l.add(fx6aInstr.getSymbol(getType()));
      if (fx6bInstr != null) l.add(fx6bInstr.getSymbol(getType()));
      if (fx6cInstr != null) l.add(fx6cInstr.getSymbol(getType()));
      // If only ES and CL are found, the result is a two-element array with their symbols. If none
      // is found, the field stays null and null is returned.
      if (!Util.isEmpty(l))
        defaultSymbols = l.toArray(new String[0]);
    }

    return defaultSymbols;
  }

  public boolean allowsAutoBrackets() {
    // Automatic brackets are off even though bracket orders are supported.
    return false;
  }

  @Override
  public boolean supportsCancel() {
    return true;
  }

  @Override
  public boolean supportsModify() {
    return true;
  }

  @Override
  public boolean supportsFlatten() {
    return true;
  }

  @Override
  public boolean supportsBracketOrders() {
    return true;
  }

  @Override
  public boolean supportsOptions(MWInstrument instr) {
    // Options, spreads and brackets are reported as available whatever the instrument.
    return true;
  }

  @Override
  public boolean supportsSpreads(MWInstrument instr) {
    return true;
  }

  @Override
  public boolean supportsBrackets(MWInstrument instr) {
    return true;
  }

  @Override
  public boolean allowsNetting() {
    return false;
  }

  @Override
  public TableColumnInfo[] getCallColumns() {
    return Columns.CallPut.RITHMIC_CALL_COLS;
  }

  @Override
  public TableColumnInfo[] getPutColumns() {
    return Columns.CallPut.RITHMIC_PUT_COLS;
  }

  @Override
  public TableColumnInfo[] getDefaultCallColumns() {
    return Columns.CallPut.RITHMIC_DEFAULT_CALL_COLS;
  }

  @Override
  public TableColumnInfo[] getDefaultPutColumns() {
    return Columns.CallPut.RITHMIC_DEFAULT_PUT_COLS;
  }

  @Override
  public String[] getDefaultFields() {
    // Returns null rather than an empty array.
    return null;
  }

  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    // Combines instrument, ticker and position columns in one array.
    return new TableColumnInfo[] { Columns.Instrument.SYMBOL, Columns.Instrument.ACTIVE_CONTRACT, Columns.Instrument.EXCHANGE, Columns.Instrument.CURRENCY,
        Columns.Instrument.TYPE, Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_SIZE, Columns.Ticker.BID_ASK_SIZE,
        Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP, Columns.Instrument.EXPIRY_DATE, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.SETTLE, 
        Columns.Ticker.VOLUME, Columns.Ticker.OPEN_INTEREST, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW,
        Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Instrument.DESCRIPTION,
        Columns.Instrument.NOTES, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.PIPS, Columns.Ticker.AVG_PRICE, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL };
  }

  @Override
  public TableColumnInfo[] getQuoteColumns() {
    // Uses the inherited default quote columns.
    return getDefaultQuoteColumns();
  }

  @Override
  public int[] getChartTimeframes(MWInstrument instr) {
    // The same two timeframe values, 1 and 1440, are returned for every instrument.
    return new int[] { 1, 1440 };
  }

  @Override
  public boolean isRecordable(MWInstrument instr) {
    return true;
  }

  @Override
  public boolean supportsCharts(MWInstrument inst) {
    return true;
  }

  @Override
  public boolean supportsSnapshot() {
    return true;
  }

  @Override
  public boolean releaseThrottle() {
    return true;
  }

  @Override
  public boolean supportsStreaming() {
    return true;
  }

  @Override
  public boolean isSupportedInstrument(MWInstrument instr) {
    // A null instrument counts as supported.
    if (instr == null) 
      return true;
    // Only an underlying that Util.in matches against 6E is refused. For example, 6A passes and 6E
    // does not.
    return !Util.in(instr.getUnderlying(), "6E");
  }

  @Override
  public boolean supportsDemo() {
    return false;
  }

  @Override
  public boolean supportsHistory() {
    // No history comes from this service itself; getHistorySources names the other sources.
    return false;
  }
}
