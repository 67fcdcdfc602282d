/*
 * Describes the SOLNOFEN connection to the platform: constant capability flags, a hard-coded
 * instrument catalogue, watchlists, default symbols and the column sets for its order, position,
 * account, history and instrument tables. No connection state is held here. Most list and array
 * getters build a new result on each call; getAccountTypes returns one stored list, and the column
 * getters mostly return Columns constants or defer to AbstractService. The catalogue, watchlists
 * and default symbols all use the slash form such as EUR/USD, which is the form the price stream
 * parser produces from SOLNOFEN's underscore names.
 */
package app.solnofen;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * Service descriptor for SOLNOFEN: capability flags, the instrument catalogue, watchlists and table
 * column sets the platform reads to decide what to offer for this connection.
 */
public class SolnofenService extends AbstractService {
	/**
	 * Built once per instance; getAccountTypes hands out this same list object each time, so a
	 * caller that changes it changes what later callers see.
	 */
	private List accountTypes = Util.list(new NameValuePair("Live", "Live"), new NameValuePair("Demo", "Demo"));

	public SolnofenService() {
		// Registers under ServiceType.OANDAV20 with the SOLNOFEN name and help key; the URL is the
		// signup page shown for new users.
		super(ServiceType.OANDAV20, "SOLNOFEN", "SOLNOFEN", "HELP_SOLNOFEN", null, "https://fxtrade.solnofen.com/your_account/fxtrade/register/game/signup", false);
	}

	@Override
	public boolean supportsTrading() {
		return true;
	}

	public int getMaxRequestSize() {
		return 10000;
	}

	@Override
	public boolean supportsQuotes() {
		return true;
	}

	/**
	 * Reported false; in-place changes are covered by supportsOrderModify, which returns true.
	 */
	@Override
	public boolean supportsOrderReplace() {
		return false;
	}

	public boolean supportsAutoTrading() {
		return false;
	}

	/**
	 * A new six-element array is built on each call, so a caller may change it without affecting
	 * later calls.
	 */
	@Override
	public InstrumentType[] getInstrumentTypes() {
		return new InstrumentType[] { InstrumentType.CASH, InstrumentType.CFD, InstrumentType.BOND, InstrumentType.COMMODITY, InstrumentType.INDEX, InstrumentType.PRECMTL };
	}

	/**
	 * Accepts any instrument, null included, because the argument is never read; the catalogue
	 * below does not limit it.
	 */
	@Override
	public boolean supportsInstrument(MWInstrument instr) {
		return true;
	}

	@Override
	public List getExchanges() {
		// Each pair is a code and a label; SOLNOFEN has an empty label.
		return Util.list(new NameValuePair("NONE", "No Exchange"), new NameValuePair("SOLNOFEN", ""));
	}

