/*
 * Adapts the IB client API to the platform's ServiceBase. It resolves instruments and option
 * chains through contract-detail and option-parameter requests, streams ticks and market depth,
 * loads historical bars and ticks, places, modifies and cancels orders, and requests executions
 * and positions. Most requests follow one pattern: allocate a request id, park a result collection
 * or waiter in a shared map under that id, send the call through runRequest, runActionWithTimeout
 * or runActionTimed, then remove the collection and check connection2 for an error recorded
 * against the id. Order calls instead park the order in pendingOrders and wait on its monitor for
 * up to 30 seconds. connection2 holds the one shared connection, and most socket access goes
 * through getClientSocket, which reconnects on demand.
 */
package app.ib;

import static com.melsanex.common.CommonUtils.calendarFor;
import static com.melsanex.common.CommonUtils.describeError;
import static com.melsanex.common.CommonUtils.equalValues;
import static com.melsanex.common.CommonUtils.equalsOrBothNull;
import static com.melsanex.common.CommonUtils.formatDate;
import static com.melsanex.common.CommonUtils.isBlank;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isOneOf;
import static com.melsanex.common.CommonUtils.log;
import static com.melsanex.common.CommonUtils.parseIntSafe;
import static com.melsanex.common.CommonUtils.randomInt;
import static com.melsanex.common.CommonUtils.toList;

import com.ib.client.Contract;
import com.ib.client.ContractDetails;
import com.ib.client.Decimal;
import com.ib.client.EClientSocket;
import com.ib.client.ExecutionFilter;
import com.ib.client.Order;
import com.ib.client.Types$SecType;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.BarFileStore;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.ServiceBase;
import com.melsanex.platform.service.connection.ServiceSettings;
import com.melsanex.platform.service.connection.ThrowingTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import app.google.GoogleDataLoader;
import gfx.tick.BarData;
import gfx.tick.MarketTick;
import lombok.SneakyThrows;

public class InteractiveBrokersService extends ServiceBase {

	/**
	 * Ten minutes (10 × 60 × 1000 ms); bounds the head-timestamp, historical bar and historical
	 * tick requests sent through runActionTimed.
	 */
	private static final long REQUEST_TIMEOUT_MS  = 10 * 60 * 1000;

	final static String ACCOUNT_UPDATES_KEY = "IB_ACCOUNT_UPDATES";
	/**
	 * Action key under which resubscribe waits for the account summary request.
	 */
	final static String ACCOUNT_SUMMARY_KEY = "IB_ACCOUNT_SUMMARY";

	/**
	 * The default constructor passes an IBAccountVerifier to the settings constructor below.
	 */
	public InteractiveBrokersService() { 
		this(new IBAccountVerifier());
	}

	public InteractiveBrokersService(ServiceSettings settings) {
		super(settings);
		// Seconds are written as a literal 00, so end dates formatted with this are cut to the
		// minute; e.g. 14:37:52 formats as 14:37:00 followed by the zone.
		minuteTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:00 z");
		zonedTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss z");
		utcTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		// The zone is fixed once here; minuteTimeFormat and zonedTimeFormat get a server-zone
		// calendar on each call instead, in formatEndDate and formatExecutionTime.
		utcTimeFormat.setTimeZone(CommonUtils.UTC);
		dashedTimeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		// Used by fetchTicksBatch for the end time of historical tick requests, in the server
		// zone.
		dashedTimeFormat.setTimeZone(CommonUtils.SERVER_ZONE);
	}

	@Override
	public boolean isSubscribable(MWInstrument instrument) {
		// An instrument is subscribable only when IB resolves it; as a side effect its contract
		// fields are refreshed from the resolved instrument.
		return copyFromSourceInstrument(instrument);
	}

	/**
	 * Looks up the IB instrument with this instrument's IB symbol, type, currency and exchange
	 * (findInstrument may send a contract-details request). Only when the found instrument's
	 * source is this service are its contract fields copied, between beginUpdate and endUpdate;
	 * the min tick is kept when the user overrode it. Returns true when copied.
	 */
	private boolean copyFromSourceInstrument(MWInstrument instrument) {
		MWInstrument source = findInstrument(instrument.getSymbol(getServiceType()), instrument.getType(), instrument.getCurrency(), instrument.getExchange());
		if (source != null && source.getSourceType() == getServiceType()) {
			MWInstrument.beginUpdate();
			instrument.setCurrency(source.getCurrency());
			if ( !instrument.isTickOverride())
				instrument.setMinTick(source.getMinTick());
			instrument.setPLDivisor(source.getPLDivisor());
			instrument.setDescription(source.getDescription());
			instrument.setExpiryDate(source.getExpiryDate());
			instrument.setPriceMagnifier(source.getPriceMagnifier());
			instrument.setTitle(source.getTitle());
			instrument.setUnderlying(source.getUnderlying());
			instrument.setStrikePrice(source.getStrikePrice());
			instrument.setExchange(source.getExchange());
			MWInstrument.endUpdate();
			return true;
		}
		return false;
	}

	/**
	 * Searches IB contracts for a symbol. A lookup through findInstrument comes first only for
	 * symbols longer than five characters with a type and exchange; for options nothing more is
	 * tried when that lookup fails and an empty list is returned. Otherwise a contract-details
	 * request by symbol is sent, and when it finds nothing the lookup is tried as a fallback if it
	 * hasn't already run. Each returned detail becomes an instrument via EconGroups.toInstrument.
	 */
	@Override
	protected List findInstruments2(String symbol, String localSymbol, Enums.InstrumentType type, String currency, String exchange, boolean expired) {
		long start = System.currentTimeMillis();
		try {
			// checked records that findInstrument already ran, so the fallback below isn't
			// repeated.
			boolean checked = false;
			if (!isBlank(symbol) && symbol.length() > 5 && type != null && !isBlank(exchange)) {
				checked = true;
				MWInstrument instrument = findInstrument(symbol, type, currency, exchange);
				if (instrument != null)
					return toList(instrument);
				if (type.isOption())
					return new ArrayList();
			}
			Contract contract = new Contract();
			contract.symbol(symbol);
			contract.secType(EconGroups.toSecType(type));
			// expired decides whether IB includes expired contracts in the match.
			contract.includeExpired(expired);
			if (!isBlank(currency))
				contract.currency(currency);
			if (!isBlank(exchange))
				contract.exchange(exchange);
			List<ContractDetails> list = requestContractDetails(contract);
			// An empty reply falls back to findInstrument, which queries IB by local symbol rather
			// than by symbol.
			if (isEmpty(list) && !checked) {
				MWInstrument instrument = findInstrument(symbol, type, currency, exchange);
				if (instrument != null)
					return toList(instrument);
			}
			List<MWInstrument> rv = new ArrayList<>();
			if (isEmpty(list))
				return rv;
			for (ContractDetails cd : list) {
				rv.add(EconGroups.toInstrument(cd, this));
			}
			return rv;
		} finally {
			// Runs on every exit, including early returns and exceptions; only lookups slower than
			// 5 seconds are logged.
			long elapsed = System.currentTimeMillis() - start;
			if (elapsed > 5000)
				log.info("IBService::doFindInstruments() symbol: " + symbol + 
						" exchange: " + exchange + " type: " + type + " cur: " + currency +	" elapsed: " + elapsed + " ms");
		}
	}

