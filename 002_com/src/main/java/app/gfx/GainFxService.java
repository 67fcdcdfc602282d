/*
 * Describes one forex and precious-metals broker service to the platform by overriding
 * AbstractService hooks: fixed capability flags, a hard-coded instrument catalogue, watchlist
 * groups, default order parameters and the column sets for orders, positions, accounts and quotes.
 * Instruments flow from getInstruments through createPair or createJpyPair into createInstrument.
 * That method picks the base forex or metal factory, tags the result with the "GAIN" exchange code
 * and then stamps the service's own instrument id. The class keeps no mutable state: each
 * list-returning method builds a new list per call, while getDefaultFields and the column getters
 * hand back static arrays, and no call order is needed between methods.
 */
package app.gfx;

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
import com.melsanex.platform.service.OrderParams;
import com.melsanex.platform.service.SymbolList;
import com.melsanex.platform.service.history.AbstractService;
import app.trade.InstrumentInfo;

import java.util.ArrayList;
import java.util.List;

public class GainFxService extends AbstractService {

   /**
    * Registers under ServiceType.FOREX with the short code "GFX", the same code used by the GFX
    * account and trade-history column sets below; every other argument goes to AbstractService
    * unchanged and is interpreted there.
    */
   public GainFxService() {
      super(ServiceType.FOREX, "FOREX.com (GAIN FX)", "GFX", "HELP_GAIN_FX", (String)null, "https://application.forex.com/en-us-demo/apply?IBCode=YOUR_IB_CODE", false);
   }

   /**
    * Shorting is allowed here and again per instrument in isShortable, both unconditionally true.
    */
   @Override
   public boolean supportsShorting() {
      return true;
   }

   /**
    * A single fixed cap with no instrument argument, so every currency pair and metal shares the
    * same 10000 limit.
    */
   public int getMaxOrderSize() {
      return 10000;
   }

   /**
    * Hedging and netting (next method) both return false, so neither mode is reported for this
    * service.
    */
   @Override
   public boolean allowsHedging() {
      return false;
   }

   @Override
   public boolean allowsNetting() {
      return false;
   }

   /**
    * Reports CASH, CFD and PRECMTL, although supportsInstrument below accepts any instrument
    * without checking its type, and every default order parameter uses CASH.
    */
   @Override
   public InstrumentType[] getInstrumentTypes() {
      return new InstrumentType[]{InstrumentType.CASH, InstrumentType.CFD, InstrumentType.PRECMTL};
   }

   /**
    * Returns true even for null, since the argument is never read.
    */
   @Override
   public boolean supportsInstrument(MWInstrument instrument) {
      return true;
   }

   /**
    * Two exchanges: "NONE", labelled "No Exchange", and "GAIN", the exchange code that
    * createInstrument passes for every catalogue entry.
    */
   @Override
   public List getExchanges() {
      return Util.list(new NameValuePair[]{super.createExchange("NONE", "No Exchange"), super.createExchange("GAIN", "GAIN Capital Forex")});
   }

