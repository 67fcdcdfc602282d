package com.melsanex.platform.service.rithmic;

import com.google.protobuf.GeneratedMessageLite;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.ResultCollector;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.rithmic.protocol.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass.RequestHeartbeat;
import com.melsanex.platform.service.rithmic.protocol.RequestListExchangePermissionsOuterClass.RequestListExchangePermissions;
import com.melsanex.platform.service.rithmic.protocol.RequestLoginOuterClass.RequestLogin;
import com.melsanex.platform.service.rithmic.protocol.RequestRithmicSystemInfoOuterClass.RequestRithmicSystemInfo;
import com.melsanex.platform.service.rithmic.protocol.ResponseListExchangePermissionsOuterClass.ResponseListExchangePermissions;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ServiceDelegate;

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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Holds one login's four WebSocket connections, to the order, ticker, history and pnl plants, plus
 * static helpers for looking up system names by location.
 */
public class RithmicConnection extends ServiceDelegate {
  private static final String 
    nycUrl = "wss://rprotocol-nyc.rithmic.com:443",
    DEFAULT_URL = "wss://rprotocol.rithmic.com:443",
    COLO_URL = "wss://rprotocol-colo75.rithmic.com:443",
    auUrl = "wss://rprotocol-au.rithmic.com:443",
    brUrl = "wss://rprotocol-br.rithmic.com:443",
    deUrl = "wss://rprotocol-de.rithmic.com:443",
    tokyoUrl = "wss://rprotocol-jp.rithmic.com:443",
    inUrl = "wss://rprotocol-in.rithmic.com:443",
    hongKongUrl = "wss://rprotocol-hk.rithmic.com:443",
    irelandUrl = "wss://rprotocol-ie.rithmic.com:443",
    krUrl = "wss://rprotocol-kr.rithmic.com:443",
    southAfricaUrl = "wss://rprotocol-za.rithmic.com:443",
    singaporeUrl = "wss://rprotocol-sg.rithmic.com:443",
    developmentUrl = "wss://rituz00100.rithmic.com:443",
    betaUrl = "wss://rprotocol-beta.rithmic.com",
    apiVersion = "5.29",
    appName = "MelsaNex";
  private static final int idleTimeoutMillis = 300000; // 5 minutes
  
  
  /**
   * @return the list of supported Rithmic locations
   */
  public static List listLocations() {
    return Util.list(
      "Africa",
      "Chicago",
      "Colo 75",
      "Europe",
      "Frankfurt",
      "Hong Kong",
      "Mumbai",
      "New York",
      "Sao Paulo",
      "Seoul",
      "Singapore",
      "Sydney",
      "Tokyo",
      "Development",
      "Beta"
    );
  }

  /** Fallback system names, used when the server does not return a list. */
  static final List defaultSystemNames = Util.list(
    "Rithmic 01",
    "Rithmic 04 Colo",
    "Rithmic Paper Trading",
    "TopstepTrader",
    "Apex",
    "TradeFundrr",
    "MES Capital",
    "TheTradingPit",
    "FundedFuturesNetwork",
    "PropShopTrader",
    "4PropTrader",
    "DayTraders.com",
    "10XFutures",
    "LucidTrading",
    "ThriveTrading",
    "LegendsTrading",
    "Earn2Trade",
    "P.T-t",
    "YPF-t",
    "Profit.Trade"
  );
  
  /**
   * Created once when the class loads and shared by every connection in the process.
   */
  static String sessionGuid = Util.newGUID();


