/*
 * Connects the charting platform to a trading service: a protobuf WebSocket carries login,
 * heartbeats, orders and streaming data, and an authenticated REST API serves contract search,
 * market lookup and chart history. connect logs in over the socket, fills the account list, then
 * starts a self-rescheduling heartbeat and a token-refresh timer. onServerMessage routes each
 * populated part of a server message to handlers that update the shared order store, accounts and
 * market caches, and then publish actions or market data. Order calls map each tag to a
 * ServerGroup in orderSubmissions before sending, then block until the update handlers complete or
 * fail that group. refreshAccountInfo rebuilds orders and positions from account snapshots, and
 * the lifecycle callbacks wait for it before publishing.
 */
package app.cts;

import app.action.AccountUpdatesAction;
import action.AccountsAction;
import action.ExecutionAction;
import action.ExecutionsAction;
import action.InstrumentCreateAction;
import app.action.InstrumentUpdateAction;
import app.action.OrderDiscardAction;
import app.action.OrdersUpdateAction;
import app.action.PositionUpdatesAction;
import app.action.StatusCodeAction;

import marketdata.LastTradeUpdate;
import marketdata.OrderBookSnapshot;
import marketdata.OrderBookUpdate;
import marketdata.QuoteSnapshot;
import marketdata.TradeData;

import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.melsanex.common.MWException;
import com.melsanex.common.Scheduler;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FutureGroup;
import com.melsanex.common.util.HttpClientUtil;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ValueCodec;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ChangePasswordDialog;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TwoFactorDialog;
import com.melsanex.platform.service.cts.proto.Account;
import com.melsanex.platform.service.cts.proto.Auth;
import com.melsanex.platform.service.cts.proto.Enums;
import com.melsanex.platform.service.cts.proto.Market;
import com.melsanex.platform.service.cts.proto.Orderrouting;
import com.melsanex.platform.service.cts.proto.PriceOuterClass;
import com.melsanex.platform.service.cts.proto.Service;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.ClosePositionResult;
import com.melsanex.platform.service.connection.ConnectionRequest;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.ListRequest;
import com.melsanex.platform.service.connection.MarketDataRequest2;
import com.melsanex.platform.service.connection.SearchResult;
import com.melsanex.platform.service.connection.ServerGroup;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.connection.StatusResult;

import model.Account2;
import model.AccountUpdate;
import model.ExecutionInfo;
import model.Instrument2;
import model.Order2;
import model.PositionInfo;