	/**
	 * Builds a fresh list on every call, in the order added: forex pairs grouped by base currency,
	 * then the CFD entries, then the two metals.
	 */
	@Override
	public List getInstruments() {
		List list = new ArrayList();

		list.add(createForex("USD/CAD", "US Dollar/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("USD/CHF", "US Dollar/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		// Every JPY-quoted pair goes through createForexScaled with 0.001, 0.01 and an extra 100,
		// while the other pairs use createForex with two values, usually 0.00001 and 0.0001.
		list.add(createForexScaled("USD/JPY", "US Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100));
		// Some pairs, this one among them, pass one more decimal place: 0.000001 and 0.00001
		// instead of 0.00001 and 0.0001.
		list.add(createForex("USD/HKD", "US Dollar/Hong Kong Dollar", "SOLNOFEN", 0.000001, 0.00001));

		list.add(createForex("USD/MXN", "US Dollar/Mexican Peso", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("USD/NOK", "US Dollar/Norwegian Krone", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("USD/DKK", "US Dollar/Denmark Kroner", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("USD/SEK", "US Dollar/Sweden Kronor", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("USD/SGD", "US Dollar/Singapore Dollar", "SOLNOFEN", 0.000001, 0.00001));

		list.add(createForex("USD/TRY", "US Dollar/Turkish Liras", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createForex("USD/ZAR", "US Dollar/South African Rand", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("USD/CZK", "US Dollar/Czech Republic Koruny", "SOLNOFEN", 0.000001, 0.00001));

		list.add(createForex("EUR/USD", "European Euro/US Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("EUR/CHF", "European Euro/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("EUR/AUD", "European Euro/Australian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("EUR/CAD", "European Euro/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("EUR/GBP", "European Euro/British Pound", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForexScaled("EUR/JPY", "European Euro/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100));
		list.add(createForex("EUR/NZD", "European Euro/New Zealand Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("EUR/SEK", "European Euro/Sweden Kronor", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("EUR/NOK", "European Euro/Norwegian Krone", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("EUR/CZK", "European Euro/Czech Republic Koruny", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createForex("EUR/DKK", "European Euro/Denmark Kroner", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("EUR/ZAR", "European Euro/South African Rand", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createForex("EUR/SGD", "European Euro/Singapore Dollar", "SOLNOFEN", 0.000001, 0.00001));

		list.add(createForex("GBP/USD", "British Pound/US Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("GBP/CHF", "British Pound/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("GBP/AUD", "British Pound/Australian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("GBP/CAD", "British Pound/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForexScaled("GBP/JPY", "British Pound/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100));
		list.add(createForex("GBP/NZD", "British Pound/New Zealand Dollar", "SOLNOFEN", 0.00001, 0.0001));

		list.add(createForex("CAD/CHF", "Canadian Dollar/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForexScaled("CAD/JPY", "Canadian Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100));

		list.add(createForex("AUD/USD", "Australian Dollar/US Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("AUD/CHF", "Australian Dollar/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("AUD/CAD", "Australian Dollar/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("AUD/NZD", "Australian Dollar/New Zealand Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForexScaled("AUD/JPY", "Australian Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100));
		list.add(createForexScaled("HKD/JPY", "Hong Kong Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100));

		list.add(createForex("SGD/CHF", "Singapore Dollars/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("SGD/HKD", "Singapore Dollars/Hong Kong Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForexScaled("NOK/JPY", "Norwegian Krone/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100));
		list.add(createForexScaled("NZD/JPY", "New Zealand Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100));
		list.add(createForex("NZD/CHF", "New Zealand Dollar/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("NZD/CAD", "New Zealand Dollar/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForex("NZD/USD", "New Zealand Dollar/US Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createForexScaled("CHF/JPY", "Swiss Franc/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100));
		list.add(createForex("CHF/HKD", "Swiss Franc/Hong Kong Dollar", "SOLNOFEN", 0.000001, 0.00001));
		// Every non-forex, non-metal entry uses createInstrument with InstrumentType.CFD, the same
		// currency as its first and fourth arguments, an empty third argument and 100, 100 at the
		// end.
		list.add(createInstrument("USD", "BCO/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100, 100));
		list.add(createInstrument("USD", "CORN/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100, 100));
		list.add(createInstrument("USD", "NATGAS/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100, 100));
		list.add(createInstrument("USD", "SOYBN/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100, 100));
		// SUGAR/USD, and XCU/USD below, pass 0.00001 and 0.0001 where their neighbours pass 0.001
		// and 0.01.
		list.add(createInstrument("USD", "SUGAR/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.00001, 0.0001, 100, 100));
		list.add(createInstrument("USD", "WHEAT/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100, 100));
		list.add(createInstrument("USD", "NL25/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100, 100));
		list.add(createInstrument("USD", "XCU/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.00001, 0.0001, 100, 100));

		// From here the entries pass 0.1 and 1.0, except the three USB entries, which go back to
		// 0.001 and 0.01.
		list.add(createInstrument("EUR", "DE30/EUR", "", "EUR", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100, 100));
		list.add(createInstrument("EUR", "EU50/EUR", "", "EUR", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100, 100));
		list.add(createInstrument("EUR", "FR40/EUR", "", "EUR", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100, 100));
		list.add(createInstrument("JPY", "JP225/JPY", "", "JPY", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100, 100));
		list.add(createInstrument("USD", "NAS100/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100, 100));
		list.add(createInstrument("USD", "SPX500/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100, 100));
		list.add(createInstrument("USD", "US30/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100, 100));
		list.add(createInstrument("GBP", "UK100/GBP", "", "GBP", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100, 100));
		list.add(createInstrument("USD", "USB02Y/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100, 100));
		list.add(createInstrument("USD", "USB05Y/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100, 100));
		list.add(createInstrument("USD", "USB10Y/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100, 100));

		// Both metals go through createPreciousMetal, which takes the same argument shape as
		// createForex.
		list.add(createPreciousMetal("XAG/USD", "Silver Ounce/US Dollar", "SOLNOFEN", 0.01, 0.1));
		list.add(createPreciousMetal("XAU/USD", "Gold Ounce/US Dollar", "SOLNOFEN", 0.01, 0.1));

		return list;
	}

	/**
	 * Returns six named lists in a new list on each call, each made of a title followed by its
	 * symbols. The entries are plain strings, so renaming a symbol in getInstruments does not
	 * carry over here.
	 */
	@Override
	public List getWatchLists() {
		List list = new ArrayList();

		list.add(new NamedEntries("USD Pairs", "USD/CAD", "USD/JPY", "USD/CHF", "USD/NOK", "USD/SEK", "USD/DKK", "USD/MXN"));
		list.add(new NamedEntries("EUR Pairs", "EUR/USD", "EUR/CAD", "EUR/GBP", "EUR/JPY", "EUR/NZD", "EUR/CHF", "EUR/NOK", "EUR/SEK", "EUR/DKK", "EUR/TRY", "EUR/AUD"));
		list.add(new NamedEntries("GBP Pairs", "GBP/USD", "GBP/NZD", "GBP/CAD", "GBP/JPY", "GBP/AUD", "GBP/CHF"));
		list.add(new NamedEntries("CFDs", "DE30/EUR", "NAS100/USD", "SPX500/USD", "UK100/GBP", "US30/USD", "BCO/USD", "FR40/EUR", "HK33/HKD"));
		list.add(new NamedEntries("AUD Pairs", "AUD/USD", "AUD/NZD", "AUD/JPY", "AUD/CHF", "AUD/CAD"));
		list.add(new NamedEntries("CAD Pairs", "CAD/JPY", "CAD/CHF"));

		return list;
	}

	/**
	 * Each of these ten symbols appears in getInstruments, and a new array is built on each call.
	 */
	@Override
	public String[] getDefaultSymbols() {
		return new String[] { "EUR/USD", "EUR/GBP", "USD/JPY", "USD/CAD", "EUR/CHF", "AUD/USD", "USD/CHF", "GBP/USD", "AUD/CAD", "GBP/CAD" };
	}

	/**
	 * This flag and the ones after it, through supportsOrderModify, are constant true answers that
	 * do not depend on connection state.
	 */
	@Override
	public boolean supportsHistoricalData() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return true;
	}

	@Override
	public boolean supportsAccountInfo() {
		return true;
	}

	@Override
	public boolean supportsOrderModify() {
		return true;
	}

	@Override
	public List getAccountTypes() {
		return accountTypes;
	}

	/**
	 * The same four order types come back for any instrument, null included, because the argument
	 * is not read; no stop-limit type is offered, in line with supportsStopLimitOrders.
	 */
	@Override
	public OrderType[] getOrderTypes(MWInstrument instr) {
		return new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT };
	}

	@Override
	public boolean supportsBracketOrders() {
		return true;
	}

	public boolean supportsStopLimitOrders() {
		return false;
	}

	public boolean supportsPositionSummary() {
		return true;
	}

	/**
	 * The order, position, account, trade history, position summary and closed position getters
	 * return shared Columns constants rather than new arrays.
	 */
	@Override
	public TableColumnInfo[] getOrderColumns() {
		return Columns.Order.SOLNOFEN;
	}

	@Override
	public TableColumnInfo[] getPositionColumns() {
		return Columns.Position.SOLNOFEN;
	}

	/**
	 * Leverage and margin are both reported unsupported.
	 */
	public boolean supportsLeverage() {
		return false;
	}

	@Override
	public boolean supportsMargin() {
		return false;
	}

	@Override
	public boolean supportsCancelAll() {
		return true;
	}

	@Override
	public boolean supportsTrailingStops() {
		return true;
	}

	/**
	 * Answers false for every list, empty or null included, because the argument is not read.
	 */
	public boolean isValidAccountList(List accounts) {
		return false;
	}

	/**
	 * Account selection is required, in line with supportsMultipleAccounts returning true.
	 */
	public boolean requiresAccountSelection() {
		return true;
	}

	@Override
	public TableColumnInfo[] getAccountColumns() {
		return Columns.Account.SOLNOFEN;
	}

	@Override
	public boolean supportsMultipleAccounts() {
		return true;
	}

	/**
	 * Order history, symbol search, market data, hedging and real-time bars are all answered true,
	 * with no check per instrument.
	 */
	@Override
	public boolean supportsOrderHistory() {
		return true;
	}

	@Override
	public boolean supportsSymbolSearch() {
		return true;
	}

	@Override
	public boolean supportsMarketData() {
		return true;
	}

	@Override
	public boolean supportsHedging() {
		return true;
	}

	@Override
	public boolean supportsRealtimeBars() {
		return true;
	}

	public boolean requiresSecretKey() {
		return false;
	}

	@Override
	public TableColumnInfo[] getTradeHistoryColumns() {
		return Columns.TradeHistory.SOLNOFEN;
	}

	public TableColumnInfo[] getPositionSummaryColumns() {
		return Columns.PositionSummary.SOLNOFEN;
	}

	/**
	 * Returns the PositionSummary set, the same array object that getPositionSummaryColumns
	 * returns.
	 */
	public TableColumnInfo[] getPositionTotalsColumns() {
		return Columns.PositionSummary.SOLNOFEN;
	}

	@Override
	public TableColumnInfo[] getClosedPositionColumns() {
		return Columns.ClosedPosition.SOLNOFEN;
	}

	@Override
	public boolean supportsObnoVia() {
		return true;
	}

	/**
	 * The same five time-in-force values come back for every instrument and order type, because
	 * neither argument is read.
	 */
	@Override
	public TIF[] getTimeInForces(MWInstrument instr, OrderType type) {
		return new TIF[] { TIF.DAY, TIF.GTC, TIF.GTD, TIF.FOK, TIF.IOC };
	}

	public boolean isSimulated(MWInstrument instr) {
		return false;
	}

	/**
	 * The generic price columns from Columns.TimeSale; the SOLNOFEN-specific set is exposed
	 * separately by getSolnofenTimeSaleColumns.
	 */
	@Override
	public TableColumnInfo[] getTimeSalePriceColumns() {
		return Columns.TimeSale.PRICE_COLS;
	}

	public TableColumnInfo[] getSolnofenTimeSaleColumns() {
		return Columns.TimeSale.SOLNOFEN_COLS;
	}

	/**
	 * Like isSimulated, isOptionable, isFutures and isDelayed, this returns false for any
	 * instrument without reading it.
	 */
	@Override
	public boolean isTradable(MWInstrument instr) {
		return false;
	}

	@Override
	public String[] getSymbols() {
		// The symbols of the inherited catalogue, as AbstractService.getSymbols builds them.
		return super.getSymbols();
	}

	/**
	 * Builds a new array on each call, grouped as instrument identity fields, then ticker quote
	 * and day-range fields, then position fields, then notes.
	 */
	@Override
	public TableColumnInfo[] getInstrumentColumns() {
		return new TableColumnInfo[] { Columns.Instrument.SYMBOL, Columns.Instrument.EXCHANGE, Columns.Instrument.CURRENCY, Columns.Instrument.TYPE,

				Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP,
				Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER,

				Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN,

				Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.VOLUME, Columns.Ticker.YESTERDAY_VOLUME,

				Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL,

				Columns.Ticker.PIPS,

				Columns.Ticker.AVG_PRICE, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, Columns.Position.ACCOUNT, Columns.Instrument.NOTES };
	}

	/**
	 * Adds nothing to AbstractService's column set and simply defers to super.
	 */
	@Override
	public TableColumnInfo[] getTableColumns() {
		return super.getTableColumns();
	}

	@Override
	public boolean isOptionable(MWInstrument instr) {
		return false;
	}

	public boolean isFutures(MWInstrument instr) {
		return false;
	}

	/**
	 * Order routing is reported supported for any instrument, and the argument is not read.
	 */
	public boolean supportsOrderRouting(MWInstrument instr) {
		return true;
	}

	@Override
	public boolean isDelayed(MWInstrument instr) {
		return false;
	}
}
