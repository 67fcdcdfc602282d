/*
 * Connects the platform to a remote web service over HTTP and a WebSocket. login chooses the REST
 * and socket base URLs from the record type and stores the response body as the session token,
 * which authHeaders and buildReplyMessage then attach. openSocket opens the socket with
 * LandeNiaSocketListener, which queues incoming JSON on messageConsumer and wakes the connect wait
 * on failure or close. onListsUpdated turns the platform's subscription lists into
 * feed-subscription messages, and onConnect loads accounts and balances over REST. login has to
 * run first, because every later request builds on the URLs and token it sets.
 */
package app.landenia;

import action.AccountsAction;
import action.OrdersAction;

import app.trade.AccountInfo;
import app.trade.InstrumentInfo;
import app.trade.TradeOrder;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.NetUtil;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.ConnectionState;
import com.melsanex.platform.service.history.ListResponse;
import com.melsanex.platform.service.history.ListStatus;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ObjectStatus;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.TickResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONObject;

public class LandeNiaDelegate extends ServiceDelegate {
  static final String demoSocketUrl = "wss://demo.brivato.com/webservice/cometd";
  static final String cometdSocketUrl = "wss://demo.brivato.com/webservice/cometd";

  static final String demoRestUrl = "https://demo.brivato.com/webservice/";
  static final String demoRestUrlAlt = "https://demo.brivato.com/webservice/";

  /**
   * Both are null until login picks them from the record type, so REST calls and openSocket depend
   * on login having run.
   */
  private String socketUrl, restBaseUrl;
  