import gfx.tick.MarketTick;
import gfx.tick.TickFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtsDelegate extends ServiceDelegate {
  /**
   * connect uses the simulator socket endpoint when the server name equals Simulator, ignoring
   * case; apiBaseUrl makes the same choice between the two REST bases below.
   */
  private static final String LIVE_SOCKET_URL = "wss://wss.t4login.com/v1";
  private static final String SIM_SOCKET_URL = "wss://wss-sim.t4login.com/v1";
  
  private static final String LIVE_API_URL = "https://api.t4login.com/";
  private static final String SIM_API_URL = "https://api-sim.t4login.com/";
  
  /**
   * Makes up to three attempts, sleeping two seconds after each failure, then a fourth attempt
   * outside the try. An exception from that last attempt propagates to connect, which turns it
   * into a failed StatusResult.
   */
  static WebSocket connectWithRetry(String url, CtsDelegate delegate) {
    for (var i = 0; i < 3; i++) {
      try {
        return openWebSocket(url, delegate);
      } catch (Exception e) {
        Util.log.warning("CTSDelegate::connectWebSocket() error: " + e.getMessage() + " trying again in 2 seconds");
        Util.sleep(2000L);
      }
    }
    return openWebSocket(url, delegate);
  }

  /**
   * Each call builds its own OkHttpClient with a 10 second connect timeout and a 20 second ping
   * interval. Socket events go to a new SocketListener bound to the given delegate.
   */
  static WebSocket openWebSocket(String url, CtsDelegate delegate) {
    var socketListener = new SocketListener(delegate);
    var client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).pingInterval(20, TimeUnit.SECONDS).build();
    Request request = new Request.Builder().url(url).build();
    return client.newWebSocket(request, socketListener);
  }

  static final String APP_NAME = "ChartDesk";
  static final String APP_LICENSE = "YOUR_APP_LICENSE";
  /**
   * Shared parser for incoming ServerMessage frames, kept static so one instance serves every
   * delegate.
   */
  static final Parser SERVER_MESSAGE_PARSER = Service.ServerMessage.parser();
  /**
   * Volatile because the heartbeat task on the scheduler thread can null it on timeout while other
   * threads are sending. send reads it once into a local so that a concurrent reset cannot change
   * it mid-send.
   */
  volatile WebSocket webSocket;

  /**
   * Accounts come from the login response, in response order. findAccount scans this list, and the
   * snapshot handler compares its size to decide when every account has reported.
   */
  private List accounts = Collections.synchronizedList(new ArrayList());
  /**
   * refreshAccountInfo replaces both positions and pendingOrders with new lists rather than
   * clearing them in place. Code that kept a reference to the old list does not see the new
   * contents.
   */
  private List positions = Collections.synchronizedList(new ArrayList());
  private List pendingOrders = Collections.synchronizedList(new ArrayList());
  /**
   * Tags of orders whose submit, revise or cancel call is in flight. Each call adds its tags
   * before sending and removes them in its finally block.
   */
  private Set activeOrderTags = Collections.synchronizedSet(new HashSet());

  Map marketsByKey = Collections.synchronizedMap(new HashMap());
  /**
   * Maps the server's unique order id to its OrderRecord. Order updates replace entries,
   * refreshAccountInfo clears it and refills it from snapshots, and findOrderByTag scans its
   * values under the map's lock.
   */
  Map orderStore = Collections.synchronizedMap(new HashMap());
  /**
   * Maps order tags to the ServerGroup a blocked caller is waiting on. Entries are put before the
   * message is sent so that a fast reply still finds its group. Status handlers remove single
   * tags, and removeOrderGroup clears any tags still pointing at a finished group.
   */
  private Map orderSubmissions = Collections.synchronizedMap(new HashMap());
  /**
   * Maps the tag of a flatten order from closePosition to the future that onOrderUpdateFailed or
   * onOrderUpdateTrade completes.
   */
  private Map closeFutures = Collections.synchronizedMap(new HashMap());
  /**
   * Replaced in connect before the login request is sent, and completed by onServerMessage when a
   * LoginResponse arrives.
   */
  private CompletableFuture loginFuture = new CompletableFuture();
  /**
   * Collects one AccountSnapshot per account during refreshAccountInfo. onServerMessage adds or
   * replaces entries and calls finish once the count reaches the number of accounts.
   */
  private FutureGroup accountSnapshots = new FutureGroup();
  /**
   * Completed in refreshAccountInfo's finally block. onConnect, onResume, onTimer and onPause wait
   * on it before publishing.
   */
  private CompletableFuture accountRefreshFuture = new CompletableFuture();

  /**
   * Drives both the send period, interval minus one second (14 s), and the silence timeout,
   * interval times 3000 ms (45 s).
   */
  private int heartbeatIntervalSeconds = 15;
  /**
   * Stamped on every server message and at the end of login. Zero means no data yet, which turns
   * off the silence check.
   */
  private volatile long lastReceivedTime = 0;
  /**
   * -1 until the first heartbeat is sent. onStart sets it back to -1 for each new connection.
   */
  private volatile long lastHeartbeatTime = -1;

  private DateFormat orderDateFormat;
  private DateFormat slashDateTimeFormat;
  /**
   * dateTimeFormat is used both for bar times and for instrument expiry. parseInstrument locks on
   * it because SimpleDateFormat instances are not thread-safe.
   */
  private DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private DateFormat preciseDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

  private ScheduledFuture heartbeatTask, refreshTask;
  private Runnable heartbeatRunnable, refreshRunnable;

  private Auth.AuthenticationToken authToken;

  public CtsDelegate() {
    orderDateFormat = new SimpleDateFormat("yyyyMMdd");
    // orderDateFormat formats in local time and slashDateTimeFormat in server time; the three
    // ISO-style formats below are all set to UTC.
    orderDateFormat.setTimeZone(Util.LOCAL_TZ);
    slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    slashDateTimeFormat.setTimeZone(Util.SERVER_TZ);
    dateTimeFormat.setTimeZone(Util.UTC_TZ);
    dateFormat.setTimeZone(Util.UTC_TZ);
    preciseDateTimeFormat.setTimeZone(Util.UTC_TZ);
    // Runs on the scheduler thread. It stops itself once the delegate is inactive, disconnects
    // after too long a silence, and otherwise sends a heartbeat and schedules its next run, so one
    // chain started by connect keeps going.
    heartbeatRunnable = () -> {
      if (!isActive())
        return;

      if (lastHeartbeatTime > 0 && lastHeartbeatTime - lastReceivedTime > 5000) {
      }
      
      // With the default 15 second interval, a gap longer than 45,000 ms since the last server
      // message triggers a disconnect, for example 46,000 ms of silence.
      if (lastReceivedTime > 0 && System.currentTimeMillis() - lastReceivedTime > heartbeatIntervalSeconds * 3000) {
        Util.log.warning("CTSDelegate::sendHeartBeat() nothing received for " +
          (System.currentTimeMillis() - lastReceivedTime) + "ms, disconnecting");
        // The field is cleared before the socket is cancelled, so any send racing with the timeout
        // sees null and logs instead of writing to a dying socket. The runnable also returns
        // without rescheduling.
        var sock = webSocket;
        webSocket = null;
        if (sock != null) sock.cancel();
        sendDisconnect("Connection timed out");
        return;
      }
      send(Service.ClientMessage.newBuilder().setHeartbeat(Service.Heartbeat.newBuilder().setTimestamp(System.currentTimeMillis())).build());

      // The next run is scheduled (15 - 1) * 1000 = 14,000 ms later.
      lastHeartbeatTime = System.currentTimeMillis();

      // Reschedule next heartbeat
      heartbeatTask = Scheduler.schedule(heartbeatRunnable, (heartbeatIntervalSeconds - 1) * 1000);
    };
    // Asks the server for a fresh token using the request id of the current one. The reply arrives
    // as an AuthenticationToken part, which onServerMessage stores before scheduling the next
    // refresh.
    refreshRunnable = () -> {
      if (!isActive() || authToken == null) return;
      send(Service.ClientMessage.newBuilder().setAuthenticationTokenRequest(Auth.AuthenticationTokenRequest.newBuilder().setRequestId(authToken.getRequestId())).build());
    };
  }
  
  @Override
  public void onStart() {
    super.onStart();
    // Cancels anything a previous session left waiting, including the login and refresh futures,
    // the snapshot group and each pending order group, so that blocked callers are released before
    // the shared collections are cleared.
    try {
      // reset data for a new connection
  
      cancelFutures(loginFuture, accountRefreshFuture);
      cancelTasks(accountSnapshots);
      for (var tasks : orderSubmissions.values())
        cancelTasks((ServerGroup)tasks);
      
      authToken = null;
      accounts.clear();
      positions.clear();
      orderStore.clear();
      pendingOrders.clear();
      orderSubmissions.clear();
      
      // Both timers are cancelled without interrupting a run in progress. The heartbeat also
      // checks isActive itself, so a run that was already underway exits on its own.
      if (heartbeatTask != null)
        heartbeatTask.cancel(false);
      if (refreshTask != null)
        refreshTask.cancel(false);
      lastHeartbeatTime = -1;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens a new socket, sends a LoginRequest and waits up to 30 seconds for the reply. It handles
   * the expired-password and two-factor results through modal dialogs run on the UI thread. A
   * validation-only login closes the socket and returns before any state is stored; otherwise the
   * session, token and accounts are recorded and the timers start. Any exception becomes a failed
   * StatusResult.
   */
  @Override
  public StatusResult connect(ConnectionParams params, Object data, boolean validateOnly) {
    var simulator = Util.equalsIgnoreCase(params.getServer(), "Simulator");
    var opts = (OrderSubmission)sessionHolder.getSettings();
    // Unless the settings say to use the firm from the connection, the firm from the settings
    // overrides the one in the params.
    if (!opts.useConnectionFirm()) params.setFirm(opts.getFirm());
    
    var url = simulator ? SIM_SOCKET_URL : LIVE_SOCKET_URL;
    Util.log.info("CTSDelegate::connect() connecting to: " + url);
    try {
      // shutdown any existing session
      closeOkHttpSockets(webSocket);
      onStart();

      // A new future is created before the socket opens, so the LoginResponse completes this
      // attempt's future rather than an older, possibly already completed one.
      loginFuture = new CompletableFuture();
      webSocket = connectWithRetry(url, this);
      var msg = Auth.LoginRequest.newBuilder().setAppLicense(APP_LICENSE).setAppName(APP_NAME).setFirm(params.getFirm()).
            setUsername(params.getUserName()).setPriceFormat(Enums.PriceFormat.PRICE_FORMAT_REAL).setPassword(params.getPassword());
      send(Service.ClientMessage.newBuilder().setLoginRequest(msg).build());
      // Blocks for up to 30 seconds. A TimeoutException is handled by the outer catch, which falls
      // back to the text Timeout when the exception message is blank.
      var loginResponse = (Auth.LoginResponse)loginFuture.get(30, TimeUnit.SECONDS);
      // For a validation-only login the socket is closed as soon as the reply is in. The dialogs
      // below can still appear, but the method returns before storing the session.
      if (validateOnly) closeOkHttpSockets(webSocket);
      
      if (loginResponse.getResult() == Enums.LoginResult.LOGIN_RESULT_PASSWORD_EXPIRED) {
        var ref = new ResultHolder();
        // runAndWait shows the dialog on the UI thread and blocks here until it closes. The
        // ResultHolder carries the dialog back so its cancelled state can be read after
        // showAndWait returns.
        UIUtil.runAndWait(() -> {
          var dlg = new ChangePasswordDialog(UIUtil.getMainWindow(), sessionHolder.getSettings(), params.getUserName(), params.getPassword(), "LBL_CTS_CHANGE_PWD");
          ref.set(dlg);
          dlg.showAndWait();
        });
        var dlg = (ChangePasswordDialog)ref.get();
        if (dlg.isCancelled()) return new StatusResult(false, "Password Expired");
        dlg.getNewPassword();
      } else if (loginResponse.getResult() == Enums.LoginResult.LOGIN_RESULT_TWO_FACTOR_REQUIRED) {
        var ref = new ResultHolder();
        UIUtil.runAndWait(() -> {
          var dlg = new TwoFactorDialog(UIUtil.getMainWindow(), sessionHolder.getSettings());
          ref.set(dlg);
          dlg.showAndWait();
        });
        var dlg = (TwoFactorDialog)ref.get();
        var token = dlg.getToken();
        if (dlg.isCancelled() || Util.isBlank(token))
          if (dlg.isCancelled()) return new StatusResult(false, "Two Factor Auth Token Required");
      }
      

      // A non-blank error message fails the connection even after a dialog was completed.
      if (!Util.isBlank(loginResponse.getErrorMessage())) return new StatusResult(false, loginResponse.getErrorMessage());
      if (validateOnly) return new StatusResult();
      // sessionHandle is set only here, after a successful full login. apiBaseUrl reads it, so
      // REST calls depend on a prior successful connect.
      sessionHandle = params;
      authToken = loginResponse.getAuthenticationToken();
    
      // Each account starts with USD as its currency until an AccountCurrency message overwrites
      // it through applyAccountCurrency.
      for (var acctId : loginResponse.getAccountsList()) {
        Account2 acct = new Account2(acctId.getAccountId());
        acct.setName(acctId.getAccountName());
        acct.setCurrency("USD");
        accounts.add(acct);
      }
      subscribeEvents(new AccountsAction(new ArrayList(accounts), true));
      // Seeding the receive time here makes the heartbeat's silence check count from the moment
      // login completed, not from zero.
      lastReceivedTime = System.currentTimeMillis();

      heartbeatTask = Scheduler.schedule(heartbeatRunnable, (heartbeatIntervalSeconds - 1) * 1000);
      
      scheduleTokenRefresh();
    } catch (Exception ex) {
      ex.printStackTrace();
      return new StatusResult(Util.isBlank(ex.getMessage()) ? "Timeout" : ex.getMessage());
    }
    return new StatusResult();
  }
  
  /**
   * Schedules refreshRunnable five minutes before the token expires, replacing any pending
   * refresh, and does nothing without a token. Both connect and each newly received token call it,
   * so only one refresh is ever pending.
   */
  void scheduleTokenRefresh() {
    if (authToken == null) return;
    if (refreshTask != null)
      refreshTask.cancel(false);
    var ts = toMillis(authToken.getExpireTime());
    // For example, if the token expires one hour from now, the delay is 3,600,000 - 300,000 =
    // 3,300,000 ms. A token with four minutes left gives a negative delay, which is clamped to
    // 1,000 ms.
    var delay = ts - System.currentTimeMillis() - 300000;
    if (delay < 1000) delay = 1000;
    System.err.println("scheduling refresh: " + Util.formatTime(System.currentTimeMillis() + delay));
    refreshTask = Scheduler.schedule(refreshRunnable, delay);
  }
  
  @Override
  public StatusResult createConnection() {
    // Only drops the current socket. A new one is opened by connect, not here.
    closeOkHttpSockets(webSocket);
    webSocket = null;
    return new StatusResult();
  }

  final void sendDisconnect(String msg) {
    // While the delegate is inactive, disconnect notices are dropped so that no StatusCodeAction
    // is published for a session already being torn down.
    if (!isActive()) return;
    subscribeEvents(new StatusCodeAction(msg));
  }
  
  /**
   * Uses the first four lists only. Instruments in l1 get a best-level depth subscription with the
   * smart-trade buffer, l2 the same depth request with the no-subscription buffer, l3 a
   * market-by-order subscribe, and l4 a market-by-order unsubscribe. Instruments whose market
   * cannot be resolved are skipped; only those in l1 are logged.
   */
  @Override
  public void onAccountUpdate(List l1, List l2, List l3, List l4, List l5, List l6) {
    for (Instrument2 inst : (List<Instrument2>)l1) {
      var market = getMarket(inst);
      if (market == null) {
        System.err.println("L1 market not found: " + inst.getKey());
        continue;
      }
      var req = Market.MarketDepthSubscribe.newBuilder().setExchangeId(market.exchangeId).setContractId(market.contractId).setMarketId(market.marketId).
          setDepthLevels(Enums.DepthLevels.DEPTH_LEVELS_BEST_ONLY).setBuffer(Enums.DepthBuffer.DEPTH_BUFFER_SMART_TRADE).build();
      send(Service.ClientMessage.newBuilder().setMarketDepthSubscribe(req).build());
    }
    for (Instrument2 inst : (List<Instrument2>)l2) {
      var market = getMarket(inst);
      if (market == null) {
        continue;
      }
      var req = Market.MarketDepthSubscribe.newBuilder().setExchangeId(market.exchangeId).setContractId(market.contractId).setMarketId(market.marketId).
          setDepthLevels(Enums.DepthLevels.DEPTH_LEVELS_BEST_ONLY).setBuffer(Enums.DepthBuffer.DEPTH_BUFFER_NO_SUBSCRIPTION).build();
      send(Service.ClientMessage.newBuilder().setMarketDepthSubscribe(req).build());
    }
    for (Instrument2 inst : (List<Instrument2>)l3) {
      var market = getMarket(inst);
      if (market == null) {
        continue;
      }
      var req = Market.MarketByOrderSubscribe.newBuilder().setExchangeId(market.exchangeId).setContractId(market.contractId).setMarketId(market.marketId).setSubscribe(true).build();
      send(Service.ClientMessage.newBuilder().setMarketByOrderSubscribe(req).build());
    }
    for (Instrument2 inst : (List<Instrument2>)l4) {
      var market = getMarket(inst);
      if (market == null) {
        continue;
      }
      var req = Market.MarketByOrderSubscribe.newBuilder().setExchangeId(market.exchangeId).setContractId(market.contractId).setMarketId(market.marketId).setSubscribe(false).build();
      send(Service.ClientMessage.newBuilder().setMarketByOrderSubscribe(req).build());
    }
  }

  @Override
  public SearchResult searchContractsByPrefix(String match, String exchange, InstrumentType type, String category, String altType) {
    var cts = new ArrayList<ContractDetails2>();
    // For example, ESZ4 is searched as ES, while a one- or two-character input is used unchanged.
    var prefix = match.length() <= 2 ? match : match.substring(0, 2);
    var contracts = searchContracts(prefix);
    for (ContractDetails2 ct : (List<ContractDetails2>)contracts) {
      // With no type given, only futures, stocks and cash contracts qualify. The five-contract cap
      // bounds the number of per-contract market requests made below.
      if ((type != null && type == ct.instrumentType) ||
          (type == null && Util.isOneOf(ct.instrumentType, InstrumentType.FUTURE, InstrumentType.STOCK, InstrumentType.CASH))) {
        cts.add(ct);
        if (cts.size() >= 5)
          break;
      }
    }

    var instruments = new ArrayList();
    for (ContractDetails2 ct : cts) {
      try {
        var result = sendRequest(apiBaseUrl(), "markets", Map.of("Accept", "application/json"),
          Map.of("exchangeID", ct.exchangeId,
            "contractID", ct.contractId,
            "strategyType", "None"));

        if (!result.isSuccess()) {
          Util.log.warning("CTSDelegate::searchContracts() search error searching markets: " + ct.contractId + " " + result.getStatus());
          continue;
        }
        for (JSONObject obj : (List<JSONObject>)new JSONArray(result.getBody()).asObjList()) {
          var inst = parseInstrument(obj);
          // The contract search uses only the two-character prefix, so this filter on the full
          // input does the final narrowing; for example, ESH5 is dropped when the input is ESZ.
          if (inst != null && inst.getSymbol().startsWith(match) && !inst.isExpired())
            instruments.add(inst);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return new SearchResult(instruments);
  }
  
  /**
   * Returns an empty list when the request fails or throws. Otherwise every element of the JSON
   * array becomes a ContractDetails2, with no filtering.
   */
  List searchContracts(String search) {
    var contracts = new ArrayList<ContractDetails2>();
    try {
      var result = sendRequest(apiBaseUrl(), "markets/contracts/search",
          Map.of("Accept", "application/json"),
          Map.of("search", search));

      if (!result.isSuccess()) {
        Util.log.warning("CTSDelegate::searchContracts() contracts not found for: " + search + " " + result.getStatus());
        return contracts;
      }
      for (JSONObject obj : (List<JSONObject>)new JSONArray(result.getBody()).asObjList())
        contracts.add(new ContractDetails2(obj));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return contracts;
  }
  
  
  /**
   * Refreshes accounts, waits up to 60 for the refresh future, then republishes the full account
   * list. If the refresh was throttled, the wait falls on the previous future.
   */
  @Override
  public void onConnect() {
    refreshAccountInfo();
    awaitResult(accountRefreshFuture, 60);
    subscribeEvents(new AccountsAction(new ArrayList(accounts), true));
  }

  /**
   * Like onConnect, but publishes the positions rebuilt by the refresh.
   */
  @Override
  public void onResume() {
    refreshAccountInfo();
    awaitResult(accountRefreshFuture, 60);
    subscribeEvents(new PositionUpdatesAction(new ArrayList(positions), true));
  }

  /**
   * Like onConnect, but publishes the executions that the refresh collected from the snapshot
   * orders.
   */
  @Override
  public void onTimer(long ts) {
    refreshAccountInfo();
    awaitResult(accountRefreshFuture, 60);
    subscribeEvents(new ExecutionsAction(new ArrayList(pendingOrders)));
  }
  
  /**
   * Set when a snapshot order fails to convert to an Order2 or when the refresh throws. onPause
   * then updates orders without replacing the full set.
   */
  private volatile boolean accountRefreshIncomplete = false;

  /**
   * Republishes orders after a refresh. If the refresh was incomplete, it sends only a
   * non-replacing update, so orders missing from the partial store are not dropped downstream.
   * Otherwise it sends the completed orders that the directory still shows as active, followed by
   * all working orders.
   */
  @Override
  public void onPause() {
    refreshAccountInfo();
    awaitResult(accountRefreshFuture, 60);
    
    if (accountRefreshIncomplete) {
      Util.log.warning("CTSDelegate::reqOrders() account refresh incomplete, orders updated but not replaced");
      synchronized (orderStore) {
        var working = new ArrayList();
        for (var x : orderStore.values()) {
          var order = ((OrderRecord)x).getOrder();
          if (order == null) continue;
          // A finished order is still sent when the platform's directory shows its counterpart
          // active, so that the finished state reaches the directory.
          if (order.isFilled() || order.isCancelled() || order.isRejected()) {
            // order is complete, see if the order update has been processed
            var mwOrder = OrderDirectory.findOrder(order.getAccountId(), order.getOrderId());
            if (mwOrder != null && mwOrder.isActive() )
              working.add(order);
          } else
            working.add(order);
        }
        if (!working.isEmpty())
          subscribeEvents(new OrdersUpdateAction(working, false));
      }
      return;
    }

    synchronized (orderStore) {
      var removed = new ArrayList();
      var working = new ArrayList();
      for (var x : orderStore.values()) {
        var order = ((OrderRecord)x).getOrder();
        // Records whose order failed to convert (null) are skipped entirely here. Finished orders
        // are sent only when the directory still shows them as active.
        if (order == null || order.isFilled() || order.isCancelled() || order.isRejected()) {
          if (order != null) {
            // order is complete, see if the order update has been processed
            var mwOrder = OrderDirectory.findOrder(order.getAccountId(), order.getOrderId());
            if (mwOrder != null && mwOrder.isActive())
              removed.add(order);
          }
        } else
          working.add(order);
      }
      if (!removed.isEmpty())
        subscribeEvents(new OrdersUpdateAction(removed, false));
      // Always sent, even when the working list is empty, and with true as its second argument,
      // unlike the other OrdersUpdateAction calls in this method.
      subscribeEvents(new OrdersUpdateAction(working, true));
    }
  }


// 
// hist data
 
  @Override
  public BarHistoryResult getBars(MarketDataRequest2 request, long start, long end) {
    // When the requested end lies in the future, it is pulled back to five minutes past
    // Util.truncateTime(now).
    var now = currentTime();
    if (end > now) end = Util.truncateTime(now) + 5 * 60 * 1000;
    BufferedReader reader = null;
    try {
      var inst = request.getInstrument();

      var barSize = request.getBarSize();
      var market = getMarket(inst);
      if (market == null) {
        // A market listed in failedMarketLookups yields an error result. Any other unresolved
        // market returns an empty result with no error.
        if (failedMarketLookups.contains(inst.getKey()))
          return new BarHistoryResult("E_CTS_MARKET_LOOKUP", "Unable to look up the market for " + inst.getSymbol());
        return new BarHistoryResult();
      }
      var s = System.currentTimeMillis();
      
      // Daily bars, a 1440-minute interval, come as JSON with open interest and settlements. All
      // other sizes are streamed as CSV one-minute bars.
      var daily = (barSize.getIntervalMinutes() == 1440);
      // tzo is added to each UTC timestamp before getStartOfDay. It defaults to 10 hours,
      // otherwise half the session length; for example, a 1,380-minute session gives 1380 * 60000
      // / 2 = 41,400,000 ms.
      var tzo = 10 * 60 * 60 * 1000L;
      var tradingHours = inst.getTradingHours();
      if (tradingHours != null) 
        tzo = tradingHours.getMinutesInDay(false) * 60 * 1000L / 2;
      
      var bars = new ArrayList();
      HttpResult result = null;
      if (!daily) {
        // tradeDateEnd is one day past end, so the request also covers the end date itself. Both
        // date bounds are formatted in UTC. The request timeout is 120,000.
        result = HttpClientUtil.openStream(apiBaseUrl() + "/chart/barchart",
          Map.of("Authorization", "Bearer " + authToken.getToken(), "Accept", "text/csv"),
          Map.of("exchangeID", market.exchangeId, 
            "contractID", market.contractId,
            "marketID", market.marketId,
            "tradeDateStart", dateFormat.format(start),
            "tradeDateEnd", dateFormat.format(end + 24 * 60 * 60 * 1000),
            "charttype", "Bar",
            "barinterval", barSize.getIntervalMinutes() == 1440 ? "Day" : "Minute",
            "barperiod", "1"), 120000);
      } else {
        result = HttpClientUtil.fetch(apiBaseUrl() + "/chart/barchart",
          Map.of("Authorization", "Bearer " + authToken.getToken(), "Accept", "application/json"),
          Map.of("exchangeID", market.exchangeId, 
            "contractID", market.contractId,
            "marketID", market.marketId,
            "tradeDateStart", dateFormat.format(start),
            "tradeDateEnd", dateFormat.format(end + 24 * 60 * 60 * 1000),
            "charttype", "Bar",
            "barinterval", "Day",
            "barperiod", "1"), 120000);
      }
      if (daily) {
        if (!result.isSuccess()) {
          Util.log.warning("CTSDelegate::getBars() error loading bars: " + result.getStatus() + " url: " + result.getUrl() + " content: " + result.getBody()); 
          return new BarHistoryResult("Unable to load bar data: " + result.getStatus());
        }
      
        var obj = new JSONObject(result.getBody());
        var opens = new HashMap();
        var settles = new HashMap();
        for (var os : (List<JSONObject>)obj.getObjList("openInterests")) {
          if (!os.has("openInterest")) continue;
          // Open interest and settlement keys go through the same start-of-day normalization as
          // bar times below, so the map lookups for each bar match.
          long key = parseTime(os.str("tradeDate"), dateTimeFormat);
          if (tradingHours != null) key = tradingHours.getStartOfDay(key + tzo, false);
          opens.put(key, os.getInt("openInterest"));
        }
        for (var set : (List<JSONObject>)obj.getObjList("settlements")) {
          if (!set.has("settlementPrice")) continue;
          long key = parseTime(set.str("tradeDate"), dateTimeFormat);
          if (tradingHours != null) key = tradingHours.getStartOfDay(key + tzo, false);
          settles.put(key, set.getFloat("settlementPrice"));
        }
        for (var js : (List<JSONObject>)obj.getObjList("bars")) {
          long ts = parseTime(js.str("time"), dateTimeFormat);
          if (tradingHours != null) ts = tradingHours.getStartOfDay(ts + tzo, false);
          var hi = js.getFloat("highPrice");
          var lo = js.getFloat("lowPrice");
          var open = js.getFloat("openPrice");
          var close = js.getFloat("closePrice");
          var vol = js.getFloat("volume");
          // A bar with no open interest or settlement entry gets null here, which is passed
          // through Util.toInt or Util.toFloat.
          var oi = (Integer)opens.get(ts);
          var trades = js.getInt("trades");
          var settle = (Float)settles.get(ts);
          var volBid = js.getFloat("volumeAtBid");
          var volOff = js.getFloat("volumeAtOffer");
          var tbid = js.getInt("tradesAtBid");
          var toff = js.getInt("tradesAtOffer");
          bars.add(BarFactory.createBar(barSize, ts, hi, lo, open, close, vol, Util.toInt(oi), 
            trades, 0f, Util.toFloat(settle), volBid, volOff, tbid, toff));
        }
      } else {
        if (!result.isSuccess()) {
          Util.log.warning("CTSDelegate::getBars() error loading bars: " + result.getStatus() + " url: " + result.getUrl() + " content: " + result.getBody());
          return new BarHistoryResult("Unable to load bar data: " + result.getStatus());
        }
        // The reader is closed in the finally block whether parsing ends normally, breaks on a
        // short line or throws.
        reader = new BufferedReader(new InputStreamReader(result.getStream()));

        // Preamble lines without a comma are skipped, so parsing starts at the header or the first
        // data row.
        var line = reader.readLine();
        while (!Util.isBlank(line) && line.indexOf(',') < 0)
          line = reader.readLine();
        
        // Default column positions are used when no MARKETID header row is present. A header, when
        // present, overrides each index by name, ignoring case.
        var timeIdx = 2;
        var openIdx = 4;
        var highIdx = 5;
        var lowIdx = 6;
        var closeIdx = 7;
        var volIdx = 8;
        var buyVolIdx = 9;
        var sellVolIdx = 10;
        var tradesIdx = 11;
        var buyTradesIdx = 12;
        var sellTradesIdx = 13;
        
        if (Util.startsWith(line, "MARKETID")) {
          var fields = ValueCodec.splitFields(line);
          for (var i = 0; i < fields.size(); i++) {
            if (Util.equalsIgnoreCase(fields.get(i), "TIME"))
              timeIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "OPEN"))
              openIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "HIGH"))
              highIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "LOW"))
              lowIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "CLOSE"))
              closeIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "VOLUME"))
              volIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "VOLUMEATBID"))
              buyVolIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "VOLUMEATOFFER"))
              sellVolIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "TRADES"))
              tradesIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "TRADESATBID"))
              buyTradesIdx = i;
            else if (Util.equalsIgnoreCase(fields.get(i), "TRADESATOFFER"))
              sellTradesIdx = i;
          }
          line = reader.readLine();
        }
        // check for problems
        var maxIdx = Util.max(new int[] { timeIdx, openIdx, highIdx, lowIdx, closeIdx, volIdx, buyVolIdx, sellVolIdx, tradesIdx, buyTradesIdx, sellTradesIdx });
        float volOnly = 0f;
        while(!Util.isBlank(line)) {
          var fields = ValueCodec.splitFields(line);
          // A row must have at least maxIdx + 1 fields; with the default indexes, maxIdx is 13, so
          // rows need 14 fields. The first short row ends parsing, and the bars read so far are
          // kept.
          if (fields.size() < maxIdx + 1) {
            System.err.println("bad line! " + line);
            break;
          }
  
          // The daily check here is always false on this CSV path, so intraday times stay as
          // parsed in UTC.
          var ts = parseTime((String)fields.get(timeIdx), dateTimeFormat);
          if (daily && tradingHours != null)
            ts = tradingHours.getStartOfDay(ts + tzo, false);
          var hi = Util.parseFloat((String)fields.get(highIdx));
          var lo = Util.parseFloat((String)fields.get(lowIdx));
          var open = Util.parseFloat((String)fields.get(openIdx));
          var close = Util.parseFloat((String)fields.get(closeIdx));
          var vol = Util.parseFloat((String)fields.get(volIdx));
          var trades = Util.parseInt((String)fields.get(tradesIdx));
          var volBid = Util.parseFloat((String)fields.get(buyVolIdx));
          var volOff = Util.parseFloat((String)fields.get(sellVolIdx));
          var tbid = Util.parseInt((String)fields.get(buyTradesIdx));
          var toff = Util.parseInt((String)fields.get(sellTradesIdx));
          bars.add(BarFactory.createBar(barSize, ts, hi, lo, open, close, vol, 0, trades, volOnly, 0f, volBid, volOff, tbid, toff));
          line = reader.readLine();
        }
      }
      // Requests slower than 10 seconds are logged with their URL. The bars are returned either
      // way.
      var d = System.currentTimeMillis() - s;
      if (d > 10000) 
        Util.log.warning("CTSDelegate::getBars() elapsed: " + d + " ms url: " + result.getUrl());
      return new BarHistoryResult(bars);
    } catch (Exception ex) {
      ex.printStackTrace();
      return new BarHistoryResult(ex.getMessage());
    } finally {
      Util.close(reader);
    }
  }

  /**
   * Streams trade history as CSV for the requested window and turns each row into a MarketTick
   * with price, size, time and aggressor side. Header handling, short-row cutoff and market lookup
   * failures work as in getBars.
   */
  @Override
  public HistoricalDataResult getTimeAndSales(MarketDataRequest2 request, long start, long end) {
    var now = currentTime();
    if (end > now) end = Util.truncateTime(now) + 5 * 60 * 1000;
    HttpResult result = null;
    BufferedReader reader = null;
    var inst = request.getInstrument();
    try {
      var market = getMarket(inst);
      if (market == null) {
        if (failedMarketLookups.contains(inst.getKey()))
          return new HistoricalDataResult("E_CTS_MARKET_LOOKUP", "Unable to look up the market for " + inst.getSymbol());
        return new HistoricalDataResult();
      }
      
      // A second clamp, applied after the market lookup, truncates five minutes past now, so it
      // can set end again even after the earlier clamp.
      if (end > currentTime()) end = Util.truncateTime(currentTime() + 5 * 60 * 1000);
      var s = System.currentTimeMillis();
      
      // Start and end are sent as UTC times with a seven-digit zero fraction appended to the
      // formatted seconds.
      result = HttpClientUtil.openStream(apiBaseUrl() + "/chart/tradehistory",
        Map.of("Authorization", "Bearer " + authToken.getToken(), "Accept", "text/csv"),
        Map.of("exchangeID", market.exchangeId, 
          "contractID", market.contractId,
          "marketID", market.marketId, 
          "start", dateTimeFormat.format(start) + ".0000000",
          "end", dateTimeFormat.format(end) + ".0000000"), 120000);

      if (result == null) return new HistoricalDataResult("Unable to resolve API token.");
      if (!result.isSuccess()) {
        Util.log.warning("CTSDelegate::getTimeAndSales() error loading bars: " + result.getStatus() + " url: " + result.getUrl() + " content: " + result.getBody());
        return new HistoricalDataResult("Unable to load time and sales: " + result.getStatus());
      }
      reader = new BufferedReader(new InputStreamReader(result.getStream()));

      var line = reader.readLine();
      while (!Util.isBlank(line) && line.indexOf(',') < 0)
        line = reader.readLine();

      var timeIdx = 2;
      var priceIdx = 3;
      var volIdx = 4;
      var sideIdx = 5;
      
      // A header row beginning MARKETID remaps the time, price, volume and aggressor-side columns
      // by name. Otherwise the defaults 2 through 5 apply.
      if (Util.startsWith(line, "MARKETID")) {
        var fields = ValueCodec.splitFields(line);
        for (var i = 0; i < fields.size(); i++) {
          if (Util.equalsIgnoreCase(fields.get(i), "TIME"))
            timeIdx = i;
          else if (Util.equalsIgnoreCase(fields.get(i), "TRADEPRICE"))
            priceIdx = i;
          else if (Util.equalsIgnoreCase(fields.get(i), "VOLUME"))
            volIdx = i;
          else if (Util.equalsIgnoreCase(fields.get(i), "AGGRESSORSIDE"))
            sideIdx = i;
        }
        line = reader.readLine();
      }
      var maxIdx = Util.max(new int[] { timeIdx, priceIdx, volIdx, sideIdx });

      var trades = new ArrayList<MarketTick>();
      while (!Util.isBlank(line)) {
        var fields = ValueCodec.splitFields(line);
        if (fields.size() < maxIdx + 1) {
          System.err.println("bad line! " + line);
          break;
        }
        // trim the fraction to milliseconds
        var timeStr = (String)fields.get(timeIdx);
        // Fractions are cut to three digits so that preciseDateTimeFormat can parse them; for
        // example, 09:30:00.1234567 becomes 09:30:00.123, and a time with no dot gets .000
        // appended.
        var lastDot = timeStr.lastIndexOf('.');
        if (lastDot > 0 && lastDot + 4 <= timeStr.length())
          timeStr = timeStr.substring(0, lastDot + 4);
        else if (lastDot < 0) timeStr = timeStr + ".000";
        var ts = parseTime(timeStr, preciseDateTimeFormat);
        // A time that parses to zero skips its row rather than ending the stream.
        if (ts == 0) {
          line = reader.readLine();
          continue;
        }

        var price = Util.parseFloat((String)fields.get(priceIdx));
        var size = Util.parseFloat((String)fields.get(volIdx));
        var mkt = TickFactory.create(price, size, ts);
        // A trade counts as at the offer only when the aggressor side reads OFFER, ignoring case;
        // any other value, including BID, counts as not at the offer.
        mkt.setAtOffer(Util.equalsIgnoreCase(fields.get(sideIdx), "OFFER"));
        trades.add(mkt);
        line = reader.readLine();
      }

      var d = System.currentTimeMillis() - s;
      if (d > 10000)
        Util.log.warning("CTSDelegate::getTimeAndSales() elapsed: " + d + " ms url: " + result.getUrl());
      else if (Util.isEmpty(trades)) {
        Util.log.warning("CTSDelegate::getTimeAndSales() no data! " + d + " ms url: " + result.getUrl());

      }
      // An empty result is still returned as a success, with a log line.
      if (Util.isEmpty(trades)) {
        System.err.println("CTSDelegate::getTimeAndSales() no data! " + market.marketId);
      }
      return new HistoricalDataResult(trades);
    } catch (Exception ex) {
      if (result != null) {
        Util.log.warning(result.getUrl());
      }
      ex.printStackTrace();
      return new HistoricalDataResult(ex.getMessage());
    } finally {
      Util.close(reader);
    }
  }

 
