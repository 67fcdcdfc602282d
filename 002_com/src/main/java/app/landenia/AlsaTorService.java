/*
 * Describes one trading service to the platform through the AbstractService overrides and extra
 * query methods: fixed capability flags, order types, time-in-force values, table column sets, bar
 * intervals, environment choices and exchange codes. Only getInstrumentList and getFuturesGroups
 * compute anything; they read SymbolUtil's contract registry afresh on each call and pass the
 * contracts to base-class factory helpers. The environment list is the only instance state, and no
 * method depends on another having been called first.
 */
package app.landenia;

import com.melsanex.common.Util;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.TradeHistory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.ContractEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Service settings for the alsaTor connection: each override reports a fixed capability or option
 * list, and none of them reads the instrument or list passed in.
 */
public class AlsaTorService extends AbstractService {
	/**
	 * Built once per instance, and getEnvironments hands back this same object on every call
	 * rather than a new list; each NameValue pairs a display label with a lower-case value.
	 */
	private List environments = Util.list(new NameValue[]{
			new NameValue("Live", "live"),
			new NameValue("Demo", "demo")
	});

	public AlsaTorService() {
		// The trailing null, null, false arguments are passed through to the AbstractService
		// constructor unchanged.
		super(Enums.ServiceType.ALSATOR, "alsaTor", "DXT", "HELP_DX_TRADE", null, null, false);
	}

	@Override
	public String getLoginMessageKey() {
		return "MSG_DXT_LOGIN";
	}

	public boolean requiresApiKey() {
		return false;
	}

	public boolean requiresClientCertificate() {
		return false;
	}