   /**
    * Builds a new list on every call, so a caller may modify the result without affecting later
    * calls. Entries take three shapes: createPair for ordinary currency pairs, createJpyPair for
    * pairs that also get a magnifier, and createInstrument with currencyPair false for gold and
    * silver. The first string is the service's own instrument id, kept apart from the display
    * symbol.
    */
   @Override
   public List getInstruments() {
      List list = new ArrayList();
      // The two numbers after the description are tick size and pip size; for USD/CAD the smallest
      // price step is 0.00001 and a pip is 0.0001, which is ten ticks.
      list.add(createPair("401484406", "USD/CAD", "US Dollar/Canadian Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484407", "USD/CHF", "US Dollar/Swiss Franc", 0.00001D, 0.0001D));
      // USD/JPY has a tick of 0.001 and a pip of 0.01, and passes 100 as the value that
      // createJpyPair sets as both the price magnifier and the P/L divisor.
      list.add(createJpyPair("401484414", "USD/JPY", "US Dollar/Japanese Yen", 0.001D, 0.01D, 100.0D));
      // USD/HKD quotes one decimal further than most pairs: tick 0.000001, pip 0.00001.
      list.add(createPair("401484411", "USD/HKD", "US Dollar/Hong Kong Dollar", 0.000001D, 0.00001D));
      list.add(createPair("401484415", "USD/MXN", "US Dollar/Mexican Peso", 0.00001D, 0.0001D));
      list.add(createPair("401484416", "USD/NOK", "US Dollar/Norwegian Krone", 0.00001D, 0.0001D));
      list.add(createPair("401484410", "USD/DKK", "US Dollar/Denmark Kroner", 0.00001D, 0.0001D));
      list.add(createPair("401484419", "USD/SEK", "US Dollar/Sweden Kronor", 0.00001D, 0.0001D));
      list.add(createPair("401484420", "USD/SGD", "US Dollar/Singapore Dollars", 0.000001D, 0.00001D));
      list.add(createPair("401484422", "USD/TRY", "US Dollar/Turkish Liras", 0.000001D, 0.00001D));
      list.add(createPair("401484423", "USD/ZAR", "US Dollar/South African Rand", 0.00001D, 0.0001D));
      list.add(createPair("401484409", "USD/CZK", "US Dollar/Czech Republic Koruny", 0.000001D, 0.00001D));
      list.add(createPair("401484417", "USD/PLN", "US Dollar/Polish Zloty", 0.00001D, 0.0001D));
      // USD/HUF is coarser than the standard pairs, with a tick of 0.0001 and a pip of 0.001.
      list.add(createPair("401484412", "USD/HUF", "US Dollar/Hungarian Forint", 0.0001D, 0.001D));
      list.add(createPair("401203108", "USD/RON", "US Dollar/Romainian Leu", 0.00001D, 0.0001D));
      list.add(createPair("401484418", "USD/RUB", "US Dollar/Russian Ruble", 0.00001D, 0.0001D));
      list.add(createPair("401484421", "USD/THB", "US Dollar/Thai Baht", 0.00001D, 0.0001D));
      list.add(createPair("401484408", "USD/CNH", "US Dollar/Chinese Yuan", 0.0001D, 0.001D));
      list.add(createPair("401484413", "USD/ILS", "US Dollar/Isreali Shekel", 0.00001D, 0.0001D));
      list.add(createPair("401484347", "EUR/USD", "European Euro/US Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484331", "EUR/CHF", "European Euro/Swiss Franc", 0.00001D, 0.0001D));
      list.add(createPair("401484329", "EUR/AUD", "European Euro/Australian Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484330", "EUR/CAD", "European Euro/Canadian Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484335", "EUR/GBP", "European Euro/British Pound", 0.00001D, 0.0001D));
      list.add(createJpyPair("401484338", "EUR/JPY", "European Euro/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createPair("401484341", "EUR/NZD", "European Euro/New Zealand Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484344", "EUR/SEK", "European Euro/Sweden Kronor", 0.00001D, 0.0001D));
      list.add(createPair("401484346", "EUR/TRY", "European Euro/Turkish Liras", 0.00001D, 0.0001D));
      list.add(createPair("401484340", "EUR/NOK", "European Euro/Norwegian Krone", 0.00001D, 0.0001D));
      list.add(createPair("401484333", "EUR/CZK", "European Euro/Czech Republic Koruny", 0.000001D, 0.00001D));
      list.add(createPair("401484334", "EUR/DKK", "European Euro/Denmark Kroner", 0.00001D, 0.0001D));
      list.add(createPair("401484342", "EUR/PLN", "European Euro/Polish Zloty", 0.00001D, 0.0001D));
      list.add(createPair("401484337", "EUR/HUF", "European Euro/Hungarian Forint", 0.001D, 0.01D));
      list.add(createPair("401484332", "EUR/CNH", "European Euro/Chinese Yuan", 0.0001D, 0.001D));
      list.add(createPair("401484336", "EUR/HKD", "European Euro/Hong Kong Dollar", 0.0001D, 0.001D));
      list.add(createPair("401484339", "EUR/MXN", "European Euro/Mexican Peso", 0.00001D, 0.0001D));
      list.add(createPair("401203105", "EUR/RON", "European Euro/Romainian Leu", 0.00001D, 0.0001D));
      list.add(createPair("401484343", "EUR/RUB", "European Euro/Russian Ruble", 0.00001D, 0.0001D));
      list.add(createPair("401484345", "EUR/SGD", "European Euro/Singapore Dollars", 0.000001D, 0.00001D));
      list.add(createPair("401484348", "EUR/ZAR", "European Euro/South African Rand", 0.00001D, 0.0001D));
      list.add(createPair("401484349", "GBP/AUD", "British Pound/Australian Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484350", "GBP/CAD", "British Pound/Canadian Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484351", "GBP/CHF", "British Pound/Swiss Franc", 0.00001D, 0.0001D));
      list.add(createPair("401484352", "GBP/DKK", "British Pound/Denmark Kroner", 0.00001D, 0.0001D));
      list.add(createPair("401484353", "GBP/HKD", "British Pound/Hong Kong Dollar", 0.0001D, 0.001D));
      list.add(createJpyPair("401484385", "GBP/JPY", "British Pound/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createPair("401484386", "GBP/MXN", "British Pound/Mexican Peso", 0.00001D, 0.0001D));
      list.add(createPair("401484387", "GBP/NOK", "British Pound/Norwegian Krone", 0.00001D, 0.0001D));
      list.add(createPair("401484388", "GBP/NZD", "British Pound/New Zealand Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484389", "GBP/PLN", "British Pound/Polish Zloty", 0.00001D, 0.0001D));
      list.add(createPair("401484390", "GBP/SEK", "British Pound/Sweden Kronor", 0.00001D, 0.0001D));
      list.add(createPair("401484391", "GBP/SGD", "British Pound/Singapore Dollars", 0.000001D, 0.00001D));
      list.add(createPair("401484392", "GBP/USD", "British Pound/US Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484393", "GBP/ZAR", "British Pound/South African Rand", 0.00001D, 0.0001D));
      list.add(createPair("401484320", "CAD/CHF", "Canadian Dollar/Swiss Franc", 0.00001D, 0.0001D));
      list.add(createJpyPair("401484321", "CAD/JPY", "Canadian Dollar/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createPair("401484322", "CAD/NOK", "Canadian Dollar/Norwegian Krone", 0.00001D, 0.0001D));
      list.add(createPair("401484323", "CAD/PLN", "Canadian Dollar/Polish Zloty", 0.00001D, 0.0001D));
      list.add(createPair("401484317", "AUD/USD", "Australian Dollar/US Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484301", "AUD/CHF", "Australian Dollar/Swiss Franc", 0.00001D, 0.0001D));
      list.add(createPair("401484300", "AUD/CAD", "Australian Dollar/Canadian Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484314", "AUD/NZD", "Australian Dollar/New Zealand Dollar", 0.00001D, 0.0001D));
      list.add(createJpyPair("401484303", "AUD/JPY", "Australian Dollar/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createPair("401484302", "AUD/CNH", "Australian Dollar/Chinese Yuan", 0.00001D, 0.0001D));
      list.add(createPair("401484304", "AUD/NOK", "Australian Dollar/Norwegian Krone", 0.00001D, 0.0001D));
      list.add(createPair("401484315", "AUD/PLN", "Australian Dollar/Polish Zloty", 0.00001D, 0.0001D));
      list.add(createPair("401484316", "AUD/SGD", "Australian Dollar/Singapore Dollars", 0.00001D, 0.0001D));
      list.add(createJpyPair("401484394", "HKD/JPY", "Hong Kong Dollar/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createJpyPair("401484424", "ZAR/JPY", "South African Rand/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createPair("401484395", "NOK/DKK", "Norwegian Krone/Denmark Kroner", 0.00001D, 0.0001D));
      list.add(createJpyPair("401484396", "NOK/JPY", "Norwegian Krone/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createPair("401484397", "NOK/SEK", "Norwegian Krone/Sweden Kronor", 0.00001D, 0.0001D));
      list.add(createPair("401484403", "SGD/HKD", "Singapore Dollars/Hong Kong Dollar", 0.00001D, 0.0001D));
      list.add(createJpyPair("401484404", "SGD/JPY", "Singapore Dollars/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createJpyPair("401484405", "TRY/JPY", "Turkish Liras/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createPair("401484398", "NZD/CAD", "New Zealand Dollar/Canadian Dollar", 0.00001D, 0.0001D));
      list.add(createPair("401484400", "NZD/CHF", "New Zealand Dollar/Swiss Franc", 0.00001D, 0.0001D));
      list.add(createJpyPair("401484401", "NZD/JPY", "New Zealand Dollar/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createPair("401484402", "NZD/USD", "New Zealand Dollar/US Dollar", 0.00001D, 0.0001D));
      list.add(createJpyPair("401484325", "CHF/JPY", "Swiss Franc/Japanese Yen", 0.001D, 0.01D, 100.0D));
      list.add(createPair("401484326", "CHF/NOK", "Swiss Franc/Norwegian Krone", 0.00001D, 0.0001D));
      list.add(createPair("401484324", "CHF/HUF", "Swiss Franc/Hungarian Forint", 0.00001D, 0.0001D));
      list.add(createPair("401484327", "CHF/PLN", "Swiss Franc/Polish Zloty", 0.00001D, 0.0001D));
      // CNH/JPY is quoted in yen but goes through createPair, so unlike the other yen-quoted
      // entries it gets no magnifier and uses the 0.00001/0.0001 sizes of a standard pair.
      list.add(createPair("401484328", "CNH/JPY", "Chinese Yuan/Japanese Yen", 0.00001D, 0.0001D));
      // Metals call createInstrument with currencyPair false, so createMetal builds them; tick and
      // pip are both 0.01, so one pip equals one tick.
      list.add(createInstrument("401153867", "XAG/AUD", "Silver Ounce/Australian Dollar", 0.01D, 0.01D, false));
      list.add(createInstrument("401153868", "XAG/USD", "Silver Ounce/US Dollar", 0.01D, 0.01D, false));
      // A second silver entry with its own id and symbol text but the same description as XAG/USD,
      // so only the symbol or id tells the two apart.
      list.add(createInstrument("401501559", "XAG/USD (per 0.1)", "Silver Ounce/US Dollar", 0.01D, 0.01D, false));
      list.add(createInstrument("401153870", "XAU/USD", "Gold Ounce/US Dollar", 0.01D, 0.01D, false));
      list.add(createInstrument("401153869", "XAU/AUD", "Gold Ounce/Australian Dollar", 0.01D, 0.01D, false));
      list.add(createInstrument("401153888", "XAU/CHF", "Gold Ounce/Swiss Franc", 0.01D, 0.01D, false));
      list.add(createInstrument("401153889", "XAU/EUR", "Gold Ounce/Euro Dollar", 0.01D, 0.01D, false));
      list.add(createInstrument("401153890", "XAU/GBP", "Gold Ounce/British Pound", 0.01D, 0.01D, false));
      list.add(createInstrument("401195227", "XAU/JPY", "Gold Ounce/Japanese Yen", 0.01D, 0.01D, false));
      return list;
   }

   /**
    * Each group names symbols by display text, and every name listed is one of the symbols built
    * in getInstruments; "Markets" holds the two main metals. Many catalogue pairs belong to no
    * group, and a new list is built per call.
    */
   @Override
   public List getWatchlistGroups() {
      List list = new ArrayList();
      list.add(new SymbolList("USD Pairs", new String[]{"USD/CAD", "USD/JPY", "USD/CHF", "USD/NOK", "USD/SEK", "USD/DKK", "USD/MXN"}));
      list.add(new SymbolList("EUR Pairs", new String[]{"EUR/USD", "EUR/CAD", "EUR/GBP", "EUR/JPY", "EUR/NZD", "EUR/CHF", "EUR/NOK", "EUR/SEK", "EUR/DKK", "EUR/AUD"}));
      list.add(new SymbolList("GBP Pairs", new String[]{"GBP/USD", "GBP/NZD", "GBP/CAD", "GBP/JPY", "GBP/AUD", "GBP/CHF"}));
      list.add(new SymbolList("Markets", new String[]{"XAG/USD", "XAU/USD"}));
      list.add(new SymbolList("AUD Pairs", new String[]{"AUD/USD", "AUD/NZD", "AUD/JPY", "AUD/CHF", "AUD/CAD"}));
      list.add(new SymbolList("CAD Pairs", new String[]{"CAD/JPY", "CAD/CHF"}));
      return list;
   }

   /**
    * Seeds one order-parameter set per metal symbol, all CASH type and GTC. Silver entries carry
    * 500 in both float fields where gold entries carry 1, while the trailing 100 and false are the
    * same throughout. XAG/USD (per 0.1) gets no entry.
    */
   @Override
   public List getDefaultInstruments() {
      List list = new ArrayList();
      list.add(new OrderParams(InstrumentType.CASH, "XAG/AUD", TIF.GTC, 500.0F, 500.0F, 100, false));
      list.add(new OrderParams(InstrumentType.CASH, "XAG/USD", TIF.GTC, 500.0F, 500.0F, 100, false));
      list.add(new OrderParams(InstrumentType.CASH, "XAU/USD", TIF.GTC, 1.0F, 1.0F, 100, false));
      list.add(new OrderParams(InstrumentType.CASH, "XAU/EUR", TIF.GTC, 1.0F, 1.0F, 100, false));
      list.add(new OrderParams(InstrumentType.CASH, "XAU/GBP", TIF.GTC, 1.0F, 1.0F, 100, false));
      list.add(new OrderParams(InstrumentType.CASH, "XAU/CHF", TIF.GTC, 1.0F, 1.0F, 100, false));
      list.add(new OrderParams(InstrumentType.CASH, "XAU/AUD", TIF.GTC, 1.0F, 1.0F, 100, false));
      list.add(new OrderParams(InstrumentType.CASH, "XAU/JPY", TIF.GTC, 1.0F, 1.0F, 100, false));
      return list;
   }

   /**
    * Market data, trading and accounts (the next two methods) all report true, unlike history and
    * demo below.
    */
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

   /**
    * Returns 0 for null instead of throwing. Otherwise the instrument's point size is narrowed
    * from double to float and passed through that instrument's own round method, so the result
    * depends on the instrument's rounding.
    */
   public float getTickSize(MWInstrument instrument) {
      return instrument == null?0.0F:instrument.round((float)instrument.getPointSize());
   }

   /**
    * Market, limit and stop for every instrument; the argument is not read.
    */
   @Override
   public OrderType[] getOrderTypes(MWInstrument instrument) {
      return new OrderType[]{OrderType.MKT, OrderType.LMT, OrderType.STP};
   }

   @Override
   public TableColumnInfo[] getOrderColumns() {
      return Columns.Order.FOREX;
   }

   @Override
   public TableColumnInfo[] getPositionColumns() {
      return Columns.Position.FOREX;
   }

   @Override
   public boolean supportsOrderEntry() {
      return true;
   }

   @Override
   public boolean acceptsAccounts(List accounts) {
      return true;
   }

   @Override
   public boolean supportsRealtime() {
      return true;
   }

   /**
    * History and demo (next method) both report false, while realtime above reports true.
    */
   @Override
   public boolean supportsHistory() {
      return false;
   }

   @Override
   public boolean supportsDemo() {
      return false;
   }

   @Override
   public TableColumnInfo[] getAccountColumns() {
      return Columns.Account.GFX;
   }

   /**
    * Day, good-till-cancelled and good-till-date for any instrument and order type; both arguments
    * are ignored.
    */
   @Override
   public TIF[] getTimeInForces(MWInstrument instrument, OrderType orderType) {
      return new TIF[]{TIF.DAY, TIF.GTC, TIF.GTD};
   }

   /**
    * Stop-loss, modify, cancel-all and OCO linking all report false in the methods that follow.
    */
   @Override
   public boolean supportsStopLoss() {
      return false;
   }

   @Override
   public TableColumnInfo[] getClosedPositionColumns() {
      return Columns.ClosedPosition.FOREX;
   }

   @Override
   public TableColumnInfo[] getTradeHistoryColumns() {
      return Columns.TradeHistory.GFX;
   }

   @Override
   public boolean supportsModify() {
      return false;
   }

   @Override
   public boolean supportsCancelAll() {
      return false;
   }

   @Override
   public boolean supportsOco() {
      return false;
   }

   /**
    * Fractions and leverage return false, while margin between them returns true.
    */
   public boolean supportsFractions() {
      return false;
   }

   @Override
   public boolean supportsMargin() {
      return true;
   }

   public boolean supportsLeverage() {
      return false;
   }

   /**
    * Partial fills are reported as supported, so a single order may fill in several parts.
    */
   @Override
   public boolean supportsPartialFills() {
      return true;
   }

   /**
    * Instrument classification answers the same for every argument: never optionable, never a
    * futures contract, always cash, never expirable and never inverse.
    */
   @Override
   public boolean isOptionable(MWInstrument instrument) {
      return false;
   }

   public boolean isFuturesContract(MWInstrument instrument) {
      return false;
   }

   public boolean isCashInstrument(MWInstrument instrument) {
      return true;
   }

   /**
    * The same three timeframe values for every instrument, returned as a new array per call; the
    * argument is not read.
    */
   @Override
   public int[] getChartTimeframes(MWInstrument instrument) {
      return new int[]{1, 5, 1440};
   }

   public boolean isExpirable(MWInstrument instrument) {
      return false;
   }

   /**
    * Ten symbols, each one also built in getInstruments, returned as a new array per call.
    */
   @Override
   public String[] getDefaultSymbols() {
      return new String[]{"EUR/USD", "EUR/GBP", "USD/JPY", "USD/CAD", "USD/NOK", "AUD/USD", "USD/CHF", "GBP/USD", "AUD/CAD", "GBP/CAD"};
   }

   /**
    * Quantity is always editable and no instrument is read-only, whatever argument is passed.
    */
   public boolean supportsQuantityEdit(MWInstrument instrument) {
      return true;
   }

   public boolean isReadOnly(MWInstrument instrument) {
      return false;
   }

   /**
    * Two time-and-sales column sets: the full set here and the shorter default set in the next
    * method.
    */
   public TableColumnInfo[] getTimeSaleAllColumns() {
      return Columns.TimeSale.FOREX_ALL_COLS;
   }

   @Override
   public TableColumnInfo[] getTimeSaleColumns() {
      return Columns.TimeSale.FOREX_COLS;
   }

   @Override
   public boolean isShortable(MWInstrument instrument) {
      return true;
   }

   public boolean isInverse(MWInstrument instrument) {
      return false;
   }

   public boolean isEnabledForOrders(MWInstrument instrument) {
      return false;
   }

   /** The fields of a price that the stream of the service sends (see CityIndexService.updateSubscriptions). */
   private static final String[] defaultFields = {"TickDate", "Bid", "Offer", "Price", "High", "Low", "Direction", "AuditId"};

   /**
    * Returns the same static array every time, so a caller that writes into it changes the field
    * list seen by all later callers.
    */
   public String[] getDefaultFields() {
      return defaultFields;
   }

   /**
    * Mixes instrument, ticker and position columns in one fixed order, and builds the array anew
    * per call, so the display order is exactly this order.
    */
   @Override
   public TableColumnInfo[] getInstrumentColumns() {
      return new TableColumnInfo[]{Columns.Instrument.SYMBOL, Columns.Instrument.EXCHANGE, Columns.Instrument.TITLE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.TYPE, Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.PIPS, Columns.Ticker.AVG_PRICE, Columns.Position.TICKET, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, Columns.Ticker.DOMAIN, Columns.Ticker.DEALABLE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT};
   }

   /**
    * A compact quote view with symbol, bid and ask, midpoint, change, spread and the open, high,
    * low and close values.
    */
   @Override
   public TableColumnInfo[] getQuoteColumns() {
      return new TableColumnInfo[]{Columns.Instrument.SYMBOL, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.SPREAD, Columns.Ticker.OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.CLOSE};
   }

   /**
    * Forwards to createInstrument with currencyPair true and sets no magnifier or divisor.
    */
   private InstrumentInfo createPair(String serviceId, String symbol, String description, double tickSize, double pipSize) {
      return this.createInstrument(serviceId, symbol, description, tickSize, pipSize, true);
   }

   // Pairs quoted in yen scale both the displayed price and the P/L by the same factor.
   private InstrumentInfo createJpyPair(String serviceId, String symbol, String description, double tickSize, double pipSize, double magnifier) {
      // For USD/JPY the values in are tick 0.001, pip 0.01 and magnifier 100: the instrument is
      // first built and id-stamped as forex, then setPriceMagnifier and setPLDivisor both receive
      // 100.
      InstrumentInfo info = this.createInstrument(serviceId, symbol, description, tickSize, pipSize, true);
      info.setPriceMagnifier(magnifier);
      info.setPLDivisor(magnifier);
      return info;
   }

   // Currency pairs and metals are built by different base factories.
   private InstrumentInfo createInstrument(String serviceId, String symbol, String description, double tickSize, double pipSize, boolean currencyPair) {
      // Both branches assign info, so the null start is always replaced before setServiceId runs.
      InstrumentInfo info = null;
      if(currencyPair) {
         // Both factories get the exchange code "GAIN", matching the second entry of getExchanges,
         // together with the tick and pip sizes the caller passed.
         info = super.createForex(symbol, description, "GAIN", tickSize, pipSize);
      } else {
         info = super.createMetal(symbol, description, "GAIN", tickSize, pipSize);
      }

      // Neither factory takes the id, so it is set afterwards; it is the numeric string from the
      // catalogue, separate from the display symbol.
      info.setServiceId(serviceId);
      return info;
   }
}
