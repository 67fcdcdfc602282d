package com.melsanex.platform.service.rithmic;

import com.google.protobuf.GeneratedMessageLite;
import com.melsanex.common.CU;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.PendingResponses;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.rithmic.rti.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.RequestHeartbeatOuterClass.RequestHeartbeat;
import com.melsanex.platform.service.rithmic.rti.RequestLoginOuterClass.RequestLogin.SysInfraType;
import com.melsanex.platform.service.rithmic.rti.RequestRithmicSystemInfoOuterClass.RequestRithmicSystemInfo;
import com.melsanex.platform.service.services.LoginResponse;
import com.melsanex.platform.service.services.ServiceDelegate;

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

public class RithmicWebSocketDelegate extends ServiceDelegate {

  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String defaultUrl = "wss://rprotocol.rithmic.com:443";
  private static final String colo75Url = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String auUrl = "wss://rprotocol-au.rithmic.com:443";
  private static final String BR_URL = "wss://rprotocol-br.rithmic.com:443";
  private static final String DE_URL = "wss://rprotocol-de.rithmic.com:443";
  private static final String JP_URL = "wss://rprotocol-jp.rithmic.com:443";
  private static final String inUrl = "wss://rprotocol-in.rithmic.com:443";
  private static final String HK_URL = "wss://rprotocol-hk.rithmic.com:443";
  private static final String IE_URL = "wss://rprotocol-ie.rithmic.com:443";
  private static final String KR_URL = "wss://rprotocol-kr.rithmic.com:443";
  private static final String ZA_URL = "wss://rprotocol-za.rithmic.com:443";
  private static final String SG_URL = "wss://rprotocol-sg.rithmic.com:443";
  private static final String DEV_URL =  "wss://rituz00100.rithmic.com:443";
  private static final String BETA_URL = "wss://rprotocol-beta.rithmic.com";
  private static final String API_VERSION = "5.29";
  private static final String APP_NAME = "YOUR_APP_NAME";
  private static final int TIMEOUT_MS = 300000;
  static final Map<String, List<String>> sharedMap = new HashMap<>();
  static final List<String> DEFAULT_SYSTEM_NAMES = CU.toList("Rithmic 01", "Rithmic 04 Colo", "Rithmic Paper Trading", "TopstepTrader", "Apex", "TradeFundrr", "MES Capital", "TheTradingPit", "FundedFuturesNetwork", "PropShopTrader", "4PropTrader", "DayTraders.com", "10XFutures", "LucidTrading", "ThriveTrading", "LegendsTrading", "Earn2Trade", "P.T-t", "YPF-t", "Profit.Trade");
  private WebSocket orderSocket, accountSocket, instrumentSocket, pnlSocket;
  static String instanceId = CU.createId();

  public static List<String> getLocations() {
    return CU.toList("Africa", "Chicago", "Colo 75", "Europe", "Frankfurt", "Hong Kong", "Mumbai", "New York", "Sao Paulo", "Seoul", "Singapore", "Sydney", "Tokyo", "Development", "Beta");
  }