  /**
   * cancelTasks cancels both and sets them to null; scheduleKeepAlive replaces keepAliveTask on
   * every run.
   */
  private ScheduledFuture refreshTask, keepAliveTask;
  /**
   * Keyed by InstrumentInfo.getKey(), not by symbol; onListsUpdated adds entries for subscriptions
   * and removes them for unsubscriptions.
   */
  private Map subscriptionsBySymbol = new HashMap();
  private Map pendingSubscriptions = new HashMap();
  private WebSocket socket;
  private int lastErrorCode=-1;
  /**
   * connectSyncLock is the monitor that openSocket waits on and the listener notifies. The
   * listener writes lastError on failure, and a non-empty value makes openSocket fail.
   */
  String lastError="", connectSyncLock="DXT_CONN_SYNC";
  /**
   * Keyed by symbol and filled for both active and pending subscriptions; it is wrapped as
   * synchronized because the map is reachable from more than one thread.
   */
  private Map quoteSubscriptions = Collections.synchronizedMap(new HashMap());
  /**
   * LandeNiaSocketListener.onClosed returns at once while this is true, skipping both the status
   * message and the notify.
   */
  boolean closing = false;
  /**
   * SimpleDateFormat keeps mutable state, so a shared instance has to be locked while it is used;
   * the constructor sets each one's time zone.
   */
  private SimpleDateFormat expirationFormat = new SimpleDateFormat("MMM dd yyyy"), dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), millisDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  private SimpleDateFormat isoOffsetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSXXX"), utcTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  String sessionToken;

  /** Returns the current UTC timestamp in ISO format */
  private String currentTimestamp() {
    // The lock keeps concurrent callers from corrupting the shared formatter. The text is
    // formatted in UTC, the space is replaced with 'T' and 'Z' is appended, giving the ISO-8601
    // form such as date, then T, then time with milliseconds, then Z.
    synchronized (utcTimestampFormat) {
      return Util.replace(utcTimestampFormat.format(new Date()), " ", "T")+"Z";
    }
  }
  
  /**
   * Each message built by buildReplyMessage takes the current value and then increments it, so the
   * first message gets 1 and the next 2.
   */
  private int requestCounter = 1;
  private JSONObject buildMessage(String type, JSONObject payload) {
    return buildReplyMessage(type, null, null, payload);
  }
  
  private JSONObject buildReplyMessage(String type, String inReplyTo, String refRequestId, JSONObject payload) {
    JSONObject obj = new JSONObject();
    obj.put("type", type);
    // Post-increment uses the old value, and the id is sent as that number followed by a space,
    // for example "1 ".
    obj.put("requestId", requestCounter++ + " ");
    // Both reply fields are omitted when null or empty; buildMessage always passes null for them.
    if (!Util.isEmpty(inReplyTo)) obj.put("inReplyTo", inReplyTo);
    if (!Util.isEmpty(refRequestId)) obj.put("refRequestId", refRequestId);
    obj.put("timestamp", currentTimestamp());
    // Holds whatever token the most recent login stored.
    obj.put("session", sessionToken);
    obj.put("payload", payload);
    return obj;
  }

  /**
   * Does nothing once the transport is disconnecting or disconnected, and catches and prints any
   * exception so it does not propagate to whatever runs it.
   */
  protected Runnable tokenRefresher = () -> {
    try {
      if (Util.in(transport.getConnectionState(), ConnectionState.DISCONNECTING, ConnectionState.DISCONNECTED))
        return;
      Util.log.info("TTDelegate::refreshToken() refreshing token (" + transport.getSettings().getName() + ")");
      refreshToken2();
    } catch (Exception e) {
      e.printStackTrace();
    }
  };

  /**
   * Each run sends a KEEPALIVE frame and reschedules itself, so one scheduleKeepAlive call starts
   * a chain that repeats every 59000 ms. The chain stops when the transport disconnects or the
   * socket is null. 59 s stays under the 60 s keepaliveTimeout sent in the SETUP frame.
   */
  protected Runnable keepAliveRunnable = () -> {
    if (Util.in(transport.getConnectionState(), ConnectionState.DISCONNECTING, ConnectionState.DISCONNECTED))
      return;
    // Sent as raw text because it carries no requestId, timestamp or session.
    sendRawMessages("{\"type\":\"KEEPALIVE\",\"channel\":0}");
    scheduleKeepAlive();
  };

  Map pendingRequests = Collections.synchronizedMap(new HashMap());

  /**
   * Every formatter except the UTC timestamp one uses Util.EST, so the 'Z' that currentTimestamp
   * appends really marks UTC.
   */
  public LandeNiaDelegate() {
    expirationFormat.setTimeZone(Util.EST);
    dateFormat.setTimeZone(Util.EST);
    dateTimeFormat.setTimeZone(Util.EST);
    millisDateTimeFormat.setTimeZone(Util.EST);
    isoOffsetFormat.setTimeZone(Util.EST);
    utcTimestampFormat.setTimeZone(Util.UTC);
  }
  
  /**
   * cancel(false) lets a run already in progress finish. Clearing the fields makes a repeated call
   * do nothing.
   */
  protected void cancelTasks() {
    if (refreshTask != null) refreshTask.cancel(false);
    refreshTask = null;
    if (keepAliveTask != null) keepAliveTask.cancel(false);
    keepAliveTask = null;
  }
  
  protected void refreshToken2() {
    closing = true;
    closing = false;
  }
  
  protected void scheduleKeepAlive() {
    // Without a socket nothing is scheduled, which is also what ends the keep-alive chain.
    if (socket == null) return;
    keepAliveTask = Globals.schedule(keepAliveRunnable, 59000);
  }

  Map authHeaders() {
    // The header value is the text "DXAPI " followed by the session token.
    return Map.of("Authorization", "DXAPI "+sessionToken);
  }

  static String urlEncode(String s) {
    return Util.replace(NetUtil.encodeUrl(s), "+", "%20");
  }

  @Override
  public LoginResult2 login(ServiceRecord record, Object context, boolean initial) {
    // A case-insensitive type of "LIVE" selects the first constant of each pair; any other type
    // selects the alternate.
    restBaseUrl = Util.compareIgnoreCase(record.getType(), "LIVE")?demoRestUrl:demoRestUrlAlt;
    socketUrl = Util.compareIgnoreCase(record.getType(), "LIVE")?demoSocketUrl:cometdSocketUrl;

    String url = restBaseUrl+"login";
    Map req = new LinkedHashMap();
    // The username comes from the record's description and the password from its currency field.
    req.put("username", record.getDescription());
    req.put("domain", "vendor.example");
    req.put("password", record.getCurrency());
    HttpResponse2 resp;
    // The token is cleared first, so a failed login leaves it empty instead of keeping an earlier
    // session's token.
    sessionToken = "";
    try {
      resp = HttpUtils.postFormData(url, req, 60000);
      System.err.println(resp.getStatusCode());
      // A non-success status returns E_GET_AUTH_TOKEN formatted with the status code and body; an
      // exception returns its message instead.
      if (!resp.isSuccessful()) {
        Util.log.warning("DXTDelegate::connect() error getting session token: "+resp.getStatusCode()+" url: "+url+" content: "+resp.getText());
        return new LoginResult2(ErrorCodes.E_GET_AUTH_TOKEN.format(resp.getStatusCode(), resp.getText()));
      }
      // The whole response body, untrimmed, becomes the token.
      sessionToken = resp.getText();
    } catch (Exception e) {
      e.printStackTrace();
      return new LoginResult2(e.getMessage());
    }
    return new LoginResult2();
  }
  
  private void sendMessages(JSONObject... msgs) {
    // A null or empty argument does nothing.
    if (msgs == null || msgs.length == 0) return;
    // With no socket, the messages are logged and dropped, not queued, so anything sent before
    // openSocket or after disconnect is lost.
    if (socket == null) {
      Util.log.warning("TTDelegate::send() connection lost! "+Util.separate(msgs, "\n"));
      return;
    }
    for (JSONObject obj : msgs) {
      socket.send(obj.toString());
    }
  }

  private void sendRawMessages(String... msgs) {
    if (msgs == null || msgs.length == 0) return;
    if (socket == null) {
      Util.log.warning("TTDelegate::send() connection lost! "+Util.separate(msgs, "\n"));
      return;
    }
    for (String obj : msgs) {
      socket.send(obj);
    }
  }

  private void disconnect() {
    if (socket == null) return;
    // A logout command is sent before a normal close (code 1000) while the socket's monitor is
    // held. The field is then set to null so sendMessages and scheduleKeepAlive stop using it.
    synchronized (socket) {
      JSONObject jo = new JSONObject();
      jo.put("service", "ADMIN");
      jo.put("command", "LOGOUT");
      jo.put("account", "LOGOUT");
      jo.put("source", "LOGOUT");
      sendMessages(jo);
      socket.close(1000, "ok");
    }
    socket = null;
  }

  @SneakyThrows
  private void openSocket() {
  disconnect();
  try {
    // The consumer is started before the socket opens so that frames arriving at once can be
    // posted. Every failure path stops it again.
    messageConsumer.start();
    if (socket != null) socket.close(1000, "ok");
    try {
      // Reset before opening so that an error seen afterwards belongs to this attempt only.
      lastErrorCode = -1; lastError="";
      // The listener gets this delegate, so its onFailure and onClosed can set lastError and
      // notify connectSyncLock.
      socket = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build().newWebSocket(new Request.Builder().url(socketUrl).build(), new LandeNiaSocketListener(this));
      JSONObject jo = new JSONObject();
      // The SETUP frame on channel 0 declares 60 s keep-alive timeouts in both directions.
      jo.put("type", "SETUP");
      jo.put("channel", 0);
      jo.put("version", "0.1-DXF-JS/0.3.0");
      jo.put("keepaliveTimeout", 60);
      jo.put("acceptKeepaliveTimeout", 60);
      sendMessages(jo);
      
      try { synchronized (connectSyncLock) {
          // The wait is skipped when an error was already recorded, so a notify sent before the
          // wait began cannot be missed. Otherwise it lasts up to 60000 ms and ends early on the
          // listener's notify.
          if (Util.isEmpty(lastError)) connectSyncLock.wait(60000);
      } }catch(Exception err) {err.printStackTrace();}
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(e));
    }
  } catch (Exception se) {
      // This also catches the MWException thrown by the inner catch, so every exception stops the
      // consumer and is rethrown as E_CONNECTION_FAILED.
      messageConsumer.stop();
    se.printStackTrace();
    throw new MWException(ErrorCodes.E_CONNECTION_FAILED, se.getMessage());
  }
  // An error code or text recorded before or during the wait fails the connection even though no exception
  // was thrown.
  if (lastErrorCode>0 || !Util.isEmpty(lastError)) { messageConsumer.stop();throw new MWException(ErrorCodes.E_CONNECTION_FAILED, lastError);}
  }
  
  @Override
  public LoginResult2 getAccountInfo() {
    // Stops the scheduled refresh and keep-alive tasks, then reports success with an empty result.
    cancelTasks();
    return new LoginResult2();
  }

  @Override
  public void onListsUpdated(List subs, List unsubs, List pend, List pendUnsubs, List optsubs, List optunsubs) {
    // Active subscriptions are recorded in both maps and their symbols collected for a single add
    // message.
    ArrayList syms = new ArrayList();
    for(Iterator i = subs.iterator(); i.hasNext();) {
      InstrumentInfo info = (InstrumentInfo)i.next();
      quoteSubscriptions.put(info.getSymbol(), info);
      subscriptionsBySymbol.put(info.getKey(), info);
      syms.add(info.getSymbol());
    }

    
    JSONObject jo2 = new JSONObject();
    jo2.put("type", "FEED_SUBSCRIPTION");
    jo2.put("channel", 3);
    // The add message goes out with reset true even when subs is empty; the remove message below
    // always uses reset false.
    jo2.put("reset", true);
    jo2.put("add", syms);
    System.err.println(jo2);
    sendMessages(jo2);

    // pending
    for(Iterator i = pend.iterator(); i.hasNext();) {
      InstrumentInfo info = (InstrumentInfo)i.next();
      quoteSubscriptions.put(info.getSymbol(), info);
      pendingSubscriptions.put(info.getKey(), info);
    }

    // unsubscribe
    syms = new ArrayList();
    // Unsubscribed entries leave subscriptionsBySymbol but stay in quoteSubscriptions.
    for(Iterator i = unsubs.iterator(); i.hasNext();) {
      InstrumentInfo info = (InstrumentInfo)i.next();
      subscriptionsBySymbol.remove(info.getKey());
      syms.add(info.getSymbol());
    }

    jo2 = new JSONObject();
    jo2.put("type", "FEED_SUBSCRIPTION");
    jo2.put("channel", 3);
    jo2.put("reset", false);
    jo2.put("remove", syms);
    sendMessages(jo2);

    for(Iterator i = pendUnsubs.iterator(); i.hasNext();) {
      InstrumentInfo info = (InstrumentInfo)i.next();
      pendingSubscriptions.remove(info.getKey());
    }
  }

  @Override
  public void onInit() {
  }

  @Override
  public void onTimeout(long offset) { }

  @Override
  public void onConnect() {
    try {
      // The account-list fetch uses an absolute URL; the balance fetch below passes a relative
      // path.
      HttpResponse2 resp = getWithAuth(restBaseUrl+"customers/me/accounts");
      System.err.println(resp.getText());
      // A failed list request reports an error action and stops without fetching any balances.
      if (!resp.isSuccessful()) {
        sendMessages(new AccountsAction("Error Loading Accounts: "+resp.getStatusCode()));
        return;
      }
      List<AccountInfo> list = new ArrayList();
      JSONObject json = parseJson(resp.getText());
      // Reads data.items and takes each item's account object, using its account number to fetch
      // balances.
      for (JSONObject jo : json.obj("data").getObjList("items")) {
        JSONObject account = jo.obj("account");
        String accNum = account.str("account-number");
        AccountInfo info = new AccountInfo(accNum);
        info.setType(account.str("margin-or-cash"));
        // getWithParams adds restBaseUrl because this path does not start with "http".
        resp = getWithAuth("accounts/"+accNum+"/balances");
        if (resp.isSuccessful()) {
          JSONObject bal = parseJson(resp.getText());
          bal = bal.obj("data");
          info.setAvailableFunds(bal.getDouble("cash-balance"));
          info.setNetValue(bal.getDouble("maintenance-requirement"));
          info.setUnrealizedPnl(bal.getDouble("net-liquidating-value"));
          info.setMaintenanceMargin(bal.getDouble("cash-available-to-withdraw"));
          info.setGrossPosition(bal.getDouble("equity-buying-power")+bal.getDouble("derivative-buying-power")+
              bal.getDouble("derivative-buying-power")+bal.getDouble("day-trading-buying-power")+bal.getDouble("used-derivative-buying-power")+bal.getDouble("effective-cryptocurrency-buying-power"));
        } else System.err.println("Error loading balances for: "+accNum+" "+resp.getStatusCode()+" "+resp.getText());
        // The account is added even when its balance request failed, in which case only its type
        // is set.
        list.add(info);
      }
      sendMessages(new AccountsAction(list, true));
    } catch (Exception e) {
      e.printStackTrace();
      sendMessages(new AccountsAction(e.getMessage()));
    }
  }
  
  @Override
  public void onReady() {
    ArrayList list = new ArrayList();
    try {
      // Reports an empty order list flagged as complete.
      sendMessages(new OrdersAction(list, true));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  String toLandeNiaSymbol(String symbol) {
    // For example, "abc" becomes SymbolUtil.sanitizeSymbol("ABC") + "." + the service type's enum
    // name.
    return SymbolUtil.sanitizeSymbol(symbol.toUpperCase())+'.'+getServiceType().name();
  }

  @Override
  public ListResponse findInstruments(String query, String exchange, Enums.InstrumentType optionType, String searchType, String sortOrder) {
    List results = new ArrayList();
    String startsWith = query != null ? query.toUpperCase() : null;
    return new ListResponse(results);
  }

  @Override
  public ListResponse findOptions(String expirationYear, Enums.InstrumentType optionSymbol, String instrumentType, Enums.OptionType call, Long strikePrice, Double minStrikePrice, boolean returnAll) {
    return new ListResponse(Collections.EMPTY_LIST);
  }

  @Override
  public ServiceListResult getBars4(InstrumentInfo request, BarSize barSize, long start, long end, boolean fromTrades) {
    String interval = "d";
    // Bar sizes of 1440 minutes or more use "d"; shorter ones use minutes, so 15-minute bars give
    // "15m".
    if (barSize.getIntervalMinutes() < 1440) interval = barSize.getIntervalMinutes()+"m";
    if (request.isCash()) {
      String priceType = interval+",price=bid";
    }

    // An end in the future is moved to one minute past now, rounded by Util.roundMinute.
    if (end > transport.currentTimeMillis()) end = Util.roundMinute(transport.currentTimeMillis()+60000);
    String url = "https://tools.brivato.com/webservice/rest/events.json?events=Candle&symbols=";
    if (start < 0) start = 0;

    // An empty or reversed range returns an empty list.
    if (start>=end) return new ServiceListResult(Collections.EMPTY_LIST);

    return new ServiceListResult(Collections.EMPTY_LIST);
  }

  @Override
  public TickResult getTicks(InstrumentInfo request, long start, long end) {
    return new TickResult("Not Supported");
  }
  
  @Override
  public ListStatus cancelOrders(List boxes) {
    return new ListStatus("Not Supported");
  }

  @Override
  public ObjectStatus placeOrder(TradeOrder order) {
    return new ObjectStatus("Not Supported");
  }

  @Override
  public ObjectStatus cancelOrder(TradeOrder order) {
    return new ObjectStatus("Not Supported");
  }

  private HttpResponse2 getWithAuth(String url) throws MWException {
    return getWithParams(url, Collections.EMPTY_MAP);
  }

  private HttpResponse2 getWithParams(String url, Map params) throws MWException {
    ResultHolder holder = new ResultHolder();
    // The request runs inside runLimited, and its response is handed back through the
    // ResultHolder.
    runLimited(() -> {
      Map headers = authHeaders();
      // During shutdown no fetch is made and the holder is never set.
      if (ServiceRegistry.isShuttingDown()) return;
      String fullUrl = url;
      // Paths that do not start with "http" are resolved against restBaseUrl, which login set. The
      // request times out after 30000 ms.
      if (!fullUrl.startsWith("http")) fullUrl = restBaseUrl+url;
      holder.set(HttpUtils.fetch(fullUrl, headers, params, 30000));
    });
    return (HttpResponse2)holder.get();
  }

  /**
   * LandeNiaSocketListener posts each parsed frame here, and openSocket starts the consumer and
   * stops it on failure.
   */
  AsyncConsumer messageConsumer = new AsyncConsumer("LandeNia Msg Consumer") {};
}
