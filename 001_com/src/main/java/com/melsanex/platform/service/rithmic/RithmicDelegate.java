package com.melsanex.platform.service.rithmic;

import com.google.protobuf.GeneratedMessageLite;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.util.FutureGroup;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.connection.ServiceDelegate;
import com.melsanex.platform.service.connection.StatusResult;
import com.melsanex.platform.service.rithmic.rti.RequestHeartbeatOuterClass.RequestHeartbeat;
import com.melsanex.platform.service.rithmic.rti.RequestListExchangePermissionsOuterClass.RequestListExchangePermissions;
import com.melsanex.platform.service.rithmic.rti.RequestLoginOuterClass.RequestLogin;
import com.melsanex.platform.service.rithmic.rti.RequestRithmicSystemInfoOuterClass.RequestRithmicSystemInfo;
import com.melsanex.platform.service.rithmic.rti.ResponseListExchangePermissionsOuterClass.ResponseListExchangePermissions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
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

// Rithmic protocol connection over websockets: one socket each for the order, ticker, history and pnl plants.
public class RithmicDelegate extends ServiceDelegate
{
  private static final String brServerUrl = "wss://rprotocol-br.rithmic.com:443";
  private static final String DE_URL = "wss://rprotocol-de.rithmic.com:443";
  private static final String HK_URL = "wss://rprotocol-hk.rithmic.com:443";
  private static final String IN_URL = "wss://rprotocol-in.rithmic.com:443";
  private static final String JP_URL = "wss://rprotocol-jp.rithmic.com:443";
  private static final String KR_URL = "wss://rprotocol-kr.rithmic.com:443";
  private static final String NYC_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String SG_URL = "wss://rprotocol-sg.rithmic.com:443";
  private static final String AU_URL = "wss://rprotocol-au.rithmic.com:443";
  private static final String ZA_URL = "wss://rprotocol-za.rithmic.com:443";
  private static final String COLO75_URL = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String DEVELOPMENT_URL = "wss://rituz00100.rithmic.com:443";
  private static final String BETA_URL = "wss://rprotocol-beta.rithmic.com";
  private static final String IE_URL = "wss://rprotocol-ie.rithmic.com:443";
  
  private static final String API_VERSION = "5.29";
  private static final String APP_NAME = "MelsaNex";
  
  private static final int IDLE_LIMIT_MS = 5 * 60 * 1000; // 5 minutes
  
  static final Map<String, List> sessionRegistry = new HashMap<>();
  static String sessionKey = CommonUtils.getSessionKey();
  
  private int requestCounter = 0;
  private long lastRequestTime = 0L;
  private long lastExecutionsTime = 0;
  private long lastOrdersTime = 0;
  
  private DateFormat dateFormat, dateFormat2;
  
  public static List listLocations()
  {
    return CommonUtils.toList(new String[]{"Africa", "Chicago", "Colo 75", "Europe", "Frankfurt", "Hong Kong", "Mumbai", "New York", "Sao Paulo",
        "Seoul", "Singapore", "Sydney", "Tokyo", "Development", "Beta"});
  }
  
  static final List DEFAULT_SYSTEM_NAMES = CommonUtils.toList(new String[]{"Rithmic 01", "Rithmic 04 Colo", "Rithmic Paper Trading", "TopstepTrader",
      "Apex", "TradeFundrr", "MES Capital", "TheTradingPit", "FundedFuturesNetwork", "PropShopTrader", "4PropTrader", "DayTraders.com", "10XFutures",
      "LucidTrading", "ThriveTrading", "LegendsTrading", "Earn2Trade", "P.T-t", "YPF-t", "Profit.Trade"});
  
  public static List listSystemNames(String location)
  {
    // Cached names for a location are reused; a list that is empty or fails falls back to the
    // defaults and is never cached.
    List systems = sessionRegistry.get(location);
    if (!CommonUtils.isEmpty(systems)) return systems;
    systems = DEFAULT_SYSTEM_NAMES;
    try
    {
      CompletableFuture<List> future = new CompletableFuture<>();
      WebSocket socket = connectWithRetry(locationToUrl(location), new SystemNamesCallback(future));
      // A system info request is sent on a short-lived socket that needs no login, only to read
      // the list of system names.
      sendMessage(socket, RequestRithmicSystemInfo.newBuilder().setTemplateId(16).build());
      long timer = System.currentTimeMillis();
      try
      {
        // Waits at most 5 seconds; on timeout the default names are kept.
        systems = future.get(5000, TimeUnit.MILLISECONDS);
      }
      catch (Exception e)
      {
        long elapsed = System.currentTimeMillis() - timer;
        // A real timeout is only logged, while any other failure prints its stack trace.
        if (elapsed > 5000) CommonUtils.log.warning("RWSDelegate::listSystemNames() elapsed: " + elapsed + " ms");
        else e.printStackTrace();
      }
      socket.close(1000, "ok");
      if (CommonUtils.isEmpty(systems))
      {
        CommonUtils.log.warning("RWSDelegate::listSystemNames() invalid response: " + CommonUtils.join(systems, ","));
        return DEFAULT_SYSTEM_NAMES;
      }
      // This cache is a plain HashMap shared by all callers, so concurrent calls may both query
      // the server.
      sessionRegistry.put(location, systems);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return DEFAULT_SYSTEM_NAMES;
    }
    return systems;
  }
  