  /**
   * Returns the system names for a location, using the cache when possible and falling back to
   * defaultSystemNames on any failure.
   */
  public static List listSystemNames2(String location) {
    List list;
    // cached entries are reused, the server is only asked when there is none
    if (!Util.isEmpty(list = (List)registry.get(location)))
      return list;
    try {
      CompletableFuture future = new CompletableFuture();
      WebSocket socket = connectWebSocket2(locationToUri(location), new SystemNamesCallback(future));
      sendMessage(socket, RequestRithmicSystemInfo.newBuilder().setTemplateId(16).build());
      long t1 = System.currentTimeMillis();
      // Defaults are set before waiting, so a timeout or failed future leaves them in place. They
      // are then cached for this location at the put below.
      list = defaultSystemNames;
      try {
        list = (List)future.get(5000, TimeUnit.MILLISECONDS);
      } catch (Exception e) {
        long elapsed = System.currentTimeMillis()-t1;
        // A wait longer than 5 s is treated as a timeout and logged. Any other failure prints its
        // stack trace.
        if (elapsed > 5000)
          Util.log.warning("RWSDelegate::listSystemNames() elapsed: " + elapsed + " ms");
        else e.printStackTrace();
      }
      // Closed with the normal-closure code whether or not a reply arrived.
      socket.close(1000, "ok");
      // A null or empty reply falls back to the defaults without caching them.
      if (Util.isEmpty(list)) {
        Util.log.warning("RWSDelegate::listSystemNames() invalid response: " + Util.separate(list, ","));
        return defaultSystemNames;
      }
      registry.put(location, list);
      return list;
    }
    catch (Exception e) {
      e.printStackTrace();
      return defaultSystemNames;
    }
  }
  
  /** Cache of the system names by location. */
  final static Map registry = new HashMap();
  
  
  /**
   * Makes three attempts with a 2 s pause after each failure, then a fourth whose exception goes
   * to the caller.
   */
  static WebSocket connectWebSocket2(String url, ResponseListener listener) {
    for (int i = 0; i < 3; i++) {
      try {
        return openWebSocket(url, listener);
      }
      catch (Exception e) {
        Util.log.warning("RWSDelegate::connectWebSocket() error: " + e.getMessage() + " trying again in 2 seconds");
        Util.sleep(2000);
      }
    }
    return openWebSocket(url, listener);
  }


  /**
   * Send a protobuf message to the server
   * @param msg the message to be sent
   */
  static void sendMessage(WebSocket socket, GeneratedMessageLite msg) {
    // A socket that is not connected makes this a no-op, so heartbeats to missing plants are
    // simply dropped.
    if (socket == null) {
      return;
    }
    byte[] bytes = msg.toByteArray();
    
    // Allocate a ByteBuffer with Big-endian order, the message is prefixed by its length
    ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 4).order(ByteOrder.BIG_ENDIAN).putInt(bytes.length).put(bytes);