	/**
	 * Resolves one IB instrument: first from the in-memory instrument registry, then from IB by
	 * local symbol, taking the first match. Returns null when IB returns no contract.
	 */
	@Override
	public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String currency, String exchange) {
		// Locks on an interned string per symbol, so lookups for the same symbol run one at a time
		// while different symbols don't block each other.
		synchronized(("INSTRUMENT:" + symbol).intern()) {
			if (isBlank(exchange)) {
				// With no exchange, the first related instrument from this service with the same
				// type wins, whatever its currency.
				for(MWInstrument ii : (Collection<MWInstrument>)MWInstrument.getRelated(symbol)) {
					if (ii.getSourceType() == getServiceType() && ii.getType() == type)
						return ii;
				}
			}
			else {
				MWInstrument instrument = MWInstrument.get(symbol, exchange, getServiceType());
				if (instrument != null) {
					// A blank currency on either side counts as a match; otherwise the currencies
					// must be equal.
					if (isBlank(currency) || isBlank(instrument.getCurrency()))
						return instrument;
					if (equalsOrBothNull(currency, instrument.getCurrency()))
						return instrument;
				}
			}
			Contract contract = new Contract();
			contract.localSymbol(symbol);
			contract.secType(EconGroups.toSecType(type));
			// Futures and continuous futures are looked up without an exchange.
			if (!isBlank(exchange) && type != Enums.InstrumentType.FUTURE && type != Enums.InstrumentType.CONT_FUTURE)
				contract.exchange(exchange);
			if (!CommonUtils.isBlank(currency))
				contract.currency(currency);
			// Expired contracts are included so old instruments still resolve.
			contract.includeExpired(true);
			List<ContractDetails> list = requestContractDetails(contract);
			if (isEmpty(list))
				return null;
			// Only the first of several matches is used.
			return EconGroups.toInstrument(list.get(0), this);
		}
	}

	/**
	 * Returns the sorted, distinct option expiration dates for an underlying, as times parsed with
	 * EconGroups.expiryFormat. It first resolves the underlying's contract to get its conid, then
	 * asks IB for option parameters. Throws E_IB_UNDERLYING_NOT_FOUND when the underlying can't be
	 * resolved and returns null when no parameter rows arrive.
	 */
	@Override
	@SneakyThrows
	protected List fetchOptionSymbols(String underlying, Enums.InstrumentType type, String exchange) {
		if (!isBlank(underlying))
			underlying = underlying.toUpperCase();
		Contract contract = new Contract();
		contract.localSymbol(underlying);
		contract.secType(EconGroups.toSecType(type.getOptionRoot()));
		contract.includeExpired(false);
		if (!isBlank(exchange))
			contract.exchange(exchange.toUpperCase());
		List<ContractDetails> list = requestContractDetails(contract);
		if (isEmpty(list)) {
			if (!CommonUtils.isBlank(underlying) && !equalValues(underlying, underlying.toUpperCase())) {
				underlying = underlying.toUpperCase();
				contract.localSymbol(underlying);
				list = requestContractDetails(contract);
			}
			if (isEmpty(list)) {
				log.warning("IBService::doFindOptionExpireDates() options not found: " + underlying + " type: " + type + " exchange: " + exchange);
				throw new MWException(ErrorMessages.E_IB_UNDERLYING_NOT_FOUND, underlying);
			}
		}

		// With several listings the SMART one is preferred, else the first.
		ContractDetails selected = list.get(0);
		if (list.size() > 1) {
			for(ContractDetails cd : list) {
				if (equalValues(cd.contract().exchange(), "SMART")) {
					selected = cd;
					break;
				}
			}
		}

		// For future options, request by the underlying future's symbol and exchange.
		String secType = "STK";
		String exch = "";
		String ttype = underlying;
		// Future options use the future's own symbol and exchange; other types keep the
		// upper-cased underlying and an empty exchange, as STK unless a currency or index option
		// switches it to CASH or IND.
		if (type == Enums.InstrumentType.FUTURE_OPTION) {
			secType = "FUT";
			ttype = selected.contract().symbol();
			exch = selected.contract().exchange();
		}
		if (type == Enums.InstrumentType.CURRENCY_OPTION)
			secType = "CASH";
		if (type == Enums.InstrumentType.INDEX_OPTION)
			secType = "IND";
		int cid = selected.conid();

		// Request the option parameters to get the expiration dates
		int reqId = allocateReqId();
		List<PendingTickLoad> reqList = new ArrayList<>();
		optionParamRequests.put(reqId, reqList);
		final String secType2 = secType;
		final String exch2 = exch;
		final String ttype2 = ttype;
		runActionWithTimeout(EconGroups.requestKey(reqId), () -> getClientSocket().reqSecDefOptParams(reqId, ttype2, exch2, secType2, cid));
		List<PendingTickLoad> responses = (List<PendingTickLoad>)optionParamRequests.remove(reqId);
		if (isEmpty(responses))
			return null;			
		List<Long> dates = new ArrayList();
		for(PendingTickLoad result : responses) {
			// For stock options only rows whose trading class equals the underlying symbol are
			// used; other trading classes for the same conid are skipped.
			if (equalValues(secType, "STK") && !equalsOrBothNull(ttype2, result.tradingClass)) {
				log.info("IBService:doFindOptions() skipping trading class: " + result.tradingClass + " for underlyling: " + ttype2);
				continue;
			}
			for(String expiry : (List<String>)result.expirations) {
				// Expirations are deduplicated across rows; e.g. two rows listing the same expiry
				// string yield one date.
				long dd = parseTime(expiry, EconGroups.expiryFormat);
				if (!dates.contains(dd))
					dates.add(dd);
			}
		}
		CommonUtils.sort(dates);
		return dates;
	}

	/**
	 * Returns strike prices as Doubles, not instruments: the sorted distinct strikes for an
	 * underlying, optionally limited to rows that list the given expiry. Resolution of the
	 * underlying and the option-parameter request work as in fetchOptionSymbols, without its
	 * upper-case retry.
	 */
	@Override
	@SneakyThrows
	protected List fetchOptionInstruments(String underlying, Enums.InstrumentType type, String exchange, Long expiry) {
		if (!isBlank(underlying))
			underlying = underlying.toUpperCase();
		Contract contract = new Contract();
		contract.localSymbol(underlying);
		contract.secType(EconGroups.toSecType(type.getOptionRoot()));
		contract.includeExpired(false);
		if (!isBlank(exchange))
			contract.exchange(exchange);
		List<ContractDetails> list = requestContractDetails(contract);

		if (isEmpty(list)) {
			log.warning("IBService::doFindOptionStrikePrices() options not found: " + underlying + " type: " + type + " exchange: " + exchange);
			throw new MWException(ErrorMessages.E_IB_UNDERLYING_NOT_FOUND, underlying);
		}
		ContractDetails selected = list.get(0);
		if (list.size() > 1) {
			for(ContractDetails cd : list) {
				if (equalValues(cd.contract().exchange(), "SMART")) {
					selected = cd;
					break;
				}
			}
		}

		int reqId = allocateReqId();

		// For future options, request by the underlying future's symbol and exchange.
		String secType = "STK";
		String exch = "";
		String ttype = underlying;
		if (type == Enums.InstrumentType.FUTURE_OPTION) {
			secType = "FUT";
			ttype = selected.contract().symbol();
			exch = selected.contract().exchange();
		}
		if (type == Enums.InstrumentType.CURRENCY_OPTION)
			secType = "CASH";
		if (type == Enums.InstrumentType.INDEX_OPTION)
			secType = "IND";
		String requestKey = EconGroups.requestKey(reqId);
		List<PendingTickLoad> reqList = new ArrayList<>();
		optionParamRequests.put(reqId, reqList);
		int cid = selected.conid();
		final String ttype2 = ttype;
		final String exch2 = exch;
		final String secType2 = secType;
		runActionWithTimeout(requestKey, () -> getClientSocket().reqSecDefOptParams(reqId, ttype2, exch2, secType2, cid));
		List<PendingTickLoad> responses = (List<PendingTickLoad>)optionParamRequests.remove(reqId);
		if (isEmpty(responses))
			return null;		
		List<Double> strikes = new ArrayList();
		// A null expiry gives an empty key, which turns the filter off; otherwise only rows whose
		// expiration list contains the formatted expiry add strikes.
		String skey = expiry == null ? "" : formatTime(expiry, EconGroups.expiryFormat);
		for(PendingTickLoad result : responses) {
			if (!isBlank(skey) && !result.expirations.contains(skey))
				continue;
			for(Double d : (List<Double>)result.strikes) {
				if (!strikes.contains(d))
					strikes.add(d);
			}
		}
		CommonUtils.sort(strikes);
		return strikes;
	}

	/**
	 * Builds an option chain as instruments for one expiry and, when given, one strike, filtered
	 * by option type. For future options the underlying future is resolved first, and afterwards
	 * every returned option gets its base future's local symbol as base symbol.
	 */
	@Override
	@SneakyThrows
	protected List findOptions(String underlying, Enums.InstrumentType underlyingType, String exchange, Enums.OptionType optionType,
			Long expiry, Double strike, boolean weekly) {

		String ttype = underlying;
		String ex = CommonUtils.normalizeExchange(exchange);
		// Stock and index options default to SMART when no exchange is given.
		if (isBlank(ex) && isOneOf(underlyingType, new Object[] { Enums.InstrumentType.OPTION, Enums.InstrumentType.INDEX_OPTION }))
			ex = "SMART";

		// Look up the future if we are doing a future option
		if (underlyingType == Enums.InstrumentType.FUTURE_OPTION) {
			Contract contract = new Contract();
			contract.localSymbol(underlying);
			contract.secType(Types$SecType.FUT);
			if (!CommonUtils.isBlank(exchange))
				contract.exchange(exchange);
			List<ContractDetails> list = requestContractDetails(contract);
			if (isEmpty(list)) {
				log.warning("InteractiveBrokersService::doFindOptionStrikePrices() options not found: " + 
						underlying + " type: " + underlyingType + " exchange: " + exchange);
				throw new MWException(ErrorMessages.E_IB_UNDERLYING_NOT_FOUND, underlying);
			}
			// From here the request uses the future's symbol and exchange rather than the local
			// symbol passed in.
			ttype = list.get(0).contract().symbol();
			ex = list.get(0).contract().exchange();
		}

		Contract contract = new Contract();
		contract.symbol(ttype);
		contract.secType(EconGroups.toSecType(underlyingType));
		// The expiry is formatted with EconGroups.expiryFormat, the same format used to parse
		// expirations in fetchOptionSymbols.
		contract.lastTradeDateOrContractMonth(formatTime(expiry, EconGroups.expiryFormat));
		if (strike != null)
			contract.strike(strike.doubleValue());
		contract.includeExpired(weekly);
		contract.exchange(ex);
		List<ContractDetails> list = requestContractDetails(contract);
		if (isEmpty(list)) {
			// Retry without an exchange
			contract.exchange(null);
			list = requestContractDetails(contract);
		}
		List chain = new ArrayList();
		for(ContractDetails cd : list) {
			MWInstrument inst = EconGroups.toInstrument(cd, this);
			// A null optionType keeps both calls and puts.
			if (optionType != null && inst.getOptionType() != optionType)
				continue;
			chain.add(inst);
		}
		// Set the base symbol if we are a future option
		if (underlyingType == Enums.InstrumentType.FUTURE_OPTION && !isEmpty(list)) {
			// Only the first option's contract is used to find the base future; all futures with
			// its symbol and exchange are fetched.
			ContractDetails cd = list.get(0);
			contract = new Contract();
			contract.symbol(cd.contract().symbol());
			contract.exchange(cd.contract().exchange());
			contract.secType(Types$SecType.FUT);
			List<ContractDetails> cds = requestContractDetails(contract);
			ContractDetails base = null;
			long minDiff = 0;
			long desired = parseTime(cd.contract().lastTradeDateOrContractMonth(), EconGroups.expiryFormat);
			for(ContractDetails cd2 : cds) {
				// An exact match of conid against the option's underConid wins at once; otherwise
				// the future with the latest expiry not after the option's expiry is kept. E.g.
				// futures expiring at days 10, 20 and 30 with the option at day 25 give the day-20
				// future.
				if (cd2.conid() == cd.underConid()) {
					base = cd2;
					break;
				}
				long diff = parseTime(cd2.contract().lastTradeDateOrContractMonth(), EconGroups.expiryFormat);
				if (diff <= desired && diff > minDiff) {
					minDiff = diff;
					base = cd2;
				}
			}
			if (base != null) {
				for(MWInstrument inst : (List<MWInstrument>)chain)
					inst.setBaseSymbol(base.contract().localSymbol());
			}
		}
		return chain;
	}

	/**
	 * Re-sends tick requests for the position tickers and depth requests for the level-2 tickers
	 * on a worker thread; does nothing without a live socket.
	 */
	private void refreshAllTickers() {
		if (!isConnected2())
			return;
		// Refresh on a worker thread
		invokeLater(() -> {
			if (isReady())
				return;
			try {
				for(LiveTicker ticker : (List<LiveTicker>)getPositions())
					requestTickData2(ticker);
				for(LiveTicker tt : (List<LiveTicker>)getLevel2Tickers()) {
					requestMarketDepth2(tt);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Ticks are added before they are removed, then depth likewise; each ticker has its own try,
	 * so one failure doesn't stop the rest, and failures are dropped silently.
	 */
	@Override
	protected void applySubscriptionChanges(List addTicks, List removeTicks, List addDepth, List removeDepth, List bookAdds, List bookRemoves) {
		for(LiveTicker ticker : (List<LiveTicker>)addTicks) {
			try {
				requestTickData2(ticker);
			} catch (Exception e) {}
		}
		for(LiveTicker ticker : (List<LiveTicker>)removeTicks) {
			try {
				cancelTickData(ticker);
			} catch (Exception e) {}
		}
		for(LiveTicker ticker : (List<LiveTicker>)addDepth) {
			try {
				requestMarketDepth2(ticker);
			} catch (Exception e) {}
		}
		for(LiveTicker ticker : (List<LiveTicker>)removeDepth) {
			try {
				cancelMarketDepth(ticker);
			} catch (Exception e) {}
		}
	}



	/**
	 * Starts market data for a ticker once: an entry in tickerRequests blocks a second request. A
	 * RequestWaiter registered under the new id carries the instrument and ticker for that id. The
	 * send goes through runRunnable, and the ticker-to-id entry is stored in the same runnable
	 * after reqMktData.
	 */
	private void requestTickData2(LiveTicker ticker) {
		if (!isConnected2())
			return;
		EClientSocket client = getClientSocket();
		if (client == null)
			return;
		synchronized(tickerRequests) {
			if (tickerRequests.containsKey(ticker)) {
				log.warning("IBService::requestTickData() data already requested for: " + ticker.getKey());
				return;
			}
			int id = allocateReqId();
			RequestWaiter tickReq = new RequestWaiter();
			tickReq.instrument = ticker.getInstrument();
			tickReq.ticker = ticker;
			RequestWaiter.register(id, tickReq);
			// Continuous-future contracts are streamed as their plain future, as in the other live
			// and order requests.
			Contract contract = EconGroups.toContract(ticker.getInstrument());
			// Request CONTFUT contracts as FUT
			if (contract.secType() == Types$SecType.CONTFUT)
				contract.secType(Types$SecType.FUT);
			runRunnable(() -> {
				// Generic tick list sent with every request; stocks get one extra tick type
				// appended.
				String tickGenericList = "100,101,104,106,165,236,375";
				if (ticker.getInstrument().isStock())
					tickGenericList += ",456";
				client.reqMktData(id, contract, tickGenericList, false, false, null);
				// The market data type is sent again after each subscription; doConnect sends type
				// 3 at connect time.
				client.reqMarketDataType(4);
				tickerRequests.put(ticker, id);
			});
		}
	}


	/**
	 * The entry is removed even when no socket is available for the cancel, so a later
	 * requestTickData2 can subscribe again.
	 */
	private void cancelTickData(LiveTicker ticker) {
		if (ticker == null) return;
		if (!isConnected2()) return;
		synchronized(tickerRequests) {
			if (!tickerRequests.containsKey(ticker))
				return;
			Integer request = (Integer)tickerRequests.get(ticker);
			EClientSocket client = getClientSocket();
			if (request != null && client != null) {
				runRunnable(() -> client.cancelMktData(request));
			}
			tickerRequests.remove(ticker);
		}
	}


	/**
	 * Works like requestTickData2 for depth: one request per ticker, keyed in depthRequests. A
	 * book descriptor is installed first when the instrument has no quote. reqMktDepth asks for up
	 * to 500 rows with smart depth on.
	 */
	private void requestMarketDepth2(LiveTicker ticker) {
		EClientSocket client = getClientSocket();
		if (client == null)
			return;
		MWInstrument inst = ticker.getInstrument();

		synchronized(depthRequests) {
			if (depthRequests.containsKey(ticker)) {
				log.warning("requestMarketDepth() depth already requested for: " + inst);
				return;
			}
			int tickerId = allocateReqId();
			RequestWaiter tickReq = new RequestWaiter();
			tickReq.instrument = inst;
			RequestWaiter.register(tickerId, tickReq);
			if (getQuote(inst) == null)
				setBook(ticker, new CurveBaseDescriptor(ticker));
			Contract contract = EconGroups.toContract(inst);
			// Request CONTFUT contracts as FUT
			if (contract.secType() == Types$SecType.CONTFUT)
				contract.secType(Types$SecType.FUT);
			runRunnable(() -> {
				client.reqMktDepth(tickerId, contract, 500, true, null);
				depthRequests.put(ticker, tickerId);
			});
		}
	}


	@Override
	public boolean isTickerStale(MWInstrument instrument) {
		return false;
	}

	/**
	 * Loads bars for a series between two times with one historical-data request, after trimming
	 * the start to IB's earliest available data and optionally topping up older data through
	 * loadExtraHistory. Errors are returned inside BarHistoryResult rather than thrown; a
	 * timed-out request returns whatever bars arrived with E_IB_HISTORICAL_TIMEOUT.
	 */
	@Override
	public BarHistoryResult getBarSeries(InstrumentSeries series, long fromTime, long toTime) {
		try {
			EClientSocket client = getClientSocket();
			if (client == null)
				return new BarHistoryResult("", ErrorMessages.E_IB_NOT_CONNECTED.getMessage());

			MWInstrument inst = series.getResolvedInstrument();
			int interval = series.getAdjustedInterval();
			boolean rth = series.isRegularHoursOnly();
			// Futures without extended hours always request all hours.
			if (inst.isFuture() && !inst.hasExtendedHours())
				rth = false;
			String key = inst.getHistoricalSymbol(getServiceType());
			log.warning("IBService::getHistoricalData() symbol: " + key + " bs: " + interval + " start: " + formatDate(fromTime) + " end: " + formatDate(toTime) + " rth: " + rth);
			Contract contract = EconGroups.toContract(inst);

			// For futures, use CONTFUT when it is available
			if (inst.isFuture() && inst.isUseContinuousData() && !series.isRollsDisabled()) {
				contract.secType(Types$SecType.CONTFUT);
				// A contract-details probe decides whether CONTFUT works for this contract; any
				// error falls back to FUT.
				try {
					requestContractDetailsOrFail(contract);
				} catch (Exception ex) {
					log.info("IBService::getHistoricalData() CONTFUT option not available for (using regular future): " + inst);
					contract.secType(Types$SecType.FUT);
				}
			}

			// Cash, commodity and CFD instruments use MIDPOINT bars and the rest TRADES; the same
			// value goes into the head-timestamp request.
			String whatToShow = isOneOf(inst.getType(), new Object[] { Enums.InstrumentType.CASH, Enums.InstrumentType.COMMODITY, Enums.InstrumentType.CFD }) ? "MIDPOINT" : "TRADES";
			// Get the earliest available data timestamp
			Long headDate = (Long)headTimestamps.get(inst);
			// The head timestamp is requested only while none is cached for the instrument;
			// headTimestampRequests maps the id to the instrument for the response, and a request
			// that yields nothing leaves the cache empty, so the next call asks again.
			if (headDate == null) {
				int id = allocateReqId();
				headTimestampRequests.put(id, inst);
				String key2 = EconGroups.requestKey(id);
				System.err.println("reqHeadTimeStamp() " + id + " " + contract + " " + whatToShow);
				runActionTimed(key2, REQUEST_TIMEOUT_MS, () -> client.reqHeadTimestamp(id, contract, whatToShow, 1, 2));
				headDate = (Long)headTimestamps.get(inst);
			}
			// leftOverStart keeps the caller's original start; the top-up and limit checks below
			// use it even after fromTime is trimmed.
			long leftOverStart = fromTime;
			if (headDate != null) {
				if (fromTime < headDate) {
					log.info("IBService::getHistoricalData() " + inst.getKey() +" trimming to historical limit: " + CommonUtils.formatDuration(headDate));
					fromTime = headDate;
					// When the whole range lies before IB's earliest data, no IB request is sent;
					// only the top-up runs.
					if (toTime <= fromTime) {
						TreeSet<BarData> bars = new TreeSet<>();
						loadExtraHistory(bars, inst, interval, leftOverStart, toTime, rth);
						Long start = (bars.isEmpty() ? getTimeout() : bars.first().getStartTime());
						// 31557600000 ms is 365.25 days and 604800000 ms is 7 days, so a limit is
						// recorded only when the first bar starts more than about 358 days before
						// getTimeout(); with no bars the start equals getTimeout() and nothing is
						// recorded. The stored limit only ever moves earlier.
						if (start < getTimeout() - 31557600000L + 604800000L) {
							log.info("IBService::getHistoricalData() Marking historical limit(1): " + CommonUtils.formatDateTime(start) + " symbol: " + inst.getKey() + " barSize: " + interval);
							if (BarFileStore.getLimit(null, inst, interval, rth) > start)
								BarFileStore.markLimit(inst, interval, start, rth);
						}
						return new BarHistoryResult(new ArrayList(bars));
					}
				}
			}

			long delta = toTime - fromTime;
			// A zero-length range returns an empty result without sending a request.
			if (delta == 0)
				return new BarHistoryResult();

			String unit;
			// Each count is the range in that unit rounded up, plus one as padding except for
			// years; the divisors are 365.25 days, 31 days, 7 days, 1 day, 1 minute and 1 second
			// in ms.
			int dy = (int)Math.ceil(delta/3.15576E10);
			int mth = (int)Math.ceil(delta/2.6784E09) + 1;
			int wk = (int)Math.ceil(delta/6.048E08) + 1;
			int dys = (int)Math.ceil(delta/8.64E07) + 1;
			int mins = (int)Math.ceil(delta/60000.0) + 1;
			int secs = (int)Math.ceil(delta/1000.0) + 1;

			// The smallest unit that fits is chosen: 5 minutes gives mins 6, so secs 301 and "301
			// S"; 3 days gives dys 4 and "4 D"; 100 days gives dys 101, then wk 16 and "16 W".
			if (mins < 12) {
				unit = secs + " S";
			}
			else if (dys <= 60) {
				unit = dys + " D";
			}
			else if (wk <= 26) {
				unit = wk + " W";
			}
			else if (mth <= 12) {
				unit = mth + " M";
			}
			else if (dy <= 5) {
				unit = dy + " Y";
			}
			else if (dy <= 20) {
				unit = "20 Y";
			}
			else {
				unit = dy + " Y";
			}
			int reqId = allocateReqId();
			// The value sent is 1 for regular hours only and 0 for all hours.
			int extendedTrading = rth ? 1 : 0;

			// Bar size text: interval 1 gives "1 min", 5 gives "5 mins", and 1440 or more always
			// gives "1 day".
			String barSize = interval + " min";
			if (interval > 1)
				barSize += "s";
			if (interval >= 1440)
				barSize = "1 day";

			// Limit the end time to current time
			long currentTime = CommonUtils.currentTime();
			if (toTime > currentTime)
				toTime = currentTime;

			// Leave the end date empty when it is within two minutes of now
			String endDate = toTime >= getTimeout() - 120000L ? "" : formatEndDate(toTime + (1000 * 60 * 60 * 2));

			log.info("IBService::getHistoricalData() " + key + ":" + inst.getExchange() + " type: " + contract.secType() + 
					" reqId: " + reqId + " endDate: " + endDate + " duration: " + unit + " barSize: " + barSize + " whatToShow: " + whatToShow + " rth: " + extendedTrading);

			String requestKey = EconGroups.requestKey(reqId);
			// Holds the bars received for this request
			historicalResults.put(reqId, new TreeSet<>());
			// Record which series made this request
			requestOwners.put(reqId, series);
			final String unit2 = unit;
			final String barSize2 = barSize;
			long ms = System.currentTimeMillis();

			// After the timed wait, the bars, owner and completion mark for reqId are removed;
			// complete is true only if reqId was in completedReqIds.
			runActionTimed(requestKey, REQUEST_TIMEOUT_MS, () -> client.reqHistoricalData(reqId, contract, endDate, unit2, barSize2, whatToShow, extendedTrading, 2, false, null));
			SortedSet<BarData> bars = (SortedSet<BarData>)historicalResults.remove(reqId);
			if (bars == null)
				bars = new TreeSet<>();
			requestOwners.remove(reqId);
			boolean complete = completedReqIds.remove(reqId);
			log.info("IBService::getHistoricalData() " + key + " records: " + bars.size() + " elapsed: " + (System.currentTimeMillis() - ms));
			try {
				// Errors are checked before completeness: a historical-limit error still returns
				// the bars received, topped up and limit-marked, while other errors return them
				// with the error id and message.
				checkRequestError(reqId);
			} catch (MWException ex) {
				log.warning("IBService::getHistoricalData() error: " + ex.getMessage());
				// If we reached a limit, record how much data we have historically
				if (ex.isError(ErrorMessages.E_IB_HISTORICAL_LIMIT)) {
					loadExtraHistory(bars, inst, interval, leftOverStart, toTime, rth);
					Long start = bars.isEmpty() ? getTimeout() : bars.first().getStartTime();
					if (start < getTimeout() - 31557600000L + 604800000L) {
						log.info("IBService::getHistoricalData() Marking historical limit(1): " + CommonUtils.formatDateTime(start) + " symbol: " + inst.getKey() + " barSize: " + interval);
						if (BarFileStore.getLimit(null, inst, interval, rth) > start)
							BarFileStore.markLimit(inst, interval, start, rth);
					}
					return new BarHistoryResult(new ArrayList(bars));
				}
				loadExtraHistory(bars, inst, interval, leftOverStart, toTime, rth);
				return new BarHistoryResult(new ArrayList(bars), ex.getErrorId(), ex.getMessage());
			}
			if (!complete) {
				String msg = isConnected2() ?  "No response from IB for this request (timed out)" : ErrorMessages.E_IB_NOT_CONNECTED.getMessage();
				log.warning("IBService::getHistoricalData() " + key + " incomplete: " + msg);
				return new BarHistoryResult(new ArrayList(bars), "E_IB_HISTORICAL_TIMEOUT", msg);
			}
			if (isEmpty(bars))
				return new BarHistoryResult();

			// If the first bar starts well after the requested start (one week for intraday, two weeks otherwise),
			// try to load extra history
			long lag = bars.first().getStartTime() - leftOverStart;
			// E.g. daily bars whose first bar is 10 days after the requested start don't trigger
			// the top-up, while 5-minute bars with the same lag do.
			if ((interval < 1440 && lag > 604800000L) || lag > 1209600000L) {
				loadExtraHistory(bars, inst, interval, leftOverStart, toTime, rth);
				Long start = bars.isEmpty() ? getTimeout() : bars.first().getStartTime();
				if (start < getTimeout() - 31557600000L + 604800000L) {
					log.info("IBService::getHistoricalData() Marking historical limit(2): " + CommonUtils.formatDateTime(start) + " symbol: " + inst.getKey() + " barSize: " + interval);
					if (BarFileStore.getLimit(null, inst, interval, rth) > start)
						BarFileStore.markLimit(inst, interval, start, rth);
				}
			}
			return new BarHistoryResult(new ArrayList(bars));
		} catch (Exception ex) {
			// Any exception, including a lost connection raised by getClientSocket, becomes an
			// error result; only MWException supplies an error id.
			String errId = "";
			if (ex instanceof MWException)
				errId = ((MWException)ex).getErrorId();
			return new BarHistoryResult(errId, ex.getMessage());
		}
	}

	/**
	 * Adds older bars from GoogleDataLoader into bars in place, only when the app config enables
	 * it and only for stocks, indexes and cash pairs. A load error is logged and ignored. Bars
	 * starting after the first IB bar are skipped so IB data wins in the overlap; with an empty
	 * set every loaded bar is kept.
	 */
	private void loadExtraHistory(SortedSet<BarData> bars, MWInstrument inst, int interval, long start, long end, boolean rth) {
		if (!AppConfig.isIbGoogleExtData())
			return;
		// Only load data from Google for stocks and indexes and fx currency pairs
		if (!inst.isStock() && !inst.isIndex() && !inst.isCash())
			return;
		log.warning("IBService::loadFromGoogle() loading extra data from Google " + inst.getKey());
		List<BarData> data = null;
		try {
			data = GoogleDataLoader.loadBars(inst , interval, start, end, rth, false);
		} catch (MWException e) {
			log.warning("IBService::loadFromGoogle() " + describeError(e));
			return;
		}
		long first = (bars.isEmpty() ?  Long.MAX_VALUE : bars.first().getStartTime());
		if (isEmpty(data))
			return;
		for(BarData bd : data) {
			// Skip bars after our first data point from IB to avoid overlap
			if (bd.getStartTime() > first) 
				continue;
			// The sorted set keeps the bars in ascending order without duplicates.
			bars.add(bd);
		}
	}

	/**
	 * Pages backwards from toTime: each batch ends at the earliest tick of the previous one and is
	 * prepended, so rv stays in time order. Paging stops when a batch has fewer than 500 ticks,
	 * its first tick is at or before fromTime, or the series is cancelled, which returns the ticks
	 * so far without an error. E.g. batches of 1000, 1000 and 300 give three requests and 2300
	 * ticks. Errors return the ticks gathered with the error.
	 */
	@Override
	public HistoricalDataResult getTickSeries(InstrumentSeries series, long fromTime, long toTime) {
		List<MarketTick> rv = new ArrayList();
		try {
			List<MarketTick> ticks = fetchTicksBatch(series, fromTime, toTime);
			rv.addAll(0, ticks);
			while (ticks.size() >= 500 && ticks.get(0).getTime() > fromTime) {
				if (series.isCancelled())
					return new HistoricalDataResult(rv);
				ticks = fetchTicksBatch(series, fromTime, ticks.get(0).getTime());
				rv.addAll(0, ticks);
			}
			if (isEmpty(rv))
				return new HistoricalDataResult(rv);
			return new HistoricalDataResult(rv);
		} catch (Exception ex) {
			String errId = "";
			if (ex instanceof MWException)
				errId = ((MWException)ex).getErrorId();
			return new HistoricalDataResult(rv, errId, ex.getMessage());
		}
	}


	/**
	 * Sends one historical-ticks request for up to 1000 ticks ending at toTime, with no start
	 * time, and returns them in time order. Custom continuous series use their active contract,
	 * and futures are always sent as FUT. Non-limit errors and timeouts are thrown.
	 */
	@SneakyThrows
	private List<MarketTick> fetchTicksBatch(InstrumentSeries series, long fromTime, long toTime) {
		EClientSocket client = getClientSocket();
		if (client == null)
			throw new MWException(ErrorMessages.E_IB_NOT_CONNECTED);
		int reqId = allocateReqId();
		MWInstrument inst = series.getResolvedInstrument();
		if (inst.isCustomContinuous())
			inst = inst.getActiveContract();
		Contract contract = EconGroups.toContract(inst);
		if (inst.isFuture())
			contract.secType(Types$SecType.FUT);

		String endDate = formatTime(toTime, dashedTimeFormat);
		// Cash, commodity and CFD instruments request BID_ASK ticks, others TRADES.
		String whatToShow = isOneOf(inst.getType(), new Object[] { Enums.InstrumentType.CASH, Enums.InstrumentType.COMMODITY, Enums.InstrumentType.CFD }) ? "BID_ASK" : "TRADES";
		String requestKey = EconGroups.requestKey(reqId);
		tickResults.put(reqId, new TreeSet<>());
		requestOwners.put(reqId, series);

		log.info("IBService::getTicks() " + reqId + " " + inst.getKey() + " whatToShow: " + whatToShow + " endDate: " + endDate);
		runActionTimed(requestKey, REQUEST_TIMEOUT_MS, () -> client.reqHistoricalTicks(reqId, contract, null, endDate, 1000, whatToShow, 0, true, null));
		SortedSet<MarketTick> ticks = (SortedSet<MarketTick>)tickResults.remove(reqId);
		requestOwners.remove(reqId);
		boolean complete = completedReqIds.remove(reqId);
		try {
			checkRequestError(reqId);
		} catch (MWException ex) {
			log.warning("IBService::getTicks() error: " + ex.getMessage());
			// If we reached a limit, record how much data we have historically
			if (ex.isError(ErrorMessages.E_IB_HISTORICAL_LIMIT)) {
				// The earliest tick, or toTime when none came, is recorded as the tick limit
				// (interval 0) when it is more than 14 days (1209600000 ms) before getTimeout().
				long time = isEmpty(ticks) ? toTime : ticks.first().getTime();
				if (time < getTimeout() - 1209600000L) {
					log.info("IBService::getTicks() Marking historical limit: " + CommonUtils.formatDateTime(time) + " symbol: " + inst.getKey());
					if (BarFileStore.getLimit(null, inst, 0, series.isRegularHoursOnly()) > time)
						BarFileStore.markLimit(inst, 0, time, series.isRegularHoursOnly());
				}
				return new ArrayList<>(ticks);
			}
			throw ex;
		}
		if (!complete) {
			String msg = isConnected2() ? "No response from IB for this tick request (timed out)" : ErrorMessages.E_IB_NOT_CONNECTED.getMessage();
			throw new MWException(msg);
		}			
		return new ArrayList<>(ticks);
	}

	/**
	 * Drops the depth entry, sends the cancel and removes the book in one locked step; the flag
	 * passed to cancelMktDepth matches the smart-depth flag used when subscribing.
	 */
	private void cancelMarketDepth(LiveTicker ticker) {
		EClientSocket client = getClientSocket();
		if (client == null || ticker == null)
			return;

		synchronized(depthRequests) {
			if (!depthRequests.containsKey(ticker))
				return;
			Integer request = (Integer)depthRequests.get(ticker);
			depthRequests.remove(ticker);
			runRunnable(() -> client.cancelMktDepth(request, true));
			removeBook(ticker);
		}
	}

	@Override
	protected boolean usesQuoteConsumers() {
		return false;
	}

	/**
	 * After a connection, forgets all previous subscription ids so refreshAllTickers can request
	 * every ticker again instead of being blocked by a leftover entry, then asks for the server
	 * time.
	 */
	@Override
	public void registerService() {
		EClientSocket client = connection2.getSocket();
		if (!isConnected2())
			return;
		synchronized(tickerRequests) {
			tickerRequests.clear();
		}
		synchronized(depthRequests) {
			depthRequests.clear();
		}
		// Re-request live data for the current tickers
		refreshAllTickers();
		runRunnable(() -> client.reqCurrentTime());
	}

	/**
	 * Same teardown as disconnect, plus clearing the ticker and depth subscription maps.
	 */
	@Override
	public void unregisterService() {
		synchronized(tickerRequests) {
			tickerRequests.clear();
		}
		synchronized(depthRequests) {
			depthRequests.clear();
		}
		if (connection2 != null) {
			EClientSocket client = connection2.getSocket();
			// accountSummaryReqId starts at -1 and is reset to 0 here, so neither counts as a live
			// subscription; only a positive id is cancelled.
			if (accountSummaryReqId > 0) {
				runRunnable(() -> client.cancelAccountSummary(accountSummaryReqId));
				accountSummaryReqId = 0;
			}
			connection2.destroy();
		}
		connection2 = null;
		logDeadlocks();
		sessionActive = false;
	}


	@Override
	public void disconnect() {
		if (connection2 != null) {
			EClientSocket client = connection2.getSocket();
			if (accountSummaryReqId > 0) {
				runRunnable(() -> client.cancelAccountSummary(accountSummaryReqId));
				accountSummaryReqId = 0;
			}
			connection2.destroy();
		}
		connection2 = null;
		logDeadlocks();
		sessionActive = false;
	}

	/**
	 * Connected means a connection object exists and its socket reports connected; unlike
	 * getClientSocket this never tries to reconnect.
	 */
	@Override
	public boolean isConnected2() {
		if (connection2 == null)
			return false;
		// Make sure the socket itself is connected
		EClientSocket client = connection2.getSocket();
		if (client == null || !client.isConnected())
			return false;
		return true;
	}

	/**
	 * Checks that the configured server and port accept a connection, using a separate throwaway
	 * connection in test mode with its own client id, so connection2 is untouched. After a 500 ms
	 * pause a connection error is rethrown and stamps lastConnectFailTime, which makes doConnect
	 * back off; on success the test connection is destroyed.
	 */
	@Override
	@SneakyThrows
	public boolean login() {
		AccountEnabledValueMap connection = new AccountEnabledValueMap(this);
		connection.setTestMode(true);
		connection.connect(getConnectionInfo().getServer(), getConnectionInfo().getPort(), 12345);
		try {
			Thread.sleep(500);
		} catch (Exception e) {				
			e.printStackTrace();
		}
		MWException ex = connection.getConnectionError();
		if (ex != null) {
			lastConnectFailTime = System.currentTimeMillis();
			throw ex;
		}
		EClientSocket ib = connection.getSocket();
		if (!ib.isConnected())
			return false;
		connection.destroy();
		return true;
	}

	/**
	 * Re-requests managed accounts, requestFA for types 1 to 3 and the account summary, replacing
	 * any earlier summary subscription with a new id; the summary request waits under
	 * ACCOUNT_SUMMARY_KEY before the account data is refreshed.
	 */
	@Override
	public void resubscribe() {
		if (connection2 == null )
			return;
		EClientSocket client = connection2.getSocket();
		runRunnable(() -> client.reqManagedAccts());
		runRunnable(() -> client.requestFA(1));
		runRunnable(() -> client.requestFA(2));
		runRunnable(() -> client.requestFA(3));
		if (accountSummaryReqId > 0)
			runRunnable(() -> client.cancelAccountSummary(accountSummaryReqId));
		accountSummaryReqId = allocateReqId();
		runActionWithTimeout(ACCOUNT_SUMMARY_KEY, () -> client.reqAccountSummary(accountSummaryReqId, "All", "$LEDGER"));
		refreshAccountData();
	}

	/**
	 * Requests account updates for each account, only when there is more than one, and skips when
	 * lastAccountRefresh is under 30 seconds old or a refresh is running. Requests are serialized
	 * on a shared string lock and spaced 2 seconds apart, so N accounts take about 2N seconds.
	 */
	void refreshAccounts() {
		List<String> ids = getAccountIds();
		if (ids.size() <= 1)
			return;
		// Skip if refreshed within the last 30 seconds or a refresh is running
		if (System.currentTimeMillis() - lastAccountRefresh < 30000 || accountRefreshing)
			return;
		accountRefreshing = true;
		try {
			synchronized("IB_REFRESH_ACCOUNTS_SYNC") {
				for(String id : ids) {
					runBlockingAction((ThrowingTask)() -> {
						EClientSocket client = getClientSocket();
						client.reqAccountUpdates(true, id);
					});
					try {Thread.sleep(2000);} catch (Exception ex) {}
				}
			}
		} finally {
			accountRefreshing = false;
		}
	}

	/**
	 * Drops the session and resets the service when the account service is inactive; with a live
	 * connection only a recorded connection error is raised; otherwise doConnect makes a new
	 * connection, and it may refuse during its back-off.
	 */
	@Override
	@SneakyThrows
	public boolean login2() {
		if (!AccountService.isActive()) {
			sessionActive = false;
			resetService();
			return false;
		}
		if (isConnected2()) {
			MWException ex = connection2.getConnectionError();
			if (ex != null)
				throw ex;
			return true;
		}
		return doConnect();
	}

	/**
	 * Gives every order in the batch the same OCA group: the first non-blank OCA id found, else a
	 * new MWOCO_ id, so filling one cancels the rest. New orders are then placed and existing ones
	 * modified, one at a time in list order.
	 */
	@Override
	public void placeOrders(List orders) {
		// Find and assign a common OCA ID
		String ocaId = null;
		for(MWOrder order : (List<MWOrder>)orders) {
			if (!isBlank(order.getOCAId())) {
				ocaId = order.getOCAId();
				break;
			}
		}
		if (isBlank(ocaId))
			ocaId = "MWOCO_" + OrderDirectory.genOCOID();
		for(MWOrder order : (List<MWOrder>)orders)
			order.setOCAId(ocaId);

		for(MWOrder order : (List<MWOrder>)orders) {
			if (order.isNew()) 
				placeOrder2(order);
			else
				modifyOrder2(order);
		}
	}


	// Blocks until IB responds to the order (or the wait times out).
	@Override
	@SneakyThrows
	public void placeOrder2(MWOrder order) {
		// Assigns a client id and a fresh IB order id, registers it with OrderDirectory, then
		// either hands off to placeBracketOrder2 (a new non-market order with attached limit or
		// stop children) or sends the single order and waits. After the wait it retries on
		// duplicate ids, checks errors and non-response, resends once if the order is still new,
		// and finally places any child orders itself.
		EClientSocket client = getClientSocket();
		order.setClientId("" + getConnectionInfo().getClientId());
		int orderId = nextOrderId(0);
		order.setIBOrderId(orderId);
		OrderDirectory.assignNewOrderId(order, "" + orderId);
		Contract contract = EconGroups.toContract(order.getAcctInstrument());
		if (contract.secType() == Types$SecType.CONTFUT)
			contract.secType(Types$SecType.FUT);
		// The IB order is built after the new id is set, so it carries that id; later retries
		// update it through ibOrder.orderId.
		Order ibOrder = toIbOrder(order);

		order.resolveClosingOrders();
		MWOrder limit = order.getLimitOrder();
		MWOrder stopTrail = order.getStopTrailOrder();
		// Market entries and forced client-attached orders skip the bracket path; their children
		// are placed after the entry below.
		if (order.isNew() && !order.isMarket() && !order.isForceClientAttached() && (limit != null || stopTrail != null)) {
			try {
				placeBracketOrder2(order, ibOrder, contract, limit, stopTrail);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

		try {
			// The waiter is registered before the send and removed in finally on every path.
			addWaiter(order);
			synchronized(order) {
				// pendingOrders is filled inside the order's monitor before the send; an entry
				// still there after the wait is treated below as no response.
				pendingOrders.put(order.getOrderId(), order);
				log.info("IBService::placeOrder(): id: " + orderId + " local symbol:" + contract.localSymbol() + " exchange:" + contract.exchange() + 
						" pExchange:" + contract.primaryExch() + " currency:" + contract.currency() + " outsideRTH:" + ibOrder.outsideRth() + " expires:" + contract.lastTradeDateOrContractMonth());
				if (connection2 != null)
					connection2.expectOrder(order.getIBOrderId());
				runRunnable(() -> client.placeOrder(order.getIBOrderId(), contract, ibOrder));
				// Request the open orders shortly after placing the order
				LocaleSupport.scheduleOnce(() -> runRunnable(() -> client.reqOpenOrders()), 250);
				// Waits up to 30 seconds on the order's monitor; the wait ends early only if the
				// monitor is notified.
				order.wait(30000);
			}
			// Retry with a new order id if IB reported a duplicate id
			if (isDuplicateOrderId()) {
				String oldId = order.getOrderId();
				// Jumps the id seed by 5: with orderIdSeed at 100, nextOrderId(5) returns 105 and
				// leaves the seed at 106.
				orderId = nextOrderId(5);
				order.setIBOrderId(orderId);
				OrderDirectory.assignNewOrderId(order, "" + orderId);
				log.warning("!!!Duplicate order ID: " + oldId + " resubmitting with new ID: " + orderId);
				synchronized(order) {
					pendingOrders.put(order.getOrderId(), order);
					ibOrder.orderId(order.getIBOrderId());
					if (connection2 != null)
						connection2.expectOrder(order.getIBOrderId());
					runRunnable(() -> client.placeOrder(order.getIBOrderId(), contract, ibOrder));
					order.wait(30000);
				}
			}
			// Retry once more with a larger jump in the order id
			if (isDuplicateOrderId()) {
				String oldId = order.getOrderId();
				// The second retry jumps the seed by 1000.
				orderId = nextOrderId(1000);
				order.setIBOrderId(orderId);
				OrderDirectory.assignNewOrderId(order, "" + orderId);
				log.warning("!!!Duplicate order ID2: " + oldId + " resubmitting with new ID: " + order.getOrderId());
				synchronized(order) {
					pendingOrders.put(order.getOrderId(), order);
					ibOrder.orderId(order.getIBOrderId());
					if (connection2 != null)
						connection2.expectOrder(order.getIBOrderId());
					runRunnable(() -> client.placeOrder(order.getIBOrderId(), contract, ibOrder));
					order.wait(30000);
				}
			}

			// Give an inactive order a little more time to report
			if (order.getStatus() == Enums.OrderStatus.INACTIVE) {
				pendingOrders.put(order.getOrderId(), order);
				synchronized(order) {
					order.wait(2000);
				}
				pendingOrders.remove(order.getOrderId());
			}

			order.setCancelReplaceInProgress(false);
			// A 500 ms pause before the error maps are read.
			Thread.sleep(500);
			if (connection2 != null) {
				MWException ex = connection2.getOrderError(order.getIBOrderId());
				if (ex == null)
					ex = connection2.getRequestError(order.getIBOrderId());
				// Errors ending in "No such order" are ignored. Unless the order already filled, a
				// rejection marks it rejected and returns without throwing, and any other error is
				// rethrown.
				if (ex != null && !ex.getMessage().endsWith("No such order")) {
					log.warning("checkOrderError()  code: " + ex.getCode() + " message: " + ex.getMessage());
					// Errors are ignored for orders that are already filled
					if (!order.isFilled()) {
						if (ex.isError(ErrorMessages.E_IB_ORDER_REJECTED)) {
							order.setRejected(true);
							order.setRejectCode("REJECTED");
							order.setRejectReason(ex.getMessage());
							OrderDirectory.orderRejected(order.getOrderId());
							return;
						}
						else
							throw new MWException(ex);
					}
				}
				if (pendingOrders.containsKey(order.getOrderId())) {
					throw new MWException(ErrorMessages.W_IB_ORDER_NO_RESPONSE);
				}
			}
			// If the order is still new, place it again
			if (order.isNew()) {
				log.warning("IBService::placeOrder() !!!!order is still new! ID: " + order.getOrderId());
				Thread.sleep(1000);
				synchronized(order) {
					pendingOrders.put(order.getOrderId(), order);
					log.info("IBService::placeOrder() placing order again: " + order);
					if (connection2 != null)
						connection2.expectOrder(order.getIBOrderId());
					runRunnable(() -> client.placeOrder(order.getIBOrderId(), contract, ibOrder));
					order.wait(30000);
				}
				Thread.sleep(500);
				resetCancelReplaceFlags(order);
				// After one resend, an order that is still new fails with E_IB_ORDER_NOT_ACCEPTED.
				if (order.isNew())
					throw new MWException(ErrorMessages.E_IB_ORDER_NOT_ACCEPTED);
			}

			OrderDirectory.setEstPositionInQueue(order);
			// Wait briefly for a market order to fill
			if (order.isMarket()) {
				// Polls up to 30 × 100 ms, about 3 seconds, until a fill price appears or the
				// order stops being active.
				for(int i=0; i < 30; i++) {
					if (order.getAvgFillPrice() != 0 || !order.isActive())
						break;
					Thread.sleep(100);
				}
				// Price the child orders from the fill
				OrderDirectory.priceFromFill(order, limit);
				OrderDirectory.priceFromFill(order, stopTrail);
				// The child orders are placed on their own, without a parent
				if (limit != null) limit.setParentId(null);
				if (stopTrail != null) stopTrail.setParentId(null);
			}
			// Two children go through placeOrders so they share one OCA group; a single child is
			// placed directly.
			if (limit != null && stopTrail != null)
				placeOrders(toList(limit, stopTrail));
			else if (limit != null)
				placeOrder2(limit);
			else if (stopTrail != null)
				placeOrder2(stopTrail);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			removeWaiter(order);
		}
	}

	/**
	 * Places an entry order with its limit and stop children in one group. Children get fresh IB
	 * ids and, when both exist, a shared new OCA id. Transmit is off for the entry and every child
	 * except the last, so IB holds the group until the last child is sent; e.g. entry, limit, stop
	 * go out as false, false, true. All orders are marked pending, sent in order, and each one
	 * still pending is waited on.
	 */
	@SneakyThrows
	private void placeBracketOrder2(MWOrder order, Order ibOrder, Contract contract, MWOrder limitOrder, MWOrder stopLimitOrder) throws InterruptedException {
		EClientSocket client = getClientSocket();
		ArrayList<MWOrder> orders = new ArrayList<>();
		if (limitOrder != null)
			orders.add(limitOrder);
		if (stopLimitOrder != null)
			orders.add(stopLimitOrder);
		if (orders.size() > 1) {
			String ocaId = "MWOCO_" + OrderDirectory.genOCOID();
			for(MWOrder o : orders)
				o.setOCAId(ocaId);
		}
		ArrayList<Order> ibOrders = new ArrayList<>();

		for(MWOrder o : orders) {
			o.setClientId("" + getConnectionInfo().getClientId());
			int parentId = nextOrderId(0);
			o.setIBOrderId(parentId);
			OrderDirectory.assignNewOrderId(o, "" + parentId);
			ibOrders.add(toIbOrder(o));
		}
		ibOrder.transmit(false);
		for(int i=0; i < ibOrders.size(); i++) {
			ibOrders.get(i).transmit(i == ibOrders.size()-1);
		}

		ArrayList<MWOrder> allOrders = new ArrayList<>();
		allOrders.add(order);
		allOrders.addAll(orders);

		try {
			for(MWOrder child : allOrders)
				addWaiter(child);
			// Place our parent entry order
			log.info("IBService::placeBracketOrder() entry: " + order.getIBOrderId() + " symbol: " + contract.localSymbol() + " legs: " + orders.size() + " outsideRTH:" + ibOrder.outsideRth());
			if (connection2 != null)
				for(MWOrder child : allOrders)
					connection2.expectOrder(child.getIBOrderId());
			// Mark all orders as pending so we can wait for each of them
			for(MWOrder child : allOrders)
				pendingOrders.put(child.getOrderId(), child);

			runRunnable(() -> client.placeOrder(order.getIBOrderId(), contract, ibOrder));
			// Place each of our separate OCO entries
			for(int i=0; i < orders.size(); i++) {
				final int orderId = orders.get(i).getIBOrderId();
				final Order ibOrder2 = ibOrders.get(i);
				runRunnable(() -> client.placeOrder(orderId, contract, ibOrder2));
			}
			// Request the open orders shortly after placing the orders
			LocaleSupport.scheduleOnce(() -> runRunnable(() -> client.reqOpenOrders()), 250);
			// Waits run one after another, so the total can reach 30 seconds per order, e.g. 90
			// seconds for an entry with two children.
			for(MWOrder child : allOrders) {
				synchronized(child) {
					// Only wait if the order is still pending
					if (pendingOrders.containsKey(child.getOrderId()))
						child.wait(30000);
				}
			}
			Thread.sleep(500);
			OrderDirectory.setEstPositionInQueue(order);
			// Entry errors and non-response are raised first; the children are checked only for
			// errors, not for pending state.
			resetCancelReplaceFlags(order);
			// Any errors in our children?
			for(MWOrder child : orders)
				checkOrderError2(child, false);
		} finally {
			for(MWOrder child : allOrders)
				removeWaiter(child);			
		}
	}

	/**
	 * Sends a cancel and waits up to 30 seconds, then raises any order error. Cancel times for the
	 * order and its children with IB ids are recorded first, for wasRecentlyCancelled. An order
	 * without an IB id throws at once.
	 */
	@Override
	@SneakyThrows
	public void cancelOrder2(MWOrder order) {
		EClientSocket client = getClientSocket();
		int oid = order.getIBOrderId();
		if (oid == 0)
			throw new MWException(ErrorMessages.E_IB_CANCEL_ORDER_INVALID_ORDER_ID);

		// Register the waiter before sending the cancel request
		try {
			addWaiter(order);
			synchronized(order) {
				log.info("IBService::cancelOrder() cancelling order: " + order);
				// pendingOrders is keyed here by the IB id as a string, where the other order
				// methods use getOrderId().
				pendingOrders.put("" + order.getIBOrderId(), order);
				long now = System.currentTimeMillis();
				cancelTimes.put(oid, now);
				for(MWOrder child : (List<MWOrder>)order.getChildOrders()) {
					if (child == null || child.getIBOrderId() == 0) continue;
					cancelTimes.put(child.getIBOrderId(), now);
				}
				if (connection2 != null)
					connection2.expectOrder(oid);
				runRunnable(() -> client.cancelOrder(oid, ""));
				order.wait(30000);
			}
			checkOrderError2(order,false);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			removeWaiter(order);		
		}
	}

	/**
	 * Resends an existing order under its IB id, which IB treats as a modification, and waits for
	 * the response. A change of outside-RTH goes through cancelReplaceOrder instead. Child limit
	 * or stop orders whose MergedTickOperation is pending are modified afterwards by recursion.
	 */
	@Override
	@SneakyThrows
	public void modifyOrder2(MWOrder order) {
		// Handle changes of outsideRTH by cancelling and re-issuing the order
		if (order.isOutsideRTH() != order.isAdjustedOutsideRTH()) {
			cancelReplaceOrder(order);
			return;
		}

		EClientSocket client = getClientSocket();
		MWInstrument inst = order.getAcctInstrument();
		Contract contract = EconGroups.toContract(inst);
		if (contract.secType() == Types$SecType.CONTFUT)
			contract.secType(Types$SecType.FUT);
		Order ibOrder = toIbOrder(order);
		// qty is the adjusted quantity rounded, taken before the send; it is compared afterwards
		// with the order's quantity to decide on an extra 2-second wait.
		int qty = Math.round(order.getAdjustedQuantity());

		if (order.getIBOrderId()==0)
			throw new MWException(ErrorMessages.E_IB_MODIFY_ORDER_INVALID_ORDER_ID);

		order.resolveClosingOrders();
		MWOrder limit = order.getLimitOrder();
		MWOrder stopTrail = order.getStopTrailOrder();
		// The children's pending state is captured before the parent is sent.
		MergedTickOperation limitReq = MergedTickOperation.of(limit);
		MergedTickOperation stopTrailReq = MergedTickOperation.of(stopTrail);

		try {
			boolean adjustPosition = hasAdjustedLimit(order);
			float trigger = order.getTriggerPrice();

			addWaiter(order);
			synchronized(order) {
				pendingOrders.put(order.getOrderId(), order);
				int id = order.getIBOrderId() != 0 ? order.getIBOrderId() : parseIntSafe(order.getOrderId());
				if (connection2 != null)
					connection2.expectOrder(id);
				runRunnable(() -> client.placeOrder(id, contract, ibOrder));
				// Request the open orders shortly after sending the change
				LocaleSupport.scheduleOnce(() -> runRunnable(() -> client.reqOpenOrders()), 250);
				order.wait(30000);
			}
			// Check for duplicate order id, that means the modify didn't go through
			if (isDuplicateOrderId()) {
				log.warning("IBService::modifyOrder() duplicate order id reported for a modify, order not changed: " + order);
				throw new MWException(ErrorMessages.E_MODIFY_ORDER, "IB reported a duplicate order id for this change. The order was not changed.");
			}

			if (qty != Math.round(order.getQuantity())) {
				pendingOrders.put(order.getOrderId(), order);
				synchronized(order) {
					order.wait(2000);
				}
				pendingOrders.remove(order.getOrderId());
			}
			if (connection2 != null) {
				// Wait briefly for an order error to arrive
				for(int i=0; i < 4; i++) {
					if (connection2.orderErrors.containsKey(order.getIBOrderId()))
						break;
					Thread.sleep(50);
				}
				MWException ex = (MWException)connection2.orderErrors.remove(order.getIBOrderId());
				if (ex != null)
					throw ex;
				ex = connection2.getOrderError(order.getIBOrderId());
				// As in placeOrder2, errors ending in "No such order" are ignored; a rejection is
				// reported to OrderDirectory and then thrown like any other error.
				if (ex != null && !ex.getMessage().endsWith("No such order")) {
					log.warning("checkOrderError()  code: " + ex.getCode() + " message: " + ex.getMessage());
					if (ex.isError(ErrorMessages.E_IB_ORDER_REJECTED))
						OrderDirectory.orderRejected(order.getOrderId());
					throw new MWException(ex);
				}
				if (pendingOrders.containsKey(order.getOrderId())) {
					throw new MWException(ErrorMessages.W_IB_ORDER_NO_RESPONSE);
				}
			}
			resetCancelReplaceFlags(order);
			// For trailing orders, the trigger read before the send becomes the trail stop price
			// when the instrument accepts it as a valid value.
			if (order.isTrail() && inst.isValueValid(trigger))
				order.setTrailStopPrice(trigger);
			if (adjustPosition)
				OrderDirectory.setEstPositionInQueue(order);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			removeWaiter(order);
		}
		// Recursively modify any child orders that were changed
		if (limitReq != null && limitReq.isPending())
			modifyOrder2(limit);
		if (stopTrailReq != null && stopTrailReq.isPending())
			modifyOrder2(stopTrail);
	}


	/**
	 * Set while an open-order reload is scheduled, so repeated calls within the delay collapse
	 * into one.
	 */
	private volatile boolean reloadScheduled = false;
	/**
	 * Asks IB for all open orders 11 seconds after the first call; calls in between are ignored.
	 * The flag is cleared when the task starts, before the request, so a call made during the
	 * request schedules another.
	 */
	void reloadOpenOrdersLater() {
		if (reloadScheduled) return;
		reloadScheduled = true;
		LocaleSupport.scheduleOnce(() -> {
			reloadScheduled = false;
			try {
				EClientSocket client = getClientSocket();
				if (client==null || !isConnected2())
					return;
				runRunnable(() -> client.reqAllOpenOrders());
			} catch (Exception ex) {
				log.warning("IBService::reloadOpenOrdersLater() " + describeError(ex));
			}
		}, 11000L);
	}

	/**
	 * Clears this service's orders and pending state, asks for all open orders, and waits up to 30
	 * seconds on the connection's lock. It then checks the global error under a fixed id; the
	 * error is raised only for client id 0 and swallowed for other clients.
	 */
	@Override
	public void stopStreaming() throws MWException {
		EClientSocket client = getClientSocket();
		AccountEnabledValueMap connection = connection2;
		if (connection == null)
			return;
		try {
			OrderDirectory.clearOrders(this);
			connection.clearPending();
			runRunnable(() -> client.reqAllOpenOrders());
			addWaiter(connection.lock);
			synchronized(connection.lock) {
				connection.lock.wait(30000);
			}
			try {
				checkOrderErrorById("-10000000");
			} catch (MWException ex) {
				if (getConnectionInfo().getClientId() == 0)
					throw ex;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			removeWaiter(connection.lock);
		}
	}

	/**
	 * Replaces connection2 with a fresh connection for the configured server, port and client id.
	 * After a failure it refuses for about 10 seconds: a call 5 s after a failure returns false,
	 * one 10 s after clears lastConnectFailTime and tries. On success it requests managed
	 * accounts, FA data, server time and the market data type, loads executions, and schedules a
	 * BarTickCollector after 60 seconds.
	 */
	@SneakyThrows
	private boolean doConnect() {
		if (lastConnectFailTime > 0) {
			if (System.currentTimeMillis() - lastConnectFailTime > 9999L) {
				lastConnectFailTime = 0;
			} else {
				return false;
			}
		}
		if (connection2 != null)
			connection2.destroy();
		ConnectionInfo sconn = getConnectionInfo();
		connection2 = new AccountEnabledValueMap(this);
		log.info("IBService::_connect() " + sconn.getServer() + ":" + sconn.getPort() + " client: " + sconn.getClientId());
		connection2.connect(sconn.getServer(), sconn.getPort(), sconn.getClientId());
		AccountMarginTypeVerifier.verify(this);
		try {
			// The 500 ms pause comes before the connection error is read.
			Thread.sleep(500);
		} catch (Exception e) {				
			e.printStackTrace();
		}
		MWException ex = connection2.getConnectionError();
		if (ex != null) {
			lastConnectFailTime = System.currentTimeMillis();
			throw ex;
		}
		EClientSocket ib = connection2.getSocket();
		if (!ib.isConnected()) {
			lastConnectFailTime = System.currentTimeMillis();
			connection2.destroy();
			connection2 = null;
			return false;
		}
		EClientSocket client = connection2.getSocket();
		// Only client id 0 requests automatic open orders.
		if (sconn.getClientId() == 0)
			runRunnable(() -> client.reqAutoOpenOrders(true));
		runRunnable(() -> client.reqManagedAccts());
		runRunnable(() -> client.requestFA(1));
		runRunnable(() -> client.requestFA(2));
		runRunnable(() -> client.requestFA(3));
		runRunnable(() -> client.reqCurrentTime());
		// Use delayed data where live data is not available
		runRunnable(() -> client.reqMarketDataType(3));

		loadExecutions();
		LocaleSupport.scheduleOnce(new BarTickCollector(this), 60000L);
		return true;
	}

	/**
	 * Returns the live socket, reconnecting through doConnect when needed; synchronized so
	 * concurrent callers don't open two connections at once. Throws E_IB_NOT_CONNECTED through
	 * SneakyThrows, without a throws clause, when doConnect refuses or fails.
	 */
	@SneakyThrows
	synchronized EClientSocket getClientSocket() {
		if (isConnected2())
			return connection2.getSocket();
		if (doConnect())
			return connection2.getSocket();
		throw new MWException(ErrorMessages.E_IB_NOT_CONNECTED);
	}

	/**
	 * Raises the error recorded by the connection for a request id, wrapped in a new MWException;
	 * a missing connection is a no-op.
	 */
	private void checkRequestError(int reqId) throws MWException {
		if (connection2 == null) return;
		MWException ex = connection2.getRequestError(reqId);
		if (ex != null) {
			log.warning("checkError() reqId: " + reqId + " code: " + ex.getCode() + " message: " + ex.getMessage());
			throw new MWException(ex);
		}
	}

	/**
	 * Checks the order for errors and also treats it still being in pendingOrders as no response.
	 */
	private void resetCancelReplaceFlags(MWOrder order) throws MWException {
		checkOrderError2(order, true);
	}

	/**
	 * Raises the error recorded for the order's IB id, first marking a rejection in OrderDirectory
	 * or, for error code 10147, cancelling the order there. With unlatchBook set, an order still
	 * in pendingOrders raises W_IB_ORDER_NO_RESPONSE. A null order or connection is a no-op.
	 */
	private void checkOrderError2(MWOrder order, boolean unlatchBook) throws MWException {
		if (connection2 == null || order == null) return;
		MWException ex = connection2.getOrderError(order.getIBOrderId());
		if (ex != null) {
			log.warning("checkOrderError()  code: " + ex.getCode() + " message: " + ex.getMessage() + " order: " + order.getOrderId());
			if (ex.isError(ErrorMessages.E_IB_ORDER_REJECTED))
				OrderDirectory.orderRejected(order.getOrderId());
			else if (ex.getCode() == 10147)
				OrderDirectory.cancelOrder(order.getOrderId());
			throw new MWException(ex);
		}
		if (unlatchBook && pendingOrders.containsKey(order.getOrderId())) {
			throw new MWException(ErrorMessages.W_IB_ORDER_NO_RESPONSE);
		}
	}

	/**
	 * Works like checkOrderError2 but reads the connection's global error instead of a per-order
	 * one and applies the rejection or cancel to the given order id.
	 */
	private void checkOrderErrorById(String orderId) throws MWException {
		if (connection2 == null) return;
		MWException ex = connection2.getGlobalError();
		if (ex != null) {
			log.warning("checkOrderError()  code: " + ex.getCode() + " message: " + ex.getMessage());
			if (ex.isError(ErrorMessages.E_IB_ORDER_REJECTED))
				OrderDirectory.orderRejected(orderId);
			else if (ex.getCode() == 10147)
				OrderDirectory.cancelOrder(orderId);
			throw new MWException(ex);
		}
		if (pendingOrders.containsKey(orderId)) {
			throw new MWException(ErrorMessages.W_IB_ORDER_NO_RESPONSE);
		}
	}

	/**
	 * True only if a cancel was sent for this IB id within the last 60 seconds; the entry is
	 * consumed, so a second call for the same id returns false. Each call also prunes older
	 * entries, so a cancel 61 seconds ago is dropped and reports false.
	 */
	boolean wasRecentlyCancelled(int orderId) {
		Long t = cancelTimes.remove(orderId);
		long now = System.currentTimeMillis();
		// opportunistic cleanup
		cancelTimes.values().removeIf(v -> now - v > CANCEL_WINDOW_MS);
		return t != null && now - t <= CANCEL_WINDOW_MS;
	}

	/**
	 * IB order id to the time cancelOrder2 sent the cancel, for the order and each of its
	 * children.
	 */
	private final Map<Integer, Long> cancelTimes = new ConcurrentHashMap<>();

	private static final long CANCEL_WINDOW_MS = 60_000;  // 60 seconds

	/**
	 * True when the connection recorded error 103 as its duplicate error; the global error is then
	 * read as well and its value dropped.
	 */
	private boolean isDuplicateOrderId() {
		if (connection2 == null) return false;
		MWException ex = connection2.getDuplicateError();
		if (ex != null && ex.getCode() == 103) {
			connection2.getGlobalError();
			return true;
		}
		return false;
	}

	/**
	 * Reloads positions: the closed positions of every account are saved, all positions cleared,
	 * IB asked for positions, then the saved closed ones re-added, so closed positions survive the
	 * reload.
	 */
	@Override
	public void startStreaming() {
		List<Position> closedPositions = new ArrayList<>();
		// Keep the closed positions, then reload the open ones
		for (String acctId : (List<String>)getAccountIds()) {
			for(Position pp : (List<Position>)Positions.byAccount(acctId)) {
				if (pp.isClosed())
					closedPositions.add(pp);
			}
		}
		clearPositions();
		EClientSocket client = getClientSocket();
		runRunnable(() -> client.reqPositions());
		for(Position pp : closedPositions)
			Positions.created(pp);
		bookUpdateLoop();
	}

	/**
	 * Fetches executions since the latest one from this service, or all of them when none exists,
	 * since time 0 sends no time filter.
	 */
	@Override
	public void onRefresh() {
		Execution latest = Executions.getLatest(getServiceType());
		if (latest != null)
			requestExecutionsSince(latest.getTime());
		else
			requestExecutionsSince(0);
	}

	/**
	 * Only IbAccount instances of type ACCOUNT are counted: with zero or one, a single request
	 * filtered by client id is sent; with several, one per account with acctCode set. Every
	 * request shares one RequestWaiter registered under each new id and waits up to 30 seconds, so
	 * N accounts can take up to 30N seconds.
	 */
	private void requestExecutionsSince(long time) {
		EClientSocket client = getClientSocket();
		RequestWaiter tickReq = new RequestWaiter();
		try {
			addWaiter(tickReq);

			List<Account> accounts = new ArrayList(getAccounts());
			// Keep only the plain IB accounts
			for(Account account : new ArrayList<>(accounts)) {
				if (!(account instanceof IbAccount)) {
					accounts.remove(account);
					continue;
				}
				IbAccount acct = (IbAccount)account;
				if (acct.getIbAccountType() != Enums.IBAccountType.ACCOUNT)
					accounts.remove(account);
			}
			if (accounts.size() <= 1) {
				ExecutionFilter filter = new ExecutionFilter();
				if (time > 0)
					filter.time(formatExecutionTime(time));
				int id = allocateReqId();
				RequestWaiter.register(id, tickReq);
				filter.clientId(getConnectionInfo().getClientId());
				synchronized(tickReq) {
					tickReq.waiting = true;
					runRunnable(() -> client.reqExecutions(id, filter));
					tickReq.wait(30000L);
				}
			}
			else {
				// Request the executions of each account separately
				for(Account account : accounts) {
					ExecutionFilter filter = new ExecutionFilter();
					if (time > 0)
						filter.time(formatExecutionTime(time));
					int id = allocateReqId();
					RequestWaiter.register(id, tickReq);
					filter.clientId(getConnectionInfo().getClientId());
					log.info("IBService::loadTradeHistory() requesting executions: " + account.getAccountID());
					filter.acctCode(account.getAccountID());
					synchronized(tickReq) {
						tickReq.waiting = true;
						runRunnable(() -> client.reqExecutions(id, filter));
						tickReq.wait(30000L);
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			removeWaiter(tickReq);
		}
	}

	///////////////////////////////////////////////////
	////////// HELPER METHODS /////////////////////////
	///////////////////////////////////////////////////

	String formatEndDate(long date) {
		// The lock is held on the server-zone calendar while the shared minute format is set to it
		// and used.
		Calendar cal = calendarFor(CommonUtils.SERVER_ZONE);
		synchronized(cal) {
			cal.setTimeInMillis(date);
			minuteTimeFormat.setCalendar(cal);
			return minuteTimeFormat.format(new Date(date));
		}
	}

	/**
	 * Sends a contract-details request and returns the rows gathered under its id once runRequest
	 * returns. Unlike requestContractDetailsOrFail, an IB error for the id is not raised; callers
	 * see only the rows, possibly none.
	 */
	List requestContractDetails(Contract contract) {
		int id = allocateReqId();
		List results = new ArrayList();
		contractDetailsRequests.put(id, results);
		runRequest(EconGroups.requestKey(id), () -> getClientSocket().reqContractDetails(id, contract));
		return (List)contractDetailsRequests.remove(id);
	}

	/**
	 * Raises the IB error recorded for the request before returning the rows; getBarSeries uses
	 * this to test whether CONTFUT is available.
	 */
	List requestContractDetailsOrFail(Contract contract) throws MWException {
		int id = allocateReqId();
		List results = new ArrayList();
		contractDetailsRequests.put(id, results);
		runRequest(EconGroups.requestKey(id), () -> getClientSocket().reqContractDetails(id, contract));
		checkRequestError(id);
		return (List)contractDetailsRequests.remove(id);
	}

	/**
	 * Request ids rise by one from a starting value drawn by randomInt(1, 100000); synchronized so
	 * concurrent callers never get the same id.
	 */
	public synchronized int allocateReqId() {
		return nextReqId++;
	}

	/**
	 * Symbol, local symbol, primary exchange, exchange and currency joined by spaces; a null field
	 * appears as "null".
	 */
	public static String describeContract(Contract contract) {
		return contract.symbol() + " " + contract.localSymbol() + " " + contract.primaryExch() + " " + contract.exchange() + " " + contract.currency();
	}

	// Formats a time for the execution filter, in the server time zone.
	String formatExecutionTime(long date) {
		Calendar cal = calendarFor(CommonUtils.SERVER_ZONE);
		synchronized(cal) {
			cal.setTimeInMillis(date);
			zonedTimeFormat.setCalendar(cal);
			return zonedTimeFormat.format(new Date(date));
		}
	}

	/**
	 * Converts a platform order into an IB Order: account routing, ids, parent and OCA links,
	 * action, quantity, order type, prices rounded to the IB instrument's tick, time in force,
	 * outside-RTH and good-till date. The order's account must be an IbAccount. For instruments
	 * sourced elsewhere, the matching IB instrument is used for rounding and the rounded prices
	 * are written back onto the order.
	 */
	public Order toIbOrder(MWOrder mwOrder) {
		Order order = new Order();
		String acctId = mwOrder.getAccountId();
		IbAccount account = (IbAccount)mwOrder.getAccount();
		switch(account.getIbAccountType()) {
		// Groups send faGroup with the account's FA method, allocations send faProfile, and
		// anything else a plain account id.
		case GROUP: 
			order.faGroup(acctId); 
			order.faMethod(account.getFaMethod());
			break;
		case ALLOCATION: order.faProfile(acctId); break;
		default: order.account(acctId);
		}
		order.orderId(mwOrder.getIBOrderId());
		order.clientId(parseIntSafe(mwOrder.getClientId()));
		order.permId(parseIntSafe(mwOrder.getPermanentId()));
		// Only link to a parent order that has not been filled
		if (!mwOrder.isForceClientAttached()) {
			MWOrder parent = mwOrder.getParentOrder();
			if (parent != null && !parent.isFilled()) {
				order.parentId(parseIntSafe(mwOrder.getParentId()));
			}
		}
		if (!isBlank(mwOrder.getOCAId())) {
			order.ocaGroup(mwOrder.getOCAId());
			// Every OCA group is sent with the same fixed OCA type.
			order.ocaType(3);
		}
		switch(mwOrder.getAction()) {
		case BUY : order.action("BUY"); break;
		case SELL: order.action("SELL"); break;
		case SHORT: order.action("SHORT"); break;
		}
		// The quantity is always sent as a positive value
		order.totalQuantity(Decimal.get(Math.round(Math.abs(mwOrder.getAdjustedQuantity()))));
		switch(mwOrder.getType()) {
		case MKT: order.orderType("MKT"); break;
		case MIT: order.orderType("MIT"); break;
		case LIT: order.orderType("LIT"); break;
		case MOC: order.orderType("MOC"); break;
		case LOC: order.orderType("LOC"); break;
		case LMT: order.orderType("LMT"); break;
		case STP: order.orderType("STP"); break;
		case STPLMT: order.orderType("STPLMT"); break;
		case TRAIL: order.orderType("TRAIL"); break;
		case TRAILLMT: order.orderType("TRAILLMT"); break;
		case TRAILLIT: order.orderType("TRAILLIT"); break;
		case TRAILMIT: order.orderType("TRAILMIT"); break;
		}

		MWInstrument ainst = mwOrder.getAcctInstrument();
		boolean setAdjusted = false;
		Enums.ServiceType type = ainst.getSourceType();
		// A null source type keeps the account instrument as it is.
		if (type != null && !type.isIB()) {
			MWInstrument ib = MWInstrument.get(ainst.getSymbol(getServiceType()), ainst.getExchange(getServiceType()), getServiceType());
			if (ib != null && ib.getType() == ainst.getType()) {
				ainst = ib;
				setAdjusted = true;
			}
		}

		// Trailing limit orders are sent unrounded
		if (mwOrder.getType() == Enums.OrderType.TRAILLMT) {
			order.lmtPrice(mwOrder.getAdjustedLimitPrice());
			order.auxPrice(mwOrder.getAdjustedAuxPrice());
		}
		else {
			order.lmtPrice(ainst.round((double)mwOrder.getAdjustedLimitPrice()));
			order.auxPrice(ainst.round((double)mwOrder.getAdjustedAuxPrice()));
		}
		if (setAdjusted) {
			mwOrder.setAdjustedLimitPrice(ainst.round(mwOrder.getAdjustedLimitPrice()));
			mwOrder.setAdjustedAuxPrice(ainst.round(mwOrder.getAdjustedAuxPrice()));
		}
		Enums.TIF tif = mwOrder.getAdjustedTif();
		// A GTC market order on an option is sent as DAY.
		if (tif == Enums.TIF.GTC && mwOrder.getType() == Enums.OrderType.MKT && ainst.isOption())
			tif = Enums.TIF.DAY;
		// No time in force sends GTC.
		if (tif == null) 
			order.tif("GTC");
		else {
			switch(tif) {
			case DAY: order.tif("DAY"); break;
			case GTC: order.tif("GTC"); break;
			case GTD: order.tif("GTD"); break;
			case IOC: order.tif("IOC"); break;
			case OPG: order.tif("OPG"); break;
			case DTC: order.tif("DTC"); break;
			// FOC and FOK both send FOK; FAK sends IOC.
			case FOC: 
			case FOK: order.tif("FOK"); break;
			case FAK: order.tif("IOC"); break;
			}
		}
		// outsideRth is set only when the login dialog allows it for this instrument and order
		// type; otherwise it is left unset.
		if (getLoginDialog().isOutsideRthAllowed(ainst.getType(), mwOrder.getType()))
			order.outsideRth(mwOrder.isAdjustedOutsideRTH());
		// The good-till date is formatted like historical end dates, in the server zone and cut to
		// the minute.
		if (tif == Enums.TIF.GTD && mwOrder.getAdjustedGTD() != null)
			order.goodTillDate(formatEndDate(mwOrder.getAdjustedGTD().getTime()));
		return order;
	}
	/**
	 * Service actions go through ServiceBase's action queue, with the size and capacity returned
	 * below.
	 */
	@Override
	protected boolean useActionQueue() {
		return true;
	}
	@Override
	protected int getActionQueueSize() {
		return 1000;
	}
	@Override
	protected int getActionQueueCapacity() {
		return 50;
	}
	/**
	 * An instrument counts as flagged only with a stored true; a missing key is false.
	 */
	boolean isInstrumentFlagged(MWInstrument inst) {
		Boolean ans = (Boolean)instrumentFlags.get(inst.getKey());
		return ans != null && ans;
	}
	void flagInstrument(MWInstrument inst) {
		instrumentFlags.put(inst.getKey(), true);
	}

	/**
	 * Only sets positionsLoaded; startStreaming calls it after requesting positions.
	 */
	void bookUpdateLoop() {
		positionsLoaded = true;
	}

	/**
	 * Orders waiting on an IB response, keyed by order id string (by IB id in cancelOrder2); an
	 * entry left after a wait is reported as no response.
	 */
	Map pendingOrders = Collections.synchronizedMap(new HashMap());
	// Contains the lists that we are loading strikes / expiration dates into
	Map optionParamRequests = Collections.synchronizedMap(new HashMap());
	// Contains the lists that we are loading contract details into
	Map contractDetailsRequests = Collections.synchronizedMap(new HashMap());
	/**
	 * Bars collected per historical request id; getBarSeries adds and removes the entry around
	 * each request.
	 */
	Map historicalResults = Collections.synchronizedMap(new HashMap());
	/**
	 * Ticks per historical-tick request id, handled the same way by fetchTicksBatch.
	 */
	Map tickResults = Collections.synchronizedMap(new HashMap());
	/**
	 * Ids of requests whose response completed; getBarSeries and fetchTicksBatch remove their id
	 * and treat its absence as a timeout.
	 */
	final Set completedReqIds = ConcurrentHashMap.newKeySet();
	/**
	 * The series that issued each outstanding bar or tick request.
	 */
	Map requestOwners = Collections.synchronizedMap(new HashMap());
	/**
	 * Earliest available data time per instrument; headTimestampRequests maps a head-timestamp
	 * request id to its instrument.
	 */
	Map headTimestamps = Collections.synchronizedMap(new HashMap());
	Map headTimestampRequests = Collections.synchronizedMap(new HashMap());
	private SimpleDateFormat dashedTimeFormat;

	/**
	 * nextOrderId hands out ids counting on from this value.
	 */
	synchronized void setOrderIdSeed(int id) {
		orderIdSeed = id;
	}	
	/**
	 * Adds seed to the counter, returns the result and advances by one: nextOrderId(0) returns
	 * consecutive ids, while seeds of 5 or 1000 skip ahead after a duplicate-id error.
	 */
	private synchronized int nextOrderId(int seed) {
		orderIdSeed += seed;
		return orderIdSeed++;
	}		

	// Flags recorded per instrument key
	Map instrumentFlags = Collections.synchronizedMap(new HashMap());

	/**
	 * -1 before the first summary request and 0 after a cancel; only positive values are live ids.
	 */
	private int accountSummaryReqId = -1;
	/**
	 * Time of the last failed connect; doConnect refuses for 10 seconds after it, and 0 means no
	 * back-off.
	 */
	private long lastConnectFailTime = 0;
	private SimpleDateFormat minuteTimeFormat;
	private SimpleDateFormat zonedTimeFormat;
	private SimpleDateFormat utcTimeFormat;
	private int orderIdSeed = 0;
	boolean positionsLoaded = false;
	private boolean accountRefreshing = false;
	long lastAccountRefresh = 0;
	private int nextReqId = randomInt(1, 100000);
	/**
	 * The single live connection; doConnect replaces it, and disconnect and unregisterService set
	 * it to null.
	 */
	private AccountEnabledValueMap connection2;
	/**
	 * Ticker to market-data request id; this and depthRequests are plain HashMaps guarded by
	 * synchronizing on the map itself.
	 */
	private Map tickerRequests = new HashMap();
	private Map depthRequests = new HashMap();

}
