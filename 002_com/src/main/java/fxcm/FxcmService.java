/*
 * Describes a broker service to the platform by overriding AbstractService. It states which
 * features the service supports and which instruments, exchanges, symbol groups, order types and
 * time-in-force values it offers. It also sets which table columns each view shows. Almost every
 * method returns a fixed answer; only getPriceIncrement, isHedging and supportsBarInput look at
 * their arguments. The only per-instance state is the account-type list, which the constructor
 * fills and getAccountTypes hands out.
 */
package fxcm;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.PositionSummary;
import com.melsanex.platform.databean.Columns.TradeHistory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.service.OrderParams;
import com.melsanex.platform.service.SymbolList;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

public class FxcmService extends AbstractService {

  /**
   * A raw list of NameValuePair entries, filled once in the constructor. getAccountTypes returns
   * this same instance, so a caller that modifies it changes what later callers see.
   */
  private List accountTypes = new ArrayList();

  public FxcmService() {
    super(ServiceType.FXCM, "FXCM", "FXCM", "HELP_FXCM", null, "https://www.fxcm.com/forex-trading-demo/", false);
    // Two entries, each using the same text for name and value; hasAccountTypes reports true to
    // match.
    accountTypes.add(new NameValuePair("Demo", "Demo"));
    accountTypes.add(new NameValuePair("Real", "Real"));
  }

  @Override
  public boolean supportsTrading() {
    return true;
  }

  @Override
  public int getRequestLimit() {
    return 10000;
  }

  @Override
  public boolean supportsStreaming() {
    return true;
  }

  @Override
  public boolean supportsInstrument(MWInstrument instrument) {
    // Accepts every instrument, including symbols that do not appear in the getInstruments
    // catalog.
    return true;
  }

  @Override
  public String[] getDefaultSymbols() {
    // Ten forex symbols, each of which also appears in the getInstruments catalog.
    return new String[]{"EUR/USD", "EUR/GBP", "USD/JPY", "USD/CAD", "EUR/CHF", "AUD/USD", "USD/CHF", "GBP/USD", "AUD/CAD", "GBP/CAD"};
  }

  @Override
  public List getExchanges() {
    // A "NONE" entry plus one exchange code, which is the same code every row in getInstruments
    // passes.
    return Util.list(pair("NONE", "No Exchange"), pair("FXCM", "Forex Capital Markets"));
  }

