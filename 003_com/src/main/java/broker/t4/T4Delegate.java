/*
 * Bridges the trading platform's service layer to the T4 API: it logs in, subscribes to market
 * depth, converts T4 accounts, positions, trades and orders into platform objects, loads bar and
 * tick history over HTTP, and submits, revises and cancels orders. login() must succeed before the
 * other calls, because they read the static hostService and the account and market data behind it.
 * Market and instrument lookups are cached in maps keyed by full symbol or market id, and
 * getOrCreateMarket links the two. While an order request is in flight its tags sit in
 * suppressedOrderIds so that publishOrders skips those orders. HTTP history calls carry a bearer
 * token that fetchApiToken obtains through the host connection and reuses until shortly before it
 * expires.
 */
package broker.t4;

import app.action.DisconnectEvent;
import app.action.ExecutionsMessage;
import app.action.InstrumentAddedEvent;
import app.action.LoadAccountsAction;
import app.action.OrderUpdateEvent2;
import app.action.PnlUpdateEvent;
import app.data.Account2;
import app.data.ExecutionInfo;
import app.data.Instrument2;
import app.data.ManagedOrder;
import app.data.PositionInfo;

import bars.BarFactory;
import bars.QuoteTick;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpRequests;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.LoginResponse;
import com.melsanex.platform.service.services.OrderListResult;
import com.melsanex.platform.service.services.OrderResult;
import com.melsanex.platform.service.services.SearchResult;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.services.Task;
import com.t4login.JavaHost;
import com.t4login.Log;
import com.t4login.MarketDataOptions;
import com.t4login.api.Contract;
import com.t4login.api.Exchange;
import com.t4login.api.Market;
import com.t4login.api.MarketDataHandler;
import com.t4login.api.MarketPickerGroup;
import com.t4login.api.MarketPickerMarket;
import com.t4login.api.OrderPull;
import com.t4login.api.OrderRevise;
import com.t4login.api.OrderSubmit;
import com.t4login.api.SubmitResult;
import com.t4login.api.T4HostService;
import com.t4login.api.T4HostServiceHandler;
import com.t4login.api.UserLogin;
import com.t4login.api.accounts.Account;
import com.t4login.api.accounts.AccountProfitUpdater;
import com.t4login.api.accounts.IAccountDataHandler;
import com.t4login.api.accounts.MatchedTrade;
import com.t4login.api.accounts.Order;
import com.t4login.api.accounts.PositionProfit;
import com.t4login.api.accounts.Trade;
import com.t4login.api.chartdata.ChartDataReader;
import com.t4login.application.chart.ChartInterval;
import com.t4login.connection.ServerType;
import com.t4login.datetime.NDateTime;
import com.t4login.definitions.BidOffer;
import com.t4login.definitions.BuySell;
import com.t4login.definitions.ChartType;
import com.t4login.definitions.ContractType;
import com.t4login.definitions.DepthBuffer;
import com.t4login.definitions.DepthLevels;
import com.t4login.definitions.OrderLink;
import com.t4login.definitions.OrderStatus;
import com.t4login.definitions.PriceType;
import com.t4login.definitions.StrategyType;
import com.t4login.definitions.TimeType;
import com.t4login.definitions.chartdata.ChartDataChange;
import com.t4login.definitions.priceconversion.Price;
import com.t4login.definitions.priceconversion.PriceFormat;
import com.t4login.messages.Message;
import com.t4login.messages.MsgAccountPosition2;
import com.t4login.messages.MsgAuthenticationTokenRequest;
import com.t4login.messages.MsgAuthenticationTokenResponse;
import com.t4login.messages.MsgChartDataBatch;

