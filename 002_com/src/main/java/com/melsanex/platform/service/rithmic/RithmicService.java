/*
 * Connects the platform to the Rithmic gateway, mostly by answering with fixed capability flags
 * and with lists of exchanges, order types, time-in-force values and table column sets. Symbol
 * search, contracts, locations and systems are passed on to static RithmicConnection methods. The
 * instrument list and the futures categories are both built from SymbolUtil.getRithmicFutures. The
 * constructor fills the environment list from REnv and fixes the linked services, and
 * getDefaultSymbols builds its array once and then keeps it in a field for later calls.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

public class RithmicService extends AbstractService {

  /**
   * Holds every REnv constant, in the order REnv.values() returns them; it is filled once by the
   * constructor and never changed here.
   */
  protected java.util.List environments = new ArrayList();
  /**
   * Set once in the constructor to BARCHART and FENLABEX; getLinkedServices hands out this same
   * list object rather than a copy.
   */
  protected java.util.List linkedServices;

  /**
   * The service type goes to AbstractService first, so the inherited state is ready before the
   * environment and linked-service lists are filled.
   */
  public RithmicService(Enums.ServiceType type) {
    super(type);

    for (REnv e : REnv.values())
      environments.add(e);

    linkedServices = Util.list(Enums.ServiceType.BARCHART, Enums.ServiceType.FENLABEX);
  }

  @Override
  public boolean supportsPaperTrading() {
    return false;
  }

  @Override
  public boolean supportsHistoricalData() {
    return true;
  }

   @Override
  public Enums.InstrumentType[] getInstrumentTypes() {
    // The same four instrument types are returned for every call, in a new array each time.
    return new Enums.InstrumentType[] {Enums.InstrumentType.FUTURE, Enums.InstrumentType.SPREAD, Enums.InstrumentType.FUTURE_OPTION, Enums.InstrumentType.INDEX_OPTION};
  }

  @Override
  public List getExchanges(){
    // A new list of 17 code and label pairs is built on each call, so a caller may change it
    // without affecting later calls; the order shown is the order returned.
    List result = new ArrayList();
    result.add(new NameValuePair("AMEX", "American Stock Exchange"));
    result.add(new NameValuePair("ARCA", "ARCA"));
    result.add(new NameValuePair("BATS", "BATS"));
    result.add(new NameValuePair("BYX", "BYX"));
    result.add(new NameValuePair("CME", "Chicago Merchantile Exchange"));
    result.add(new NameValuePair("CBOT", "Chicago Board Of Trade"));
    result.add(new NameValuePair("COMEX", "Commodities Exchange Center"));
    result.add(new NameValuePair("EUREX", "European Exchange"));
    result.add(new NameValuePair("HSFX", "HSFX"));
    result.add(new NameValuePair("KCBT", "KCBT"));
    result.add(new NameValuePair("ICE", "International Commodities Exchange"));
    result.add(new NameValuePair("LIFFE", "LIFFE"));
    result.add(new NameValuePair("MATIF", "MATIF"));
    result.add(new NameValuePair("MGEX", "MGEX"));
    result.add(new NameValuePair("NLX", "NLX"));
    result.add(new NameValuePair("NYBOT", "New York Board Of Trade"));
    result.add(new NameValuePair("NYMEX", "New York Mercantile Exchange"));
    return result;
  }

  @Override
  public List getInstruments() {
    // Each ContractEntry is turned into an instrument by the inherited toInstrument, one per entry
    // and in the same order as the Rithmic futures list.
    List<ContractEntry> contracts = SymbolUtil.getRithmicFutures();
    List list = new ArrayList();
    for (ContractEntry ce : contracts)
      list.add(toInstrument(ce));
    return list;
  }
  @Override
  public List getFuturesCategories() {
    List list = new ArrayList();
    // The single contract list is fetched once and shared by all nine createCategory calls, so
    // every category is cut from the same snapshot.
    List contracts = SymbolUtil.getRithmicFutures();
    list.add(createCategory("Indices", contracts, Enums.FuturesCategory.INDEX));
    list.add(createCategory("Energies", contracts, Enums.FuturesCategory.ENERGY));
    list.add(createCategory("Grains", contracts, Enums.FuturesCategory.GRAIN));
    list.add(createCategory("Metals", contracts, Enums.FuturesCategory.METAL));
    list.add(createCategory("Currencies", contracts, Enums.FuturesCategory.CURRENCY));
    list.add(createCategory("Financials", contracts, Enums.FuturesCategory.FINANCIAL));
    list.add(createCategory("Softs", contracts, Enums.FuturesCategory.SOFT));
    list.add(createCategory("Eurex", contracts, Enums.FuturesCategory.EUREX));
    list.add(createCategory("Crypto", contracts, Enums.FuturesCategory.CRYPTO));
    return list;
  }

  @Override
  public boolean supportsTicks() {
    return true;
  }

  @Override
  public boolean supportsOrderModify() {
    return true;
  }

  @Override
  public boolean supportsBrackets() {
    return true;
  }

  @Override
  public boolean supportsMultipleAccounts() {
    return true;
  }

  @Override
  public String getLabel() {
    return getString("LBL_RITHMIC_GATEWAY");
  }

  @Override
  public List getSymbolsFor(String text) {
    // Symbol lookup is done entirely by RithmicConnection; the text is passed on unchanged.
    return RithmicConnection.findSymbols(text);
  }

  @Override
  public String getServiceName() {
    // A fixed name, the same whatever service type the constructor received.
    return "Rithmic 01";
  }

  @Override
  public String getRegion() {
    return "New York";
  }

  @Override
  public List getContracts() {
    // The contract list comes straight from RithmicConnection, with no filtering here.
    return RithmicConnection.getContractList();
  }

  /** The locations the login dialog offers: those RithmicConnection has a server for. */
  @Override
  public List getLocationNames() {
    return RithmicConnection.listLocations();
  }

  /** The systems of a location, as its server lists them (RithmicConnection.listSystemNames2). */
  @Override
  public List getSystemNames(String location) {
    return RithmicConnection.listSystemNames2(location);
  }

  /** The user, password, location and system are asked for in the login dialog. */
  @Override
  public boolean requiresLogin() {
    return true;
  }

  @Override
  public boolean supportsInstrument(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean supportsRealtime() {
    return true;
  }

  @Override
  public List getLinkedServices() {
    return linkedServices;
  }

  @Override
  public Enums.OrderType[] getOrderTypes(MWInstrument instrument) {
    // Six order types are offered, and they do not depend on the instrument passed in.
    return new Enums.OrderType[] {Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.MIT, Enums.OrderType.TRAIL};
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
  public boolean supportsOrderStatus() {
    return true;
  }

  @Override
  public TableColumnInfo[] getAccountColumns() {
    return Columns.Account.RITHMIC;
  }

  @Override
  public boolean supportsAutoReconnect() {
    return true;
  }

  @Override
  public boolean supportsOcoOrders() {
    return false;
  }

  @Override
  public boolean supportsStopLoss() {
    return true;
  }

  @Override
  public boolean supportsTakeProfit() {
    return true;
  }

  @Override
  public boolean supportsCancelAll() {
    return true;
  }

  @Override
  public boolean acceptsSymbolList(List symbols) {
    return true;
  }

  @Override
  public boolean supportsLimitOrders() {
    return true;
  }

  @Override
  public boolean supportsTrailingStops() {
    return true;
  }

  @Override
  public boolean supportsMarketData() {
    return true;
  }

  @Override
  public Enums.TIF[] getTimeInForces(MWInstrument instrument, Enums.OrderType orderType) {
    // The four time-in-force values are the same for every instrument and order type.
    return new Enums.TIF[] {Enums.TIF.DAY, Enums.TIF.GTC, Enums.TIF.FOC, Enums.TIF.IOC};
  }

  @Override
  public boolean supportsSpreadOrders() {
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
  public boolean supportsHedging() {
    return false;
  }

  /**
   * Cache for getDefaultSymbols; it stays null until at least one default contract has been found.
   */
  protected String[] defaultSymbols;
  @Override
  public String[] getDefaultSymbols() {
    // The list is built lazily. If none of the roots has a nearest contract, the field stays null,
    // null is returned, and the lookup runs again on the next call.
    if (defaultSymbols == null) {
      // The nearest contract is looked up for each of eleven fixed futures roots.
      MWInstrument es = MWInstrument.findNearestContract("ES");
      MWInstrument ym = MWInstrument.findNearestContract("YM");
      MWInstrument nq = MWInstrument.findNearestContract("NQ");
      MWInstrument cl = MWInstrument.findNearestContract("CL");
      MWInstrument gc = MWInstrument.findNearestContract("GC");
      MWInstrument si = MWInstrument.findNearestContract("SI");
      MWInstrument zc = MWInstrument.findNearestContract("ZC");
      MWInstrument ge = MWInstrument.findNearestContract("GE");
      MWInstrument aud = MWInstrument.findNearestContract("6A");
      MWInstrument gbp = MWInstrument.findNearestContract("6B");
      MWInstrument cad = MWInstrument.findNearestContract("6C");

      List symbols = new ArrayList();
      // Roots with no contract are skipped, and each symbol is written in this service's own
      // format. For example, if only ES and CL resolve, the array is those two symbols with ES
      // first.
      if (es != null) symbols.add(es.getSymbol(getServiceType()));
      if (ym != null) symbols.add(ym.getSymbol(getServiceType()));
      if (nq != null) symbols.add(nq.getSymbol(getServiceType()));
      if (cl != null) symbols.add(cl.getSymbol(getServiceType()));
      if (gc != null) symbols.add(gc.getSymbol(getServiceType()));
      if (si != null) symbols.add(si.getSymbol(getServiceType()));
      if (zc != null) symbols.add(zc.getSymbol(getServiceType()));
      if (ge != null) symbols.add(ge.getSymbol(getServiceType()));
      if (aud != null) symbols.add(aud.getSymbol(getServiceType()));
      if (gbp != null) symbols.add(gbp.getSymbol(getServiceType()));
      if (cad != null) symbols.add(cad.getSymbol(getServiceType()));
      // The cache is only filled when at least one symbol was found, so a failed first lookup is
      // never kept.
      if (!Util.isEmpty(symbols)) defaultSymbols = (String[])symbols.toArray(new String[0]);
    }
    return defaultSymbols;
  }

  @Override
  public boolean supportsAlerts() {
    return false;
  }

  @Override
  public boolean supportsQuotes() {
    return true;
  }

  @Override
  public boolean supportsDepth() {
    return true;
  }

  @Override
  public boolean supportsOrderHistory() {
    return true;
  }

  @Override
  public boolean isTradable(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean isQuotable(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean hasDataFeed(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean supportsIndexOptions() {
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
  public String[] getSymbolFilters() {
    // Returns null rather than an empty array, so callers must check for null before using the
    // result.
    return null;
  }

  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    // A fixed column set that mixes instrument, ticker and position columns, built as a new array
    // on each call.
    return new TableColumnInfo[] {Columns.Instrument.SYMBOL, Columns.Instrument.ACTIVE_CONTRACT, Columns.Instrument.EXCHANGE, Columns.Instrument.CURRENCY, Columns.Instrument.TYPE, Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.MIDPOINT,
        Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_SIZE, Columns.Ticker.BID_ASK_SIZE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP, Columns.Instrument.EXPIRY_DATE, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.SETTLE, Columns.Ticker.VOLUME, Columns.Ticker.OPEN_INTEREST, Columns.Ticker.CHANGE,
        Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT, Columns.Ticker.HIGH, Columns.Ticker.LOW,
        Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.PIPS, Columns.Ticker.AVG_PRICE, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, Columns.Position.ACCOUNT }; 
  }

  @Override
  public TableColumnInfo[] getDefaultColumns() {
    // The default columns come from the inherited getStandardColumns, not from the longer list
    // that getInstrumentColumns returns.
    return getStandardColumns();
  }

  @Override
  public boolean supportsRolling(MWInstrument instrument) {
    return false;
  }

  @Override
  public int[] getSessionRange(MWInstrument instrument) {
    // The second value is 24*60 = 1440, the number of minutes in a day; the range {1, 1440} is
    // returned for every instrument.
    return new int[]{1, 24*60};
  }

  @Override
  public boolean supportsSessions(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean supportsInstrumentData(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean supportsLiveOrders() {
    return true;
  }

  @Override
  public boolean supportsStreaming() {
    return true;
  }

  @Override
  public boolean supportsRealtimeBars() {
    return true;
  }

  // Options on the 6E underlying are excluded
  @Override
  public boolean isSupportedUnderlying(MWInstrument ivInstrument) {
    // A null instrument counts as supported. Otherwise an instrument is rejected only when Util.in
    // matches its underlying against "6E".
    if (ivInstrument == null) return true;
    if (Util.in(ivInstrument.getUnderlying(), "6E")) return false;
    return true;
  }

  @Override
  public boolean supportsAutoTrading() {
    return false;
  }

  @Override
  public boolean supportsServerSideOrders() {
    return false;
  }

  @Override
  public boolean supportsOrderRouting() {
    return false;
  }
}
