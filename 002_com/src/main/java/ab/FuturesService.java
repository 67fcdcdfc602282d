/*
 * Describes a futures trading service to the platform: it mostly answers capability questions with
 * fixed values and supplies exchange lists, order types, time-in-force choices and table column
 * sets. Symbol lists come from SymbolUtil.getCtsFutures, with each entry converted by
 * toContractInfo or grouped by categorySymbols. Default symbols are looked up on the first call to
 * getDefaultSymbols and cached in defaultSymbols. The constructor sets modes, the enabled flag and
 * the service name, and nothing later changes them.
 */
package ab;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.FuturesCategory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FuturesService extends AbstractService {
  /**
   * Filled in the constructor with three pairs; getModes hands out this same reference, not a
   * copy.
   */
  private List modes;
  private String serviceName;
  /**
   * Stays null until getDefaultSymbols resolves at least one contract; while it is null, each call
   * repeats every lookup.
   */
  protected String[] defaultSymbols;
  /**
   * Both constructors overwrite this, and the no-argument one passes true, so the initializer only
   * matters before the constructor body runs.
   */
  private boolean enabled = true;
  
  public FuturesService() {
    // Delegates with the CTS service type, enabled set to true and no service name, so
    // getServiceName returns null for this instance.
    this(ServiceType.CTS, true, null);
  }
  
  public FuturesService(ServiceType type, boolean enabled, String serviceName) {
    super(type);
    // Each pair uses the same string as both name and value.
    modes = Util.list(new NameValuePair("Live", "Live"),
        new NameValuePair("Simulator", "Simulator"), new NameValuePair("Test", "Test"));
    this.enabled = enabled;
    this.serviceName = serviceName;
  }
  
  @Override
  public boolean requiresLogin() {
    return false;
  }
  
  @Override
  public boolean supportsMultipleAccounts() {
    return false;
  }

  public boolean supportsAccountCreation() {
    return false;
  }

  @Override
  public boolean supportsPositions() {
    return true;
  }

  @Override
  public boolean supportsSpreads() {
    return false;
  }

  @Override
  public boolean supportsOrders() {
    return true;
  }

  @Override
  public boolean supportsQuotes() {
    return true;
  }
  
  @Override
  public InstrumentType[] getInstrumentTypes() {
    return new InstrumentType[] {InstrumentType.FUTURE, InstrumentType.FUTURE_OPTION};
  }

  @Override
  public List getExchanges() {
    // Builds a new list of twenty code and label pairs on every call, so changes a caller makes to
    // it are not kept between calls.
    List<NameValuePair> exList = new ArrayList<NameValuePair>();
    exList.add(new NameValuePair("CME_C", "CBOT Commodity Futures"));
    exList.add(new NameValuePair("CME_COp", "CBOT Commodity Options"));
    exList.add(new NameValuePair("CME_E", "CBOT Equity Futures"));
    exList.add(new NameValuePair("CME_EOp", "CBOT Equity Options"));
    exList.add(new NameValuePair("CME_F", "CBOT Financial Futures"));
    exList.add(new NameValuePair("CME_FOp", "CBOT Financial Options"));
    exList.add(new NameValuePair("CME_Ag", "CME Agricultural Futures"));
    exList.add(new NameValuePair("CME_AgOp", "CME Agricultural Options"));
    exList.add(new NameValuePair("CME_Eq", "CME Equity Futures"));
    exList.add(new NameValuePair("CME_EqOp", "CME Equity Options"));
    exList.add(new NameValuePair("CME_Fo", "CME Foreign Exchange Futures"));
    exList.add(new NameValuePair("CME_FoOp", "CME Foreign Exchange Options"));
    exList.add(new NameValuePair("CME_In", "CME Interest Rate Futures"));
    exList.add(new NameValuePair("CME_InOp", "CME Interest Rate Options"));
    exList.add(new NameValuePair("CME_K", "KCBT Futures"));
    exList.add(new NameValuePair("CME_CO", "COMEX Futures"));
    exList.add(new NameValuePair("CME_COOp", "COMEX Options"));
    exList.add(new NameValuePair("CME_NY", "NYMEX Futures"));
    exList.add(new NameValuePair("E_INX", "Eurex Index Futures"));
    exList.add(new NameValuePair("ICE_CO", "ICE US Commodity Futures"));
    return exList;
  }

  @Override
  public boolean supportsHistory() {
    return true;
  }
  
  public List getFuturesSymbols() {
    List syms = new ArrayList();
    // Casts each entry to ContractEntry, so a list holding any other type throws
    // ClassCastException here; the result keeps the source order and size.
    List ents = SymbolUtil.getCtsFutures();
    for (Iterator iter = ents.iterator(); iter.hasNext();)
      syms.add(toContractInfo((ContractEntry) iter.next()));
    return syms;
  }

  public List getFuturesCategories() {
    List cats = new ArrayList();
    // The full list is fetched once and passed unchanged to each categorySymbols call, which adds
    // nine groups in the fixed order below.
    List syms = SymbolUtil.getCtsFutures();

    cats.add(categorySymbols("Indices", syms, FuturesCategory.INDEX));
    cats.add(categorySymbols("Energies", syms, FuturesCategory.ENERGY));
    cats.add(categorySymbols("Grains", syms, FuturesCategory.GRAIN));
    cats.add(categorySymbols("Metals", syms, FuturesCategory.METAL));
    cats.add(categorySymbols("Currencies", syms, FuturesCategory.CURRENCY));
    cats.add(categorySymbols("Financials", syms, FuturesCategory.FINANCIAL));
    cats.add(categorySymbols("Softs", syms, FuturesCategory.SOFT));
    cats.add(categorySymbols("Eurex", syms, FuturesCategory.EUREX));
    cats.add(categorySymbols("Crypto", syms, FuturesCategory.CRYPTO));
    return cats;
  }

  @Override
  public String[] getDefaultSymbols() {
    // Lazy: lookups run only while no array has been cached yet.
    if (defaultSymbols == null) {
      // Each lookup may return null, and only non-null results are added, in the order written.
      // For example, if only the ES and CL lookups succeed, the cached array has two entries, the
      // ES symbol then the CL symbol.
      MWInstrument es = MWInstrument.findNearestContract("ES");
      MWInstrument ym = MWInstrument.findNearestContract("YM");
      MWInstrument nq = MWInstrument.findNearestContract("NQ");
      MWInstrument cl = MWInstrument.findNearestContract("CL");
      MWInstrument gc = MWInstrument.findNearestContract("GC");
      MWInstrument si = MWInstrument.findNearestContract("SI");
      MWInstrument zc = MWInstrument.findNearestContract("ZC");
      MWInstrument ffx = MWInstrument.findNearestContract("GE");
      MWInstrument els = MWInstrument.findNearestContract("6A");
      MWInstrument pns = MWInstrument.findNearestContract("6B");
      MWInstrument cds = MWInstrument.findNearestContract("6C");
      List syms = new ArrayList();
      if (es != null)
        syms.add(es.getSymbol(getServiceType()));
      if (ym != null)
        syms.add(ym.getSymbol(getServiceType()));
      if (nq != null)
        syms.add(nq.getSymbol(getServiceType()));
      if (cl != null)
        syms.add(cl.getSymbol(getServiceType()));
      if (gc != null)
        syms.add(gc.getSymbol(getServiceType()));
      if (si != null)
        syms.add(si.getSymbol(getServiceType()));
      if (zc != null)
        syms.add(zc.getSymbol(getServiceType()));
      if (ffx != null)
        syms.add(ffx.getSymbol(getServiceType()));
      if (els != null)
        syms.add(els.getSymbol(getServiceType()));
      if (pns != null)
        syms.add(pns.getSymbol(getServiceType()));
      if (cds != null)
        syms.add(cds.getSymbol(getServiceType()));
      // When no lookup succeeds, defaultSymbols stays null and this method returns null.
      if (!Util.isEmpty(syms))
        defaultSymbols = (String[]) syms.toArray(new String[0]);
    }
    return defaultSymbols;
  }

  @Override
  public boolean supportsTicks() {
    return true;
  }

  @Override
  public boolean supportsDepth() {
    return true;
  }

  @Override
  public boolean supportsCharts() {
    return true;
  }

  @Override
  public boolean supportsStreaming() {
    return true;
  }

  public List getModes() {
    return modes;
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  
  public String getServiceName() {
    return serviceName;
  }

  @Override
  public OrderType[] getOrderTypes(MWInstrument instr) {
    // Returns the same five order types for every instrument, as a new array on each call.
    return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.STPLMT, OrderType.TRAIL};
  }
  
  @Override
  public boolean supportsStopLoss() {
    return true;
  }
  
  @Override
  public boolean supportsBrackets() {
    return true;
  }
  
  @Override
  public TableColumnInfo[] getOrderColumns() {
    // Returns the shared Columns.Order.TS array itself rather than a copy.
    return Columns.Order.TS;
  }
  
  @Override
  public TableColumnInfo[] getPositionColumns() {
    return Columns.Position.TS;
  }
  
  @Override
  public boolean supportsMargin() {
    return true;
  }

  @Override
  public boolean supportsOrderCancel() {
    return true;
  }
  
  @Override
  public boolean supportsModify() {
    return true;
  }

  @Override
  public boolean validateAccounts(List accts) {
    // Accepts any account list, including an empty one, without looking at it.
    return true;
  }

  @Override
  public boolean supportsTrailing() {
    return true;
  }

  public boolean supportsTpSl() {
    return true;
  }
  
  @Override
  public boolean supportsReplace() {
    return true;
  }

  @Override
  public TableColumnInfo[] getAccountColumns() {
    return Columns.Account.CTS;
  }
  
  @Override
  public TIF[] getTimeInForce(MWInstrument instr, OrderType type) {
    // Offers the same six time-in-force values whatever instrument or order type is passed.
    return new TIF[] {TIF.DAY, TIF.GTC, TIF.IOC, TIF.FOK, TIF.MOC, TIF.MAO};
  }
  
  @Override
  public boolean supportsAutoTrade() {
    return false;
  }
  
  @Override
  public TableColumnInfo[] getTradeHistoryColumns() {
    return Columns.TradeHistory.TS;
  }

  @Override
  public boolean isShortable(MWInstrument instr) {
    // Reports every instrument as not shortable, regardless of the argument.
    return false;
  }

  public int[] getTradingWindow(MWInstrument instr) {
    // Ignores the instrument and returns a new two-element array whose second value, 24*60, is
    // 1440.
    return new int[] {1, 24*60};
  }

  public boolean supportsPriceFeed(MWInstrument sym) {
    return true;
  }

  @Override
  public boolean supportsMarketDepth(MWInstrument sym) {
    return true;
  }

  public boolean supportsLevel2(MWInstrument instr) {
    return true;
  }

  public boolean supportsReconnect() {
    return false;
  }

  public boolean usesSimulatorFeed() {
    return false;
  }

  @Override
  public TableColumnInfo[] getCallColumns() {
    return Columns.CallPut.TS_CALL_COLS;
  }

  @Override
  public TableColumnInfo[] getPutColumns() {
    return Columns.CallPut.TS_PUT_COLS;
  }

  @Override
  public TableColumnInfo[] getDefaultCallColumns() {
    return Columns.CallPut.TS_DEFAULT_CALL_COLS;
  }

  @Override
  public TableColumnInfo[] getDefaultPutColumns() {
    return Columns.CallPut.TS_DEFAULT_PUT_COLS;
  }

  public boolean supportsContractDetails(MWInstrument instr) {
    return true;
  }

  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    // A new array is built on each call, but its elements are shared constants that mix
    // Instrument, Ticker and Position columns. There are forty entries, and both
    // Ticker.UNREALIZED_PNL and Position.UNREALIZED_PNL are included.
    TableColumnInfo[] cols =  new TableColumnInfo[] {
        Columns.Instrument.SYMBOL,
        Columns.Instrument.ACTIVE_CONTRACT,
        Columns.Instrument.EXCHANGE,
        Columns.Instrument.CURRENCY,
        Columns.Instrument.TYPE,
        Columns.Ticker.LAST_PRICE,
        Columns.Ticker.LAST_SIZE,
        Columns.Ticker.ASK_PRICE,
        Columns.Ticker.BID_PRICE,
        Columns.Ticker.MIDPOINT,
        Columns.Ticker.ASK_SIZE,
        Columns.Ticker.BID_SIZE,
        Columns.Ticker.BID_ASK_SIZE,
        Columns.Ticker.SPREAD,
        Columns.Ticker.LAST_TIMESTAMP,
        Columns.Instrument.EXPIRY_DATE,
        Columns.Ticker.OPEN,
        Columns.Ticker.CLOSE,
        Columns.Ticker.SETTLE,
        Columns.Ticker.VOLUME,
        Columns.Ticker.OPEN_INTEREST,
        Columns.Ticker.CHANGE,
        Columns.Ticker.CHANGE_PER,
        Columns.Ticker.INV_CHANGE,
        Columns.Ticker.INV_CHANGE_PER,
        Columns.Ticker.PERCENT_OFF_HIGH,
        Columns.Ticker.PERCENT_OFF_LOW,
        Columns.Ticker.PERCENT_OFF_OPEN,
        Columns.Ticker.DAY_RANGE,
        Columns.Ticker.DAY_RANGE_PERCENT,
        Columns.Ticker.HIGH,
        Columns.Ticker.LOW,
        Columns.Instrument.DESCRIPTION,
        Columns.Instrument.NOTES,
        Columns.Ticker.POSITION,
        Columns.Ticker.UNREALIZED_PNL,
        Columns.Ticker.PIPS,
        Columns.Ticker.AVG_PRICE,
        Columns.Position.QUANTITY,
        Columns.Position.UNREALIZED_PNL
    };
    return cols;
  }

  @Override
  public TableColumnInfo[] getDefaultColumns() {
    // Adds nothing to the inherited defaults; it only delegates to the superclass.
    return super.getDefaultColumns();
  }

}
