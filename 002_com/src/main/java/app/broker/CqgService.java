package app.broker;

import com.cqg.webapi2.DecimalProto$Decimal;
import com.cqg.webapi2.Historical2$TimeAndSalesParameters;
import com.cqg.webapi2.Historical2$TimeAndSalesReport;
import com.cqg.webapi2.Historical2$TimeAndSalesRequest;
import com.cqg.webapi2.Historical2$TimeBar;
import com.cqg.webapi2.Historical2$TimeBarParameters;
import com.cqg.webapi2.Historical2$TimeBarReport;
import com.cqg.webapi2.Historical2$TimeBarRequest;
import com.cqg.webapi2.MarketData2$DetailedDOM;
import com.cqg.webapi2.MarketData2$DetailedDOMAtPrice;
import com.cqg.webapi2.MarketData2$DetailedDOMOrder;
import com.cqg.webapi2.MarketData2$MarketDataSubscription;
import com.cqg.webapi2.MarketData2$MarketDataSubscriptionStatus;
import com.cqg.webapi2.MarketData2$MarketValues;
import com.cqg.webapi2.MarketData2$Quote;
import com.cqg.webapi2.MarketData2$RealTimeMarketData;
import com.cqg.webapi2.Metadata2$ContractMetadata;
import com.cqg.webapi2.Metadata2$ContractMetadataRequest;
import com.cqg.webapi2.Metadata2$SymbolResolutionRequest;
import com.cqg.webapi2.Order2$AccountPositionFilter;
import com.cqg.webapi2.Order2$CancelOrder;
import com.cqg.webapi2.Order2$CompoundOrder;
import com.cqg.webapi2.Order2$CompoundOrder$Builder;
import com.cqg.webapi2.Order2$CompoundOrderEntry;
import com.cqg.webapi2.Order2$CompoundOrderStructure;
import com.cqg.webapi2.Order2$LiquidateAll;
import com.cqg.webapi2.Order2$LiquidateAll$Builder;
import com.cqg.webapi2.Order2$ModifyOrder;
import com.cqg.webapi2.Order2$ModifyOrder$Builder;
import com.cqg.webapi2.Order2$NewCompoundOrder;
import com.cqg.webapi2.Order2$NewOrder;
import com.cqg.webapi2.Order2$Order;
import com.cqg.webapi2.Order2$Order$Builder;
import com.cqg.webapi2.Order2$OrderRequest;
import com.cqg.webapi2.Order2$OrderRequest$Builder;
import com.cqg.webapi2.Order2$OrderRequestReject;
import com.cqg.webapi2.Order2$OrderStatus;
import com.cqg.webapi2.Order2$Trade;
import com.cqg.webapi2.Order2$TransactionStatus;
import com.cqg.webapi2.TradeRouting2$AccountSummaryStatus;
import com.cqg.webapi2.TradeRouting2$MatchedTrade;
import com.cqg.webapi2.TradeRouting2$OpenPosition;
import com.cqg.webapi2.TradeRouting2$PositionStatus;
import com.cqg.webapi2.TradeRouting2$PurchaseAndSalesGroup;
import com.cqg.webapi2.TradeRouting2$TradeSnapshotCompletion;
import com.cqg.webapi2.TradeRouting2$TradeSubscription;
import com.cqg.webapi2.TradeRouting2$TradeSubscriptionStatus;
import com.cqg.webapi2.TradingAccount2$Account;
import com.cqg.webapi2.TradingAccount2$AccountsReport;
import com.cqg.webapi2.TradingAccount2$AccountsRequest;
import com.cqg.webapi2.TradingAccount2$Balance;
import com.cqg.webapi2.TradingAccount2$Brokerage;
import com.cqg.webapi2.TradingAccount2$LastStatementBalancesReport;
import com.cqg.webapi2.TradingAccount2$LastStatementBalancesRequest;
import com.cqg.webapi2.TradingAccount2$SalesSeries;
import com.cqg.webapi2.UserSession2$LoggedOff;
import com.cqg.webapi2.UserSession2$Logoff;
import com.cqg.webapi2.UserSession2$Logon;
import com.cqg.webapi2.UserSession2$LogonResult;
import com.cqg.webapi2.UserSession2$Ping;
import com.cqg.webapi2.UserSession2$Pong;
import com.cqg.webapi2.UserSession2$UserMessage;
import com.cqg.webapi2.Webapi2$ClientMsg;
import com.cqg.webapi2.Webapi2$InformationReport;
import com.cqg.webapi2.Webapi2$InformationRequest;
import com.cqg.webapi2.Webapi2$ServerMsg;
import com.google.protobuf.Timestamp;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.FxUiUtil;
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
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.DomOrder;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.PriceState;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import app.bars.Bar2;
import app.bars.TickData;
import app.bars.TickFactory;
import app.cloud.AppSettings;
import app.trade.PositionInfo;

import lombok.SneakyThrows;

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
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;

public class CqgService extends ServiceBase {
	private static final String UAT_URL = "wss://uatapi.cqg.com:443";
	private static final String DEMO_URL = "wss://demoapi.cqg.com:443";
	private static final String PROD_URL = "wss://api.cqg.com:443";
	private static final int RETRY_LIMIT = 10;
	private static final String CLIENT_APP_ID = "YOUR_CLIENT_APP_ID";
	private static final String PARTNER_APP_ID = "YOUR_PARTNER_APP_ID";
	private static final String ALT_APP_ID = "YOUR_ALT_APP_ID";
	private static final long SHORT_TIMEOUT_MS = 5000;
	private static final long LONG_TIMEOUT_MS = 2 * 60000L;
	private static final long ORDER_TIMEOUT_MS = 15000;

	public CqgService(Enums.ServiceType type) {
		this(new CqgBrokerService(type));
	}

	public CqgService(AbstractService serviceType) {
		super(serviceType);
		addLock(connectionLock);
	}

	WebSocket socket;

