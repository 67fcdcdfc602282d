/*
 * Tells the platform what this service can do and what it ships with, by overriding
 * ServiceSettings. Most methods return a fixed true or false for one feature. The rest return
 * static data: instruments, default symbols, a watch list, one exchange, order defaults, table
 * columns, order types, time-in-force values and bar intervals. Nothing here keeps state or
 * touches the network. Most list and array getters build a new object on each call. The time and
 * sales, balance and execution column getters instead return shared constants from Columns.
 */
package app.coinbase;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValuePair;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.OrderDefault;
import com.melsanex.platform.service.connection.ServiceSettings;

import java.util.ArrayList;
import java.util.List;

public class CoinbaseAdvService extends ServiceSettings {

	/**
	 * No setup happens beyond handing the fixed service type to ServiceSettings.
	 */
	public CoinbaseAdvService() {
		super(ServiceType.COINBASE_ADV);
	}
	
	@Override
	public boolean supportsRealtime () { return true; }

	@Override
	public boolean supportsHistory () { return true; }

	@Override
	public String getLoginMessageKey() { return "MSG_LOGIN_COINBASE_JWT"; }
	
	@Override
	public boolean supportsStreaming() { return true; }
	
	@Override
	public boolean requiresLogin() { return true; }

	/**
	 * Returns false even though realtime streaming is on; the ticker branch of
	 * CoinbaseMessageHandler still publishes QuoteSnapshot objects for subscribed instruments.
	 */
	@Override
	public boolean supportsQuotes() { return false; }

	@Override
	public InstrumentType[] getInstrumentTypes() {
		// Crypto currency is the only instrument type reported, matching the single type used in
		// getOrderDefaults.
		return new InstrumentType[] {InstrumentType.CRYPTO_CURRENCY};
	}
	
	@Override
	public TableColumnInfo[] getTimeSaleColumns() {
		return Columns.TimeSale.COINBASE;
	}
	
	@Override
	public List getExchanges() {
		// A single entry whose name and value are both the same string, and that string is also
		// the exchange id given to every instrument in getInstruments.
		return CommonUtils.toList(new NameValuePair[] {new NameValuePair("COINBASE", "COINBASE")});
	}

	@Override
	public String[] getDefaultSymbols() {
		// This list is kept apart from getInstruments and the watch list, so adding an instrument
		// elsewhere does not add it here, or the reverse.
		return new String[] {"BTC/USD", "BTC/GBP", "BTC/EUR", "BAT/USDC", "ETH/BTC"};
	}
	
	@Override
	public List getInstruments() {
		// Each entry passes symbol, description, exchange id and price increment to
		// createInstrument, and the list keeps this order. Fiat-quoted majors use 0.01, while
		// pairs quoted in BTC use much finer steps, down to 0.00000001 for ADA/BTC and DOGE/BTC.
		List list = new ArrayList();
		// Shared only by the first four entries; later entries pass their own literal, even where
		// it is also 0.01.
		final double tick = 0.01;
		String exchId = "COINBASE";
		list.add(createInstrument("BTC/USD", "Bitcoin / US Dollar", exchId, tick));
		list.add(createInstrument("BTC/GBP", "Bitcoin / GBP", exchId, tick));
		list.add(createInstrument("BTC/EUR", "Bitcoin / EUR", exchId, tick));
		list.add(createInstrument("ETH/USD", "Etherium / US Dollar", exchId, tick));
		list.add(createInstrument("ETH/BTC", "Etherium / Bitcoin", exchId, 0.00001));
		list.add(createInstrument("BTC/USDT", "Bitcoin / Tether", exchId, 0.01));
		list.add(createInstrument("ADA/USD", "Cardano / US Dollar", exchId, 0.0001));
		list.add(createInstrument("ADA/BTC", "Cardano / Bitcoin", exchId, 0.00000001));
		list.add(createInstrument("DOGE/USD", "Dogecoin / US Dollar", exchId, 0.00001));
		list.add(createInstrument("DOGE/BTC", "Dogecoin / Bitcoin", exchId, 0.00000001));
		list.add(createInstrument("SOL/USD", "Solana / US Dollar", exchId, 0.01));
		list.add(createInstrument("SOL/BTC", "Solana / Bitcoin", exchId, 0.0000001));
		list.add(createInstrument("MATIC/USD", "Polygon / US Dollar", exchId, .0001));
		list.add(createInstrument("LTC/USD", "Litecoin / US Dollar", exchId, 0.01));
		list.add(createInstrument("DOT/USD", "Polkadot / US Dollar", exchId, 0.001));
		list.add(createInstrument("LINK/USD", "Chainlink / US Dollar", exchId, 0.001));
		return list;
	}
	
	@Override
	public List getWatchLists() {
		// A single watch list named Coinbase. It holds fifteen of the sixteen symbols from
		// getInstruments, all but ETH/USD, in its own order.
		return CommonUtils.toList(new NamedEntries[] {
				new NamedEntries("Coinbase", "BTC/USD", "BTC/USDT", "BTC/GBP", "BTC/EUR", "ETH/BTC", "ADA/USD", "ADA/BTC", "DOGE/USD", "DOGE/BTC", "SOL/USD", "SOL/BTC", "MATIC/USD", "LTC/USD", "DOT/USD", "LINK/USD")});
	}