    try {
      socket.send(ByteString.of(buffer.array(), 0, bytes.length+4));
    }
    catch(Exception e) {
      Util.log.warning("RWSDelegate::sendMsg() error sending message: " + msg.getClass().getName() + " " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  
  /**
   * Every label in listLocations needs a branch here. An unmatched or null label falls back to the
   * New York URL.
   */
  static String locationToUri(String location) {
    if (Util.compare(location, "Africa")) return southAfricaUrl;
    if (Util.compare(location, "Chicago")) return DEFAULT_URL;
    else if (Util.compare(location, "New York")) return nycUrl;
    else if (Util.compare(location, "Colo 75")) return COLO_URL;
    else if (Util.compare(location, "Europe")) return irelandUrl;
    else if (Util.compare(location, "Frankfurt")) return deUrl;
    else if (Util.compare(location, "Hong Kong")) return hongKongUrl; 
    else if (Util.compare(location, "Mumbai")) return inUrl;
    else if (Util.compare(location, "Sao Paulo")) return brUrl;
    else if (Util.compare(location, "Seoul")) return krUrl;
    else if (Util.compare(location, "Singapore")) return singaporeUrl;
    else if (Util.compare(location, "Sydney")) return auUrl;
    else if (Util.compare(location, "Tokyo")) return tokyoUrl; 
    else if (Util.compare(location, "Development")) return developmentUrl;
    else if (Util.compare(location, "Beta")) return betaUrl;
    Util.log.warning("RWSDelegate::location2URI() location not mapped: " + location);
    return nycUrl;
  }
  
  static WebSocket openWebSocket(String url, ResponseListener listener) {
    // Each socket gets its own client, with a 10 s connect timeout.
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .build();
    Request request = new Request.Builder().url(url).build();
    return client.newWebSocket(request, new RithmicWebSocketListener(listener));
  }

  private WebSocket socket;
  private WebSocket historyPlantSocket;
  private WebSocket marketDataSocket;
  private WebSocket pnlPlantSocket;

  private Map heartbeatTimes = Collections.synchronizedMap(new HashMap());
  private long lastHeartbeatTime = -1;
  private List accounts = Collections.synchronizedList(new ArrayList());
  private List accountPnlPositions = Collections.synchronizedList(new ArrayList());
  private List instrumentPnlPositions = Collections.synchronizedList(new ArrayList());
  private Map orderCallbacks = Collections.synchronizedMap(new HashMap());
  private Map ordersByTag = Collections.synchronizedMap(new HashMap());
  private Map historyCallbacks = Collections.synchronizedMap(new HashMap());
  private Map bracketResults = Collections.synchronizedMap(new HashMap());
  private Map accountCallbacks = Collections.synchronizedMap(new HashMap());
  private Map bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap());
  private List executions = Collections.synchronizedList(new ArrayList());
  private List tradeRoutes = Collections.synchronizedList(new ArrayList());
  
  private CompletableFuture loginFuture = new CompletableFuture();
  private CompletableFuture logoutFuture = new CompletableFuture();
  private CompletableFuture accountsFuture = new CompletableFuture();
  private CompletableFuture pnlPlantLoginFuture = new CompletableFuture();
  private CompletableFuture positionsFuture = new CompletableFuture();
  private CompletableFuture exchangePermissionsFuture = new CompletableFuture();
  private CompletableFuture executionsFuture = new CompletableFuture();
  private CompletableFuture heartbeatFuture = new CompletableFuture();
  private Map futuresByKey = Collections.synchronizedMap(new HashMap());
  private Map pnlFutures = Collections.synchronizedMap(new HashMap());
  private ResultCollector systemInfoRequests = new ResultCollector();
  private Map exitFutures = Collections.synchronizedMap(new HashMap());
  private Map exchangeRequests = Collections.synchronizedMap(new HashMap());
  private Map instrumentCallbacks = Collections.synchronizedMap(new HashMap());
  private Map accountFutures = Collections.synchronizedMap(new HashMap());
  private ResultCollector exchangePermissionsCompleter = new ResultCollector();
  private ResultCollector accountListCompleter = new ResultCollector();
  private ResultCollector accountRmsCompleter = new ResultCollector();
  private ResultCollector historyFuture = new ResultCollector();
  private Map instruments = Collections.synchronizedMap(new HashMap());
  private Map bracketCompleters = Collections.synchronizedMap(new HashMap());
  private Map bracketStopCompleters = Collections.synchronizedMap(new HashMap());
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap());
  private Map accountSubscriptions = Collections.synchronizedMap(new HashMap());
  private Map orderSubscriptions = Collections.synchronizedMap(new HashMap());
  private Map instrumentsById = Collections.synchronizedMap(new HashMap());
  private Map pnlSubscriptions = Collections.synchronizedMap(new HashMap());

  /**
   * Default in seconds. The heartbeat callback reschedules itself one second short of this.
   */
  private int heartbeatIntervalSeconds = 60;
  private String fcmId = "";
  private String ibId = "";
  private boolean loggedIn = false, loginCompleted = false, delayed = false;
  private long 
    lastOrderMessageTime = 0, 
    lastExecutionsRequest = 0,
    lastHistoryMessageTime = 0;
  private DateFormat dateFormat;
  private DateFormat dateFormat2;
  private int requestCounter = 0;
  private long lastLoginTime = 0;
  private InstrumentPnLPositionUpdate lastInstrumentPnlUpdate;

  private ScheduledFuture heartbeatTask; 
  private Runnable callback;

