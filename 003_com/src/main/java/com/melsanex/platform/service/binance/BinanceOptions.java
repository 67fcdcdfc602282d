/*
 * Describes the BINANCE_FUTURES service to the platform by overriding AbstractService queries:
 * which features it supports, the Live and Test environments, instrument types, column sets and
 * bar intervals. It also supplies ten default perpetual contracts on the single exchange BFUTR:
 * five USDT symbols and five coin-margined "_PERP" symbols, split into two named symbol groups.
 * The only query that depends on outside data is getOrderTypes, which asks BFService for the
 * contract's own list of order types and falls back to a fixed set.
 */
package com.melsanex.platform.service.binance;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.NameValuePair;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.TradeHistory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BinanceOptions extends AbstractService {
	/**
	 * Built once and returned by getEnvironments on every call, so all callers share this list.
	 */
	private List environments = CommonUtil.toList(new ChoiceItem[] {new ChoiceItem("Live", "LIVE"), new ChoiceItem("Test", "TEST")});

	public BinanceOptions() { super(Enums.ServiceType.BINANCE_FUTURES); }

	@Override
	public String getLoginMessage() { return "MSG_LOGIN_BINANCE_FUTURES"; }
	@Override
	public boolean supportsLiveData() { return true; }
	@Override
	public boolean supportsTrading() { return true; }
	@Override
	public boolean supportsDemo() { return false; }
	@Override
	public boolean supportsPositions() { return true; }
	@Override
	public boolean supportsOrders() { return true; }
	@Override
	public List getEnvironments() { return environments; }

	@Override
	public Enums.InstrumentType[] getInstrumentTypes() { return new Enums.InstrumentType[] {Enums.InstrumentType.CRYPTO_SCFUT, Enums.InstrumentType.CRYPTO_MCFUT}; }
	@Override
	public TableColumnInfo[] getTimeSaleColumns() { return Columns.TimeSale.BINANCE; }
	@Override
	public List getExchanges() {
		// BFUTR is the only exchange offered and is the one used by every default instrument.
		return CommonUtil.toList(new NameValuePair[] {new NameValuePair("BFUTR", "BFUTR")});
	}

	@Override
	public String[] getDefaultSymbols() {
		// Lists only the five USDT symbols, while the default instruments and symbol groups also
		// hold the five coin-margined "_PERP" contracts.
		return new String[] {"BTCUSDT", "BCHUSDT", "ETHUSDT", "LTCUSDT", "XRPUSDT"};
	}

	@Override
	public List getDefaultInstruments() {
		List list = new ArrayList();
		String foreignExchange = "BFUTR";
		// The USDT symbols go through createScInstrument and the "_PERP" symbols through
		// createMcInstrument. The last argument is 0.01 for every contract except the two XRP
		// ones, which use 0.0001.
		list.add(createScInstrument("BTCUSDT", "Bitcoin/USDT Perpetual USD Margin Futures", foreignExchange, 0.01));
		list.add(createScInstrument("BCHUSDT", "Bitcoin Cash/USDT Perpetual USD Margin Futures", foreignExchange, 0.01));
		list.add(createScInstrument("ETHUSDT", "Etherium/USDT Perpetual USD Margin Futures", foreignExchange, 0.01));
		list.add(createScInstrument("LTCUSDT", "Litecoin/USDT Perpetual USD Margin Futures", foreignExchange, 0.01));
		list.add(createScInstrument("XRPUSDT", "Ripple/USDT Perpetual USD Margin Futures", foreignExchange, 0.0001));
		list.add(createMcInstrument("BTCUSD_PERP", "Bitcoin/USD Perpetual Coin Margin Futures", foreignExchange, 0.01));
		list.add(createMcInstrument("BCHUSD_PERP", "Bitcoin Cash/USD Perpetual Coin Margin Futures", foreignExchange, 0.01));
		list.add(createMcInstrument("ETHUSD_PERP", "Etherium/USD Perpetual Coin Margin Futures", foreignExchange, 0.01));
		list.add(createMcInstrument("LTCUSD_PERP", "Litecoin/USD Perpetual Coin Margin Futures", foreignExchange, 0.01));
		list.add(createMcInstrument("XRPUSD_PERP", "Ripple/USD Perpetual Coin Margin Futures", foreignExchange, 0.0001));
		return list;
	}

	@Override
	public List getSymbolGroups() {
		// The two groups hold the same ten symbols as the default instruments, split by margin
		// type.
		return CommonUtil.toList(new NamedEntries[] {
				new NamedEntries("USD Margin", "BTCUSDT", "BCHUSDT", "ETHUSDT", "LTCUSDT", "XRPUSDT"), 
				new NamedEntries("Coin Margin", "BTCUSD_PERP", "BCHUSD_PERP", "ETHUSD_PERP", "LTCUSD_PERP", "XRPUSD_PERP")});
	}
	@Override
	public boolean supportsQuotes() { return false; }
	@Override
	public boolean supportsHistory() { return false; }
	@Override
	public boolean supportsMarketDepth() { return false; }
	@Override
	public boolean supportsAccountInfo() { return true; }

	@Override
	public boolean isTradable(MWInstrument inst) { return true; }
	@Override
	public boolean supportsShorting() { return false; }
	@Override
	public boolean supportsBrackets() { return false; }
	@Override
	public boolean supportsOco() { return false; }
	@Override
	public boolean supportsOrderModify() { return false; }
	@Override
	public boolean supportsReplace() { return false; }
	@Override
	public boolean supportsCancelAll() { return true; }
	@Override
	public boolean supportsPartialFills() { return true; }
	@Override
	public boolean supportsStops() { return true; }
	@Override
	public boolean supportsLimitOrders() { return true; }

	@Override
	public TableColumnInfo[] getBalanceColumns() {
		return Columns.Balance.BINANCE;
	}

	@Override
	public Enums.OrderType[] getOrderTypes( MWInstrument instr) {
		// The contract is looked up by the instrument's symbol for this service type. A null
		// instrument, an unknown symbol, or null or empty markets give the five default types; a
		// contract whose markets hold MKT and LMT gets just those two.
		ContractInfo settings = instr == null ? null : BFService.findInstrumentBySymbol(instr.getSymbol(getServiceType()));
		if (settings == null || CommonUtil.isNullOrEmpty((Collection)settings.markets)) return new Enums.OrderType[] {Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.MIT};
		return (Enums.OrderType[])settings.markets.toArray(new Enums.OrderType[0]);
	}

	@Override
	public boolean supportsExpiry() { return false; }
	@Override
	public boolean supportsGoodTillDate() { return false; }

	@Override
	public Enums.TIF[] getTimeInForce( MWInstrument instr, Enums.OrderType orderType) {
		// The same three time-in-force values are offered for every instrument and order type.
		return new Enums.TIF[] { Enums.TIF.GTC, Enums.TIF.IOC, Enums.TIF.FOK };
	}
	
	@Override
	public TableColumnInfo[] getInstrumentColumns() {
		// Identity columns come first, followed by the ticker price, size, range and change
		// columns.
		return new TableColumnInfo[] {Columns.Instrument.SYMBOL, Columns.Instrument.TITLE, Columns.Instrument.TYPE,
				Columns.Instrument.EXCHANGE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES,
				Columns.Ticker.VOLUME, Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.MIDPOINT,
				Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.BID_PRICE, Columns.Ticker.BID_SIZE,
				Columns.Ticker.ASK_PRICE, Columns.Ticker.ASK_SIZE, Columns.Ticker.HIGH, Columns.Ticker.LOW,
				Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER,
				Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH,
				Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE,
				Columns.Ticker.DAY_RANGE_PERCENT};
	}
	@Override
	public TableColumnInfo[] getTickerColumns() { return getQuoteColumns(); }
	@Override
	public TableColumnInfo[] getTradeHistoryColumns() { return Columns.TradeHistory.BINANCE; }

	@Override
	public boolean supportsInstrument(MWInstrument inst) { return true; }

	@Override
	public int[] getBarIntervals(MWInstrument inst) {
		// The same four intervals apply to every instrument; the last entry evaluates to 1440.
		return new int[] {1, 5, 30, 24*60};
	}
}