	@Override
	@SneakyThrows
	public boolean connect(ServiceRecord record, boolean reconnect) {
		if (!AppSettings.isTrial() && !AppSettings.isCqgEnabled())
			throw new MWException(ErrorCodes.E_CQG_API_ACCESS_FEE);
		boolean demo = Util.compareIgnoreCase(record.getType(), "DEMO");
		boolean uat = Util.compareIgnoreCase(record.getType(), "UAT");

		// The contract caches are kept across a reconnect so already-resolved symbols need no new
		// requests.
		if (!reconnect) {
			contractBySymbol.clear();
			contractById.clear();
			tickerByContractId.clear();
		}
		try {
			// -1 marks "no logon result yet". onLogon2 overwrites it with the server code, and 0
			// means success.
			logonResultCode = -1;
			String url = PROD_URL;
			if (demo)
				url = DEMO_URL;
			else if (uat)
				url = UAT_URL;
			HttpClient client = HttpClient.newBuilder().executor(Globals.getExecutor()).build();
			socket = client.newWebSocketBuilder().connectTimeout(Duration.ofMillis(60000L))
					.buildAsync(new URI(url), new CqgWebSocketListener(this)).join();
			String clientAppId = CLIENT_APP_ID;
			String privateLabel = CLIENT_APP_ID;
			// The AMP demo login uses the partner app ID as both client ID and private label.
			if (demo && getServiceType() == Enums.ServiceType.AMP_CQG) {
				clientAppId = PARTNER_APP_ID;
				privateLabel = PARTNER_APP_ID;
			}
			// GFF outside demo mode changes only the client app ID. The private label stays as set
			// above.
			if (getServiceType() == Enums.ServiceType.GFF_CQG) {
				if (!AppSettings.isDemoMode())
					clientAppId = ALT_APP_ID;
			}

			UserSession2$Logon logon = UserSession2$Logon.newBuilder()
					.setUserName(record.getDescription()).setPassword(record.getCurrency())
					.setClientAppId(clientAppId).setPrivateLabel(privateLabel).setClientVersion("7.0.11")
					.setMaxCollapsingLevel(0).setDropConcurrentSession(true).setProtocolVersionMajor(2)
					.setProtocolVersionMinor(240).build();
			sendMessage(Webapi2$ClientMsg.newBuilder().setLogon(logon).build());
		} catch (Exception e) {
			e.printStackTrace();
			throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(e));
		}
		msgConsumer.start();
		// With no logon message and more than 19 s elapsed, the failure is reported as a timeout
		// rather than a refused logon.
		long time = System.currentTimeMillis();
		try {
			// onLogon2 calls notifyAll on connectionLock when the result arrives. If it never
			// arrives, this wait gives up after 60 s and logonResultCode stays -1.
			synchronized (connectionLock) {
				connectionLock.wait(60000L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (logonResultCode != 0) {
			closeSocket();
			msgConsumer.stop();
			if (logonResultCode == -1)
				throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
			if (Util.isEmpty(logonMessage) && System.currentTimeMillis() - time > 19000L)
				throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
			throw new MWException(ErrorCodes.E_CONNECTION_FAILED, logonMessage);
		}
		// On the reconnect path, the logon only has to succeed. The socket and consumer are then
		// closed again, and the caches cleared on a fresh connect are kept.
		if (reconnect) {
			closeSocket();
			msgConsumer.stop();
			return true;
		}
		allowsNetting();
		lastSyncTime = getServerTime();
		connected = true;
		subscribeTickers();
		// The expiry task is scheduled 10 s after a connect that is not a reconnect. disconnect()
		// and onDisconnect() cancel it.
		scheduledFuture = Globals.schedule(expiryTask, 10000L);
		return true;
	}

	@Override
	public void disconnect() {
		if (socket == null)
			return;
		// While this flag is set, sendMessage does not log lost-connection traces and onLoggedOff
		// treats the log-off as expected.
		disconnectRequested = true;
		try {
			try {
				synchronized (connectionLock) {
					// The logoff is sent inside the lock so that onLoggedOff cannot notify before
					// this thread is waiting. The wait is capped at 1 s, and the teardown runs
					// whether or not the server answers.
					sendMessage(Webapi2$ClientMsg.newBuilder()
							.setLogoff(UserSession2$Logoff.newBuilder().build()).build());
					connectionLock.wait(1000);
				}
			} catch (Exception exception) {
			}
			closeSocket();
		} finally {
			contractBySymbol.clear();
			contractById.clear();
			tickerByContractId.clear();
			connected = false;
			accountsLoaded = false;
			allowsHedging();
			msgConsumer.stop();
			if (scheduledFuture != null) {
				scheduledFuture.cancel(true);
				scheduledFuture = null;
			}
			disconnectRequested = false;
		}
	}

	/**
	 * Tears down like disconnect() but without a log-off request.
	 */
	@Override
	protected void onDisconnect() {
		if (socket == null)
			return;
		disconnectRequested = true;
		closeSocket();
		contractBySymbol.clear();
		contractById.clear();
		tickerByContractId.clear();
		connected = false;
		accountsLoaded = false;
		allowsHedging();
		msgConsumer.stop();
		if (scheduledFuture != null) {
			scheduledFuture.cancel(true);
			scheduledFuture = null;
		}
		disconnectRequested = false;
	}

	@Override
	public boolean isTickerStale(MWInstrument instrument) {
		return false;
	}

	@Override
	protected List findInstruments(String symbol, String description, Enums.InstrumentType type, String currency,
			String exchange, boolean serverCall) {
		List<MWInstrument> results = new ArrayList();
		if (symbol == null)
			symbol = "";
		symbol = symbol.toUpperCase();
		for (MWInstrument inst : MWInstrument.getAll()) {
			if (inst.getSourceType() != getServiceType())
				continue;
			try {
				if (!Util.isEmpty(symbol) && !inst.getSymbol(getServiceType()).startsWith(symbol))
					continue;
				if (!Util.isEmpty(exchange) && !Util.compare(exchange, inst.getExchange()))
					continue;
				if (type != null && type != inst.getType())
					continue;
				if (inst.isExpired())
					continue;
				if (!Util.isEmpty(description)
						&& !(Util.contains(inst.getTitle(), description) || Util.contains(inst.getDescription(), description)))
					continue;
				results.add(inst);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Besides cached matches, the search can resolve the exact symbol with the server and adds
		// upcoming contracts from the symbol table. Entries whose symbol is already in the list,
		// and expired entries, are skipped.
		MWInstrument inst = findInstrument(symbol, type, currency, exchange);
		if (inst != null && !results.contains(inst))
			results.add(inst);

		for (ContractEntry entry : (List<ContractEntry>) SymbolUtil.getCqgContractsAhead(symbol)) {
			boolean cont = false;
			for (MWInstrument i : results) {
				if (i.getSymbol().equals(entry.getSymbol())) {
					cont = true;
					break;
				}
			}
			if (!cont && !entry.isExpired()) {
				results.add(entry.getInstrumentFor(getServiceType()));
			}
		}
		return results;
	}

	@Override
	public MWInstrument findInstrument(String sym, Enums.InstrumentType type, String contractPeriod, String exchange) {
		MWInstrument inst = findInstrumentBySymbol(sym);
		if (inst != null)
			return inst;

		Metadata2$ContractMetadata data = fetchContractMetadata(sym);

		// Metadata with an empty contract symbol does not create an instrument.
		if (data != null && !Util.isEmpty(data.getContractSymbol())) {
			return createInstrument(data);
		}
		return null;
	}

	/**
	 * Lookup also tries the other year form of the symbol, long or short, so contracts stored
	 * under either spelling are found. Symbols of length 0 or 1 skip the alternate lookup.
	 */
	private MWInstrument findInstrumentBySymbol(String sym) {
		MWInstrument inst = MWInstrument.get(sym, getServiceType());
		if (inst != null)
			return inst;

		if (sym.length() <= 1)
			return null;

		inst = MWInstrument.get(SymbolUtil.endsWithTwoDigitYear(sym) ? SymbolUtil.stripYearDigit(sym) : SymbolUtil.toTwoDigitYearSuffix(sym),
				getServiceType());
		return inst;
	}

	/**
	 * The instrument type comes from the server symbol prefix: "S." stock, "C."/"P." future
	 * option, "X." cash. A short symbol starting with "DJ" is an indicator, and everything else is
	 * a future. The symbol and underlying keep only the text after the last dot.
	 */
	private MWInstrument createInstrument(Metadata2$ContractMetadata data) {
		if (data == null)
			return null;
		String sym = data.getContractSymbol();
		String underlying = data.getInstrumentGroupName();
		sym = sym.substring(sym.lastIndexOf('.') + 1);
		underlying = underlying.substring(underlying.lastIndexOf('.') + 1);
		String desc = data.getDescription();
		String muSym = SymbolUtil.normalizeCqgCode(underlying);

		MWInstrument inst = findInstrumentBySymbol(sym);
		if (inst != null)
			return inst;

		Enums.InstrumentType type = Enums.InstrumentType.FUTURE;
		if (data.getContractSymbol().startsWith("S."))
			type = Enums.InstrumentType.STOCK;
		else if (data.getContractSymbol().startsWith("C.") || data.getContractSymbol().startsWith("P."))
			type = Enums.InstrumentType.FUTURE_OPTION;
		else if (sym.toUpperCase().startsWith("DJ"))
			type = Enums.InstrumentType.INDICATOR;
		else if (data.getContractSymbol().startsWith("X."))
			type = Enums.InstrumentType.CASH;

		inst = new MWInstrument(sym, type, muSym, data.getCurrency(), getSourceId());
		inst.setUnderlying(underlying);
		inst.setSourceDescription(data.getDescription());
		inst.setMinTick(data.getTickSize());
		// For cash contracts, the point is ten ticks and the point value is ten tick values. For
		// example, a tick of 0.0001 worth 10 gives a point of 0.001 worth 100.
		if (type == Enums.InstrumentType.CASH) {
			inst.setPointSize(10 * data.getTickSize());
			if (data.getTickSize() > 0)
				inst.setPointValue(10 * data.getTickValue());
		} else if (type == Enums.InstrumentType.FUTURE) {
			inst.setPointSize(1.0);
			if (data.getLastTradingDate() != 0)
				inst.setExpiryDate(new Date(baseTimeMillis + data.getLastTradingDate()));
			if (data.getTickSize() > 0) {
				// Point value is the value per unit price move. For example, a tick value of 12.5
				// over a tick size of 0.25 gives 50.
				inst.setPointValue(Util.roundDouble((data.getTickValue() / data.getTickSize()), 4));
			}
		} else if (type == Enums.InstrumentType.FUTURE_OPTION) {
			inst.setPointSize(1.0);
			inst.setOptionType(data.getContractSymbol().startsWith("C.") ? Enums.OptionType.CALL
					: Enums.OptionType.PUT);
			if (data.getLastTradingDate() != 0)
				inst.setExpiryDate(new Date(baseTimeMillis + data.getLastTradingDate()));
			if (data.getTickSize() > 0) {
				inst.setPointValue(Util.roundDouble((data.getTickValue() / data.getTickSize()), 4));
			}
			// The strike is parsed from the text after the last " at " in the description, and
			// only when it is all digits. It is treated as a scaled price and passed through
			// toPrice.
			if (desc.lastIndexOf(" at ") > 0) {
				String temp = Util.trim(desc.substring(desc.lastIndexOf(" at ") + 4));
				if (Util.isAllDigits(temp))
					inst.setStrikePrice((double) toPrice(Util.toInt(temp), data, inst));
			}
		}
		try {
			inst = MWInstrument.create(inst);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inst;
	}

	/**
	 * Tickers that are shown or have orders are first subscribed at the lower level, skipping
	 * those in the high-priority lists. High-priority tickers then get depth and a book is created
	 * if needed. High-priority order tickers drop back to quotes and their book is removed.
	 */
	@Override
	protected void updateSubscriptions(List allTickers, List allOrders, List highPriorityTickers, List highPriorityOrders,
			List lowPriorityTickers, List lowPriorityOrders) {
		for (LiveTicker ticker : (List<LiveTicker>) allTickers) {
			if (highPriorityTickers.contains(ticker))
				continue;
			updateSubscription(ticker, subscriptionLevel(ticker, true, false));
		}
		for (LiveTicker ticker : (List<LiveTicker>) allOrders) {
			if (highPriorityOrders.contains(ticker))
				continue;
			updateSubscription(ticker, subscriptionLevel(ticker, false, false));
		}
		for (LiveTicker ticker : (List<LiveTicker>) highPriorityTickers) {
			if (getBookForTicker(ticker) == null) {
				setBook(ticker, new OrderBook(ticker));
			}
			updateSubscription(ticker, subscriptionLevel(ticker, true, true));
		}
		for (LiveTicker ticker : (List<LiveTicker>) highPriorityOrders) {
			updateSubscription(ticker, subscriptionLevel(ticker, true, false));
			removeBook(ticker);
		}
	}

	/**
	 * Requests time bars and waits up to LONG_TIMEOUT_MS. Expired contracts, unresolved symbols
	 * and contracts past their last trading date return an empty result without a request. In the
	 * last case the expiry is also stored on the instrument.
	 */
	@Override
	public ServiceListResult loadBars(BarRequest req, long startDate, long endDate) {
		MWInstrument baseInstrument = req.getEffectiveInstrument();
		if (baseInstrument.isExpired())
			return new ServiceListResult();
		int interval = req.getAdjustedInterval();
		String sym = baseInstrument.getHistoricalSymbol(getServiceType()).toUpperCase();
		Metadata2$ContractMetadata contractData = fetchContractMetadata(sym);
		if (contractData == null) {
			Util.log.warning("CQGService::getHistoricalData() contract data not found for symbol: " + sym);
			return new ServiceListResult();
		}
		long expiryTime = baseTimeMillis + contractData.getLastTradingDate();
		if (contractData.getLastTradingDate() != 0 && expiryTime < getServerTime()) {
			Util.log.warning("CQGService::getHistoricalData() contract expired: " + sym);
			baseInstrument.setExpiryDate(new Date(expiryTime));
			return new ServiceListResult();
		}
		// daily bars for intervals of a day or more, minute bars otherwise
		int unit = (interval >= 24 * 60) ? 6 : 8;
		int reqId = nextRequestId();
		Historical2$TimeBarParameters params = Historical2$TimeBarParameters.newBuilder()
				.setContractId(contractData.getContractId()).setFromUtcTime(startDate - baseTimeMillis)
				.setToUtcTime(endDate - baseTimeMillis).setBarUnit(unit).build();
		Historical2$TimeBarRequest request = Historical2$TimeBarRequest.newBuilder()
				.setRequestId(reqId).setTimeBarParameters(params).setRequestType(1)
				.build();
		String reqKey = requestKey(reqId);
		// The collector list must be registered before sending, because onTimeBarReport only
		// appends to lists already present. It is synchronized because reports are appended from
		// the message thread.
		timeBarsByRequest.put(Integer.valueOf(reqId),
				Collections.synchronizedList(new ArrayList()));
		try {
			sendAndWait(reqKey, LONG_TIMEOUT_MS,
					() -> sendMessage(Webapi2$ClientMsg.newBuilder().addTimeBarRequests(request).build()));
			if (!isConnected())
				throw new MWException(ErrorCodes.E_CONNECTION_LOST);
		} catch (Exception e) {
			String code = "";
			if (e instanceof MWException)
				code = ((MWException) e).getErrorId();
			return new ServiceListResult(code, e.getMessage());
		}
		List<Historical2$TimeBar> quotesList = (List) timeBarsByRequest.remove(Integer.valueOf(reqId));
		if (quotesList == null)
			quotesList = new ArrayList<>();
		RequestError error = (RequestError) requestErrors.remove(Integer.valueOf(reqId));
		// Error code 105 alone is tolerated. Any other error, or a rate-limit error, is logged. It
		// is returned as a failure only when no bars arrived or the rate was exceeded. Otherwise
		// the partial bars are used.
		if (error != null && (error.code != 105 || error.rateExceeded)) {
			Util.log.warning("CQGService::getHistoricalData() " + sym + " error: " + error.message + " id: " + error.code);
			if (Util.isEmpty(quotesList) || error.rateExceeded)
				return new ServiceListResult("" + error.code, error.message + " (" + error.code + ")");
		}
		List<Bar2> list = new ArrayList<>();
		BarSize barSize = (interval >= 24 * 60) ? BarSize.getBarSize(BarSizeType.LINEAR, 1440) : BarSize.getBarSize(BarSizeType.LINEAR, 1);
		TradingHours tradingHours = baseInstrument.getTradingHours();
		// Daily bars are shifted forward by half the session length before finding their trading
		// day. For example, a 1380-minute session shifts by 690 minutes. Without trading hours the
		// shift is 10 hours.
		long sessionOffset = 10 * 3600_000;
		if (tradingHours != null)
			sessionOffset = tradingHours.getMinutesInDay(false) * 60000L / 2L;
		for (Historical2$TimeBar data : new ArrayList<>(quotesList)) {
			long time = baseTimeMillis + data.getBarUtcTime();
			if (interval == 24 * 60) {
				time = baseInstrument.getStartOfDayDefault(time + sessionOffset, false);
			}
			// Bars stamped more than 5 minutes after now are dropped.
			if (time > getServerTime() + 5 * 60000L) {
				System.err.println("CQGService::getHistoricalData() bad bar? " + baseInstrument.getKey() + " start: " + Util.formatMMDDYYYYHHMMSS(time) + " now: " + Util.formatMMDDYYYYHHMMSS(
						getServerTime()));
				continue;
			}
			Bar2 b2 = createBar(baseInstrument, false, barSize, time, toPrice(data.getScaledOpenPrice(), contractData, baseInstrument),
					toPrice(data.getScaledHighPrice(), contractData, baseInstrument),
					toPrice(data.getScaledLowPrice(), contractData, baseInstrument),
					toPrice(data.getScaledClosePrice(), contractData, baseInstrument),
					(float) decimalToDouble(data.getVolume()), 0.0F, 0.0F, decimalToInt(data.getOpenInterest()),
					toPrice(data.getScaledSettlementPrice(), contractData, baseInstrument), 0.0F, 0, 0, 0);
			if (b2 != null) {
				list.add(b2);
			}
		}
		Util.sort(list);
		return new ServiceListResult(list);
	}

	/**
	 * Requests time and sales and waits three times LONG_TIMEOUT_MS. Requests whose end is more
	 * than 10 days back return an empty result without any request. With no quotes and no blocking
	 * error, the result is null rather than an empty TickResult.
	 */
	@Override
	public TickResult loadTicks(BarRequest req, long startTime, long endTime) {
		if (endTime < getServerTime() - 10 * 24 * 3600_000L)
			return new TickResult();
		MWInstrument inst = req.getEffectiveInstrument();
		if (inst.isCustomContinuous())
			inst = inst.getActiveContract();
		if (inst.isExpired())
			return new TickResult();
		String sym = inst.getHistoricalSymbol(getServiceType()).toUpperCase();
		Metadata2$ContractMetadata contractData = fetchContractMetadata(sym);
		if (contractData == null) {
			Util.log.warning("CQGService::getTickData() contract data not found for symbol: " + sym);
			return new TickResult();
		}
		int requestId = nextRequestId();
		Historical2$TimeAndSalesParameters params = Historical2$TimeAndSalesParameters.newBuilder()
				.setContractId(contractData.getContractId()).setFromUtcTime(startTime - baseTimeMillis)
				.setToUtcTime(endTime - baseTimeMillis).setLevel(3).build();
		Historical2$TimeAndSalesRequest request = Historical2$TimeAndSalesRequest.newBuilder()
				.setRequestId(requestId).setTimeAndSalesParameters(params).setRequestType(1)
				.build();
		String reqKey = requestKey(requestId);
		timeAndSalesByRequest.put(Integer.valueOf(requestId),
				Collections.synchronizedList(new ArrayList()));
		try {
			sendAndWait(reqKey, LONG_TIMEOUT_MS * 3, () -> sendMessage(Webapi2$ClientMsg.newBuilder().addTimeAndSalesRequests(request).build()));
			if (!isConnected())
				throw new MWException(ErrorCodes.E_CONNECTION_LOST);
		} catch (Exception e) {
			String code = "";
			if (e instanceof MWException)
				code = ((MWException) e).getErrorId();
			return new TickResult(code, e.getMessage());
		}
		List<MarketData2$Quote> quotesList = (List) timeAndSalesByRequest.remove(Integer.valueOf(requestId));
		RequestError error = (RequestError) requestErrors.remove(Integer.valueOf(requestId));
		if (error != null)
			System.err.println(error.message);
		if (error != null && (error.code != 105 || error.rateExceeded)) {
			Util.log.warning("CQGService::getTickData() " + sym + " error: " + error.message + " id: " + error.code);
			if (Util.isEmpty(quotesList) || error.rateExceeded)
				return new TickResult("" + error.code, error.message + " (" + error.code + ")");
		}
		if (Util.isEmpty(quotesList))
			return null;
		List<TickData> ticks = new ArrayList<>(1000);
		float bid = 0.0F, ask = 0.0F;
		int bidSize = 0, askSize = 0;
		long time = 0;
		TickData lastTick = null;
		// Quotes are replayed in reverse order. Bid and ask state carries forward, so every trade
		// tick takes the most recent quote seen before it.
		for (MarketData2$Quote quote : (Iterable<MarketData2$Quote>) Util.reverse(quotesList)) {
			if (quote == null)
				continue;
			// A quote with time 0 keeps the previous quote's time.
			if (quote.getQuoteUtcTime() != 0)
				time = baseTimeMillis + quote.getQuoteUtcTime();
			switch (quote.getType()) {
			case 0:
				float price = toPrice(quote.getScaledPrice(), contractData, inst);
				int size = decimalToInt(quote.getVolume());
				int cond = quote.getSalesCondition();
				Boolean askTick = null;
				if (quote.hasSalesCondition() && Util.in(Integer.valueOf(cond), Integer.valueOf(4), Integer.valueOf(5))) {
					if (cond == 4) {
						ask = price;
						// For condition 4 the trade marks the ask, and a missing or crossed bid is
						// placed one tick below. Condition 5 does the mirror for the bid.
						if (bid == 0.0F || bid >= ask)
							bid = price - inst.getMinTickFloat();
						askTick = Boolean.TRUE;
					} else {
						bid = price;
						if (ask == 0 || ask <= bid)
							ask = price + inst.getMinTickFloat();
						askTick = Boolean.FALSE;
					}
				}
				if (inst.isValueValid(price)) {
					TickData tick = TickFactory.createTick(price, size, bid, (float) bidSize, ask, (float) askSize, time);
					if (askTick == null)
						tick.updateAskTick(lastTick);
					else
						tick.setAskTick(askTick.booleanValue());
					ticks.add(tick);
					lastTick = tick;
				}
				break;
			case 1:
				bid = toPrice(quote.getScaledPrice(), contractData, inst);
				bidSize = decimalToInt(quote.getVolume());

				if (!inst.isCash() && !inst.isCFD() && inst.getType() != Enums.InstrumentType.PRECMTL)
					break;
				if (inst.isValueValid(bid)) {
					TickData tick = TickFactory.createTick(bid, 0.0F, bid, (float) bidSize, ask, (float) askSize, time);
					tick.updateAskTick(lastTick);
					ticks.add(tick);
					lastTick = tick;
				}
				break;
			case 2:
				ask = toPrice(quote.getScaledPrice(), contractData, inst);
				askSize = decimalToInt(quote.getVolume());
				break;
			}
		}
		return new TickResult(ticks);
	}

	/**
	 * Sends all orders as one compound of type 2 that shares a new OCA ID, then waits up to
	 * ORDER_TIMEOUT_MS on that ID. MIT orders cause the whole group to be rejected before anything
	 * is sent. On a reject, every order in the group is marked rejected and an exception is
	 * thrown.
	 */
	@Override
	@SneakyThrows
	public void placeOcoOrders(List orders) {
		for (MWOrder order : (List<MWOrder>) orders) {
			if (order.getType() == Enums.OrderType.MIT)
				throw new MWException(ErrorCodes.E_MIT_OCO_ORDERS_NOT_SUPPORTED);
		}
		Order2$CompoundOrder$Builder compoundBuilder = Order2$CompoundOrder.newBuilder();
		String ocaId = OrderDirectory.genOCOID();
		compoundBuilder.setType(2).setClCompoundId(ocaId);
		for (MWOrder order : (List<MWOrder>) orders) {
			order.setOCAId(ocaId);
			compoundBuilder.addCompoundOrderEntries(Order2$CompoundOrderEntry.newBuilder()
					.setOrder(buildOrder(order)).build());
		}
		int requestId = nextRequestId();
		Order2$OrderRequest$Builder orderReqBuilder = Order2$OrderRequest.newBuilder();
		orderReqBuilder.setRequestId(requestId);
		orderReqBuilder.setNewCompoundOrder(
				Order2$NewCompoundOrder.newBuilder().setCompoundOrder(compoundBuilder.build()).build());
		orderReqBuilder.setIsAutomated(false);
		// The request ID is mapped to the OCA ID so that onOrderRequestReject2 can store the
		// reject under the key this method reads back.
		requestOrderIds.put(Integer.valueOf(requestId), ocaId);
		sendAndWait(ocaId, ORDER_TIMEOUT_MS,
				() -> sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(orderReqBuilder.build()).build()));
		if (!isConnected())
			throw new MWException(ErrorCodes.E_CONNECTION_LOST);
		Order2$OrderRequestReject reject = (Order2$OrderRequestReject) orderRejects.remove(ocaId);
		if (reject != null) {
			Util.log.info("CQGService::placeOCOOrders() rejected: " + ocaId + " " + reject.getRejectCode() + " " + reject.getDetails().getText());
			for (MWOrder order : (List<MWOrder>) orders) {
				order.setRejected(true);
				order.setRejectCode("" + reject.getRejectCode());
				order.setRejectReason(reject.getDetails().getText());
			}
			throw new MWException(ErrorCodes.E_PLACE_OCO_ORDER, reject.getDetails().getText());
		}
		for (MWOrder order : (List<MWOrder>) orders) {
			order.commitChanges();
		}
	}

	/**
	 * A parent with server-side attached orders is sent as a type 1 compound. Entry 0 is the
	 * parent. Entry 1 is either a type 2 sub-compound holding both the limit and the stop, or the
	 * single attached order. applyOrderStatus reads the compound back in this same layout.
	 */
	@Override
	@SneakyThrows
	public void placeOrder(MWOrder order) {
		String sym = order.getAcctInstrument().getSymbol(getServiceType());
		Metadata2$ContractMetadata contractData = fetchContractMetadata(sym);
		if (contractData == null)
			throw new MWException(ErrorCodes.E_PLACE_ORDER_SYMBOL_NOT_FOUND, sym);
		Order2$Order o = buildOrder(order);
		int requestId = nextRequestId();
		Order2$OrderRequest$Builder orderReqBuilder = Order2$OrderRequest.newBuilder();
		orderReqBuilder.setRequestId(requestId);
		orderReqBuilder.setIsAutomated(false);
		String orderTag = order.getTag();
		MWOrder limit = order.getLimitOrder();
		MWOrder stop = order.getStopTrailOrder();
		if (order.hasServerAttachedStopLimit()) {
			int qty = Math.round(order.getAdjustedQuantity());
			orderTag = OrderDirectory.genOSOID();
			Order2$CompoundOrder$Builder compoundBuilder = Order2$CompoundOrder.newBuilder();
			compoundBuilder.setType(1).setClCompoundId(orderTag);
			List<Order2$CompoundOrderEntry> entries = new ArrayList<>();
			entries.add(Order2$CompoundOrderEntry.newBuilder().setOrder(o).build());
			// Attached orders are forced to the parent's rounded quantity before they are built.
			if (limit != null && Math.round(limit.getAdjustedQuantity()) != qty) {
				Util.log.warning("CQGService::placeOrder() attached limit order quantity does not match parent order qty: " + limit.getAdjustedQuantity() + " parent: " + qty);
				limit.setAdjustedQuantity(qty);
			}
			if (stop != null && Math.round(stop.getAdjustedQuantity()) != qty) {
				Util.log.warning("CQGService::placeOrder() attached stop order quantity does not match parent order qty: " + stop.getAdjustedQuantity() + " parent: " + qty);
				stop.setAdjustedQuantity(qty);
			}
			if (limit != null && stop != null) {
				Order2$CompoundOrder$Builder subCompoundBuilder = Order2$CompoundOrder.newBuilder();
				String ocaId = OrderDirectory.genOCOID();
				subCompoundBuilder.setType(2).setClCompoundId(ocaId);
				limit.setOCAId(ocaId);
				stop.setOCAId(ocaId);
				subCompoundBuilder.addCompoundOrderEntries(Order2$CompoundOrderEntry
						.newBuilder().setOrder(buildOrder(limit)).build());
				subCompoundBuilder.addCompoundOrderEntries(Order2$CompoundOrderEntry
						.newBuilder().setOrder(buildOrder(stop)).build());
				entries.add(Order2$CompoundOrderEntry.newBuilder()
						.setCompoundOrder(subCompoundBuilder.build()).build());
			} else if (limit != null) {
				entries.add(
						Order2$CompoundOrderEntry.newBuilder().setOrder(buildOrder(limit)).build());
			} else if (stop != null) {
				entries.add(
						Order2$CompoundOrderEntry.newBuilder().setOrder(buildOrder(stop)).build());
			}
			compoundBuilder.addAllCompoundOrderEntries(entries);
			orderReqBuilder.setNewCompoundOrder(Order2$NewCompoundOrder.newBuilder()
					.setCompoundOrder(compoundBuilder.build()).build());
		} else {
			orderReqBuilder.setNewOrder(Order2$NewOrder.newBuilder().setOrder(o).build());
		}
		// The tag is interned because it is both the wait key and the reject key.
		// onOrderRequestReject2 and notifyOrderWaiters notify the interned string.
		String orderId = orderTag.intern();
		requestOrderIds.put(Integer.valueOf(requestId), orderId);
		sendAndWait(orderId, ORDER_TIMEOUT_MS,
				() -> sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(orderReqBuilder.build()).build()));
		if (!isConnected())
			throw new MWException(ErrorCodes.E_CONNECTION_LOST);
		Order2$OrderRequestReject reject = (Order2$OrderRequestReject) orderRejects.remove(orderId);
		if (reject != null) {
			Util.log.info("CQGService::placeOrder() order rejected: " + order.getOrderId() + " " + reject.getRejectCode() + " " + reject.getDetails()
					.getText());
			Util.log.info(orderReqBuilder.toString());
			order.setRejected(true);
			order.setRejectCode("" + reject.getRejectCode());
			order.setRejectReason(reject.getDetails().getText());
			throw new MWException(ErrorCodes.E_PLACE_ORDER, reject.getDetails().getText());
		}
		// Changes are committed on all legs only after no reject was found.
		order.commitChanges();
		order.setCancelReplaceInProgress(false);
		if (limit != null) {
			limit.commitChanges();
			limit.setCancelReplaceInProgress(false);
		}
		if (stop != null) {
			stop.commitChanges();
			stop.setCancelReplaceInProgress(false);
		}
		OrderDirectory.setEstPositionInQueue(order);
	}

	@Override
	@SneakyThrows
	public void closePosition(PositionInfo pi) {
		String sym = MWInstrument.byKey(pi.getInstrumentKey()).getSymbol(getServiceType());
		Metadata2$ContractMetadata contractData = fetchContractMetadata(sym);
		if (contractData == null)
			throw new MWException(ErrorCodes.E_PLACE_ORDER_SYMBOL_NOT_FOUND, sym);
		Order2$AccountPositionFilter filter = Order2$AccountPositionFilter.newBuilder()
				.setAccountId(Util.toInt(pi.getAccountId())).setContractId(contractData.getContractId())
				.build();
		Order2$LiquidateAll$Builder liquidate = Order2$LiquidateAll.newBuilder()
				.addAccountPositionFilters(filter)
				.setWhenUtcTimestamp(toTimestamp(getServerTime()));
		int requestId = nextRequestId();
		Order2$OrderRequest$Builder orderReqBuilder = Order2$OrderRequest.newBuilder()
				.setRequestId(requestId)
				.setIsAutomated(false)
				.setLiquidateAll(liquidate.build());
		String orderId = "" + requestId;
		requestOrderIds.put(Integer.valueOf(requestId), orderId);
		sendAndWait(orderId, ORDER_TIMEOUT_MS,
				() -> sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(orderReqBuilder.build()).build()));
		if (!isConnected())
			throw new MWException(ErrorCodes.E_CONNECTION_LOST);
		Order2$OrderRequestReject reject = (Order2$OrderRequestReject) orderRejects.remove(orderId);
		if (reject != null) {
			Util.log.info("CQGService::closePosition() rejected: " + pi.getAccountId() + " " + pi.getInstrumentKey() + " " + reject.getRejectCode()
					+ " " + reject.getDetails().getText());
			Util.log.info(orderReqBuilder.toString());
			throw new MWException(ErrorCodes.E_CLOSE_POSITION, reject.getDetails().getText());
		}
	}

	/**
	 * Waits on the order ID but reads the reject under the order's tag, because the request is
	 * mapped to the tag. After a successful cancel, every other active OCA sibling is cancelled
	 * too. The in-progress flags stop the recursion from coming back to an order already being
	 * cancelled.
	 */
	@Override
	@SneakyThrows
	public void cancelOrder(MWOrder order) {
		int requestId = nextRequestId();
		String orderId = order.getOrderId().intern();
		Order2$OrderRequest req = Order2$OrderRequest.newBuilder().setRequestId(requestId).setIsAutomated(false)
				.setCancelOrder(Order2$CancelOrder.newBuilder()
						.setAccountId(Util.toInt(order.getAccountId())).setOrderId(order.getOrderId())
						.setOrigClOrderId(order.getTag()).setClOrderId(OrderDirectory.genOrderTag(order))
						.setWhenUtcTimestamp(toTimestamp(getServerTime()))
						.build())
				.build();
		requestOrderIds.put(Integer.valueOf(requestId), order.getTag());
		sendAndWait(orderId, ORDER_TIMEOUT_MS,
				() -> sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(req).build()));
		if (!isConnected())
			throw new MWException(ErrorCodes.E_CONNECTION_LOST);
		Order2$OrderRequestReject reject = (Order2$OrderRequestReject) orderRejects.remove(order.getTag());
		if (reject != null) {
			Util.log.info("CQGService::cancelOrder() order rejected: " + order.getOrderId() + " " + reject.getRejectCode() + " " + reject.getDetails()
					.getText());
			Util.log.info(req.toString());
			throw new MWException(ErrorCodes.E_CANCEL_ORDER, reject.getDetails().getText());
		}
		List<MWOrder> all = OrderDirectory.findByOCAId(order.getOCAId());
		for (MWOrder o2 : all) {
			if (!Util.compare(o2.getOrderId(), order.getOrderId()) && o2.isActive() && !o2.isCancelInProgress() && !o2
					.isCancelReplaceInProgress()) {
				o2.setCancelInProgress(true);
				try {
					cancelOrder(o2);
				} finally {
					o2.setCancelInProgress(false);
				}
			}
		}
	}

	/**
	 * Trailing orders are not modified in place. An active parent is cancel-replaced. An order
	 * with more than one active OCA sibling goes through modifyOcoOrders. Otherwise the order
	 * itself is cancel-replaced.
	 */
	@Override
	@SneakyThrows
	public void modifyOrder(MWOrder order) {
		String sym = order.getAcctInstrument().getSymbol(getServiceType());
		Metadata2$ContractMetadata contractData = fetchContractMetadata(sym);
		if (contractData == null)
			throw new MWException(ErrorCodes.E_MODIFY_ORDER_SYMBOL_NOT_FOUND, sym);
		if (order.isTrail()) {
			MWOrder parent = order.getParentOrder();
			if (parent != null && parent.isActive()) {
				replaceOrder(parent);
				return;
			}
			if (!Util.isEmpty(order.getOCAId())) {
				List<MWOrder> sibs = OrderDirectory.findByOCAId(order.getOCAId());
				for (MWOrder o : new ArrayList<>(sibs)) {
					if (o != order && !o.isActive())
						sibs.remove(o);
				}
				if (sibs.size() > 1) {
					sendOcaModify(sibs);
					return;
				}
			}
			replaceOrder(order);
			return;
		}
		order.resolveClosingOrders();
		MWOrder sl = order.getStopTrailOrder();
		MWOrder pt = order.getLimitOrder();
		// An adjusted trailing stop on the parent also forces a cancel-replace of the parent.
		if (sl != null && sl.isAdjusted() && sl.isTrail()) {
			replaceOrder(order);
			return;
		}
		order.setCancelReplaceInProgress(false);
		int accountId = Util.toInt(order.getAccountId());
		boolean adjustedLimit = isLimitAdjusted(order);
		int duration = 0;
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
		}
		String orderTag = OrderDirectory.genOrderTag(order);
		Order2$ModifyOrder$Builder modifyBuilder = Order2$ModifyOrder.newBuilder();
		modifyBuilder.setAccountId(accountId);
		if (!Util.isEmpty(order.getTag()))
			modifyBuilder.setOrigClOrderId(order.getTag());
		modifyBuilder.setOrderId(order.getOrderId());
		modifyBuilder.setClOrderId(orderTag);
		modifyBuilder.setWhenUtcTimestamp(toTimestamp(getServerTime()));
		// The modify carries the full quantity, not a difference. For the TRAIL type, the trail
		// offset is sent only when the offset was changed.
		modifyBuilder.setQty(intToDecimal(Math.round(order.getAdjustedQuantity())));

		modifyBuilder.setDuration(duration);
		if (order.getAdjustedTif() == Enums.TIF.GTD)
			modifyBuilder.setGoodThruDate(order.getAdjustedGTD().getTime() - baseTimeMillis);
		switch (order.getType()) {
		case LMT:
			modifyBuilder.setScaledLimitPrice(toScaledPrice(order.getAdjustedLimitPrice(), contractData));
			break;
		case STP:
			modifyBuilder.setScaledStopPrice(toScaledPrice(order.getAdjustedAuxPrice(), contractData));
			break;
		case STPLMT:
			modifyBuilder.setScaledLimitPrice(toScaledPrice(order.getAdjustedLimitPrice(), contractData));
			modifyBuilder.setScaledStopPrice(toScaledPrice(order.getAdjustedAuxPrice(), contractData));
			break;
		case TRAIL:
			if (order.getAdjustedAuxPrice() != order.getAuxPrice()) {
				modifyBuilder.setScaledTrailOffset(toScaledPrice(order.getAdjustedAuxPrice(), contractData));
			}
			break;
		}
		if (order.getAdjustedTif() == Enums.TIF.GTD && order.getAdjustedGTD() != null)
			modifyBuilder.setGoodThruUtcTimestamp(toTimestamp(order.getAdjustedGTD().getTime()));
		int requestId = nextRequestId();
		Order2$OrderRequest req = Order2$OrderRequest.newBuilder().setRequestId(requestId)
				.setIsAutomated(false)
				.setModifyOrder(modifyBuilder.build()).build();

		// The new tag is stored before sending so the request-to-tag mapping and later status
		// messages agree. The wait uses the chain ID, which stays the same across modifications.
		order.setTag(orderTag);
		requestOrderIds.put(Integer.valueOf(requestId), orderTag);
		String chainId = order.getChainId().intern();
		sendAndWait(chainId, ORDER_TIMEOUT_MS,
				() -> sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(req).build()));

