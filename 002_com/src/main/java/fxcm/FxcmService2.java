/*
 * Describes the FXCM connection to the platform as mostly fixed answers: capability flags the
 * framework queries, default symbols and symbol groups, per-symbol order defaults, and the full
 * instrument catalogue built with the inherited factory helpers. Most overrides return a constant,
 * a shared Columns array or a freshly built list. The exception is the account-type list, which
 * the constructor fills once and every call then hands out as the same instance. The only logic
 * that depends on its input is pip sizing, bar-input filtering and the hedging check, which reads
 * a flag from FxcmAccount.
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
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.OrderParams;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * The public no-argument constructor fixes the FXCM identity. The protected constructor lets a
 * subclass reuse the whole catalogue and capability set under another service type, id, name and
 * help key.
 */
public class FxcmService2 extends AbstractService {
  /**
   * Filled once per instance in the constructor and returned directly by getAccountTypes, so a
   * caller that changes the returned list changes what later calls see.
   */
  private List<NameValuePair> accountTypes = new ArrayList<NameValuePair>();

  public FxcmService2() {
    // Delegates to the protected constructor so that both construction paths fill the account
    // types the same way.
    this(ServiceType.FXCM, "FXCM", "FXCM", "HELP_FXCM", "https://www.fxcm.com/forex-trading-demo/");
  }

  protected FxcmService2(ServiceType type, String id, String name, String helpId, String defaultLoginWebsite) {
    super(type, id, name, helpId, null, defaultLoginWebsite, false);
    // Name and value are identical strings, which gives exactly two entries, Demo then Real, in
    // that order.
    accountTypes.add(new NameValuePair("Demo", "Demo"));
    accountTypes.add(new NameValuePair("Real", "Real"));
  }

  @Override
  public boolean supportsHistoricalData() {
    return true;
  }

  @Override
  public int getMaxHistoricalBars() {
    return 10000;
  }

  @Override
  public String[] getDefaultSymbols() {
    // Each of these ten symbols is also defined in getInstruments.
    return new String[] { "EUR/USD", "EUR/GBP", "USD/JPY", "USD/CAD", "EUR/CHF", "AUD/USD", "USD/CHF", "GBP/USD", "AUD/CAD", "GBP/CAD" };
  }

  @Override
  public boolean supportsInstrument(MWInstrument inst) {
    // Accepts any instrument, including null and symbols absent from getInstruments, without
    // checking its type.
    return true;
  }

  @Override
  public List<NamedEntries> getSymbolGroups() {
    // Builds a new list on every call, so a caller may reorder or extend it without affecting
    // other callers. The groups do not cover the whole catalogue: NZD/USD and the NZD/JPY and
    // CHF/JPY crosses, for example, belong to no group.
    List<NamedEntries> list = new ArrayList<NamedEntries>();
    list.add(new NamedEntries("USD Pairs", "USD/CAD", "USD/JPY", "USD/CHF", "USD/NOK", "USD/SEK", "USD/MXN"));
    list.add(new NamedEntries("EUR Pairs", "EUR/USD", "EUR/CAD", "EUR/GBP", "EUR/JPY", "EUR/NZD", "EUR/CHF", "EUR/NOK", "EUR/SEK", "EUR/TRY", "EUR/AUD"));
    list.add(new NamedEntries("GBP Pairs", "GBP/USD", "GBP/NZD", "GBP/CAD", "GBP/JPY", "GBP/AUD", "GBP/CHF"));
    // Mixes index CFDs with USDollar, USOil and both metals, even though getInstruments creates
    // the metals through createMetal rather than createCfd.
    list.add(new NamedEntries("CFDs", "GER30", "NAS100", "SPX500", "UK100", "US30", "USOil", "JPN225", "FRA40", "ITA40", "SUI30", "ESP35", "HKG33", "AUS200", "USDollar", "XAG/USD", "XAU/USD"));
    list.add(new NamedEntries("AUD Pairs", "AUD/USD", "AUD/NZD", "AUD/JPY", "AUD/CHF", "AUD/CAD"));
    list.add(new NamedEntries("CAD Pairs", "CAD/JPY", "CAD/CHF"));
    return list;
  }

  @Override
  public List<OrderParams> getDefaultOrderParams() {
    // Only these three symbols get explicit order defaults, all with GTC and the final flag set to
    // false.
    List<OrderParams> list = new ArrayList<OrderParams>();
    list.add(new OrderParams(InstrumentType.CFD, "HKG33", TIF.GTC, 10, 10, 100, false));
    list.add(new OrderParams(InstrumentType.CFD, "JPN225", TIF.GTC, 100, 100, 50, false));
    list.add(new OrderParams(InstrumentType.PRECMTL, "XAG/USD", TIF.GTC, 1000, 1000, 100, false));
    return list;
  }