  static void sendMessage(WebSocket socket, GeneratedMessageLite msg)
  {
    // A null socket, such as a plant that failed to connect, turns every send into a no-op instead
    // of an exception.
    if (socket == null) return;
    byte[] data = msg.toByteArray();
    // Each message is framed as a 4-byte big-endian length followed by the protobuf bytes; a
    // 30-byte message is sent as 34 bytes starting 00 00 00 1E.
    ByteBuffer buffer = ByteBuffer.allocate(data.length + 4).order(ByteOrder.BIG_ENDIAN).putInt(data.length).put(data);
    try
    {
      // Send failures are logged and swallowed, so the caller never learns that a request was
      // dropped.
      socket.send(ByteString.of(buffer.array(), 0, data.length + 4));
    }
    catch (Exception e)
    {
      CommonUtils.log.warning("RWSDelegate::sendMsg() error sending message: " + msg.getClass().getName() + " " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  static String locationToUrl(String location)
  {
    if (CommonUtils.areEqual(location, "Africa")) return ZA_URL;
    else if (CommonUtils.areEqual(location, "Chicago")) return DEFAULT_URL;
    else if (CommonUtils.areEqual(location, "New York")) return NYC_URL;
    else if (CommonUtils.areEqual(location, "Colo 75")) return COLO75_URL;
    else if (CommonUtils.areEqual(location, "Europe")) return IE_URL;
    else if (CommonUtils.areEqual(location, "Frankfurt")) return DE_URL;
    else if (CommonUtils.areEqual(location, "Hong Kong")) return HK_URL;
    else if (CommonUtils.areEqual(location, "Mumbai")) return IN_URL;
    else if (CommonUtils.areEqual(location, "Sao Paulo")) return brServerUrl;
    else if (CommonUtils.areEqual(location, "Seoul")) return KR_URL;
    else if (CommonUtils.areEqual(location, "Singapore")) return SG_URL;
    else if (CommonUtils.areEqual(location, "Sydney")) return AU_URL;
    else if (CommonUtils.areEqual(location, "Tokyo")) return JP_URL;
    else if (CommonUtils.areEqual(location, "Development")) return DEVELOPMENT_URL;
    else if (CommonUtils.areEqual(location, "Beta")) return BETA_URL;
    else
    {
      CommonUtils.log.warning("RWSDelegate::location2URI() location not mapped: " + location);
      // An unknown location falls back to the New York server instead of failing.
      return NYC_URL;
    }
  }
  
  static WebSocket connectWithRetry(String socketUrl, WebSocketCallback callback)
  {
    // Up to three attempts with 2-second pauses, then a fourth try whose exception goes to the
    // caller.
    for (int i = 0; i < 3; i++)
    {
      try
      {
        return openWebSocket(socketUrl, callback);
      }
      catch (Exception e)
      {
        CommonUtils.log.warning("RWSDelegate::connectWebSocket() error: " + e.getMessage() + " trying again in 2 seconds");
        CommonUtils.sleep(2000);
      }
    }
    return openWebSocket(socketUrl, callback);
  }
  
  static WebSocket openWebSocket(String socketUrl, WebSocketCallback callback)
  {
    // OkHttp opens the socket asynchronously, so this returns before the handshake and connection
    // errors arrive through the listener.
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
    Request request = new Request.Builder().url(socketUrl).build();
    RithmicSocketListener listener = new RithmicSocketListener(callback);
    return client.newWebSocket(request, listener);
  }
  
  private Map<Integer, Long> heartbeatTimes = Collections.synchronizedMap(new HashMap<Integer, Long>());
  private long lastHeartbeatSent = -1;
  
  // Counts unanswered heartbeats per plant; after two misses in a row the connection is treated as lost
  private void sendHeartbeat(String name, int type)
  {
    // Until the first heartbeat round has been sent there is nothing to check, and onStart resets
    // this to -1 for each new connection.
    if (lastHeartbeatSent == -1) return;
    // A check less than 2 seconds after the last send gives the server no fair chance to answer,
    // so it is skipped rather than counted as a miss.
    if (System.currentTimeMillis() - lastHeartbeatSent < 2000) return;
    Long time = heartbeatTimes.get(type);
    // An answer stamped at or after the last send means this plant is alive, so its miss count
    // starts over.
    if (time != null && time >= lastHeartbeatSent)
    {
      heartbeatMisses.remove(type);
      return;
    }
    int beatsMissed = heartbeatMisses.merge(type, 1, Integer::sum);
    CommonUtils.log.warning("RWSDelegate::sendHeartBeat() " + name + " heart beat not answered (" + beatsMissed + "): " +
        (time == null ? "never received" : (System.currentTimeMillis() - time) + "ms ago"));
    // One miss is only logged; the second consecutive miss on any plant triggers the reconnect.
    if (beatsMissed < 2) return;
    // All counts are cleared so the other plants do not trigger a second reconnect in the same
    // round.
    heartbeatMisses.clear();
    CommonUtils.log.warning("RWSDelegate::sendHeartBeat() " + name + " connection lost");
    LocaleSupport.runAsync(() ->
    {
      // The reconnect runs off the heartbeat thread and is dropped if the connection was already
      // closed meanwhile.
      if (!isConnected()) return;
      createConnection();
      notifyDisconnected();
    });
  }
  
  private Map orders = Collections.synchronizedMap(new HashMap());
  private Map ordersByTag = Collections.synchronizedMap(new HashMap());
  private Map positionsByAccount = Collections.synchronizedMap(new HashMap());
  private Map modifyFailures = Collections.synchronizedMap(new HashMap());
  private Map depthByInstrument = Collections.synchronizedMap(new HashMap());
  
  private Map bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap());

  private List executions = Collections.synchronizedList(new ArrayList());
  
  private List tradeRoutes = Collections.synchronizedList(new ArrayList());
  private CompletableFuture loginFuture = new CompletableFuture();
  private CompletableFuture logoutFuture = new CompletableFuture();
  private volatile CompletableFuture accountsFuture = new CompletableFuture();
  private CompletableFuture ordersFuture = new CompletableFuture();
  private volatile CompletableFuture positionsFuture = new CompletableFuture();
  private volatile CompletableFuture ordersFuture2 = new CompletableFuture();
  private final Object refreshLock = new Object();
  private volatile long lastPnlRefresh = 0;

  private volatile int connectionEpoch = 0;

  private final Set<String> subscribedAccounts = ConcurrentHashMap.newKeySet();
  private boolean paperTrading = false;
  private CompletableFuture closeFuture = new CompletableFuture();
  private CompletableFuture sessionFuture = new CompletableFuture();
  private Map orderWaiters = Collections.synchronizedMap(new HashMap());
  private Map pendingSnapshots = Collections.synchronizedMap(new HashMap());
  private FutureGroup tradeRoutesCompleter = new FutureGroup();
  private Map exitPositionFutures = Collections.synchronizedMap(new HashMap());
  private Map searchRequests = Collections.synchronizedMap(new HashMap());
  private Map instrumentRequests = Collections.synchronizedMap(new HashMap());
  private Map underlyingKeysCompleters = Collections.synchronizedMap(new HashMap());
  private FutureGroup exchangePermissionsCompleter = new FutureGroup();
  private FutureGroup accountListCompleter = new FutureGroup();
  private FutureGroup accountRmsCompleter = new FutureGroup();
  private FutureGroup historyBatch = new FutureGroup();
  private Map bookByBasket = Collections.synchronizedMap(new HashMap());
  private Map bracketWaiters = Collections.synchronizedMap(new HashMap());
  private Map bracketStopWaiters = Collections.synchronizedMap(new HashMap());
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap());
  private Map barRequests = Collections.synchronizedMap(new HashMap());
  private Map tickBarReplayCompleters = Collections.synchronizedMap(new HashMap());
  private Map instrumentsById = Collections.synchronizedMap(new HashMap());
  private Map quoteStates = Collections.synchronizedMap(new HashMap());
  private int heartbeatSeconds = 60;
  private String fcmId = "";
  private String ibId = "";

  private final Set<String> subscribedAccounts2 = ConcurrentHashMap.newKeySet();
  
  private List accounts = Collections.synchronizedList(new ArrayList());
  private List accountPnlSnapshots = Collections.synchronizedList(new ArrayList());
  private List instrumentPnlSnapshots = Collections.synchronizedList(new ArrayList());

  private WebSocket orderSocket;
  private WebSocket primarySocket;
  private WebSocket marketDataSocket;
  private WebSocket pnlSocket;
  private volatile WebSocket currentSocket;
  

  /**
   * Synchronized so that concurrent requests never get the same id.
   */
  private synchronized int nextRequestId()
  {
    return requestCounter++;
  }

  private Map lastInstrumentPnlUpdates = new ConcurrentHashMap();
  private final Map<Integer, Integer> heartbeatMisses = new ConcurrentHashMap<>();
  
  public RithmicDelegate()
  {
    dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setTimeZone(CommonUtils.DATE_TIME_ZONE);
    dateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    dateFormat2.setTimeZone(CommonUtils.TIMESTAMP_TIME_ZONE);

    reconnectTask = () ->
    {
      if (!isConnected()) return;
      // Check the answers to the last heartbeats, then send a new heartbeat to every plant and reschedule
      long nowMs = System.currentTimeMillis();
      // The heartbeat time is split into whole seconds and microseconds; 1700000000123 ms gives
      // 1700000000 seconds and 123000 microseconds.
      int hb = (int) (nowMs / 1000);
      int usecs = (int) (nowMs % 1000) * 1000;
      // Plant numbers 1 to 4 key heartbeatTimes and heartbeatMisses, so they must match the
      // numbers recorded when the answers arrive.
      sendHeartbeat("order", 2);
      sendHeartbeat("ticker", 1);
      sendHeartbeat("hist", 3);
      sendHeartbeat("pnl", 4);
      // This must be set before the new heartbeats go out, so the next round measures the answers
      // against this round's send time.
      lastHeartbeatSent = nowMs;
      sendMessage(orderSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(hb).setUsecs(usecs).build());
      sendMessage(marketDataSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(hb).setUsecs(usecs).build());
      sendMessage(primarySocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(hb).setUsecs(usecs).build());
      sendMessage(pnlSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(hb).setUsecs(usecs).build());
      // Rescheduling one second early keeps each heartbeat inside the heartbeatSeconds interval;
      // with 60 seconds the next round runs after 59000 ms.
      scheduledTask = LocaleSupport.schedule(reconnectTask, ((heartbeatSeconds - 1) * 1000));
    };
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    try
    {
      // Futures from the previous session are cancelled so that threads waiting on them are
      // released instead of hanging on a dead connection.
      cancelFutures(new CompletableFuture[]{loginFuture, logoutFuture, accountsFuture, ordersFuture, positionsFuture, ordersFuture2, closeFuture, sessionFuture});
      // These three futures are read from other threads through volatile fields, so fresh ones are
      // published here for the new session.
      accountsFuture = new CompletableFuture();
      positionsFuture = new CompletableFuture();
      ordersFuture2 = new CompletableFuture();
      // The epoch increases on every start, so work begun under an older connection can tell that
      // it is stale.
      connectionEpoch++;
      lastPnlRefresh = 0;
      for (CompletableFuture f : (Collection<CompletableFuture>) orderWaiters.values()) cancelFutures(new CompletableFuture[]{f});
      for (CompletableFuture f : (Collection<CompletableFuture>) pendingSnapshots.values()) cancelFutures(new CompletableFuture[]{f});
      for (FutureGroup t : (Collection<FutureGroup>) bookByBasket.values()) cancelTasks(new FutureGroup[]{t});
      for (FutureGroup t : (Collection<FutureGroup>) bracketWaiters.values()) cancelTasks(new FutureGroup[]{t});
      for (FutureGroup t : (Collection<FutureGroup>) bracketStopWaiters.values()) cancelTasks(new FutureGroup[]{t});
      for (CompletableFuture f : (Collection<CompletableFuture>) cancelAllFutures.values()) cancelFutures(new CompletableFuture[]{f});
      for (FutureGroup t : (Collection<FutureGroup>) searchRequests.values()) cancelTasks(new FutureGroup[]{t});
      // The values are copied first because the maps are cleared below, and iterating a
      // synchronized map's live view while it changes is not safe.
      for (FutureGroup req : new ArrayList<FutureGroup>(barRequests.values())) cancelFutures(new CompletableFuture[]{req.getFuture()});
      for (FutureGroup req : new ArrayList<FutureGroup>(tickBarReplayCompleters.values())) cancelFutures(new CompletableFuture[]{req.getFuture()});
      barRequests.clear();
      tickBarReplayCompleters.clear();
      instrumentsById.clear();
      cancelTasks(new FutureGroup[]{tradeRoutesCompleter, exchangePermissionsCompleter, accountListCompleter, accountRmsCompleter, historyBatch});
      accounts.clear();
      accountPnlSnapshots.clear();
      instrumentPnlSnapshots.clear();
      orders.clear();
      positionsByAccount.clear();
      executions.clear();
      orderWaiters.clear();
      pendingSnapshots.clear();
      bookByBasket.clear();
      bracketWaiters.clear();
      bracketStopWaiters.clear();
      cancelAllFutures.clear();
      depthByInstrument.clear();
      lastExecutionsTime = 0;
      lastOrdersTime = 0;
      lastRequestTime = 0L;
      subscribedAccounts2.clear();
      subscribedAccounts.clear();
      lastInstrumentPnlUpdates.clear();
      // The old heartbeat loop is stopped without interrupting it; connect schedules a new one
      // only after all four plants are logged in.
      if (scheduledTask != null) scheduledTask.cancel(false);
      heartbeatTimes.clear();
      heartbeatMisses.clear();
      // Returning to -1 keeps sendHeartbeat from counting misses before the new session sends its
      // first heartbeat.
      lastHeartbeatSent = -1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private ScheduledFuture scheduledTask;
  private Runnable reconnectTask;

  @Override
  public StatusResult connect(ConnectionParams params, Object originalConnection, boolean reconnect)
  {
    String location = locationToUrl(params.getLocation());
    CommonUtils.log.info("RWSDelegate::connect() connecting to: " + location);
    paperTrading = false;
    subscribedAccounts2.clear();
    subscribedAccounts.clear();
    try
    {
      // Sockets from a previous attempt are closed and nulled before onStart, so no old plant can
      // deliver messages into the freshly cleared state.
      closeOkHttpSockets(new WebSocket[]{orderSocket, marketDataSocket, primarySocket, pnlSocket});
      pnlSocket = primarySocket = marketDataSocket = orderSocket = null;
      onStart();
      // The order plant is connected first because loadExchangePermissions sends its request on
      // orderSocket.
      orderSocket = connectWs2(location, params, RequestLogin.SysInfraType.ORDER_PLANT);
      marketDataSocket = connectWs2(location, params, RequestLogin.SysInfraType.TICKER_PLANT);
      primarySocket = connectWs2(location, params, RequestLogin.SysInfraType.HISTORY_PLANT);
      pnlSocket = connectWs2(location, params, RequestLogin.SysInfraType.PNL_PLANT);
      loadExchangePermissions(params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return new StatusResult(CommonUtils.isBlank(e.getMessage()) ? "Timeout" : e.getMessage());
    }
    finally
    {
      // If any of the four plants is missing, all of them are logged out and closed, so that no
      // partial connection is left open; a failed connect returns its error from the catch before
      // the heartbeat is scheduled.
      if (orderSocket == null || marketDataSocket == null || primarySocket == null || pnlSocket == null)
      {
        CommonUtils.log.warning("RWSDelegate::connect() connection failed closing websockets");
        logoutAndClose(orderSocket);
        logoutAndClose(marketDataSocket);
        logoutAndClose(primarySocket);
        logoutAndClose(pnlSocket);
      }
    }
    scheduledTask = LocaleSupport.schedule(reconnectTask, (heartbeatSeconds * 1000));
    // Paper trading is decided by the system name and is only set after a successful connect,
    // having been cleared at the start.
    paperTrading = CommonUtils.matches(params.getSystemName(), "Rithmic Paper Trading");
    return new StatusResult();
  }
  
  private void loadExchangePermissions(ConnectionParams params)
  {
    RequestListExchangePermissions r = RequestListExchangePermissions.newBuilder().setTemplateId(342).setUser(params.getUser()).build();
    // A new completer for each connect, so responses from an earlier session cannot complete this
    // wait.
    exchangePermissionsCompleter = new FutureGroup();
    sendMessage(orderSocket, r);
    List<ResponseListExchangePermissions> permissions = awaitList(exchangePermissionsCompleter);
    for (ResponseListExchangePermissions perm : permissions)
    {
      String exchName = perm.getExchange();
      // Each permitted exchange is looked up by its base symbol; the returned value is unused.
      Exchange.get(baseSymbol(exchName));
    }
  }
}