  public static List<String> listSystemNames2(String location) {
    List<String> systemNames = sharedMap.get(location);
    // The cache is keyed by location; an empty or missing entry always triggers a new query.
    if(!CU.isEmpty(systemNames)) return systemNames;
    systemNames = DEFAULT_SYSTEM_NAMES;
    try {
      CompletableFuture<List<String>> future = new CompletableFuture<>();
      // The SystemInfoListener completes the future when the server answers the system info
      // request.
      WebSocket socket = connectWebSocket2(locationToUri(location), new SystemInfoListener(future));
      // Template 16 is the system info request; the reply arrives on the listener, not as a return
      // value.
      sendMessage(socket, RequestRithmicSystemInfo.newBuilder().setTemplateId(16).build());
      long t = System.currentTimeMillis();

      List<String> systems = DEFAULT_SYSTEM_NAMES;
      try {
        // Waits at most 5 seconds; on timeout or failure the defaults stay in place and are not
        // cached.
        systems = future.get(5000, TimeUnit.MILLISECONDS);
      } catch(Exception e) {
        t = System.currentTimeMillis() - t;
        // A timeout past 5 seconds is logged briefly; faster failures print a stack trace.
        if(t > 5000) CU.LOG.warning("RWSDelegate::listSystemNames() elapsed: " + t + " ms");
        else e.printStackTrace();
      }
      // The socket is only used for this one query and is closed whether or not a reply came.
      socket.close(1000, "ok");
      if(CU.isEmpty(systems)) {
        CU.LOG.warning("RWSDelegate::listSystemNames() invalid response: " + CU.join(systems, ","));
        return DEFAULT_SYSTEM_NAMES;
      }
      // Only a non-empty reply is cached, so later calls for this location skip the network.
      sharedMap.put(location, systems);
      return systems;
    } 
    catch(Exception e) {
      e.printStackTrace();
    }
    // Reached only when opening the socket or sending throws; returns the defaults.
    return systemNames;
  }
  
  static void sendMessage(WebSocket socket, GeneratedMessageLite msg) {
    if(socket == null) return;
    // each frame is a 4-byte big-endian length followed by the message bytes
    byte[] b = msg.toByteArray();
    // Example: a 10-byte message becomes 14 bytes, 00 00 00 0A followed by the payload.
    ByteBuffer buffer = ByteBuffer.allocate(4+b.length).order(ByteOrder.BIG_ENDIAN).putInt(b.length).put(b);
    try {
      // The send runs inside try so that a failure is logged and never reaches the caller.
      socket.send(ByteString.of(buffer.array(), 0, 4+b.length));
    } catch(Exception e) {
      CU.LOG.warning("RWSDelegate::sendMsg() error sending message: " + msg.getClass().getName() + " " + e.getMessage());
      e.printStackTrace();
    }
  }

  static String locationToUri(String location) {
    String url;
    if(CU.equals((Object)location, "Africa")) url = ZA_URL;
    else if(CU.equals((Object)location, "Chicago")) url = defaultUrl;
    else if(CU.equals((Object)location, "New York")) url = nycUrl;
    else if(CU.equals((Object)location, "Colo 75")) url = colo75Url;
    else if(CU.equals((Object)location, "Europe")) url = IE_URL;
    else if(CU.equals((Object)location, "Frankfurt")) url = DE_URL;
    else if(CU.equals((Object)location, "Hong Kong")) url = HK_URL;
    else if(CU.equals((Object)location, "Mumbai")) url = inUrl;
    else if(CU.equals((Object)location, "Sao Paulo")) url = BR_URL;
    else if(CU.equals((Object)location, "Seoul")) url = KR_URL;
    else if(CU.equals((Object)location, "Singapore")) url = SG_URL;
    else if(CU.equals((Object)location, "Sydney")) url = auUrl;
    else if(CU.equals((Object)location, "Tokyo")) url = JP_URL;
    else if(CU.equals((Object)location, "Development")) url = DEV_URL;
    else if(CU.equals((Object)location, "Beta")) url = BETA_URL;
    else {
      CU.LOG.warning("RWSDelegate::location2URI() location not mapped: " + location);
      // Unknown or null locations fall back to the New York server rather than failing.
      url = nycUrl;
    }
    return url;
  }

  static WebSocket connectWebSocket2(String url, MessageListener l) {
    // Three attempts with exceptions caught and 2 seconds between them; the fourth call has no
    // catch, so its exception reaches the caller.
    for(int i = 0; i < 3; i++) {
      try {
        return openWebSocket(url, l);
      } catch(Exception e) {
        CU.LOG.warning("RWSDelegate::connectWebSocket() error: " + e.getMessage() + " trying again in 2 seconds");
      }
      CU.sleep(2000);
    }
    return openWebSocket(url, l);
  }