  public RithmicConnection() {
    dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setTimeZone(Util.EST);
    dateFormat2 = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    dateFormat2.setTimeZone(Util.UTC);

    this.callback = () -> {
      if (!isConnected()) return;
      
      int ssboe = (int)(System.currentTimeMillis()/1000);
      // Seconds and the millisecond remainder are sent separately, e.g. 1700000000123 ms gives
      // ssboe 1700000000 and usecs 123 * 1000 = 123000.
      int usecs = ((int)(System.currentTimeMillis() - ssboe*1000L))*1000;
      checkHeartbeat("order", 2);
      checkHeartbeat("ticker", 1);
      checkHeartbeat("hist", 3);
      checkHeartbeat("pnl", 4);

      sendMessage(socket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(ssboe).setUsecs(usecs).build()); 
      sendMessage(marketDataSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(ssboe).setUsecs(usecs).build());
      sendMessage(historyPlantSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(ssboe).setUsecs(usecs).build());
      sendMessage(pnlPlantSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(ssboe).setUsecs(usecs).build());
      lastHeartbeatTime = System.currentTimeMillis();
      // Each run schedules the next one, one second short of the interval (60 s gives 59000 ms),
      // so heartbeats go out before the server's interval runs out. Cancelling heartbeatTask ends
      // the chain.
      heartbeatTask = Globals.schedule(callback, (heartbeatIntervalSeconds-1)*1000);
    };
  }

  private void checkHeartbeat(String conn, int template) {
    // Nothing is checked before the first heartbeat is sent, or within 2 s of the last send, so
    // replies have time to arrive.
    if (lastHeartbeatTime == -1) return;
    if (System.currentTimeMillis() - lastHeartbeatTime < 2000) return;
    // Keys are boxed Integer template ids (2 order, 1 ticker, 3 history, 4 pnl) and values must be
    // Long, or the lookup misses or the cast fails.
    Long heartbeatTime = (Long)heartbeatTimes.get(template);
    if (heartbeatTime != null && heartbeatTime - lastHeartbeatTime < 5000) return;
    // This only logs. No socket is closed or reconnected here.
    Util.log.warning("RWSDelegate::sendHeartBeat() " + conn + " heart beat delayed: " + (heartbeatTime == null ? "Not Received" : (System.currentTimeMillis() - heartbeatTime) + "ms") + " connection dead?");
  }

  @Override
  public void onInit() {
    super.onInit();
    try {
      cancelFutures(loginFuture, logoutFuture, accountsFuture, pnlPlantLoginFuture, positionsFuture, 
          exchangePermissionsFuture, executionsFuture, heartbeatFuture);
      // Pending waiters are cancelled before the maps are cleared, so they get a
      // CancellationException instead of waiting for a reply that will never come.
      for (CompletableFuture f : (Collection<CompletableFuture>)futuresByKey.values())
        cancelFutures(f);
      for (CompletableFuture f : (Collection<CompletableFuture>)pnlFutures.values())
        cancelFutures(f);
      for (ResultCollector c : (Collection<ResultCollector>)instruments.values())
        cancelRequests(c);
      for (ResultCollector c : (Collection<ResultCollector>)bracketCompleters.values())
        cancelRequests(c);
      for (ResultCollector c : (Collection<ResultCollector>)bracketStopCompleters.values())
        cancelRequests(c);
      for (CompletableFuture f : (Collection<CompletableFuture>)cancelAllFutures.values())
        cancelFutures(f);
      for (ResultCollector c : (Collection<ResultCollector>)exchangeRequests.values())
        cancelRequests(c);
      cancelRequests(systemInfoRequests, exchangePermissionsCompleter, accountListCompleter, accountRmsCompleter, historyFuture);
      accounts.clear();
      accountPnlPositions.clear();
      instrumentPnlPositions.clear();
      orderCallbacks.clear();
      historyCallbacks.clear();
      executions.clear();
      futuresByKey.clear();
      pnlFutures.clear();
      instruments.clear();
      bracketCompleters.clear();
      bracketStopCompleters.clear();
      cancelAllFutures.clear();
      accountCallbacks.clear();
      lastHistoryMessageTime = lastExecutionsRequest = lastOrderMessageTime = 0;
      loginCompleted = loggedIn = false;
      requestCounter = 0;
      lastLoginTime = 0;
      if (heartbeatTask != null)
        heartbeatTask.cancel(false);
      heartbeatTimes.clear();
      // -1 keeps checkHeartbeat silent until a new heartbeat has been sent.
      lastHeartbeatTime = -1;
    }
    catch (Exception e) {
      // Errors are only printed, so login goes on to open new sockets.
      e.printStackTrace();
    }
  }
  