  @Override
  public List getInstruments() {
    // Forex pairs, CFDs and precious metals offered by the service
    List list = new ArrayList();
    // @formatting:off
    list.add(forexPair("USD/CAD", "US Dollar/Canadian Dollar",       "FXCM", 0.00001,    0.0001));
    list.add(forexPair("USD/CHF", "US Dollar/Swiss Franc",           "FXCM", 0.00001,    0.0001));
    // JPY-quoted pairs go through forexPairScaled with an extra argument of 100. Their two
    // increments are a hundredfold those of the regular pairs: 0.001 and 0.01 against 0.00001 and
    // 0.0001.
    list.add(forexPairScaled("USD/JPY", "US Dollar/Japanese Yen",          "FXCM", 0.001,  0.01,   100));
    list.add(forexPair("NZD/USD", "New Zealand Dollar/US Dollar",    "FXCM", 0.00001,    0.0001));
    // USD/HKD and USD/TRY use values one decimal place finer than the other plain pairs: 0.000001
    // and 0.00001.
    list.add(forexPair("USD/HKD", "US Dollar/Hong Kong Dollar",      "FXCM", 0.000001,   0.00001));
    list.add(forexPair("USD/MXN", "US Dollar/Mexican Peso",          "FXCM", 0.00001,    0.0001));
    list.add(forexPair("USD/NOK", "US Dollar/Norwegian Krone",       "FXCM", 0.00001,    0.0001));
    list.add(forexPair("USD/SEK", "US Dollar/Sweden Kronor",         "FXCM", 0.00001,    0.0001));
    list.add(forexPair("USD/TRY", "US Dollar/Turkish Liras",         "FXCM", 0.000001,   0.00001));
    list.add(forexPair("USD/ZAR", "US Dollar/South African Rand",    "FXCM", 0.00001,    0.0001));
    list.add(forexPair("EUR/USD", "European Euro/US Dollar",         "FXCM", 0.00001,    0.0001));
    list.add(forexPair("EUR/CHF", "European Euro/Swiss Franc",       "FXCM", 0.00001,    0.0001));
    list.add(forexPair("EUR/AUD", "European Euro/Australian Dollar",  "FXCM", 0.00001,    0.0001));
    list.add(forexPair("EUR/CAD", "European Euro/Canadian Dollar",   "FXCM", 0.00001,    0.0001));
    list.add(forexPair("EUR/GBP", "European Euro/British Pound",      "FXCM", 0.00001,    0.0001));
    list.add(forexPairScaled("EUR/JPY", "European Euro/Japanese Yen",       "FXCM", 0.001,  0.01,   100));
    list.add(forexPair("EUR/NZD", "European Euro/New Zealand Dollar", "FXCM", 0.00001,    0.0001));
    list.add(forexPair("EUR/SEK", "European Euro/Sweden Kronor",      "FXCM", 0.00001,    0.0001));
    list.add(forexPair("EUR/TRY", "European Euro/Turkish Liras",      "FXCM", 0.00001,    0.0001));
    list.add(forexPair("EUR/NOK", "European Euro/Norwegian Krone",    "FXCM", 0.00001,    0.0001));
    list.add(forexPair("GBP/USD", "British Pound/US Dollar",          "FXCM", 0.00001,    0.0001));
    list.add(forexPair("GBP/CHF", "British Pound/Swiss Franc",        "FXCM", 0.00001,    0.0001));
    list.add(forexPair("GBP/AUD", "British Pound/Australian Dollar",  "FXCM", 0.00001,    0.0001));
    list.add(forexPair("GBP/CAD", "British Pound/Canadian Dollar",    "FXCM", 0.00001,    0.0001));
    list.add(forexPairScaled("GBP/JPY", "British Pound/Japanese Yen",       "FXCM", 0.001,  0.01,   100));
    list.add(forexPair("GBP/NZD", "British Pound/New Zealand Dollar", "FXCM", 0.00001,    0.0001));
    list.add(forexPair("CAD/CHF", "Canadian Dollar/Swiss Franc",      "FXCM", 0.00001,    0.0001));
    list.add(forexPairScaled("CAD/JPY", "Canadian Dollar/Japanese Yen",     "FXCM", 0.001,  0.01,   100));
    list.add(forexPair("AUD/USD", "Australian Dollar/US Dollar",      "FXCM", 0.00001,    0.0001));
    list.add(forexPair("AUD/CHF", "Australian Dollar/Swiss Franc",    "FXCM", 0.00001,    0.0001));
    list.add(forexPair("AUD/CAD", "Australian Dollar/Canadian Dollar","FXCM", 0.00001,    0.0001));
    list.add(forexPair("AUD/NZD", "Australian Dollar/New Zealand Dollar","FXCM",0.00001,  0.0001));
    list.add(forexPairScaled("AUD/JPY", "Australian Dollar/Japanese Yen",   "FXCM", 0.001,  0.01,   100));
    list.add(forexPairScaled("ZAR/JPY", "South African Rand/Japanese Yen",  "FXCM", 0.001,  0.01,   100));
    // TRY/JPY is the only scaled pair with tenfold finer values, 0.0001 and 0.001, instead of
    // 0.001 and 0.01.
    list.add(forexPairScaled("TRY/JPY", "Turkish Liras/Japanese Yen",       "FXCM", 0.0001, 0.001,  100));
    list.add(forexPairScaled("NZD/JPY", "New Zealand Dollar/Japanese Yen",  "FXCM", 0.001,  0.01,   100));
    list.add(forexPair("NZD/CHF", "New Zealand Dollar/Swiss Franc",   "FXCM", 0.00001,    0.0001));
    list.add(forexPair("NZD/CAD", "New Zealand Dollar/Canadian Dollar","FXCM",0.00001,    0.0001));
    list.add(forexPairScaled("CHF/JPY", "Swiss Franc/Japanese Yen",         "FXCM", 0.001,  0.01,   100));
    // CFD rows take a symbol, a description, a currency code, the exchange and three numeric
    // values. Most index rows pass an empty description.
    list.add(cfd("USDollar", "",            "USD",    "FXCM",     1,      1,      1));
    list.add(cfd("JPN225", "",              "JPY",    "FXCM",     0.1,    1,      0.01));
    list.add(cfd("GER30", "",               "EUR",    "FXCM",     0.01,   0.1,    0.01));
    list.add(cfd("FRA40", "",               "EUR",    "FXCM",     0.01,   0.1,    0.01));
    list.add(cfd("ESP35", "",               "EUR",    "FXCM",     1,      1,      0.1));
    list.add(cfd("HKG33", "",               "HKD",    "FXCM",     1,      1,      0.1));
    list.add(cfd("AUS200", "",              "AUD",    "FXCM",     0.01,   0.1,    0.01));
    list.add(cfd("NAS100", "NASDAQ 100",    "USD",    "FXCM",     0.01,   0.1,    0.01));
    list.add(cfd("SPX500", "S&P 500",       "USD",    "FXCM",     0.01,   0.1,    0.1));
    list.add(cfd("US30", "",                "USD",    "FXCM",     1,      1,      0.1));
    list.add(cfd("USOil", "",               "USD",    "FXCM",     0.01,   1,      10));
    list.add(cfd("UK100", "",               "GBP",    "FXCM",     1,      1,      0.1));
    // Metals use their own helper with the same five-argument shape as forexPair.
    list.add(metal("XAG/USD", "Silver Ounce/US Dollar",           "FXCM",     0.001,  0.01));
    list.add(metal("XAU/USD", "Gold Ounce/US Dollar",             "FXCM",     0.01,   0.1));
    // @formatting:on

    return list;
  }