// 
// OMS
  @Override
  public ListRequest bulkModify(List orders) {
    // Sends every order in one OrderSubmit linked as OCO, using the first order's account and
    // market for all of them, then waits up to 10 seconds for the shared ServerGroup. The list
    // must not be empty.
    var order = (Order2)orders.get(0);
    var inst = getInstrument(order.getInstrumentKey());
    if (inst == null)
      return new ListRequest("Instrument Not Found: " + order.getInstrumentKey());
    var market = getMarket(inst);
    if (market == null)
      return new ListRequest("Market Not Found: " + order.getInstrumentKey());
    var submit = Orderrouting.OrderSubmit.newBuilder().setAccountId(order.getAccountId()).setMarketId(market.marketId).
      setManualOrderIndicator(true).setOrderLink(Enums.OrderLink.ORDER_LINK_OCO);
    for (var child : orders) {
      order = (Order2)child;
      activeOrderTags.add(order.getTag());
      var submitOrder = Orderrouting.OrderSubmit.Order.newBuilder().setBuySell(order.isBuy() ? Enums.BuySell.BUY_SELL_BUY : Enums.BuySell.BUY_SELL_SELL).
        setPriceType(toPriceType(order.getType())).setVolume((int)order.getQuantity()).setTag(order.getTag()).setTimeType(toTimeType(order.getTif()));
      if (order.hasLimitPrice())
        submitOrder.setLimitPrice(floatToPrice(order.getLimitPrice()));
      if (order.hasStopPrice())
        submitOrder.setStopPrice(floatToPrice(order.getStopPrice()));
      if (order.isTrail())
        submitOrder.setTrailDistance(floatToPrice(order.getTrailAmount()));
      // A display size is sent only when it is non-zero and differs from the full quantity; for
      // example, 10 lots showing 2 sends a max show of 2.
      if (order.getDisplayQuantity() != 0f && order.getDisplayQuantity() != order.getQuantity())
        submitOrder.setMaxShow((int)order.getDisplayQuantity());
      submit.addOrders(submitOrder);
    }
    
    ServerGroup tasks = null;
    try {
      // Every tag maps to the same group before sending, so an update for any of the orders
      // completes or fails the shared wait.
      tasks = new ServerGroup(orders);

      for (var child : orders)
        orderSubmissions.put(((Order2)child).getTag(), tasks);

      send(Service.ClientMessage.newBuilder().setOrderSubmit(submit.build()).build());

      tasks.waitFor(10, TimeUnit.SECONDS);

      if (tasks.hasError()) {
        return new ListRequest(tasks.getError());
      } else {
        return new ListRequest(tasks.getResults());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      return new ListRequest(ex.getMessage());
    } finally {
      // The finally block runs on success, error and exception alike, clearing in-flight tags and
      // any group entries the status handlers did not remove.
      for (var child : orders)
        activeOrderTags.remove(((Order2)child).getTag());
      removeOrderGroup(tasks);
    }
  }
  
  
  /**
   * Places a new order with optional target and stop brackets, or revises an existing one. It then
   * waits up to 10 seconds for the ServerGroup and returns the order as rebuilt from server
   * updates, with target and stop linked. Unmapped order types or TIFs are rejected before
   * anything is sent.
   */
  @Override
  public ConnectionRequest submitOrder(Order2 order) {
    var inst = getInstrument(order.getInstrumentKey());
    if (inst == null)
      return new ConnectionRequest("Instrument Not Found: " + order.getInstrumentKey());
    var market = getMarket(inst);
    if (market == null)
      return new ConnectionRequest("Market Not Found: " + order.getInstrumentKey());
    if (toPriceType(order.getType()) == null) {
      Util.log.warning("CTSDelegate::sendOrder() invalid type: " + order.getType());
      return new ConnectionRequest("Invalid order type: " + order.getType());
    }
    if (toTimeType(order.getTif()) == null) {
      Util.log.warning("CTSDelegate::sendOrder() invalid tif: " + order.getTif());
      return new ConnectionRequest("Invalid order tif: " + order.getTif());
    }

    var target = order.getTarget();
    var stop = order.getStop();
    ServerGroup tasks = null;
    try {
      // Tags are marked in flight before any message is built. The finally block clears them on
      // every exit path.
      activeOrderTags.add(order.getTag());
      if (target != null)
        activeOrderTags.add(target.getTag());
      if (stop != null)
        activeOrderTags.add(stop.getTag());

      if (order.isNewOrder()) {
        var orders = new ArrayList();
        var submitOrder = Orderrouting.OrderSubmit.Order.newBuilder().setBuySell(order.isBuy() ? Enums.BuySell.BUY_SELL_BUY : Enums.BuySell.BUY_SELL_SELL).
          setPriceType(toPriceType(order.getType())).setVolume((int)order.getQuantity()).setTag(order.getTag()).setTimeType(toTimeType(order.getTif()));
        if (order.hasLimitPrice())
          submitOrder.setLimitPrice(floatToPrice(order.getLimitPrice()));
        if (order.hasStopPrice())
          submitOrder.setStopPrice(floatToPrice(order.getStopPrice()));
        if (order.isTrail())
          submitOrder.setTrailDistance(floatToPrice(order.getTrailAmount()));
        if (order.getDisplayQuantity() != 0f && order.getDisplayQuantity() != order.getQuantity())
          submitOrder.setMaxShow((int)order.getDisplayQuantity());
        orders.add(submitOrder.build());
        // Bracket prices are sent as offsets from the parent's base price, rounded by the
        // instrument, and are held until activation; for example, a parent at 100.00 with a target
        // at 102.50 sends 2.50, and a stop at 98.00 sends -2.00.
        if (target != null) {
          submitOrder = Orderrouting.OrderSubmit.Order.newBuilder().
            setBuySell(target.isBuy() ? Enums.BuySell.BUY_SELL_BUY : Enums.BuySell.BUY_SELL_SELL).
            setPriceType(toPriceType(target.getType())).setLimitPrice(floatToPrice(inst.round(target.getBasePrice() - order.getBasePrice()))).
            setTag(target.getTag()).setActivationType(Enums.ActivationType.ACTIVATION_TYPE_HOLD).setTimeType(toTimeType(target.getTif()));
          orders.add(submitOrder.build());
        }
        if (stop != null) {
          submitOrder = Orderrouting.OrderSubmit.Order.newBuilder().
            setBuySell(stop.isBuy() ? Enums.BuySell.BUY_SELL_BUY : Enums.BuySell.BUY_SELL_SELL).setPriceType(toPriceType(stop.getType())).
            setStopPrice(floatToPrice(inst.round(stop.getBasePrice() - order.getBasePrice()))).setActivationType(Enums.ActivationType.ACTIVATION_TYPE_HOLD).
            setTag(stop.getTag()).setTimeType(toTimeType(stop.getTif()));
          // A trailing stop bracket sends the absolute trail distance, so a negative trail amount
          // still gives a positive distance.
          if (stop.isTrail())
            submitOrder.setTrailDistance(floatToPrice(Math.abs(stop.getTrailAmount())));
          orders.add(submitOrder.build());
        }
        var submit = Orderrouting.OrderSubmit.newBuilder().setAccountId(order.getAccountId()).setMarketId(market.marketId).
          setManualOrderIndicator(true).addAllOrders(orders);
        // AUTO_OCO links the parent and its brackets whenever at least one bracket was added. A
        // plain order is sent unlinked.
        if (orders.size() > 1) 
          submit.setOrderLink(Enums.OrderLink.ORDER_LINK_AUTO_OCO);

        tasks = new ServerGroup(order, target, stop);
        // cache the tasks before submission so callbacks can find it
        orderSubmissions.put(order.getTag(), tasks);
        if (target != null) orderSubmissions.put(target.getTag(), tasks);
        if (stop != null) orderSubmissions.put(stop.getTag(), tasks);

        send(Service.ClientMessage.newBuilder().setOrderSubmit(submit.build()).build());

        // waitFor blocks for up to 10 seconds. A TimeoutException is caught below and reported as
        // Timeout!.
        tasks.waitFor(10, TimeUnit.SECONDS);

        if (tasks.hasError()) {
          if (target != null || stop != null) {
            // on failure, pull the parent order after 500ms if it is still only submitted
            Scheduler.schedule(() -> {
              // 500 ms after a failed bracketed submit, the parent is pulled only if its current
              // status is still SUBMITTED, and an OrderDiscardAction is published for the parent
              // and its brackets.
              var current = findOrderByTag(order.getTag());
              if (current != null && current.getStatus() == com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED) {
                var pull = Orderrouting.OrderPull.newBuilder().setAccountId(order.getAccountId()).setMarketId(market.marketId).
                    addPulls(Orderrouting.OrderPull.Pull.newBuilder().setTag(current.getTag()).setUniqueId(current.getOrderId()));
                send(Service.ClientMessage.newBuilder().setOrderPull(pull.build()).build());
                subscribeEvents(new OrderDiscardAction(order, target, stop));
              }
            }, 500);
          }
          return new ConnectionRequest(tasks.getError());
        }
        
        // The returned order comes from the store rebuilt by update handlers, not the caller's
        // object, so it carries the server's ids and state.
        var current = findOrderByTag(order.getTag());
        if (target != null) {
          current.setTarget(findOrderByTag(target.getTag()));
        }

        if (stop != null) {
          current.setStop(findOrderByTag(stop.getTag()));
        }
        return new ConnectionRequest(current);
      } else {
        // revision
        var orders = Util.listOf(order);
        // When the order has a parent, its limit and stop are sent relative to the parent's base
        // price and its volume is not revised. Without a parent, absolute prices and the volume
        // are sent.
        var mwOrder = order.getParent();
        var revise = Orderrouting.OrderRevise.newBuilder().setAccountId(order.getAccountId()).setMarketId(market.marketId);
        var revision = Orderrouting.OrderRevise.Revise.newBuilder().setUniqueId(order.getOrderId());
        if (order.hasLimitPrice())
          revision.setLimitPrice(floatToPrice(mwOrder == null ? order.getLimitPrice() : order.getLimitPrice() - mwOrder.getBasePrice()));
        // For a parentless trailing order with no stop price, effectiveStopPrice derives one from
        // the live quote plus or minus the trail distance.
        if (order.hasStopPrice())
          revision.setStopPrice(floatToPrice(mwOrder == null ? effectiveStopPrice(order) : order.getStopPrice() - mwOrder.getBasePrice()));
        if (order.isTrail())
          revision.setTrailPrice(floatToPrice(Math.abs(order.getTrailAmount())));
        if (mwOrder == null) {
          revision.setVolume((int)order.getQuantity());
          if (order.getDisplayQuantity() > 0) revision.setMaxShow((int)order.getDisplayQuantity());
        }
        revise.addRevisions(revision);

        if (!Util.isBlank(order.getOcaId())) {
          // adjust sibling orders
          if (mwOrder == null || !mwOrder.getStatus().isActive()) {
            var oco = OrderDirectory.findByOCAId(order.getOcaId());
            if (oco.size() > 1) {
              for (MWOrder o2 : (List<MWOrder>)oco) {
                if (!Util.equal(o2.getOrderId(), order.getOrderId()) && o2.getQuantity() != order.getQuantity()) {
                  var coid = findOrder(o2.getOrderId());
                  // A sibling missing from the order store aborts the whole revise before anything
                  // is sent.
                  if (coid == null) {
                    Util.log.warning("CTSDelegate::sendOrder() oco order not found: " + o2);
                    return new ConnectionRequest("Order not found: " + o2.getOrderId());
                  }
                  revision = Orderrouting.OrderRevise.Revise.newBuilder().setUniqueId(coid.getOrderId());
                  var order2 = new Order2(o2);
                  if (o2.isLimit())
                    revision.setLimitPrice(floatToPrice(order2.getLimitPrice()));
                  if (o2.isStopOrTrail())
                    revision.setStopPrice(floatToPrice(effectiveStopPrice(order2)));
                  if (o2.isTrail())
                    revision.setTrailPrice(floatToPrice(Math.abs(order2.getTrailAmount())));
                  revision.setVolume((int)order.getQuantity()); 
                  if (order.getDisplayQuantity() > 0) revision.setMaxShow((int)order.getDisplayQuantity());
                  revise.addRevisions(revision);
                  orders.add(new Order2(o2));
                }
              }
            }
          }
        }
        
        // The bracket offsets are taken before the revise, so the brackets can be moved with the
        // parent afterwards.
        var targetOffset = 0f;
        if (target != null) {
          targetOffset = inst.round(target.getBasePrice() - order.getBasePrice());
        }
        var stopOffset = 0f;
        if (stop != null) {
          stopOffset = inst.round(stop.getBasePrice() - order.getBasePrice());
        }
        
        // The group covers the revised order and any siblings. Target and stop tags are also
        // mapped to it so that their updates reach the same wait.
        tasks = new ServerGroup(orders);
        // cache the tasks before submission so callbacks can find it
        for (var o : orders)
          orderSubmissions.put(((Order2)o).getTag(), tasks);
        if (target != null) orderSubmissions.put(target.getTag(), tasks);
        if (stop != null) orderSubmissions.put(stop.getTag(), tasks);

        send(Service.ClientMessage.newBuilder().setOrderRevise(revise.build()).build());

        tasks.waitFor(10, TimeUnit.SECONDS);

        if (tasks.hasError()) {
          return new ConnectionRequest(tasks.getError());
        }
        
        var current = findOrderByTag(order.getTag());
        if (target != null) {
          var tgt = findOrderByTag(target.getTag());
          // Brackets are re-based on the parent's new price plus the old offset; for example, a
          // parent moved from 100 to 101 with a 2.5 target offset puts the target at 103.5.
          tgt.setBasePrice(current.getBasePrice() + targetOffset);
          current.setTarget(tgt);
        }

        if (stop != null) {
          var mstop = findOrderByTag(stop.getTag());
          mstop.setBasePrice(current.getBasePrice() + stopOffset);
          current.setStop(mstop);
        }
        return new ConnectionRequest(current);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      var msg = ex.getMessage();
      // A timeout gets a fixed message because the exception's own message may be blank.
      if (ex instanceof java.util.concurrent.TimeoutException) msg = "Timeout!";
      return new ConnectionRequest(msg);
    } finally {
      activeOrderTags.remove(order.getTag());
      if (target != null) activeOrderTags.remove(target.getTag());
      if (stop != null) activeOrderTags.remove(stop.getTag());

      removeOrderGroup(tasks);
    }
  }

  
  @Override
  public ClosePositionResult closePosition(PositionInfo pos, float price) {
    var inst = getInstrument(pos.getInstrumentKey());
    if (inst == null)
      return new ClosePositionResult("Instrument Not Found: " + pos.getInstrumentKey());
    var market = getMarket(inst);
    if (market == null)
      return new ClosePositionResult("Market Not Found: " + pos.getInstrumentKey());

    var order = OrderDirectory.genPosTag(pos);
    var submit = Orderrouting.OrderSubmit.newBuilder().setAccountId(pos.getAccountId()).setMarketId(market.marketId);
    submit.addOrders(Orderrouting.OrderSubmit.Order.newBuilder().setPriceType(Enums.PriceType.PRICE_TYPE_FLATTEN).setTag(order));
    var future = new CompletableFuture();
    // The future is registered before sending so that a fast reply can find it. It is removed
    // after the wait whether or not it completed.
    closeFutures.put(order, future);
    send(Service.ClientMessage.newBuilder().setOrderSubmit(submit).build());
    var quote = (QuoteData)awaitResult(future, 30);
    closeFutures.remove(order);
    // Which result is built depends on QuoteData.success. Timeout and failure results both carry
    // the position id.
    if (quote == null) {
      return new ClosePositionResult(pos.getId(), "Timeout waiting for close position response");
    } else if (!quote.success)
      return new ClosePositionResult(pos.getId(), quote.price, quote.symbol, quote.exchange);
    else
      return new ClosePositionResult(pos.getId());
  }
  

  /**
   * Pulls one order by tag and unique id and waits up to 10 seconds for its group. On error it
   * returns the group's order alongside the error text; on success it returns the order as now
   * stored.
   */
  @Override
  public ConnectionRequest cancelOrder(Order2 order) {
    var inst = getInstrument(order.getInstrumentKey());
    if (inst == null)
      return new ConnectionRequest("Instrument Not Found: " + order.getInstrumentKey());
    var market = getMarket(inst);
    if (market == null)
      return new ConnectionRequest("Market Not Found: " + order.getInstrumentKey());

    ServerGroup tasks = null;
    try {
      activeOrderTags.add(order.getTag());
      var pull = Orderrouting.OrderPull.newBuilder().setAccountId(order.getAccountId()).setMarketId(market.marketId).
        addPulls(Orderrouting.OrderPull.Pull.newBuilder().setTag(order.getTag()).setUniqueId(order.getOrderId()));
      tasks = new ServerGroup(order);
      // cache the tasks before submission so callbacks can find it
      orderSubmissions.put(order.getTag(), tasks);

      send(Service.ClientMessage.newBuilder().setOrderPull(pull.build()).build());

      tasks.waitFor(10, TimeUnit.SECONDS);

      if (tasks.hasError()) {
        return new ConnectionRequest(tasks.getOrder(), tasks.getError());
      }
      return new ConnectionRequest(findOrderByTag(order.getTag()));
    } catch (Exception ex) {
      ex.printStackTrace();
      return new ConnectionRequest(ex.getMessage());
    } finally {
      activeOrderTags.remove(order.getTag());
      removeOrderGroup(tasks);
    }
  }
  
  /**
   * Removes by identity every tag still mapped to this group, including the bracket and sibling
   * tags of one call. It is a no-op when the call failed before creating a group.
   */
  private void removeOrderGroup(ServerGroup tasks) {
    if (tasks == null) return;
    orderSubmissions.values().removeIf(v -> v == tasks);
  }
  
  /////////////////////////////////////////////////////////////////////
  // message handler support
  
  void onServerMessage(Service.ServerMessage msg) {
    // Every server message refreshes the receive time that the heartbeat's silence check uses. The
    // parts are checked independently rather than as alternatives, so one message carrying several
    // parts reaches several handlers.
    lastReceivedTime = System.currentTimeMillis();
    if (msg.hasLoginResponse() && loginFuture != null)
      loginFuture.complete(msg.getLoginResponse());
    if (msg.hasLoginResponse() && loginFuture != null)
      loginFuture.complete(msg.getLoginResponse());
    
    // A new token replaces the old one and reschedules the refresh relative to the new expiry.
    if (msg.hasAuthenticationToken()) {
      authToken = msg.getAuthenticationToken();
      scheduleTokenRefresh();
    }
    if (msg.hasAccountSnapshot()) {
      var snapshot = msg.getAccountSnapshot();
      var acct = findAccount(snapshot.getAccountId());
      if (acct == null) {
        Util.log.warning("CTSDelegate::onMsg() (accountSnapshot) account not found: " + snapshot.getAccountId());
      } else {
        // A repeated snapshot for the same account replaces its earlier entry instead of adding a
        // second one, so the count compared below reflects distinct accounts.
        var idx = -1;
        var tasks = accountSnapshots.getResults();
        for (var j = 0; j < tasks.size(); j++) {
          if (Util.equal(((Account.AccountSnapshot)tasks.get(j)).getAccountId(), snapshot.getAccountId())) {
            tasks.set(j, snapshot);
            idx = j;
            break;
          }
        }
        if (idx < 0) {
          accountSnapshots.add(snapshot);
        }
        // The group finishes once it holds as many snapshots as there are accounts; with three
        // accounts, the third distinct snapshot releases the refresh waiting in
        // refreshAccountInfo.
        if (tasks.size() >= accounts.size()) {
          accountSnapshots.finish();
        }
      }
    }
    if (msg.hasAccountCurrency()) {
      applyAccountCurrency(msg.getAccountCurrency());
    }
    // Details and updates apply the change to the stored Account2 and publish that whole account.
    // Unknown account ids are logged by the apply methods and publish nothing.
    if (msg.hasAccountDetails()) {
      var acct = applyAccountDetails(msg.getAccountDetails());
      if (acct != null)
        subscribeEvents(new AccountUpdatesAction(acct));
    }
    if (msg.hasAccountUpdate()) {
      var acct = applyAccountUpdate(msg.getAccountUpdate());
      if (acct != null)
        subscribeEvents(new AccountUpdatesAction(acct));
    }
    if (msg.hasAccountPosition()) {
      var pos = toPosition(msg.getAccountPosition());
      if (pos != null)
        subscribeEvents(new PositionUpdatesAction(pos));
    }
    if (msg.hasAccountPositionProfit()) {
    }
    // Profit messages publish a partial AccountUpdate with only the fields the message actually
    // carries, leaving the stored account untouched.
    if (msg.hasAccountProfit()) {
      var profit = msg.getAccountProfit();
      var acct = findAccount(profit.getAccountId());
      if (acct == null) {
        Util.log.warning("CTSDelegate::onMsg() (accountProfit) account not found: " + profit.getAccountId());
      } else {
        var upd = new AccountUpdate(acct.getId());
        if (profit.hasDayRpl()) upd.setDayRealizedPnl(profit.getDayRpl());
        if (profit.hasRpl()) upd.setRealizedPnl(profit.getRpl());
        subscribeEvents(new AccountUpdatesAction(upd));
      }
    }
    if (msg.hasAccountSubscribeResponse()) {
    }
    if (msg.hasOrderUpdate()) {
      onOrderUpdate(msg.getOrderUpdate());
    }
    if (msg.hasOrderUpdateStatus()) {
      onOrderUpdateStatus(msg.getOrderUpdateStatus());
    }
    if (msg.hasOrderUpdateFailed()) {
      onOrderUpdateFailed(msg.getOrderUpdateFailed());
    }
    if (msg.hasOrderUpdateTrade()) {
      onOrderUpdateTrade(msg.getOrderUpdateTrade());
    }
    if (msg.hasOrderUpdateTradeLeg()) {
      onOrderUpdateTradeLeg(msg.getOrderUpdateTradeLeg());
    }
    // A multi-update is processed in list order, through the same handlers as single messages.
    if (msg.hasOrderUpdateMulti()) {
      for (var child : msg.getOrderUpdateMulti().getUpdatesList()) {
        if (child.hasOrderUpdate()) {
          onOrderUpdate(child.getOrderUpdate());
        }
        if (child.hasOrderUpdateStatus()) {
          onOrderUpdateStatus(child.getOrderUpdateStatus());
        }
        if (child.hasOrderUpdateFailed()) {
          onOrderUpdateFailed(child.getOrderUpdateFailed());
        }
        if (child.hasOrderUpdateTrade()) {
          onOrderUpdateTrade(child.getOrderUpdateTrade());
        }
        if (child.hasOrderUpdateTradeLeg()) {
          onOrderUpdateTradeLeg(child.getOrderUpdateTradeLeg());
        }
      }
    }
    if (msg.hasMarketDepth()) {
      onMarketDepth(msg.getMarketDepth());
    }
    if (msg.hasMarketDepthSubscribeReject()) {
      System.err.println(msg.getMarketDepthSubscribeReject());
    }
    if (msg.hasMarketDepthTrade()) {
      onMarketDepthTrade(msg.getMarketDepthTrade());
    }
    if (msg.hasMarketSettlement()) {
      onMarketSettlement(msg.getMarketSettlement());
    }
    if (msg.hasMarketHighLow()) {
      onMarketHighLow(msg.getMarketHighLow());
    }
    if (msg.hasMarketPriceLimits()) {
    }
    // Snapshot parts are handled only for markets that findMarketById can resolve. Each inner part
    // goes through the same handler as its standalone message.
    if (msg.hasMarketSnapshot()) {
      var snapshot = msg.getMarketSnapshot();
      var inst = findMarketById(snapshot.getMarketId());
      if (inst != null) {
        for (var child : snapshot.getMessagesList()) {
          if (child.hasMarketDepth())
            onMarketDepth(child.getMarketDepth());
          if (child.hasMarketHighLow())
            onMarketHighLow(child.getMarketHighLow());
          if (child.hasMarketSettlement())
            onMarketSettlement(child.getMarketSettlement());
          if (child.hasMarketDepthTrade())
            onMarketDepthTrade(child.getMarketDepthTrade());
        }
      }
    }
    if (msg.hasMarketDetails()) {
      onMarketDetails(msg.getMarketDetails());
    }
    if (msg.hasMarketByOrderSubscribeReject()) {
    }
    // The full book is rebuilt from the snapshot, with each price also rounded to the instrument
    // tick, and then published.
    if (msg.hasMarketByOrderSnapshot()) {
      var snapshot = msg.getMarketByOrderSnapshot();
      var inst = findMarketById(snapshot.getMarketId());
      if (inst != null) {
        var book = new OrderBookSnapshot(inst.getKey());
        for (var order : snapshot.getOrdersList()) {
          var price = priceToFloat(order.getPrice());
          book.addOrder(order.getBidOffer() == Enums.BidOffer.BID_OFFER_OFFER, inst.roundToTick(price), price, order.getOrderId(), order.getPriority(), order.getVolume());
        }
        book.build();
        publishData(book);
      }
    }
    if (msg.hasMarketByOrderUpdate()) {
      var update = msg.getMarketByOrderUpdate();
      var inst = findMarketById(update.getMarketId());
      if (inst != null) {
        var book = new OrderBookUpdate(inst.getKey());
        for (var order : update.getUpdatesList()) {
          // A delete removes the order by id. Every update type other than delete and clear is
          // treated as an add or change.
          if (order.getUpdateType() == Market.MarketByOrderUpdate.UpdateType.UPDATE_TYPE_DELETE) {
            book.removeOrder(order.getOrderId());
          } else if (order.getUpdateType() == Market.MarketByOrderUpdate.UpdateType.UPDATE_TYPE_CLEAR) {
            // clear updates are ignored
          } else {
            var price = priceToFloat(order.getPrice());
            book.updateOrder(order.getBidOffer() == Enums.BidOffer.BID_OFFER_OFFER, price, order.getOrderId(), order.getPriority(), order.getVolume());
          }
        }
        publishData(book);
      }
    }
    if (msg.hasMarketByOrderTrade()) {
    }
  }
  
  /**
   * The price goes on the wire as text, formatted by Util.formatFloat.
   */
  PriceOuterClass.Price floatToPrice(float f) {
    return PriceOuterClass.Price.newBuilder().setValue(Util.formatFloat(f)).build();
  }

  /**
   * Returns the stop price, or 0 when the order has none. A trailing order with a zero stop price
   * is priced from the live quote: a buy uses the ask plus the trail distance, and a sell uses the
   * bid minus it; for example, an ask of 100.25 with a 0.5 trail gives 100.75.
   */
  float effectiveStopPrice(Order2 order) {
    if (!order.hasStopPrice()) return 0f;
    var price = order.getStopPrice();
    if (order.isTrail() && price == 0)
      if (order.isBuy())
        price = getTickerPrice(order.getInstrumentKey(), order.isBuy()) + Math.abs(order.getTrailAmount());
      else
        price = getTickerPrice(order.getInstrumentKey(), order.isBuy()) - Math.abs(order.getTrailAmount());
    return price;
  }
  
  /**
   * Replaces the stored record for the unique id, carrying over trades from the prior record so
   * that fill history survives the replacement.
   */
  void onOrderUpdate(Orderrouting.OrderUpdate u) {
    var oi = new OrderRecord(this, u);
    var old = (OrderRecord)orderStore.put(u.getUniqueId(), oi);
    if (old != null) {
      for (var trade : (List<Orderrouting.OrderUpdateTrade>)old.trades) {
        oi.applyPriorTrade(trade);
      }
    }
    // Risk-success changes are ignored unless the order is held or working, so an interim risk
    // acknowledgement neither completes a waiting group nor publishes an update.
    if (Util.isOneOf(u.getChange(), Enums.OrderChange.ORDER_CHANGE_SUBMISSION_RISK_SUCCESS, Enums.OrderChange.ORDER_CHANGE_REVISION_RISK_SUCCESS) &&
        !Util.isOneOf(u.getStatus(), Enums.OrderStatus.ORDER_STATUS_HELD, Enums.OrderStatus.ORDER_STATUS_WORKING)) {
      return;
    }
    
    var order = oi.getOrder();
    // A rejected status fails the waiting group with the status detail, or with Rejected when the
    // detail is blank. Any other status completes the group with the rebuilt order.
    var tasks = (ServerGroup)orderSubmissions.get(u.getTag());
    if (tasks != null) {
      if (u.getStatus() == Enums.OrderStatus.ORDER_STATUS_REJECTED) {
        var detail = u.getStatusDetail();
        tasks.fail(null, Util.isBlank(detail) ? "Rejected" : detail);
      } else
        tasks.complete(order);
    }
    subscribeEvents(new OrdersUpdateAction(order));
  }

  void onOrderUpdateStatus(Orderrouting.OrderUpdateStatus u) {
    try {
      // Pull-risk-success changes, and the other listed value, are ignored unless the order has
      // finished, so an early acknowledgement does not release a cancel.
      if (Util.isOneOf(u.getChange(), Enums.OrderChange.ORDER_CHANGE_PULL_RISK_SUCCESS, 4) && !Util.isOneOf(u.getStatus(), Enums.OrderStatus.ORDER_STATUS_FINISHED)) {
        return;
      }
      
      // A status for an order not in the store is logged and dropped, because there is no record
      // to apply it to.
      var oi = (OrderRecord)orderStore.get(u.getUniqueId());
      if (oi == null) {
        Util.log.warning("CTSDelegate::onOrderStatus(OrderUpdateStatus) server order not found! " + u.getUniqueId());
        return;
      }
      oi.applyStatus(u);
  
      var order = oi.getOrder();
      var tasks = (ServerGroup)orderSubmissions.get(u.getTag());
      if (tasks != null) {
        // Failure changes fail the group with the status detail, or, when that is blank, with the
        // change name stripped of its ORDER_CHANGE_ prefix and passed through Util.toTitleCase.
        if (Util.isOneOf(u.getChange(), Enums.OrderChange.ORDER_CHANGE_REVISION_FAILED, Enums.OrderChange.ORDER_CHANGE_REVISION_REJECTED,
          Enums.OrderChange.ORDER_CHANGE_SUBMISSION_REJECTED, Enums.OrderChange.ORDER_CHANGE_SUBMISSION_FAILED,
          Enums.OrderChange.ORDER_CHANGE_REVISION_RISK_FAILED, Enums.OrderChange.ORDER_CHANGE_SUBMISSION_RISK_REJECTED,
          Enums.OrderChange.ORDER_CHANGE_FAILED, Enums.OrderChange.ORDER_CHANGE_PULL_FAILED, Enums.OrderChange.ORDER_CHANGE_PULL_REJECTED,
          Enums.OrderChange.ORDER_CHANGE_PULL_RISK_FAILED)) {
          var text = u.getStatusDetail();
          if (Util.isBlank(text))
            text = formatOrderChange(u.getChange());
          // The tag is removed before the group is failed, so later updates for the same tag do
          // not touch the finished group. This path returns without publishing an order update.
          orderSubmissions.remove(u.getTag());
          if (!Util.isBlank(text)) {
            tasks.fail(null, text);
          } else {
            tasks.complete(order);
          }
          return;
        } else if (Util.isOneOf(u.getChange(), Enums.OrderChange.ORDER_CHANGE_REVISION_SUCCESS,
            Enums.OrderChange.ORDER_CHANGE_PULL_SUCCESS, Enums.OrderChange.ORDER_CHANGE_SUBMISSION_SUCCESS)) {
          orderSubmissions.remove(u.getTag());
          tasks.complete(order);
        } else if (Util.isOneOf(u.getChange(), Enums.OrderChange.ORDER_CHANGE_PULL_RISK_SUCCESS) && u.getStatus() == Enums.OrderStatus.ORDER_STATUS_FINISHED) {
          orderSubmissions.remove(u.getTag());
          tasks.complete(order);
        }
      }
      subscribeEvents(new OrdersUpdateAction(order));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Finds the tag from the stored record, or from the update's client tag when no record exists.
   * It then fails any waiting group and resolves a pending flatten with the remaining quantity;
   * for example, 5 ordered with 2 filled reports 3.
   */
  void onOrderUpdateFailed(Orderrouting.OrderUpdateFailed update) {
    var oi = (OrderRecord)orderStore.get(update.getUniqueId());
    var tag = oi == null ? update.getTagClOrdId() : oi.getTag();
    var tasks = (ServerGroup)orderSubmissions.remove(tag);
    if (tasks != null) {
      tasks.fail(null, update.getStatusDetail());
    }
    var future = (CompletableFuture)closeFutures.remove(tag);
    if (future != null) {
      float qty = 0;
      if (oi != null) {
        qty = oi.getQuantity() - oi.getFilled();
      }
      future.complete(new QuoteData(formatOrderStatus(update.getStatus()), update.getStatusDetail(), qty));
    }
  }
  
  /**
   * Adds the fill to the stored record, completes a waiting group only once the order is fully
   * filled, and publishes the execution followed by the order update. A full fill also completes a
   * pending flatten future.
   */
  void onOrderUpdateTrade(Orderrouting.OrderUpdateTrade tr) {
    var oi = (OrderRecord)orderStore.get(tr.getUniqueId());
    if (oi == null) {
      Util.log.warning("onOrderTrade() server order not found! " + tr.getUniqueId());
      return;
    }
    oi.applyTrade(tr);
  
    var order = oi.getOrder();

    var tasks = (ServerGroup)orderSubmissions.get(oi.getTag());
    if (tasks != null && order.isFilled()) {
      tasks.addFilled(order);
    }

    // toExecution returns null when the market cannot be resolved, so the ExecutionAction then
    // carries null.
    subscribeEvents(new ExecutionAction(toExecution(tr)));
    subscribeEvents(new OrdersUpdateAction(order));
    if (order.isFilled()) {
      var future = (CompletableFuture)closeFutures.remove(order.getTag());
      if (future != null) {
        future.complete(new QuoteData());
      }
    }
  }
  
  void onOrderUpdateTradeLeg(Orderrouting.OrderUpdateTradeLeg tr) {
  }
  
  /**
   * Publishes the session open, high and low as a QuoteSnapshot for watched markets only.
   */
  private void onMarketHighLow(Market.MarketHighLow ml) {
    var mwInst = findMarketById(ml.getMarketId());
    if (mwInst == null) return; // ignore non-watched

    QuoteSnapshot snapshot = new QuoteSnapshot(mwInst.getKey());
    snapshot.setOpen(priceToFloat(ml.getOpenPrice())).setHigh(priceToFloat(ml.getHighPrice())).setLow(priceToFloat(ml.getLowPrice()));
    publishData(snapshot);
  }

  /**
   * Updates the expiry only when the server's last trading date differs from the stored one, and
   * then publishes an InstrumentUpdateAction with the new date.
   */
  private void onMarketDetails(Market.MarketDetails md) {
    var mwInst = findMarketById(md.getMarketId());
    if (mwInst == null) return; // ignore non-watched

    if (md.getLastTradingDate() == null || toMillis(md.getLastTradingDate()) == mwInst.getExpiryTime()) return;
    mwInst.setExpiry(new Date(toMillis(md.getLastTradingDate())));
    subscribeEvents(new InstrumentUpdateAction(mwInst.getKey(), mwInst.getExpiryDate()));
  }
  /**
   * Settlement price and time are set only when present, while open interest is always copied.
   */
  private void onMarketSettlement(Market.MarketSettlement ms) {
    var mwInst = findMarketById(ms.getMarketId());
    if (mwInst == null) return; // ignore non-watched

    var snapshot = new QuoteSnapshot(mwInst.getKey());
    if (ms.hasSettlementPrice())
      snapshot.setSettlement(priceToFloat(ms.getSettlementPrice()));
    if (ms.hasSettlementTime())
      snapshot.setSettlementTime(new Date(toMillis(ms.getSettlementTime())));
    snapshot.setOpenInterest(ms.getOpenInterest());
    publishData(snapshot);
  }

  /**
   * Only the top level of each side is used. A side with no levels leaves its bid or ask unset in
   * the update.
   */
  private void onMarketDepth(Market.MarketDepth md) {
    var mwInst = findMarketById(md.getMarketId());
    if (mwInst == null) return; // ignore non-watched

    LastTradeUpdate update = new LastTradeUpdate(mwInst.getKey());
    if (md.getBidsCount() > 0) {
      var bid = md.getBids(0);
      update.setBidPrice(priceToFloat(bid.getPrice()));
      update.setBidSize(bid.getVolume());
    }
    if (md.getOffersCount() > 0) {
      var ask = md.getOffers(0);
      update.setAskPrice(priceToFloat(ask.getPrice()));
      update.setAskSize(ask.getVolume());
    }
    if (md.hasTradeData()) {
      var trade = md.getTradeData();
      var ts = toMillis(trade.getTime());
      var price = priceToFloat(trade.getLastTradePrice());
      var vol = trade.getLastTradeVolume();
      update.setLastPrice(price);
      update.setLastSize(vol);
      update.setTime(ts);
    }
    publishData(update);
  }
  
  /**
   * The trade counts as at the offer only when its side is BID_OFFER_OFFER.
   */
  private void onMarketDepthTrade(Market.MarketDepthTrade trade) {
    var mwInst = findMarketById(trade.getMarketId());
    if (mwInst == null) return; // ignore non-watched

    publishData(new TradeData(
      mwInst.getKey(),
      toMillis(trade.getTime()),
      priceToFloat(trade.getLastTradePrice()),
      trade.getLastTradeVolume(),
      trade.getAtBidOrOffer() == Enums.BidOffer.BID_OFFER_OFFER));
  }
  
  /**
   * Copies balance, margin, status and profit figures onto the stored account and recomputes
   * equity. It returns null for an unknown account so that the caller publishes nothing.
   */
  Account2 applyAccountUpdate(Account.AccountUpdate acctU) {
    var acct = findAccount(acctU.getAccountId());
    if (acct == null) {
      Util.log.warning("CTSDelegate::onAcct() (accountUpdate) account not found: " + acctU.getAccountId());
    } else {
      acct.setBalance(acctU.getBalance());
      acct.setMargin(acctU.getMargin());
      acct.setStatus(formatAccountStatus(acctU.getStatus()));
      acct.setOvernightPnl(acctU.getOvernightUpl());
      acct.setRealizedPnl(acctU.getRpl());
      acct.setFees(acctU.getFeesAndCommissions());
      this.recalcEquity(acct);
      return acct;
    }
    return null;
  }

  /**
   * recalculate the total equity from the account values
   */
  void recalcEquity(Account2 acct) {
    // For example, a balance of 10,000, realized 200, overnight 50, fees 10, margin 1,000 and
    // minimum balance 500 give 10000 + 200 + 50 - 10 - 1000 - 500 = 8,740.
    acct.setEquity(acct.getBalance() + acct.getRealizedPnl() + acct.getOvernightPnl() - acct.getFees() - acct.getMargin() - acct.getMinBalance());
  }

  /**
   * These three helpers drop the enum prefix and title-case the rest for display.
   */
  String formatAccountStatus(Enums.AccountStatus status) {
    return Util.toTitleCase(Util.replace(status.toString(), "ACCOUNT_STATUS_", ""));
  }
  
  String formatOrderStatus(Enums.OrderStatus status) {
    return Util.toTitleCase(Util.replace(status.toString(), "ORDER_STATUS_", ""));
  }

  String formatOrderChange(Enums.OrderChange status) {
    return Util.toTitleCase(Util.replace(status.toString(), "ORDER_CHANGE_", ""));
  }
  
  /**
   * Sets the firm and minimum balance, then recomputes equity, because the minimum balance is part
   * of that sum.
   */
  Account2 applyAccountDetails(Account.AccountDetails acctD) {
    var acct = findAccount(acctD.getAccountId());
    if (acct != null) {
      acct.setFirm(acctD.getFirm());
      acct.setMinBalance(acctD.getMinBalance());
      recalcEquity(acct);
    } else {
      Util.log.warning("CTSDelegate::onAcct() (accountDetails) account not found: " + acctD.getAccountId());
      return null;
    }
    return acct;
  }

  /**
   * Applies the currency to every account rather than only the one the message names.
   */
  void applyAccountCurrency(Account.AccountCurrency curr) {
    for (Account2 acct : (List<Account2>)accounts) {
      if (!Util.equal(acct.getCurrency(), curr.getCurrency())) {
        acct.setCurrency(curr.getCurrency());
      }
    }
  }

  /**
   * Returns null when either the account or the market is unknown. The position id joins the
   * account id and market id with a colon.
   */
  PositionInfo toPosition(Account.AccountPosition p) {
    var acctId = p.getAccountId();
    if (findAccount(acctId) == null) {
      Util.log.warning("CTSDelegate::onPosition() account not found: " + p.getAccountId());
      return null;
    }
    var instr = findMarketById(p.getMarketId());
    if (instr == null) {
      Util.log.warning("CTSDelegate::onPosition() unable to resolve instrument: " + p.getMarketId());
      return null;
    }
    // Net quantity is buys minus sells; for example, 5 bought and 3 sold gives 2, and 3 bought
    // with 5 sold gives -2.
    var qty = p.getBuys() - p.getSells();
    var mwPos = new PositionInfo("%s:%s".formatted(p.getAccountId(), p.getMarketId()), p.getAccountId(),
      instr.getKey(), qty, priceToFloat(p.getAverageOpenPrice()), toMillis(p.getTradeDate()));
    mwPos.setMargin(p.getMargin());
    mwPos.setFees(p.getFeesAndCommissions());
    mwPos.setRealizedPnl(p.getRpl());
    return mwPos;
  }
  
  /**
   * Linear scan by id over the account list; returns null when no account matches.
   */
  Account2 findAccount(String id) {
    for (Account2 acct : (List<Account2>)accounts)
      if (Util.equal(acct.getId(), id))
        return acct;
    return null;
  }
  
  /**
   * Reads sessionHandle, which connect sets only after a full login.
   */
  String apiBaseUrl() {
    return Util.equalsIgnoreCase(sessionHandle.getServer(), "Simulator") ? SIM_API_URL : LIVE_API_URL;
  }
 
  /**
   * Returns null when the market is unknown. When the order is missing, the side defaults to buy.
   * The execution id is the unique id joined to the trade's sequence number with a colon.
   */
  ExecutionInfo toExecution(Orderrouting.OrderUpdateTrade trade) {
    var inst = findMarketById(trade.getMarketId());
    if (inst == null) {
      Util.log.warning("CTSDelegate::toExec() unable to resolve instrument: " + trade.getMarketId());
      return null;
    }
    var order = findOrder(trade.getUniqueId());
    if (order == null) Util.log.warning("CTSDelegate::toExec() order not found: " + trade.getUniqueId());
    var exec = new ExecutionInfo(trade.getAccountId(), trade.getUniqueId() + ":" + trade.getSequenceOrder(), order == null ? true : order.isBuy(),
      inst.getKey(), trade.getVolume(), priceToFloat(trade.getPrice()), toMillis(trade.getTime()));
    exec.setOrderId(trade.getUniqueId());
    exec.setExecId(trade.getUniqueId() + ":" + trade.getSequenceOrder());
    return exec;
  }
  
  /**
   * Uses the ask for buys and the bid for sells, falling back to mid or last when that side is
   * zero, and returns 0 when no live ticker exists.
   */
  float getTickerPrice(String ticker, boolean buy) {
    var wl = LiveTicker.byKey(ticker);
    if (wl == null) return 0f;
    float price = buy ? wl.getAskPrice() : wl.getBidPrice();
    if (price != 0f)
      return price;
    return wl.getMidOrLast();
  }
  
  /**
   * Adds a bearer header from the current token. Caller headers are merged over it, so a caller
   * entry with the same key would replace it. The GET runs through awaitOnQueue with a 120,000
   * timeout, and the result is carried back through a ResultHolder; nothing is stored when the
   * account service reports shutdown.
   */
  private HttpResult sendRequest(String uri, String path, Map headers, Map params) throws MWException {
    var autoCopy = new ResultHolder();
    var token = authToken.getToken();
    // Returns null when the token is blank.
    if (Util.isBlank(token)) return null;
    Map hdrs = new HashMap();
    hdrs.put("Authorization", "Bearer " + token);
    if (headers != null)
      hdrs.putAll(headers);
    awaitOnQueue(() -> {
      String url = uri + path;
      if (AccountService.isShutdown()) return;
      autoCopy.set(HttpUtil.get(url, hdrs, params, 120000));
    });
    return (HttpResult)autoCopy.get();
  }
    
// 
// contract maps
  private final Set failedMarketLookups = ConcurrentHashMap.newKeySet();
  /**
   * Caches for resolving markets, each guarded by its own map lock. contractExchanges maps a
   * contract id to its exchange id. instrumentsByKey maps an instrument key to its ContractSpec,
   * and instrumentsByMarketId maps a market id back to an instrument. failedMarketLookups holds
   * the keys whose last lookup failed in a way that getBars and getTimeAndSales report as an
   * error.
   */
  private Map contractExchanges = Collections.synchronizedMap(new HashMap());
  private Map instrumentsByKey = Collections.synchronizedMap(new HashMap());
  private Map instrumentsByMarketId = Collections.synchronizedMap(new HashMap());

  /**
   * Looks up the cached ContractSpec for the instrument key, or resolves it by exchange id and
   * market ref over REST and caches it in both directions. Holding the map lock for the whole
   * lookup serializes concurrent resolutions, so the same key is not fetched twice at once.
   */
  private ContractSpec getMarket(Instrument2 inst) {
    synchronized (instrumentsByKey) {
      var ct = (ContractSpec)instrumentsByKey.get(inst.getKey());
      if (ct != null) return ct;
      var exchangeId = resolveExchangeId(inst);
      if (Util.isBlank(exchangeId)) return null;
      
      try {
        var mref = SymbolUtil.toMarketRef(inst.getSymbol());
        var result = sendRequest(apiBaseUrl(), "markets/marketdetailsbymarketref",
          Map.of("Accept", "application/json"),
          Map.of("exchangeID", exchangeId,
            "marketRef", mref));

        if (!result.isSuccess()) {
          Util.log.warning("CTSDelegate::getMarket() market not found for: " + exchangeId + " " + mref + " (HTTP " + result.getStatus() + ")");
          // Auth errors, server errors and non-positive statuses mark the key as a failed lookup,
          // while other failures such as 404 clear the mark. A thrown exception also marks it.
          if (result.getStatus() == 401 || result.getStatus() == 403 || result.getStatus() >= 500 || result.getStatus() <= 0)
            failedMarketLookups.add(inst.getKey());
          else
            failedMarketLookups.remove(inst.getKey());
          return null;
        }
        ct = new ContractSpec(new JSONObject(result.getBody()));
        // put both by key (Symbol.CTS) and by market id
        instrumentsByKey.put(inst.getKey(), ct);
        instrumentsByMarketId.put(ct.marketId, inst);
        failedMarketLookups.remove(inst.getKey());
      } catch (Exception ex) {
        ex.printStackTrace();
        failedMarketLookups.add(inst.getKey());
      }
      return ct;
    }
  }
  
  /**
   * Resolves a market id to an instrument from the cache, then from the id's name pattern against
   * known instruments, then over REST. A REST-resolved instrument is cached and announced with
   * InstrumentCreateAction. The method returns null when the id is not found or the lookup throws.
   */
  private Instrument2 findMarketById(String id) {
    synchronized (instrumentsByMarketId) {
      var inst = (Instrument2)instrumentsByMarketId.get(id);
      if (inst != null) return inst;
      try {
        var contract = id;
        if (id.indexOf(' ') > 0 && id.indexOf('(') > 0 && id.indexOf(')') > 0) {
          var tmp = id.substring(id.indexOf(' ') + 1);
          // parse contract from name e.g. "MARKETNAME 201911 (CL)" => 201911CL
          contract = tmp.substring(0, tmp.indexOf(' ')) + id.substring(id.indexOf('(') + 1, id.indexOf(')'));
          // The parsed contract with a .CTS suffix is looked up among the session's instruments,
          // so a known instrument is reused without a REST call.
          inst = sessionHolder.findInstrument(contract + ".CTS");
          if (inst != null) {
            instrumentsByMarketId.put(id, inst);
            return inst;
          }
        }

        var result = sendRequest(apiBaseUrl(), "markets/marketdetails",
          Map.of("Accept", "application/json"),
          Map.of("marketID", id));

        if (!result.isSuccess()) {
          Util.log.warning("CTSDelegate::getInstrument() market not found for: " + id);
          return null;
        }
        inst = parseInstrument(new JSONObject(result.getBody()));
        instrumentsByMarketId.put(id, inst);
        subscribeEvents(new InstrumentCreateAction(inst));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return inst;
    }
  }

  /**
   * Builds an Instrument2 from market details JSON and returns null when there is no marketID. The
   * currency is always USD. The expiry parse runs under the format's lock, and a parse failure
   * leaves the expiry unset.
   */
  private Instrument2 parseInstrument(JSONObject json) {
    var id = json.str("marketID");
    if (Util.isBlank(id))  return null;
    var contract = id;
    if (id.indexOf(' ') > 0 && id.indexOf('(') > 0 && id.indexOf(')') > 0) {
      var tmp = id.substring(id.indexOf(' ') + 1);
      // parse contract from name e.g. "MARKETNAME 201911 (CL)" => 201911CL
      contract = tmp.substring(0, tmp.indexOf(' ')) + id.substring(id.indexOf('(') + 1, id.indexOf(')'));
    }
    // When the market id does not fit the name pattern, marketRef, if present, becomes the
    // contract.
    if (Util.equal(contract, id) && json.has("marketRef"))
      contract = json.str("marketRef");
    var inst = new Instrument2(toInstrumentType(json.str("contractType")), contract,
        json.str("description"), "USD", json.str("exchangeID"),
        json.getDouble("minPriceIncrement"));
    inst.setPointValue(json.getDouble("pointValue"));
    inst.setMarketId(json.str("marketID"));
    if (json.has("lastTradingDate")) {
      synchronized (dateTimeFormat) {
        try {
          inst.setExpiry(dateTimeFormat.parse(json.str("lastTradingDate")));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    // A zero strike is treated as no strike and left unset.
    if (json.has("strikePrice") && json.getDouble("strikePrice") != 0)
      inst.setStrike(json.getDouble("strikePrice"));
    return inst;
  }
  
  /**
   * Maps an instrument's root to an exchange id, searching contracts by the root on a cache miss.
   * Only futures are cached, and the first exchange seen for each contract id is kept. It returns
   * null when the root does not appear among them.
   */
  private String resolveExchangeId(Instrument2 inst) {
    synchronized (contractExchanges) {
      var exchangeId = (String)contractExchanges.get(inst.getRoot());
      if (exchangeId != null) return exchangeId;
      try {
        var result = sendRequest(apiBaseUrl(), "markets/contracts/search",
          Map.of("Accept", "application/json"),
          Map.of("search", inst.getRoot()));

        if (!result.isSuccess()) {
          Util.log.warning("CTSDelegate::loadContracts() contracts not found for: " + inst.getRoot());
          return null;
        }
        for (JSONObject obj : (List<JSONObject>)new JSONArray(result.getBody()).asObjList()) {
          if (obj.in("contractType", "Future") && !contractExchanges.containsKey(obj.str("contractID")))
            contractExchanges.put(obj.str("contractID"), obj.str("exchangeID"));
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return (String)contractExchanges.get(inst.getRoot());
    }
  }
  
  /**
   * Looks up by the server's unique id, unlike findOrderByTag, which matches the client tag.
   */
  Order2 findOrder(String id) {
    var oi = (OrderRecord)orderStore.get(id);
    return oi == null ? null : oi.getOrder();
  }
  
  Order2 findOrderByTag(String tag) {
    // Iterating a synchronized map's values must be done while holding the map's lock, which also
    // keeps a concurrent refresh from clearing the store mid-scan.
    synchronized (orderStore) {
      for (var x : orderStore.values()) {
        if (Util.equal(tag, ((OrderRecord)x).getTag()))
          return ((OrderRecord)x).getOrder();
      }
    }
    Util.log.warning("CTSDelegate::byTag() unable to resolve id: " + tag);
    return null;
  }
  
// 
// account synchronization  
  private long lastAccountRefreshTime = 0L;
  /**
   * Together with lastAccountRefreshTime, this prevents overlapping refreshes and more than one
   * refresh per second.
   */
  private boolean accountRefreshInProgress = false;

  /** synchronize account to get current snapshot back */
  private void refreshAccountInfo() {
    // A throttled call returns without touching accountRefreshFuture, so callers wait on the
    // previous future, which is usually already complete.
    if (System.currentTimeMillis() - lastAccountRefreshTime < 1000 || accountRefreshInProgress) {
      Util.log.info("CTSDelegate::refreshAccountInfo() ignoring account refresh");
      return;
    }
    
    try {
      accountRefreshInProgress = true;
      accountRefreshIncomplete = false;
      accountRefreshFuture = new CompletableFuture();
    
      // The old snapshot group is cancelled before a new one is created, so a late snapshot from
      // an earlier refresh cannot finish the new group.
      cancelTasks(accountSnapshots);
      
      accountSnapshots = new FutureGroup();
      // Each account is unsubscribed and then resubscribed for all updates. The resulting
      // AccountSnapshot parts are collected by onServerMessage into the new group.
      for (Account2 acct : (List<Account2>)accounts) {
        // unsubscribe, then subscribe to all updates
        var msg = Account.AccountSubscribe.newBuilder().addAccountId(acct.getId()).setSubscribe(Enums.AccountSubscribeType.ACCOUNT_SUBSCRIBE_TYPE_NONE).build();
        send(Service.ClientMessage.newBuilder().setAccountSubscribe(msg).build());
        msg = Account.AccountSubscribe.newBuilder().addAccountId(acct.getId()).setSubscribe(Enums.AccountSubscribeType.ACCOUNT_SUBSCRIBE_TYPE_ALL_UPDATES).build();
        send(Service.ClientMessage.newBuilder().setAccountSubscribe(msg).build());
      }

      // Waits up to 30,000 for the group. Failures and exceptions here land in the catch block,
      // which marks the refresh incomplete.
      var snapshots = accountSnapshots.await(30000);
      synchronized (orderStore) {
        // The store is cleared and rebuilt under its lock, so findOrderByTag and onPause never see
        // it half-filled.
        orderStore.clear();
        var brandNewPositions = new ArrayList();
        var brandNewOrders = new ArrayList();
        for (var accountSnapshot : (List<Account.AccountSnapshot>)snapshots) {
          var acct = findAccount(accountSnapshot.getAccountId());
          if (acct == null) {
            Util.log.warning("CTSDelegate::refreshAccountInfo() account not found: " + accountSnapshot.getAccountId());
            continue;
          }
          acct.setStatus(formatAccountStatus(accountSnapshot.getStatus()));
          for (var snap : accountSnapshot.getMessagesList()) {
            if (snap.hasAccountCurrency())
              applyAccountCurrency(snap.getAccountCurrency());
            if (snap.hasAccountDetails())
              applyAccountDetails(snap.getAccountDetails());
            if (snap.hasAccountUpdate())
              applyAccountUpdate(snap.getAccountUpdate());
            if (snap.hasAccountPosition()) {
              var pos = toPosition(snap.getAccountPosition());
              if (pos != null) brandNewPositions.add(pos);
            }
            if (snap.hasOrderUpdateMulti()) {
              for (var child : snap.getOrderUpdateMulti().getUpdatesList()) {
                if (child.hasOrderUpdate()) {
                  var oi = new OrderRecord(this, child.getOrderUpdate());
                  orderStore.put(oi.getUniqueId(), oi);
                  var order = oi.getOrder();
                  // An order that cannot be built marks the refresh incomplete. onPause then
                  // avoids replacing the full order set.
                  if (order == null) {
                    accountRefreshIncomplete = true;
                  } else if (!Util.isEmpty(order.getExecutions())) {
                    brandNewOrders.addAll(order.getExecutions());
                  }
                }
              }
            }
            if (snap.hasMarketDetails()) {
              onMarketDetails(snap.getMarketDetails());
            }
          }
        }
        positions = brandNewPositions;
        pendingOrders = brandNewOrders;
      }
    } catch (Exception exception) {
      accountRefreshIncomplete = true;
      exception.printStackTrace();
      Util.log.warning("CTSDelegate::refreshAccountInfo() error loading account info: " + exception.getMessage());
    } finally {
      accountRefreshInProgress = false;
      lastAccountRefreshTime = System.currentTimeMillis();
      // Completing the future in the finally block releases waiters on every path, including
      // exceptions.
      accountRefreshFuture.complete(null);
    }
  }

  /////////////////////////////////////////////////////////////////////
  // utility methods
  
  private void send(Service.ClientMessage msg) {
    // A lost connection is logged with a stack dump, and the message is dropped without an
    // exception.
    var sock = webSocket;
    if (sock == null) {
      Util.log.warning("CTSDelegate::send() connection lost!");
      Util.dumpStack();
      return;
    }
    
    // Locking on the socket serializes writes coming from order calls, timers and refreshes.
    synchronized (sock) {
      sock.send(ByteString.of(msg.toByteArray()));
    }
  }

  /**
   * For example, 10 seconds and 250,000,000 nanos give 10,000 + 250 = 10,250 ms.
   */
  static long toMillis(Timestamp ts) {
    return ts.getSeconds() * 1000 + ts.getNanos() / 1_000_000;
  }
  
  static float priceToFloat(PriceOuterClass.Price price) {
    return Util.parseFloat(price.getValue());
  }
  
  /**
   * Unlisted type names map to UNKNOWN, and the four option variants all map to OPTION.
   */
  static InstrumentType toInstrumentType(String str) {
    var type = InstrumentType.FUTURE;
    switch (str) {
      case "Future":
        type = InstrumentType.FUTURE;
        break;
      case "Index":
        type = InstrumentType.INDEX;
        break;
      case "Stock": 
        type = InstrumentType.STOCK;
        break;
      case "FXStock":
        type = InstrumentType.CASH;
        break;
      case "Option":
      case "OptionCall":
      case "OptionPut":
      case "BinaryOption":
        type = InstrumentType.OPTION;
        break;
      case "Synthetic":
        type = InstrumentType.SYNTHETIC;
        break;
      default:
        type = InstrumentType.UNKNOWN;
    }
    return type;
  }
  
  /**
   * STP and TRAIL both map to a stop-market type; trailing behavior comes from the separately set
   * trail distance. Unmapped types return null, which submitOrder checks for before building.
   */
  static Enums.PriceType toPriceType(OrderType type) {
    var pt = switch (type) {
      case LMT -> Enums.PriceType.PRICE_TYPE_LIMIT;
      case MKT -> Enums.PriceType.PRICE_TYPE_MARKET;
      case MIT -> Enums.PriceType.PRICE_TYPE_MARKET_IF_TOUCHED;
      case STP, TRAIL -> Enums.PriceType.PRICE_TYPE_STOP_MARKET;
      case STPLMT -> Enums.PriceType.PRICE_TYPE_STOP_LIMIT;
      default -> null;
    };
    return pt;
  }
  
  /**
   * Unmapped TIF values return null, which submitOrder rejects before sending.
   */
  static Enums.TimeType toTimeType(TIF type) {
    var ptype = switch (type) {
      case DAY -> Enums.TimeType.TIME_TYPE_NORMAL;
      case GTC -> Enums.TimeType.TIME_TYPE_GOOD_TILL_CANCELLED;
      case IOC -> Enums.TimeType.TIME_TYPE_IMMEDIATE_AND_CANCEL;
      case FOK -> Enums.TimeType.TIME_TYPE_COMPLETE_VOLUME;
      case MAO -> Enums.TimeType.TIME_TYPE_MARKET_ON_OPEN;
      case MOC -> Enums.TimeType.TIME_TYPE_MARKET_ON_CLOSE;
      default -> null;
    };
    return ptype;
  }  
}