	@Override
	public List getOrderDefaults() {
		// Defaults exist for only four symbols, all GTC. The three BTC fiat pairs share identical
		// numbers, while ETH/BTC uses a larger first value, a smaller second value and 50 in place
		// of 500.
		List list = new ArrayList();
		list.add(new OrderDefault(InstrumentType.CRYPTO_CURRENCY, "BTC/USD", TIF.GTC, 0.005f, 0.001f, 500, false));
		list.add(new OrderDefault(InstrumentType.CRYPTO_CURRENCY, "BTC/EUR", TIF.GTC, 0.005f, 0.001f, 500, false));
		list.add(new OrderDefault(InstrumentType.CRYPTO_CURRENCY, "BTC/GBP", TIF.GTC, 0.005f, 0.001f, 500, false));
		list.add(new OrderDefault(InstrumentType.CRYPTO_CURRENCY, "ETH/BTC", TIF.GTC, 0.01f, 0.0001f, 50, false));
		return list;
	}

	@Override
	public boolean supportsShortSelling () { return false; }

	@Override
	public boolean supportsMarginAccounts() { return false; }

	@Override
	public boolean supportsPositionSizing() { return false; }

	/**
	 * Fractional quantity is supported, as the order defaults above use quantities below one.
	 */
	@Override
	public boolean supportsFractionalQuantity() { return true; }
	
	@Override
	public boolean supportsOrderModify() { return true; }

	@Override
	public boolean supportsBracketOrders() { return false; }

	@Override
	public boolean supportsOcoOrders() { return false; }

	@Override
	public boolean supportsAccountSync() { return false; }

	@Override
	public boolean supportsPositions() { return true; }

	@Override
	public boolean supportsExecutions() { return true; }

	@Override
	public boolean supportsCancelAll() { return false; }

	@Override
	public boolean supportsBalances() { return true; }

	@Override
	public TableColumnInfo[] getBalanceColumns() {
		return Columns.Balance.COINBASE;
	}

	@Override
	public boolean supportsTradeHistory() { return false; }

	@Override
	public boolean supportsMultipleAccounts() { return false; }

	@Override
	public OrderType[] getSupportedOrderTypes (MWInstrument instr) {
		// The same three order types come back for every instrument; the argument is not read.
		return new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STPLMT };
	}

	@Override
	public TIF[] getSupportedTifs (MWInstrument instr, OrderType type) {
		// These three values come back for every instrument and order type, market orders
		// included, since neither argument is read.
		return new TIF[] { TIF.GTC, TIF.IOC, TIF.FOK };
	}

	@Override
	public TableColumnInfo[] getTickerColumns() {
		// The six instrument fields come before the twenty-two ticker values, twenty-eight entries
		// in all.
		return new TableColumnInfo[] { 
				Columns.Instrument.SYMBOL, 
				Columns.Instrument.TITLE,
				Columns.Instrument.TYPE, 
				Columns.Instrument.EXCHANGE, 
				Columns.Instrument.DESCRIPTION, 
				Columns.Instrument.NOTES, 
				Columns.Ticker.VOLUME, 
				Columns.Ticker.LAST_PRICE,
				Columns.Ticker.LAST_SIZE,
				Columns.Ticker.MIDPOINT,
				Columns.Ticker.LAST_TIMESTAMP,
				Columns.Ticker.BID_PRICE,
				Columns.Ticker.BID_SIZE,
				Columns.Ticker.ASK_PRICE,
				Columns.Ticker.ASK_SIZE,
				Columns.Ticker.HIGH,
				Columns.Ticker.LOW,
				Columns.Ticker.OPEN,
				Columns.Ticker.CLOSE,
				Columns.Ticker.CHANGE,
				Columns.Ticker.CHANGE_PER,
				Columns.Ticker.INV_CHANGE,
				Columns.Ticker.INV_CHANGE_PER,
				Columns.Ticker.PERCENT_OFF_HIGH,
				Columns.Ticker.PERCENT_OFF_LOW,
				Columns.Ticker.PERCENT_OFF_OPEN,
				Columns.Ticker.DAY_RANGE,
				Columns.Ticker.DAY_RANGE_PERCENT
			};
	}
	
	@Override
	public TableColumnInfo[] getColumns() { return getDefaultColumns(); }

	@Override
	public TableColumnInfo[] getExecutionColumns() {
		return Columns.Executions.COINBASE;
	}
	
	@Override
	public boolean isInstrumentSupported(MWInstrument instr) {
		// Accepts any instrument, including symbols absent from getInstruments.
		return true;
	}
	
	@Override
	public int[] getBarIntervals(MWInstrument instr) {
		// One interval set serves every instrument, since the argument is not consulted.
		return new int[] {1, 5, 30, 1440};
	}
}