  @Override
  public List getSymbolLists() {
    // Groups shown to the user. A symbol may sit in more than one group, and the CFD group also
    // holds the two metals.
    List list = new ArrayList();
    list.add(new SymbolList("USD Pairs", "USD/CAD", "USD/JPY", "USD/CHF", "USD/NOK", "USD/SEK", "USD/MXN"));
    list.add(new SymbolList("EUR Pairs", "EUR/USD", "EUR/CAD", "EUR/GBP", "EUR/JPY", "EUR/NZD", "EUR/CHF", "EUR/NOK", "EUR/SEK", "EUR/TRY", "EUR/AUD"));
    list.add(new SymbolList("GBP Pairs", "GBP/USD", "GBP/NZD", "GBP/CAD", "GBP/JPY", "GBP/AUD", "GBP/CHF"));
    list.add(new SymbolList("CFDs", "GER30", "NAS100", "SPX500", "UK100", "US30", "USOil", "JPN225", "FRA40", "ITA40", "SUI30", "ESP35", "HKG33", "AUS200", "USDollar", "XAG/USD", "XAU/USD"));

    list.add(new SymbolList("AUD Pairs", "AUD/USD", "AUD/NZD", "AUD/JPY", "AUD/CHF", "AUD/CAD"));
    list.add(new SymbolList("CAD Pairs", "CAD/JPY", "CAD/CHF"));
    return list;
  }

  @Override
  public List getOrderParams() {
    // Order defaults for three symbols only, all with GTC; any other symbol gets no entry from
    // this list.
    List list = new ArrayList();
    list.add(new OrderParams(InstrumentType.CFD, "HKG33", TIF.GTC, 10f, 10f, 100, false));
    list.add(new OrderParams(InstrumentType.CFD, "JPN225", TIF.GTC, 100f, 100f, 50, false));
    list.add(new OrderParams(InstrumentType.PRECMTL, "XAG/USD", TIF.GTC, 1000f, 1000f, 100, false));


    return list;
  }

  @Override
  public boolean supportsTrailingStops() {
    return true;
  }

  @Override
  public int getHistoryBarCount() {
    return 6000;
  }

  @Override
  public boolean supportsOCO() {
    return false;
  }

  @Override
  public InstrumentType[] getInstrumentTypes() {
    // The three types cover the categories built in getInstruments: forex pairs, CFDs and metals.
    return new InstrumentType[]{InstrumentType.CASH, InstrumentType.CFD, InstrumentType.PRECMTL};
  }

  @Override
  public boolean supportsBrackets() {
    return false;
  }

  @Override
  public boolean supportsFractionalQuantity() {
    return false;
  }

  @Override
  public boolean supportsCloseAll() {
    return true;
  }

  @Override
  public boolean supportsReverse() {
    return true;
  }

  @Override
  public boolean supportsFlatten() {
    return true;
  }

  @Override
  public boolean hasAccountTypes() {
    return true;
  }

  @Override
  public List getAccountTypes() {
    // Returns the shared list itself, not a copy.
    return accountTypes;
  }

  @Override
  public float getPriceIncrement(MWInstrument instrument) {
    // A null instrument yields 0 instead of an exception.
    if (instrument == null) return 0.0f;
    // Cash instruments step by point size, everything else by the minimum tick
    if (instrument.isCash()) return instrument.round((float) instrument.getPointSize());
    // Both branches narrow the double to float before the instrument's round is applied.
    return instrument.round((float) instrument.getMinTick());
  }

  @Override
  public OrderType[] getOrderTypes(MWInstrument instrument) {
    // The same four order types are offered whatever the instrument; the argument is not read.
    return new OrderType[]{OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.TRAIL};
  }

  @Override
  public boolean supportsPartialFills() {
    return false;
  }

  @Override
  public boolean supportsPositionTickets() {
    return true;
  }

  @Override
  public boolean supportsMarketOnClose() {
    return false;
  }

  @Override
  public boolean supportsCloseByTicket() {
    return true;
  }

  @Override
  public boolean isHedging(Account account) {
    // Only FxcmAccount reports its own hedging state. Any other Account subclass gets false, and
    // so does null, because instanceof is false for it.
    if (account instanceof FxcmAccount) {
      return ((FxcmAccount) account).isHedging();
    }
    return false;
  }