  static WebSocket openWebSocket(String url, MessageListener l) {
    // A new client is built for each socket, each with its own 10 second connect timeout.
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .build();
    return client.newWebSocket(new Request.Builder().url(url).build(), new MessageSocketListener(l));
  }

  private long lastHeartbeatSentMs = -1;
@SuppressWarnings("rawtypes")
private Map heartbeatReceivedTimes = Collections.synchronizedMap(new HashMap<>()); 
// warns when a plant's heartbeat reply has not arrived in time
private void checkHeartbeat(String name, int d) {
   // -1 means no heartbeat has been sent since the last reset, so there is nothing to compare yet.
   if(lastHeartbeatSentMs == -1) return;
   // Replies are given 2 seconds after the last send before any warning is considered.
   if(System.currentTimeMillis() - lastHeartbeatSentMs < 2000) return;
   // Reply times are keyed by the boxed int d (1 ticker, 2 order, 3 hist, 4 pnl, as passed from
   // the heartbeat runnable), so stored keys must also be Integer for this lookup to match.
   Long f = (Long)heartbeatReceivedTimes.get(d); 
   // A reply counts as on time only if it arrived less than 5 seconds after the last send; a reply
   // stamped before that send also passes.
   if(f != null && (f - lastHeartbeatSentMs ) < 5000) return;
   // Only logs; the connection is left open and no reconnect is started here.
   CU.LOG.warning("RWSDelegate::sendHeartBeat() " + name + " heart beat delayed: " + (f == null ? "Not Received" : ((System.currentTimeMillis()-f) + "ms")) + " connection dead?");
}

@Override
public void reset() {
  super.reset();
  try {
    cancelFutures(loginFuture, logoutFuture, accountsFuture, ordersLoaded, positionsFuture, accountListFuture, executionsLoaded, executionSummaryLoaded);
    // All pending futures and trackers are cancelled before their maps are cleared, so waiting
    // threads are released and not left blocked.
    for(CompletableFuture f : (Collection<CompletableFuture>) orderFutures.values()) cancelFutures(f);
    for(CompletableFuture f : (Collection<CompletableFuture>) pnlSnapshotFutures.values()) cancelFutures(f);
    for(PendingResponses p : (Collection<PendingResponses>) basketLists.values()) cancelRequests(p);
    for(PendingResponses p : (Collection<PendingResponses>) bracketBuffers.values()) cancelRequests(p);
    for(PendingResponses p : (Collection<PendingResponses>) bracketStopBuffers.values()) cancelRequests(p);
    for(CompletableFuture f : (Collection<CompletableFuture>) cancelAllFutures.values()) cancelFutures(f);
    for(PendingResponses pr : (Collection<PendingResponses>) historyRequestMap.values()) cancelRequests(pr);
    cancelRequests(orderRequestTracker, exchangePermissionsCompleter, accountListCompleter,
        accountRmsInfoCompleter, accountRequestTracker);
  
    accounts.clear();
    accountPnlSnapshots.clear();
    instrumentPnlSnapshots.clear();
    ordersById.clear();
    accountPositions.clear();
    executions.clear();
    orderFutures.clear();
    pnlSnapshotFutures.clear();
    basketLists.clear();
    bracketBuffers.clear();
    bracketStopBuffers.clear();
    cancelAllFutures.clear();
    accountResponses.clear();

    lastOrdersRequest = lastExecutionsRequest = lastPnlRefresh = 0;
    sessionLive = false;
    loggedIn = false;
    pendingRequestCount = 0;
    lastMessageTime = 0;
    // false lets a heartbeat already running finish; that run may still reschedule itself and
    // overwrite heartbeatTask.
    if(heartbeatTask != null) heartbeatTask.cancel(false);
    heartbeatReceivedTimes.clear();
    // Restores the "nothing sent" marker so the next heartbeat check returns early.
    lastHeartbeatSentMs = -1;
  }
  catch(Exception e) { e.printStackTrace(); }
}

void cancelFutures(CompletableFuture...futures)  {
  if(futures == null) return;
  for(CompletableFuture f : futures) {
    // Null or completed futures are skipped; only pending ones are cancelled, with interrupt
    // allowed.
    if(f == null || f.isDone()) continue;
    f.cancel(true);
  }
}

void cancelRequests(PendingResponses...requests)  {
  if(requests == null) return;
  for(PendingResponses f : requests) {
    if(f == null || f.isDone()) continue;
    f.getFuture().cancel(true);
  }
}