	public boolean isDataOnly() {
		return false;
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
	public boolean supportsOrderModify() {
		return true;
	}

	@Override
	public boolean supportsOrderCancel() {
		return true;
	}

	public List getInstrumentList() {
		var list = new ArrayList();
		// The raw list from SymbolUtil is cast unchecked, so a non-ContractEntry element would
		// only fail here with a ClassCastException. Futures come first in the result, then the
		// fixed ETF symbols, then the two exchange builders' output.
		for (ContractEntry e : (List<ContractEntry>) SymbolUtil.getAllContracts())
			list.add(createFuture(e));
		// Just Add famous ETFs
		list.add(createStockSymbol("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "ARCX"));
		list.add(createStockSymbol("FAS", "Directional Daily Financial Bull 3x", "USD", "ARCX"));
		list.add(createStockSymbol("GLD", "SPDR Gold Trust ETF", "USD", "ARCX"));
		list.add(createStockSymbol("SLV", "iShares Silver Trust ETF", "USD", "ARCX"));
		list.add(createStockSymbol("XLE", "Energy Select Sector SPDR ETF", "USD", "ARCX"));
		list.add(createStockSymbol("SPY", "SPDR S&P 500 ETF Trust", "USD", "ARCX"));
		list.add(createStockSymbol("IWM", "iShares Russell 2000 ETF", "USD", "ARCX"));
		list.add(createStockSymbol("USO", "United States Oil ETF", "USD", "ARCX"));
		list.add(createStockSymbol("XLF", "Financial Select Sector SPDR Fund", "USD", "ARCX"));
		list.add(createStockSymbol("XLI", "Industrial Select Sector SPDR Fund", "USD", "ARCX"));
		list.add(createStockSymbol("XLK", "Technology Select Sector SPDR Fund", "USD", "ARCX"));
		list.add(createStockSymbol("XLP", "Consumer Staples Select Sector SPDR Fund", "USD", "ARCX"));
		list.add(createStockSymbol("XLU", "Utilities Select Sector SPDR Fund", "USD", "ARCX"));
		list.add(createStockSymbol("XLV", "Health Care Select Sector SPDR Fund", "USD", "ARCX"));
		// The last two fixed symbols use XNAS instead of ARCX; both codes also appear in
		// getExchanges. Nothing removes duplicates, so a symbol also returned by
		// buildNasdaqInstruments would be listed twice.
		list.add(createStockSymbol("TLT", "iShares 20 Plus Year Treasury Bond ETF", "USD", "XNAS"));
		list.add(createStockSymbol("QQQ", "Invesco QQQ Trust, Series 1", "USD", "XNAS"));

		// XNYS and XNAS passed to the builders are likewise codes listed in getExchanges.
		list.addAll(buildNyseInstruments("XNYS"));
		list.addAll(buildNasdaqInstruments("XNAS"));
		return list;
	}

	public List getFuturesGroups() {
		var lst = new ArrayList();
		// The contracts are fetched once and the same collection goes to every group, so all nine
		// groups are built from one snapshot of the registry.
		var futures = SymbolUtil.getAllContracts();
		// Each group gets a display label and a FuturesCategory, and createFuturesGroup receives
		// the full contract collection with it; the groups are added in the order written here.
		lst.add(createFuturesGroup("Indices", futures, Enums.FuturesCategory.INDEX));
		lst.add(createFuturesGroup("Energies", futures, Enums.FuturesCategory.ENERGY));
		lst.add(createFuturesGroup("Grains", futures, Enums.FuturesCategory.GRAIN));
		lst.add(createFuturesGroup("Metals", futures, Enums.FuturesCategory.METAL));
		lst.add(createFuturesGroup("Currencies", futures, Enums.FuturesCategory.CURRENCY));
		lst.add(createFuturesGroup("Financials", futures, Enums.FuturesCategory.FINANCIAL));
		lst.add(createFuturesGroup("Softs", futures, Enums.FuturesCategory.SOFT));
		lst.add(createFuturesGroup("Eurex", futures, Enums.FuturesCategory.EUREX));
		lst.add(createFuturesGroup("Crypto", futures, Enums.FuturesCategory.CRYPTO));
		return lst;
	}

	@Override
	public Enums.InstrumentType[] getInstrumentTypes() {
		// A new array is built per call, so callers may change the returned array without
		// affecting later calls.
		return new Enums.InstrumentType[]{
				Enums.InstrumentType.STOCK,
				Enums.InstrumentType.INDEX,
				Enums.InstrumentType.CASH,
				Enums.InstrumentType.FUTURE,
				Enums.InstrumentType.OPTION,
				Enums.InstrumentType.CRYPTO_CURRENCY,
				Enums.InstrumentType.PRODUCT};
	}

	@Override
	public List getExchanges() {
		// Unlike environments, this list is rebuilt on every call. Each pair is an exchange code
		// and its description, and NONE heads the list for instruments without an exchange.
		return Util.list(new NameValue[]{
				new NameValue("NONE", "No Exchange"),
				new NameValue("AMEX", "NYSE MKT Stock Market"),
				new NameValue("XBOS", "NASDAQ OMX BX Stock Exchange"),
				new NameValue("XCIS", "National Stock Exchange"),
				new NameValue("FINR", "Financial Industry Regulatory Authority"),
				new NameValue("XISE", "International Securities Exchange"),
				new NameValue("EDGA", "Cboe EDGA U.S. Equities Exchange"),
				new NameValue("EDGX", "Cboe EDGX U.S. Equities Exchange"),
				new NameValue("XCHI", "Chicago Stock Exchange"),
				new NameValue("XNYS", "New York Stock Exchange"),
				new NameValue("ARCX", "NYSE Arca SM"),
				new NameValue("XNAS", "NASDAQ OMX"),
				new NameValue("IEXG", "Investors' Exchange LLC"),
				new NameValue("CBSX", "Cboe Stock Exchange"),
				new NameValue("XPSX", "NASDAQ OMX PSX Stock Exchange"),
				new NameValue("BATY", "Cboe BYX U.S. Equities Exchange"),
				new NameValue("BATS", "Cboe BZX U.S. Equities Exchange"),
				new NameValue("FINN", "NASDAQ/FINRA TRF Carteret"),
				new NameValue("XOTC", "OTCBB"),
				new NameValue("OTCM", "OTC Markets"),
				new NameValue("XASE", "NYSE MKT"),
				new NameValue("XBOX", "Boston Options Exchange"),
				new NameValue("XCBO", "Cboe Global Markets"),
				new NameValue("EMLD", "MIAX EMERALD"),
				new NameValue("EDGO", "Cboe EDGX Options"),
				new NameValue("GMNI", "ISE GEMINI"),
				new NameValue("XISX", "International Securities Exchange"),
				new NameValue("MCRY", "ISE MERCURY Exchange"),
				new NameValue("XMIO", "Miami International Securities Exchange"),
				new NameValue("ARCO", "NYSE ARCA Options"),
				new NameValue("MPRL", "MIAX Pearl"),
				new NameValue("XNDQ", "NASDAQ Options Market"),
				new NameValue("XBXO", "NASDAQ OMX BX Options"),
				new NameValue("C2OX", "C2 Options Exchange"),
				new NameValue("XPHL", "NASDAQ OMX PHLX"),
				new NameValue("BATO", "Cboe BZX Options Exchange"),

				new NameValue("XCME", "Chicago Merchatile Exchange"),
				new NameValue("XNYM", "NYMEX"),
				new NameValue("XCBT", "CBOT"),
				new NameValue("XCEC", "XCEC"),
		});
	}

	public boolean supportsWorkspace() {
		return true;
	}

	@Override
	public boolean supportsHistory() {
		return true;
	}

	@Override
	public boolean supportsQuotes() {
		return true;
	}

	@Override
	public boolean supportsCharts() {
		return true;
	}

	@Override
	public List getEnvironments() {
		return environments;
	}

	@Override
	public Enums.OrderType[] getOrderTypes(MWInstrument instrument) {
		// The same five order types are offered for every instrument; TRAIL and STP fit
		// supportsTrailingStop and supportsStopOrders, which also return true for any instrument.
		return new Enums.OrderType[]{
				Enums.OrderType.MKT,
				Enums.OrderType.LMT,
				Enums.OrderType.STP,
				Enums.OrderType.STPLMT,
				Enums.OrderType.TRAIL
		};
	}

	@Override
	public boolean supportsBracketOrders() {
		return true;
	}

	@Override
	public boolean supportsOcoOrders() {
		return true;
	}

	@Override
	public TableColumnInfo[] getOrderColumns() {
		// Order, position and trade-history tables all use their TS column sets; only the account
		// table, further down, uses TS3.
		return Columns.Order.TS;
	}

	@Override
	public TableColumnInfo[] getPositionColumns() {
		return Columns.Position.TS;
	}

	@Override
	public boolean supportsPositionClose() {
		return true;
	}

	@Override
	public boolean supportsTradeHistory() {
		return true;
	}

	public boolean canSubscribe(List lst) {
		// Returns true for any argument, including an empty or null list, so subscription is never
		// refused here.
		return true;
	}

	public boolean supportsAccountSummary() {
		return true;
	}

	public boolean supportsReversePosition() {
		return true;
	}

	@Override
	public TableColumnInfo[] getAccountColumns() {
		return Columns.Account.TS3;
	}

	@Override
	public Enums.TIF[] getTIFs(MWInstrument instrument, Enums.OrderType ordType) {
		// All thirteen time-in-force values are offered for every instrument and order type, so
		// choosing IOC for a market order, for example, is not filtered out at this level.
		return new Enums.TIF[]{
				Enums.TIF.DAY,
				Enums.TIF.DAY_PLUS,
				Enums.TIF.GTC,
				Enums.TIF.GTC_PLUS,
				Enums.TIF.GTD,
				Enums.TIF.GTD_PLUS,
				Enums.TIF.IOC,
				Enums.TIF.FOK,
				Enums.TIF.OPG,
				Enums.TIF.CLO,
				Enums.TIF.MIN1,
				Enums.TIF.MIN3,
				Enums.TIF.MIN5,
		};
	}

	@Override
	public TableColumnInfo[] getTradeHistoryColumns() {
		return Columns.TradeHistory.TS;
	}

	/**
	 * Quantities are treated as whole numbers for every instrument.
	 */
	public boolean isFractionalQuantity(MWInstrument instrument) {
		return false;
	}

	// Bar intervals in minutes
	@Override
	public int[] getBarIntervals(MWInstrument instrument) {
		// 1440 minutes is 24 × 60, so the largest interval is a one-day bar; the other three are
		// intraday.
		return new int[]{1, 5, 30, 1440};
	}

	public boolean supportsTrailingStop(MWInstrument instrument) {
		return true;
	}

	@Override
	public boolean isDelayed(MWInstrument instrument) {
		// Quotes for every instrument are reported as real-time.
		return false;
	}

	public boolean supportsStopOrders(MWInstrument instrument) {
		return true;
	}

	@Override
	public boolean supportsMarketDepth() {
		// Market depth and ticks are both reported as unsupported, even though quotes, charts and
		// history return true above.
		return false;
	}

	@Override
	public boolean supportsTicks() {
		return false;
	}

	@Override
	public TableColumnInfo[] getCallColumns() {
		// Calls and puts each have a full column set and a separate default set, all taken from
		// the TS variants in Columns.CallPut.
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

	public boolean supportsOptionChain(MWInstrument instrument) {
		return true;
	}

	@Override
	public TableColumnInfo[] getTickerColumns() {
		// The ticker table mixes instrument, ticker and position columns in this fixed order. It
		// includes both Ticker.UNREALIZED_PNL and Position.UNREALIZED_PNL, which are two distinct
		// columns, and a fresh array is returned on each call.
		return new TableColumnInfo[]{
				Columns.Instrument.SYMBOL,
				Columns.Instrument.EXCHANGE,
				Columns.Instrument.TITLE,
				Columns.Instrument.DESCRIPTION,
				Columns.Instrument.NOTES,
				Columns.Instrument.TYPE,
				Columns.Instrument.SECTOR,
				Columns.Instrument.INDUSTRY_GROUP,
				Columns.Ticker.LAST_PRICE,
				Columns.Ticker.ASK_PRICE,
				Columns.Ticker.BID_PRICE,
				Columns.Ticker.MIDPOINT,
				Columns.Ticker.ASK_SIZE,
				Columns.Ticker.BID_SIZE,
				Columns.Ticker.SPREAD,
				Columns.Ticker.LAST_TIMESTAMP,
				Columns.Ticker.VOLUME,
				Columns.Ticker.OPEN,
				Columns.Ticker.CLOSE,
				Columns.Ticker.HIGH,
				Columns.Ticker.LOW,
				Columns.Ticker.PE,
				Columns.Ticker.DIVIDEND_AMOUNT,
				Columns.Ticker.DIVIDEND_YIELD,
				Columns.Ticker.EPS,
				Columns.Ticker.HIGH_52_WEEK,
				Columns.Ticker.LOW_52_WEEK,
				Columns.Ticker.POSITION,
				Columns.Ticker.UNREALIZED_PNL,
				Columns.Ticker.AVG_PRICE,
				Columns.Position.TICKET,
				Columns.Position.QUANTITY,
				Columns.Position.UNREALIZED_PNL,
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
}