  @Override
  public List<NameValuePair> getExchanges() {
    // Every instrument in getInstruments names the FXCM code from this list.
    return Util.list(new NameValuePair[] { createExchange("NONE", "No Exchange"), createExchange("FXCM", "Forex Capital Markets") });
  }

  @Override
  public List getInstruments() {
    // Builds a fresh catalogue on each call. Pairs quoted in yen go through createScaledForex with
    // an extra argument of 100 and increments a hundred times larger than the standard pairs. For
    // example, USD/JPY uses .001 and .01 where USD/CAD uses .00001 and .0001. TRY/JPY uses .0001
    // and .001, only ten times the standard.
    List list = new ArrayList();
    list.add(createForex("USD/CAD", "US Dollar/Canadian Dollar", "FXCM", .00001, .0001));
    list.add(createForex("USD/CHF", "US Dollar/Swiss Franc", "FXCM", .00001, .0001));
    list.add(createScaledForex("USD/JPY", "US Dollar/Japanese Yen", "FXCM", .001, .01, 100));
    list.add(createForex("NZD/USD", "New Zealand Dollar/US Dollar", "FXCM", .00001, .0001));
    // USD/HKD, USD/TRY and USD/CZK use one more decimal place than the standard pairs, while
    // EUR/TRY keeps the standard .00001 and .0001.
    list.add(createForex("USD/HKD", "US Dollar/Hong Kong Dollar", "FXCM", .000001, .00001));
    list.add(createForex("USD/MXN", "US Dollar/Mexican Peso", "FXCM", .00001, .0001));
    list.add(createForex("USD/NOK", "US Dollar/Norwegian Krone", "FXCM", .00001, .0001));
    list.add(createForex("USD/SEK", "US Dollar/Sweden Kronor", "FXCM", .00001, .0001));
    list.add(createForex("USD/TRY", "US Dollar/Turkish Liras", "FXCM", .000001, .00001));
    list.add(createForex("USD/ZAR", "US Dollar/South African Rand", "FXCM", .00001, .0001));
    list.add(createForex("USD/CZK", "US Dollar/Czech Republic Koruny", "FXCM", .000001, .00001));
    list.add(createForex("EUR/USD", "European Euro/US Dollar", "FXCM", .00001, .0001));
    list.add(createForex("EUR/CHF", "European Euro/Swiss Franc", "FXCM", .00001, .0001));
    list.add(createForex("EUR/AUD", "European Euro/Australian Dollar", "FXCM", .00001, .0001));
    list.add(createForex("EUR/CAD", "European Euro/Canadian Dollar", "FXCM", .00001, .0001));
    list.add(createForex("EUR/GBP", "European Euro/British Pound", "FXCM", .00001, .0001));
    list.add(createScaledForex("EUR/JPY", "European Euro/Japanese Yen", "FXCM", .001, .01, 100));
    list.add(createForex("EUR/NZD", "European Euro/New Zealand Dollar", "FXCM", .00001, .0001));
    list.add(createForex("EUR/SEK", "European Euro/Sweden Kronor", "FXCM", .00001, .0001));
    list.add(createForex("EUR/TRY", "European Euro/Turkish Liras", "FXCM", .00001, .0001));
    list.add(createForex("EUR/NOK", "European Euro/Norwegian Krone", "FXCM", .00001, .0001));
    list.add(createForex("GBP/USD", "British Pound/US Dollar", "FXCM", .00001, .0001));
    list.add(createForex("GBP/CHF", "British Pound/Swiss Franc", "FXCM", .00001, .0001));
    list.add(createForex("GBP/AUD", "British Pound/Australian Dollar", "FXCM", .00001, .0001));
    list.add(createForex("GBP/CAD", "British Pound/Canadian Dollar", "FXCM", .00001, .0001));
    list.add(createScaledForex("GBP/JPY", "British Pound/Japanese Yen", "FXCM", .001, .01, 100));
    list.add(createForex("GBP/NZD", "British Pound/New Zealand Dollar", "FXCM", .00001, .0001));
    list.add(createForex("CAD/CHF", "Canadian Dollar/Swiss Franc", "FXCM", .00001, .0001));
    list.add(createScaledForex("CAD/JPY", "Canadian Dollar/Japanese Yen", "FXCM", .001, .01, 100));
    list.add(createForex("AUD/USD", "Australian Dollar/US Dollar", "FXCM", .00001, .0001));
    list.add(createForex("AUD/CHF", "Australian Dollar/Swiss Franc", "FXCM", .00001, .0001));
    list.add(createForex("AUD/CAD", "Australian Dollar/Canadian Dollar", "FXCM", .00001, .0001));
    list.add(createForex("AUD/NZD", "Australian Dollar/New Zealand Dollar", "FXCM", .00001, .0001));
    list.add(createScaledForex("AUD/JPY", "Australian Dollar/Japanese Yen", "FXCM", .001, .01, 100));
    list.add(createScaledForex("ZAR/JPY", "South African Rand/Japanese Yen", "FXCM", .001, .01, 100));
    list.add(createScaledForex("TRY/JPY", "Turkish Liras/Japanese Yen", "FXCM", .0001, .001, 100));
    list.add(createScaledForex("NZD/JPY", "New Zealand Dollar/Japanese Yen", "FXCM", .001, .01, 100));
    list.add(createForex("NZD/CHF", "New Zealand Dollar/Swiss Franc", "FXCM", .00001, .0001));
    list.add(createForex("NZD/CAD", "New Zealand Dollar/Canadian Dollar", "FXCM", .00001, .0001));
    list.add(createScaledForex("CHF/JPY", "Swiss Franc/Japanese Yen", "FXCM", .001, .01, 100));
    // CFDs take a description, a currency code, the exchange and three numbers. Most descriptions
    // are empty, so only NAS100 and SPX500 carry a readable title.
    list.add(createCfd("USDollar", "", "USD", "FXCM", 1, 1, 1));
    list.add(createCfd("JPN225", "", "JPY", "FXCM", .1, 1, .01));
    list.add(createCfd("GER30", "", "EUR", "FXCM", .01, .1, .01));
    list.add(createCfd("FRA40", "", "EUR", "FXCM", .01, .1, .01));
    list.add(createCfd("ITA40", "", "EUR", "FXCM", 1, 1, .1));
    list.add(createCfd("SUI30", "", "EUR", "FXCM", 1, 1, .1));
    list.add(createCfd("ESP35", "", "EUR", "FXCM", 1, 1, .1));
    list.add(createCfd("HKG33", "", "HKD", "FXCM", 1, 1, .1));
    list.add(createCfd("AUS200", "", "AUD", "FXCM", .01, .1, .01));
    list.add(createCfd("NAS100", "NASDAQ 100", "USD", "FXCM", .01, .1, .01));
    list.add(createCfd("SPX500", "S&P 500", "USD", "FXCM", .01, .1, .1));
    list.add(createCfd("US30", "", "USD", "FXCM", 1, 1, .1));
    // USOil is the only CFD whose last number is above 1.
    list.add(createCfd("USOil", "", "USD", "FXCM", .01, 1, 10));
    list.add(createCfd("UK100", "", "GBP", "FXCM", 1, 1, .1));
    // Metals have their own factory and take no scale argument. The increments for gold are ten
    // times those for silver.
    list.add(createMetal("XAG/USD", "Silver Ounce/US Dollar", "FXCM", .001, .01));
    list.add(createMetal("XAU/USD", "Gold Ounce/US Dollar", "FXCM", .01, .1));
    return list;
  }