  private Runnable heartbeatRunnable;
  private List accounts = Collections.synchronizedList(new ArrayList<>());
  private List accountPnlSnapshots = Collections.synchronizedList(new ArrayList<>());
  private List instrumentPnlSnapshots = Collections.synchronizedList(new ArrayList<>());
  private Map ordersById = Collections.synchronizedMap(new HashMap<>());
  private Map ordersByUserTag = Collections.synchronizedMap(new HashMap<>());
  private Map accountPositions = Collections.synchronizedMap(new HashMap<>());
  private Map failedModifies = Collections.synchronizedMap(new HashMap<>());
  private Map accountResponses = Collections.synchronizedMap(new HashMap<>());
  private Map bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap<>());
  private List executions = Collections.synchronizedList(new ArrayList<>());
  private List exchangeRoutes = Collections.synchronizedList(new ArrayList<>());
  private CompletableFuture loginFuture = new CompletableFuture<>();
  private CompletableFuture logoutFuture = new CompletableFuture<>();
  private CompletableFuture accountsFuture = new CompletableFuture<>();
  private CompletableFuture ordersLoaded = new CompletableFuture<>();
  private CompletableFuture positionsFuture = new CompletableFuture<>();
  private CompletableFuture accountListFuture = new CompletableFuture<>();
  private CompletableFuture executionsLoaded = new CompletableFuture<>();
  private CompletableFuture executionSummaryLoaded = new CompletableFuture<>();
  private Map orderFutures = Collections.synchronizedMap(new HashMap<>());
  private Map pnlSnapshotFutures = Collections.synchronizedMap(new HashMap<>());
  private PendingResponses orderRequestTracker = new PendingResponses();
  private Map exitPositionCompleters = Collections.synchronizedMap(new HashMap<>());
  private Map historyRequestMap = Collections.synchronizedMap(new HashMap<>());
  private Map expiryRequests = Collections.synchronizedMap(new HashMap<>());
  private Map accountRequestMap = Collections.synchronizedMap(new HashMap<>());
  private PendingResponses exchangePermissionsCompleter = new PendingResponses();
  private PendingResponses accountListCompleter = new PendingResponses();
  private PendingResponses accountRmsInfoCompleter = new PendingResponses();
  private PendingResponses accountRequestTracker = new PendingResponses();
  private Map basketLists = Collections.synchronizedMap(new HashMap<>());
  private Map bracketBuffers = Collections.synchronizedMap(new HashMap<>());
  private Map bracketStopBuffers = Collections.synchronizedMap(new HashMap<>());
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap<>());
  private Map barRequests = Collections.synchronizedMap(new HashMap<>());
  private Map fcmId = Collections.synchronizedMap(new HashMap<>());
  private Map loginSystemName = Collections.synchronizedMap(new HashMap<>());
  private Map instrumentsById = Collections.synchronizedMap(new HashMap<>());
  
  private int heartbeatInterval = 60;
  private String ibId = "", fcmId2 = "";
  private boolean loggedIn = false, sessionLive = false, delayed = false;
  private long lastPnlRefresh = 0, lastExecutionsRequest = 0, lastOrdersRequest = 0;
  private DateFormat dateFormat, dateFormat2;
  private int pendingRequestCount = 0;
  private long lastMessageTime = 0;

  private InstrumentPnLPositionUpdate instrumentPnlUpdate;
  
  private ScheduledFuture heartbeatTask;

  public RithmicWebSocketDelegate() {
    dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setTimeZone(CU.TZ_DATES);
    dateFormat2 = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    dateFormat2.setTimeZone(CU.TZ_TIMESTAMPS);
    heartbeatRunnable = () -> {
      if(!isConnected()) return;

      // Whole seconds since the epoch, paired with t2 so both fields come from nearly the same
      // clock reading.
      int t = (int)(System.currentTimeMillis()/1000);
      // Sub-second part in microseconds: the millisecond remainder times 1000, e.g. 1234 ms past t
      // gives 234000.
      int t2 = (int) (System.currentTimeMillis()-(t*1000L))*1000;
      checkHeartbeat("order", 2);
      checkHeartbeat("ticker", 1);
      checkHeartbeat("hist", 3);
      checkHeartbeat("pnl", 4);
      
      sendMessage(orderSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(t).setUsecs(t2).build());
      sendMessage(instrumentSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(t).setUsecs(t2).build());
      sendMessage(accountSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(t).setUsecs(t2).build());
      sendMessage(pnlSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(t).setUsecs(t2).build());
      // Stamped after all four sends; checkHeartbeat measures reply times against this value, so
      // moving it before the sends would shift every check.
      lastHeartbeatSentMs = System.currentTimeMillis();
      // The runnable reschedules itself one second short of the interval, so each later beat runs
      // about every 59 s by default while the first waits the full 60 s.
      heartbeatTask = TaskScheduler.schedule(heartbeatRunnable, (heartbeatInterval-1)*1000);
    };
  }

  @Override
  @SuppressWarnings({"rawtypes", "unchecked", "unused"})
  public LoginResponse connect4(LoginRequest req, Object proxy, boolean demo) {
    String location = req.getLocation();
    String url = locationToUri(location);
    CU.LOG.info("RWSDelegate::connect() connecting to: " + url);
    // Flags are cleared first so a failed connect never leaves the delegate marked live.
    delayed = sessionLive = loggedIn = false;
    try {
      // Old sockets are closed and state reset before new ones open, so replies from the old
      // session cannot complete the new session's futures.
      disconnectSocket(orderSocket, instrumentSocket, accountSocket, pnlSocket);
      reset();
      // One socket per plant; they open in sequence, and a throw leaves the later ones null.
      orderSocket = connectWs2(url, req, SysInfraType.ORDER_PLANT);
      instrumentSocket = connectWs2(url, req, SysInfraType.TICKER_PLANT);
      accountSocket = connectWs2(url, req, SysInfraType.HISTORY_PLANT);
      pnlSocket = connectWs2(url, req, SysInfraType.PNL_PLANT);

      loadExchanges(req);
    } 
    catch(Exception e) {
      e.printStackTrace();
      return new LoginResponse(CU.isBlank(e.getMessage()) ? "Timeout" : e.getMessage());
    }
    finally {
      // If any plant failed to open, every socket is closed so no partial session stays connected.
      // This also runs after a success.
      if(orderSocket == null || instrumentSocket == null || accountSocket == null || pnlSocket == null) {
        CU.LOG.warning("RWSDelegate::connect() connection failed closing websockets");
        disconnectSocket(orderSocket);
        disconnectSocket(instrumentSocket);
        disconnectSocket(accountSocket);
        disconnectSocket(pnlSocket);
      }
    }
    
    // Heartbeats start only after all four sockets are open and exchanges have loaded; a failed
    // connect returns before this.
    heartbeatTask = TaskScheduler.schedule(heartbeatRunnable, heartbeatInterval*1000);
    // delayed is true only for the paper trading system name.
    delayed = CU.matches(req.getSystemName(), "Rithmic Paper Trading");
    return new LoginResponse();
  }

}