  void cancelFutures(CompletableFuture ... futures) {
    if (futures == null) return;
    for (CompletableFuture future : futures) {
      // Null and already completed entries are skipped. Others are cancelled with interruption
      // allowed.
      if (future == null || future.isDone()) continue;
      future.cancel(true);
    }
  }
  
  void cancelRequests(ResultCollector ... collectors) {
    if (collectors == null) return;
    for (ResultCollector collector : collectors) {
      if (collector == null || collector.isDone()) continue;
      collector.getFuture().cancel(true);
    }
  }

  @Override
  public LoginResult2 login(ServiceRecord rec, Object pgScope, boolean pa) {
    String url = locationToUri(rec.getLabel());
    Util.log.info("RWSDelegate::connect() connecting to: " + url);

    // Reset first, so a failed attempt never leaves a previous session marked as logged in.
    delayed = loginCompleted = loggedIn = false;
    try {
      // Old sockets are closed before the state is reset, so late messages from a previous session
      // do not reach the new maps.
      closeOkHttpSockets(socket, marketDataSocket, historyPlantSocket, pnlPlantSocket);
      onInit();
      // The order plant must connect first, because loadExchangePermissions sends on socket.
      socket = connectWs2(url, rec, RequestLogin.SysInfraType.ORDER_PLANT);
      marketDataSocket = connectWs2(url, rec, RequestLogin.SysInfraType.TICKER_PLANT);
      historyPlantSocket = connectWs2(url, rec, RequestLogin.SysInfraType.HISTORY_PLANT);
      pnlPlantSocket = connectWs2(url, rec, RequestLogin.SysInfraType.PNL_PLANT);
      loadExchangePermissions(rec);
    }
    catch (Exception e) {
      e.printStackTrace();
      // An exception with no message is reported as "Timeout".
      return new LoginResult2(Util.isEmpty(e.getMessage()) ? "Timeout" : e.getMessage());
    }
    finally {
      // This runs on success too. If any plant socket is missing, all four are logged out
      // together.
      if (socket == null || marketDataSocket == null || historyPlantSocket == null || pnlPlantSocket == null) {
        Util.log.warning("RWSDelegate::connect() connection failed closing websockets");
        logout(socket);
        logout(marketDataSocket);
        logout(historyPlantSocket);
        logout(pnlPlantSocket);
      }
    }
    // The first heartbeat waits a full interval (60000 ms by default). This is only reached when
    // no exception was thrown above.
    heartbeatTask = Globals.schedule(callback, heartbeatIntervalSeconds*1000);
    // Set only after connecting, and true only for the group "Rithmic Paper Trading", compared
    // ignoring case.
    delayed = Util.compareIgnoreCase(rec.getGroup(), "Rithmic Paper Trading");
    return new LoginResult2();
  }

  private void loadExchangePermissions(ServiceRecord rec) {
    RequestListExchangePermissions msg = RequestListExchangePermissions.newBuilder().setTemplateId(342).setUser(rec.getDescription()).build();
    // A new collector is set before sending, so the response can only land in the collector being
    // awaited.
    exchangePermissionsCompleter = new ResultCollector();
    sendMessage(socket, msg);
    List<ResponseListExchangePermissions> list = (List<ResponseListExchangePermissions>)awaitList(exchangePermissionsCompleter);
    for(ResponseListExchangePermissions res : list) {
      // Only the exchange name, without its contract suffix, is looked up. The result is not kept.
      Exchange.get(stripContractSuffix(res.getExchange()));
    }
  }
  
}