		if (!isConnected())
			throw new MWException(ErrorCodes.E_CONNECTION_LOST);
		// A reject may be stored under the new tag or under the chain ID. A reject code in a
		// transaction status reaches this method through chainRejects.
		Order2$OrderRequestReject reject = (Order2$OrderRequestReject) orderRejects.remove(orderTag);
		if (reject == null)
			reject = (Order2$OrderRequestReject) orderRejects.remove(chainId);
		if (reject != null) {
			Util.log.info("CQGService::modifyOrder() order rejected: " + order.getOrderId() + " " + reject.getRejectCode() + " " + reject.getDetails()
					.getText());
			Util.log.info(req.toString());

			throw new MWException(ErrorCodes.E_MODIFY_ORDER, reject.getDetails().getText());
		}
		RequestError rejectMessage = (RequestError) chainRejects.remove(chainId);
		if (rejectMessage != null) {
			throw new MWException(ErrorCodes.E_MODIFY_ORDER, rejectMessage.message);
		}
		order.commitChanges();
		if (adjustedLimit)
			OrderDirectory.setEstPositionInQueue(order);
		// Attached orders are modified only after the parent succeeds. An unadjusted trailing stop
		// is still announced as modified, since its stop may have moved with the parent.
		if (sl != null) {
			if (sl.isAdjusted())
				modifyOrder(sl);
			else if (sl.isTrail())
				OrderDirectory.orderModified(sl.getOrderId());
		}
		if (pt != null && pt.isAdjusted())
			modifyOrder(pt);
	}

	/**
	 * Builds the order message. The side is 1 for buy and 2 for sell. A null TIF is sent as GTC.
	 * The quantity is the rounded absolute value. Building also assigns a new tag to the order as
	 * a side effect.
	 */
	@SneakyThrows
	private Order2$Order buildOrder(MWOrder order) {
		String sym = order.getAcctInstrument().getSymbol(getServiceType());
		Metadata2$ContractMetadata contractData = fetchContractMetadata(sym);
		if (contractData == null) {
			throw new MWException(ErrorCodes.E_PLACE_ORDER_SYMBOL_NOT_FOUND, sym);
		}
		int accountId = Util.toInt(order.getAccountId());
		int type = 0;
		switch (order.getType()) {
		case LMT:
			type = 2;
			break;
		case STP:
			type = 3;
			break;
		case STPLMT:
			type = 4;
			break;
		case TRAIL:
			type = 3;
			break;
		case MKT:
			type = 1;
			break;
		}
		int duration = 0;

		Enums.TIF tif = order.getAdjustedTif();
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
		}
		// Orders are buys (1) unless isSell is true.
		int side = 1;
		if (order.isSell())
			side = 2;
		String orderTag = OrderDirectory.genOrderTag(order);
		order.setTag(orderTag);

		Order2$Order$Builder orderBuilder = Order2$Order.newBuilder().setContractId(contractData.getContractId())
				.setAccountId(accountId).setClOrderId(orderTag)
				.setWhenUtcTimestamp(toTimestamp(getServerTime())).setOrderType(type)
				.setDuration(duration).setSide(side)
				.setQty(intToDecimal(Math.round(Math.abs(order.getAdjustedQuantity()))));
		switch (order.getType()) {
		case LMT:
			orderBuilder.setScaledLimitPrice(toScaledPrice(order.getAdjustedLimitPrice(), contractData));
			break;
		case STP:
			orderBuilder.setScaledStopPrice(toScaledPrice(order.getAdjustedAuxPrice(), contractData));
			break;
		case STPLMT:
			orderBuilder.setScaledLimitPrice(toScaledPrice(order.getAdjustedLimitPrice(), contractData));
			orderBuilder.setScaledStopPrice(toScaledPrice(order.getAdjustedAuxPrice(), contractData));
			break;
		case TRAIL:
			// The stop price for a trailing order is the offset applied to the parent's trigger
			// price when the parent is active. Otherwise it is applied to the current ask for buys
			// or bid for sells.
			float offset = order.getAdjustedAuxPrice();
			// exec instruction 4 marks the stop as trailing
			orderBuilder.addExecInstructions(4);
			orderBuilder.setScaledTrailOffset(toScaledPrice(offset, contractData));
			MWOrder parent = order.getParentOrder();
			if (parent != null && parent.isActive())
				orderBuilder.setScaledStopPrice(toScaledPrice(
						order.isBuy() ? (parent.getTriggerPrice() + offset) : (parent.getTriggerPrice() - offset),
						contractData));
			else {
				LiveTicker ticker = LiveTicker.get(order.getInstrument());
				orderBuilder.setScaledStopPrice(toScaledPrice(
						order.isBuy() ? (ticker.getAskPrice() + offset) : (ticker.getBidPrice() - offset),
						contractData));
			}
			break;
		}
		if (order.getAdjustedTif() == Enums.TIF.GTD && order.getAdjustedGTD() != null)
			orderBuilder.setGoodThruDate(order.getAdjustedGTD().getTime() - baseTimeMillis);
		return orderBuilder.build();
	}

	@Override
	public void getDefaultInstruments() {
		subscribeOrders();
	}

	/**
	 * Loads accounts once per connection and waits up to 60 s each for the accounts report and for
	 * the balance subscription. A timeout is only logged. If no brokerages come back,
	 * accountsLoaded stays false so a later call tries again.
	 */
	@Override
	@SneakyThrows
	public void refreshInfo() {
		if (!accountsLoaded && isConnected()) {
			int reqId = nextRequestId();
			Util.log.info("CQGService::loadAccounts() loading accounts");
			Webapi2$InformationRequest infoReq = Webapi2$InformationRequest.newBuilder().setId(reqId)
					.setSubscribe(true)
					.setAccountsRequest(TradingAccount2$AccountsRequest.newBuilder().build()).build();
			String infoKey = requestKey(reqId);
			try {
				sendAndWait(infoKey, 60000L,
						() -> sendMessage(Webapi2$ClientMsg.newBuilder().addInformationRequests(infoReq).build()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isConnected())
				throw new MWException(ErrorCodes.E_CONNECTION_LOST);
			TradingAccount2$AccountsReport report = (TradingAccount2$AccountsReport) accountsReports
					.remove(Integer.valueOf(reqId));
			clearAccounts();
			if (report != null && !Util.isEmpty(report.getBrokeragesList())) {
				Util.log.info("CQGService::loadAccounts() " + report);
				for (TradingAccount2$Brokerage b : report.getBrokeragesList()) {
					for (TradingAccount2$SalesSeries series : b.getSalesSeriesList()) {
						for (TradingAccount2$Account account : series.getAccountsList()) {
							AccountBalances b2 = new AccountBalances("" + account.getAccountId());
							b2.setAccountName(account.getName());
							b2.setBroker(b.getName());
							addAccount(b2);
						}
					}
				}
				// If any two accounts share a name, every account whose name does not already
				// contain its ID gets " (ID)" appended.
				boolean dup = false;
				List<String> temp = new ArrayList<>();
				for (Account account : getAccounts()) {
					if (temp.contains(account.getAccountName())) {
						dup = true;
						break;
					}
					temp.add(account.getAccountName());
				}
				if (dup) {
					for (Account account : getAccounts()) {
						String aid = account.getAccountID();
						if (account.getAccountName().indexOf(aid) < 0) {
							account.setAccountName(account.getAccountName() + " (" + account.getAccountID() + ")");
						}
					}
				}
				{
					int balanceReqId = nextRequestId();
					Webapi2$InformationRequest balanceReq = Webapi2$InformationRequest.newBuilder()
							.setId(balanceReqId).setSubscribe(true)
							.setLastStatementBalancesRequest(TradingAccount2$LastStatementBalancesRequest.newBuilder()
									.build())
							.build();
					String balanceKey = requestKey(balanceReqId);
					try {
						sendAndWait(balanceKey, 60000L,
								() -> sendMessage(Webapi2$ClientMsg.newBuilder().addInformationRequests(balanceReq).build()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!isConnected()) {
						throw new MWException(ErrorCodes.E_CONNECTION_LOST);
					}
				}
				accountsLoaded = true;
				Util.log.info("CQGService::loadAccounts() load accounts complete: " + getAccounts().size());
				notifyAccountsLoaded();
			} else {
				Util.log.warning("CQGService::loadAccounts() accounts report not found!");
			}
		}
	}

	/**
	 * Each balance row updates its currency balance. Account-level fields come from the row with
	 * the largest balance among that account's currencies.
	 */
	private void applyBalanceReport(TradingAccount2$LastStatementBalancesReport report) {
		if (report == null || Util.isEmpty(report.getBalancesList())) {
			Util.log.warning("CQGService::onBalanceReport() balances report not found!");
			return;
		}
		Map<String, TradingAccount2$Balance> map = new HashMap<>();
		for (TradingAccount2$Balance balance : report.getBalancesList()) {
			Util.log.info("CQGService::onBalanceReport() " + balance);
			String accountId = "" + balance.getAccountId();
			Balance b2 = BalanceDirectory.get("" + accountId, balance.getCurrency());
			if (b2 == null)
				b2 = new Balance(accountId, balance.getCurrency());
			b2.setAvailable(balance.getBalance());
			BalanceDirectory.register(b2);
			TradingAccount2$Balance prev = map.get(accountId);
			if (prev == null || balance.getBalance() > prev.getBalance())
				prev = balance;
			map.put(accountId, prev);
		}
		for (String accountId : map.keySet()) {
			AccountBalances ab = (AccountBalances) getAccountById("" + accountId);
			if (ab != null) {
				TradingAccount2$Balance balance = map.get(accountId);
				ab.setBaseCurrency(balance.getCurrency());
				ab.setBalance(balance.getBalance());
				ab.setStatementBalance(balance.getBalance());
				ab.setAccountValue(balance.getTotalValue());
				ab.setOpenTradeEquity(balance.getOte());
				ab.setUnrealizedPL(balance.getUpl());
				ab.setMarketValueOption(balance.getMvo());
				ab.setCollaterals(balance.getCollateral());
				ab.setCashExcess(balance.getCashExcess());
				ab.setInitialMarginBalance(balance.getInitialMargin());
			}
		}
		updateAccountBalances();
	}

	@Override
	public void syncOrders() {
		subscribeOrders();
	}

	@Override
	public void refreshPositions() {
		subscribePositionUpdates();
	}

	/**
	 * The key is interned so the thread waiting on a request and the report handler that notifies
	 * it lock the same String instance. Two equal but distinct strings would never wake each
	 * other.
	 */
	private String requestKey(int reqId) {
		return ("CQG_REQUEST:" + reqId).intern();
	}

	private boolean isTradeSnapshotFresh() {
		return tradeSnapshotPending && System.currentTimeMillis() - lastTradeSubscribeTime < 30000L;
	}

	/**
	 * Nothing in this class clears positionSnapshotPending, so repeated position loads are held
	 * back only by the 30 s window.
	 */
	private boolean isPositionSnapshotFresh() {
		return positionSnapshotPending && System.currentTimeMillis() - lastPositionSubscribeTime < 30000L;
	}

	/**
	 * Asking again within 30 s while a snapshot is still pending is ignored, so repeated loads do
	 * not clear the order directory and resubscribe over and over. onTradeSnapshotComplete clears
	 * the pending flag.
	 */
	private void subscribeOrders() {
		if (isTradeSnapshotFresh() || !isConnected())
			return;
		tradeSnapshotPending = true;
		OrderDirectory.clearOrders(this);
		lastTradeSubscribeTime = System.currentTimeMillis();

		final TradeRouting2$TradeSubscription tradeSub = TradeRouting2$TradeSubscription.newBuilder()
				.setId(nextRequestId())
				.setPublicationType(4)
				.addSubscriptionScopes(1).setSubscribe(true)
				.setMatchIntradayFirst(false)
				.setMatchingAlgorithm(1)
				.setHistoricalMatchingAlgorithm(1)
				.build();
		final Webapi2$ClientMsg msg = Webapi2$ClientMsg.newBuilder()
				.addTradeSubscriptions(tradeSub).build();
		enqueue(() -> sendMessage(msg));
	}

	/**
	 * Same guard as subscribeOrders. Positions are cleared before subscribing so the snapshot
	 * rebuilds them.
	 */
	private void subscribePositionUpdates() {
		if (isPositionSnapshotFresh() || !isConnected())
			return;
		positionSnapshotPending = true;
		clearPositions();
		lastPositionSubscribeTime = System.currentTimeMillis();

		final TradeRouting2$TradeSubscription tradeSub = TradeRouting2$TradeSubscription.newBuilder()
				.setId(nextRequestId())
				.setPublicationType(4)
				.addSubscriptionScopes(2)
				.addSubscriptionScopes(3)
				.setSubscribe(true).setMatchIntradayFirst(false)
				.setMatchingAlgorithm(1)
				.setHistoricalMatchingAlgorithm(1)
				.build();
		final Webapi2$ClientMsg msg = Webapi2$ClientMsg.newBuilder()
				.addTradeSubscriptions(tradeSub).build();
		enqueue(() -> sendMessage(msg));
	}

	private void subscribeTickers() {
		if (isUpdateSyncActive())
			return;
		for (LiveTicker ticker : getSubscribedSymbols()) {
			updateSubscription(ticker, subscriptionLevel(ticker, containsLevel1(ticker), containsLevel2(ticker)));
		}
	}

	// market data level to request: depth, quotes only, or none
	private int subscriptionLevel(LiveTicker ticker, boolean showQuotes, boolean showDom) {
		if (showDom) {
			return AppConfig.isCqgMbo() ? 7 : 4;
		}
		if (showQuotes) {
			return 3;
		}
		return 0;
	}

	public void updateInstrumentInfo(MWInstrument inst) {
		String sym = inst.getSymbol();
		Metadata2$ContractMetadata contractData = fetchContractMetadata(sym);
		if (contractData == null) {
			Util.log.warning("CQGService::updateInformation() contract not found: " + sym);
			return;
		}
		boolean changed = false;
		if (contractData.getTickSize() > 0) {
			double pointSize = Util.roundDouble((contractData.getTickValue() / contractData.getTickSize()), 4);
			if (!Util.isEmpty(contractData.getDescription()) && !Util.compare(contractData.getDescription(), inst.getDescription())) {
				inst.setSourceDescription(contractData.getDescription());
				changed = true;
			}
			if (!Util.isEmpty(contractData.getCurrency()) && !Util.compare(contractData.getCurrency(), inst.getCurrency())) {
				inst.setCurrency(contractData.getCurrency());
				changed = true;
			}
			// Cash instruments keep their own point value, because createInstrument derives it
			// differently from tick value / tick size.
			if (pointSize != inst.getPointValue() && !inst.isCash()) {
				Util.log.warning("CQGService::updateInformation() " + sym + " updating point value: " + inst.getPointValue() + " to: " + pointSize);
				inst.setPointValue(pointSize);
				changed = true;
			}
			// A user tick override always wins over the server tick size.
			if (contractData.getTickSize() != inst.getMinTick() && !inst.isTickOverride()) {
				Util.log.warning("CQGService::updateInformation() " + sym + " updating tick size: " + inst.getMinTick() + " to: " + contractData
						.getTickSize());
				inst.setMinTick(contractData.getTickSize());
				changed = true;
			}
			// The last trading date is shifted 8 hours forward before taking the instrument's end
			// of day. The expiry is rewritten only when the formatted old and new times differ.
			long newExpiry = inst.getEndOfDay(baseTimeMillis + contractData.getLastTradingDate() + 8 * 3600_000L, true);
			if (inst.getExpiryTime() != newExpiry && contractData.getLastTradingDate() != 0) {
				String oldExp = Util.formatMMDDYYYYHHMMSS(inst.getExpiryTime());
				String newExp = Util.formatMMDDYYYYHHMMSS(newExpiry);
				if (!Util.compare(oldExp, newExp)) {
					Util.log.warning("CQGService::updateInformation() " + sym + " th " + inst.getTradingHours() + " " + inst.getTradingHoursID() + " expiry date: " + oldExp + " to: " + newExp + " " + Util.formatMMDDYYYYHHMMSS(baseTimeMillis + contractData.getLastTradingDate()));
					inst.setExpiryDate(new Date(newExpiry));
					changed = true;
				}
			}
			if (!inst.isResolved()) {
				inst.setResolved(true);
				changed = true;
			}
			// Persisting happens only when something changed. An update failure is ignored, and
			// the in-memory instrument keeps the new values.
			if (changed)
				try {
					MWInstrument.update(inst);
				} catch (Exception exception) {
				}
		}
	}

	/**
	 * Subscribes a contract at the given level, with level 0 included. The ticker is bound to the
	 * contract ID before sending so incoming data can find it. The message goes through the queue
	 * rather than being sent inline.
	 */
	private void updateSubscription(LiveTicker ticker, int level) {
		if (socket == null)
			return;
		String sym = ticker.getSymbol(getServiceType()).toUpperCase();
		unresolvedSymbols.remove(sym);
		Metadata2$ContractMetadata contractData = fetchContractMetadata(sym);
		if (contractData == null) {
			Util.log.warning("CQGService::updateSubscription() contract not found: " + sym);
			return;
		}
		updateInstrumentInfo(ticker.getInstrument());
		if (ticker.getInstrument().isExpired()) {
			Util.log.warning("CQGService::updateSubscription() instrument is expired: " + ticker.getInstrument());
			return;
		}
		tickerByContractId.put(Integer.valueOf(contractData.getContractId()), ticker);
		MarketData2$MarketDataSubscription sub = MarketData2$MarketDataSubscription.newBuilder()
				.setRequestId(nextRequestId())
				.setContractId(contractData.getContractId()).setLevel(level).setIncludePastQuotes(true)
				.setIncludeYields(true).setIncludeMarketState(true).setIncludeTradeAttributes(true)
				.setIncludePastMarketValues(true).setIncludeSessionMarketValues(true)
				.setIncludeSourcePrices(true)
				.setIncludeRequestsForQuotation(true)
				.build();
		Webapi2$ClientMsg msg = Webapi2$ClientMsg.newBuilder().addMarketDataSubscriptions(sub).build();
		enqueue(() -> sendMessage(msg));
	}

	void onLogon2(UserSession2$LogonResult res) {
		logonResultCode = res.getResultCode();
		logonMessage = "";
		if (res.getResultCode() != 0)
			logonMessage = res.getTextMessage();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// Server timestamps such as bar times, quote times, trading dates and good-thru dates
			// are offsets from this base time. Every conversion in this class adds or subtracts
			// baseTimeMillis. If parsing fails, it keeps its previous value, which is 0 on a fresh
			// instance.
			baseTimeMillis = sdf.parse(res.getBaseTime()).getTime();
		} catch (Exception e) {
			Util.log.warning("CQGService::onLogon() bad base time <" + res.getBaseTime() + ">");
		}
		sessionToken = res.getSessionToken();
		Util.log.warning("CQGService::onLogon() session token <" + (Util.isEmpty(sessionToken) ? "" : "***") + ">");
		synchronized (connectionLock) {
			connectionLock.notifyAll();
		}
	}

	void onLoggedOff(UserSession2$LoggedOff res) {
		// A log-off this client asked for only wakes disconnect(). An unsolicited one goes to
		// removeLock with the server text.
		if (disconnectRequested) {
			synchronized (connectionLock) {
				connectionLock.notifyAll();
			}
		} else {
			removeLock(res.getTextMessage());
		}
	}

	/**
	 * The waiter is always woken, even if handling throws. Symbol resolution results are also
	 * stored under the request key for fetchContractMetadata to find. A non-zero status becomes a
	 * RequestError for the waiting request.
	 */
	void onInformationReport(Webapi2$InformationReport infoReport) {
		String key = requestKey(infoReport.getId());
		try {
			if (infoReport.getAccountsReport() != null && infoReport.getAccountsReport().getBrokeragesCount() > 0) {
				accountsReports.put(Integer.valueOf(infoReport.getId()), infoReport.getAccountsReport());
			}
			if (infoReport.getLastStatementBalancesReport() != null && infoReport.getLastStatementBalancesReport().getBalancesCount() > 0) {
				// Balances are applied on another thread so the message thread is not held up.
				Globals.execute(() -> applyBalanceReport(infoReport.getLastStatementBalancesReport()));
			}
			if (infoReport.getSymbolResolutionReport().getContractMetadata().getContractId() != 0) {
				Metadata2$ContractMetadata data = infoReport.getSymbolResolutionReport().getContractMetadata();
				contractBySymbol.put(key, data);
				cacheContractMetadata(data);
			}
			if (infoReport.getContractMetadataReport() != null) {
				cacheContractMetadata(infoReport.getContractMetadataReport().getContractMetadata());
			}
			if (infoReport.getStatusCode() != 0) {
				onRequestError(infoReport.getId(), infoReport.getStatusCode(), infoReport.getTextMessage());
			}
		} finally {
			synchronized (key) {
				key.notifyAll();
			}
		}
	}

	/**
	 * Caches a contract under its full symbol, under the part after the last dot, and under its
	 * ID. For example, "F.US.EPZ4" is cached under that symbol and under "EPZ4". If a matching
	 * instrument already exists, its ticker is also bound to the contract ID.
	 */
	void cacheContractMetadata(Metadata2$ContractMetadata csym) {
		if (csym == null)
			return;
		String sym = csym.getContractSymbol().toUpperCase().intern();
		if (!Util.isEmpty(sym)) {
			String noex = sym;
			if (sym.indexOf('.') > 0)
				noex = sym.substring(sym.lastIndexOf('.') + 1).intern();
			contractBySymbol.put(sym, csym);
			contractBySymbol.put(noex, csym);
			contractById.put(Integer.valueOf(csym.getContractId()), csym);
			MWInstrument inst = findInstrumentBySymbol(noex);
			if (inst != null)
				tickerByContractId.put(Integer.valueOf(csym.getContractId()), LiveTicker.get(inst));
		}
	}

	void onMarketDataSubscriptionStatus2(MarketData2$MarketDataSubscriptionStatus status) {
		if (status.getStatusCode() != 0) {
			Metadata2$ContractMetadata contractData = fetchContractMetadataById(status.getContractId());
			if (contractData != null)
				Util.log.warning("CQGService::onMarketDataSubscriptionStatus() " + contractData.getContractSymbol() + " code: " + status.getStatusCode() + " message: " + status
						.getDetails().getText());
		}
	}

	/**
	 * Turns one real-time market data message into ticker updates. Each trade quote closes the
	 * current TickerUpdater and starts a new one, so several trades in one message are applied in
	 * order. Bid and ask quotes accumulate into the updater that the next trade will carry.
	 */
	void onRealTimeMarketData2(MarketData2$RealTimeMarketData data, long time) {
		if (isConnectionInterrupted() || !isConnected())
			return;
		Metadata2$ContractMetadata contractData = fetchContractMetadataById(data.getContractId());
		LiveTicker ticker = tickerFor(contractData);
		if (contractData == null || ticker == null)
			return;
		MWInstrument inst = ticker.getInstrument();
		// Before the first live data arrives, if an instrument exists under the other year form of
		// the symbol, the contract is rebound to that instrument's ticker. The check runs under
		// the service lock so two messages don't rebind at once.
		if (!ticker.hasLiveData()) {
			synchronized (this) {
				String sym = inst.getSymbol(getServiceType());
				String oldSym = (SymbolUtil.endsWithTwoDigitYear(sym)) ? SymbolUtil.stripYearDigit(sym) : SymbolUtil.toTwoDigitYearSuffix(sym);
				MWInstrument inst2 = MWInstrument.get(oldSym, getServiceType());
				if (inst2 != null) {
					Util.log.warning("CQGService::onRealTimeMarketData() adjusting instrument symbol: " + inst.getSymbol() + " to " + inst2
							.getSymbol());
					inst = inst2;
					ticker = LiveTicker.get(inst);
					tickerByContractId.put(Integer.valueOf(data.getContractId()), ticker);
				}
			}
		}
		List<TickerUpdater> pendingUpdates = new ArrayList<>();
		TickerUpdater prev = null;
		TickerUpdater u = new TickerUpdater(ticker);
		u.creationTime = time;
		float lastPx = 0.0F;
		long updateTime = 0L;
		long future = getServerTime() + 5 * 60000L;
		PriceState pstate = getChartTimeframes(inst);
		OrderBook book = null;
		boolean bookUpdated = false;
		for (MarketData2$Quote quote : data.getQuotesList()) {
			if (quote.getQuoteUtcTime() > 0) {
				updateTime = baseTimeMillis + quote.getQuoteUtcTime();
				// Quote times more than 5 minutes in the future are replaced with the adjusted
				// current time.
				if (updateTime > future) {
					System.err.println("CQGService::onRealtimeMarketData() bad timestamp? " + inst.getKey() + " " + Util.formatMMDDYYYYHHMM(updateTime));
					updateTime = getServerTime();
				}
			}
			switch (quote.getType()) {
			case 0:
				u.lastPrice = toPrice(quote.getScaledPrice(), contractData, inst);
				u.lastSize = decimalToInt(quote.getVolume());
				int cond = quote.getSalesCondition();
				// A sales condition of 4 or 5 fixes the trade side. For 4, the trade price becomes
				// the ask and the trade counts as at-ask. For 5, it becomes the bid and counts as
				// at-bid. A missing opposite side is filled from the last known price, or else
				// placed one tick away.
				if (quote.hasSalesCondition() && Util.in(Integer.valueOf(cond), Integer.valueOf(4), Integer.valueOf(5))) {
					if (cond == 4) {
						u.askPrice = u.lastPrice;
						if (u.bidPrice == 0.0F) {
							u.bidPrice = (pstate.bidPrice != 0.0F) ? pstate.bidPrice : (u.lastPrice - ticker.getMinTickFloat());
						}
						u.recorded = true;
					} else {
						u.bidPrice = u.lastPrice;
						if (u.askPrice == 0.0F) {
							u.askPrice = (pstate.askPrice != 0.0F) ? pstate.askPrice : (u.lastPrice + ticker.getMinTickFloat());
						}
						u.recorded = false;
					}
				} else if (pstate.lastPrice != 0.0F) {
					if (u.lastPrice > pstate.lastPrice)
						u.recorded = true;
					else if (u.lastPrice < pstate.lastPrice)
						u.recorded = false;
					else if (prev != null) {
						u.recorded = prev.recorded;
					} else {
						u.recorded = pstate.lastAtAsk;
					}
				} else if (u.lastPrice >= u.askPrice) {
					u.recorded = true;
				} else if (u.lastPrice <= u.bidPrice) {
					u.recorded = false;
				} else {
					u.recorded = pstate.lastAtAsk;
				}
				pstate.lastAtAsk = u.recorded;
				pstate.lastPrice = u.lastPrice;
				if (u.bidPrice == 0.0F)
					u.bidPrice = pstate.bidPrice;
				if (u.askPrice == 0.0F)
					u.askPrice = pstate.askPrice;
				if (u.bidSize == 0.0F)
					u.bidSize = pstate.bidSize;
				if (u.askSize == 0.0F)
					u.askSize = pstate.askSize;
				u.setTimestamp(updateTime);
				if (quote.getIndicatorsCount() > 0)
					for (Integer v : quote.getIndicatorsList()) {
						if (v == null)
							continue;
						if (v.intValue() == 2) {
							u.high = u.lastPrice;
							continue;
						}
						if (v.intValue() == 3) {
							u.low = u.lastPrice;
							continue;
						}
						if (v.intValue() == 1) {
							u.open = u.lastPrice;
							continue;
						}
					}
				// A trade with no timestamp reuses the last trade time. If that is more than 1 s
				// old, the current adjusted time is used instead.
				if (u.getTimestamp() == 0L) {
					long pt = pstate.lastTradeTime;
					if (getServerTime() - pt > 1000L)
						pt = getServerTime();
					u.setTimestamp(pt);
				}
				// Snapshot trades update prices but are not marked active, so they are not counted
				// as new ticks and do not advance lastTradeTime.
				if (!data.getIsSnapshot()) {
					u.active = true;
					u.tickSize = u.lastSize;
					pstate.lastTradeTime = u.getTimestamp();
				}
				if (!pendingUpdates.contains(u))
					pendingUpdates.add(u);
				prev = u;
				u = new TickerUpdater(ticker);
				break;
			case 1:
				lastPx = pstate.bidPrice;
				// A bid or ask quote with scaled price 0 keeps the last known price and only
				// updates the size.
				if (quote.getScaledPrice() != 0)
					lastPx = toPrice(quote.getScaledPrice(), contractData, inst);
				u.bidPrice = lastPx;
				u.bidSize = decimalToInt(quote.getVolume());
				pstate.bidPrice = u.bidPrice;
				pstate.bidSize = u.bidSize;
				// Bid quotes produce their own price update only for cash, CFD and precious-metal
				// instruments. For these types, the bid is treated as the last price.
				if (!inst.isCash() && !inst.isCFD() && inst.getType() != Enums.InstrumentType.PRECMTL)
					break;
				if (inst.isValueValid(lastPx)) {
					u.lastPrice = lastPx;
					u.active = true;
					u.setTimestamp(updateTime);
					if (!pendingUpdates.contains(u))
						pendingUpdates.add(u);
					prev = u;
					u = new TickerUpdater(ticker);
				}
				break;
			case 2:
				lastPx = pstate.askPrice;
				if (quote.getScaledPrice() != 0)
					lastPx = toPrice(quote.getScaledPrice(), contractData, inst);
				u.askPrice = lastPx;
				u.askSize = decimalToInt(quote.getVolume());
				pstate.askPrice = u.askPrice;
				pstate.askSize = u.askSize;
				break;
			case 3:
				// Once a detailed depth snapshot has been seen for the instrument, depth quotes
				// are written into the OrderBook keyed by scaled price. Before that, they are
				// collected as plain arrays on the updater, which grow by 10 slots when full.
				if (isDomEnabled(inst)) {
					if (book == null)
						book = getOrderBook(inst);
					if (book != null) {
						bookUpdated = true;
						int minQtRt = (int) quote.getScaledPrice();
						DomLevel level = book.getBidLevel(minQtRt);
						if (level == null) {
							level = new DomLevel(toPrice(minQtRt, contractData, inst), minQtRt, 0.0F, false, book);
							book.insertLevel(level);
						}
						level.setSize((float) decimalToInt(quote.getVolume()));
					}
					break;
				}
				if (u.bidDepthPrices == null || u.bidDepthCount >= u.bidDepthPrices.length) {
					u.bidDepthPrices = Util.grow(u.bidDepthPrices, 10);
					u.bidDepthSizes = Util.grow(u.bidDepthSizes, 10);
				}
				u.bidDepthPrices[u.bidDepthCount] = toPrice(quote.getScaledPrice(), contractData, inst);
				u.bidDepthSizes[u.bidDepthCount] = decimalToInt(quote.getVolume());
				u.bidDepthCount++;
				break;
			case 4:
				if (isDomEnabled(inst)) {
					if (book == null)
						book = getOrderBook(inst);
					if (book != null) {
						bookUpdated = true;
						int minQtRt = (int) quote.getScaledPrice();
						DomLevel level = book.getAskLevel(minQtRt);
						if (level == null) {
							level = new DomLevel(toPrice(minQtRt, contractData, inst), minQtRt, 0.0F, true, book);
							book.insertLevel(level);
						}
						level.setSize((float) decimalToInt(quote.getVolume()));
					}
					break;
				}
				if (u.askDepthPrices == null || u.askDepthCount >= u.askDepthPrices.length) {
					u.askDepthPrices = Util.grow(u.askDepthPrices, 10);
					u.askDepthSizes = Util.grow(u.askDepthSizes, 10);
				}
				u.askDepthPrices[u.askDepthCount] = toPrice(quote.getScaledPrice(), contractData, inst);
				u.askDepthSizes[u.askDepthCount] = decimalToInt(quote.getVolume());
				u.askDepthCount++;
				break;
			case 5:
				u.settlement = toPrice(quote.getScaledPrice(), contractData, inst);
				break;
			}

			if (!u.isEmpty() && !pendingUpdates.contains(u)) {
				pendingUpdates.add(u);
			}
		}

		// Market values in a snapshot fill in the session fields. Day index -1 only fills fields
		// that are still 0. Day index 0 without a session index overwrites them. If the settlement
		// is 0, the previous settlement is used.
		if (data.getIsSnapshot()) {
			for (MarketData2$MarketValues mv : data.getMarketValuesList()) {
				if (!mv.hasDayIndex()) {
					continue;
				}
				if (mv.getDayIndex() == -1) {
					if (mv.hasScaledSettlement() && u.settlement == 0) {
						u.settlement = toPrice(mv.getScaledSettlement(), contractData, inst);
					}
					if (u.high == 0 && !mv.hasSessionIndex()) {
						u.high = toPrice(mv.getScaledHighPrice(), contractData, inst);
						u.low = toPrice(mv.getScaledLowPrice(), contractData, inst);
						u.open = toPrice(mv.getScaledOpenPrice(), contractData, inst);
						if (mv.hasScaledYesterdaySettlement()) {
							u.close = toPrice(mv.getScaledYesterdaySettlement(), contractData, inst);
						}
						u.settlement = toPrice(mv.getScaledSettlement(), contractData, inst);
						if (mv.getScaledSettlement() == 0) {
							u.settlement = toPrice(mv.getScaledYesterdaySettlement(), contractData, inst);
						}
						u.dayVolume = (float) decimalToDouble(mv.getTotalVolume());
					}
					if (u.close == 0 && mv.hasScaledClosePrice()) {
						u.close = toPrice(mv.getScaledClosePrice(), contractData, inst);
					}
				}
				if (mv.getDayIndex() == 0 && !mv.hasSessionIndex()) {
					if (mv.hasScaledYesterdaySettlement()) {
						u.settlement = toPrice(mv.getScaledYesterdaySettlement(), contractData, inst);
					}
					u.high = toPrice(mv.getScaledHighPrice(), contractData, inst);
					u.low = toPrice(mv.getScaledLowPrice(), contractData, inst);
					u.open = toPrice(mv.getScaledOpenPrice(), contractData, inst);
					if (mv.hasScaledYesterdaySettlement()) {
						u.close = toPrice(mv.getScaledYesterdaySettlement(), contractData, inst);
					}
					u.settlement = toPrice(mv.getScaledSettlement(), contractData, inst);
					if (mv.getScaledSettlement() == 0) {
						u.settlement = toPrice(mv.getScaledYesterdaySettlement(), contractData, inst);
					}
					u.dayVolume = (float) decimalToDouble(mv.getTotalVolume());
				}
			}
		}
		// The depth update is applied before the ticker updates, and notifyTicker runs last so
		// listeners see the finished book.
		updateDom(data.getDetailedDom(), ticker, contractData);
		for (TickerUpdater tu : pendingUpdates) {
			postQuote(tu);
		}
		if (bookUpdated)
			notifyTicker(ticker);
	}

	/**
	 * Applies a detailed depth message. A whole-book snapshot or a per-level snapshot replaces
	 * that level's orders and registers them. Incremental entries use operations 0, 2 and 4 to
	 * update an order and 1 to remove it, and other operations are ignored. Nothing happens
	 * without Level 2 enabled.
	 */
	private void updateDom(MarketData2$DetailedDOM cdom, LiveTicker ticker, Metadata2$ContractMetadata contractData) {
		if (cdom == null || cdom.getPriceLevelsCount() <= 0)
			return;
		if (!AppConfig.isCqgMbo())
			return;
		MWInstrument inst = ticker.getInstrument();
		OrderBook book = getBookForTicker(ticker);
		if (book == null) {
			book = new OrderBook(ticker);
			setBook(ticker, book);
		}
		if (cdom.getIsSnapshot()) {
			// Recording the snapshot here is what turns on isDomEnabled for this instrument.
			if (cdom.getPriceLevelsCount() > 0)
				domSnapshotKeys.put(inst.getKey(), Boolean.TRUE);
			for (MarketData2$DetailedDOMAtPrice dom : cdom.getPriceLevelsList()) {
				boolean isAsk = (dom.getSide() == 2);
				int minQtRt = (int) dom.getScaledPrice();
				DomLevel level = book.getLevel(minQtRt, isAsk);
				if (level == null) {
					level = new DomLevel(toPrice(minQtRt, contractData, inst), minQtRt, 0.0F, isAsk, book);
					book.insertLevel(level);
				}
				int index = 0;
				level.clearOrders();
				for (MarketData2$DetailedDOMOrder order : dom.getOrdersList()) {
					level.addOrder(Util.toLong(order.getDetailedDomOrderId()), index++,
							decimalToFloat(order.getVolume()));
				}
				for (DOMOrder domOrder : (List<DOMOrder>) level.getOrders()) {
					book.addOrder((DomOrder) domOrder);
				}
			}
		} else {
			for (MarketData2$DetailedDOMAtPrice dom : cdom.getPriceLevelsList()) {
				boolean isAsk = (dom.getSide() == 2);
				int minQtRt = (int) dom.getScaledPrice();
				DomLevel level = book.getLevel(minQtRt, isAsk);
				float price = toPrice(minQtRt, contractData, inst);
				if (level == null) {
					level = new DomLevel(price, minQtRt, 0.0F, isAsk, book);
					book.insertLevel(level);
				}
				if (dom.getIsSnapshot()) {
					level.clearOrders();
					int index = 0;
					for (MarketData2$DetailedDOMOrder order : dom.getOrdersList()) {
						level.addOrder(Util.toLong(order.getDetailedDomOrderId()), index++,
								decimalToFloat(order.getVolume()));
					}
					for (DOMOrder domOrder : (List<DOMOrder>) level.getOrders()) {
						book.addOrder((DomOrder) domOrder);
					}
					continue;
				}
				for (MarketData2$DetailedDOMOrder order : dom.getOrdersList()) {
					long orderId = Util.toLong(order.getDetailedDomOrderId());
					switch (order.getOperation()) {
					case 0:
					case 2:
					case 4:
						book.updateOrder(isAsk, price, orderId, order.getOrderIndex(), decimalToFloat(order.getVolume()));
						break;
					case 1:
						book.updateOrderQueue(orderId, Collections.emptyList());
						break;
					}
				}
			}
		}
		notifyTicker(ticker);
	}

	/**
	 * Converts a server integer price to a display price. It multiplies by the contract's price
	 * scale, applies the instrument's price magnifier if one is set, and rounds to the
	 * instrument's tick. For example, scaled 12345 at scale 0.25 gives 3086.25 before rounding.
	 */
	private float toPrice(long price, Metadata2$ContractMetadata contractData, MWInstrument inst) {
		float value = (float) (price * contractData.getCorrectPriceScale());
		if (inst.getPriceMagnifier() > 0)
			value = (float) (value * inst.getPriceMagnifier());
		return inst.round(value);
	}

	/**
	 * Inverse of toPrice, used when building outgoing orders. For example, 3086.25 at scale 0.25
	 * gives 12345. The price magnifier is divided back out first.
	 */
	private int toScaledPrice(float price, Metadata2$ContractMetadata contractData) {
		LiveTicker ticker = tickerFor(contractData);
		MWInstrument inst = ticker != null ? ticker.getInstrument() : null;
		if (inst != null && inst.getPriceMagnifier() > 0)
			price /= inst.getPriceMagnifier();
		return Math.round(price / (float) contractData.getCorrectPriceScale());
	}

	private LiveTicker tickerFor(Metadata2$ContractMetadata contractData) {
		if (contractData == null)
			return null;
		LiveTicker ticker = (LiveTicker) tickerByContractId.get(contractData.getContractId());
		if (ticker != null)
			return ticker;
		MWInstrument inst = null;
		try {
			String sym = contractData.getContractSymbol();
			sym = sym.substring(sym.lastIndexOf('.') + 1);
			inst = findInstrumentBySymbol(sym);
			if (inst == null)
				inst = createInstrument(contractData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (inst == null)
			return null;
		ticker = LiveTicker.get(inst);
		tickerByContractId.put(Integer.valueOf(contractData.getContractId()), ticker);
		return ticker;
	}

	/**
	 * Resolves a symbol to contract metadata, sending a resolution request and waiting up to
	 * SHORT_TIMEOUT_MS on a cache miss. Symbols that fail are remembered in unresolvedSymbols and
	 * return null at once on later calls. updateSubscription removes a symbol from that list so it
	 * can be retried.
	 */
	private Metadata2$ContractMetadata fetchContractMetadata(String sym) {
		Metadata2$ContractMetadata result = null;
		result = (Metadata2$ContractMetadata) contractBySymbol.get(sym);
		if (result == null) {
			if (unresolvedSymbols.contains(sym))
				return null;
			int requestId = nextRequestId();
			Webapi2$InformationRequest req = Webapi2$InformationRequest
					.newBuilder().setSymbolResolutionRequest(
							Metadata2$SymbolResolutionRequest.newBuilder()
									.setSymbol(sym).build())
					.setId(requestId)
					.build();
			String infoKey = requestKey(requestId);
			try {
				sendAndWait(infoKey, SHORT_TIMEOUT_MS,
						() -> sendMessage(Webapi2$ClientMsg.newBuilder().addInformationRequests(req).build()));
			} catch (Exception exception) {
			}
			// The report handler stores the resolved contract both under its real symbol and under
			// the request key. The second lookup catches a reply whose symbol differs from the one
			// requested.
			result = (Metadata2$ContractMetadata) contractBySymbol.get(sym);
			if (result == null)
				result = (Metadata2$ContractMetadata) contractBySymbol.get(infoKey);
			if (result == null && !unresolvedSymbols.contains(sym)) {
				unresolvedSymbols.add(sym);
			}
		}
		return result;
	}

	/**
	 * Looks up a contract by numeric ID, requesting its metadata on a miss. ID 0 is never
	 * requested. Unlike fetchContractMetadata, failures are not cached, so every miss sends a new
	 * request.
	 */
	private Metadata2$ContractMetadata fetchContractMetadataById(int cid) {
		Metadata2$ContractMetadata result = null;
		result = (Metadata2$ContractMetadata) contractById.get(Integer.valueOf(cid));
		if (result == null && cid != 0) {
			int requestId = nextRequestId();
			Webapi2$InformationRequest req = Webapi2$InformationRequest
					.newBuilder().setContractMetadataRequest(
							Metadata2$ContractMetadataRequest.newBuilder()
									.setContractId(cid).build())
					.setId(requestId)
					.build();
			String infoKey = requestKey(requestId);
			try {
				sendAndWait(infoKey, SHORT_TIMEOUT_MS,
						() -> sendMessage(Webapi2$ClientMsg.newBuilder().addInformationRequests(req).build()));
			} catch (Exception exception) {
			}
			result = (Metadata2$ContractMetadata) contractById.get(Integer.valueOf(cid));
			if (result == null)
				result = (Metadata2$ContractMetadata) contractBySymbol.get(infoKey);
		}
		return result;
	}

	void onTradeSubscriptionStatus(TradeRouting2$TradeSubscriptionStatus status) {
	}

	void onTradeSnapshotComplete(TradeRouting2$TradeSnapshotCompletion completion) {
		tradeSnapshotPending = false;
	}

	/**
	 * Matches a status to a local order by order ID, then original ID, then chain ID, then client
	 * tag. The contract comes from metadata in the message, then the caches. If all of those miss,
	 * resolution and handling move to another thread, because fetching the contract would block
	 * the message thread.
	 */
	void onOrderStatus2(Order2$OrderStatus status) {
		String orderId = status.getOrderId();
		String chainId = status.getChainOrderId();
		MWOrder ourOrder = OrderDirectory.findOrder(orderId);
		if (ourOrder == null)
			ourOrder = OrderDirectory.findByOrigId(orderId);
		if (ourOrder == null)
			ourOrder = OrderDirectory.findByChainId(chainId);
		Order2$Order order = status.getOrder();
		if (ourOrder == null) {
			if (order == null) {
				Util.log.warning("CQGService::onOrderStatus() status does not have order object! " + status);
				return;
			}
			String orderTag = order.getClOrderId();
			ourOrder = OrderDirectory.findByTag(orderTag);
		}
		Metadata2$ContractMetadata contractData = null;
		if (order != null && !Util.isEmpty(status.getContractMetadataList()))
			for (Metadata2$ContractMetadata cm : status.getContractMetadataList()) {
				cacheContractMetadata(cm);
				if (order.getContractId() == cm.getContractId()) {
					contractData = cm;
					break;
				}
			}
		if (contractData == null && order != null)
			contractData = (Metadata2$ContractMetadata) contractById.get(Integer.valueOf(order.getContractId()));
		if (contractData == null && ourOrder != null) {
			contractData = (Metadata2$ContractMetadata) contractBySymbol.get(ourOrder.getAcctInstrument().getSymbol(getServiceType()));
		}
		if (contractData == null) {
			final MWOrder fOurOrder = ourOrder;
			Globals.execute(() -> {
				Metadata2$ContractMetadata contractData2 = null;
				if (order != null)
					contractData2 = fetchContractMetadataById(order.getContractId());
				if (contractData2 == null && fOurOrder != null) {
					contractData2 = fetchContractMetadata(fOurOrder.getAcctInstrument().getSymbol(getServiceType()));
				}
				if (contractData2 == null) {
					Util.log.warning("CQGService::onOrderStatus() unable to resolve contract(1)! " + status);
					return;
				}
				applyOrderStatus(contractData2, fOurOrder, order, status);
			});
			return;
		}
		applyOrderStatus(contractData, ourOrder, order, status);
	}

	void applyOrderStatus(Metadata2$ContractMetadata contractData, MWOrder ourOrder, Order2$Order order,
			Order2$OrderStatus status) {
		boolean newOrder;
		String orderId = status.getOrderId();
		String chainId = status.getChainOrderId();
		String ocaId = null;
		int compoundType = 0;
		Order2$CompoundOrderStructure cos = status.getCompoundOrderStructure();
		if (cos != null) {
			compoundType = cos.getType();
			ocaId = cos.getClCompoundId();
			if (!Util.isEmpty(ocaId)) {
				ocaId = ocaId.intern();
			}
		}
		LiveTicker ticker = tickerFor(contractData);
		if (ticker == null) {
			Util.log.warning("CQGService::onOrderStatus() unable to resolve instrument! " + contractData);
			return;
		}
		MWInstrument inst = ticker.getInstrument();
		// Trades are recorded before the filled and unknown-order checks so fills are never lost.
		// Executions.exists keeps them from being recorded twice.
		recordTrades(status);
		if (ourOrder != null && ourOrder.isFilled())
			return;
		// Orders unknown locally are adopted only for statuses 3, 8, 9 and 11 (submitted, filled,
		// suspended, pre-submitted). Any other status for an unknown order is dropped.
		if (ourOrder == null && !Util.in(Integer.valueOf(status.getStatus()), Integer.valueOf(3), Integer.valueOf(9), Integer.valueOf(11), Integer.valueOf(8))) {

			return;
		}
		Enums.OrderStatus stat = null;
		switch (status.getStatus()) {
		case 1:
			stat = Enums.OrderStatus.PENDING_NEW;
			break;
		case 2:
			stat = Enums.OrderStatus.MODIFY_FAILED;
			break;
		case 3:
			stat = Enums.OrderStatus.SUBMITTED;
			break;
		case 4:
			stat = Enums.OrderStatus.EXPIRED;
			break;
		case 5:
			stat = Enums.OrderStatus.PENDING_CANCEL;
			break;
		case 6:
			stat = Enums.OrderStatus.PENDING_REPLACE;
			break;
		case 7:
			stat = Enums.OrderStatus.CANCELED;
			break;
		case 8:
			stat = Enums.OrderStatus.FILLED;
			break;
		case 9:
			stat = Enums.OrderStatus.SUSPENDED;
			break;
		case 10:
			stat = Enums.OrderStatus.CANCELED;
			break;
		case 11:
			stat = Enums.OrderStatus.PRE_SUBMITTED;
			break;
		// An unmapped status is treated as canceled.
		default:
			Util.log.warning("CQGService::onOrderStatus() unmapped order status: " + status.getStatus());
			stat = Enums.OrderStatus.CANCELED;
			break;
		}
		// A cancel removes the order and wakes both the order waiters and any OCA waiter. A second
		// cancel for the same order is ignored.
		if (stat == Enums.OrderStatus.CANCELED) {
			if (ourOrder == null) {
				Util.log.warning("CQGService::onOrderStatus() client order not found: " + orderId + " " + chainId);
				return;
			}
			if (ourOrder.isCancelled()) {
				Util.log.warning("CQGService::onOrderStatus() ignoring duplicate canceled status: " + status);
				return;
			}
			OrderDirectory.cancelOrder(ourOrder.getOrderId());
			notifyOrderWaiters(ourOrder);
			if (ocaId != null) {
				synchronized (ocaId) {
					ocaId.notifyAll();
				}
			}
			return;
		}
		if (ourOrder == null) {
			newOrder = true;
		} else {
			newOrder = false;
		}
		if (ourOrder == null) {
			Enums.OrderType type = null;
			switch (order.getOrderType()) {
			case 2:
				type = Enums.OrderType.LMT;
				break;
			case 1:
				type = Enums.OrderType.MKT;
				break;
			case 4:
				type = Enums.OrderType.STPLMT;
				break;
			// Server type 3 with exec instruction 4 is a trailing stop, matching how buildOrder
			// marks one. Without that instruction it is a plain stop.
			case 3:
				if (order.getExecInstructionsCount() > 0)
					for (Integer ins : order.getExecInstructionsList()) {
						if (ins == null || ins.intValue() != 4)
							continue;
						type = Enums.OrderType.TRAIL;
						break;
					}
				if (type == null)
					type = Enums.OrderType.STP;
				break;
			}
			ourOrder = new MWOrder("" + status.getAccountId(), orderId, LiveTicker.get(inst),
					(order.getSide() == 1) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, type, stat);
		}
		if (!Util.isEmpty(chainId)) {
			ourOrder.setChainId(chainId);
			ourOrder.setPermanentId(chainId);
		}
		if (!Util.isEmpty(ocaId)) {
			if (compoundType == 2) {
				ourOrder.setOCAId(ocaId);
			} else if (compoundType == 1 && cos != null) {
				String parentId = cos.getCompoundOrderEntries(0).getChainOrderId();
				int legs = cos.getCompoundOrderEntriesCount();
				if (Util.compare(parentId, chainId) && legs > 1) {
					Order2$CompoundOrderStructure cos2 = cos.getCompoundOrderEntries(1).getCompoundOrderStructure();
					if (cos2 != null && cos2.getType() == 2) {
						String compoundId = cos2.getClCompoundId();
						for (int i = 0; i < cos2.getCompoundOrderEntriesCount(); i++) {
							MWOrder o2 = OrderDirectory.findByChainId(cos2.getCompoundOrderEntries(i).getChainOrderId());
							if (o2 != null) {
								o2.setParentId(orderId);
								o2.setOCAId(compoundId);
								if (o2.isStop() || o2.isTrail())
									ourOrder.setStopTrailOrder(o2);
								else if (o2.isLimit()) {
									ourOrder.setLimitOrder(o2);
								}
							}
						}
					} else {
						for (int i = 1; i < cos.getCompoundOrderEntriesCount(); i++) {
							MWOrder o2 = OrderDirectory.findByChainId(cos.getCompoundOrderEntries(i).getChainOrderId());
							if (o2 != null) {
								o2.setParentId(orderId);
								if (o2.isStop() || o2.isTrail())
									ourOrder.setStopTrailOrder(o2);
								else if (o2.isLimit()) {
									ourOrder.setLimitOrder(o2);
								}
							}
						}
					}
				} else if (legs > 1) {
					MWOrder parent = OrderDirectory.findByChainId(parentId);
					if (parent != null) {
						ourOrder.setParentId(parent.getOrderId());
						if (ourOrder.isStop() || ourOrder.isTrail())
							parent.setStopTrailOrder(ourOrder);
						else if (ourOrder.isLimit()) {
							parent.setLimitOrder(ourOrder);
						}
					}
					Order2$CompoundOrderStructure cos2 = cos.getCompoundOrderEntries(1).getCompoundOrderStructure();
					if (cos2 != null && cos2.getType() == 2)
						ourOrder.setOCAId(cos2.getClCompoundId());
				}
			}
		}
		boolean modified = false;
		// A fill time is recorded only when the filled quantity changes, or when the remaining
		// quantity changes after something was filled.
		if (decimalToInt(status.getFillQty()) != Math.round(ourOrder.getFilled())) {
			ourOrder.setFilled(decimalToInt(status.getFillQty()));
			modified = true;
			ourOrder.setLastFillTime(toMillis(status.getStatusUtcTimestamp()));
		}
		if (decimalToInt(status.getRemainingQty()) != Math.round(ourOrder.getRemaining())) {
			ourOrder.setRemaining(decimalToInt(status.getRemainingQty()));
			if (ourOrder.getFilled() > 0)
				ourOrder.setLastFillTime(toMillis(status.getStatusUtcTimestamp()));
			modified = true;
		}
		if (status.getScaledAvgFillPrice() != 0)
			ourOrder.setAvgFillPrice((float) (status.getScaledAvgFillPrice() * contractData.getCorrectPriceScale()));
		if (order != null) {
			Enums.TIF tif = null;
			switch (order.getDuration()) {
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
			}
			// The order date and tag are refreshed from every status that carries the order.
			ourOrder.setOrderDate(new Date(toMillis(order.getWhenUtcTimestamp())));
			if (!Util.isEmpty(order.getClOrderId()))
				ourOrder.setTag(order.getClOrderId());
			if (tif != ourOrder.getTif()) {
				ourOrder.setTif(tif);
				modified = true;
			}
			if (tif == Enums.TIF.GTD) {
				long time = toMillis(order.getGoodThruUtcTimestamp());
				if (time != 0)
					ourOrder.setGTD(new Date(time));
				else if (order.getGoodThruDate() != 0) {
					ourOrder.setGTD(new Date(baseTimeMillis + order.getGoodThruDate()));
				}
			}
			if (decimalToInt(order.getQty()) != Math.round(ourOrder.getQuantity())) {
				ourOrder.setQuantity(decimalToInt(order.getQty()));
				modified = true;
			}
			ourOrder.setRejected(status.getStatus() == 2);
			if (ourOrder.isRejected()) {
				ourOrder.setRejectCode("REJECTED");
				for (Order2$TransactionStatus trs : status.getTransactionStatusesList()) {
					if (trs.getStatus() != 2)
						continue;
					Util.log.info("CQGService::onOrderStatus() order rejected: " + ourOrder.getOrderId() + " " + trs.getRejectCode() + " " + trs
							.getTextMessage());
					ourOrder.setRejectReason(trs.getTextMessage());
					ourOrder.setRejectCode(trs.getRejectCode());
				}
			} else if (!Util.isEmpty(status.getTransactionStatusesList())) {
				ArrayList<Order2$TransactionStatus> nots = new ArrayList(status.getTransactionStatusesList());
				Collections.sort(nots, (t1, t2) -> Long.compare(toMillis(t1.getTransUtcTimestamp()), toMillis(t2.getTransUtcTimestamp())));
				Order2$TransactionStatus ts = nots.get(nots.size() - 1);
				if (ts.getRejectCode() != 0) {
					Util.log.warning("CQGService::onOrderStatus() order rejected: " + ourOrder.getOrderId() + " " + ts.getRejectCode() + " " + ts
							.getTextMessage());
					chainRejects.put(ourOrder.getChainId(), new RequestError(ts.getRejectCode(), ts.getTextMessage()));
				}
			}
			float limit = toPrice(order.getScaledLimitPrice(), contractData, inst);
			float stop = toPrice(order.getScaledStopPrice(), contractData, inst);
			float offset = toPrice(order.getScaledTrailOffset(), contractData, inst);
			switch (ourOrder.getType()) {
			case LMT:
				if (limit != ourOrder.getLimitPrice()) {
					ourOrder.setLimitPrice(limit);
					modified = true;
				}
				break;
			case STP:
				if (stop != ourOrder.getAuxPrice()) {
					ourOrder.setAuxPrice(stop);
					modified = true;
				}
				break;
			case STPLMT:
				if (stop != ourOrder.getAuxPrice()) {
					ourOrder.setAuxPrice(stop);
					modified = true;
				}
				if (limit != ourOrder.getLimitPrice()) {
					ourOrder.setLimitPrice(limit);
					modified = true;
				}
				break;
			case TRAIL:
				// For trailing orders, the aux price holds the offset and the current stop is kept
				// separately.
				if (offset != ourOrder.getAuxPrice()) {
					ourOrder.setAuxPrice(offset);
					modified = true;
				}
				if (stop != ourOrder.getTrailStopPrice()) {
					ourOrder.setTrailStopPrice(stop);
					modified = true;
				}
				break;
			}
		}
		ourOrder.setExchOrderId(status.getDetailedDomOrderId());
		// A server order ID different from the local one replaces it, since IDs can change across
		// modifications.
		if (!newOrder && !Util.isEmpty(ourOrder.getOrderId()) && !Util.compare(ourOrder.getOrderId(), orderId))
			OrderDirectory.assignNewOrderId(ourOrder, orderId);
		if (ourOrder.getRemaining() > 0 && ourOrder.getFilled() > 0)
			stat = Enums.OrderStatus.PARTIALLY_FILLED;
		if (stat != ourOrder.getStatus()) {
			ourOrder.setStatus(stat);
			modified = true;
		}
		// Server state overwrites any pending local edits.
		ourOrder.discardChanges();
		if (ourOrder.isFilled()) {
			OrderDirectory.orderFilled(ourOrder);
			if (getServerTime() - ourOrder.getLastFillTime() < 5 * 60000L)
				scheduleDataRefresh();
		} else if (newOrder) {
			if (!ourOrder.isCancelled() && !ourOrder.isRejected())
				OrderDirectory.createOrder(ourOrder);
		} else if (ourOrder.isRejected()) {
			OrderDirectory.orderRejected(ourOrder.getOrderId());
		} else if (modified) {
			if (!ourOrder.isCancelReplaceInProgress() && !ourOrder.isCancelInProgress()) {
				OrderDirectory.orderModified(ourOrder.getOrderId());
			}
		}
		// Waiters are not woken on pending states. The OCA waiter is held back while the parent is
		// still pending new.
		if (!Util.in(ourOrder.getStatus(), Enums.OrderStatus.PENDING_CANCEL, Enums.OrderStatus.PENDING_NEW,
				Enums.OrderStatus.PENDING_REPLACE)) {
			notifyOrderWaiters(ourOrder);
			MWOrder parentOrder = ourOrder.getParentOrder();
			if (ocaId != null && (parentOrder == null || parentOrder.getStatus() != Enums.OrderStatus.PENDING_NEW)) {
				synchronized (ocaId) {
					ocaId.notifyAll();
				}
			}
		}
	}

	void recordTrades(Order2$OrderStatus status) {
		if (Util.isEmpty(status.getTransactionStatusesList()))
			return;
		String accountId = "" + status.getAccountId();
		String orderId = status.getOrderId();
		for (Order2$TransactionStatus trs : status.getTransactionStatusesList()) {
			if (!Util.isEmpty(trs.getTradesList())) {
				for (Order2$Trade trade : trs.getTradesList()) {
					recordTrade(trade, accountId, orderId);
				}
			}
		}
	}

	void recordTrade(Order2$Trade trade, String accountId, String orderId) {
		Metadata2$ContractMetadata contractData = fetchContractMetadataById(trade.getContractId());
		LiveTicker ticker = tickerFor(contractData);
		if (ticker == null)
			return;
		MWInstrument inst = ticker.getInstrument();
		String tradeId = trade.getTradeId();
		float price = toPrice(trade.getScaledPrice(), contractData, inst);
		long time = toMillis(trade.getTradeUtcTimestamp());
		Enums.OrderAction side = (trade.getSide() == 1) ? Enums.OrderAction.BUY
				: Enums.OrderAction.SELL;
		String execId = tradeId;
		if (!Executions.exists(accountId, execId)) {
			Executions.register(inst, execId, getUserName(), accountId, tradeId, null, orderId, time, inst
					.getExchange(), side, decimalToInt(trade.getQty()), price, 0.0D, true, 0.0D);
		}
	}

	private void notifyOrderWaiters(MWOrder order) {
		if (order == null)
			return;
		if (!Util.isEmpty(order.getTag())) {
			String orderId = order.getTag().intern();
			synchronized (orderId) {
				orderId.notifyAll();
			}
		}
		String orderId = order.getOrderId().intern();
		synchronized (orderId) {
			orderId.notifyAll();
		}
		if (!Util.isEmpty(order.getOrigOrderId())) {
			orderId = order.getOrigOrderId().intern();
			synchronized (orderId) {
				orderId.notifyAll();
			}
		}
		if (!Util.isEmpty(order.getChainId())) {
			orderId = order.getChainId().intern();
			synchronized (orderId) {
				orderId.notifyAll();
			}
		}
	}

	/**
	 * The reject is stored under the request's tag and under each matching order's chain ID, so
	 * every waiting method finds it. The tag is always notified at the end, which covers OCA and
	 * liquidation keys with no matching order.
	 */
	void onOrderRequestReject2(Order2$OrderRequestReject rejectMessage) {
		System.err.println(rejectMessage);
		String tag = (String) requestOrderIds.get(Integer.valueOf(rejectMessage.getRequestId()));
		if (tag == null) {
			Util.log.warning("CQGService::onOrderRequestReject() order not found for request: " + rejectMessage.getRequestId());
			return;
		}
		tag = tag.intern();
		orderRejects.put(tag, rejectMessage);
		try {
			MWOrder order = OrderDirectory.findByTag(tag);
			if (order != null) {
				if (!Util.isEmpty(order.getChainId()))
					orderRejects.put(order.getChainId(), rejectMessage);
				notifyOrderWaiters(order);
				return;
			}
			List<MWOrder> all = OrderDirectory.findByOCAId(tag);
			if (Util.isEmpty(all)) {
				Util.log.warning("CQGService::onOrderRequestReject() order not found for request: " + rejectMessage.getRequestId());
				return;
			}
			for (MWOrder o2 : all) {
				if (!Util.isEmpty(o2.getChainId()))
					orderRejects.put(o2.getChainId(), rejectMessage);
				notifyOrderWaiters(o2);
			}
		} finally {
			synchronized (tag) {
				tag.notifyAll();
			}
		}
	}

	void onPositionStatus2(TradeRouting2$PositionStatus status) {
		Metadata2$ContractMetadata contractData = status.getContractMetadata();
		if (contractData == null) {
			contractData = (Metadata2$ContractMetadata) contractById.get(Integer.valueOf(status.getContractId()));
		}
		if (contractData == null || Util.isEmpty(contractData.getContractSymbol())) {
			Globals.execute(() -> {
				Metadata2$ContractMetadata contractData2 = fetchContractMetadataById(status.getContractId());
				if (contractData2 == null) {
					Util.log.warning("onPositionStatus() contract not found for contract id(1): " + status);
					return;
				}
				applyPositionStatus(contractData2, status);
			});
			return;
		}
		cacheContractMetadata(contractData);
		applyPositionStatus(contractData, status);
	}

	/**
	 * Open positions use the ID "account:symbol:positionId". A quantity of 0 on an existing
	 * position removes it. Closed groups use the same form with ":closed" added.
	 */
	void applyPositionStatus(Metadata2$ContractMetadata contractData, TradeRouting2$PositionStatus status) {
		LiveTicker ticker = tickerFor(contractData);
		if (ticker == null) {
			Util.log.warning("onPositionStatus() instrument not found for contract: " + status);
			return;
		}
		MWInstrument inst = ticker.getInstrument();
		String accountId = "" + status.getAccountId();
		Util.log.info("CQGService::onPositionStatus() loading open positions");
		if (!Util.isEmpty(status.getOpenPositionsList()))
			for (TradeRouting2$OpenPosition p : status.getOpenPositionsList()) {
				String posId = accountId + ":" + contractData.getContractSymbol() + ":" + p.getId();
				Position pos = Positions.find(posId);
				boolean newPos = (pos == null);
				if (pos == null)
					pos = new Position(posId, accountId, posId, LiveTicker.get(inst), true, getSourceId());
				int qty = decimalToInt(p.getQty());
				if (p.getIsShort())
					qty *= -1;
				pos.setQuantity(qty);
				// The trade date is the fallback open time, and a non-zero UTC trade timestamp
				// wins over it.
				pos.setAvgPrice((float) p.getPriceCorrect());
				long time = baseTimeMillis + p.getTradeDate();
				long time2 = toMillis(p.getTradeUtcTimestamp());
				if (time2 > 0)
					time = time2;
				pos.setOpenTime(time);
				pos.updateUnrealizedPnL();
				pos.updateMarketValue();
				if (newPos)
					Positions.created(pos);
				else if (pos.getQuantity() == 0.0D)
					Positions.remove(pos);
				else
					Positions.updated(pos);
			}
		if (Util.isEmpty(status.getPurchaseAndSalesGroupsList()))
			return;
		for (TradeRouting2$PurchaseAndSalesGroup group : status.getPurchaseAndSalesGroupsList()) {
			ArrayList<TradeRouting2$MatchedTrade> list = new ArrayList(group.getMatchedTradesList());
			if (Util.isEmpty(list))
				continue;
			String posId = accountId + ":" + contractData.getContractSymbol() + ":" + group.getId() + ":closed";

			Position pos = Positions.find(posId);
			boolean newPos = (pos == null);
			if (pos == null)
				pos = new Position(posId, accountId, posId, LiveTicker.get(inst), false, getSourceId());
			pos.setPnl(group.getRealizedProfitLoss());
			pos.setOpen(false);
			Collections.sort(list, (t1, t2) -> {
				if (toMillis(t1.getTradeUtcTimestamp()) < toMillis(t2.getTradeUtcTimestamp()))
					return -1;
				if (toMillis(t1.getTradeUtcTimestamp()) > toMillis(t2.getTradeUtcTimestamp()))
					return 1;
				return 0;
			});
			int entryQt = 0, exitQt = 0;
			double entryValue = 0.0D, exitValue = 0.0D;
			long closeTime = 0;
			boolean first = true;
			boolean entryShort = false;
			// The side of the earliest trade marks the entry. Trades on the same side add to entry
			// and the others add to exit. Averages are price-weighted by quantity. Groups whose
			// entry and exit totals differ are skipped.
			for (TradeRouting2$MatchedTrade trade : list) {
				if (first) {
					first = false;
					entryShort = trade.getIsShort();
				}
				int qty = decimalToInt(trade.getQty());
				if (trade.getIsShort() == entryShort) {
					entryQt += qty;
					entryValue += (trade.getPrice() * qty);
				} else {
					exitQt += qty;
					exitValue += (trade.getPrice() * qty);
				}
				long time = toMillis(trade.getTradeUtcTimestamp());
				if (time > 0)
					closeTime = time;
				else
					closeTime = trade.getTradeDate() + baseTimeMillis;
			}
			if (entryQt != exitQt) {
				Util.log.warning("CQGService::onPositionStatus() entry and exit qty do not match! entryQty: " + entryQt + " exitQty: " + exitQt + " " + group);
				continue;
			}
			pos.setAvgClosePrice((float) (exitValue / exitQt));
			pos.setAvgPrice((float) (entryValue / entryQt));
			if (entryShort)
				entryQt *= -1;
			pos.setQuantity(entryQt);
			pos.setClosedQuantity(exitQt);
			pos.setCloseTime(closeTime);
			if (newPos)
				Positions.created(pos);
			else {
				Positions.updated(pos);
			}
		}
		updateAccountBalances();
	}

	/**
	 * The balance is the statement balance plus the P&L minus commission of the account's closed
	 * positions. The same sum is stored as the session P&L.
	 */
	private void updateAccountBalances() {
		for (Account account : getAccounts()) {
			double pl = 0;
			for (Position pos : (List<Position>) Positions.getClosed()) {
				if (!Util.compare(pos.getAccountId(), account.getAccountID()))
					continue;
				pl += (pos.getPnl() - pos.getCommission());
			}
			account.setBalance(account.getStatementBalance() + pl);
			account.setSessionPL(pl);
		}
	}

	void onAccountSummary(TradeRouting2$AccountSummaryStatus status) {
		AccountBalances b = (AccountBalances) getAccountById("" + status.getAccountId());
		if (b == null)
			return;
		if (status.hasPurchasingPower())
			b.setPurchasingPower(status.getPurchasingPower());
		if (status.hasTotalMargin())
			b.setTotalMargin(status.getTotalMargin());
		if (status.hasOte())
			b.setOpenTradeEquity(status.getOte());
		if (status.hasMvf())
			b.setMarketValue(status.getMvf());
		if (status.hasMvo())
			b.setMarketValueOption(status.getMvo());
		if (status.hasProfitLoss())
			b.setSessionPL(status.getProfitLoss());
	}

	/**
	 * Error codes 4, 101, 103, 104 and 105 end the wait early. Otherwise the waiter wakes only on
	 * the complete flag, and bars from partial reports keep being appended.
	 */
	void onTimeBarReport(Historical2$TimeBarReport report) {
		String key = requestKey(report.getRequestId());
		boolean done = false;
		try {
			if (Util.in(
					Integer.valueOf(report.getStatusCode()), Integer.valueOf(4), Integer.valueOf(101), Integer.valueOf(104), Integer.valueOf(103), Integer.valueOf(105))) {

				onRequestError(report.getRequestId(), report.getStatusCode(), report.getDetails().getText());
				done = true;
			}
			List<Historical2$TimeBar> quotesList = (List) timeBarsByRequest
					.get(Integer.valueOf(report.getRequestId()));
			if (quotesList != null && report.getTimeBarsList() != null) {
				quotesList.addAll(report.getTimeBarsList());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (report.getIsReportComplete() || done) {
			synchronized (key) {
				key.notifyAll();
			}
		}
	}

	void onUserMessage2(UserSession2$UserMessage msg) {
		if (msg == null)
			return;
		Util.log.info("onUserMessage() " + msg);
		switch (msg.getMessageType()) {
		case 1:
			FxUiUtil.showInfo(msg.getSubject(), msg.getText());
			break;
		case 2:
			FxUiUtil.showWarning(msg.getSubject(), msg.getText());
			break;
		case 3:
			FxUiUtil.showError(msg.getSubject(), msg.getText());
			break;
		}
	}

	void onTimeAndSalesReport(Historical2$TimeAndSalesReport report) {
		String key = requestKey(report.getRequestId());
		boolean done = false;
		try {
			if (Util.in(
					Integer.valueOf(report.getResultCode()), Integer.valueOf(4), Integer.valueOf(101), Integer.valueOf(104), Integer.valueOf(103), Integer.valueOf(105))) {

				onRequestError(report.getRequestId(), report.getResultCode(), report.getDetails().getText());
				done = true;
			}
			List<MarketData2$Quote> quotesList = (List) timeAndSalesByRequest.get(Integer.valueOf(report.getRequestId()));
			if (report.getQuotesList() != null && quotesList != null) {
				quotesList.addAll(report.getQuotesList());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if ((report.getIsReportComplete() || done) && key != null) {
			synchronized (key) {
				key.notifyAll();
			}
		}
	}

	/**
	 * Codes 1 and 104 are not logged. An error text containing the information request rate phrase
	 * marks the error as rate-limited, and the history methods then fail even with partial data.
	 */
	void onRequestError(int requestId, int code, String err) {
		if (!Util.in(
				Integer.valueOf(code), Integer.valueOf(1), Integer.valueOf(104)) && !Util.isEmpty(err)) {
			Util.log.warning("CQGService::error() " + requestId + " code: " + code + " message: " + err);
		}
		RequestError context = new RequestError(code, err);
		if (err != null && err.toUpperCase().indexOf("INFORMATION REQUEST RATE OF") >= 0) {
			System.err.println("CQGService::error() rate excceded! " + err);
			context.rateExceeded = true;
		}
		requestErrors.put(Integer.valueOf(requestId), context);
	}

	/** Sends from a pool thread, so a caller on the message consumer's thread never waits on the socket. */
	private void enqueue(Runnable r) {
		Globals.execute(r);
	}

	@Override
	protected boolean hasServerMsgConsumer() {
		return true;
	}

	@Override
	protected void handleCommand(Object cmd) {
		Webapi2$ServerMsg msg = (Webapi2$ServerMsg) cmd;
		if (msg.hasPing()) {
			UserSession2$Ping ping = msg.getPing();
			// The clock offset is taken from the server ping only once a base time is known, and
			// only when the difference is under 10 minutes. This keeps one bad ping from skewing
			// currentTimeMillisAdjusted.
			if (baseTimeMillis > 0) {
				long diff = ping.getPingUtcTime() + baseTimeMillis - System.currentTimeMillis();
				if (Math.abs(diff) < 10 * 60000L)
					setTimeOffset2(diff);
			}
			UserSession2$Pong pong = UserSession2$Pong.newBuilder().setPingUtcTime(ping.getPingUtcTime()).setToken(ping
					.getToken()).setPongUtcTime(getServerTime()).build();
			sendMessage(Webapi2$ClientMsg.newBuilder().setPong(pong).build());
		}
		if (msg.getMarketDataSubscriptionStatusesCount() > 0) {
			for (MarketData2$MarketDataSubscriptionStatus marketDataSubscriptionStatuses : msg.getMarketDataSubscriptionStatusesList()) {
				onMarketDataSubscriptionStatus2(marketDataSubscriptionStatuses);
			}
		}
		if (msg.getTimeBarReportsCount() > 0) {
			for (Historical2$TimeBarReport timeBarReports : msg.getTimeBarReportsList()) {
				onTimeBarReport(timeBarReports);
			}
		}
		if (msg.getTimeAndSalesReportsCount() > 0) {
			for (Historical2$TimeAndSalesReport timeAndSalesReports : msg.getTimeAndSalesReportsList()) {
				onTimeAndSalesReport(timeAndSalesReports);
			}
		}
		if (msg.getAccountSummaryStatusesCount() > 0) {
			for (TradeRouting2$AccountSummaryStatus accountSummaryStatuses : msg.getAccountSummaryStatusesList()) {
				onAccountSummary(accountSummaryStatuses);
			}
		}
		if (msg.getTradeSubscriptionStatusesCount() > 0) {
			for (TradeRouting2$TradeSubscriptionStatus tradeSubscriptionStatuses : msg.getTradeSubscriptionStatusesList()) {
				onTradeSubscriptionStatus(tradeSubscriptionStatuses);
			}
		}
		if (msg.getTradeSnapshotCompletionsCount() > 0) {
			for (TradeRouting2$TradeSnapshotCompletion tradeSnapshotCompletions : msg.getTradeSnapshotCompletionsList()) {
				onTradeSnapshotComplete(tradeSnapshotCompletions);
			}
		}
		if (msg.getInformationReportsCount() > 0) {
			for (Webapi2$InformationReport informationReports : msg.getInformationReportsList()) {
				onInformationReport(informationReports);
			}
		}
		if (msg.getOrderRequestRejectsCount() > 0) {
			for (Order2$OrderRequestReject orderRequestRejects : msg.getOrderRequestRejectsList()) {
				onOrderRequestReject2(orderRequestRejects);
			}
		}
		if (msg.getOrderStatusesCount() > 0) {
			for (Order2$OrderStatus orderStatuses : msg.getOrderStatusesList()) {
				onOrderStatus2(orderStatuses);
			}
		}
		if (msg.getPositionStatusesCount() > 0) {
			for (TradeRouting2$PositionStatus positionStatuses : msg.getPositionStatusesList()) {
				onPositionStatus2(positionStatuses);
			}
		}
		if (msg.getUserMessagesCount() > 0) {
			for (UserSession2$UserMessage userMessages : msg.getUserMessagesList()) {
				onUserMessage2(userMessages);
			}
		}
	}

	@Override
	protected boolean usesThrottle() {
		return true;
	}

	@Override
	protected int throttleQueueSize() {
		return 20000;
	}

	@Override
	protected int getDefaultFields() {
		// Fixed defaults that the base class reads.
		return 200;
	}

	/**
	 * Sends are dropped, not queued, when the socket is missing or closed. The socket lock
	 * serializes callers from several threads.
	 */
	private void sendMessage(Webapi2$ClientMsg msg) {
		if (socket == null || socket.isOutputClosed()) {
			if (!disconnectRequested) {
				Util.log.warning("CQGService::send() connection lost!");
				Util.printStackTrace();
			}
			return;
		}
		synchronized (socket) {
			socket.sendBinary(ByteBuffer.wrap(msg.toByteArray()), true).join();
		}
	}

	/**
	 * Converts a protobuf Timestamp to epoch milliseconds, dropping sub-millisecond nanos. For
	 * example, seconds=1 and nanos=234,567,000 gives 1,234 ms.
	 */
	static long toMillis(Timestamp ts) {
		return ts.getSeconds() * 1000L + ts.getNanos() / 1000000L;
	}

	/**
	 * Inverse of toMillis. For example, 1,234 ms gives seconds=1 and nanos=234,000,000. The nanos
	 * are the millisecond remainder scaled by 1,000,000.
	 */
	static Timestamp toTimestamp(long millis) {
		int nanos = (int) (millis - millis / 1000 * 1000) * 1000000;
		return Timestamp.newBuilder().setSeconds(millis / 1000L).setNanos(nanos).build();
	}

	/**
	 * A normal close code 1000 is sent, and the field is cleared so later sends are dropped
	 * quietly.
	 */
	private void closeSocket() {
		if (socket == null)
			return;
		synchronized (socket) {
			socket.sendClose(1000, "ok");
		}
		socket = null;
	}

	/**
	 * The request counter is shared by all request types, so an ID keys only one pending entry in
	 * any map.
	 */
	private int nextRequestId() {
		synchronized (this) {
			return ++requestCounter;
		}
	}

	/**
	 * A server Decimal is significand × 10^exponent. The cast truncates, so significand 15 with
	 * exponent -1 becomes 1.5 and then 1. A null Decimal gives 0.
	 */
	private static int decimalToInt(DecimalProto$Decimal decimal) {
		if (decimal == null)
			return 0;

		if (decimal.getExponent() == 0)
			return (int) decimal.getSignificand();
		return (int) (decimal.getSignificand() * Math.pow(10, decimal.getExponent()));
	}

	/**
	 * Same conversion as decimalToInt but keeps the fraction. Significand 15 with exponent -1
	 * gives 1.5.
	 */
	private static double decimalToDouble(DecimalProto$Decimal decimal) {
		if (decimal == null)
			return 0;

		if (decimal.getExponent() == 0)
			return decimal.getSignificand();
		return decimal.getSignificand() * Math.pow(10, decimal.getExponent());
	}

	private static float decimalToFloat(DecimalProto$Decimal decimal) {
		if (decimal == null)
			return 0;

		if (decimal.getExponent() == 0)
			return (float) decimal.getSignificand();
		return (float) (decimal.getSignificand() * Math.pow(10, decimal.getExponent()));
	}

	/**
	 * Outgoing quantities are always whole numbers, so the exponent is fixed at 0.
	 */
	private static DecimalProto$Decimal intToDecimal(int qty) {
		return DecimalProto$Decimal.newBuilder().setSignificand(qty).setExponent(0).build();
	}

	/**
	 * Depth quotes go into the book only after a detailed depth snapshot for the instrument has
	 * been received.
	 */
	private boolean isDomEnabled(MWInstrument inst) {
		if (inst == null || !AppConfig.isCqgMbo())
			return false;
		return (domSnapshotKeys.get(inst.getKey()) == Boolean.TRUE);
	}

	private int requestCounter = 0;
	private long baseTimeMillis = 0;
	private boolean tradeSnapshotPending = false;
	private boolean positionSnapshotPending = false;
	private long lastTradeSubscribeTime = 0;
	private long lastPositionSubscribeTime = 0;
	String sessionToken;
	String connectionLock = "CQG_CONN_SYNC";
	private String logonMessage;
	private int logonResultCode = -1;
	private boolean accountsLoaded = false;
	private Map domSnapshotKeys = Collections.synchronizedMap(new HashMap<>());
	private Map contractBySymbol = Collections.synchronizedMap(new HashMap<>());
	private List unresolvedSymbols = Collections.synchronizedList(new ArrayList<>());
	private Map contractById = Collections.synchronizedMap(new HashMap<>());
	private Map tickerByContractId = Collections.synchronizedMap(new HashMap<>());
	private Map requestErrors = Collections.synchronizedMap(new HashMap<>());
	private Map chainRejects = Collections.synchronizedMap(new HashMap<>());
	private Map orderRejects = Collections.synchronizedMap(new HashMap<>());
	private Map accountsReports = Collections.synchronizedMap(new HashMap<>());
	private Map timeBarsByRequest = Collections.synchronizedMap(new HashMap<>());
	private Map timeAndSalesByRequest = Collections.synchronizedMap(new HashMap<>());
	private Map requestOrderIds = Collections.synchronizedMap(new HashMap<>());
	AsyncConsumer msgConsumer = new CqgMessageConsumer(this, "CQG Msg Consumer");
	ScheduledFuture scheduledFuture;
	private Runnable expiryTask = new ExpiryTask(this);
}