  @Override
  public boolean supportsLiveData() {
    return true;
  }

  @Override
  public int getConnectTimeout() {
    return 6000;
  }

  @Override
  public boolean requiresMarketDataSubscription() {
    // Live quotes are not gated on a separate market-data subscription.
    return false;
  }

  @Override
  public InstrumentType[] getSupportedInstrumentTypes() {
    // Matches the three asset families built in getInstruments: cash pairs, CFDs and precious
    // metals.
    return new InstrumentType[] { InstrumentType.CASH, InstrumentType.CFD, InstrumentType.PRECMTL };
  }

  @Override
  public boolean supportsOptions() {
    return false;
  }

  @Override
  public boolean supportsFutures() {
    return false;
  }

  @Override
  public boolean supportsForex() {
    return true;
  }

  @Override
  public boolean supportsCfds() {
    return true;
  }

  @Override
  public boolean supportsMetals() {
    return true;
  }

  @Override
  public boolean supportsTrading() {
    return true;
  }

  @Override
  public List<NameValuePair> getAccountTypes() {
    // Returns the same list instance on every call, not a copy.
    return accountTypes;
  }

  @Override
  public float getPipSize(MWInstrument inst) {
    // A null instrument yields 0 instead of throwing. Both branches below narrow the value to
    // float and then pass it through inst.round.
    if (inst == null) return 0;
    // cash pairs use the point size, everything else the minimum tick
    if (inst.isCash()) return inst.round((float) inst.getPointSize());
    return inst.round((float) inst.getMinTick());
  }

