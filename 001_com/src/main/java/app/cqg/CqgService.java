/*
 * Connects the platform to the CQG Web API over one binary WebSocket. It turns platform calls into
 * protobuf ClientMsg requests, and turns server ServerMsg messages into instruments, quotes, depth
 * books, orders, executions, positions and balances. A request that needs an answer gets an id
 * from nextRequestId and an interned monitor key: requestKey, an order tag, a chain id or a
 * compound id. The caller waits on that key through runActionTimed, while handleCommand sends each
 * server message to an on* handler that stores the result in a shared map and calls notifyAll on
 * the same key. Contract metadata is cached by symbol and by contract id, filled by blocking
 * lookups and used by every path.
 */
package app.cqg;

import com.cqg.webapi2.DecimalProto;
import com.cqg.webapi2.Historical2;
import com.cqg.webapi2.MarketData2;
import com.cqg.webapi2.Metadata2;
import com.cqg.webapi2.Order2;
import com.cqg.webapi2.TradeRouting2;
import com.cqg.webapi2.TradingAccount2;
import com.cqg.webapi2.UserSession2;
import com.cqg.webapi2.Webapi2;
import com.google.protobuf.Timestamp;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.MessageDialogs;
import com.melsanex.platform.common.PlatformConfig;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DOMOrder;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.Consumer2;
import com.melsanex.platform.service.ContractSettings;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.DomOrderEntry;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.PriceQuote;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.connection.ServiceSettings;

import app.font.AppConfig;
import gfx.tick.BarData;
import gfx.tick.MarketTick;
import gfx.tick.TickFactory;
import lombok.SneakyThrows;
import position.PositionInfo;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Service connecting to the CQG Web API over a WebSocket.
 */
public class CqgService extends ServiceBase {
	/**
	 * Endpoint used when the server name is UAT. connect2 picks demoUrl for DEMO and liveUrl for
	 * anything else, including a blank or unknown name.
	 */
	private static final String connect = "wss://uatapi.cqg.com:443";
	private static final String demoUrl = "wss://demoapi.cqg.com:443";
	private static final String liveUrl = "wss://api.cqg.com:443";
	private static final int maxRetryCount = 10;
	private static final String clientAppName = "CLIENT_APP_ID";
	private static final String partnerAppName = "PARTNER_APP_ID";
	private static final String brokerAppName = "BROKER_APP_ID";
	/**
	 * Wait passed to runActionTimed by resolveContractBySymbol and resolveContractById. A lookup
	 * with no reply in time leaves the caller with null rather than an exception.
	 */
	private static final long shortLookupTimeoutMillis = 5000;
	/**
	 * Wait for historical bar requests, 120,000 ms. getTickSeries passes six times this value,
	 * 720,000 ms.
	 */
	private static final long bulkRequestTimeoutMillis = 2 * 60 * 1000;
	/**
	 * Deadline for order requests. It is passed to runActionTimed by placeOrders, placeOrder2,
	 * cancelOrder2, modifyOrder2 and closePosition, and it also ends the polling loops in
	 * placeOrders and cancelOrder2, which measure it from just before sending.
	 */
	private static final long orderRequestTimeoutMillis = 15000;

	public CqgService(Enums.ServiceType serviceType) {
		this(new CqgServiceSettings(serviceType));
	}

	public CqgService(ServiceSettings servSettings) {
		super(servSettings);
		// connectionLock is handed to addWaiter. connect2 and disconnect wait on this monitor, and
		// onLogon2 and onLoggedOff notify it.
		addWaiter(connectionLock);
	}