  @Override
  public TableColumnInfo[] getOrderColumns() {
    // Column layouts are static arrays from Columns, returned directly and shared by every caller.
    return Columns.Order.FXCM;
  }

  @Override
  public TableColumnInfo[] getPositionColumns() {
    return Columns.Position.FXCM;
  }


  @Override
  public TableColumnInfo[] getAccountColumns() {
    return Columns.Account.FXCM;
  }

  @Override
  public boolean hasDataGaps(List bars) {
    // Reports gaps for every bar list, even an empty one, without inspecting it.
    return true;
  }

  @Override
  public boolean supportsGTD() {
    return true;
  }

  @Override
  public boolean supportsBidAskBars() {
    return true;
  }

  @Override
  public boolean supportsRollover() {
    return true;
  }

  @Override
  public boolean supportsPipCost() {
    return true;
  }

  @Override
  public boolean supportsTradeImport() {
    return false;
  }

  @Override
  public boolean supportsPositionLoad() {
    return false;
  }

  @Override
  public TIF[] getTIFs(MWInstrument instrument, OrderType type) {
    // The same five time-in-force values whatever the instrument or order type; GTD is listed in
    // line with supportsGTD returning true.
    return new TIF[]{TIF.GTC, TIF.DAY, TIF.GTD, TIF.IOC, TIF.FOK};
  }

  @Override
  public boolean supportsOptionOrders() {
    return false;
  }

  @Override
  public TableColumnInfo[] getClosedPositionColumns() {
    return Columns.ClosedPosition.FXCM;
  }

  @Override
  public TableColumnInfo[] getPositionSummaryColumns() {
    return Columns.PositionSummary.FXCM;
  }

  @Override
  public TableColumnInfo[] getNetPositionSummaryColumns() {
    // The net summary has its own column set, paired with supportsNetPositions returning true.
    return Columns.PositionSummary.FXCM_NET;
  }


  @Override
  public TableColumnInfo[] getTradeHistoryColumns() {
    return Columns.TradeHistory.FXCM;
  }

  @Override
  public boolean supportsNetPositions() {
    return true;
  }

  @Override
  public boolean isOptionable(MWInstrument instrument) {
    return false;
  }

  @Override
  public boolean supportsObnoVia(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean supportsTickHistory(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean supportsMarketDepth(MWInstrument instrument) {
    return false;
  }


  @Override
  public boolean supportsBarInput(MWInstrument instrument, BarInput input) {
    // The WAP and OPEN_INTEREST inputs are refused; every other input is accepted for any
    // instrument.
    if (input == BarInput.WAP) return false;
    if (input == BarInput.OPEN_INTEREST) return false;
    return true;
  }

  @Override
  public boolean supportsFundamentals(MWInstrument instrument) {
    return false;
  }

  @Override
  public boolean supportsExtendedHours(MWInstrument instrument) {
    return false;
  }

  @Override
  public boolean supportsOptionChain(MWInstrument instrument) {
    return false;
  }


  @Override
  public TableColumnInfo[] getTimeSaleColumns() {
    return Columns.TimeSale.ALL;
  }

  @Override
  public TableColumnInfo[] getBidAskTimeSaleColumns() {
    // Bid/ask time-and-sales gets its own layout, in line with supportsBidAskBars returning true.
    return Columns.TimeSale.BID_ASK;
  }

  @Override
  public String[] getTimeFrames() {
    // Returns the timeFrames field inherited from the base service unchanged.
    return timeFrames;
  }

  @Override
  public TableColumnInfo[] getMarketWatchColumns() {
    // Built fresh on each call. It mixes instrument, ticker and position columns so one watch row
    // can show quotes next to a position's ticket, quantity and unrealized P/L.
    return new TableColumnInfo[]{Columns.Instrument.SYMBOL, Columns.Instrument.EXCHANGE, Columns.Instrument.TITLE, Columns.Instrument.TYPE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.CURRENCY, Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.MIDPOINT, Columns.Ticker.ROLLS, Columns.Ticker.ROLLB, Columns.Ticker.MMR, Columns.Ticker.PIP_COST, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.OPEN, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.PIPS, Columns.Ticker.AVG_PRICE, Columns.Position.TICKET, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, Columns.Position.ACCOUNT};
  }

  @Override
  public TableColumnInfo[] getQuoteColumns() {
    // A narrower layout, also built per call: symbol, bid and ask, midpoint, change, spread and
    // the open, high, low and close.
    return new TableColumnInfo[]{Columns.Instrument.SYMBOL, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.SPREAD, Columns.Ticker.OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.CLOSE};
  }

}