  @Override
  public OrderType[] getSupportedOrderTypes(MWInstrument inst) {
    // Every instrument gets the same three order types; the argument is not consulted.
    return new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STP };
  }

  @Override
  public boolean supportsStopLoss() {
    return true;
  }

  @Override
  public boolean supportsTrailingStops() {
    return false;
  }

  @Override
  public boolean supportsHedging() {
    return true;
  }

  @Override
  public boolean isHedging(Account acct) {
    // Any account that is not an FxcmAccount, including null (instanceof is false for null),
    // counts as non-hedging.
    if (acct instanceof FxcmAccount && ((FxcmAccount) acct).isHedging()) return true;
    return false;
  }

  @Override
  public TableColumnInfo[] getOrderColumns() {
    // These column getters return shared constant arrays from Columns, not fresh copies.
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
  public boolean canClosePositions(List list) {
    // Returns true for any list, even an empty or null one, without looking at its entries.
    return true;
  }

  @Override
  public boolean supportsClosePosition() {
    return true;
  }

  @Override
  public boolean supportsReversePosition() {
    return true;
  }

  @Override
  public boolean supportsBracketOrders() {
    return true;
  }

  @Override
  public boolean supportsOrderModification() {
    return true;
  }

  @Override
  public boolean supportsPositionSummary() {
    return true;
  }

  @Override
  public boolean supportsClosedPositions() {
    return true;
  }

  @Override
  public TIF[] getSupportedTIFs(MWInstrument inst, OrderType type) {
    // GTC and DAY are offered for every instrument and order type; neither argument is consulted.
    return new TIF[] { TIF.GTC, TIF.DAY };
  }

  @Override
  public boolean supportsOutsideRTH() {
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
    // The net summary uses FXCM_NET while getPositionSummaryColumns uses FXCM, so the two views
    // can differ in their columns.
    return Columns.PositionSummary.FXCM_NET;
  }

  @Override
  public TableColumnInfo[] getTradeHistoryColumns() {
    return Columns.TradeHistory.FXCM;
  }

  @Override
  public boolean supportsTradeHistory() {
    return true;
  }

  @Override
  public boolean supportsMarketDepth(MWInstrument inst) {
    return false;
  }

  @Override
  public boolean supportsBidAskData(MWInstrument inst) {
    return true;
  }

  @Override
  public boolean supportsHistoricalBars(MWInstrument inst) {
    return true;
  }

  @Override
  public boolean supportsVolume(MWInstrument inst) {
    return false;
  }

  @Override
  public boolean supportsBarInput(MWInstrument instrument, BarInput input) {
    // Rejects only WAP and open interest. Every other input returns true, and so does null, since
    // it equals neither constant.
    if (input == BarInput.WAP) return false;
    if (input == BarInput.OPEN_INTEREST) return false;
    return true;
  }

  @Override
  public boolean supportsFundamentals(MWInstrument symbol) {
    return false;
  }

  @Override
  public boolean isDelayed(MWInstrument instrument) {
    return false;
  }

  @Override
  public boolean isSnapshotOnly(MWInstrument inst) {
    return false;
  }

  @Override
  public TableColumnInfo[] getTimeSaleColumns() {
    return Columns.TimeSale.ALL;
  }

  @Override
  public TableColumnInfo[] getBidAskTimeSaleColumns() {
    return Columns.TimeSale.BID_ASK;
  }

  @Override
  public String[] getStandardFields() {
    // Returns the inherited standardFields array as is.
    return standardFields;
  }

  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    // Mixes instrument, ticker and position columns, so one row can show quotes, rollover values,
    // pip cost and the open position together.
    return new TableColumnInfo[] { Columns.Instrument.SYMBOL, Columns.Instrument.EXCHANGE, Columns.Instrument.TITLE, Columns.Instrument.TYPE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.CURRENCY,
        Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.MIDPOINT, Columns.Ticker.ROLLS, Columns.Ticker.ROLLB, Columns.Ticker.MMR,
        Columns.Ticker.PIP_COST, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.OPEN, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH,
        Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL,
        Columns.Ticker.PIPS, Columns.Ticker.AVG_PRICE, Columns.Position.TICKET, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, Columns.Position.ACCOUNT, };
  }

  @Override
  public TableColumnInfo[] getQuoteColumns() {
    // A smaller quote view: symbol, bid and ask, spread, time, daily change and day range, with no
    // position or rollover data.
    return new TableColumnInfo[] { Columns.Instrument.SYMBOL, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER,
        Columns.Ticker.OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW };
  }
}