import java.io.ByteArrayInputStream;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class T4Delegate extends ServiceDelegate {
  /**
   * Application name and id passed to the JavaHost that login() builds for each session.
   */
  static final String APP_NAME = "ChartStation";
  static final String APP_ID = "YOUR-T4-APP-ID";

  /**
   * Used as the wait limit for market-picker replies and API token replies; the login wait in
   * login() has no limit.
   */
  public static final int WAIT_TIMEOUT_MS = 30000;

  /**
   * Static, so every instance shares one host connection; teardownService() destroys it and sets
   * it to null, after which methods that read it without a null check will throw.
   */
  static T4HostService hostService;
  /**
   * The four pending flags are set by the refresh methods when accounts are not loaded yet, in
   * place of publishing.
   */
  boolean loggedIn = false, accountsPending = false, positionsPending = false, tradesPending = false, ordersPending = false;
  String authToken = null, errorMessage = null;
  /**
   * Start time kept together with tradesPending for a trade refresh that could not be served yet.
   */
  long pendingTradesSince = 0L;
  /**
   * A per-instance string used only as the monitor that login() waits on.
   */
  String loginLock = CommonUtil.uniqueId();
  LoginRequest connectionSettings;
  private String apiToken = "";
  private NDateTime apiTokenExpiry;
  /**
   * Both formats are set to the platform time zone in the constructor; dateFormat builds
   * trade-date parameters and dateTimeFormat builds and parses timestamps for the history calls.
   */
  private DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"), dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Orders keyed by order id; findOrder falls back to this map when the id is not found in the
   * live account data.
   */
  private Map orderCache = Collections.synchronizedMap(new HashMap());
  private static final String
      LIVE_URL = "https://api.t4login.com", SIM_URL = "https://api-sim.t4login.com", TEST_URL = "https://api-test.t4login.com";
  /**
   * Markets keyed by instrument full symbol, filled by getOrCreateMarket.
   */
  private Map marketCache = Collections.synchronizedMap(new HashMap());
  /**
   * Reverse lookup from T4 market id to the platform instrument, read first by getInstrument.
   */
  Map instrumentByMarketId = Collections.synchronizedMap(new HashMap());
  /**
   * depthSubscribers holds every market with a depth subscription; subscribedInstruments holds
   * only those subscribed to full depth.
   */
  Map depthSubscribers = Collections.synchronizedMap(new HashMap()), subscribedInstruments = Collections.synchronizedMap(new HashMap());
  String marketPickerLock = CommonUtil.uniqueId();
  /**
   * Market-picker replies keyed by contract id, read by searchInstruments after waiting on
   * marketPickerLock.
   */
  Map marketPickerResults = new HashMap();
  /**
   * Holds order tags, not order ids; removeSuppressed compares them with ManagedOrder.getTag().
   */
  Set suppressedOrderIds = Collections.synchronizedSet(new HashSet());
  /**
   * Error text keyed by order tag; sendOrder2 clears the entry before submitting and reads it
   * straight afterwards.
   */
  Map pendingOrderErrors = Collections.synchronizedMap(new HashMap());
  /**
   * Maps each order id in an OCO group to one shared group id, so every order of the group reports
   * the same OCA id.
   */
  private Map ocoIdByOrderId = Collections.synchronizedMap(new HashMap());

  Set submittingOrderIds = Collections.synchronizedSet(new HashSet());
  private final T4HostServiceHandler hostHandler = new T4ServiceHandler(this);

  /**
   * Returns true as soon as one argument is non-null; with no arguments, or only nulls, it returns
   * false.
   */
  boolean anyNotNull(Object...objs) {
    for (var obj : objs)
      if (obj != null)
        return true;
    return false;
  }

  /**
   * Listener objects are created once and registered on each new host service, so they survive
   * reconnects.
   */
  MarketDataHandler marketDataHandler = new MarketDataListener(this);
  AccountProfitUpdater profitUpdater = null;
  Map accountCache = Collections.synchronizedMap(new HashMap()), positionCache = Collections.synchronizedMap(new HashMap());
  AccountProfitUpdater.UpdateHandler profitHandler = new AccountProfitListener(this);
  IAccountDataHandler accountDataHandler = new AccountDataListener(this);

  /**
   * Sets T4 logging to debug and moves both date formats into the platform time zone so history
   * request dates match platform time.
   */
  public T4Delegate() {
    Log.setLogLevel(Log.LogLevel.Debug);
    dateTimeFormat.setTimeZone(CommonUtil.timeZone);
    dateFormat.setTimeZone(CommonUtil.timeZone);
  }

  /**
   * Releases the session in order: profit updater, host handler, market data handler, then the
   * service itself; accountCache is cleared and hostService set to null last. Returns at once if
   * there is no service, so it can be called repeatedly.
   */
  void teardownService() {
    T4HostService svc = hostService;
    if (svc == null)
      return;
    if (profitUpdater != null) {
      profitUpdater.unregisterForUpdates(profitHandler);
      profitUpdater.disconnect();
      profitUpdater = null;
    }
    svc.unregisterHostServiceHandler(hostHandler);
    svc.getMarketData().unregisterForMarketData(marketDataHandler);
    svc.destroy();
    accountCache.clear();
    hostService = null;
  }

  /**
   * A null price becomes 0, and callers treat 0 as "no price set" and fall back to another price.
   */
  float toRealDecimal(Price p, Market m) {
    if (p == null)
      return 0;
    return (float) PriceFormat.convertPriceToRealDecimal(p, m);
  }

  /**
   * The value is first rounded to the instrument's tick, then converted using the market found or
   * created for the instrument.
   */
  Price toPrice(float realDecimal, Instrument2 instr) {
    return PriceFormat.convertRealDecimalToPrice(instr.roundPriceDouble(realDecimal), getOrCreateMarket(instr));
  }

  /**
   * With no connection settings the type is Unknown; otherwise the normalized text is upper-cased,
   * so "simulator" gives Simulator, and any unrecognized value gives Live.
   */
  private ServerType resolveServerType() {
    if (connectionSettings == null)
      return ServerType.Unknown;
    return switch (CommonUtil.normalize(connectionSettings.getServerType()).toUpperCase()) {
    case "LIVE" -> ServerType.Live;
    case "TEST" -> ServerType.Test;
    case "SIMULATOR" -> ServerType.Simulator;
    default -> ServerType.Live;
    };
  }

  @Override
  public LoginResponse connect(LoginRequest req, Object t, boolean autoLogin) {
    try {
      // A request without a user takes the default user from the T4 settings.
      var settings = (T4Settings)service.settings();
      if (!settings.hasUser())
        req.setUser(settings.defaultUser());
      connectionSettings = req;
      loggedIn = false;
      errorMessage = "";
      // login() blocks until the login attempt completes; failures are reported through loggedIn
      // and errorMessage rather than thrown.
      login(new UserLogin(resolveServerType(), req.getUser(), req.getPassword(), req.getPin()));
    }
    catch (Exception ex) {
      CommonUtil.logger.severe("Error starting T4HostService: " + ex.getMessage());
      teardownService();
      loggedIn = false;
      errorMessage = ex.getMessage();
    }
    // A failed login returns the collected error text; success returns a default response.
    if (!loggedIn)
      return new LoginResponse(loggedIn, errorMessage);
    return new LoginResponse();
  }

  /**
   * Builds a fresh host service with a data folder ".t4" under the user's home directory and
   * registers the host, market data and account data handlers before starting.
   */
  void login(UserLogin login) {
    teardownService();
    hostService = new T4HostService();
    hostService.initialize(
        new JavaHost(APP_NAME, APP_ID, "com.chartstation", "7.0.23",
            System.getProperty("os.name") + " " + System.getProperty("os.version"),
            "", "", Paths.get(System.getProperty("user.home"), ".t4").toString(), new MarketDataOptions(false, false, false), true));
    hostService.registerHostServiceHandler(hostHandler);
    // Unregistering first keeps the handler from being registered twice on the same service.
    hostService.getMarketData().unregisterForMarketData(marketDataHandler);
    hostService.getMarketData().registerForMarketData(marketDataHandler);
    // Same unregister-then-register step for account data.
    hostService.getAccountData().unregisterForAccountData(accountDataHandler);
    hostService.getAccountData().registerForAccountData(accountDataHandler);
    try {
      // Login state is cleared before starting, so values seen after the wait come from this
      // attempt only.
      loggedIn = false;
      authToken = null;
      errorMessage = null;
      // start() runs inside the lock so a notify on loginLock cannot arrive before wait() is
      // entered; wait() has no limit and returns only when loginLock is notified.
      synchronized (loginLock) {
        hostService.start(login);
        loginLock.wait();
      }
      // A token received during the first attempt triggers a second login that carries it
      if (!CommonUtil.isNullOrEmpty(authToken))
        login(new UserLogin(new UserLogin(resolveServerType(), connectionSettings.getUser(), connectionSettings.getPassword()),
            connectionSettings.getPin(), authToken));
    }
    catch (Exception ex) {
      CommonUtil.logger.severe("Error starting T4HostService: " + ex.getMessage());
      teardownService();
      loggedIn = false;
      errorMessage = ex.getMessage();
    }
  }


  @Override
  public LoginResponse disconnect() {
    // Tears down the whole host service; a later connect() builds a new one.
    teardownService();
    return new LoginResponse();
  }

  /**
   * A DisconnectEvent is dispatched only while the delegate still reports itself connected.
   */
  final void onDisconnected() {
    if (!isConnected())
      return;
    dispatch(new DisconnectEvent("Disconnected"));
  }

  /**
   * Returns null when no host service exists; otherwise asks T4 for the market by id.
   */
  final Market findMarket(String marketId) {
    var svc = hostService;
    if (svc == null)
      return null;
    return svc.getMarketData().getMarket(marketId);
  }

  /**
   * Looks in marketCache by instrument key first; on a miss it resolves the instrument through the
   * service and creates the market.
   */
  private Market resolveMarket(String instrumentKey) {
    var m = (Market)marketCache.get(instrumentKey);
    if (m != null)
      return m;
    var instr = service.find(instrumentKey);
    return getOrCreateMarket(instr);
  }

  /**
   * A null result is still stored in marketCache, but it reads back as null, so the lookup is
   * retried on the next call.
   */
  private Market getOrCreateMarket(Instrument2 instr) {
    if (instr == null)
      return null;
    Market m = (Market)marketCache.get(instr.getFullSymbol());
    if (m != null)
      return m;
    var svc = hostService;
    if (svc == null)
      return null;
    // A resolved market also fills instrumentByMarketId, so later T4 callbacks carrying that
    // market id map back to this instrument.
    marketCache.put(instr.getFullSymbol(), m = svc.getMarketData().getMarket(instr.getExchange(), instr.getUnderlying(), instrumentLabel(instr)));
    if (m != null)
      instrumentByMarketId.put(m.getMarketID(), instr);
    else
      CommonUtil.logger.warning("instr2Market() unable to resolve market: " + instrumentLabel(instr) + " " + instr.getExchange()
          + " underlying: " + instr.getUnderlying());
    return m;
  }

  /**
   * Uses the service id when one is set. Otherwise it builds "X" + exchange + " " + underlying + "
   * (" + last three symbol characters + ")", so exchange CME, underlying ES, symbol ESZ24 gives
   * "XCME ES (Z24)"; the symbol needs at least three characters.
   */
  private String instrumentLabel(Instrument2 instr) {
    if (!CommonUtil.isNullOrEmpty(instr.getServiceId()))
      return instr.getServiceId();
    String sym = instr.getSymbol();
    return "X" + instr.getExchange() + " " + instr.getUnderlying() + " (" + sym.substring(sym.length() - 3) + ")";
  }

  @Override
  public void subscribeDepth(final List entitled, final List trades, final List fullDepth, final List bestDepth, final List fullOrders,
      final List ordersAndTrades) {
    // Order of the four loops matters: full-depth instruments are removed from entitled before the
    // entitled loop, and unsubscribed trades instruments are removed from bestDepth before the
    // last loop. Both removals change the caller's lists.
    var svc = hostService;
    if (svc == null)
      return;
    for (var instr : (List<Instrument2>)fullDepth) {
      var m = getOrCreateMarket(instr);
      if (m == null) {
        CommonUtil.logger.warning("CTSDelegate::subscribe() market not found: " + instr.getFullSymbol());
        continue;
      }
      // Full depth with trade updates; the market is recorded in both maps.
      svc.getMarketData().subscribeForMarketDepth(m, DepthBuffer.Smart, DepthLevels.All, true);
      entitled.remove(instr);
      subscribedInstruments.put(m.getMarketID(), instr);
      depthSubscribers.put(m.getMarketID(), instr);
    }
    for (var instr : (List<Instrument2>)entitled) {
      var m = getOrCreateMarket(instr);
      if (m == null) {
        CommonUtil.logger.warning("CTSDelegate::subscribe() market not found: " + instr.getFullSymbol());
        continue;
      }
      // Entitled instruments not on full depth get best-level depth only.
      svc.getMarketData().subscribeForMarketDepth(m, DepthBuffer.SmartTrade, DepthLevels.BestOnly, false);
      depthSubscribers.put(m.getMarketID(), instr);
    }
    for (var instr : (List<Instrument2>)trades) {
      var m = getOrCreateMarket(instr);
      if (m == null) {
        CommonUtil.logger.warning("CTSDelegate::subscribe() market not found: " + instr.getFullSymbol());
        continue;
      }
      // NoSubscription ends depth for the market, and both maps forget it.
      svc.getMarketData().subscribeForMarketDepth(m, DepthBuffer.NoSubscription, DepthLevels.Undefined, false);
      bestDepth.remove(instr);
      subscribedInstruments.remove(m.getMarketID());
      depthSubscribers.remove(m.getMarketID());
    }
    for (var instr : (List<Instrument2>)bestDepth) {
      var m = getOrCreateMarket(instr);
      if (m == null) {
        CommonUtil.logger.warning("CTSDelegate::subscribe() market not found: " + instr.getFullSymbol());
        continue;
      }
      // Best-only depth drops the market from the full-depth map but keeps it in depthSubscribers.
      svc.getMarketData().subscribeForMarketDepth(m, DepthBuffer.Smart, DepthLevels.BestOnly, false);
      subscribedInstruments.remove(m.getMarketID());
    }
  }



  @Override
  public void refreshAccounts() {
    // Needs a started host service. When accounts are not loaded yet it only sets accountsPending
    // and dispatches nothing.
    var svc = hostService;
    if (!svc.getAccountData().areAccountsLoaded()) {
      accountsPending = true;
      return;
    }
    publishAccounts(svc.getAccountData().getAccounts());
  }

  /**
   * Converts each T4 account and dispatches the whole list in one LoadAccountsAction.
   */
  final void publishAccounts(List accounts) {
    var infos = new ArrayList<Account2>();
    for (var a : (List<Account>)accounts) {
      infos.add(toAccountInfo(a));
    }
    dispatch(new LoadAccountsAction(infos, true));
  }

  private Account2 toAccountInfo(Account a) {
    // Without a snapshot only id and name are filled; with one, status, balance, firm and realized
    // P&L come from it and the currency is fixed to USD.
    var info = new Account2(a.getAccountID());
    info.setName(a.getAccountName());
    var snapshot = a.getSnapshot();
    if (snapshot != null) {
      var details = snapshot.msgAccountDetails;
      var update = snapshot.msgAccountUpdate2;
      info.setStatus(update.Status.toString());
      info.setBalance(update.Balance);
      info.setCurrency("USD");
      info.setFirm(details.Firm);
      info.setRpl(update.RPL);
    }
    return info;
  }

  @Override
  public void refreshPositions() {
    // Same loaded-accounts check as refreshAccounts, using positionsPending.
    var svc = hostService;
    if (!svc.getAccountData().areAccountsLoaded()) {
      positionsPending = true;
      return;
    }
    publishPositions(svc.getAccountData().getAccounts());
  }

  /**
   * Returns null for a null position or an unknown market. The id is accountId:marketId, and
   * quantity is buys minus sells, so 5 buys and 3 sells give +2 and more sells give a negative,
   * short, quantity.
   */
  private PositionInfo toPositionInfo(MsgAccountPosition2 pos) {
    if (pos == null)
      return null;
    var instr = getInstrument(pos.MarketID);
    if (instr == null)
      return null;
    int qty = pos.Buys - pos.Sells;
    var info = new PositionInfo(pos.AccountID + ":" + pos.MarketID, pos.AccountID, instr.getFullSymbol(), qty,
        toRealDecimal(pos.AverageOpenPrice, findMarket(pos.MarketID)), pos.TradeDate.toEpochMS());
    info.setMargin(pos.Margin);
    info.setCommission(pos.FeesAndCommissions);
    info.setInitialMargin(pos.Margin);
    info.setMargin(pos.Margin);
    return info;
  }

  /**
   * Builds a closed record from one matched trade. The close time and the sequence number in the
   * id keep several closed trades on the same account and market apart.
   */
  private PositionInfo toTradeInfo(int seq, MatchedTrade trade) {
    var instr = getInstrument(trade.MarketID);
    if (instr == null)
      return null;
    var market = findMarket(trade.MarketID);
    int qty = trade.EntryQuantity;
    float avgPx = toRealDecimal(trade.AvgEntryPrice, market);
    long closeTime = trade.CloseTime.toEpochMS();
    var info = new PositionInfo(trade.AccountID + ":" + trade.MarketID + ":" + CommonUtil.formatEpochMs(closeTime) + ":" + seq, trade.AccountID,
        instr.getFullSymbol(), qty, avgPx, trade.EntryTime.toEpochMS());
    info.setSize(qty);
    info.setClosePrice(toRealDecimal(trade.AvgClosePrice, market));
    info.setCloseTime(closeTime);
    info.setPnl(trade.RPL.doubleValue());
    info.setClosed(true);
    return info;
  }

  /**
   * Returns an empty list for a null profit object or no matched trades. seq counts every trade,
   * including those skipped for an unknown market, so ids follow the source order.
   */
  List toMatchedTradeInfos(final PositionProfit pp) {
    if (pp == null)
      return Collections.emptyList();
    var matchedTrades = pp.getMatchedTrades();
    if (CommonUtil.isEmptyCollection(matchedTrades))
      return Collections.emptyList();
    int seq = 0;
    var infos = new ArrayList<PositionInfo>();
    for (var trade : (List<MatchedTrade>)matchedTrades) {
      var tradeInfo = toTradeInfo(seq++, trade);
      if (tradeInfo != null)
        infos.add(tradeInfo);
    }
    return infos;
  }

  /**
   * For each position this adds the closed matched trades first, then the open position, and
   * dispatches all of them in one PnlUpdateEvent. profitUpdater must be set before this runs.
   */
  private void publishPositions(List accounts) {
    var infos = new ArrayList<PositionInfo>();
    for (var a : (List<Account>)accounts) {
      var acctId = a.getAccountID();
      for (var pos : a.getPositions()) {
        var instr = getInstrument(pos.MarketID);
        if (instr == null)
          continue;
        var pp = profitUpdater.getPositionProfit(acctId, pos.MarketID);
        infos.addAll(toMatchedTradeInfos(pp));

        var info = toPositionInfo(pos.mPosition);
        if (info != null)
          infos.add(info);
      }
    }
    dispatch(new PnlUpdateEvent(infos, true));
  }

  @Override
  public void refreshTradesSince(final long time) {
    // When accounts are not loaded the start time is kept in pendingTradesSince and tradesPending
    // is set.
    var svc = hostService;
    if (!svc.getAccountData().areAccountsLoaded()) {
      pendingTradesSince = time;
      tradesPending = true;
      return;
    }
    publishTrades(svc.getAccountData().getAccounts(), time);
  }

  /**
   * The execution id is orderId:tradeSeq, so each fill of an order is separate; the price uses the
   * trade's own market.
   */
  private ExecutionInfo toFillInfo(String accountId, Instrument2 instr, Trade trade) {
    var info = new ExecutionInfo(accountId, trade.getOrderID() + ":" + trade.getTradeSeq(), trade.getSide() == BuySell.Buy, instr.getFullSymbol(),
        trade.getVolume(), toRealDecimal(trade.getPrice(), findMarket(trade.getMarketID())), trade.getTime().toEpochMS());
    info.withOrderId(trade.getOrderID());
    return info;
  }

  /**
   * Walks accounts, positions, orders and trades, and keeps fills whose time is at or after
   * minTime.
   */
  private void publishTrades(List accounts, long minTime) {
    var infos = new ArrayList<ExecutionInfo>();
    for (var a : (List<Account>)accounts) {
      var accountName = a.getAccountID();
      for (var pos : a.getPositions()) {
        var instr = getInstrument(pos.MarketID);
        if (instr == null)
          continue;
        for (var order : pos.getOrders()) {
          for (var trade : order.getTrades()) {
            if (trade.getTime().toEpochMS() < minTime)
              continue;
            infos.add(toFillInfo(accountName, instr, trade));
          }
        }
      }
    }
    dispatch(new ExecutionsMessage(infos));
  }

  @Override
  public void refreshOrders() {
    // Same deferral as the other refreshes, using ordersPending.
    var svc = hostService;
    if (!svc.getAccountData().areAccountsLoaded()) {
      ordersPending = true;
      return;
    }
    publishOrders(svc.getAccountData().getAccounts());
  }

  /**
   * Limit orders use the pending new limit price, or the current one when the new price is 0;
   * trigger orders do the same with stop prices; any other order is priced from the live quote on
   * its side.
   */
  float orderPrice(Order o) {
    if (o == null)
      return 0;
    var otype = toOrderType(o);
    var instr = getInstrument(o.getMarketID());
    var market = findMarket(o.getMarketID());
    if (otype.isLimit()) {
      float px = toRealDecimal(o.getNewLimitPrice(), market);
      if (px == 0)
        px = toRealDecimal(o.getCurrentLimitPrice(), market);
      return px;
    }
    if (otype.isTrigger()) {
      float px = toRealDecimal(o.getNewStopPrice(), market);
      if (px == 0)
        px = toRealDecimal(o.getCurrentStopPrice(), market);
      return px;
    }
    return quotePrice(instr.getFullSymbol(), o.getSide() == BuySell.Buy);
  }

  /**
   * Buys read the ask and sells the bid; a zero quote falls back to mid or last, and an unknown
   * ticker gives 0.
   */
  float quotePrice(String instrumentKey, boolean buy) {
    var ticker = LiveTicker.byKey(instrumentKey);
    if (ticker == null)
      return 0;
    float px = buy ? ticker.getAskPrice() : ticker.getBidPrice();
    if (px != 0)
      return px;
    return ticker.getMidOrLast();
  }

  /**
   * Converts a T4 order into a ManagedOrder. parent, when given, is the entry order of a bracket
   * child; the pending new volume wins over the current volume unless it is 0.
   */
  ManagedOrder toOrderInfo(Order order, String accountId, Instrument2 instr, Order parent) {
    int qty = order.getNewVolume();
    var market = findMarket(order.getMarketID());
    if (qty == 0)
      qty = order.getCurrentVolume();
    var ordInfo = new ManagedOrder(accountId, order.getUniqueID(), instr.getFullSymbol(), toOrderType(order), toOrderAction(order.getSide()),
        qty);
    // No platform type means the order cannot be represented, and callers skip null results.
    if (ordInfo.getType() == null) {
      return null;
    }
    ordInfo.setTag(order.getTag());
    ordInfo.setTif(toTif(order.getTimeType()));
    // After the status, links are set: a non-working AutoOCO order takes the first
    // semicolon-separated id of OrdersLinked as its parent id, while OCO or other linked orders
    // share a group id below.
    ordInfo.setStatus(toOrderStatus(order));
    if (order.getOrderLink() == OrderLink.AutoOCO && !order.getIsWorking())
      ordInfo.setParentId((String)CommonUtil.splitToList(order.getOrdersLinked(), ';').get(0));
    else if (order.getOrderLink() == OrderLink.OCO || !CommonUtil.isNullOrEmpty(order.getOrdersLinked())) {
      // Looks up this order's group id, then each linked order's. Only when none has one is a new
      // id generated and stored for this order and all linked ids. Example: A linked to "B;C" gets
      // new id G, A, B and C map to G, and B later reads G.
      String ocaId = (String)ocoIdByOrderId.get(order.getUniqueID());
      if (CommonUtil.isNullOrEmpty(ocaId))
        for (var oid : CommonUtil.splitToList(order.getOrdersLinked(), ';')) {
          ocaId = (String)ocoIdByOrderId.get(oid);
          if (!CommonUtil.isNullOrEmpty(ocaId))
            break;
        }
      if (CommonUtil.isNullOrEmpty(ocaId)) {
        ocaId = OrderDirectory.genOCOID();
        ocoIdByOrderId.put(order.getUniqueID(), ocaId);
        for (var oid : CommonUtil.splitToList(order.getOrdersLinked(), ';'))
          ocoIdByOrderId.put(oid, ocaId);
      }
      ordInfo.setOcaId(ocaId);
    }
    // Without an explicit parent, the parent id found above is resolved to a T4 order; a parent
    // found only this way also fills the parent id when it was empty.
    if (parent == null)
      parent = findOrder(accountId, ordInfo.getParentId());
    if (parent != null && CommonUtil.isNullOrEmpty(ordInfo.getParentId()))
      ordInfo.setParentId(parent.getUniqueID());
    if (ordInfo.isLimit()) {
      // Child prices are held as offsets from the parent; while the parent is still active its
      // price is added. Example: offset 2.5 with parent limit 4500 gives 4502.5. A finished, held
      // or rejected parent leaves the offset as it is.
      float lmtPrice = toRealDecimal(order.getNewLimitPrice(), market);
      if (lmtPrice == 0)
        lmtPrice = toRealDecimal(order.getCurrentLimitPrice(), market);
      if (parent != null && !CommonUtil.isOneOf(parent.getOrderStatus(), OrderStatus.Finished, OrderStatus.Held, OrderStatus.Rejected))
        lmtPrice += orderPrice(parent);
      ordInfo.setLimitPrice(lmtPrice);
    }
    if (ordInfo.isStopOrTrail()) {
      // Stop and trailing prices follow the same offset rule as limit prices.
      float stopPrice = toRealDecimal(order.getNewStopPrice(), market);
      if (stopPrice == 0)
        stopPrice = toRealDecimal(order.getCurrentStopPrice(), market);
      if (parent != null && !CommonUtil.isOneOf(parent.getOrderStatus(), OrderStatus.Finished, OrderStatus.Held, OrderStatus.Rejected))
        stopPrice += orderPrice(parent);
      ordInfo.setStopPrice(stopPrice);
    }
    if (order.getTrailPrice() != null)
      ordInfo.setTrailOffset(toRealDecimal(order.getTrailPrice(), market));
    // The maximum shown quantity is carried in the commission field when it is positive and below
    // the order quantity; the submit calls read it back from there.
    if (order.getMaxShow() > 0 && order.getMaxShow() < ordInfo.getQuantity())
      ordInfo.setCommission((float)order.getMaxShow());
    if (parent != null) {
      // Children are submitted with quantity 0, so they report the parent's volume and, if it
      // applies, the parent's max show.
      if (qty == 0) {
        qty = parent.getNewVolume();
        if (qty == 0)
          qty = parent.getCurrentVolume();
        ordInfo.setQuantity((float)qty);
        if (parent.getMaxShow() > 0 && parent.getMaxShow() < ordInfo.getQuantity())
          ordInfo.setCommission((float)parent.getMaxShow());
      }
    }
    // Rejected orders are flagged manual with the status detail as label; publishOrders drops
    // manual orders.
    if (order.getOrderStatus() == OrderStatus.Rejected) {
      ordInfo.setManual(true);
      var update = order.getLastUpdate();
      ordInfo.setLabel(update.StatusDetail);
    }
    else if (order.getTotalFillVolume() > 0) {
      ordInfo.setFilledQuantity(order.getTotalFillVolume());
      ordInfo.setLastUpdateTime(order.getLastFillTime().toEpochMS());
      // Average fill price is the volume-weighted mean over the trades: 2 at 100 and 3 at 101 give
      // (200 + 303) / 5 = 100.6.
      float weightedTotal = 0, prevTotal = 0;
      for (var trade : order.getTrades()) {
        float px = toRealDecimal(trade.getPrice(), market);
        weightedTotal += px * trade.getVolume();
        prevTotal += trade.getVolume();
      }
      ordInfo.setAvgPrice(weightedTotal / prevTotal);
    }
    if (ordInfo.isLimit() && ordInfo.getLimitPrice() <= 0 && parent != null) {
      System.err.println("  -> parent: " + parent.getCurrentLimitPrice() + " -> " + parent.getNewLimitPrice() + " " + parent.getOrderStatus());
    }
    if (ordInfo.isStopOrTrail() && ordInfo.getStopPrice() <= 0) {
    }
    return ordInfo;
  }

  /**
   * Collects all orders of known markets, removes those whose tags are suppressed and the rejected
   * (manual) ones, and dispatches nothing when none remain.
   */
  final void publishOrders(List accounts) {
    var orders = new ArrayList<ManagedOrder>();
    for (var a : (List<Account>)accounts) {
      var acctId = a.getAccountID();
      for (var pos : a.getPositions()) {
        var instr = getInstrument(pos.MarketID);
        if (instr == null)
          continue;
        for (var order : pos.getOrders()) {
          var ordInfo = toOrderInfo(order, acctId, instr, null);
          if (ordInfo != null)
            orders.add(ordInfo);
        }
      }
    }
    removeSuppressed(orders);
    for (var ordInfo : new ArrayList<>(orders))
      if (ordInfo.isManual())
        orders.remove(ordInfo);
    if (CommonUtil.isEmptyCollection(orders))
      return;
    List<ManagedOrder> active = new ArrayList<>();
    for (var info : orders)
      if (!info.isFilled() && !info.isCanceled())
        active.add(info);
    dispatch(new OrderUpdateEvent2(orders, true));
  }

  /**
   * Searches only the given account's live orders by unique id, then falls back to orderCache by
   * order id alone, whatever the account.
   */
  private Order findOrder(String accountId, String orderId) {
    for (var act : hostService.getAccountData().getAccounts()) {
      if (!CommonUtil.areEqual(act.getAccountID(), accountId))
        continue;
      for (var pos : act.getPositions()) {
        for (var ord : pos.getOrders())
          if (CommonUtil.areEqual(ord.getUniqueID(), orderId))
            return ord;
      }
    }
    return (Order)orderCache.get(orderId);
  }

  /**
   * Works on a copy so removal from the caller's list does not disturb the loop.
   */
  final void removeSuppressed(final List orders) {
    if (CommonUtil.isEmptyCollection(orders))
      return;
    for (var order : new ArrayList<ManagedOrder>(orders)) {
      if (suppressedOrderIds.contains(order.getTag()))
        orders.remove(order);
    }
  }

  @Override
  public SearchResult searchInstruments(String symbol, String underlying, Enums.InstrumentType type, String currency, String exchange) {
    var list = new ArrayList<Instrument2>();
    // Only futures are searched; any other non-null type returns an empty result.
    if (type != null && !CommonUtil.isOneOf(type, Enums.InstrumentType.FUTURE))
      return new SearchResult(list);
    if (symbol != null)
      symbol = symbol.toUpperCase();
    if (exchange != null)
      exchange = exchange.toUpperCase();
    if (underlying != null)
      underlying = underlying.toUpperCase();
    if (currency != null)
      currency.toUpperCase();
    var host = hostService;
    List<Exchange> choices = new ArrayList<>();
    // Exchange ids must start with the exchange filter; an empty filter keeps every exchange.
    for (var exch : host.getMarketData().searchExchanges("")) {
      if (!CommonUtil.isNullOrEmpty(exchange)) {
        if (!exch.getExchangeID().toUpperCase().startsWith(exchange))
          continue;
      }
      choices.add(exch);
    }
    List<Contract> choices2 = new ArrayList<>();
    for (var exch : choices) {
      for (var contract : host.getMarketData().searchExchangeContracts(exch, "")) {
        if (contract.getContractType() != ContractType.Future)
          continue;
        // Contract ids must start with the symbol filter. A non-empty underlying longer than three
        // characters may appear anywhere in the description, while one of up to three characters
        // must begin it.
        if (CommonUtil.isNullOrEmpty(symbol) || contract.getContractID().toUpperCase().startsWith(symbol)) {
          if (underlying == null || CommonUtil.isNullOrEmpty(underlying))
            choices2.add(contract);
          else if (underlying.length() > 3 && contract.getDescription().indexOf(underlying) >= 0)
            choices2.add(contract);
          else if (underlying.length() <= 3 && contract.getDescription().startsWith(underlying))
            choices2.add(contract);
        }
      }
    }
    for (var contract : choices2) {
      // Each picker request is sent and waited on inside the lock, so contracts are handled one at
      // a time, each waiting up to WAIT_TIMEOUT_MS.
      synchronized (marketPickerLock) {
        host.getMarketData().requestMarketPickerList(contract.getExchangeID(), contract.getContractID(), new MarketPickerGroup(StrategyType.None, 0, 0),
            new MarketPickerHandler(this));
        try {
          marketPickerLock.wait(WAIT_TIMEOUT_MS);
        }
        catch (Exception ex) {
        }
      }
      // A missing entry means no picker list was stored for this contract, which is then skipped.
      var markets = (List<MarketPickerMarket>)marketPickerResults.get(contract.getContractID());
      if (markets == null)
        continue;
      // Only markets that resolve are counted, so at most eight instruments are added per
      // contract.
      int num = 0;
      for (var pickerMarket : markets) {
        var market = host.getMarketData().getMarket(contract.getExchangeID(), contract.getContractID(), pickerMarket.MarketID);
        if (market == null) {
          CommonUtil.logger.warning("CTSDelegate::search() market not found! " + pickerMarket.MarketID);
          continue;
        }
        if (++num > 8)
          break;
        var instr = toInstrumentInfo(market);
        list.add(instr);
      }
    }
    return new SearchResult(list);
  }

  private Instrument2 toInstrumentInfo(Market m) {
    var marketId = m.getMarketID();
    var contract = m.Contract;
    // The instrument symbol is the contract id plus the text inside parentheses in the market id,
    // so contract ES with "(Z24)" gives ESZ24.
    var contractId = m.Contract.getContractID();
    // The expiry code is the part of the market id inside parentheses
    if (marketId.indexOf('(') > 0 && marketId.indexOf(')') > 0)
      contractId += marketId.substring(marketId.indexOf('(') + 1, marketId.indexOf(')'));

    // Types other than future, stock, FX spot or option stay UNKNOWN.
    Enums.InstrumentType type = Enums.InstrumentType.UNKNOWN;
    if (contract.getContractType() == ContractType.Future)
      type = Enums.InstrumentType.FUTURE;
    else if (contract.getContractType() == ContractType.Stock)
      type = Enums.InstrumentType.STOCK;
    else if (contract.getContractType() == ContractType.FXSpot)
      type = Enums.InstrumentType.CASH;
    else if (ContractType.isOption(contract.getContractType()))
      type = Enums.InstrumentType.OPTION;

    var instr = new Instrument2(type, contractId, m.getDescription(), contract.getCurrency(), contract.getExchangeID(),
        m.getMinPriceIncrement().getDoubleValue());
    // Point value is tick value divided by tick size: 12.5 per 0.25 tick gives 50.
    instr.setPointValue(m.getTickValue() / instr.getMinTick());
    // The T4 market id becomes the service id, which instrumentLabel prefers on later lookups.
    instr.setServiceId(m.getMarketID());
    instr.setExpiryDate(m.getLastTradingDate().toJavaDate());
    if (m.getStrikePrice() != null)
      instr.setStrikePrice(m.getStrikePrice().getDoubleValue());
    return instr;
  }

  private String apiBaseUrl() {
    // The REST host follows the server type of the logged-in user, with any type other than test
    // or simulator going to the live host.
    return switch (hostService.getUserData().getServerType()) {
    case Test -> TEST_URL;
    case Simulator -> SIM_URL;
    default -> LIVE_URL;
    };
  }

  @Override
  public BarResult getBars2(final Instrument2 instr, final BarSize size, long start, final long end, boolean rth) {
    var market = getOrCreateMarket(instr);
    if (market == null)
      return new BarResult("Unable to resolve market: " + instr.getFullSymbol());
    try {
      long ts = System.currentTimeMillis();
      // One day is added to the end date because the request filters by trade date, which keeps
      // the last day in range.
      final int ONE_DAY = 86400000;
      final String ACCEPT = "application/json";
      final String PATH = "/chart/barchart";
      // The interval is a day only for 1440-minute sizes and a minute for any other size, always
      // with period 1. A null response means no API token was available.
      var response = apiGet(apiBaseUrl(), PATH,
          Map.of(
            "Accept", ACCEPT),
          Map.of("exchangeID", market.getExchangeID(), "contractID", market.getContractID(), "marketID", market.getMarketID(), "tradeDateStart",
            dateFormat.format(start), "tradeDateEnd", dateFormat.format(end + ONE_DAY), "charttype", "" + ChartType.Bar.getValue(), "barinterval",
            "" + ((size.getIntervalMinutes() == 1440) ? ChartInterval.Day.getValue() : ChartInterval.Minute.getValue()), "barperiod", "1"));
      if (response == null)
        return new BarResult("Unable to resolve API Token");
      if (!response.isOk()) {
        CommonUtil.logger.warning(
            "CTSDelegate::getBars() error loading bars: " + response.getError() + " url: " + response.getUrl() + " content: " + response.getBody());
        return new BarResult("Unable to load bar data: " + response.getError());
      }
      // Daily bars need their timestamps moved to the instrument's start of day so they match the
      // open-interest and settlement keys.
      boolean daily = size.getIntervalMinutes() == 1440;
      JSONObject json = new JSONObject(response.getBody());
      MWInstrument mwInstr = MWInstrument.byKey(instr.getFullSymbol());
      final List bars = new ArrayList<>();
      TradingHours th = mwInstr.getTradingHours();
      // Times are pushed to the middle of the session before the start of day is taken, half the
      // session minutes or ten hours without trading hours. A 1380-minute day gives 690 minutes,
      // 41,400,000 ms.
      long tsOffset = 10 * 60 * 60 * 1000;
      if (th != null)
        tsOffset = (long)th.getMinutesInDay(false) * 60 * 1000 / 2;
      // Open interest and settlement prices are keyed by normalized day start and only read for
      // daily requests; entries without the value are skipped.
      Map openInt = new HashMap(), settlePrices = new HashMap();
      if (daily) {
        for (var obj : json.getObjList("openInterests")) {
          if (!obj.has("openInterest"))
            continue;
          long time = parseTime(obj.str("tradeDate"), dateTimeFormat);
          time = mwInstr.getStartOfDayDefault(time + tsOffset, false);
          openInt.put(time, obj.getInt("openInterest"));
        }
        for (var obj : json.getObjList("settlements")) {
          if (!obj.has("settlementPrice"))
            continue;
          long time = parseTime(obj.str("tradeDate"), dateTimeFormat);
          time = mwInstr.getStartOfDayDefault(time + tsOffset, false);
          settlePrices.put(time, toRealDecimal(new Price(obj.getFloat("settlementPrice")), market));
        }
      }
      // Each bar's prices are converted to real decimals with the market's format; missing open
      // interest or settlement for a day becomes 0.
      for (var obj : json.getObjList("bars")) {
        long ataTime = parseTime(obj.str("time"), dateTimeFormat);
        if (daily)
          ataTime = mwInstr.getStartOfDayDefault(ataTime + tsOffset, false);
        float open = toRealDecimal(new Price(obj.getFloat("openPrice")), market);
        float high = toRealDecimal(new Price(obj.getFloat("highPrice")), market);
        float low = toRealDecimal(new Price(obj.getFloat("lowPrice")), market);
        float close = toRealDecimal(new Price(obj.getFloat("closePrice")), market);
        float volume = obj.getFloat("volume");
        int trades = obj.getInt("trades");
        bars.add(TimeFormat.createBar(size, ataTime, high, low, open, close, volume, CommonUtil.intOrZero((Integer)openInt.get(ataTime)), trades, 0,
            CommonUtil.floatOrZero((Float)settlePrices.get(ataTime)),
            0, 0, 0, 0 ));
      }
      // Requests taking over ten seconds are logged with their URL.
      long elapsed = System.currentTimeMillis() - ts;
      if (elapsed > 10_000)
        CommonUtil.logger.warning("CTSDelegate::getBars() elapsed: " + elapsed + " ms url: " + response.getUrl());
      return new BarResult(bars);
    }
    catch (Exception e) {
      e.printStackTrace();
      return new BarResult(e.getMessage());
    }
  }

  @Override
  public HistoryResponse getTimeAndSales2(final Instrument2 instr, long start, long end) {
    var market = getOrCreateMarket(instr);
    if (market == null)
      return new HistoryResponse("Unable to resolve market: " + instr.getFullSymbol());
    HttpResponse response = null;
    try {
      // The end time is capped at five minutes past maxTradeTime().
      if (end > maxTradeTime())
        end = CommonUtil.clampTime(maxTradeTime() + 5 * 60 * 1000);
      long ts = System.currentTimeMillis();
      final String ACCEPT = "application/octet-stream";
      final String PATH = "/chart/tradehistory";
      // Times are sent with seven zero fractional digits; a null response means no API token was
      // available.
      response = apiPost(apiBaseUrl(), PATH,
          Map.of("Accept", ACCEPT),
          Map.of("exchangeID", market.getExchangeID(), "contractID", market.getContractID(), "marketID", market.getMarketID(), "start",
              dateTimeFormat.format(start) + ".0000000", "end", dateTimeFormat.format(end) + ".0000000"));
      if (response == null)
        return new HistoryResponse("Unable to resolve API token.");
      if (!response.isOk()) {
        CommonUtil.logger.warning(
            "CTSDelegate::getTimeAndSales() error loading bars: " + response.getError() + " url: " + response.getUrl() + " content: " + response.getBody());
        return new HistoryResponse("Unable to load time and sales: " + response.getError());
      }
      // The binary body is read as one chart data batch, and read() steps through its states until
      // it returns false.
      var in = new ByteArrayInputStream(response.getBytes());
      var batch = new ChartDataReader((MsgChartDataBatch)Message.getMessage(in), true);
      var trades = new ArrayList<QuoteTick>();
      while (batch.read()) {
        var s = batch.getState();
        // Only trade changes with positive volume not caused by spreads become ticks.
        if (s.Change != ChartDataChange.Trade || s.TradeVolume <= 0 || s.DueToSpread)
          continue;
        Price lastTradePrice = s.LastTradePrice;
        // When the batch's tick size differs from the market's, the price goes through its cash
        // value so it is expressed in the market's ticks.
        if (!s.getMinPriceIncrement().equals(market.getMinPriceIncrement()))
          lastTradePrice = Price.fromCash(market, lastTradePrice.toCash(s));
        var time = new NDateTime(s.LastTimeTicks);
        var tick = BarFactory.createTickBar(toRealDecimal(lastTradePrice, market), s.TradeVolume, time.toEpochMS());
        // A trade at the offer is marked as an ask tick.
        tick.setAskTick(s.AtBidOrOffer == BidOffer.Offer);
        trades.add(tick);
      }
      long elapsed = System.currentTimeMillis() - ts;
      if (elapsed > 10_000)
        CommonUtil.logger.warning("CTSDelegate::getTimeAndSales() elapsed: " + elapsed + " ms url: " + response.getUrl());
      else if (CommonUtil.isEmptyCollection(trades))
        CommonUtil.logger.warning("CTSDelegate::getTimeAndSales() no data! " + elapsed + " ms url: " + response.getUrl());

      return new HistoryResponse(trades);
    }
    catch (Exception e) {
      if (response != null)
        CommonUtil.logger.warning(response.getUrl());
      e.printStackTrace();
      return new HistoryResponse(e.getMessage());
    }
  }

  @Override
  public OrderListResult sendOrders(List entries) {
    var host = hostService;
    // Every entry is placed on the market and instrument of the first entry; an empty list makes
    // get(0) throw.
    var entryOrder = (ManagedOrder)entries.get(0);
    var market = resolveMarket(entryOrder.getInstrumentKey());
    if (market == null) {
      CommonUtil.logger.warning("CTSDelegate::sendOrder() market not found! " + entryOrder.getInstrumentKey());
      return new OrderListResult("Unable to resolve market: " + entryOrder.getInstrumentKey());
    }
    var instrument = getInstrument(market.getMarketID());
    if (instrument == null) {
      CommonUtil.logger.warning("CTSDelegate::sendOrder() instrument not found! " + entryOrder.getInstrumentKey());
      return new OrderListResult("Unable to resolve instrument: " + entryOrder.getInstrumentKey());
    }
    var submit = new OrderSubmit();
    for (var entry : (List<ManagedOrder>)entries) {
      // Tags are suppressed so order updates for these orders are not published while the
      // submission is in progress.
      suppressedOrderIds.add(entry.getTag());
      submit.add(entry.getAccountId(), market, entry.isBuy() ? BuySell.Buy : BuySell.Sell, toPriceType(entry.getType()), toTimeType(entry.getTif()),
          (int)entry.getQuantity(), (int)entry.getCommission(), entry.isLimit() ? toPrice(entry.getLimitPrice(), instrument) : null,
          entry.isStopOrTrail() ? toPrice(stopPriceOf(entry), instrument) : null, trailPrice(entry, instrument), entry.getTag());
    }
    // All entries of this batch form one OCO group, and validation against the market snapshot
    // happens before anything is sent.
    submit.Link = OrderLink.OCO;
    if (!submit.validate(host.getMarketData().getMarketDataSnapshot(market.getMarketID())))
      return new OrderListResult(submit.getValidationMessage());
    try {
      host.getAccountData().submitNewOrder(submit);
      if (submit.getSubmitResult() == SubmitResult.SubmitSuccess) {
        var infos = new ArrayList<ManagedOrder>();
        // Results are converted in submission order using the first entry's account id.
        for (int i = 0; i < submit.count(); i++) {
          var o = submit.get(i).mOrder;
          var info = toOrderInfo(o, entryOrder.getAccountId(), instrument, null);
          infos.add(info);
        }
        return new OrderListResult(infos);
      }
      return new OrderListResult(submit.getSubmitMessage());
    }
    finally {
      // Removes the suppressed tags after the submission attempt, whether it returned or threw.
      for (var entry : (List<ManagedOrder>)entries)
        suppressedOrderIds.remove(entry.getTag());
    }
  }

  @Override
  public OrderResult sendOrder2(ManagedOrder entryOrder) {
    var host = hostService;
    var market = resolveMarket(entryOrder.getInstrumentKey());
    if (market == null) {
      CommonUtil.logger.warning("CTSDelegate::sendOrder() market not found! " + entryOrder.getInstrumentKey());
      return new OrderResult("Unable to resolve market: " + entryOrder.getInstrumentKey());
    }
    var instrument = getInstrument(market.getMarketID());
    if (instrument == null) {
      CommonUtil.logger.warning("CTSDelegate::sendOrder() instrument not found! " + entryOrder.getInstrumentKey());
      return new OrderResult("Unable to resolve instrument: " + entryOrder.getInstrumentKey());
    }
    var priceType = toPriceType(entryOrder.getType());
    if (priceType == null) {
      CommonUtil.logger.warning("CTSDelegate::sendOrder() invalid type: " + entryOrder.getType());
      return new OrderResult("Invalid order type: " + entryOrder.getType());
    }
    var timeType = toTimeType(entryOrder.getTif());
    if (timeType == null) {
      CommonUtil.logger.warning("CTSDelegate::sendOrder() invalid tif: " + entryOrder.getTif());
      return new OrderResult("Invalid order tif: " + entryOrder.getTif());
    }
    // Market orders never carry bracket children, so both child references are null for them.
    boolean marketOrder = entryOrder.isMarket();
    var limitId = marketOrder ? null : entryOrder.getLimitChild();
    var stopId = marketOrder ? null : entryOrder.getStopChild();
    try {
      // Entry and child tags are all suppressed for the whole request and released in the finally
      // block.
      suppressedOrderIds.add(entryOrder.getTag());
      if (limitId != null)
        suppressedOrderIds.add(limitId.getTag());
      if (stopId != null)
        suppressedOrderIds.add(stopId.getTag());
      // New orders are submitted; existing ones are revised further below.
      if (entryOrder.isNew()) {
        OrderSubmit submit = new OrderSubmit();
        submit.add(entryOrder.getAccountId(), market, entryOrder.isBuy() ? BuySell.Buy : BuySell.Sell, priceType, timeType, (int)entryOrder.getQuantity(),
            (int)entryOrder.getCommission(), entryOrder.isLimit() ? toPrice(entryOrder.getLimitPrice(), instrument) : null,
            entryOrder.isStopOrTrail() ? toPrice(stopPriceOf(entryOrder), instrument) : null, trailPrice(entryOrder, instrument), entryOrder.getTag());
        // Child orders are submitted with prices relative to the entry order
        if (limitId != null) {
          // Children carry offsets from the entry's reference price, rounded to the tick: entry
          // 4500 and limit child 4510 give +10. Quantity 0 makes them follow the entry's volume.
          float offset = instrument.roundPriceFloat(limitId.getReferencePrice() - entryOrder.getReferencePrice());
          submit.add(entryOrder.getAccountId(), market, limitId.isBuy() ? BuySell.Buy : BuySell.Sell, toPriceType(limitId.getType()), timeType, 0, 0,
              toPrice(offset, instrument), null, null, limitId.getTag());
        }
        if (stopId != null) {
          float offset = instrument.roundPriceFloat(stopId.getReferencePrice() - entryOrder.getReferencePrice());
          submit.add(entryOrder.getAccountId(), market, stopId.isBuy() ? BuySell.Buy : BuySell.Sell, toPriceType(stopId.getType()), timeType, 0, 0, null,
              toPrice(offset, instrument), trailPrice(stopId, instrument), stopId.getTag());
        }
        // With a child present the group becomes AutoOCO, in which the children follow the entry
        // order.
        if (limitId != null || stopId != null)
          submit.Link = OrderLink.AutoOCO;

        // Any error stored under the entry tag during submitNewOrder becomes the result, before
        // the submit result is checked.
        pendingOrderErrors.remove(entryOrder.getTag());
        host.getAccountData().submitNewOrder(submit);
        var errorMsg = (String)pendingOrderErrors.remove(entryOrder.getTag());
        if (!CommonUtil.isNullOrEmpty(errorMsg))
          return new OrderResult(errorMsg);
        // A change marked unsuccessful is returned as an error even though the submit itself
        // succeeded.
        if (submit.getSubmitResult() == SubmitResult.SubmitSuccess) {
          var mo = submit.get(0).getOrder();
          var change = mo.getChange();
          if (change != null && !CommonUtil.areEqual(change.getIsSuccessChange(), true))
            return new OrderResult(change.getDescription());
          ManagedOrder order = toOrderInfo(mo, entryOrder.getAccountId(), instrument, null);

          // Children are read back in the order they were added: limit child after the entry, then
          // stop child.
          int idx = 1;
          if (limitId != null) {
            var lo = submit.get(idx++).getOrder();
            order.setLimitChild(toOrderInfo(lo, entryOrder.getAccountId(), instrument, mo));
          }
          if (stopId != null) {
            var so = submit.get(idx++).getOrder();
            order.setStopChild(toOrderInfo(so, entryOrder.getAccountId(), instrument, mo));
          }

          return new OrderResult(order);
        }
        return new OrderResult(submit.getSubmitMessage());
      }
      // Revisions need the live T4 order; an unknown id ends with an error.
      var order = findOrder(entryOrder.getAccountId(), entryOrder.getOrderId());
      if (order == null) {
        CommonUtil.logger.warning("CTSDelegate::sendOrder() order not found: " + entryOrder);
        return new OrderResult("Order not found: " + entryOrder.getOrderId());
      }
      // With a parent, new child prices are turned back into offsets by subtracting the parent's
      // reference price; volume and max show are revised only for orders without a parent.
      ManagedOrder parentOrder = entryOrder.getParent();
      var modifications = new OrderRevise(entryOrder.getAccountId(), market);
      var rev = new OrderRevise.Revision(order);
      if (entryOrder.isLimit())
        rev.NewLimitPrice = toPrice(parentOrder == null ? entryOrder.getLimitPrice() : entryOrder.getLimitPrice() - parentOrder.getReferencePrice(),
            instrument);
      if (entryOrder.isStopOrTrail())
        rev.NewStopPrice = toPrice(parentOrder == null ? stopPriceOf(entryOrder) : entryOrder.getStopPrice() - parentOrder.getReferencePrice(),
            instrument);
      if (entryOrder.isTrail())
        rev.NewTrailPrice = trailPrice(entryOrder, instrument);
      if (parentOrder == null) {
        rev.NewVolume = (int)entryOrder.getQuantity();
        if (entryOrder.getCommission() > 0)
          rev.NewMaxShow = (int)entryOrder.getCommission();
      }
      modifications.Revisions.add(rev);

      // When the order belongs to an OCA group and has no active parent, other group orders with a
      // different quantity are revised to the new quantity, keeping their own prices.
      if (!CommonUtil.isNullOrEmpty(entryOrder.getOcaId()) && (parentOrder == null || !parentOrder.getStatus().isActive())) {
        var list = OrderDirectory.findByOCAId(entryOrder.getOcaId());
        if (list.size() > 1)
          for (MWOrder oid : (List<MWOrder>)list) {
            if (CommonUtil.areEqual(oid.getOrderId(), entryOrder.getOrderId()))
              continue;
            if (oid.getQuantity() == entryOrder.getQuantity())
              continue;
            // A missing sibling stops the whole request before any revision is sent.
            var matchingOrder = findOrder(oid.getAccountId(), oid.getOrderId());
            if (matchingOrder == null) {
              CommonUtil.logger.warning("CTSDelegate::sendOrder() oco order not found: " + oid);
              return new OrderResult("Order not found: " + oid.getOrderId());
            }

            var rev2 = new OrderRevise.Revision(matchingOrder);
            if (oid.isLimit())
              rev2.NewLimitPrice = toPrice(oid.getLimitPrice(), instrument);
            if (oid.isStopOrTrail())
              rev2.NewStopPrice = toPrice(oid.getAuxPrice(), instrument);
            if (oid.isTrail())
              rev2.NewTrailPrice = toPrice(oid.getTrailStopPrice(), instrument);
            rev2.NewVolume = (int)entryOrder.getQuantity();
            if (entryOrder.getCommission() > 0)
              rev2.NewMaxShow = (int)entryOrder.getCommission();
            modifications.Revisions.add(rev2);
          }
      }

      // All revisions go out in one call; the first revision holds the edited order.
      host.getAccountData().reviseOrders(modifications);
      if (modifications.getSubmitResult() == SubmitResult.SubmitSuccess) {
        var mo = ((OrderRevise.Revision)modifications.Revisions.get(0)).Order;
        var change = mo.getChange();
        if (change != null && !CommonUtil.areEqual(change.getIsSuccessChange(), true))
          return new OrderResult(change.getDescription());


        // Children from the request are attached to the result unchanged.
        ManagedOrder order2 = toOrderInfo(mo, entryOrder.getAccountId(), instrument, null);
        if (limitId != null)
          order2.setLimitChild(limitId);
        if (stopId != null)
          order2.setStopChild(stopId);

        return new OrderResult(order2);
      }
      return new OrderResult(modifications.getSubmitMessage());
    }
    finally {
      // Releases the tags added at the start for the entry order and any children.
      suppressedOrderIds.remove(entryOrder.getTag());
      if (limitId != null)
        suppressedOrderIds.remove(limitId.getTag());
      if (stopId != null)
        suppressedOrderIds.remove(stopId.getTag());
    }
  }

  /**
   * Non-stop orders give 0. A trailing order without a stop price starts from the live quote plus
   * the offset for buys or minus it for sells: ask 100 and offset 2 give a buy stop of 102.
   */
  private float stopPriceOf(ManagedOrder entryOrder) {
    if (!entryOrder.isStopOrTrail())
      return 0;
    float stopPx = entryOrder.getStopPrice();
    if (entryOrder.isTrail()) {
      if (stopPx == 0) {
        if (entryOrder.isBuy())
          stopPx = quotePrice(entryOrder.getInstrumentKey(), entryOrder.isBuy()) + Math.abs(entryOrder.getTrailOffset());
        else
          stopPx = quotePrice(entryOrder.getInstrumentKey(), entryOrder.isBuy()) - Math.abs(entryOrder.getTrailOffset());
      }
    }
    return stopPx;
  }

  /**
   * The trail distance is sent as a positive price whatever sign the offset has.
   */
  private Price trailPrice(ManagedOrder entryOrder, Instrument2 instrument) {
    if (!entryOrder.isTrail())
      return null;
    return toPrice(Math.abs(entryOrder.getTrailOffset()), instrument);
  }

  @Override
  public OrderResult cancelOrder(final ManagedOrder mo) {
    // Pulls the order by id; on success the given object is marked canceled and returned, and any
    // exception is printed and rethrown after the tag is released.
    var host = hostService;
    var market = resolveMarket(mo.getInstrumentKey());
    if (market == null) {
      CommonUtil.logger.warning("CTSDelegate::sendOrder() market not found! " + mo.getInstrumentKey());
      return new OrderResult("Unable to resolve market: " + mo.getInstrumentKey());
    }
    try {
      suppressedOrderIds.add(mo.getTag());
      var order = new OrderPull(mo.getAccountId(), market, mo.getOrderId());
      host.getAccountData().pullOrders(order);
      var status = order.getSubmitResult();
      if (status == SubmitResult.SubmitSuccess) {
        mo.setStatus(Enums.OrderStatus.CANCELED);
        return new OrderResult(mo);
      }
      return new OrderResult(status.name() + " " + order.getSubmitMessage());
    }
    catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      suppressedOrderIds.remove(mo.getTag());
    }
  }


  /**
   * Resolves through the reverse cache, else builds an instrument from the T4 market and announces
   * it with InstrumentAddedEvent when the service does not know its symbol yet.
   */
  final Instrument2 getInstrument(String marketId) {
    Instrument2 instr = (Instrument2)instrumentByMarketId.get(marketId);
    if (instr != null)
      return instr;
    var market = hostService.getMarketData().getMarket(marketId);
    if (market == null) {
      CommonUtil.logger.warning("CTSDelegate::resolveInstr() market not found: " + marketId);
      return null;
    }
    instr = toInstrumentInfo(market);
    if (instr == null)
      return null;
    if (service.find(instr.getFullSymbol()) == null)
      dispatch(new InstrumentAddedEvent(instr));
    return instr;
  }

  /**
   * Returns null without connection settings or when not connected; the HTTP helpers treat that as
   * no token.
   */
  private String ensureApiToken() {
    if (connectionSettings == null || !isConnected())
      return null;
    return fetchApiToken();
  }

  /**
   * A token that is still valid for more than 30 seconds is reused. Otherwise a request goes
   * through the host, and on timeout or failure the previous apiToken value is returned unchanged.
   */
  private String fetchApiToken() {
    if (!CommonUtil.isNullOrEmpty(apiToken) && NDateTime.utcNow().AddSeconds(30).isBefore(apiTokenExpiry))
      return apiToken;
    CommonUtil.logger.info("refreshAPITokenViaHost(), Refreshing API token via host.");
    long ts = System.currentTimeMillis();
    BlockingQueue<MsgAuthenticationTokenResponse> queue = new LinkedBlockingQueue<>();
    var handler = new MessageResponseHandler(this, queue);
    try {
      // The handler is registered before the request is sent, so the reply cannot arrive unheard,
      // and the finally block always unregisters it.
      hostService.registerMessageHandler(handler);
      MsgAuthenticationTokenRequest tokenRequest = new MsgAuthenticationTokenRequest();
      tokenRequest.UserID = hostService.getUserData().getUser().getUserID();
      hostService.sendMessage(tokenRequest);
      // poll() waits at most WAIT_TIMEOUT_MS for the handler to deliver a response.
      MsgAuthenticationTokenResponse tokenResponse = queue.poll(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
      if (tokenResponse == null) {
        CommonUtil.logger.severe("refreshAPITokenViaHost(), Token request timed out.");
      }
      else if (tokenResponse.FailureReason.isEmpty()) {
        apiToken = tokenResponse.Token;
        apiTokenExpiry = tokenResponse.ExpiresUTC;
      }
      else {
        CommonUtil.logger.severe("refreshAPITokenViaHost(), Token request failed: " + tokenResponse.FailureReason);
      }
      long elapsed = System.currentTimeMillis() - ts;
      if (elapsed > 2000)
        CommonUtil.logger.info("refreshAPITokenViaHost() elapsed: " + elapsed + " ms");
    }
    catch (Exception ex) {
      CommonUtil.logger.severe("refreshAPITokenViaHost(), Error refreshing authentication token: " + ex);
    }
    finally {
      hostService.unregisterMessageHandler(handler);
    }
    return apiToken;
  }

  /**
   * Returns null when no token is available. The bearer header goes in first, so caller headers
   * can replace it. The request runs through runTask with a two-minute timeout, and the holder
   * passes its response back.
   */
  private HttpResponse apiGet(String baseUrl, String path, Map headers, Map params) throws MWException {
    var holder = new ResponseHolder();
    var token = ensureApiToken();
    if (CommonUtil.isNullOrEmpty(token))
      return null;
    Map headers2 = new HashMap();
    headers2.put("Authorization", "Bearer " + token);
    if (headers != null)
      headers2.putAll(headers);
    runTask((Task)() -> {
      String url = baseUrl + path;
      if (AccountService.isShutdown())
        return;
      holder.set(HttpRequests.get(url, headers2, params, 2 * 60 * 1000));
    });
    return (HttpResponse)holder.get();
  }

  /**
   * Same token, header and task handling as apiGet, using an HTTP POST.
   */
  private HttpResponse apiPost(String baseUrl, String path, Map headers, Map params) throws MWException {
    var holder = new ResponseHolder();
    var token = ensureApiToken();
    if (CommonUtil.isNullOrEmpty(token))
      return null;
    Map headers2 = new HashMap();
    headers2.put("Authorization", "Bearer " + token);
    if (headers != null)
      headers2.putAll(headers);
    runTask((Task)() -> {
      String url = baseUrl + path;
      if (AccountService.isShutdown())
        return;
      holder.set(HttpRequests.post(url, headers2, params, 2 * 60 * 1000));
    });
    return (HttpResponse)holder.get();
  }



  /**
   * Anything other than Buy or Sell is logged and treated as BUY.
   */
  static Enums.OrderAction toOrderAction(BuySell type) {
    if (type == BuySell.Buy)
      return Enums.OrderAction.BUY;
    if (type == BuySell.Sell)
      return Enums.OrderAction.SELL;
    CommonUtil.logger.warning("CTSDelegate::convertOrderAction() unknown type: " + type);
    return Enums.OrderAction.BUY;
  }

  /**
   * Returns null only for a null order. Stop-market orders with a trail price are TRAIL, and
   * unknown price types are logged and also reported as TRAIL.
   */
  static Enums.OrderType toOrderType(Order order) {
    if (order == null)
      return null;
    var type = order.getPriceType();
    if (type == PriceType.Limit || type == PriceType.SyntheticLimit)
      return Enums.OrderType.LMT;
    if (type == PriceType.Market || type == PriceType.SyntheticMarket)
      return Enums.OrderType.MKT;
    if (type == PriceType.MarketIfTouched)
      return Enums.OrderType.MIT;
    if (type == PriceType.StopLimit || type == PriceType.StopSameLimit || type == PriceType.SyntheticStopLimit)
      return Enums.OrderType.STPLMT;
    if (type == PriceType.StopMarket || type == PriceType.SyntheticStopMarket) {
      if (order.getTrailPrice() != null)
        return Enums.OrderType.TRAIL;
      return Enums.OrderType.STP;
    }
    CommonUtil.logger.warning("CTSDelegate::convertOrderType() unknown type: " + type.name() + " " + type.getDescription());
    return Enums.OrderType.TRAIL;
  }

  /**
   * TRAIL maps to StopMarket because the trail distance is sent separately as the trail price;
   * unmapped types give null, which sendOrder2 rejects.
   */
  static PriceType toPriceType(Enums.OrderType type) {
    return switch (type) {
    case MKT -> PriceType.Market;
    case LMT -> PriceType.Limit;
    case STP -> PriceType.StopMarket;
    case STPLMT -> PriceType.StopLimit;
    case TRAIL -> PriceType.StopMarket;
    case MIT -> PriceType.MarketIfTouched;
    default -> null;
    };
  }

  /**
   * Fills decide first: partly filled while volume is still working, otherwise filled. Without
   * fills, held counts as submitted and finished as canceled, and unknown statuses are logged as
   * submitted.
   */
  static Enums.OrderStatus toOrderStatus(Order mo) {
    if (mo.getTotalFillVolume() > 0)
      return mo.getWorkingVolume() > 0 ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED;
    var status = mo.getOrderStatus();
    if (status == OrderStatus.Working)
      return Enums.OrderStatus.SUBMITTED;
    if (status == OrderStatus.Held)
      return Enums.OrderStatus.SUBMITTED;
    if (status == OrderStatus.Finished)
      return Enums.OrderStatus.CANCELED;
    if (status == OrderStatus.Rejected)
      return Enums.OrderStatus.FAILED;
    CommonUtil.logger.warning("CTSDelegate::convertOrderStatus() unknown order status: " + status);
    return Enums.OrderStatus.SUBMITTED;
  }


  /**
   * Any time type not listed, including null, maps to DAY.
   */
  static Enums.TIF toTif(TimeType tif) {
    if (tif == TimeType.GoodTillCancelled)
      return Enums.TIF.GTC;
    if (tif == TimeType.ImmediateAndCancel)
      return Enums.TIF.IOC;
    if (tif == TimeType.MarketOnClose)
      return Enums.TIF.MOC;
    if (tif == TimeType.MarketOnOpen)
      return Enums.TIF.MAO;
    if (tif == TimeType.Normal)
      return Enums.TIF.DAY;
    if (tif == TimeType.CompleteVolume)
      return Enums.TIF.FOK;
    return Enums.TIF.DAY;
  }

  /**
   * Inverse of toTif; unmapped values give null, which sendOrder2 reports as an invalid TIF.
   */
  static TimeType toTimeType(Enums.TIF tif) {
    return switch (tif) {
    case GTC -> TimeType.GoodTillCancelled;
    case IOC -> TimeType.ImmediateAndCancel;
    case MOC -> TimeType.MarketOnClose;
    case MAO -> TimeType.MarketOnOpen;
    case DAY -> TimeType.Normal;
    case FOK -> TimeType.CompleteVolume;
    default -> null;
    };
  }
}