	@Override
	@SneakyThrows
	public boolean connect2(ConnectionParams params, boolean retry) {
		// The access check comes before any socket work. The connection is refused with the
		// access-fee error unless the API is enabled or the fee is waived.
		if (!AppConfig.isCqgApiEnabled() && !AppConfig.isCqgFeeWaived())
			throw new MWException(ErrorMessages.E_CQG_API_ACCESS_FEE);

		// Server names are compared case-insensitively. Anything other than DEMO or UAT, including
		// null, selects the live endpoint.
		boolean demo = CommonUtils.equalsIgnoreCase(params.getServer(), "DEMO"),
				uat = CommonUtils.equalsIgnoreCase(params.getServer(), "UAT");
		// A retry only re-validates the logon and closes the socket again below, so the caches are
		// cleared only for a fresh connection.
		if (!retry) {
			contractMetadataBySymbol.clear();
			contractMetadataById.clear();
			tickerByContractId.clear();
			unresolvedSymbols.clear();
		}
		try {
			// Reset to -1 before logging on. The wait loop below treats -1 as "no LogonResult
			// yet", and onLogon2 overwrites it with the server's result code.
			logonResultCode = -1;
			String baseUrl = liveUrl;
			if (demo) {
				baseUrl = demoUrl;
			} else if (uat) {
				baseUrl = connect;
			}
			// join() blocks until the handshake finishes or fails, with a 60,000 ms connect
			// timeout. A failure lands in the catch below as E_CONNECTION_FAILED.
			// CqgSocketListener receives the inbound frames for this service.
			webSocket = HttpClient.newBuilder().executor(LocaleSupport.getExecutor()).build().newWebSocketBuilder()
					.connectTimeout(Duration.ofMillis(60000)).buildAsync(new URI(baseUrl), new CqgSocketListener(this))
					.join();

			// The client app id is the default. Demo logons for the AMP_CQG service type use the
			// partner id and label. GFF_CQG logons outside a private label use the broker id but
			// keep the client label.
			String appId = clientAppName, appLabel = "CLIENT_APP_ID";
			if (demo && getServiceType() == ServiceType.AMP_CQG) {
				appId = partnerAppName;
				appLabel = "PARTNER_APP_ID";
			}
			if (getServiceType() == ServiceType.GFF_CQG && !AppConfig.isPrivateLabel()) {
				appId = brokerAppName;
			}
			// The logon asks the server to drop any concurrent session of the same user. The
			// client and protocol version fields are fixed values.
			UserSession2.Logon logon = UserSession2.Logon.newBuilder().setUserName(params.getUserName())
					.setPassword(params.getPassword()).setClientAppId(appId).setPrivateLabel(appLabel)
					.setClientVersion("7.1.4")
					.setMaxCollapsingLevel(0)
					.setDropConcurrentSession(true).setProtocolVersionMajor(2)
					.setProtocolVersionMinor(240).build();

			send(Webapi2.ClientMsg.newBuilder().setLogon(logon).build());
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new MWException(ErrorMessages.E_CONNECTION_FAILED, CommonUtils.getMessage(ex));
		}

		// The consumer must run before the wait starts, because the LogonResult arrives as a
		// server message and onLogon2 is what ends the wait.
		messageConsumer.start();
		long st = System.currentTimeMillis();
		// The socket is copied to a local because other paths set the field to null. The loop
		// stops early when that socket's input closes instead of waiting out the full 60 s.
		WebSocket tempWS = webSocket;
		try {
			synchronized (connectionLock) {
				// The loop guards against spurious wakeups and stray notifies. It exits only when
				// a result code arrived, the input closed, or 60,000 ms have passed since st, and
				// each wait uses only the time still remaining.
				while (logonResultCode == -1) {
					if (tempWS == null || tempWS.isInputClosed()) {
						break;
					}
					long left = 60000 - (System.currentTimeMillis() - st);
					if (left <= 0) {
						break;
					}
					connectionLock.wait(left);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any non-zero code is a failure. A code still at -1 means no reply and is reported as a
		// timeout. A reply without text after more than 19,000 ms is also reported as a timeout.
		// Otherwise the server's text goes into E_CONNECTION_FAILED.
		if (logonResultCode != 0) {
			closeSocket();
			messageConsumer.stop();
			if (logonResultCode == -1) {
				throw new MWException(ErrorMessages.E_CONNECTION_TIMEOUT);
			} else if (CommonUtils.isBlank(logonErrorText) && System.currentTimeMillis() - st > 19000)
				throw new MWException(ErrorMessages.E_CONNECTION_TIMEOUT);
			throw new MWException(ErrorMessages.E_CONNECTION_FAILED, logonErrorText);
		}
		// Retry mode only proves that the credentials work. The session is closed and the consumer
		// stopped, and none of the streaming setup below runs.
		if (retry) {
			closeSocket();
			messageConsumer.stop();
			return true;
		}
		startThreads();

		// After a good logon, worker threads start first. Then the connected flag is raised so
		// that isConnected2-guarded calls proceed. Then market data subscriptions are sent, and
		// finally the heartbeat task is scheduled with heartbeatIntervalMillis (10,000 ms).
		connectedAtMillis = getTimeout();
		connected = true;

		subscribeTickers();

		heartbeatFuture = LocaleSupport.schedule(heartbeatTask, heartbeatIntervalMillis);
		return true;
	}

	@Override
	public void disconnect() {
		// A service that never connected, or is already closed, has no socket and nothing to tear
		// down.
		if (webSocket == null) {
			return;
		}
		// While closing is set, send() drops messages without a warning, and onLoggedOff only
		// wakes the wait here instead of disconnecting with a reason.
		closing = true;
		try {
			try {
				// The logoff is sent while holding connectionLock, and the wait for onLoggedOff's
				// notify is capped at 1,000 ms. Any failure is ignored so that the teardown still
				// runs.
				synchronized (connectionLock) {
					send(Webapi2.ClientMsg.newBuilder().setLogoff(UserSession2.Logoff.newBuilder().build()).build());
					connectionLock.wait(1000);
				}
			} catch (Exception e) {
			}
			closeSocket();
		} finally {
			// The reset in finally runs even if closing the socket throws. Subscription ids return
			// to -1 so the next snapshot request sends no unsubscribe for an id from the old
			// session. The pending flags are cleared so the 30 s snapshot throttle cannot block
			// the next connection.
			contractMetadataBySymbol.clear();
			contractMetadataById.clear();
			tickerByContractId.clear();

			connected = false;
			accountsLoaded = false;
			historicalSubscriptionId = -1;
			positionSubscriptionId = -1;
			orderSnapshotPending = false;
			positionSnapshotPending = false;
			clearPositions();

			messageConsumer.stop();
			if (heartbeatFuture != null) {
				heartbeatFuture.cancel(true);
				heartbeatFuture = null;
			}

			closing = false;
		}
	}

	@Override
	protected void unregisterService() {
		if (webSocket == null)
			return;
		// Same teardown as disconnect, but without a logoff message or wait. The socket is closed
		// at once, then the base class unregisters the service.
		closing = true;
		closeSocket();
		contractMetadataBySymbol.clear();
		contractMetadataById.clear();
		tickerByContractId.clear();

		connected = false;
		accountsLoaded = false;
		historicalSubscriptionId = -1;
		positionSubscriptionId = -1;
		orderSnapshotPending = false;
		positionSnapshotPending = false;

		if (heartbeatFuture != null) {
			heartbeatFuture.cancel(true);
			heartbeatFuture = null;
		}

		clearPositions();
		messageConsumer.stop();
		closing = false;
		super.unregisterService();
	}

	@Override
	public boolean isTickerStale(MWInstrument instr) {
		// No ticker of this service is ever reported as stale.
		return false;
	}

	@Override
	protected List searchInstruments(String symbol, String desc, Enums.InstrumentType type, String underlying,
			String exchange, boolean expired) {
		// Searches locally known instruments of this service type. The symbol is an uppercase
		// prefix, and a null or empty one matches all. Exchange and type must match when given,
		// expired instruments are dropped, and desc must appear in the title or the description.
		List list = new ArrayList();
		if (symbol == null)
			symbol = "";
		symbol = symbol.toUpperCase();
		for (MWInstrument instr : (List<MWInstrument>) MWInstrument.getAll()) {
			if (instr.getSourceType() != getServiceType())
				continue;
			try {
				if (CommonUtils.isBlank(symbol) || instr.getSymbol(getServiceType()).startsWith(symbol) == true) {
					if (!CommonUtils.isBlank(exchange) && !CommonUtils.isEqual(exchange, instr.getExchange()))
						continue;
					if (type != null && type != instr.getType())
						continue;
					if (instr.isExpired())
						continue;
					if (CommonUtils.isBlank(desc) || CommonUtils.containsIgnoreCase(instr.getTitle(), desc)
							|| CommonUtils.containsIgnoreCase(instr.getDescription(), desc)) {
						list.add(instr);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The exact symbol also goes through findInstrument, which can send a resolution request
		// to the server when the symbol is not known locally. The result is added if the loop
		// missed it.
		MWInstrument instr = findInstrument(symbol, type, underlying, exchange);
		if (instr != null && list.contains(instr) == false)
			list.add(instr);

		// also add futures/spreads
		List fsese = SymbolUtil.findContracts(symbol);
		// SymbolUtil contracts are added only when no listed instrument has the same symbol and
		// the contract has not expired.
		for (ContractSettings fsese1 : (List<ContractSettings>) fsese) {
			boolean found = false;
			for (MWInstrument temp : (List<MWInstrument>) list) {
				if (temp.getSymbol().equals(fsese1.getSymbol())) {
					found = true;
					break;
				}
			}
			if (found == false && fsese1.isExpired() == false) {
				list.add(fsese1.toInstrument(getServiceType()));
			}
		}
		return list;
	}

	@Override
	public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String underlying, String exchange) {
		// if the symbol is a descriptive symbol then we can just look it up
		MWInstrument instr = findInstrumentBySymbol(symbol);
		if (instr != null)
			return instr;

		// attempt to resolve the contract from the api
		Metadata2.ContractMetadata meta = resolveContractBySymbol(symbol);
		// A reply without a contract symbol counts as not found. Otherwise createInstrument builds
		// a new platform instrument or reuses an existing one.
		if (meta != null && !CommonUtils.isBlank(meta.getContractSymbol())) {
			return createInstrument(meta);
		}
		return null;
	}

	/**
	 * Tries the symbol as given, then its other format (long to short, or short to long), but only
	 * for symbols of two or more characters. Null means neither form is registered for this
	 * service type.
	 */
	private MWInstrument findInstrumentBySymbol(String symbol) {
		MWInstrument instr = MWInstrument.get(symbol, getServiceType());
		if (instr == null) {
			if (symbol.length() > 1) {
				instr = MWInstrument.get(SymbolUtil.isLongFormat(symbol) ? SymbolUtil.toShortFormat(symbol)
						: SymbolUtil.toLongFormat(symbol), getServiceType());
			} else {
				return null;
			}
		}
		return instr;
	}

	/**
	 * Builds a platform instrument from contract metadata. Symbol and underlying keep only the
	 * text after the last dot, so "A.B.XYZ" becomes "XYZ", and a name without a dot stays whole.
	 */
	private MWInstrument createInstrument(Metadata2.ContractMetadata meta) {
		if (meta == null)
			return null;

		String fullSymbol = meta.getContractSymbol();
		String fullUnderlying = meta.getInstrumentGroupName();
		String symbol = fullSymbol.substring(fullSymbol.lastIndexOf('.') + 1);
		String underlying = fullUnderlying.substring(fullUnderlying.lastIndexOf('.') + 1);
		String desc = meta.getDescription();
		String exchange = SymbolUtil.getExchange(underlying);

		// check if this is an alias of another symbol
		MWInstrument instr = findInstrumentBySymbol(symbol);
		if (instr != null)
			return instr;

		// Type comes from prefixes tested in this order: "S." is a stock, "C." or "P." a futures
		// option, a short symbol starting with DJ an indicator, "X." cash, and anything else a
		// future. A "C." symbol is therefore an option even if its short part starts with DJ.
		InstrumentType type = InstrumentType.FUTURE;
		if (fullSymbol.startsWith("S."))
			type = InstrumentType.STOCK;
		else if (fullSymbol.startsWith("C.") || fullSymbol.startsWith("P."))
			type = InstrumentType.FUTURE_OPTION;
		else if (symbol.toUpperCase().startsWith("DJ"))
			type = InstrumentType.INDICATOR;
		else if (fullSymbol.startsWith("X.")) {
			type = InstrumentType.CASH;
		}

		instr = new MWInstrument(symbol, type, exchange, meta.getCurrency(), getConnectionId());
		instr.setUnderlying(underlying);
		instr.setSourceDescription(meta.getDescription());
		instr.setMinTick(meta.getTickSize());
		// Cash contracts use ten ticks per point. Tick size 0.0001 and tick value 1.0 give point
		// size 0.001 and point value 10.0. The point value is set only for a positive tick size.
		if (type == InstrumentType.CASH) {
			instr.setPointSize(10 * meta.getTickSize());
			if (meta.getTickSize() > 0)
				instr.setPointValue(meta.getTickValue() * 10);
		} else if (type == InstrumentType.FUTURE) {
			instr.setPointSize(1);
			// lastTradingDate is an offset from the logon base time, so the expiry is the base
			// time plus the offset. A value of 0 means no date and leaves the expiry unset.
			if (meta.getLastTradingDate() != 0)
				instr.setExpiryDate(new Date(serverTimeOffsetMillis + meta.getLastTradingDate()));
			// Point value is tick value divided by tick size, rounded to 4 places. Tick value 12.5
			// with tick size 0.25 gives 50.0.
			if (meta.getTickSize() > 0)
				instr.setPointValue(
						CommonUtils.round(meta.getTickValue() / meta.getTickSize(), 4));
		} else if (type == InstrumentType.FUTURE_OPTION) {
			instr.setPointSize(1);
			instr.setOptionType(
					fullSymbol.startsWith("C.") ? OptionType.CALL : OptionType.PUT);
			if (meta.getLastTradingDate() != 0)
				instr.setExpiryDate(new Date(serverTimeOffsetMillis + meta.getLastTradingDate()));
			if (meta.getTickSize() > 0)
				instr.setPointValue(
						CommonUtils.round(meta.getTickValue() / meta.getTickSize(), 4));
			// the strike follows the last " at " in the description
			if (desc.lastIndexOf(" at ") > 0) {
				// A description ending in " at 4500" yields "4500". The text is parsed as an
				// integer and sent through toLocalPrice, so it is treated as a scaled price and
				// multiplied by the price scale.
				String strike = CommonUtils.trim(desc.substring(desc.lastIndexOf(" at ") + 4));
				if (CommonUtils.isNumber(strike)) {
					instr.setStrikePrice(toLocalPrice(CommonUtils.parseInt(strike), meta, instr));
				}
			}
		}
		try {
			// MWInstrument.create registers the instrument. If it throws, the unregistered object
			// built above is returned instead.
			instr = MWInstrument.create(instr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instr;
	}

	@Override
	protected void applySubscriptionChanges(List l1, List l2, List l3, List l4, List l5, List l6) {
		// Depth books are created for tickers in l3 before any subscription is sent, so depth
		// updates that arrive later find a book.
		for (LiveTicker tick : (List<LiveTicker>) l3) {
			DepthBook book = getBookForTicker(tick);
			if (book == null) {
				book = new DepthBook(tick);
				setBook(tick, book);
			}
		}

		// The LinkedHashSet collapses a ticker listed in more than one of l1 to l4 while keeping
		// first-seen order. Each ticker's level is therefore recomputed and sent once.
		LinkedHashSet tickers = new LinkedHashSet();
		tickers.addAll(l1);
		tickers.addAll(l2);
		tickers.addAll(l3);
		tickers.addAll(l4);
		for (LiveTicker ticker : (Set<LiveTicker>) tickers) {
			refreshTickerPriority(ticker);
		}
		// A ticker in l4 loses its book only when no level 2 subscription remains on it.
		for (LiveTicker tick : (List<LiveTicker>) l4) {
			// remove the book if no level 2 still remaining
			if (isLevel2Subscribed(tick) == false) {
				removeBook(tick);
			}
		}
	}

	/**
	 * Several tickers can share one contract id, such as a symbol and its other format. The
	 * subscription is sent with the highest level among all matching tickers in getPositions, so a
	 * change on one ticker cannot lower a level that another still needs.
	 */
	private void refreshTickerPriority(LiveTicker ticker) {
		boolean l1 = isLevel1Subscribed(ticker);
		boolean l2 = isLevel2Subscribed(ticker);
		int type = subscriptionLevel(ticker, l1, l2);

		LiveTicker tickerToUse = ticker;

		// The contract match needs cached metadata for both tickers. Without it, the ticker is
		// subscribed with its own level only.
		Metadata2.ContractMetadata meta = contractMetadataBySymbol.get(ticker.getSymbol(getServiceType()).toUpperCase());
		if (meta != null) {
			for (LiveTicker t2 : (List<LiveTicker>) getPositions()) {
				if (t2 == ticker)
					continue;
				Metadata2.ContractMetadata meta2 = contractMetadataBySymbol
						.get(t2.getSymbol(getServiceType()).toUpperCase());
				if (meta2 != null && meta2.getContractId() == meta.getContractId()) {
					l1 = isLevel1Subscribed(t2);
					l2 = isLevel2Subscribed(t2);
					int type2 = subscriptionLevel(t2, l1, l2);
					if (type2 > type) {
						type = type2;
						tickerToUse = t2;
					}
				}
			}
		}
		subscribeMarketData(tickerToUse, type);
	}

	@Override
	public BarHistoryResult getBarSeries(InstrumentSeries iseries, long start, long end) {
		MWInstrument instr = iseries.getResolvedInstrument();
		// Expired instruments get an empty result without contacting the server.
		if (instr.isExpired())
			return new BarHistoryResult();
		int interval = iseries.getAdjustedInterval();
		String symbol = instr.getHistoricalSymbol(getServiceType()).toUpperCase();
		// The lookup can block for up to 5,000 ms. A symbol already marked unresolved yields an
		// empty result. Any other missing contract is reported as a lookup error, so the caller
		// can retry.
		Metadata2.ContractMetadata meta = resolveContractBySymbol(symbol);
		if (meta == null) {
			CommonUtils.log.warning("CQGService::getHistoricalData() contract data not found for symbol: " + symbol);
			if (unresolvedSymbols.contains(symbol))
				return new BarHistoryResult();
			return new BarHistoryResult("E_CQG_CONTRACT_LOOKUP",
					"Unable to look up the contract for " + symbol + " (no response from CQG)");
		}

		// If the last trading date, shifted by the base time, is before getTimeout(), the expiry
		// is stored on the instrument and the result is empty.
		long expiryTime = serverTimeOffsetMillis + meta.getLastTradingDate();
		if (meta.getLastTradingDate() != 0 && expiryTime < getTimeout()) {
			CommonUtils.log.warning("CQGService::getHistoricalData() contract expired: " + symbol);
			instr.setExpiryDate(new Date(expiryTime));
			return new BarHistoryResult();
		}

		// 6 = daily bars, 8 = minute bars
		int barUnit = interval >= 1440 ? 6 : 8;

		// Request times are sent as offsets from the logon base time. This is the inverse of how
		// bar times are read back below.
		int reqId = nextRequestId();
		Historical2.TimeBarParameters params = Historical2.TimeBarParameters.newBuilder()
				.setContractId(meta.getContractId()).setFromUtcTime(start - serverTimeOffsetMillis)
				.setToUtcTime(end - serverTimeOffsetMillis).setBarUnit(barUnit).build();
		Historical2.TimeBarRequest req = Historical2.TimeBarRequest.newBuilder().setRequestId(reqId)
				.setTimeBarParameters(params).setRequestType(1)
				.build();
		String wo = requestKey(reqId);
		// The bar list is registered before sending so onTimeBarReport, which appends by request
		// id, finds it. The list is synchronized because reports are appended from the message
		// handler.
		barsByRequest.put(reqId, Collections.synchronizedList(new ArrayList<>()));
		try {
			// runActionTimed gets the key that onTimeBarReport notifies on completion or error. A
			// dropped connection becomes E_CONNECTION_LOST. Any exception is returned as an error
			// result, carrying the error id when it is an MWException.
			runActionTimed(wo, bulkRequestTimeoutMillis, () -> {
				send(Webapi2.ClientMsg.newBuilder().addTimeBarRequests(req).build());
			});
			if (!isConnected2()) {
				throw new MWException(ErrorMessages.E_CONNECTION_LOST);
			}
		} catch (Exception e) {
			String code = "";
			if (e instanceof MWException) {
				code = ((MWException) e).getErrorId();
			}
			return new BarHistoryResult(code, e.getMessage());
		}
		// Per-request entries are removed here so the shared maps do not grow. A null list counts
		// as no bars.
		List<Historical2.TimeBar> bars = barsByRequest.remove(reqId);
		if (bars == null) {
			bars = new ArrayList<>();
		}
		boolean complete = completedRequestIds.remove(reqId);
		CqgRejectInfo info = errorsByRequest.remove(reqId);
		String code = null;
		String msg = null;
		// An error whose code is not 105, or any rate-limited error, is logged. With no bars, or
		// with a rate limit, only the error is returned; otherwise the error travels with the
		// bars. No error and no completion gives E_CQG_TIMEOUT with whatever bars arrived. A 105
		// that is not rate-limited matches neither branch, and the bars are returned as a plain
		// success.
		if (info != null && (info.code != 105 || info.rateLimited)) {
			CommonUtils.log.warning("CQGService::getHistoricalData() " + symbol + " error: " + info.message + " id: "
					+ info.code);
			if (CommonUtils.isEmpty(bars) || info.rateLimited) {
				return new BarHistoryResult("" + info.code, info.message + " (" + info.code + ")");
			}
			code = "" + info.code;
			msg = info.message + " (" + info.code + ")";
		} else if (info == null && !complete) {
			code = "E_CQG_TIMEOUT";
			msg = "No complete response from CQG for this request (timed out)";
			CommonUtils.log.warning("CQGService::getHistoricalData() " + symbol + " incomplete: " + bars.size() + " bars");
		}
		List barList = new ArrayList();
		// Bars are labelled as 1440-minute bars for daily intervals and as 1-minute bars
		// otherwise, matching the unit requested.
		BarSize size = interval >= 1440 ? BarSize.getBarSize(BarSizeType.LINEAR, 1440)
				: BarSize.getBarSize(BarSizeType.LINEAR, 1);
		TradingHours tr = instr.getTradingHours();
		// dayOffset is half the trading day in ms, or 10 hours (36,000,000 ms) without trading
		// hours; 1,380 trading minutes give 41,400,000 ms. Only an interval of exactly 1440 shifts
		// each bar time by it before snapping to the start of the day.
		long dayOffset = 60L * 60000L * 10L;
		if (tr != null)
			dayOffset = (tr.getMinutesInDay(false) * 60000L) / 2;
		for (Historical2.TimeBar bar : new ArrayList<Historical2.TimeBar>(bars)) {
			// Bar times are offsets from the logon base time: a base of 1,000,000 plus a bar time
			// of 60,000 gives 1,060,000 ms.
			long dt = serverTimeOffsetMillis + bar.getBarUtcTime();
			if (interval == 1440) {
				dt = instr.getStartOfDayDefault(dt + dayOffset, false);
			}

			if (dt > getTimeout() + 5 * 60000L) { // 5 minute buffer
				System.err.println("CQGService::getHistoricalData() bad bar? " + instr.getKey() + " start: "
						+ CommonUtils.formatDate(dt) + " now: " + CommonUtils.formatDate(getTimeout()));
				continue;
			}
			// Each price goes through toLocalPrice. Volume and open interest come from Decimal
			// fields, and values the server does not supply are passed as zero.
			BarData tick = getBarFull(instr, false, size, dt,
					toLocalPrice(bar.getScaledOpenPrice(), meta, instr),
					toLocalPrice(bar.getScaledHighPrice(), meta, instr),
					toLocalPrice(bar.getScaledLowPrice(), meta, instr),
					toLocalPrice(bar.getScaledClosePrice(), meta, instr),
					(float) toDouble(bar.getVolume()), 0f, 0f,
					toInt(bar.getOpenInterest()),
					toLocalPrice(bar.getScaledSettlementPrice(), meta, instr), 0f, 0, 0, 0);
			if (tick != null) {
				barList.add(tick);
			}
		}
		// Results are sorted, so the order in which report chunks arrived does not matter.
		CommonUtils.sort(barList);
		if (code != null) {
			return new BarHistoryResult(barList, code, msg);
		}
		return new BarHistoryResult(barList);
	}

	@Override
	public HistoricalDataResult getTickSeries(InstrumentSeries iseries, long start, long end) {
		// only requests ending within the last 10 days are served
		if (end < getTimeout() - (10L * 24L * 60L * 60000L))
			return new HistoricalDataResult();

		// The window in the check above ends 864,000,000 ms before getTimeout(). A custom
		// continuous instrument is replaced by its active contract before the symbol lookup.
		MWInstrument instr = iseries.getResolvedInstrument();
		if (instr.isCustomContinuous())
			instr = instr.getActiveContract();
		if (instr.isExpired())
			return new HistoricalDataResult();

		String symbol = instr.getHistoricalSymbol(getServiceType()).toUpperCase();
		Metadata2.ContractMetadata meta = resolveContractBySymbol(symbol);
		if (meta == null) {
			CommonUtils.log.warning("CQGService::getTickData() contract data not found for symbol: " + symbol);
			if (unresolvedSymbols.contains(symbol))
				return new HistoricalDataResult();
			return new HistoricalDataResult("E_CQG_CONTRACT_LOOKUP",
					"Unable to look up the contract for " + symbol + " (no response from CQG)");
		}

		int reqId = nextRequestId();
		// Time-and-sales level 3 is requested. The quotes gathered for the request id are turned
		// into ticks below.
		int level = 3;
		Historical2.TimeAndSalesParameters params = Historical2.TimeAndSalesParameters.newBuilder()
				.setContractId(meta.getContractId()).setFromUtcTime(start - serverTimeOffsetMillis)
				.setToUtcTime(end - serverTimeOffsetMillis).setLevel(level).build();
		Historical2.TimeAndSalesRequest req = Historical2.TimeAndSalesRequest.newBuilder().setRequestId(reqId)
				.setTimeAndSalesParameters(params).setRequestType(1)
				.build();
		String wo = requestKey(reqId);
		// Same register-before-send pattern as getBarSeries: onTimeAndSalesReport appends and
		// notifies, and the wait is 720,000 ms.
		quotesByRequest.put(reqId, Collections.synchronizedList(new ArrayList<>()));
		try {
			runActionTimed(wo, 6 * bulkRequestTimeoutMillis, () -> {
				send(Webapi2.ClientMsg.newBuilder().addTimeAndSalesRequests(req).build());
			});
			if (!isConnected2()) {
				throw new MWException(ErrorMessages.E_CONNECTION_LOST);
			}
		} catch (Exception e) {
			String code = "";
			if (e instanceof MWException) {
				code = ((MWException) e).getErrorId();
			}
			return new HistoricalDataResult(code, e.getMessage());
		}
		List<MarketData2.Quote> quotes = quotesByRequest.remove(reqId);
		boolean complete = completedRequestIds.remove(reqId);
		CqgRejectInfo info = errorsByRequest.remove(reqId);
		if (info != null) {
			System.err.println(info.message);
		}

		String code = null;
		String msg = null;
		// Same error rules as getBarSeries, with two differences. A timeout with no quotes returns
		// only the error. Otherwise an empty quote list gives an empty tick list, with or without
		// the error.
		if (info != null && (info.code != 105 || info.rateLimited)) {
			CommonUtils.log.warning("CQGService::getTickData() " + symbol + " error: " + info.message + " id: "
					+ info.code);
			if (CommonUtils.isEmpty(quotes) || info.rateLimited) {
				return new HistoricalDataResult("" + info.code, info.message + " (" + info.code + ")");
			}
			code = "" + info.code;
			msg = info.message + " (" + info.code + ")";
		} else if (info == null && !complete) {

			code = "E_CQG_TIMEOUT";
			msg = "No complete response from CQG for this request (timed out)";
			CommonUtils.log.warning("CQGService::getTickData() " + symbol + " incomplete: "
					+ (quotes == null ? 0 : quotes.size()) + " ticks");
			if (CommonUtils.isEmpty(quotes))
				return new HistoricalDataResult(code, msg);
		}
		if (CommonUtils.isEmpty(quotes)) {
			return code != null ? new HistoricalDataResult(new ArrayList(), code, msg)
					: new HistoricalDataResult(new ArrayList());
		}

		// Replays the quotes while keeping a running bid, ask and sizes, so each trade tick
		// carries the top of the book as it was then. A quote without a time reuses the last seen
		// time d.
		List tickList = new ArrayList(1000);
		float bid = 0, ask = 0;
		int bidQty = 0, askQty = 0;
		long d = 0;
		MarketTick prevTick = null;
		for (MarketData2.Quote quote : (Iterable<MarketData2.Quote>) CommonUtils.copy(quotes)) {
			if (quote == null)
				continue;
			if (quote.getQuoteUtcTime() != 0) {
				d = serverTimeOffsetMillis + quote.getQuoteUtcTime();
			}
			switch (quote.getType()) {
			case 0: { // trade
				float last = toLocalPrice(quote.getScaledPrice(), meta, instr);
				int lastQty = toInt(quote.getVolume());
				int sc = quote.getSalesCondition();
				Boolean buy = null;
				// Sales condition 4 marks a buy and moves the ask to the trade price; condition 5
				// marks a sell and moves the bid. A missing or crossed opposite side is set one
				// tick away: trade 100.25, min tick 0.25 and no bid give a bid of 100.00.
				if (quote.hasSalesCondition() && CommonUtils.isOneOf(sc, 4, 5)) {
					if (sc == 4) {
						ask = last;
						if (bid == 0 || bid >= ask) {
							bid = last - instr.getMinTickFloat();
						}
						buy = true;
					} else {
						bid = last;
						if (ask == 0 || ask <= bid) {
							ask = last + instr.getMinTickFloat();
						}
						buy = false;
					}
				}
				if (instr.isValueValid(last)) {
					MarketTick tick = TickFactory.newQuoteTick(last, lastQty, bid, bidQty, ask, askQty, d);
					// A trade without such a condition takes its side from the previous tick.
					// Invalid prices are skipped and never become the previous tick.
					if (buy == null) {
						tick.setSideFrom(prevTick);
					} else {
						tick.setBuy(buy);
					}
					tickList.add(tick);
					prevTick = tick;
				}
				break;
			}
			case 1: // best bid
				bid = toLocalPrice(quote.getScaledPrice(), meta, instr);
				bidQty = toInt(quote.getVolume());
				// cash, CFD and precious metals record the bid as a trade
				if ((instr.isCash() || instr.isCFD() || instr.getType() == InstrumentType.PRECMTL)
						&& instr.isValueValid(bid)) {
					// These bids become trade ticks priced at the bid with a size of zero.
					MarketTick tick = TickFactory.newQuoteTick(bid, 0f, bid, bidQty, ask, askQty, d);
					tick.setSideFrom(prevTick);
					tickList.add(tick);
					prevTick = tick;
				}
				break;
			case 2: // best ask
				ask = toLocalPrice(quote.getScaledPrice(), meta, instr);
				askQty = toInt(quote.getVolume());
				break;
			default:
				break;
			}
		}

		if (code != null) {
			return new HistoricalDataResult(tickList, code, msg);
		} else {
			return new HistoricalDataResult(tickList);
		}
	}

	@Override
	@SneakyThrows
	public void placeOrders(List orders) {
		// MIT legs are refused before anything is built, so nothing is sent for a list that
		// contains one.
		for (MWOrder order : (List<MWOrder>) orders) {
			if (order.getType() == Enums.OrderType.MIT)
				throw new MWException(ErrorMessages.E_MIT_OCO_ORDERS_NOT_SUPPORTED);
		}
		Order2.CompoundOrder.Builder compound = Order2.CompoundOrder.newBuilder();

		// All legs share one generated OCO id. It is the compound id, the tag under which
		// onOrderRequestReject2 files a reject, and the monitor the loop below waits on.
		String ocoId = OrderDirectory.genOCOID();
		// 2 = OCO
		compound.setType(2).setClCompoundId(ocoId);
		for (MWOrder order : (List<MWOrder>) orders) {
			order.setOCAId(ocoId);
			compound.addCompoundOrderEntries(Order2.CompoundOrderEntry.newBuilder().setOrder(toProtoOrder(order)).build());
		}

		int reqId = nextRequestId();
		Order2.OrderRequest.Builder req = Order2.OrderRequest.newBuilder();
		req.setRequestId(reqId);
		req.setNewCompoundOrder(Order2.NewCompoundOrder.newBuilder().setCompoundOrder(compound.build()).build());
		req.setIsAutomated(false);
		// Maps the request id to the OCO id so that a reject for this request can be found by tag.
		requestOrderTags.put(reqId, ocoId);
		long start = System.currentTimeMillis();
		// The deadline starts before runActionTimed, so the loop gets only what is left of the
		// 15,000 ms after the send wait.
		long left = start + orderRequestTimeoutMillis;
		runActionTimed(ocoId, orderRequestTimeoutMillis, () -> {
			send(Webapi2.ClientMsg.newBuilder().addOrderRequests(req.build()).build());
		});
		if (!isConnected2()) {
			throw new MWException(ErrorMessages.E_CONNECTION_LOST);
		}
		// Interned so the monitor is the same object that applyOrderStatus and
		// onOrderRequestReject2 notify, since they intern the compound id too.
		String wo = ocoId.intern();
		// Polls until a reject arrives, or until no leg is still open. A leg counts as open if it
		// is not rejected or partly filled and its status is null, NEW, PENDING_NEW or
		// PENDING_SUBMIT. Each pass rechecks the connection and waits at most 250 ms, so a missed
		// notify costs at most that long.
		while (!requestRejects.containsKey(ocoId)) {
			boolean notClosed = false;
			for (MWOrder order : (List<MWOrder>) orders) {
				if (order.isRejected() || order.getFilled() > 0)
					continue;
				Enums.OrderStatus status = order.getStatus();
				if (status == null || CommonUtils.isOneOf(status, Enums.OrderStatus.NEW, Enums.OrderStatus.PENDING_NEW,
						Enums.OrderStatus.PENDING_SUBMIT)) {
					notClosed = true;
					break;
				}
			}
			if (!notClosed) {
				break;
			}
			if (!isConnected2()) {
				throw new MWException(ErrorMessages.E_CONNECTION_LOST);
			}
			long wait = left - System.currentTimeMillis();
			if (wait <= 0) { // timed out waiting for reject, assume not rejected
				break;
			}
			try {
				synchronized (wo) {
					wo.wait(Math.min(wait, 250L));
				}
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		// A request reject covers the whole compound. Every leg is marked rejected with its code
		// and text before the exception is thrown.
		Order2.OrderRequestReject reject = requestRejects.remove(ocoId);
		if (reject != null) {
			CommonUtils.log.info("CQGService::placeOCOOrders() rejected: " + ocoId + " " + reject.getRejectCode()
					+ " " + reject.getDetails().getText());
			for (MWOrder order : (List<MWOrder>) orders) {
				order.setRejected(true);
				order.setStatus(Enums.OrderStatus.REJECTED);
				order.setRejectCode("" + reject.getRejectCode());
				order.setRejectReason(reject.getDetails().getText());
			}
			throw new MWException(ErrorMessages.E_PLACE_OCO_ORDER, reject.getDetails().getText());
		}

		for (MWOrder order : (List<MWOrder>) orders)
			order.commitChanges();

		// Leg rejects that came in through order statuses fail the call only when every leg was
		// rejected, and the first leg's reason is reported. With at least one accepted leg they
		// are only logged.
		MWOrder rejectedOrder = null;
		boolean ok = false;
		for (MWOrder order : (List<MWOrder>) orders) {
			if (order.isRejected()) {
				CommonUtils.log.warning("CQGService::placeOCOOrders() leg rejected: " + order.getOrderId() + " "
						+ order.getRejectCode() + " " + order.getRejectReason());
				if (rejectedOrder == null)
					rejectedOrder = order;
			} else
				ok = true;
		}
		if (rejectedOrder != null && !ok) {
			throw new MWException(ErrorMessages.E_PLACE_OCO_ORDER, rejectedOrder.getRejectReason());
		}
	}

	@Override
	@SneakyThrows
	public void placeOrder2(MWOrder parentOrder) {
		// The contract is resolved first, so an unknown symbol fails before a request id is taken.
		// toProtoOrder then finds it in the cache.
		String symbol = parentOrder.getAcctInstrument().getSymbol(getServiceType());
		Metadata2.ContractMetadata meta = resolveContractBySymbol(symbol);
		if (meta == null)
			throw new MWException(ErrorMessages.E_PLACE_ORDER_SYMBOL_NOT_FOUND, symbol);
		// toProtoOrder gives the parent a fresh client tag, so getTag() below returns that new
		// tag.
		Order2.Order order = toProtoOrder(parentOrder);

		int reqId = nextRequestId();
		Order2.OrderRequest.Builder req = Order2.OrderRequest.newBuilder();
		req.setRequestId(reqId);
		req.setIsAutomated(false);
		String wo = parentOrder.getTag();

		MWOrder limitOrder = parentOrder.getLimitOrder();
		MWOrder stopTrailOrder = parentOrder.getStopTrailOrder();

		// Server-attached exits make an order-sends-order compound. The parent is entry 0,
		// followed by a nested OCO when both a limit and a stop exist, or by the single child
		// otherwise. The compound id replaces the tag as the wait and reject key.
		if (parentOrder.hasServerAttachedStopLimit()) {
			int qty = Math.round(parentOrder.getAdjustedQuantity());
			wo = OrderDirectory.genOSOID();
			Order2.CompoundOrder.Builder compound = Order2.CompoundOrder.newBuilder();
			// 1 = order sends order
			compound.setType(1).setClCompoundId(wo);
			List orders = new ArrayList();
			orders.add(Order2.CompoundOrderEntry.newBuilder().setOrder(order).build());
			// Children are forced to the parent's rounded quantity, and a mismatch is logged:
			// parent 3 with child 2 makes the child 3.
			if (limitOrder != null && Math.round(limitOrder.getAdjustedQuantity()) != qty) {
				CommonUtils.log.warning(
						"CQGService::placeOrder() attached limit order quantity does not match parent order qty: "
								+ limitOrder.getAdjustedQuantity() + " parent: " + qty);
				limitOrder.setAdjustedQuantity(qty);
			}
			if (stopTrailOrder != null && Math.round(stopTrailOrder.getAdjustedQuantity()) != qty) {
				CommonUtils.log.warning(
						"CQGService::placeOrder() attached stop order quantity does not match parent order qty: "
								+ stopTrailOrder.getAdjustedQuantity() + " parent: " + qty);
				stopTrailOrder.setAdjustedQuantity(qty);
			}

			// The nested OCO gets its own id, stored on both children. applyOrderStatus later
			// links the children to the parent through the chain ids of this structure.
			if (limitOrder != null && stopTrailOrder != null) {
				Order2.CompoundOrder.Builder compout2 = Order2.CompoundOrder.newBuilder();
				String ocoId = OrderDirectory.genOCOID();
				compout2.setType(2).setClCompoundId(ocoId);
				limitOrder.setOCAId(ocoId);
				stopTrailOrder.setOCAId(ocoId);
				compout2.addCompoundOrderEntries(
						Order2.CompoundOrderEntry.newBuilder().setOrder(toProtoOrder(limitOrder)).build());
				compout2.addCompoundOrderEntries(
						Order2.CompoundOrderEntry.newBuilder().setOrder(toProtoOrder(stopTrailOrder)).build());
				orders.add(Order2.CompoundOrderEntry.newBuilder().setCompoundOrder(compout2.build()).build());
			} else if (limitOrder != null) {
				orders.add(Order2.CompoundOrderEntry.newBuilder().setOrder(toProtoOrder(limitOrder)).build());
			} else if (stopTrailOrder != null) {
				orders.add(Order2.CompoundOrderEntry.newBuilder().setOrder(toProtoOrder(stopTrailOrder)).build());
			}
			compound.addAllCompoundOrderEntries(orders);
			req.setNewCompoundOrder(Order2.NewCompoundOrder.newBuilder().setCompoundOrder(compound.build()).build());
		} else {
			req.setNewOrder(Order2.NewOrder.newBuilder().setOrder(order).build());
		}

		// Interned so it matches the monitors notified by resetCancelReplaceFlags and
		// onOrderRequestReject2.
		wo = wo.intern();
		requestOrderTags.put(reqId, wo);
		runActionTimed(wo, orderRequestTimeoutMillis, () -> {
			send(Webapi2.ClientMsg.newBuilder().addOrderRequests(req.build()).build());
		});
		if (!isConnected2()) {
			throw new MWException(ErrorMessages.E_CONNECTION_LOST);
		}
		// A request reject found under the key marks the parent rejected. A status may already
		// have set the flag, so both routes end in the same exception.
		Order2.OrderRequestReject reject = requestRejects.remove(wo);
		if (reject != null) {
			CommonUtils.log.info("CQGService::placeOrder() order rejected: " + parentOrder.getOrderId() + " "
					+ reject.getRejectCode() + " " + reject.getDetails().getText());
			CommonUtils.log.info(req.toString());
			parentOrder.setRejected(true);
			parentOrder.setStatus(Enums.OrderStatus.REJECTED);
			parentOrder.setRejectCode("" + reject.getRejectCode());
			parentOrder.setRejectReason(reject.getDetails().getText());
		}
		if (parentOrder.isRejected()) {
			throw new MWException(ErrorMessages.E_PLACE_ORDER, parentOrder.getRejectReason());
		}

		// Once the request is accepted, changes are committed and the cancel-replace flags are
		// cleared on the parent and on each child present.
		parentOrder.commitChanges();
		parentOrder.setCancelReplaceInProgress(false);
		if (limitOrder != null) {
			limitOrder.commitChanges();
			limitOrder.setCancelReplaceInProgress(false);
		}
		if (stopTrailOrder != null) {
			stopTrailOrder.commitChanges();
			stopTrailOrder.setCancelReplaceInProgress(false);
		}

		OrderDirectory.setEstPositionInQueue(parentOrder);

		// A rejected child does not fail the call, because the parent was accepted; it is only
		// logged.
		if (parentOrder.hasServerAttachedStopLimit()) {
			for (MWOrder order2 : new MWOrder[] { limitOrder, stopTrailOrder }) {
				if (order2 == null)
					continue;
				if (order2.isRejected()) {
					CommonUtils.log.warning("CQGService::placeOrder() attached order rejected: " + order2.getOrderId()
							+ " " + order2.getRejectCode() + " " + order2.getRejectReason());
				}
			}
		}
	}

	@Override
	@SneakyThrows
	public void closePosition(PositionInfo info) {
		// The position is closed with a liquidate request limited to one account and one contract.
		// The account id string is parsed as an integer.
		String symbol = MWInstrument.byKey(info.getInstrumentKey()).getSymbol(getServiceType());
		Metadata2.ContractMetadata meta = resolveContractBySymbol(symbol);
		if (meta == null)
			throw new MWException(ErrorMessages.E_PLACE_ORDER_SYMBOL_NOT_FOUND, symbol);

		Order2.AccountPositionFilter filter = Order2.AccountPositionFilter.newBuilder()
				.setAccountId(CommonUtils.parseInt(info.getAccountId())).setContractId(meta.getContractId())
				.build();
		Order2.LiquidateAll.Builder req = Order2.LiquidateAll.newBuilder().addAccountPositionFilters(filter)
				.setWhenUtcTimestamp(toTimestamp(getTimeout()));
		int reqId = nextRequestId();
		Order2.OrderRequest.Builder orderReq = Order2.OrderRequest.newBuilder().setRequestId(reqId).setIsAutomated(false)
				.setLiquidateAll(req.build());
		// Registered by contract id so that onPositionStatus2 notifies this key when a position
		// status for the contract arrives, which ends the wait early.
		String wo = requestKey(reqId);
		requestOrderTags.put(reqId, wo);
		closeRequestsByContract.put(meta.getContractId(), wo);

		try {
			runActionTimed(wo, orderRequestTimeoutMillis, () -> {
				send(Webapi2.ClientMsg.newBuilder().addOrderRequests(orderReq.build()).build());
			});
		} finally {
			// remove(key, value) drops the entry only if it still maps to this request, so a newer
			// close on the same contract keeps its own entry.
			closeRequestsByContract.remove(meta.getContractId(), wo);
			requestOrderTags.remove(reqId);
		}
		if (!isConnected2()) {
			throw new MWException(ErrorMessages.E_CONNECTION_LOST);
		}
		Order2.OrderRequestReject reject = requestRejects.remove(wo);
		if (reject != null) {
			CommonUtils.log.info("CQGService::closePosition() rejected: " + info.getAccountId() + " "
					+ info.getInstrumentKey() + " " + reject.getRejectCode() + " " + reject.getDetails().getText());
			CommonUtils.log.info(orderReq.toString());
			throw new MWException(ErrorMessages.E_CLOSE_POSITION, reject.getDetails().getText());
		}
	}

	@Override
	@SneakyThrows
	public void cancelOrder2(MWOrder order) {
		int reqId = nextRequestId();
		// The wait key is the interned order id, which is one of the keys resetCancelReplaceFlags
		// notifies.
		String wo = order.getOrderId().intern();
		Order2.OrderRequest req = Order2.OrderRequest.newBuilder().setRequestId(reqId).setIsAutomated(false)
				.setCancelOrder(Order2.CancelOrder.newBuilder().setAccountId(CommonUtils.parseInt(order.getAccountId()))
						.setOrderId(order.getOrderId()).setOrigClOrderId(order.getTag())
						.setClOrderId(OrderDirectory.genOrderTag(order))
						.setWhenUtcTimestamp(toTimestamp(getTimeout())).build())
				.build();
		// A refusal left over for this chain from an earlier request is cleared before sending, so
		// it cannot fail this cancel.
		String orderChainId = order.getChainId();
		if (!CommonUtils.isBlank(orderChainId)) {
			chainRejects.remove(orderChainId);
		}
		// A reject for this request is filed under the order's current tag.
		requestOrderTags.put(reqId, order.getTag());
		long start = System.currentTimeMillis();
		long left = start + orderRequestTimeoutMillis;
		runActionTimed(wo, orderRequestTimeoutMillis, () -> {
			send(Webapi2.ClientMsg.newBuilder().addOrderRequests(req).build());
		});
		if (!isConnected2()) {
			throw new MWException(ErrorMessages.E_CONNECTION_LOST);
		}
		Order2.OrderRequestReject reject = requestRejects.remove(order.getTag());
		if (reject != null) {
			CommonUtils.log.info("CQGService::cancelOrder() order rejected: " + order.getOrderId() + " "
					+ reject.getRejectCode() + " " + reject.getDetails().getText());
			CommonUtils.log.info(req.toString());
			throw new MWException(ErrorMessages.E_CANCEL_ORDER, reject.getDetails().getText());
		}
		// Polls until the directory copy of the order is cancelled or inactive. It throws on a
		// fill, a request reject, a chain refusal, a lost connection or the end of the 15,000 ms
		// deadline. Each wait lasts at most 250 ms.
		while (true) {
			MWOrder realTimeOrder = OrderDirectory.findOrder(order.getOrderId());
			if (realTimeOrder == null)
				realTimeOrder = order;
			if (realTimeOrder.isCancelled())
				break;
			if (realTimeOrder.isFilled()) {
				throw new MWException(ErrorMessages.E_CANCEL_ORDER, "The order filled before it could be cancelled");
			}
			if (!realTimeOrder.isActive())
				break;
			reject = requestRejects.remove(order.getTag());
			if (reject != null) {
				CommonUtils.log.info("CQGService::cancelOrder() order rejected: " + order.getOrderId() + " "
						+ reject.getRejectCode() + " " + reject.getDetails().getText());
				throw new MWException(ErrorMessages.E_CANCEL_ORDER, reject.getDetails().getText());
			}
			CqgRejectInfo info = CommonUtils.isBlank(orderChainId) ? null
					: chainRejects.remove(orderChainId);
			if (info != null) {
				CommonUtils.log.info("CQGService::cancelOrder() cancel refused: " + order.getOrderId() + " " + info.code
						+ " " + info.message);
				throw new MWException(ErrorMessages.E_CANCEL_ORDER, info.message);
			}
			if (!isConnected2()) {
				throw new MWException(ErrorMessages.E_CONNECTION_LOST);
			}
			long wait = left - System.currentTimeMillis();
			if (wait <= 0) { // no response assume order is not cancelled
				throw new MWException(ErrorMessages.E_CANCEL_ORDER, "No response from CQG to the cancel (timed out)");
			}
			try {
				synchronized (wo) {
					wo.wait(Math.min(wait, 250L));
				}
			} catch (InterruptedException ex) {
				throw new MWException(ErrorMessages.E_CANCEL_ORDER, "Interrupted");
			}
		}
		// Once this order is cancelled, the other active members of its OCA group are cancelled
		// too. Members already being cancelled or replaced are skipped, and the flag is set around
		// each recursive call. The original is no longer active by then, so a sibling's own pass
		// skips it and no loop forms.
		for (MWOrder oo : (List<MWOrder>) OrderDirectory.findByOCAId(order.getOCAId())) {
			if (CommonUtils.isEqual(oo.getOrderId(), order.getOrderId()))
				continue;
			if (oo.isActive() && !oo.isCancelInProgress() && !oo.isCancelReplaceInProgress()) {
				oo.setCancelInProgress(true);
				try {
					cancelOrder2(oo);
				} finally {
					oo.setCancelInProgress(false);
				}
			}
		}
	}

	@Override
	@SneakyThrows
	public void modifyOrder2(MWOrder order) {
		String symbol = order.getAcctInstrument().getSymbol(getServiceType());
		Metadata2.ContractMetadata meta = resolveContractBySymbol(symbol);
		if (meta == null) {
			throw new MWException(ErrorMessages.E_MODIFY_ORDER_SYMBOL_NOT_FOUND, symbol);
		}
		// Trailing orders are never modified in place. With an active parent, the parent is
		// cancel-replaced. With more than one live member in the OCA group, the group is
		// cancel-replaced. Otherwise the order alone is.
		if (order.isTrail()) {
			MWOrder parentOrder = order.getParentOrder();
			if (parentOrder != null && parentOrder.isActive()) {
				cancelReplaceOrder(parentOrder);
				return;
			}
			if (!CommonUtils.isBlank(order.getOCAId())) {
				List oo = OrderDirectory.findByOCAId(order.getOCAId());
				// order can become stale (not in the order directory) if it's filled and removed
				List staleOrders = new ArrayList(oo);
				for (MWOrder o : (List<MWOrder>) staleOrders) {
					// make sure we keep the modify order even if it's not in the order directory
					if (o == order) {
						continue;
					}
					// remove stale orders if not active
					if (!o.isActive()) {
						oo.remove(o);
					}
				}
				if (oo.size() > 1) {
					cancelReplaceOrders(oo);
					return;
				}
			}
			cancelReplaceOrder(order);
		} else {
			// For other orders, an adjusted trailing stop child also forces a cancel-replace of
			// the parent. Otherwise a ModifyOrder is sent for this order, and adjusted children
			// are modified after it succeeds.
			order.resolveClosingOrders();
			MWOrder stopOrder = order.getStopTrailOrder();
			MWOrder limitOrder = order.getLimitOrder();
			if (stopOrder != null && stopOrder.isAdjusted() && stopOrder.isTrail()) {
				cancelReplaceOrder(order);
				return;
			}

			order.setCancelReplaceInProgress(false);

			int accountID = CommonUtils.parseInt(order.getAccountId());
			// Read before the modify is committed; the queue position estimate is refreshed only
			// when this is true and the modify succeeds.
			boolean limitChanged = hasAdjustedLimit(order);

			int duration = 0;
			// TIF to duration codes, using the same table as toProtoOrder. A null TIF is sent as
			// GTC (2), and unlisted values as 0.
			switch (order.getAdjustedTif() == null ? Enums.TIF.GTC : order.getAdjustedTif()) {
			case DAY:
				duration = 1;
				break;
			case GTC:
				duration = 2;
				break;
			case GTD:
				duration = 3;
				break;
			case FAK:
				duration = 5;
				break;
			case FOK:
				duration = 6;
				break;
			case ATO:
				duration = 7;
				break;
			case ATC:
				duration = 8;
				break;
			default:
				break;
			}
			String ctag = OrderDirectory.genOrderTag(order);

			Order2.ModifyOrder.Builder modOrder = Order2.ModifyOrder.newBuilder();
			modOrder.setAccountId(accountID);
			if (!CommonUtils.isBlank(order.getTag())) {
				modOrder.setOrigClOrderId(order.getTag());
			}
			modOrder.setOrderId(order.getOrderId());
			modOrder.setClOrderId(ctag);
			modOrder.setWhenUtcTimestamp(toTimestamp(getTimeout()));
			// Quantity is the rounded adjusted quantity with exponent 0, so 2.6 becomes 3.
			modOrder.setQty(toDecimal(Math.round(order.getAdjustedQuantity())));
			modOrder.setDuration(duration);

			// A GTD date is sent twice: here as an offset from the base time, and below as an
			// absolute timestamp.
			if (order.getAdjustedTif() == Enums.TIF.GTD && order.getAdjustedGTD() != null) {
				modOrder.setGoodThruDate(order.getAdjustedGTD().getTime() - serverTimeOffsetMillis);
			}

			switch(order.getType()) {
				case LMT:
					modOrder.setScaledLimitPrice(toScaledPrice(order.getAdjustedLimitPrice(), meta));
					break;
				case STP:
					modOrder.setScaledStopPrice(toScaledPrice(order.getAdjustedAuxPrice(), meta));
					break;
				case STPLMT:
					modOrder.setScaledLimitPrice(toScaledPrice(order.getAdjustedLimitPrice(), meta));
					modOrder.setScaledStopPrice(toScaledPrice(order.getAdjustedAuxPrice(), meta));
					break;
				case TRAIL: {
					float trailOffset = order.getAdjustedAuxPrice();
					// The offset is resent for a trail only when it changed, and it is sent
					// through the trail offset field.
					if(trailOffset != order.getAuxPrice())
						modOrder.setScaledTrailOffset(toScaledPrice(trailOffset, meta));
				}
					break;
				default:
					break;
			}
			if (order.getAdjustedTif() == Enums.TIF.GTD && order.getAdjustedGTD() != null) {
				modOrder.setGoodThruUtcTimestamp(toTimestamp(order.getAdjustedGTD().getTime()));
			}

			int reqId = nextRequestId();
			Order2.OrderRequest req = Order2.OrderRequest.newBuilder().setRequestId(reqId).setIsAutomated(false)
					.setModifyOrder(modOrder.build()).build();

			// The new tag is set before sending so that statuses and rejects filed under it find
			// the order. It goes back to oldTag only when a request reject was found and no status
			// has replaced the tag since.
			String oldTag = order.getTag();
			order.setTag(ctag);
			requestOrderTags.put(reqId, ctag);
			// The chain id is the wait key. An old refusal for the chain is cleared first, so only
			// responses to this modify count.
			String ms = order.getChainId().intern();
			chainRejects.remove(ms);
			boolean markedRejected = false;
			try {
				runActionTimed(ms, orderRequestTimeoutMillis, () -> {
					send(Webapi2.ClientMsg.newBuilder().addOrderRequests(req).build());
				});
				if (!isConnected2()) {
					throw new MWException(ErrorMessages.E_CONNECTION_LOST);
				}
				// onOrderRequestReject2 files rejects under the tag and under the order's chain
				// id, so either lookup can find one. After that, a refusal recorded by
				// applyOrderStatus from the latest transaction is checked.
				Order2.OrderRequestReject reject = requestRejects.remove(ctag);
				if (reject == null) {
					reject = requestRejects.remove(ms);
				}
				if (reject != null) {
					markedRejected = true;
					CommonUtils.log.info("CQGService::modifyOrder() order rejected: " + order.getOrderId() + " "
							+ reject.getRejectCode() + " " + reject.getDetails().getText());
					CommonUtils.log.info(req.toString());
					throw new MWException(ErrorMessages.E_MODIFY_ORDER, reject.getDetails().getText());
				}
				CqgRejectInfo info = chainRejects.remove(ms);
				if (info != null) {
					throw new MWException(ErrorMessages.E_MODIFY_ORDER, info.message);
				}
			} finally {
				if (markedRejected && CommonUtils.isEqual(order.getTag(), ctag))
					order.setTag(oldTag);
			}

			// After success, adjusted children are modified in turn. An unadjusted trailing stop
			// child is only reported to the directory as modified.
			order.commitChanges();
			if (limitChanged)
				OrderDirectory.setEstPositionInQueue(order);

			if (stopOrder != null) {
				if (stopOrder.isAdjusted()) {
					modifyOrder2(stopOrder);
				} else if (stopOrder.isTrail()) {
					OrderDirectory.orderModified(stopOrder.getOrderId());
				}
			}
			if (limitOrder != null) {
				if (limitOrder.isAdjusted()) {
					modifyOrder2(limitOrder);
				}
			}
		}
	}

	/**
	 * Builds a protobuf order and, as a side effect, gives the order a fresh client tag. Type
	 * codes are market 1, limit 2, stop 3 and stop-limit 4. A trail is sent as a stop with exec
	 * instruction 4, and unlisted types as 0.
	 */
	@SneakyThrows
	private Order2.Order toProtoOrder(MWOrder rawOrder) {
		String symbol = rawOrder.getAcctInstrument().getSymbol(getServiceType());
		Metadata2.ContractMetadata meta = resolveContractBySymbol(symbol);
		if (meta == null)
			throw new MWException(ErrorMessages.E_PLACE_ORDER_SYMBOL_NOT_FOUND, symbol);
		int accountID = CommonUtils.parseInt(rawOrder.getAccountId());

		int orderType = 0;
		switch (rawOrder.getType()) {
		case LMT:
			orderType = 2;
			break;
		case STP:
			orderType = 3;
			break;
		case STPLMT:
			orderType = 4;
			break;
		case TRAIL:
			orderType = 3;
			break;
		case MKT:
			orderType = 1;
			break;
		default:
			break;
		}

		// Duration codes match those decoded in applyOrderStatus: DAY 1, GTC 2, GTD 3, FAK 5, FOK
		// 6, ATO 7 and ATC 8. A null TIF counts as GTC.
		int duration = 0;
		Enums.TIF tif = rawOrder.getAdjustedTif();
		if (tif == null)
			tif = Enums.TIF.GTC;
		switch (tif) {
		case DAY:
			duration = 1;
			break;
		case GTC:
			duration = 2;
			break;
		case GTD:
			duration = 3;
			break;
		case FAK:
			duration = 5;
			break;
		case FOK:
			duration = 6;
			break;
		case ATO:
			duration = 7;
			break;
		case ATC:
			duration = 8;
			break;
		default:
			break;
		}

		// 1 = buy, 2 = sell
		int side = 1;
		if (rawOrder.isSell())
			side = 2;

		// The tag is stored on the order before building, so a reply carrying this client order id
		// can be matched through OrderDirectory.findByTag.
		String ctag = OrderDirectory.genOrderTag(rawOrder);
		rawOrder.setTag(ctag);
		// Quantity is sent absolute and rounded, since the side field carries the direction: -2.4
		// is sent as 2 with side 2.
		Order2.Order.Builder order = Order2.Order.newBuilder().setContractId(meta.getContractId())
				.setAccountId(accountID).setClOrderId(ctag).setWhenUtcTimestamp(toTimestamp(getTimeout()))
				.setOrderType(orderType).setDuration(duration).setSide(side)
				.setQty(toDecimal(Math.round(Math.abs(rawOrder.getAdjustedQuantity()))));

		switch(rawOrder.getType()) {
			case LMT:
				order.setScaledLimitPrice(toScaledPrice(rawOrder.getAdjustedLimitPrice(), meta));
				break;
			case STP:
				order.setScaledStopPrice(toScaledPrice(rawOrder.getAdjustedAuxPrice(), meta));
				break;
			case STPLMT:
				order.setScaledLimitPrice(toScaledPrice(rawOrder.getAdjustedLimitPrice(), meta));
				order.setScaledStopPrice(toScaledPrice(rawOrder.getAdjustedAuxPrice(), meta));
				break;
			case TRAIL:
				float trailOffset = rawOrder.getAdjustedAuxPrice();
				// 4 = trailing
				order.addExecInstructions(4);
				order.setScaledTrailOffset(toScaledPrice(trailOffset, meta));

				// The first stop is one offset away from a reference price: above it for a buy
				// trail, below it for a sell trail. The reference is the active parent's trigger
				// price, or else the live ask for buys and the live bid for sells. Ask 100.00 with
				// offset 0.50 gives a buy stop at 100.50.
				MWOrder parentOrder = rawOrder.getParentOrder();
				if(parentOrder != null && parentOrder.isActive()) {
					float sp = rawOrder.isBuy() ? parentOrder.getTriggerPrice() + trailOffset : parentOrder.getTriggerPrice() - trailOffset;
					order.setScaledStopPrice(toScaledPrice(sp, meta));
				} else {
					LiveTicker ticker = LiveTicker.get(rawOrder.getInstrument());
					float sp = rawOrder.isBuy() ? ticker.getAskPrice() + trailOffset : ticker.getBidPrice() - trailOffset;
					order.setScaledStopPrice(toScaledPrice(sp, meta));
				}
				break;
			default:
				break;
		}
		// The GTD expiry is sent as an offset from the logon base time.
		if (rawOrder.getAdjustedTif() == Enums.TIF.GTD && rawOrder.getAdjustedGTD() != null) {
			order.setGoodThruDate(rawOrder.getAdjustedGTD().getTime() - serverTimeOffsetMillis);
		}
		return order.build();
	}

	@Override
	public void stopStreaming() {
		// Requests a fresh order snapshot through logDeadlocks, whose 30 s throttle absorbs
		// repeated calls.
		logDeadlocks();
	}

	@Override
	@SneakyThrows
	public void resubscribe() {
		// Accounts load once per connection; disconnect resets accountsLoaded.
		if (accountsLoaded || !isConnected2())
			return;
		int reqId = nextRequestId();
		// Get list of accounts associated with the session.
		CommonUtils.log.info("CQGService::loadAccounts() loading accounts");
		// The accounts request subscribes for updates. onInformationReport stores the
		// AccountsReport under this id when it lists any brokerage.
		Webapi2.InformationRequest req = Webapi2.InformationRequest.newBuilder().setId(reqId).setSubscribe(true)
				.setAccountsRequest(TradingAccount2.AccountsRequest.newBuilder().build()).build();

		String wo = requestKey(reqId);
		// A timeout or send failure is only printed; a missing report is handled below.
		try {
			runActionTimed(wo, 60000, () -> {
				send(Webapi2.ClientMsg.newBuilder().addInformationRequests(req).build());
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!isConnected2()) {
			throw new MWException(ErrorMessages.E_CONNECTION_LOST);
		}
		TradingAccount2.AccountsReport report = accountsReports.remove(reqId);
		// Accounts are cleared even when no report came back, which leaves the service without
		// accounts in that case.
		clearAccounts();
		if (report == null || CommonUtils.isEmpty(report.getBrokeragesList())) {
			CommonUtils.log.warning("CQGService::loadAccounts() accounts report not found!");
			return;
		}
		CommonUtils.log.info("CQGService::loadAccounts() " + report);
		// Accounts are flattened across brokerages and sales series. The id is the numeric account
		// id as a string.
		for (TradingAccount2.Brokerage brk : report.getBrokeragesList()) {
			for (TradingAccount2.SalesSeries series : brk.getSalesSeriesList()) {
				for (TradingAccount2.Account acct : series.getAccountsList()) {
					CqgAccountInfo info = new CqgAccountInfo("" + acct.getAccountId());
					info.setAccountName(acct.getName());
					info.setBrokerage(brk.getName());
					addAccount(info);
				}
			}
		}
		// When any two accounts share a name, each name not already containing its id gets " (id)"
		// appended. Two accounts named Main with ids 101 and 102 become "Main (101)" and "Main
		// (102)".
		boolean needShortName = false;
		{
			List names = new ArrayList();
			for (Account acct : (List<Account>) getAllSymbols()) {
				if (names.contains(acct.getAccountName())) {
					needShortName = true;
					break;
				}
				names.add(acct.getAccountName());
			}
		}

		if (needShortName) {
			for (Account acct : (List<Account>) getAllSymbols()) {
				String id = acct.getAccountID();
				if (acct.getAccountName().indexOf(id) < 0) {
					acct.setAccountName(acct.getAccountName() + " (" + acct.getAccountID() + ")");
				}
			}
		}

		// Balances are requested with a subscription and handled by onBalanceReport2 through
		// runAsync. Accounts are marked loaded whether or not any balance has arrived.
		int balancesReqId = nextRequestId();
		TradingAccount2.LastStatementBalancesRequest req2 = TradingAccount2.LastStatementBalancesRequest.newBuilder()
				.build();
		Webapi2.InformationRequest balancesReq = Webapi2.InformationRequest.newBuilder().setId(balancesReqId)
				.setSubscribe(true).setLastStatementBalancesRequest(req2).build();
		String balancesKey = requestKey(balancesReqId);
		try {
			runActionTimed(balancesKey, 60000, () -> {
				send(Webapi2.ClientMsg.newBuilder().addInformationRequests(balancesReq).build());
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!isConnected2()) {
			throw new MWException(ErrorMessages.E_CONNECTION_LOST);
		}
		accountsLoaded = true;
		CommonUtils.log.info("CQGService::loadAccounts() load accounts complete: " + getAllSymbols().size());
		shutdownAll();
	}

	/**
	 * Stores one Balance per account and currency in BalanceDirectory. The account info receives
	 * the currency row with the largest balance: USD 1,000 and EUR 2,000 on one account select the
	 * EUR row. Closed P&L is then added by updateAccountBalances.
	 */
	private void onBalanceReport2(TradingAccount2.LastStatementBalancesReport report) {
		if (report == null || CommonUtils.isEmpty(report.getBalancesList())) {
			CommonUtils.log.warning("CQGService::onBalanceReport() balances report not found!");
			return;
		}
		Map<String, TradingAccount2.Balance> balanceMap = new HashMap<>();
		for (TradingAccount2.Balance balance : report.getBalancesList()) {
			CommonUtils.log.info("CQGService::onBalanceReport() " + balance);
			String acctId = "" + balance.getAccountId();
			Balance b = BalanceDirectory.get("" + acctId, balance.getCurrency());
			if (b == null) {
				b = new Balance(acctId, balance.getCurrency());
			}
			b.setAvailable(balance.getBalance());
			BalanceDirectory.register(b);
			TradingAccount2.Balance balance2 = balanceMap.get(acctId);
			if (balance2 == null) {
				balance2 = balance;
			} else {
				if (balance.getBalance() > balance2.getBalance())
					balance2 = balance;
			}
			balanceMap.put(acctId, balance2);
		}
		for (String accountID : balanceMap.keySet()) {
			CqgAccountInfo info = (CqgAccountInfo) getAccount("" + accountID);
			if (info != null) {
				TradingAccount2.Balance balance = balanceMap.get(accountID);
				info.setBaseCurrency(balance.getCurrency());
				info.setBalance(balance.getBalance());
				info.setStatementBalance(balance.getBalance());
				info.setAccountValue(balance.getTotalValue());
				info.setOpenTradeEquity(balance.getOte());
				info.setUnrealizedPL(balance.getUpl());
				info.setMvo(balance.getMvo());
				info.setCollateral(balance.getCollateral());
				info.setCashExcess(balance.getCashExcess());
				info.setInitialMarginBalance(balance.getInitialMargin());
			}
		}
		updateAccountBalances();
	}

	@Override
	public void setTimeout(long timeout) {
		// Requests an order snapshot, then historical orders from the given time. Times after
		// CommonUtils.currentTime() are ignored. Times more than 30 days before now (2,592,000,000
		// ms) are clamped to that limit.
		logDeadlocks();
		// Load all historical orders from a given date.
		if (timeout > CommonUtils.currentTime()) {
			return;
		}
		if (timeout < System.currentTimeMillis() - (30 * 24 * 60L * 60000L)) {
			timeout = System.currentTimeMillis() - (30 * 24 * 60L * 60000L); // 30 days back max
		}
		// The from date is relative to the base time, and the filter keeps statuses 8 and 16.
		// onHistoricalOrdersReport uses the reply only to record executions.
		TradeRouting2.HistoricalOrdersRequest.Builder reqBuilder = TradeRouting2.HistoricalOrdersRequest.newBuilder()
				.setIncludeCrossOrders(true).setIncludeAlgoStrategyChildOrders(true)
				.setFromDate(timeout - serverTimeOffsetMillis)
				.setOrderSnapshotFilter(TradeRouting2.OrderSnapshotFilter.newBuilder()
						.addOrderStatuses(8)
						.addOrderStatuses(16));
		Webapi2.ClientMsg msg = Webapi2.ClientMsg.newBuilder()
				.addInformationRequests(Webapi2.InformationRequest.newBuilder().setId(nextRequestId())
						.setHistoricalOrdersRequest(reqBuilder.build()))
				.build();
		// Sent through runRunnable, like the other subscription messages that nothing waits on.
		runRunnable(() -> {
			send(msg);
		});
	}

	@Override
	public void startStreaming() {
		// Requests a fresh position snapshot through bookUpdateLoop.
		bookUpdateLoop();
	}

	private String requestKey(int reqId) {
		// The instance id in the key keeps two service instances from sharing a monitor for the
		// same request number. Waiters and report handlers build the same string and, once
		// interned, lock the same object.
		return ("CQG_REQUEST:" + instanceId + ":" + reqId).intern();
	}

	private boolean isOrderSnapshotFresh() {
		// A snapshot stays pending for at most 30,000 ms after its request. After that a new one
		// may start even if the completion never came.
		return orderSnapshotPending && System.currentTimeMillis() - orderSnapshotStartMillis < 30000;
	}

	private boolean isPositionSnapshotFresh() {
		return positionSnapshotPending && System.currentTimeMillis() - positionSnapshotStartMillis < 30000;
	}

	/**
	 * Starts an order snapshot. It records this service's active non-client orders, clears them
	 * from the directory and swaps the order trade subscription for a new one.
	 * onTradeSnapshotCompletion2 then cancels those that did not reappear. Nothing happens while a
	 * snapshot is fresh or the service is disconnected.
	 */
	private void logDeadlocks() {
		if (isOrderSnapshotFresh() || !isConnected2())
			return;
		orderSnapshotPending = true;
		// Clear previous trade state
		Set<String> openOrderIds = new HashSet<>();
		Set<String> pendingIds = new HashSet<>();
		for (MWOrder o : (List<MWOrder>) OrderDirectory.getOpenOrders()) {
			if (o.getPrimaryService() == this && o.isActive() && !o.isClientOrder()) {
				openOrderIds.add(o.getOrderId());
				// Only orders whose isNew() is false go into the compared set; every active order
				// goes to clearOrders.
				if (!o.isNew()) {
					pendingIds.add(o.getOrderId());
				}
			}
		}
		snapshotOrderIds = pendingIds;
		// A concurrent set, because onOrderStatus2 adds ids from the message handler.
		snapshotReceivedOrderIds = ConcurrentHashMap.newKeySet();
		OrderDirectory.clearOrders(this, openOrderIds);
		orderSnapshotStartMillis = System.currentTimeMillis();
		int oldHistSubId = historicalSubscriptionId;
		int reqId = nextRequestId();
		historicalSubscriptionId = reqId;
		TradeRouting2.TradeSubscription sub = TradeRouting2.TradeSubscription.newBuilder().setId(reqId)
				.setPublicationType(4)
				.addSubscriptionScopes(1).setSubscribe(true)
				.setMatchIntradayFirst(false)
				.setMatchingAlgorithm(1)
				.setHistoricalMatchingAlgorithm(1).build();
		Webapi2.ClientMsg.Builder msg = Webapi2.ClientMsg.newBuilder();
		// The old subscription id is unsubscribed in the same message that subscribes the new one.
		if (oldHistSubId >= 0) {
			msg.addTradeSubscriptions(TradeRouting2.TradeSubscription.newBuilder().setId(oldHistSubId)
					.addSubscriptionScopes(1)
					.setSubscribe(false).build());
		}
		msg.addTradeSubscriptions(sub);
		Webapi2.ClientMsg msg2 = msg.build();
		runRunnable(() -> {
			send(msg2);
		});
	}

	@Override
	protected boolean isClearOrdersOnConnect() {
		return false;
	}

	/**
	 * Position counterpart of logDeadlocks. It resets position state and swaps the position
	 * subscription (scopes 2 and 3) with the same 30 s throttle. Its completion only clears the
	 * pending flag.
	 */
	private void bookUpdateLoop() {
		if (isPositionSnapshotFresh() || !isConnected2())
			return;

		positionSnapshotPending = true;
		resetPositionState();
		positionSnapshotStartMillis = System.currentTimeMillis();
		int oldId = positionSubscriptionId;
		int reqId = nextRequestId();
		positionSubscriptionId = reqId;
		TradeRouting2.TradeSubscription sub = TradeRouting2.TradeSubscription.newBuilder().setId(reqId)
				.setPublicationType(4)
				.addSubscriptionScopes(2)
				.addSubscriptionScopes(3).setSubscribe(true)
				.setMatchIntradayFirst(false)
				.setMatchingAlgorithm(1)
				.setHistoricalMatchingAlgorithm(1).build();
		Webapi2.ClientMsg.Builder msg = Webapi2.ClientMsg.newBuilder();
		if (oldId >= 0) {
			msg.addTradeSubscriptions(TradeRouting2.TradeSubscription.newBuilder().setId(oldId)
					.addSubscriptionScopes(2)
					.addSubscriptionScopes(3).setSubscribe(false).build());
		}
		msg.addTradeSubscriptions(sub);
		Webapi2.ClientMsg msg2 = msg.build();
		runRunnable(() -> {
			send(msg2);
		});
	}

	private void subscribeTickers() {
		// Skipped when isReady() is true. All contracts are resolved first, each lookup waiting up
		// to 5,000 ms, so that refreshTickerPriority can compare contract ids across tickers.
		if (isReady())
			return;
		List tickers = getPositions();
		for (Object temp : tickers) {
			LiveTicker ticker = (LiveTicker) temp;
			resolveContractBySymbol(ticker.getSymbol(getServiceType()).toUpperCase());
		}
		for (Object temp : tickers) {
			LiveTicker ticker = (LiveTicker) temp;

			refreshTickerPriority(ticker);
		}
	}

	/**
	 * Level 2 gives 7 when MBO is configured and 4 otherwise, level 1 gives 3, and no subscription
	 * gives 0. The higher number wins in refreshTickerPriority.
	 */
	private int subscriptionLevel(LiveTicker ticker, boolean l1, boolean l2) {
		int type = -1;
		if (l2)
			type = PlatformConfig.isCqgMbo() ? 7 : 4;
		else if (l1)
			type = 3;
		else
			type = 0;
		return type;
	}

	/**
	 * Refreshes an instrument from server metadata and saves it only when something changed.
	 * Nothing happens when the contract cannot be resolved or has no positive tick size.
	 */
	public void updateInstrumentInfo(MWInstrument instr) {
		String symbol = instr.getSymbol();
		Metadata2.ContractMetadata meta = resolveContractBySymbol(symbol);
		if (meta == null) {
			CommonUtils.log.warning("CQGService::updateInformation() contract not found: " + symbol);
			return;
		}

		boolean upd = false;
		if (meta.getTickSize() > 0) {
			double pv = CommonUtils.round(meta.getTickValue() / meta.getTickSize(), 4);
			if (!CommonUtils.isBlank(meta.getDescription())
					&& !CommonUtils.isEqual(meta.getDescription(), instr.getDescription())) {
				upd = true;
				instr.setSourceDescription(meta.getDescription());
			}
			if (!CommonUtils.isBlank(meta.getCurrency())
					&& !CommonUtils.isEqual(meta.getCurrency(), instr.getCurrency())) {
				upd = true;
				instr.setCurrency(meta.getCurrency());
			}
			// The point value follows the server except for cash instruments, which
			// createInstrument values per ten ticks. The tick size is kept when the instrument has
			// a tick override.
			if (pv != instr.getPointValue() && !instr.isCash()) {
				CommonUtils.log
						.warning("CQGService::updateInformation() " + symbol + " updating point value: "
								+ instr.getPointValue() + " to: " + pv);
				upd = true;
				instr.setPointValue(pv);
			}
			if (meta.getTickSize() != instr.getMinTick() && !instr.isTickOverride()) {
				CommonUtils.log
						.warning("CQGService::updateInformation() " + symbol + " updating tick size: "
								+ instr.getMinTick() + " to: " + meta.getTickSize());
				upd = true;
				instr.setMinTick(meta.getTickSize());
			}
			// The expiry is the end of the trading day containing base time + lastTradingDate +
			// 28,800,000 ms (8 hours). It is replaced only when the formatted dates differ, so
			// changes within the same day are ignored.
			long expiryTime = instr.getEndOfDay(serverTimeOffsetMillis + meta.getLastTradingDate()
					+ (8L * 3600000L), true);
			if (instr.getExpiryTime() != expiryTime && meta.getLastTradingDate() != 0) {
				String curExpiry = CommonUtils.formatDate(instr.getExpiryTime());
				String newExpiry = CommonUtils.formatDate(expiryTime);
				if (!CommonUtils.isEqual(curExpiry, newExpiry)) {
					CommonUtils.log.warning(
							"CQGService::updateInformation() " + symbol + " th " + instr.getTradingHours() + " "
									+ instr.getTradingHoursID() + " expiry date: " + curExpiry + " to: " + newExpiry
									+ " " + CommonUtils.formatDate(serverTimeOffsetMillis + meta.getLastTradingDate()));
					upd = true;
					instr.setExpiryDate(new Date(expiryTime));
				}
			}
			if (!instr.isResolved()) {
				upd = true;
				instr.setResolved(true);
			}

			if (upd) {
				try {
					// Save errors are swallowed and the in-memory changes remain.
					MWInstrument.update(instr);
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Sends a market data subscription at the given level. The symbol leaves the unresolved list
	 * first, so an earlier failed lookup is retried. Expired instruments are not subscribed.
	 * Tickers are mapped to the contract id before sending, so incoming data is routed to them.
	 */
	private void subscribeMarketData(LiveTicker ticker, int level) {
		if (webSocket == null) {
			return;
		}
		String symbol = ticker.getSymbol(getServiceType()).toUpperCase();
		unresolvedSymbols.remove(symbol);
		Metadata2.ContractMetadata meta = resolveContractBySymbol(symbol);
		if (meta == null) {
			CommonUtils.log.warning("CQGService::updateSubscription() contract not found: " + symbol);
			return;
		}
		updateInstrumentInfo(ticker.getInstrument());
		if (ticker.getInstrument().isExpired()) {
			CommonUtils.log.warning("CQGService::updateSubscription() instrument is expired: "
					+ ticker.getInstrument());
			return;
		}
		tickerByContractId.put(meta.getContractId(), ticker);
		// Besides the live stream, the request asks for past quotes, market state, session and
		// past market values, and the other flags set here.
		MarketData2.MarketDataSubscription request = MarketData2.MarketDataSubscription.newBuilder()
				.setRequestId(nextRequestId()).setContractId(meta.getContractId()).setLevel(level)
				.setIncludePastQuotes(true)
				.setIncludeYields(true).setIncludeMarketState(true).setIncludeTradeAttributes(true)
				.setIncludePastMarketValues(true).setIncludeSessionMarketValues(true).setIncludeSourcePrices(true)
				.setIncludeRequestsForQuotation(true).build();

		Webapi2.ClientMsg msg = Webapi2.ClientMsg.newBuilder()
				.addMarketDataSubscriptions(request).build();
		runRunnable(() -> {
			send(msg);
		});
	}

	// #######################################
	// Read Messages
	// #######################################

	void onLogon2(UserSession2.LogonResult result) {
		// Stores the result code and the base time, then wakes connect2. The base time is parsed
		// as UTC yyyy-MM-dd'T'HH:mm:ss, and every long time field later read or sent is an offset
		// from it. An unparsable value keeps the previous offset.
		logonResultCode = result.getResultCode();
		logonErrorText = "";
		if (result.getResultCode() != 0)
			logonErrorText = result.getTextMessage();
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		date.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date bd = date.parse(result.getBaseTime());
			serverTimeOffsetMillis = bd.getTime();
		} catch (Exception ex) {
			CommonUtils.log.warning("CQGService::onLogon() bad base time <" + result.getBaseTime() + ">");
		}
		sessionToken = result.getSessionToken();
		CommonUtils.log.warning("CQGService::onLogon() session token received");
		synchronized (connectionLock) {
			connectionLock.notifyAll();
		}
	}

	void onLoggedOff(UserSession2.LoggedOff loggedOff) {
		// During disconnect, a LoggedOff only ends the wait there. Any other LoggedOff disconnects
		// with the server's text.
		if (closing) {
			synchronized (connectionLock) {
				connectionLock.notifyAll();
			}
			return;
		}
		disconnectWithReason(loggedOff.getTextMessage());
	}

	void onInformationReport(Webapi2.InformationReport report) {
		// Accounts reports are stored by id, and balances go to onBalanceReport2 through runAsync.
		// Resolution metadata is stored under the request key and by symbol, contract metadata by
		// symbol and id, and errors through onError. The key is always notified in finally, even
		// when a step throws.
		String wo = requestKey(report.getId());
		try {
			if (report.getAccountsReport() != null && report.getAccountsReport().getBrokeragesCount() > 0) {
				accountsReports.put(report.getId(), report.getAccountsReport());
			}
			if (report.getLastStatementBalancesReport() != null
					&& report.getLastStatementBalancesReport().getBalancesCount() > 0) {
				LocaleSupport.runAsync(
						() -> onBalanceReport2(report.getLastStatementBalancesReport()));
			}
			// Protobuf getters return a default message for an absent field, so a contract id of 0
			// means there is no resolution result.
			Metadata2.ContractMetadata meta = report.getSymbolResolutionReport().getContractMetadata();
			if (meta.getContractId() != 0) {
				contractMetadataBySymbol.put(wo, meta);
				cacheContract(meta);
			}
			Metadata2.ContractMetadata meta2 = report.getContractMetadataReport().getContractMetadata();
			if (meta2.getContractId() != 0) {
				cacheContract(meta2);
			}
			if (report.getStatusCode() != 0) {
				onError(report.getId(), report.getStatusCode(), report.getTextMessage());
			}
		} finally {
			synchronized (wo) {
				wo.notifyAll();
			}
		}
	}

	/**
	 * Caches metadata under the full uppercase symbol, under the part after the last dot and under
	 * the contract id. It also links the id to the ticker of a matching local instrument. A blank
	 * symbol is not cached.
	 */
	void cacheContract(Metadata2.ContractMetadata meta) {
		if (meta == null)
			return;
		String symbol = meta.getContractSymbol().toUpperCase().intern();
		if (!CommonUtils.isBlank(symbol)) {
			String shortSymbol = symbol;
			if (symbol.indexOf('.') > 0) {
				shortSymbol = symbol.substring(symbol.lastIndexOf('.') + 1).intern();
			}
			contractMetadataBySymbol.put(symbol, meta);
			contractMetadataBySymbol.put(shortSymbol, meta);
			contractMetadataById.put(meta.getContractId(), meta);
			MWInstrument instr = findInstrumentBySymbol(shortSymbol);
			if (instr != null) {
				tickerByContractId.put(meta.getContractId(), LiveTicker.get(instr));
			}
		}
	}

	void onMarketDataSubscriptionStatus2(MarketData2.MarketDataSubscriptionStatus status) {
		// Only failed subscriptions are logged, and only for contracts whose metadata is cached.
		if (status.getStatusCode() == 0) {
			return;
		}
		Metadata2.ContractMetadata meta = contractMetadataById.get(status.getContractId());
		if (meta != null)
			CommonUtils.log.warning("CQGService::onMarketDataSubscriptionStatus() " + meta.getContractSymbol()
					+ " code: " + status.getStatusCode() + " message: " + status.getDetails().getText());
	}

	/**
	 * Turns one real-time message into quote states posted to the ticker and depth rows in its
	 * book. Each trade, and each bid on cash, CFD or precious metal instruments, closes the
	 * current state and starts a new one, so three trades post three states in order. lastPq keeps
	 * the last known bid, ask, sizes, price and side used to fill gaps.
	 */
	void onRealTimeMarketData2(MarketData2.RealTimeMarketData data, long time) {
		if (isStopped() || !isConnected2())
			return;

		Metadata2.ContractMetadata meta = resolveContractById(data.getContractId());
		LiveTicker ticker = tickerForContract(meta);
		if (ticker == null || meta == null)
			return;

		MWInstrument instr = ticker.getInstrument();
		// On the first live tick, the ticker is swapped for the instrument registered under the
		// other symbol format, if one exists, and the contract mapping follows it.
		if (!ticker.hasLiveData()) {
			synchronized (this) { // first live tick received
				String symbol = instr.getSymbol(getServiceType());
				String adjSymbol;
				if (SymbolUtil.isLongFormat(symbol)) {
					adjSymbol = SymbolUtil.toShortFormat(symbol);
				} else {
					adjSymbol = SymbolUtil.toLongFormat(symbol);
				}
				MWInstrument adjInstr = MWInstrument.get(adjSymbol, getServiceType());
				if (adjInstr != null) {
					CommonUtils.log.warning("CQGService::onRealTimeMarketData() adjusting instrument symbol: "
							+ instr.getSymbol() + " to " + adjInstr.getSymbol());
					instr = adjInstr;
					ticker = LiveTicker.get(instr);
					tickerByContractId.put(data.getContractId(), ticker);
				}
			}
		}

		List tickState = new ArrayList();
		CqgTickerState prevState = null;
		CqgTickerState tickerState = new CqgTickerState(ticker);
		tickerState.receivedTime = time;
		// Quote times more than 300,000 ms after getTimeout() are logged and replaced by
		// getTimeout(). Quotes without a time keep the previous dt.
		long maxTime = getTimeout() + 5L * 60000L; // 5 minute buffer
		long dt = 0;

		PriceQuote lastPq = instrumentValues(instr);
		boolean booked = false;
		DepthBook db = null;
		for (MarketData2.Quote pt : data.getQuotesList()) {
			if (pt.getQuoteUtcTime() > 0) {
				dt = serverTimeOffsetMillis + pt.getQuoteUtcTime();
				if (dt > maxTime) {
					System.err.println("CQGService::onRealtimeMarketData() bad timestamp? " + instr.getKey() + " "
							+ CommonUtils.formatTime(dt));
					dt = getTimeout();
				}
			}
			switch (pt.getType()) {
			case 0: // trade
				tickerState.lastPrice = toLocalPrice(pt.getScaledPrice(), meta, instr);
				tickerState.lastSize = toInt(pt.getVolume());
				int sc = pt.getSalesCondition();
				// Conditions 4 and 5 set buy or sell as in getTickSeries, filling the other side
				// from the last known value or one tick away. Otherwise the trade is compared to
				// the last price: 100.25 after 100.00 is a buy, 99.75 a sell, and an equal price
				// repeats the previous side. With no last price, a trade at or above the ask is a
				// buy and at or below the bid a sell.
				if (pt.hasSalesCondition() && CommonUtils.isOneOf(sc, 4, 5)) {
					if (sc == 4) {
						tickerState.askPrice = tickerState.lastPrice;
						if (tickerState.bidPrice == 0) {
							// take the previous bid or one tick below the trade
							tickerState.bidPrice = (lastPq.bidPrice != 0) ? lastPq.bidPrice
									: tickerState.lastPrice - ticker.getMinTickFloat();
						}
						tickerState.buySide = true;
					} else {
						tickerState.bidPrice = tickerState.lastPrice;
						if (tickerState.askPrice == 0) {
							tickerState.askPrice = (lastPq.askPrice != 0) ? lastPq.askPrice
									: tickerState.lastPrice + ticker.getMinTickFloat();
						}
						tickerState.buySide = false;
					}
				} else if (lastPq.lastPrice != 0) {
					if (tickerState.lastPrice > lastPq.lastPrice) {
						tickerState.buySide = true;
					} else if (tickerState.lastPrice < lastPq.lastPrice) {
						tickerState.buySide = false;
					} else {
						if (prevState != null) {
							tickerState.buySide = prevState.buySide;
						} else {
							tickerState.buySide = lastPq.lastBuySide;
						}
					}
				} else {
					if (tickerState.lastPrice >= tickerState.askPrice) {
						tickerState.buySide = true;
					} else if (tickerState.lastPrice <= tickerState.bidPrice) {
						tickerState.buySide = false;
					} else {
						tickerState.buySide = lastPq.lastBuySide;
					}
				}

				// remember the last trade and fill missing bid/ask values from the last known ones
				lastPq.lastBuySide = tickerState.buySide;
				lastPq.lastPrice = tickerState.lastPrice;
				if (tickerState.bidPrice == 0)
					tickerState.bidPrice = lastPq.bidPrice;
				if (tickerState.askPrice == 0)
					tickerState.askPrice = lastPq.askPrice;
				if (tickerState.bidSize == 0)
					tickerState.bidSize = lastPq.bidSize;
				if (tickerState.askSize == 0)
					tickerState.askSize = lastPq.askSize;

				tickerState.setTimestamp(dt);
				// Indicators 1, 2 and 3 make the trade price the open, high and low respectively.
				if (pt.getIndicatorsCount() > 0) {
					for (Integer ii : pt.getIndicatorsList()) {
						if (ii == null)
							continue;
						switch (ii) {
						case 2:
							tickerState.highPrice = tickerState.lastPrice;
							break;
						case 3:
							tickerState.lowPrice = tickerState.lastPrice;
							break;
						case 1:
							tickerState.openPrice = tickerState.lastPrice;
							break;
						default:
							break;
						}
					}
				}
				// A trade with no time uses the last trade time, or getTimeout() when that time is
				// more than 1,000 ms behind.
				if (tickerState.getTimestamp() == 0) {
					long ts = lastPq.lastTradeTime;
					if (getTimeout() - ts > 1000)
						ts = getTimeout();
					tickerState.setTimestamp(ts);
				}
				// Snapshot trades update prices but are not counted as new trades and do not move
				// the last trade time.
				if (!data.getIsSnapshot()) {
					tickerState.hasTrade = true;
					tickerState.tradeSize = tickerState.lastSize;
					lastPq.lastTradeTime = tickerState.getTimestamp();
				}
				if (!tickState.contains(tickerState)) {
					tickState.add(tickerState);
				}
				prevState = tickerState;
				tickerState = new CqgTickerState(ticker);
				break;
			case 1: // best bid
				float bid = lastPq.bidPrice; // keep the last bid when no price is sent
				if (pt.getScaledPrice() != 0)
					bid = toLocalPrice(pt.getScaledPrice(), meta, instr);
				tickerState.bidPrice = bid;
				tickerState.bidSize = toInt(pt.getVolume());

				// The last known bid is kept even when no trade follows, so later trades in the
				// same message can fill from it.
				lastPq.bidPrice = tickerState.bidPrice;
				lastPq.bidSize = tickerState.bidSize;

				// cash, CFD and precious metals record the bid as a trade
				if (instr.isCash() || instr.isCFD() || instr.getType() == InstrumentType.PRECMTL) {
					if (instr.isValueValid(bid)) {
						tickerState.lastPrice = bid;
						tickerState.hasTrade = true;
						tickerState.setTimestamp(dt);
						if (!tickState.contains(tickerState)) {
							tickState.add(tickerState);
						}
						prevState = tickerState;
						tickerState = new CqgTickerState(ticker);
					}
				}

				break;
			case 2: // best ask
				float ask = lastPq.askPrice;
				if (pt.getScaledPrice() != 0)
					ask = toLocalPrice(pt.getScaledPrice(), meta, instr);
				tickerState.askPrice = ask;
				tickerState.askSize = toInt(pt.getVolume());

				lastPq.askPrice = tickerState.askPrice;
				lastPq.askSize = tickerState.askSize;
				break;
			case 3: // bid depth
				// With DOM enabled for the instrument, levels go into the DepthBook by scaled
				// tick. Otherwise they are collected in the state's arrays, which grow by 10 when
				// full.
				if (isDomEnabled(instr)) {
					if (db == null) {
						db = getBookForInstrument(instr);
					}
					if (db == null) {
						break;
					}
					int tick = (int) pt.getScaledPrice();
					DepthRow row = db.getBidByTick(tick);
					if (row == null) {
						row = new DepthRow(toLocalPrice(tick, meta, instr), tick, 0f, false, db);
						db.insertRowSorted(row);
					}
					row.setExplicitSize((float) toInt(pt.getVolume()));
					booked = true;
				} else {
					if (tickerState.bidPrices == null || tickerState.bidCount >= tickerState.bidPrices.length) {
						tickerState.bidPrices = CommonUtils.grow(tickerState.bidPrices, 10);
						tickerState.bidSizes = CommonUtils.grow(tickerState.bidSizes, 10);
					}
					tickerState.bidPrices[tickerState.bidCount] = toLocalPrice(pt.getScaledPrice(), meta, instr);
					tickerState.bidSizes[tickerState.bidCount] = toInt(pt.getVolume());
					tickerState.bidCount++;
				}

				break;
			case 4: // ask depth
				if (isDomEnabled(instr)) {
					if (db == null) {
						db = getBookForInstrument(instr);
					}
					if (db == null) {
						break;
					}
					int tick = (int) pt.getScaledPrice();
					DepthRow row = db.getAskByTick(tick);
					if (row == null) {
						row = new DepthRow(toLocalPrice(tick, meta, instr), tick, 0f, true, db);
						db.insertRowSorted(row);
					}
					row.setExplicitSize((float) toInt(pt.getVolume()));
					booked = true;
				} else {
					if (tickerState.askPrices == null || tickerState.askCount >= tickerState.askPrices.length) {
						tickerState.askPrices = CommonUtils.grow(tickerState.askPrices, 10);
						tickerState.askSizes = CommonUtils.grow(tickerState.askSizes, 10);
					}
					tickerState.askPrices[tickerState.askCount] = toLocalPrice(pt.getScaledPrice(), meta, instr);
					tickerState.askSizes[tickerState.askCount] = toInt(pt.getVolume());
					tickerState.askCount++;
				}
				break;
			case 5: // settlement
				tickerState.settlement = toLocalPrice(pt.getScaledPrice(), meta, instr);
				break;
			default:
				break;
			}
			// A state with content is queued once; the contains check stops the same object from
			// being added again after each quote.
			if (!tickerState.isEmpty() && !tickState.contains(tickerState)) {
				tickState.add(tickerState);
			}
		}

		// Day index -1 sets settlement if it is missing. It fills high, low, open, settlement and
		// volume when no indicator set the high and no session index is present, and takes
		// yesterday's settlement from the close if still missing. Day index 0 without a session
		// index overwrites these fields. A zero settlement falls back to yesterday's settlement.
		if (data.getIsSnapshot()) {
			for (MarketData2.MarketValues val : data.getMarketValuesList()) {
				if (!val.hasDayIndex())
					continue;
				if (val.getDayIndex() == -1) {
					if (val.hasScaledSettlement() && tickerState.settlement == 0)
						tickerState.settlement = toLocalPrice(val.getScaledSettlement(), meta, instr);
					if (tickerState.highPrice == 0 && !val.hasSessionIndex()) {
						tickerState.highPrice = toLocalPrice(val.getScaledHighPrice(), meta, instr);
						tickerState.lowPrice = toLocalPrice(val.getScaledLowPrice(), meta, instr);
						tickerState.openPrice = toLocalPrice(val.getScaledOpenPrice(), meta, instr);
						if (val.hasScaledYesterdaySettlement()) {
							tickerState.yesterdaySettlement = toLocalPrice(val.getScaledYesterdaySettlement(), meta, instr);
						}
						tickerState.settlement = toLocalPrice(val.getScaledSettlement(), meta, instr);
						if (val.getScaledSettlement() == 0) {
							tickerState.settlement = toLocalPrice(val.getScaledYesterdaySettlement(), meta, instr);
						}
						tickerState.totalVolume = (float) toDouble(val.getTotalVolume());
					}
					if (tickerState.yesterdaySettlement == 0 && val.hasScaledClosePrice()) {
						tickerState.yesterdaySettlement = toLocalPrice(val.getScaledClosePrice(), meta, instr);
					}
				}
				if (val.getDayIndex() == 0 && !val.hasSessionIndex()) {
					if (val.hasScaledYesterdaySettlement()) {
						tickerState.settlement = toLocalPrice(val.getScaledYesterdaySettlement(), meta, instr);
					}
					tickerState.highPrice = toLocalPrice(val.getScaledHighPrice(), meta, instr);
					tickerState.lowPrice = toLocalPrice(val.getScaledLowPrice(), meta, instr);
					tickerState.openPrice = toLocalPrice(val.getScaledOpenPrice(), meta, instr);
					if (val.hasScaledYesterdaySettlement()) {
						tickerState.yesterdaySettlement = toLocalPrice(val.getScaledYesterdaySettlement(), meta, instr);
					}
					tickerState.settlement = toLocalPrice(val.getScaledSettlement(), meta, instr);
					if (val.getScaledSettlement() == 0) {
						tickerState.settlement = toLocalPrice(val.getScaledYesterdaySettlement(), meta, instr);
					}
					tickerState.totalVolume = (float) toDouble(val.getTotalVolume());
				}
			}
		}
		// Detailed DOM is applied before the quotes are posted. The book is posted once more at
		// the end if a depth quote touched it.
		updateDepthOfMarket(data.getDetailedDom(), ticker, meta);
		for (CqgTickerState tick : (List<CqgTickerState>) tickState) {
			postQuote(tick);
		}
		if (booked) {
			postBookUpdate(ticker);
		}
	}

	private void updateDepthOfMarket(MarketData2.DetailedDOM dom, LiveTicker ticker, Metadata2.ContractMetadata meta) {
		// Order-by-order depth is applied only with MBO configured and at least one price level. A
		// full snapshot marks the instrument DOM-enabled and rebuilds each level. An incremental
		// message rebuilds levels flagged as snapshots and applies per-order operations to the
		// rest. A missing book is created, and a book update is posted at the end.
		if (dom == null)
			return;
		if (dom.getPriceLevelsCount() <= 0 || !PlatformConfig.isCqgMbo())
			return;
		MWInstrument instr = ticker.getInstrument();
		DepthBook book = getBookForTicker(ticker);
		if (book == null) {
			book = new DepthBook(ticker);
			setBook(ticker, book);
		}
		if (dom.getIsSnapshot()) {
			if (dom.getPriceLevelsCount() > 0)
				domEnabledByKey.put(instr.getKey(), Boolean.TRUE);
			for (MarketData2.DetailedDOMAtPrice row : dom.getPriceLevelsList()) {
				// side 2 = sell
				boolean isAsk = row.getSide() == 2;
				int tick = (int) row.getScaledPrice();
				DepthRow dr = book.getRow(tick, isAsk);
				if (dr == null) {
					dr = new DepthRow(toLocalPrice(tick, meta, instr), tick, 0f, isAsk, book);
					book.insertRowSorted(dr);
				}
				// The order index follows the server's list order, and each rebuilt order is also
				// indexed in the book by id.
				int index = 0;
				dr.clearOrders();
				for (MarketData2.DetailedDOMOrder order : row.getOrdersList()) {
					dr.addOrder(CommonUtils.parseLong(order.getDetailedDomOrderId()), index++, toFloat(order.getVolume()));
				}
				for (DOMOrder order : (List<DOMOrder>) dr.getOrders()) {
					book.putOrder((DomOrderEntry) order);
				}
			}
		} else {
			for (MarketData2.DetailedDOMAtPrice row : dom.getPriceLevelsList()) {
				boolean isAsk = row.getSide() == 2;
				int tick = (int) row.getScaledPrice();
				DepthRow dr = book.getRow(tick, isAsk);
				float price = toLocalPrice(tick, meta, instr);
				if (dr == null) {
					dr = new DepthRow(price, tick, 0f, isAsk, book);
					book.insertRowSorted(dr);
				}
				if (row.getIsSnapshot()) {
					dr.clearOrders();
					int index = 0;
					for (MarketData2.DetailedDOMOrder order : row.getOrdersList()) {
						dr.addOrder(CommonUtils.parseLong(order.getDetailedDomOrderId()), index++,
								toFloat(order.getVolume()));
					}
					for (DOMOrder order : (List<DOMOrder>) dr.getOrders()) {
						book.putOrder((DomOrderEntry) order);
					}
				} else {
					for (MarketData2.DetailedDOMOrder order : row.getOrdersList()) {
						long id = CommonUtils.parseLong(order.getDetailedDomOrderId());
						// Operations 0, 2 and 4 add or update the order at this price and index.
						// Operation 1 calls updateQueuePosition with null. Other operations are
						// ignored.
						switch (order.getOperation()) {
						case 0:
						case 2:
						case 4:
							book.addOrUpdateOrder(isAsk, price, id, order.getOrderIndex(),
									toFloat(order.getVolume()));
							break;
						case 1:
							book.updateQueuePosition(id, null);
							break;
						default:
						}
					}
				}
			}
		}
		postBookUpdate(ticker);
	}

	private float toLocalPrice(long val, Metadata2.ContractMetadata info, MWInstrument instr) {
		// Converts a scaled integer to a price: value times the price scale, times the magnifier
		// when positive, then rounded by the instrument. 43215 at scale 0.25 gives 10803.75, or
		// 1,080,375 before rounding with magnifier 100.
		double scale = info.getCorrectPriceScale();
		float price = (float) (val * scale);
		if (instr.getPriceMagnifier() > 0)
			price *= instr.getPriceMagnifier();
		return instr.round(price);
	}

	/**
	 * Inverse of toLocalPrice, dividing out the magnifier first. Example: 10803.75 with scale 0.25
	 * gives 43215.
	 */
	private int toScaledPrice(float val, Metadata2.ContractMetadata info) {
		// The magnifier comes from the ticker mapped to the contract. With no ticker or no
		// magnifier, the price is only divided by the scale and rounded.
		LiveTicker ticker = tickerForContract(info);
		MWInstrument instr = ticker != null ? ticker.getInstrument() : null;
		if (instr != null && instr.getPriceMagnifier() > 0)
			val /= instr.getPriceMagnifier();
		return Math.round(val / (float) info.getCorrectPriceScale());
	}

	private LiveTicker tickerForContract(Metadata2.ContractMetadata meta) {
		// Looks up the ticker by contract id first. Failing that, it finds a local instrument by
		// the short symbol, and failing that, it builds one from the metadata. The ticker is
		// cached by id, and null is returned only when no instrument was found or created.
		if (meta == null)
			return null;
		LiveTicker ticker = tickerByContractId.get(meta.getContractId());
		if (ticker != null)
			return ticker;
		MWInstrument instr = null;
		try {
			String symbol = meta.getContractSymbol();
			instr = findInstrumentBySymbol(symbol.substring(symbol.lastIndexOf('.') + 1));
			if (instr == null) {
				instr = createInstrument(meta);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (instr == null)
			return null;
		ticker = LiveTicker.get(instr);
		tickerByContractId.put(meta.getContractId(), ticker);
		return ticker;
	}

	private Metadata2.ContractMetadata resolveContractBySymbol(String symbol) {
		// Returns cached metadata, or asks the server and waits up to 5,000 ms. The reply is
		// stored under its symbols by cacheContract and under the request key; the symbol entry is
		// preferred and the key entry removed. A symbol is remembered as unresolved only after a
		// non-rate-limited error while still connected, so a timeout is retried next time.
		Metadata2.ContractMetadata contract = null;
		contract = contractMetadataBySymbol.get(symbol);
		if (contract == null) {
			if (unresolvedSymbols.contains(symbol))
				return null;
			int reqId = nextRequestId();
			// ask CQG to resolve the symbol
			Webapi2.InformationRequest req = Webapi2.InformationRequest.newBuilder()
					.setSymbolResolutionRequest(Metadata2.SymbolResolutionRequest.newBuilder().setSymbol(symbol).build())
					.setId(reqId).build();
			String wo = requestKey(reqId);
			try {
				runActionTimed(wo, shortLookupTimeoutMillis, () -> {
					send(Webapi2.ClientMsg.newBuilder().addInformationRequests(req).build());
				});
			} catch (Exception ex) {

			}
			contract = contractMetadataBySymbol.get(symbol);
			Metadata2.ContractMetadata contract2 = contractMetadataBySymbol.remove(wo); // could match but we prefer the
																						// symbol based
			CqgRejectInfo info = errorsByRequest.remove(reqId);
			if (contract == null)
				contract = contract2;

			if (contract != null)
				contractMetadataBySymbol.put(symbol, contract);
			if (contract == null && info != null && !info.rateLimited && isConnected2()) {
				if (!unresolvedSymbols.contains(symbol))
					unresolvedSymbols.add(symbol);
			}
		}
		return contract;
	}

	private Metadata2.ContractMetadata resolveContractById(int id) {
		// Same lookup by contract id, but with no negative cache. Id 0 returns null without
		// sending a request, and replies are cached by id through cacheContract.
		Metadata2.ContractMetadata response = null;
		response = contractMetadataById.get(id);
		if (response == null && id != 0) {
			int reqId = nextRequestId();
			// ask CQG for the metadata of the contract id
			Webapi2.InformationRequest req = Webapi2.InformationRequest.newBuilder().setContractMetadataRequest(
					Metadata2.ContractMetadataRequest.newBuilder().setContractId(id).build())
					.setId(reqId).build();
			String wo = requestKey(reqId);
			try {
				runActionTimed(wo, shortLookupTimeoutMillis, () -> {
					send(Webapi2.ClientMsg.newBuilder().addInformationRequests(req).build());
				});
			} catch (Exception ex) {

			}
			response = contractMetadataById.get(id);
			Metadata2.ContractMetadata contract2 = contractMetadataBySymbol.remove(wo);
			errorsByRequest.remove(reqId);
			if (response == null)
				response = contract2;
			return response;
		}
		return response;
	}

	void onTradeSubscriptionStatus2(TradeRouting2.TradeSubscriptionStatus status) {
		// Codes of 100 and above are logged as failures; lower codes are ignored.
		if (status.getStatusCode() >= 100) {
			CommonUtils.log.warning("CQGService::onTradeSubscriptionStatus() subscription "
					+ status.getId() + " failed: " + status.getStatusCode()
					+ (status.hasDetails() ? " " + status.getDetails().getText() : ""));
		}
	}

	/**
	 * Orders open when the current order snapshot began, and the ids seen in its statuses. Both
	 * are null outside a snapshot.
	 */
	private volatile Set<String> snapshotOrderIds = null;
	private volatile Set<String> snapshotReceivedOrderIds = null;
	/**
	 * Current trade subscription ids, or -1 when none is active. The next snapshot request
	 * unsubscribes any non-negative id.
	 */
	private volatile int historicalSubscriptionId = -1;
	private volatile int positionSubscriptionId = -1;
	/**
	 * Set while a reload is queued, so scheduleReload queues at most one.
	 */
	private volatile boolean reloadScheduled = false;
	private static final long heartbeatIntervalMillis = 10000L;
	WebSocket webSocket;

	private void scheduleReload() {
		// Runs one order snapshot 11,000 ms later (the heartbeat interval plus 1 s). Further calls
		// are ignored until it runs and clears the flag.
		if (reloadScheduled)
			return;
		reloadScheduled = true;
		LocaleSupport.schedule(() -> {
			reloadScheduled = false;
			if (isConnected2())
				stopStreaming();
		}, heartbeatIntervalMillis + 1000);
	}

	void onTradeSnapshotCompletion2(TradeRouting2.TradeSnapshotCompletion msg) {
		// A completion for the position subscription clears its pending flag. For the order
		// subscription, it clears that flag and cancels in the directory each order that was open
		// before, is absent from the snapshot and is still active.
		if (msg.getSubscriptionId() == positionSubscriptionId) {
			positionSnapshotPending = false;
		}
		if (msg.getSubscriptionId() != historicalSubscriptionId)
			return;
		orderSnapshotPending = false;
		Set<String> oldOpen = snapshotOrderIds;
		Set<String> newOpen = snapshotReceivedOrderIds;
		snapshotOrderIds = null;
		snapshotReceivedOrderIds = null;
		// A missing set means the snapshot state was already consumed, so nothing is cancelled.
		if (oldOpen == null || newOpen == null) {
			return;
		}
		for (String id : oldOpen) {
			if (newOpen.contains(id))
				continue;
			MWOrder order = OrderDirectory.findOrder(id);
			if (order == null || !order.isActive())
				continue;
			CommonUtils.log.warning("CQGService::onTradeSnapshotCompletion() order not in the snapshot, cancelling: "
					+ order);
			OrderDirectory.cancelOrder(id);
		}
	}

	void onOrderStatus2(Order2.OrderStatus status) {
		// Matches a local order by id, then original id, then chain id, then client order id, and
		// marks it seen for a running snapshot. The contract comes from the status, the id cache
		// or the symbol cache. If none has it, resolution and applyOrderStatus run through
		// LocaleSupport.runAsync, because the resolve methods wait for a reply.
		String id = status.getOrderId();
		String chainId = status.getChainOrderId();
		MWOrder order = OrderDirectory.findOrder(id);
		if (order == null)
			order = OrderDirectory.findByOrigId(id);
		if (order == null) {
			order = OrderDirectory.findByChainId(chainId);
		}
		Order2.Order rawOrderFull = status.getOrder();
		if (order == null) {
			if (rawOrderFull == null) {
				CommonUtils.log.warning("CQGService::onOrderStatus() status does not have order object! " + status);
				return;
			}
			order = OrderDirectory.findByTag(rawOrderFull.getClOrderId());
		}
		Set<String> newOpen = snapshotReceivedOrderIds;
		if (newOpen != null) {
			if (order != null) {
				newOpen.add(order.getOrderId());
			}
		}

		// match the contract during the snapshot
		Metadata2.ContractMetadata contract = null;
		// Every contract listed in the status is cached, not just the order's, so later statuses
		// and trades find them by id.
		if (rawOrderFull != null && !CommonUtils.isEmpty(status.getContractMetadataList())) {
			for (Metadata2.ContractMetadata meta : status.getContractMetadataList()) {
				cacheContract(meta);
				if (contract == null && rawOrderFull.getContractId() == meta.getContractId()) {
					contract = meta;
				}
			}
		}
		if (contract == null && rawOrderFull != null) {
			contract = contractMetadataById.get(rawOrderFull.getContractId());
		}
		if (contract == null && order != null) {
			contract = contractMetadataBySymbol.get(order.getAcctInstrument().getSymbol(getServiceType()));
		}
		if (contract == null) {
			final MWOrder fOrder = order;

			Runnable run = () -> {
				Metadata2.ContractMetadata contract2 = null;
				if (rawOrderFull != null) {
					contract2 = resolveContractById(rawOrderFull.getContractId());
				}
				if (contract2 == null && fOrder != null) {
					contract2 = resolveContractBySymbol(fOrder.getAcctInstrument().getSymbol(getServiceType()));
				}
				if (contract2 == null) {
					CommonUtils.log.warning("CQGService::onOrderStatus() unable to resolve contract(1)! " + status);
					return;
				}
				applyOrderStatus(contract2, fOrder, rawOrderFull, status);
			};
			LocaleSupport.runAsync(run);
		} else {
			applyOrderStatus(contract, order, rawOrderFull, status);
		}
	}

	void applyOrderStatus(Metadata2.ContractMetadata meta, MWOrder order, Order2.Order rawOrderFull,
			Order2.OrderStatus status) {
		// Trades are recorded first, through runAsync when one of them names an uncached contract.
		// An order that is already filled is left untouched.
		String id = status.getOrderId();
		String chainId = status.getChainOrderId();
		String ocaId = null;
		int ocaType = 0;
		Order2.CompoundOrderStructure ocaDetails = status.getCompoundOrderStructure();
		if (ocaDetails != null) {
			ocaType = ocaDetails.getType();
			ocaId = ocaDetails.getClCompoundId();
			if (!CommonUtils.isBlank(ocaId))
				ocaId = ocaId.intern();
		}
		LiveTicker ticker = tickerForContract(meta);
		if (ticker == null) {
			CommonUtils.log.warning("CQGService::onOrderStatus() unable to resolve instrument! " + meta);
			return;
		}
		MWInstrument instr = ticker.getInstrument();
		if (hasUnknownContract(status)) {
			Runnable run = () -> {
				onOrderTransactions(status);
			};
			LocaleSupport.runAsync(run);
		} else {
			onOrderTransactions(status);
		}
		if (order != null && order.isFilled()) {
			return;
		}

		// statuses for unknown orders are only processed for a few states (8 = filled)
		if (order == null && status.getStatus() != 8) {
			// Statuses for unknown orders that were just closed are dropped, and statuses 3, 9 and
			// 11 also schedule a fresh order snapshot. Otherwise only statuses 3, 9, 11 and 8 may
			// create a new order.
			if (OrderDirectory.isRecentlyClosed(id) || OrderDirectory.isRecentlyClosed(chainId)) {
				CommonUtils.log.warning(
						"CQGService::onOrderStatus() ignoring a status for an order just closed: " + id + " "
								+ status.getStatus());
				// request a fresh order snapshot shortly
				if (CommonUtils.isOneOf(status.getStatus(), 3, 9, 11)) {
					scheduleReload();
				}
				return;
			}
			if (!CommonUtils.isOneOf(status.getStatus(), 3, 9, 11, 8)) {
				return;
			}
		}

		Enums.OrderStatus orderStatus = null;
		// Codes map as follows: 1 pending new, 2 rejected, 3 submitted, 4 expired, 5 pending
		// cancel, 6 pending replace, 7 canceled, 8 filled, 9 and 10 suspended, 11 pre-submitted.
		// Unknown codes keep the order's status, or submitted for a new order.
		switch (status.getStatus()) {
		case 1:
			orderStatus = Enums.OrderStatus.PENDING_NEW;
			break;
		case 2:
			orderStatus = Enums.OrderStatus.REJECTED;
			break;
		case 3:
			orderStatus = Enums.OrderStatus.SUBMITTED;
			break;
		case 4:
			orderStatus = Enums.OrderStatus.EXPIRED;
			break;
		case 5:
			orderStatus = Enums.OrderStatus.PENDING_CANCEL;
			break;
		case 6:
			orderStatus = Enums.OrderStatus.PENDING_REPLACE;
			break;
		case 7:
			orderStatus = Enums.OrderStatus.CANCELED;
			break;
		case 8:
			orderStatus = Enums.OrderStatus.FILLED;
			break;
		case 9:
			orderStatus = Enums.OrderStatus.SUSPENDED;
			break;
		case 10:
			orderStatus = Enums.OrderStatus.SUSPENDED;
			break;
		case 11:
			orderStatus = Enums.OrderStatus.PRE_SUBMITTED;
			break;
		default:
			CommonUtils.log.warning("CQGService::onOrderStatus() unmapped order status: " + status.getStatus());
			orderStatus = order != null ? order.getStatus() : Enums.OrderStatus.SUBMITTED;
			break;
		}

		// An unknown or already closed order is ignored. A fill larger than the recorded one is
		// first applied as a partial fill, with remaining set to the larger of the server value
		// and quantity minus fill: 5, 2 and 0 give 3. Expired is kept only if nothing filled; the
		// order is then cancelled and its waiters woken.
		if (orderStatus == Enums.OrderStatus.CANCELED || orderStatus == Enums.OrderStatus.EXPIRED) {
			if (order == null) {
				CommonUtils.log.warning("CQGService::onOrderStatus() client order not found: " + id + " " + chainId);
				return;
			}
			if (order.isCancelled() || order.isClosed()) {
				CommonUtils.log.warning("CQGService::onOrderStatus() ignoring duplicate canceled status: " + status);
				return;
			}
			int fqty = toInt(status.getFillQty());
			if (fqty > order.getFilled() && !order.isFilled()) {
				order.setFilled(fqty);
				order.setRemaining(
						Math.max(toInt(status.getRemainingQty()), Math.round(Math.abs(order.getQuantity())) - fqty));
				order.setLastFillTime(toMillis(status.getStatusUtcTimestamp()));
				if (status.getScaledAvgFillPrice() != 0 && meta != null) {
					// This average uses the price scale directly, without the magnifier or the
					// rounding in toLocalPrice.
					order.setAvgFillPrice((float) (status.getScaledAvgFillPrice() * meta.getCorrectPriceScale()));
				}
				order.setStatus(Enums.OrderStatus.PARTIALLY_FILLED);
				order.discardChanges();
				OrderDirectory.orderFilled(order);
			}
			if (orderStatus == Enums.OrderStatus.EXPIRED && order.getFilled() <= 0) {
				order.setStatus(Enums.OrderStatus.EXPIRED);
			}
			OrderDirectory.cancelOrder(order.getOrderId());
			resetCancelReplaceFlags(order);
			if (ocaId != null) {
				synchronized (ocaId) {
					ocaId.notifyAll();
				}
			}
			return;
		}

		boolean isNew = order == null;

		if (order == null) {
			Enums.OrderType orderType = null;
			// New orders take their type from the raw order: 2 limit, 4 stop-limit, 3 stop (or a
			// trail when exec instruction 4 is present) and 1 market. Side 1 is a buy and anything
			// else a sell.
			switch (rawOrderFull.getOrderType()) {
			case 2:
				orderType = Enums.OrderType.LMT;
				break;
			case 4:
				orderType = Enums.OrderType.STPLMT;
				break;
			case 3:
				boolean trailStop = false;
				if(rawOrderFull.getExecInstructionsCount() > 0) {
					for (Integer ii : rawOrderFull.getExecInstructionsList()) {
						if(ii == null)
							continue;
						// 4 = trailing
						if(ii == 4) {
							trailStop = true;
							break;
						}
					}
				}
				orderType = trailStop ? Enums.OrderType.TRAIL : Enums.OrderType.STP;
				break;
			case 1:
				orderType = Enums.OrderType.MKT;
				break;
			default:
				break;
			}
			order = new MWOrder("" + status.getAccountId(), id, LiveTicker.get(instr),
					rawOrderFull.getSide() == 1 ? Enums.OrderAction.BUY
							: Enums.OrderAction.SELL,
					orderType, orderStatus);
		}

		// The chain id also becomes the permanent id. cancelOrder2 and modifyOrder2 use it as
		// their wait and refusal key.
		if (!CommonUtils.isBlank(chainId)) {
			order.setChainId(chainId);
			order.setPermanentId(chainId);
		}

		// compound type 2 = OCO, 1 = order sends order
		if (!CommonUtils.isBlank(ocaId)) {
			// OCO membership is just the compound id. For order-sends-order, entry 0 is the
			// parent. On the parent's status, children found by chain id are attached as
			// stop/trail or limit, taking the nested OCO's id if entry 1 is one. On a child's
			// status, the child is attached to the parent the same way.
			if (ocaType == 2) {
				order.setOCAId(ocaId);
			} else if (ocaType == 1 && ocaDetails != null) {
				String parentOrderChainId = ocaDetails.getCompoundOrderEntries(0).getChainOrderId();
				int sz = ocaDetails.getCompoundOrderEntriesCount();
				if (CommonUtils.isEqual(parentOrderChainId, chainId) && sz > 1) {
					Order2.CompoundOrderStructure c2 = ocaDetails.getCompoundOrderEntries(1)
							.getCompoundOrderStructure();
					if (c2 != null && c2.getType() == 2) {
						String ocaId2 = c2.getClCompoundId();
						for (int i = 0; i < c2.getCompoundOrderEntriesCount(); i++) {
							MWOrder order2 = OrderDirectory.findByChainId(
									c2.getCompoundOrderEntries(i).getChainOrderId());
							if (order2 != null) {
								order2.setParentId(id);
								order2.setOCAId(ocaId2);
								if (order2.isStop() || order2.isTrail()) {
									order.setStopTrailOrder(order2);
								} else if (order2.isLimit()) {
									order.setLimitOrder(order2);
								}
							}
						}
					} else {
						for (int i = 1; i < ocaDetails.getCompoundOrderEntriesCount(); i++) {
							MWOrder order2 = OrderDirectory.findByChainId(
									ocaDetails.getCompoundOrderEntries(i).getChainOrderId());
							if (order2 != null) {
								order2.setParentId(id);
								if (order2.isStop() || order2.isTrail()) {
									order.setStopTrailOrder(order2);
								} else if (order2.isLimit()) {
									order.setLimitOrder(order2);
								}
							}
						}
					}
				} else if (sz > 1) {
					MWOrder order2 = OrderDirectory.findByChainId(parentOrderChainId);
					if (order2 != null) {
						order.setParentId(order2.getOrderId());
						if (order.isStop() || order.isTrail()) {
							order2.setStopTrailOrder(order);
						} else if (order.isLimit()) {
							order2.setLimitOrder(order);
						}
					}
					Order2.CompoundOrderStructure c2 = ocaDetails.getCompoundOrderEntries(1).getCompoundOrderStructure();
					if (c2 != null && c2.getType() == 2) {
						order.setOCAId(c2.getClCompoundId());
					}
				}
			}
		}

		boolean update = false;
		boolean wasRejected = false;
		// Fill and remaining quantities are compared as rounded integers. A change sets update and
		// takes the last fill time from the status timestamp.
		if (toInt(status.getFillQty()) != Math.round(order.getFilled())) {
			order.setFilled(toInt(status.getFillQty()));
			update = true;
			order.setLastFillTime(toMillis(status.getStatusUtcTimestamp()));
		}

		if (toInt(status.getRemainingQty()) != Math.round(order.getRemaining())) {
			order.setRemaining(toInt(status.getRemainingQty()));
			if (order.getFilled() > 0) {
				order.setLastFillTime(toMillis(status.getStatusUtcTimestamp()));
			}
			update = true;
		}
		if (status.getScaledAvgFillPrice() != 0) {
			order.setAvgFillPrice((float) (status.getScaledAvgFillPrice() * meta.getCorrectPriceScale()));
		}

		// Maps duration codes back to TIF. Codes 3 and 4 both become GTD, and unknown codes become
		// null.
		Enums.TIF tif = null;
		if (rawOrderFull != null) {
			switch (rawOrderFull.getDuration()) {
			case 1:
				tif = Enums.TIF.DAY;
				break;
			case 2:
				tif = Enums.TIF.GTC;
				break;
			case 3:
				tif = Enums.TIF.GTD;
				break;
			case 4:
				tif = Enums.TIF.GTD;
				break;
			case 5:
				tif = Enums.TIF.FAK;
				break;
			case 6:
				tif = Enums.TIF.FOK;
				break;
			case 7:
				tif = Enums.TIF.ATO;
				break;
			case 8:
				tif = Enums.TIF.ATC;
				break;
			default:
				break;
			}
			order.setOrderDate(new Date(toMillis(rawOrderFull.getWhenUtcTimestamp())));
			if (!CommonUtils.isBlank(rawOrderFull.getClOrderId())) {
				order.setTag(rawOrderFull.getClOrderId());
			}
			if (tif != order.getTif()) {
				update = true;
				order.setTif(tif);
			}
			// A GTD date prefers the absolute timestamp and falls back to the base-time offset
			// date. When both are zero, the old date stays.
			if (tif == Enums.TIF.GTD) {
				long goodThruDate = toMillis(rawOrderFull.getGoodThruUtcTimestamp());
				if (goodThruDate != 0) {
					order.setGTD(new Date(goodThruDate));
				} else if (rawOrderFull.getGoodThruDate() != 0) {
					order.setGTD(new Date(serverTimeOffsetMillis + rawOrderFull.getGoodThruDate()));
				}
			}

			if (toInt(rawOrderFull.getQty()) != Math.round(order.getQuantity())) {
				order.setQuantity(toInt(rawOrderFull.getQty()));
				update = true;
			}
			// wasRejected lets orderRejected report only the first move into rejection.
			wasRejected = order.isRejected();
			// 2 = rejected
			order.setRejected(status.getStatus() == 2);
			// A rejected order takes its code and text from its rejected transactions; the last
			// one listed wins.
			if (order.isRejected()) {
				order.setStatus(Enums.OrderStatus.REJECTED);
				order.setRejectCode("REJECTED");
				for (Order2.TransactionStatus reject : status.getTransactionStatusesList()) {
					if (reject.getStatus() == 2) {
						CommonUtils.log.info("CQGService::onOrderStatus() order rejected: " + order.getOrderId() + " "
								+ reject.getRejectCode() + " " + reject.getTextMessage());
						CommonUtils.log.info(reject.toString());
						order.setRejectReason(reject.getTextMessage());
						order.setRejectCode(reject.getRejectCode());
					}
				}
			} else if (!CommonUtils.isEmpty(status.getTransactionStatusesList())) { // track modify rejects
				// Otherwise the latest transaction by timestamp is checked. A non-zero reject code
				// is filed under the chain id for cancelOrder2 and modifyOrder2 to pick up.
				List<Order2.TransactionStatus> list2 = new ArrayList<>(status.getTransactionStatusesList());
				Collections.sort(list2, (o1, o2) -> {
					long l1 = toMillis(o1.getTransUtcTimestamp());
					long l2 = toMillis(o2.getTransUtcTimestamp());
					return Long.compare(l1, l2);
				});
				Order2.TransactionStatus reject = list2.get(list2.size() - 1);
				if (reject.getRejectCode() != 0) {
					CommonUtils.log.warning("CQGService::onOrderStatus() order rejected: " + order.getOrderId() + " "
							+ reject.getRejectCode() + " " + reject.getTextMessage());
					CommonUtils.log.info(reject.toString());
					chainRejects.put(order.getChainId(),
							new CqgRejectInfo(reject.getRejectCode(), reject.getTextMessage()));
				}
			}

			// Prices are compared per order type. A trail keeps its offset in the aux price and
			// its current stop in the trail stop price.
			float limitPrice = toLocalPrice(rawOrderFull.getScaledLimitPrice(), meta, instr);
			float stopPrice = toLocalPrice(rawOrderFull.getScaledStopPrice(), meta, instr);
			float trailOffset = toLocalPrice(rawOrderFull.getScaledTrailOffset(), meta, instr);

			switch(order.getType()) {
				case LMT:
					if(limitPrice != order.getLimitPrice()) {
						order.setLimitPrice(limitPrice);
						update = true;
					}
					break;
				case STP:
					if(stopPrice != order.getAuxPrice()) {
						order.setAuxPrice(stopPrice);
						update = true;
					}
					break;
				case STPLMT:
					if(stopPrice != order.getAuxPrice()) {
						order.setAuxPrice(stopPrice);
						update = true;
					}
					if(limitPrice != order.getLimitPrice()) {
						order.setLimitPrice(limitPrice);
						update = true;
					}
					break;
				case TRAIL:
					if(trailOffset != order.getAuxPrice()) {
						order.setAuxPrice(trailOffset);
						update = true;
					}
					if(stopPrice != order.getTrailStopPrice()) {
						order.setTrailStopPrice(stopPrice);
						update = true;
					}
					break;
				default:
					break;
			}
		}

		order.setExchOrderId(status.getDetailedDomOrderId());

		if (!isNew) // might have been incorrectly randomly assigned or pending new duplicate tags
		{
			if (!CommonUtils.isBlank(order.getOrderId()) && !CommonUtils.isEqual(order.getOrderId(), id)) {
				OrderDirectory.assignNewOrderId(order, id);
			}
		}

		// Non-zero remaining and non-zero fill together make the status partially filled, whatever
		// the server sent.
		if (order.getRemaining() > 0 && order.getFilled() > 0) {
			orderStatus = Enums.OrderStatus.PARTIALLY_FILLED;
		}
		if (orderStatus != order.getStatus()) {
			order.setStatus(orderStatus);
			update = true;
		}
		order.discardChanges();

		// Each status raises one directory event: filled; created, for a new order not cancelled
		// or rejected; rejected; or modified, when something changed and no cancel is in progress.
		// A fill within 300,000 ms of getTimeout() also calls shutdown().
		if ((order.isFilled()))
		{
			OrderDirectory.orderFilled(order);
			if (getTimeout() - order.getLastFillTime() < 5 * 60000L) {
				shutdown();
			}
		} else if (isNew) {
			if (!order.isCancelled() && !order.isRejected())
				OrderDirectory.createOrder(order);
		} else if (order.isRejected()) {
			OrderDirectory.orderRejected(order.getOrderId(), !wasRejected);
		} else if (update && !order.isCancelReplaceInProgress() && !order.isCancelInProgress()) {
			OrderDirectory.orderModified(order.getOrderId());
		}

		// pending states (1, 5, 6) do not wake up the waiting requests
		if (!CommonUtils.isOneOf(status.getStatus(), 1, 5, 6)) {
			// Final statuses wake every key of the order. The OCO id is woken too, unless the
			// parent is still pending new.
			resetCancelReplaceFlags(order);
			MWOrder parentOrder = order.getParentOrder();
			if (ocaId != null && (parentOrder == null || parentOrder.getStatus() != Enums.OrderStatus.PENDING_NEW)) {
				synchronized (ocaId) {
					ocaId.notifyAll();
				}
			}
		}
	}

	void onOrderTransactions(Order2.OrderStatus status) {
		// Registers every trade of every transaction in the status as an execution.
		if (CommonUtils.isEmpty(status.getTransactionStatusesList())) {
			return;
		}
		String accountId = "" + status.getAccountId();
		String orderId = status.getOrderId();
		for (Order2.TransactionStatus trans : status.getTransactionStatusesList()) {
			if (!CommonUtils.isEmpty(trans.getTradesList())) {
				for (Order2.Trade trade : trans.getTradesList()) {
					onTrade(trade, accountId, orderId);
				}
			}
		}
	}

	void onTrade(Order2.Trade trade, String accountId, String orderId) {
		// A trade is registered once per account and trade id, so repeats from later statuses or
		// historical reports are skipped. Side 1 is a buy.
		Metadata2.ContractMetadata meta = resolveContractById(trade.getContractId());
		LiveTicker ticker = tickerForContract(meta);
		if (ticker == null)
			return;
		MWInstrument instr = ticker.getInstrument();
		String tradeId = trade.getTradeId();
		float price = toLocalPrice(trade.getScaledPrice(), meta, instr);
		long ts = toMillis(trade.getTradeUtcTimestamp());
		Enums.OrderAction action = trade.getSide() == 1 ? Enums.OrderAction.BUY
				: Enums.OrderAction.SELL;
		String tag = tradeId;
		if (!Executions.exists(accountId, tag)) {
			Executions.register(instr, tag, getUsername(), accountId, tradeId, null, orderId, ts,
					instr.getExchange(), action, toInt(trade.getQty()), price, 0.0, true, 0.0);
		}
	}

	private void resetCancelReplaceFlags(MWOrder order) {
		// Wakes each monitor a waiter may hold for this order: the interned tag, order id,
		// original id and chain id. A blank tag, original id or chain id is skipped.
		if (order == null)
			return;
		if (!CommonUtils.isBlank(order.getTag())) {
			String symbol = order.getTag().intern();
			synchronized (symbol) {
				symbol.notifyAll();
			}
		}
		String symbol = order.getOrderId().intern();
		synchronized (symbol) {
			symbol.notifyAll();
		}
		if (!CommonUtils.isBlank(order.getOrigOrderId())) {
			symbol = order.getOrigOrderId().intern();
			synchronized (symbol) {
				symbol.notifyAll();
			}
		}
		if (!CommonUtils.isBlank(order.getChainId())) {
			symbol = order.getChainId().intern();
			synchronized (symbol) {
				symbol.notifyAll();
			}
		}
	}

	void onOrderRequestReject2(Order2.OrderRequestReject reject) {
		// Finds the tag through requestOrderTags and files the reject under it and under each
		// matching order's chain id. Orders match by tag, or by OCA id for compounds, and their
		// keys are woken. The tag key is always notified in finally. A reject whose request id has
		// no tag is only logged.
		System.err.println(reject);
		String ocaId = requestOrderTags.get(reject.getRequestId());
		if (ocaId == null) {
			CommonUtils.log.warning(
					"CQGService::onOrderRequestReject() order not found for request: " + reject.getRequestId());
			return;
		}
		ocaId = ocaId.intern();
		requestRejects.put(ocaId, reject);
		try {
			MWOrder order = OrderDirectory.findByTag(ocaId);
			if (order == null) { // try for OCA case
				List oo = OrderDirectory.findByOCAId(ocaId);
				if (CommonUtils.isEmpty(oo)) {
					CommonUtils.log.warning("CQGService::onOrderRequestReject() order not found for request: "
							+ reject.getRequestId());
					return;
				}
				for (Object oo2 : oo) {
					MWOrder o = (MWOrder) oo2;
					if (!CommonUtils.isBlank(o.getChainId())) {
						requestRejects.put(o.getChainId(), reject);
					}
					resetCancelReplaceFlags(o);
				}
			} else {
				if (!CommonUtils.isBlank(order.getChainId())) {
					requestRejects.put(order.getChainId(), reject);
				}
				resetCancelReplaceFlags(order);
			}
		} finally {
			synchronized (ocaId) {
				ocaId.notifyAll();
			}
		}
	}

	void onPositionStatus2(TradeRouting2.PositionStatus status) {
		// Uses the status's own metadata, or the cached one when that lacks a symbol, and wakes a
		// closePosition waiting on this contract. Without usable metadata, the contract is
		// resolved asynchronously before applying.
		Metadata2.ContractMetadata meta = status.hasContractMetadata() ? status.getContractMetadata() : null;
		if (meta == null || CommonUtils.isBlank(meta.getContractSymbol())) {
			meta = contractMetadataById.get(status.getContractId());
		}
		String requestTag = closeRequestsByContract.remove(status.getContractId());
		if (requestTag != null) {
			synchronized (requestTag) {
				requestTag.notifyAll();
			}
		}
		if (meta != null && !CommonUtils.isBlank(meta.getContractSymbol())) {
			cacheContract(meta);
			applyPositionStatus(meta, status);
			return;
		}
		LocaleSupport.runAsync(
				() -> {
					Metadata2.ContractMetadata meta2 = resolveContractById(status.getContractId());
					if (meta2 == null) {
						CommonUtils.log.warning(
								"onPositionStatus() contract not found for contract id(1): " + status);
						return;
					}
					applyPositionStatus(meta2, status);
				});
	}

	void applyPositionStatus(Metadata2.ContractMetadata contract, TradeRouting2.PositionStatus status) {
		// Open positions are keyed account:contractSymbol:positionId. Shorts get a negative
		// quantity, and a quantity of 0 removes an existing position. The open time prefers the
		// trade timestamp over the base time plus the trade date.
		LiveTicker ticker = tickerForContract(contract);
		if (ticker == null) {
			CommonUtils.log.warning("onPositionStatus() instrument not found for contract: " + status);
			return;
		}
		MWInstrument instr = ticker.getInstrument();
		String accountId = "" + status.getAccountId();
		CommonUtils.log.info("CQGService::onPositionStatus() loading open positions");
		if (!CommonUtils.isEmpty(status.getOpenPositionsList())) {
			for (TradeRouting2.OpenPosition oposition : status.getOpenPositionsList()) {
				String key = accountId + ":" + contract.getContractSymbol() + ":" + oposition.getId();
				Position pos = Positions.find(key);
				boolean isNew = false;
				if (pos == null) {
					isNew = true;
					pos = new Position(key, accountId, key, LiveTicker.get(instr), true,
							getConnectionId());
				}
				int qty = toInt(oposition.getQty());
				if (oposition.getIsShort()) {
					qty *= -1;
				}
				pos.setQuantity(qty);
				pos.setAvgPrice((float) oposition.getPriceCorrect());
				long ts = serverTimeOffsetMillis + oposition.getTradeDate();
				long ts2 = toMillis(oposition.getTradeUtcTimestamp());
				if (ts2 > 0) {
					ts = ts2;
				}
				pos.setOpenTime(ts);
				pos.updateUnrealizedPnL();
				pos.updateMarketValue();
				if (isNew) {
					Positions.created(pos);
				} else {
					if (pos.getQuantity() == 0) {
						Positions.remove(pos);
					} else {
						Positions.updated(pos);
					}
				}
			}
		}
		if (CommonUtils.isEmpty(status.getPurchaseAndSalesGroupsList())) {
			return;
		}

		// Each purchase-and-sales group becomes a ":closed" position. Trades sorted by time on the
		// first trade's side are entries, and the rest are exits. Buy 2 at 100 then sell 2 at 101
		// gives entry 100, close 101 and quantity 2. A short first trade makes the quantity
		// negative. Groups whose entry and exit quantities differ are skipped.
		for (TradeRouting2.PurchaseAndSalesGroup pns : status.getPurchaseAndSalesGroupsList()) {
			ArrayList<TradeRouting2.MatchedTrade> trades = new ArrayList<>(pns.getMatchedTradesList());
			if (CommonUtils.isEmpty(trades)) {
				continue;
			}

			String key = accountId + ":" + contract.getContractSymbol() + ":" + pns.getId() + ":closed";
			Position pos = Positions.find(key);
			boolean isNew = false;
			if (pos == null) {
				isNew = true;
				pos = new Position(key, accountId, key, LiveTicker.get(instr), false,
						getConnectionId());
			}
			pos.setPnl(pns.getRealizedProfitLoss());
			pos.setOpen(false);

			Collections.sort(trades, (o1, o2) -> {
				if (toMillis(o1.getTradeUtcTimestamp()) < toMillis(o2.getTradeUtcTimestamp()))
					return -1;
				if (toMillis(o1.getTradeUtcTimestamp()) > toMillis(o2.getTradeUtcTimestamp()))
					return 1;
				return 0;
			});
			int entryQty = 0;
			int exitQty = 0;
			boolean entry = true;
			boolean isShort = false;
			double entryValue = 0;
			double exitValue = 0;
			long closeTime = 0;

			for (TradeRouting2.MatchedTrade trade : trades) {
				if (entry) {
					entry = false;
					isShort = trade.getIsShort();
				}

				// trades on the side of the first trade are entries, the others are exits
				int qty = toInt(trade.getQty());
				if (trade.getIsShort() == isShort) {
					entryQty += qty;
					entryValue += (trade.getPrice() * qty);
				} else {
					exitQty += qty;
					exitValue += (trade.getPrice() * qty);
				}

				// The close time is that of the last trade, from its timestamp or from the base
				// time plus its trade date.
				long ts = toMillis(trade.getTradeUtcTimestamp());
				if (ts > 0)
					closeTime = ts;
				else
					closeTime = trade.getTradeDate() + serverTimeOffsetMillis;
			}
			if (entryQty != exitQty) {
				CommonUtils.log.warning("CQGService::onPositionStatus() entry and exit qty do not match! entryQty: "
						+ entryQty + " exitQty: " + exitQty + " " + pns);
				continue;
			}
			pos.setAvgClosePrice((float) (exitValue / exitQty));
			pos.setAvgPrice((float) (entryValue / entryQty));
			if (isShort) {
				entryQty *= -1;
			}
			pos.setQuantity(entryQty);
			pos.setClosedQuantity(exitQty);
			pos.setCloseTime(closeTime);
			if (isNew)
				Positions.created(pos);
			else
				Positions.updated(pos);
		}
		updateAccountBalances();
	}

	private void updateAccountBalances() {
		// Balance is the statement balance plus closed P&L minus commission for the account.
		// Statement 10,000, P&L 250 and commission 10 give a balance of 10,240 and a session P&L
		// of 240.
		for (Account ac : (List<Account>) getAllSymbols()) {
			double cpl = 0;
			for (Position pos : (List<Position>) Positions.getClosed()) {
				if (!CommonUtils.isEqual(pos.getAccountId(), ac.getAccountID()))
					continue;
				cpl += (pos.getPnl() - pos.getCommission());
			}
			ac.setBalance(ac.getStatementBalance() + cpl);
			ac.setSessionPL(cpl);
		}
	}

	void onAccountSummary(TradeRouting2.AccountSummaryStatus summary) {
		// Only fields present in the summary are copied, so earlier values survive partial
		// updates.
		CqgAccountInfo info = (CqgAccountInfo) getAccount("" + summary.getAccountId());
		if (info == null)
			return;
		if (summary.hasPurchasingPower())
			info.setPurchasingPower(summary.getPurchasingPower());
		if (summary.hasTotalMargin())
			info.setTotalMargin(summary.getTotalMargin());
		if (summary.hasOte())
			info.setOpenTradeEquity(summary.getOte());
		if (summary.hasMvf())
			info.setMarketValue(summary.getMvf());
		if (summary.hasMvo())
			info.setMvo(summary.getMvo());
		if (summary.hasProfitLoss())
			info.setSessionPL(summary.getProfitLoss());
	}

	void onTimeBarReport(Historical2.TimeBarReport report) {
		// Appends bars to the list registered by getBarSeries and wakes the caller on completion
		// or error. Codes 4, 101, 103, 104 and 105 go to onError. Only the complete flag marks the
		// request complete, so a failed report is told apart by its error.
		String wo = requestKey(report.getRequestId());
		boolean failed = false;
		try {
			if (CommonUtils.isOneOf(report.getStatusCode(), 4, 101, 104, 103, 105)) {
				onError(report.getRequestId(), report.getStatusCode(), report.getDetails().getText());
				failed = true;
			}
			List<Historical2.TimeBar> list = barsByRequest.get(report.getRequestId());
			if (list != null) {
				if (report.getTimeBarsList() != null)
					list.addAll(report.getTimeBarsList());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (report.getIsReportComplete() || failed) {
			if (report.getIsReportComplete()) {
				completedRequestIds.add(report.getRequestId());
			}
			synchronized (wo) {
				wo.notifyAll();
			}
		}
	}

	void onHistoricalOrdersReport(TradeRouting2.HistoricalOrdersReport report) {
		// Historical orders only feed executions. The work moves to runAsync when a trade names an
		// uncached contract, because onTrade then resolves it and waits.
		if (report.getOrderStatusesCount() <= 0)
			return;
		if (containsUnknownContract(report)) {
			// Copied for the asynchronous run.
			ArrayList<Order2.OrderStatus> orders = new ArrayList<>(report.getOrderStatusesList());
			Runnable run = () -> {
				for (Order2.OrderStatus o : orders) {
					onOrderTransactions(o);
				}
			};
			LocaleSupport.runAsync(run);
		} else {
			for (Order2.OrderStatus o : report.getOrderStatusesList()) {
				onOrderTransactions(o);
			}
		}
	}

	private boolean containsUnknownContract(TradeRouting2.HistoricalOrdersReport report) {
		for (Order2.OrderStatus o : report.getOrderStatusesList()) {
			if (hasUnknownContract(o))
				return true;
		}
		return false;
	}

	private boolean hasUnknownContract(Order2.OrderStatus o) {
		// True when any trade names a non-zero contract id that is missing from the id cache.
		for (Order2.TransactionStatus trans : o.getTransactionStatusesList()) {
			for (Order2.Trade trade : trans.getTradesList()) {
				if (trade.getContractId() == 0)
					continue;
				Metadata2.ContractMetadata meta = contractMetadataById.get(trade.getContractId());
				if (meta == null) {
					return true;
				}
			}
		}
		return false;
	}

	void onUserMessage2(UserSession2.UserMessage msg) {
		if (msg == null)
			return;

		CommonUtils.log.info("onUserMessage() " + msg);
		// Types 1, 2 and 3 show error, info and warning dialogs; other types are only logged.
		switch (msg.getMessageType()) {
		case 1:
			MessageDialogs.showError(msg.getSubject(), msg.getText());
			break;
		case 2:
			MessageDialogs.showInfo(msg.getSubject(), msg.getText());
			break;
		case 3:
			MessageDialogs.showWarning(msg.getSubject(), msg.getText());
			break;
		default:
			break;
		}
	}

	void onTimeAndSalesReport(Historical2.TimeAndSalesReport report)
	{
		// Mirror of onTimeBarReport for time-and-sales quotes, using the result code.
		String wo = requestKey(report.getRequestId());
		boolean failed = false;
		try {
			if (CommonUtils.isOneOf(report.getResultCode(), 4, 101, 104, 103, 105)) {
				onError(report.getRequestId(), report.getResultCode(), report.getDetails().getText());
				failed = true;
			}
			List<MarketData2.Quote> list = quotesByRequest.get(report.getRequestId());
			if (report.getQuotesList() != null && list != null) {
				list.addAll(report.getQuotesList());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (report.getIsReportComplete() || failed) {
			if (report.getIsReportComplete()) {
				completedRequestIds.add(report.getRequestId());
			}
			if (wo != null) {
				synchronized (wo) {
					wo.notifyAll();
				}
			}
		}
	}

	void onError(int reqId, int rc, String msg) {
		// Records the error for the waiting method. Codes 1 and 104 and blank messages are not
		// logged. A message containing "INFORMATION REQUEST RATE OF" marks the error rate-limited,
		// which makes the historical methods return only the error and keeps the symbol from being
		// marked unresolved.
		if (!(CommonUtils.isOneOf(rc, 1, 104) || CommonUtils.isBlank(msg))) {
			CommonUtils.log.warning("CQGService::error() " + reqId + " code: " + rc + " message: " + msg);
		}
		CqgRejectInfo info = new CqgRejectInfo(rc, msg);
		if (msg != null && msg.toUpperCase().indexOf("INFORMATION REQUEST RATE OF") >= 0) {
			System.err.println("CQGService::error() rate excceded! " + msg);
			info.rateLimited = true;
		}
		errorsByRequest.put(reqId, info);
	}

	// #######################################
	// End Read Messages
	// #######################################

	@Override
	protected boolean hasServerMessages() {
		return true;
	}

	@Override
	protected void handleCommand(Object obj) {
		// Handles one message in a fixed order: ping, market data statuses, bar and tick reports,
		// account summaries, historical orders, subscription statuses, information reports, order
		// rejects, order statuses, snapshot completions, positions, then user messages. Rejects
		// come before order statuses, and position contracts are cached before order statuses so
		// those statuses can resolve without waiting.
		Webapi2.ServerMsg resp = (Webapi2.ServerMsg) obj;

		if (resp.hasPing()) {
			// answer the ping and track the clock offset to the server
			UserSession2.Ping svcPing = resp.getPing();
			// Offset is ping time plus base time minus local time, applied only under 600,000 ms
			// in magnitude and once a base time is known. Ping 5,000, base 1,000,000 and local
			// 1,004,000 give 2,000 ms.
			if (serverTimeOffsetMillis > 0) {
				long offset = svcPing.getPingUtcTime() + serverTimeOffsetMillis - System.currentTimeMillis();
				if (Math.abs(offset) < 10 * 60000L)
					setTimeOffset(offset);
			}

			// The pong echoes the ping time and token.
			UserSession2.Pong pong = UserSession2.Pong.newBuilder().setPingUtcTime(svcPing.getPingUtcTime())
					.setToken(svcPing.getToken()).setPongUtcTime(getTimeout()).build();
			send(Webapi2.ClientMsg.newBuilder().setPong(pong).build());
		}
		if (resp.getMarketDataSubscriptionStatusesCount() > 0) {
			for (MarketData2.MarketDataSubscriptionStatus sub : resp.getMarketDataSubscriptionStatusesList()) {
				onMarketDataSubscriptionStatus2(sub);
			}
		}
		if (resp.getTimeBarReportsCount() > 0) {
			for (Historical2.TimeBarReport report : resp.getTimeBarReportsList()) {
				onTimeBarReport(report);
			}
		}
		if (resp.getTimeAndSalesReportsCount() > 0) {
			for (Historical2.TimeAndSalesReport report : resp.getTimeAndSalesReportsList()) {
				onTimeAndSalesReport(report);
			}
		}
		if (resp.getAccountSummaryStatusesCount() > 0) {
			for (TradeRouting2.AccountSummaryStatus summary : resp.getAccountSummaryStatusesList()) {
				onAccountSummary(summary);
			}
		}
		// Information reports are read twice: here only for historical orders, and again below for
		// everything else.
		if (resp.getInformationReportsCount() > 0) {
			for (Webapi2.InformationReport report : resp.getInformationReportsList()) {
				if (report.hasHistoricalOrdersReport()) {
					onHistoricalOrdersReport(report.getHistoricalOrdersReport());
				}
			}
		}
		if (resp.getTradeSubscriptionStatusesCount() > 0) {
			for (TradeRouting2.TradeSubscriptionStatus status : resp.getTradeSubscriptionStatusesList()) {
				onTradeSubscriptionStatus2(status);
			}
		}
		if (resp.getInformationReportsCount() > 0) {
			for (Webapi2.InformationReport report : resp.getInformationReportsList()) {
				onInformationReport(report);
			}
		}
		if (resp.getOrderRequestRejectsCount() > 0) {
			for (Order2.OrderRequestReject reject : resp.getOrderRequestRejectsList()) {
				onOrderRequestReject2(reject);
			}
		}
		if (resp.getOrderStatusesCount() > 0) {
			// cache the contracts of the position statuses before handling the order statuses
			for (TradeRouting2.PositionStatus status : resp.getPositionStatusesList()) {
				if (status.hasContractMetadata())
					cacheContract(status.getContractMetadata());
			}
			for (Order2.OrderStatus status : resp.getOrderStatusesList()) {
				onOrderStatus2(status);
			}
		}
		if (resp.getTradeSnapshotCompletionsCount() > 0) {
			for (TradeRouting2.TradeSnapshotCompletion completion : resp.getTradeSnapshotCompletionsList()) {
				onTradeSnapshotCompletion2(completion);
			}
		}
		if (resp.getPositionStatusesCount() > 0) {
			for (TradeRouting2.PositionStatus status : resp.getPositionStatusesList()) {
				onPositionStatus2(status);
			}
		}
		if (resp.getUserMessagesCount() > 0) {
			for (UserSession2.UserMessage msg : resp.getUserMessagesList()) {
				onUserMessage2(msg);
			}
		}
	}

	@Override
	protected boolean useActionQueue() {
		return true;
	}

	@Override
	protected int getActionQueueSize() {
		return 20000;
	}

	@Override
	protected int getActionQueueCapacity() {
		return 200;
	}

	private void send(Webapi2.ClientMsg request) {
		// Drops the message when the socket is missing or its output is closed, warning only when
		// not closing. The local copy keeps a concurrent closeSocket from nulling the socket
		// mid-send. Sends are serialized because Java's WebSocket allows one outstanding send at a
		// time. Each send waits up to 10 s, and failures are only logged.
		if (webSocket == null || webSocket.isOutputClosed()) {
			if (!closing)
				CommonUtils.log.warning("CQGService::send() connection lost! " + request.toString());
			return;
		}
		WebSocket ws = webSocket;
		if (ws == null)
			return;
		synchronized (ws) {
			try {
				ws.sendBinary(ByteBuffer.wrap(request.toByteArray()), true).get(10 * 1000, TimeUnit.MILLISECONDS);
			} catch (Exception ex) {
				CommonUtils.log.warning("CQGService::send() unable to send message: " + ex);
			}
		}
	}

	static long toMillis(Timestamp t) {
		// Seconds 1,500 and nanos 250,000,000 give 1,500,250 ms.
		return (t.getSeconds() * 1000) + t.getNanos() / 1000000;
	}

	static Timestamp toTimestamp(long millis) {
		// 1,500,250 ms gives seconds 1,500 and nanos 250,000,000.
		int nanos = (int) ((millis - (millis / 1000L) * 1000)) * 1000000;
		return Timestamp.newBuilder().setSeconds(millis / 1000).setNanos(nanos).build();
	}

	private void closeSocket() {
		// Starts a normal close without waiting for it to finish, then drops the reference, so
		// later sends see null and return.
		if (webSocket == null)
			return;
		synchronized (webSocket) {
			webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "ok");
		}
		webSocket = null;
	}

	private int nextRequestId() {
		// Ids start at 1 and are shared by every request type, so each id is unique within this
		// instance.
		synchronized (this) {
			return ++requestCounter;
		}
	}

	private static int toInt(DecimalProto.Decimal dec) {
		// The value is significand times 10 to the exponent, truncated: 12345 with exponent -2 is
		// 123.45, giving 123. Null gives 0.
		if (dec == null)
			return 0;
		if (dec.getExponent() == 0)
			return (int) dec.getSignificand();
		return (int) (dec.getSignificand() * Math.pow(10, dec.getExponent()));
	}

	private static double toDouble(DecimalProto.Decimal dec) {
		// Same formula kept as a double: 12345 with exponent -2 gives 123.45.
		if (dec == null)
			return 0;
		if (dec.getExponent() == 0)
			return dec.getSignificand();
		return dec.getSignificand() * Math.pow(10, dec.getExponent());
	}

	private static float toFloat(DecimalProto.Decimal dec) {
		if (dec == null)
			return 0;
		if (dec.getExponent() == 0)
			return dec.getSignificand();
		return (float) (dec.getSignificand() * Math.pow(10, dec.getExponent()));
	}

	private static DecimalProto.Decimal toDecimal(int value) {
		// Sends whole quantities with exponent 0, so 3 becomes significand 3.
		return DecimalProto.Decimal.newBuilder().setSignificand(value).setExponent(0).build();
	}

	private boolean isDomEnabled(MWInstrument instr) {
		// Requires MBO configuration and a DOM snapshot seen for the instrument key. The identity
		// check works because only Boolean.TRUE is ever stored.
		if (instr == null || PlatformConfig.isCqgMbo() == false)
			return false;
		return domEnabledByKey.get(instr.getKey()) == Boolean.TRUE;
	}

	private int requestCounter = 0;
	/**
	 * Logon base time in epoch ms; server long time fields are offsets from it. It stays 0 until a
	 * logon parses it, and ping handling skips clock correction while it is 0.
	 */
	private long serverTimeOffsetMillis = 0;

	// Flags used to throttle snapshot requests
	private boolean orderSnapshotPending = false;
	private boolean positionSnapshotPending = false;
	private long orderSnapshotStartMillis = 0;
	private long positionSnapshotStartMillis = 0;

	/**
	 * new String gives a monitor distinct from every interned string, so no request key or tag can
	 * share it.
	 */
	final String connectionLock = new String("CQG_CONN_SYNC");
	private static final AtomicInteger instanceCounter = new AtomicInteger();
	/**
	 * Per-instance number used in requestKey.
	 */
	private final int instanceId = instanceCounter.incrementAndGet();

	private String logonErrorText;
	/**
	 * -1 while waiting for the logon reply; 0 on success.
	 */
	private int logonResultCode = -1;
	private boolean accountsLoaded = false;
	// instruments that received a depth of market snapshot
	private Map<String, Boolean> domEnabledByKey = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Metadata by uppercase full and short symbol, plus by request key while a lookup is in
	 * progress.
	 */
	private Map<String, Metadata2.ContractMetadata> contractMetadataBySymbol = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Symbols with a non-rate-limited lookup error. They are skipped until subscribeMarketData
	 * removes them or a fresh connect clears the list.
	 */
	private List<String> unresolvedSymbols = Collections.synchronizedList(new ArrayList<>());
	private Map<Integer, Metadata2.ContractMetadata> contractMetadataById = Collections.synchronizedMap(new HashMap<>());
	private Map<Integer, LiveTicker> tickerByContractId = Collections.synchronizedMap(new HashMap<>());
	/**
	 * One error per request, filed by onError and removed by the waiting method.
	 */
	private Map<Integer, CqgRejectInfo> errorsByRequest = Collections.synchronizedMap(new HashMap<>());
	private Map<Integer, String> closeRequestsByContract = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Latest transaction refusal per chain id, set by applyOrderStatus and consumed by
	 * cancelOrder2 and modifyOrder2.
	 */
	private Map<String, CqgRejectInfo> chainRejects = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Request rejects keyed by tag, compound id or chain id.
	 */
	private Map<String, Order2.OrderRequestReject> requestRejects = Collections.synchronizedMap(new HashMap<>());
	private Map<Integer, TradingAccount2.AccountsReport> accountsReports = Collections.synchronizedMap(new HashMap<>());
	private Map<Integer, List<Historical2.TimeBar>> barsByRequest = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Request ids whose historical report arrived complete.
	 */
	private final Set<Integer> completedRequestIds = ConcurrentHashMap.newKeySet();
	private Map<Integer, List<MarketData2.Quote>> quotesByRequest = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Maps a request id to the tag or compound id under which its reject is filed.
	 */
	private Map<Integer, String> requestOrderTags = Collections.synchronizedMap(new HashMap<>());

	String sessionToken;
	Consumer2 messageConsumer = new CqgMessageConsumer(this, "CQG Msg Consumer");
	ScheduledFuture heartbeatFuture;
	private Runnable heartbeatTask = new CqgHeartbeatTask(this);
}
